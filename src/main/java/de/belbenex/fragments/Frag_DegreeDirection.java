/*
 * Shows a natal chart next to a degree-direction chart derived from it, inside a two-chart pager.
 * setCharts copies Core.chart into the shared static Core.baseChart. It then has that chart
 * compute the direction for the fragment's dateTime and delta, and stores the result in
 * Core.synChart, which every display method reads. setChartView always runs setCharts first, then
 * wires the info texts, listeners, tab buttons and date picker. Each setting change (arc, house
 * system, aspects, planets, date) changes state, recomputes and rebuilds. If the needed chart data
 * is missing, the fragment starts the Core activity and finishes its own.
 */
package de.belbenex.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogDegreePicker;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.utils.Functions;
import de.belbenex.utils.PickerOptions;
import de.belbenex.viewpager.ViewPagerAdapter_Double;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_DegreeDirection extends Frag_ChartDouble {
    /**
     * Arc in degrees handed to setChartDegreeDirection; starts at 1.0 and is replaced by the
     * degree picker's value when that dialog is dismissed.
     */
    private double delta = 1.0;
    /**
     * Target moment of the direction; starts as the current instant in UTC and is moved into zone
     * after every setCharts.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    /**
     * Device default zone, used to convert both the computed dateTime and dates chosen in the
     * picker.
     */
    private DateTimeZone zone = DateTimeZone.getDefault();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_degreedirection);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings_share, menu);        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_choose_settings:
            final DialogDegreePicker degreePicker = new DialogDegreePicker(getContext(), Core.DIALOG_THEME);
            // The picker is preloaded with the absolute value of the current arc, so a negative
            // delta is shown without its sign.
            degreePicker.setValue((Math.abs(Core.synChart.getDelta())), true);
            degreePicker.setPlusMinusValue(8);
            degreePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Runs on every dismissal, so whatever value the picker holds then becomes the
                    // new arc.
                    delta = degreePicker.getValueDouble();
                    setCharts();
                    // setChartView calls setCharts again itself, so the direction is built with
                    // the new delta before the views are wired.
                    setChartView(R.id.mainLayout_double,
                            new ViewPagerAdapter_Double(getChildFragmentManager(),
                                    Constants.VERSION, getContext()));
                    degreePicker.dismiss();
                }
            });
            degreePicker.show();
            return true;
        case R.id.menu_export:
            // Export is handled by the superclass; the item is consumed here either way.
            super.onOptionsItemSelected(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.viewpager_double, container, false);
        boolean correctChart = false;
        
        // isDegreeDirection is only asked when chart data exists; a NullPointerException from it
        // leaves correctChart false, so the natal check below decides.
        if(Core.allDataForSingleChartAvailable()) {
            try{
                correctChart = Core.chart.isDegreeDirection();
            }catch (NullPointerException e) { }   
        }
        
        // A natal chart that is not yet a degree direction is converted here; any other chart type
        // ends in the redirect below.
        if(!correctChart && Core.allDataForSingleChartAvailable()
           && Core.chart instanceof ChartNatal) 
        {
            correctChart = true;
            setCharts();   
        }
        
        if(correctChart) {
            setChartView(R.id.mainLayout_double,
                    new ViewPagerAdapter_Double(getChildFragmentManager(),
                            Constants.VERSION, getContext()));
            
        } else {//zur Hauptseite wechseln
            // With no usable chart the user is sent to the main activity and this activity is
            // closed, though the inflated view is still returned.
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        }
        return view;
    }
    
    @Override
    protected void setChartView(int mainLayoutID, final FragmentPagerAdapter adapter) {
        // Recomputing here makes every rebuild reflect the current dateTime, delta and chart
        // settings.
        setCharts();
        super.setView((LinearLayout) view, mainLayoutID);
        pager = (ViewPager) view.findViewById(R.id.viewPagerDouble);
        this.adapter = adapter;
        setChartInformations();
        setHouseListener();
        setPlanetsAndAspectsListener(view.findViewById(R.id.synastryInformations));
        super.setChartButtons(view.findViewById(R.id.tabBarDouble));
        setPickerOptions();//Datum, Diagrammart,...
        // The texts view from the superclass is hidden in this mode.
        texts.setVisibility(View.GONE);
        view.invalidate();
        // Enables the settings/share menu inflated in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }
    
    /**
     * set adapter an listener for choice of house system
     */
    @Override
    protected void setHouseListener() {
        // Only one house-system label is shown, and it reflects Core.chart.
        view.findViewById(R.id.house2System).setVisibility(View.GONE);
        final TextView houseSystem = view.findViewById(R.id.house1System);
        houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
        // One picker is built per setHouseListener call, preselected with the current system, and
        // reused on every click of the label.
        final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(getContext(),
                Core.DIALOG_THEME, Core.chart.getChartData().getHouseSystem());
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                changeHouseSystem(picker.getSelected(), houseSystem);
            }
        });
        houseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                picker.show();
            }
        });
    }
    
    /**
     * change house-system of current chart
     * 
     * @param houseSys
     * @param houseSystem
     */
    private void changeHouseSystem(final AW.HOUSES houseSys, TextView houseSystem) {
        // The order matters: the base chart is recalculated with the new system (keeping its
        // unknown-birth-time flag) before setCharts derives the direction from it.
        Core.chart.getChartData().setHouseSystem(houseSys.getHouseID());//set new housesystem
        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown()); //recalculate chart
        setCharts(); //set synastryChart
        houseSystem.setText(houseSys.getHouseChars());
        setPager();
    }
    
    /**
     * change aspect-settings
     * 
     * @param depthAspects
     * @param isXAspect
     */
    @Override
    protected void changeAspects(int depthAspects, TextView isXAspect) {
        // Only a changed depth triggers recalculation; choosing the same value does nothing.
        if(depthAspects != Core.chart.getChartData().getShowAspects()) {
            Core.chart.getChartData().setShowAspects(depthAspects);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());//recalculate aspects
            setCharts();
            setPager();
            // Refreshes the indicator that shows whether the extended aspect set is active.
            Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), isXAspect);
        }
    }
    
    /**
     * change planet-settings
     * 
     * @param depthPlanets
     * @param isXPlanet
     */
    @Override
    protected void changePlanets(int depthPlanets, TextView isXPlanet) {
        // Same pattern as changeAspects: store the new depth, recalculate the base chart, rebuild
        // the direction, refresh the pager, then update the indicator.
        if(depthPlanets != Core.chart.getChartData().getShowPlanets()) {
            Core.chart.getChartData().setShowPlanets(depthPlanets);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());//recalculate chart
            setCharts();
            setPager();
            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), isXPlanet);
        }
    }
    
    /**
     * show location and date of current chart
     */
    @Override
    protected void setChartInformations() {
        ((TextView) view.findViewById(R.id.baseName)).setText(Core.baseChart.getChartData().getName());
        ((TextView) view.findViewById(R.id.nowName)).setText(CalcHelper.getDegreeStr(Core.synChart.getDelta()));
        ((TextView) view.findViewById(R.id.birthLocation)).setText(Core.baseChart.getChartData().getBirthLocation().getCity());
        ((TextView) view.findViewById(R.id.resLocation)).setText(Core.synChart.getProgressionDateTime(Core.synChart.getProgDateTime()));
        ((TextView) view.findViewById(R.id.baseChartDate)).setText(Core.baseChart.getChartData().getBirthDate());
        ((TextView) view.findViewById(R.id.nowDate)).setText(Core.synChart.getProgressionDate(dateTime));
        ((TextView) view.findViewById(R.id.nowTime)).setText(Core.synChart.getProgressionTime(dateTime)+" "+Functions.getOffsetString(dateTime));
        // With an unknown birth time only "*" is shown instead of time and offset.
        String time = Core.baseChart.getChartData().isBirthTimeUnknown() ? "*" : Core.baseChart.getChartData().getBirthTime()+" "+Core.baseChart.getChartData().getOffsetString();
        ((TextView) view.findViewById(R.id.birthTime)).setText(time);
    }
    
    @Override
    protected void setCharts() {
        // Returns before touching Core.chart, so a missing chart never reaches the calculation
        // below.
        if(!Core.allDataForSingleChartAvailable()){//switch to main page
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
            return;
        }
        // baseChart and chart refer to the same object, so the direction is stored on the chart
        // the rest of the app uses.
        Core.baseChart = Core.chart;
        Core.chart.setChartDegreeDirection(dateTime, delta);
        Core.synChart = Core.baseChart.getChartDegreeDirection();
        // Same instant, local fields: with zone at UTC+2, an initial 10:00 UTC shows as 12:00 in
        // the date and time labels.
        dateTime = dateTime.toDateTime(zone);
    }
    
    /**
     * (re-)calculate chart
     */
    @Override
    public void startCalculation() {
        // Before the first build pager is null, so the first tab (0) is used; otherwise the
        // visible tab is kept across the rebuild.
        int currentItem = pager == null ? 0 : pager.getCurrentItem();
        setChartView(R.id.mainLayout_double,
                new ViewPagerAdapter_Double(getChildFragmentManager(), Constants.VERSION, getContext()));
        pager.setCurrentItem(currentItem);
    }
    
    /**
     * sets afterwards the synastry-datetime
     */
    @Override
    public void setDateTime(DateTime dt) {
        // Only stores the value; the caller triggers recalculation.
        dateTime = dt;
    }
    
    @Override
    protected void setPickerOptions()
    {
        pickerOptions = (PickerOptions) view.findViewById(R.id.pickerOptions);
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dt) {
                // The picked date is moved into the local zone, the charts are rebuilt with it,
                // and the picker is redrawn.
                setDateTime(dt.toDateTime(zone));
                startCalculation();
                pickerOptions.invalidate();
            }
        };
        // The picker starts at the held dateTime and offers a date choice.
        pickerOptions.init(dateTime, callback);
        pickerOptions.showDatePicker(dateTime);
    }
}
