/*
 * Shows two natal charts compared as a synastry, which needs both Core.chart and Core.synChart.
 * setCharts makes Core.chart build a synastry with the second chart. It then replaces
 * Core.synChart with the result and records both charts' file names. If the pair is not complete,
 * onCreateView shows a chooser. Each click in the chooser either builds the double chart view or
 * shows the chooser again. The date picker is left out because neither chart depends on a date.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.viewpager.ViewPagerAdapter_Double;

public class Frag_Synastry extends Frag_ChartDouble {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_synastry);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_synastry, menu);
    }

    @Override
    protected void setCharts() {
        if (!Core.allDataForSingleChartAvailable()) {
            startActivity(new Intent(
                    getActivity(), Core.class));
            getActivity().finish();
            return;
        }
        // Core.baseChart is the same object as Core.chart.
        Core.baseChart = Core.chart;
        if (Core.allDataForDoubleChartAvailable()) {
            // Core.synChart holds the second natal chart before this call and the synastry chart
            // after the next line.
            Core.chart.setChartSynastry((ChartNatal) Core.synChart);
            Core.synChart = Core.baseChart.getChartSynastry();
            // The file names are stored in inherited fields.
            baseChartfile = Core.chart.getChartData().getFilename();
            synChartfile = Core.chart.getChartSynastry().getChartData().getFilename();
        } else {
            startActivity(new Intent(
                    getActivity(), Core.class));
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_double_chart, container, false);
        boolean singleChart = false;
        if (Core.allDataForDoubleChartAvailable()) {
            try {
                // A NullPointerException from isSynastry counts as no synastry being present.
                singleChart = Core.chart.isSynastry();
            } catch (NullPointerException npe) {
                singleChart = false;
            }
        }
        // A new synastry is built only when both charts are ChartNatal; otherwise the chooser is
        // shown.
        if (!singleChart && Core.allDataForDoubleChartAvailable()) {
            if (Core.chart instanceof ChartNatal && Core.synChart instanceof ChartNatal) {
                // These debug log lines record both chart names before the synastry is built.
                Log.d("Frag_Synastry", "Core.chart.name : " + Core.chart.getChartData().getName());
                Log.d("Frag_Synastry", "Core.synChart.name : " + Core.synChart.getChartData().getName());
                setCharts();
                singleChart = true;
            }
        }
        if (singleChart && Core.allDataForDoubleChartAvailable()) {
            setView();
        } else {
            showChooser();
        }
        return view;
    }

    private void showChooser() {
        // Both flags are reset so the chooser starts with neither chart marked as picked.
        baseIsSet = false;
        synIsSet = false;
        super.setChooserView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is built only once both charts are present; otherwise the chooser is
                // rebuilt.
                if (Core.allDataForDoubleChartAvailable()) {
                    Frag_Synastry.this.setChartView(R.id.double_chart, new ViewPagerAdapter_Double(
                            Frag_Synastry.this.getChildFragmentManager(), Constants.VERSION, Frag_Synastry.this.getContext()));
                } else {
                    Frag_Synastry.this.showChooser();
                }
            }
        }, view, Core.RADIX.Synastry);
    }

    private void setView() {
        // The availability check is repeated because setCharts may have changed Core.synChart.
        if (Core.allDataForDoubleChartAvailable()) {
            setChartView(R.id.double_chart, new ViewPagerAdapter_Double(
                    getChildFragmentManager(), Constants.VERSION, getContext()));
        } else {
            showChooser();
        }
    }

    @Override
    protected void setPickerOptions() {
        //nothing to set here, base- and synChart are static
    }

}
