/*
 * Shows a natal chart beside its progression for a chosen date, in a two-page pager. setCharts
 * asks Core.chart for the progression at dateTime, then puts the base chart in Core.baseChart and
 * the progressed chart in Core.synChart. setChartView is overridden to call setCharts itself, so
 * every rebuild from onCreateView or startCalculation recomputes the progression first. It then
 * wires the header texts, house label, planet and aspect listeners, tab buttons and date picker.
 * House, aspect and planet changes recalculate Core.chart before setCharts and setPager run. When
 * no single chart is available, the Core activity is started and this one finished.
 */
package de.belbenex.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.utils.Functions;
import de.belbenex.utils.PickerOptions;
import de.belbenex.viewpager.ViewPagerAdapter_Double;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_Progression extends Frag_ChartDouble {

    /**
     * Starts as the current instant in UTC and is re-expressed in the local zone after the first
     * progression is computed.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    /**
     * Taken once at creation, and used to convert the first value and each picked date.
     */
    private DateTimeZone zone = DateTimeZone.getDefault();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_progression);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the export menu entries after the superclass items.
        inflater.inflate(R.menu.menu_export, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.viewpager_double, container, false);
        boolean progressionAvailable = false;
        // A NullPointerException from isProgression counts as no progression being present.
        if (Core.allDataForSingleChartAvailable()) {
            try {
                progressionAvailable = Core.chart.isProgression();
            } catch (NullPointerException npe) {
                progressionAvailable = false;
            }
        }
        // For a ChartNatal without a progression, one is computed here so that the pager can be
        // built below.
        if (!progressionAvailable && Core.allDataForSingleChartAvailable()) {
            if (Core.chart instanceof ChartNatal) {
                setCharts();
                progressionAvailable = true;
            }
        }
        if (progressionAvailable) {
            setChartView(R.id.mainLayout_double, new ViewPagerAdapter_Double(
                    getChildFragmentManager(), Constants.VERSION, getContext()));
        } else {
            startActivity(new Intent(
                    getActivity(), Core.class));
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void setChartView(int mainLayout, FragmentPagerAdapter adapter) {
        // Recomputing here means each rebuild uses the current dateTime and settings.
        setCharts();
        // Local zone conversion keeps the instant, so the progression is unchanged while the
        // header texts and picker show local time.
        dateTime = dateTime.toDateTime(zone);
        // The inherited layout setup runs first, because the pager and the other widgets are
        // looked up in the view it prepares.
        super.setView((LinearLayout) view, mainLayout);
        pager = (ViewPager) view.findViewById(R.id.viewPagerDouble);
        this.adapter = adapter;

        // Header texts read Core.synChart, so they must come after setCharts.
        setChartInformations();
        setHouseListener();
        setPlanetsAndAspectsListener(view.findViewById(R.id.synastryInformations));
        super.setChartButtons(view.findViewById(R.id.tabBarDouble));

        setPickerOptions();

        texts.setVisibility(View.GONE);
        view.invalidate();
        // Options menu items are enabled only once the view is built.
        setHasOptionsMenu(true);
    }

    @Override
    protected void setHouseListener() {
        view.findViewById(R.id.house2System).setVisibility(View.GONE);
        final TextView houseSystem = (TextView) view.findViewById(R.id.house1System);
        houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
        final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(
                getContext(),
                Core.DIALOG_THEME, Core.chart.getChartData().getHouseSystem());
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changeHouseSystem(picker.getSelected(), houseSystem);
            }
        });
        houseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.show();
            }
        });
    }

    /**
     * Core.chart is recalculated before setCharts so that the progression is derived from the new
     * house system.
     */
    private void changeHouseSystem(AW.HOUSES houses, TextView houseSystem) {
        Core.chart.getChartData().setHouseSystem(houses.getHouseID());
        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
        setCharts();
        houseSystem.setText(houses.getHouseChars());
        setPager();
    }

    @Override
    protected void changeAspects(int aspects, TextView aspectSet) {
        // If the value has not changed, nothing is recalculated.
        if (aspects != Core.chart.getChartData().getShowAspects()) {
            Core.chart.getChartData().setShowAspects(aspects);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
            setCharts();
            setPager();
            Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), aspectSet);
        }
    }

    @Override
    protected void changePlanets(int planets, TextView planetsSet) {
        // Same sequence as changeAspects, applied to the visible planets setting.
        if (planets != Core.chart.getChartData().getShowPlanets()) {
            Core.chart.getChartData().setShowPlanets(planets);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
            setCharts();
            setPager();
            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), planetsSet);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setChartInformations() {

        //############### SET TEXTS #################
        ((TextView) view.findViewById(R.id.baseName)).setText(Core.baseChart.getChartData().getName());
        ((TextView) view.findViewById(R.id.nowName)).setText(
                Core.synChart.getProgressionAge(Core.synChart.getTheAge())
        );
        ((TextView) view.findViewById(R.id.birthLocation)).setText(
                Core.baseChart.getChartData().getBirthLocation().getCity());
        ((TextView) view.findViewById(R.id.resLocation)).setText(
                Core.synChart.getProgressionDateTime(Core.synChart.getProgDateTime()));
        ((TextView) view.findViewById(R.id.baseChartDate)).setText(
                Core.baseChart.getChartData().getBirthDate());
        ((TextView) view.findViewById(R.id.nowDate)).setText(
                Core.synChart.getProgressionDate(dateTime));
        ((TextView) view.findViewById(R.id.nowTime)).setText(
                Core.synChart.getProgressionTime(dateTime)
                        + " " + Functions.getOffsetString(dateTime));
        String time;
        // An unknown birth time is shown as "*" instead of a time and offset.
        if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
            time = "*";
        } else {
            time = Core.baseChart.getChartData().getBirthTime()
                    + " " + Core.baseChart.getChartData().getOffsetString();
        }
        ((TextView) view.findViewById(R.id.birthTime)).setText(time);
    }

    @Override
    protected void setCharts() {
        if (!Core.allDataForSingleChartAvailable()) {
            startActivity(new Intent(
                    getActivity(), Core.class));
            getActivity().finish();
            return;
        }
        // Core.baseChart is the same object as Core.chart, so settings changes apply to both.
        Core.baseChart = Core.chart;
        // The progression is computed for dateTime and read back from the same chart object.
        Core.chart.setChartProgression(dateTime);
        Core.synChart = Core.baseChart.getChartProgression();
    }

    @Override
    public void startCalculation() {
        // The page index is kept across the rebuild and defaults to 0 without a pager. setCharts
        // is not called here because setChartView calls it.
        int index = pager == null ? 0 : pager.getCurrentItem();
        setChartView(R.id.mainLayout_double, new ViewPagerAdapter_Double(
                getChildFragmentManager(), Constants.VERSION, getContext()));
        pager.setCurrentItem(index);
    }

    @Override
    public void setDateTime(DateTime dateTime) {
        // Only stores the value; a rebuild is needed before the charts change.
        this.dateTime = dateTime;
    }

    @Override
    protected void setPickerOptions() {
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dateTime) {
                // The picked value is converted to the local zone before it is stored and the
                // charts are rebuilt.
                Frag_Progression.this.setDateTime(dateTime.toDateTime(zone));
                startCalculation();
            }
        };
        pickerOptions = view.findViewById(R.id.pickerOptions);
        pickerOptions.init(dateTime, callback);
        setDateTime(dateTime);
        pickerOptions.showDatePicker(dateTime);
    }
}
