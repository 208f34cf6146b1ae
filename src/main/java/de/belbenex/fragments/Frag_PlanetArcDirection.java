/*
 * Shows a natal chart beside its planet arc direction chart for a chosen date and planet, in a
 * two-page pager. setCharts takes the chosen planet's getDecDegree value from Core.chart and asks
 * that chart to build the direction. It then puts the base chart in Core.baseChart and the
 * directed chart in Core.synChart, which the pager pages and the header texts read. The planet
 * picker, the date picker and the house, aspect and planet settings each run setCharts again
 * before the view or pager is rebuilt, so the directed chart follows the current settings. When no
 * single chart is available, the fragment starts the Core activity and finishes its own.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.dialogs.DialogPlanetPickerSimple;
import de.belbenex.utils.Functions;
import de.belbenex.utils.PickerOptions;
import de.belbenex.viewpager.ViewPagerAdapter_Double;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_PlanetArcDirection extends Frag_ChartDouble {

    /**
     * Starts as the current instant in UTC. setCharts and the date picker callback re-express it
     * in the local zone; the instant stays the same and only the zone used for display changes.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    /**
     * Taken once when the fragment is created, and used for every zone conversion in this class.
     */
    private DateTimeZone zone = DateTimeZone.getDefault();
    /**
     * The planet that setCharts looks up; it starts as Sun and is replaced by the planet picker's
     * selection.
     */
    private AW.PLANETS planet = AW.PLANETS.Sun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_planetarcdirection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field holds this layout, and later methods search it with
        // findViewById.
        view = inflater.inflate(R.layout.viewpager_double, container, false);
        boolean singleChart = false;
        if (Core.allDataForSingleChartAvailable()) {
            // A NullPointerException from this check counts as no direction being present.
            try {
                singleChart = Core.chart.isPlanetArcDirection();
            } catch (NullPointerException npe) {
                singleChart = false;
            }
        }
        // For a ChartNatal the direction is computed here and the flag becomes true whatever the
        // check above returned. As a result the pager is built whenever Core.chart is a
        // ChartNatal.
        if (Core.allDataForSingleChartAvailable()) {
            if (Core.chart instanceof ChartNatal) {
                setCharts();
                singleChart = true;
            }
        }
        // Without a usable chart, the Core activity is started and this one finished; the inflated
        // view is still returned from the callback.
        if (singleChart) {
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
    protected void setCharts() {
        // This guard is repeated here because setCharts also runs from the menu, picker and
        // settings callbacks, not only from onCreateView.
        if (!Core.allDataForSingleChartAvailable()) {
            startActivity(new Intent(
                    getActivity(), Core.class));
            getActivity().finish();
            return;
        }
        // Core.baseChart is the same object as Core.chart, so house, aspect or planet changes made
        // on Core.chart apply to the base chart too.
        Core.baseChart = Core.chart;
        double decdeg = 0;
        // The loop does not stop at the first match, so the last matching planet's value is used.
        // If no planet matches, decdeg stays 0.
        for (Planet planet : Core.chart.getPlanets()) {
            if (planet.getPlanetEnum() == this.planet) {
                decdeg = planet.getDecDegree();
            }
        }
        // The direction is computed from dateTime before the zone conversion below. On the first
        // call this is the UTC value, which is the same instant.
        Core.chart.setChartPlanetArcDirection(dateTime, this.planet, decdeg);
        Core.synChart = Core.chart.getChartPlanetArcDirection();
        // Re-expressing the value in the local zone makes setChartInformations and the date picker
        // show local date, time and offset.
        dateTime = dateTime.toDateTime(zone);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings_share, menu);
    }


    @SuppressWarnings({"ConstantConditions", "Convert2Diamond"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_choose_settings:
                // The dialog opens with the current planet preselected.
                final DialogPlanetPickerSimple dialog = new DialogPlanetPickerSimple(getContext(), Core.DIALOG_THEME, planet);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // This runs on every dismissal, so the chart is recomputed and the pager
                        // replaced even when the selection has not changed.
                        planet = dialog.getSelected();
                        Frag_PlanetArcDirection.this.setCharts();
                        Frag_PlanetArcDirection.this.setChartView(R.id.mainLayout_double, new ViewPagerAdapter_Double(
                                Frag_PlanetArcDirection.this.getChildFragmentManager(), Constants.VERSION, Frag_PlanetArcDirection.this.getContext()));
                    }
                });
                dialog.show();
                return true;
            // Export is handled by the superclass, and the item counts as consumed whatever the
            // superclass returns.
            case R.id.menu_export:
                super.onOptionsItemSelected(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After the superclass builds the pager, the tab bar buttons are wired and the inherited texts
     * view is hidden.
     */
    @Override
    protected void setChartView(int mainLayout_double, FragmentPagerAdapter fragmentPagerAdapter) {
        super.setChartView(mainLayout_double, fragmentPagerAdapter);
        super.setChartButtons(view.findViewById(R.id.tabBarDouble));
        texts.setVisibility(View.GONE);
        view.invalidate();
    }

    /**
     * Fills the header: the base chart's name, city, birth date and time; the directed chart's
     * forename and progression date-time; and dateTime shown as date, time and UTC offset.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setChartInformations() {

        //############### SET TEXTS #################
        ((TextView) view.findViewById(R.id.baseName)).setText(Core.baseChart.getChartData().getName());
        ((TextView) view.findViewById(R.id.nowName)).setText(Core.synChart.getChartData().getForename());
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
    protected void setHouseListener() {
        // Only the first house label is used, and it shows Core.chart's house system.
        view.findViewById(R.id.house2System).setVisibility(View.GONE);
        final TextView houseSystem = (TextView) view.findViewById(R.id.house1System);
        houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
        // One picker is created for each call and reused on every click; its dismiss listener
        // reads the current selection each time.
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
     * Order matters: the house id is stored, Core.chart is recalculated, and only then does
     * setCharts rebuild the direction. setCharts reads planet values from Core.chart, so it must
     * see the recalculated chart.
     */
    private void changeHouseSystem(AW.HOUSES houses, TextView houseSystem) {
        Core.chart.getChartData().setHouseSystem(houses.getHouseID());
        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
        setCharts();
        setPager();
        houseSystem.setText(houses.getHouseChars());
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
        // The steps are the same as in changeAspects: store the value, recalculate Core.chart,
        // rebuild the direction, refresh the pager, then update the label.
        if (planets != Core.chart.getChartData().getShowPlanets()) {
            Core.chart.getChartData().setShowPlanets(planets);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
            setCharts();
            setPager();
            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), planetsSet);
        }
    }

    /**
     * Only stores the value; the chart changes only when setCharts or startCalculation runs next.
     */
    @Override
    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public void startCalculation() {
        setCharts();
        // The current page is saved before the adapter is replaced and restored afterwards, so the
        // user stays on the same tab; it is 0 when there is no pager yet.
        int index = pager == null ? 0 : pager.getCurrentItem();
        setChartView(R.id.mainLayout_double, new ViewPagerAdapter_Double(
                getChildFragmentManager(), Constants.VERSION, getContext()));
        pager.setCurrentItem(index);
    }

    @Override
    protected void setPickerOptions() {
        pickerOptions = view.findViewById(R.id.pickerOptions);
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dateTime) {
                // Incoming values are converted to the local zone before they are stored and used
                // for a new calculation.
                Frag_PlanetArcDirection.this.setDateTime(dateTime.toDateTime(zone));
                startCalculation();
            }
        };
        pickerOptions.init(dateTime, callback);
        // Opens the date picker at the current dateTime.
        pickerOptions.showDatePicker(dateTime);
    }
}
