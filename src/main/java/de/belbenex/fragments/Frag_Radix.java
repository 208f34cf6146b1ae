/*
 * Shows a single natal chart in a one-chart pager. onCreateView starts from an error layout and
 * replaces it with the pager view only when Core.chart and its chart data exist. Otherwise it
 * starts the Core activity and returns the error layout. onViewCreated then sets up the
 * information slider. The menu adds the edit horoscope item, and selections are passed to the
 * superclass.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.viewpager.ViewPagerAdapter_Single;

public class Frag_Radix extends Frag_ChartSingle {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_edit_horoscope, menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInformationSlider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_natal);
        // This error layout is what gets returned when no chart or chart data is present.
        View v = inflater.inflate(R.layout.error_occured, container, false);
        if (Core.chart != null) {
            if (Core.chart.getChartData() != null) {
                v = super.setView(
                        inflater.inflate(R.layout.viewpager_single, container, false),
                        new ViewPagerAdapter_Single(getChildFragmentManager(), Constants.VERSION, getContext()));
            } else {
                // The current activity is not finished here; the Core activity is started on top
                // of it.
                getActivity().startActivity(new Intent(getActivity(), Core.class));
            }
        } else {
            getActivity().startActivity(new Intent(getActivity(), Core.class));
        }
        return v;
    }
}
