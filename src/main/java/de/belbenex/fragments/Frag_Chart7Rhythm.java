/*
 * Shows a seven-rhythm view of the chart already held in Core.chart for a chosen moment.
 * onCreateView starts with an error layout, and only when Core.chart and its data exist does it
 * set the rhythm for dateTime and swap in a single-chart pager; otherwise it opens the Core
 * activity. The date picker updates dateTime and reruns setChart7Rhythm through startCalculation.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.PickerOptions;
import de.belbenex.viewpager.ViewPagerAdapter_Single;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_Chart7Rhythm extends Frag_ChartSingle {
    
    private View view;
    private DateTime dateTime = new DateTime(DateTimeZone.getDefault());
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_astrotime);
        
        view = inflater.inflate(R.layout.error_occured, container, false);
        
        if (Core.chart != null && Core.chart.getChartData() != null) {
            // The rhythm is set before the adapter is built, so the pages read a chart that
            // already has it.
            Core.chart.setChart7Rhythm(dateTime);
            
            view = inflater.inflate(R.layout.viewpager_single, container, false);
            
            ViewPagerAdapter_Single adapter = new ViewPagerAdapter_Single(
                    getChildFragmentManager(), Constants.VERSION, getContext());
            
            view = super.setView(view, adapter);
            setPickerOptions();
        } else {
            getActivity().startActivity(new Intent(getActivity(), Core.class));
        }
        
        return view;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInformationSlider();
    }
    
    @Override
    protected void setPickerOptions() {
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dateTime) {
                setDateTime(dateTime.toDateTime(DateTimeZone.getDefault()));
                // The time is stored both through the superclass's setDateTime and in this field,
                // because startCalculation here reads only the field.
                Frag_Chart7Rhythm.this.dateTime = dateTime.toDateTime(DateTimeZone.getDefault());
                startCalculation();
            }
        };
        
        PickerOptions options = (PickerOptions)view.findViewById(R.id.pickerOptions);
        options.init(dateTime, callback);
        options.showDatePicker(dateTime);
    }
    
    @Override
    public void startCalculation() {
        // Relies on Core.chart being non-null, which onCreateView checked before setting up the
        // picker that triggers this; the views are not rebuilt here.
        Core.chart.setChart7Rhythm(dateTime);
    }
}
