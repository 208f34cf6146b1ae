/*
 * Shows the base chart together with either a transit chart or a solar-return chart, chosen by
 * Core.CHART. setContent checks that chart data exists, runs setCharts to fill Core.baseChart and
 * Core.synChart, then builds the pager while keeping the visible tab. The init flag is true only
 * during the first onCreateView, so the solar-year rollback applies only on first display. The
 * refresh menu item replaces the fragment with a new instance, whose dateTime starts again at the
 * current instant.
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
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.AW_ViewPager;
import de.belbenex.viewpager.ViewPagerAdapter_Double;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_Forecast extends Frag_ChartDouble 
{
    private static AW.ViewMode VIEWMODE = AW.ViewMode.DoubleChart;
    /**
     * Forecast moment; for solar mode only its year is used, and setPickerOptions overwrites it
     * with the computed chart's date.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    /**
     * Cleared right after the first setContent in onCreateView, so later recalculations keep the
     * year the user picked.
     */
    private boolean init = true;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Any other chart mode leaves the activity title unchanged.
        if(Core.CHART == Core.RADIX.Transit) {
            getActivity().setTitle(R.string.title_transit);
        } else if(Core.CHART == Core.RADIX.Solar) {
            getActivity().setTitle(R.string.title_solar);
        }
        
        view = inflater.inflate(R.layout.viewpager_double, container, false); 
        setContent();
        init = false;
        return view;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            //Fragment-Transaction um aktuellen Fragmentinhalt darzustellen
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            // A fresh instance recomputes from the current moment; adding to the back stack lets
            // Back return to the previous state.
            trans.replace(R.id.content_frame, new Frag_Forecast());
            trans.addToBackStack(null);
            trans.commit();
            return true;
        case R.id.menu_export: //falls Export-Menü gewähtl wurde
            super.onOptionsItemSelected(item); //abgeschickt an Hauptklasse
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * setzt die Transitpositionen neu
     */
    @Override
    protected void setCharts()
    {
        Core.baseChart = Core.chart;
        // The two checks are independent; if the mode is neither transit nor solar, synChart keeps
        // its previous value.
        if(Core.CHART == Core.RADIX.Transit) {
            Core.chart.setChartForecast(dateTime);
            Core.synChart = Core.baseChart.getChartForecast();
        }
        if(Core.CHART == Core.RADIX.Solar) {
            // Seconds and milliseconds are cleared before the year is read and used.
            dateTime = dateTime.withSecondOfMinute(0);
            dateTime = dateTime.withMillisOfSecond(0);
            //on first display: if this year's solar date is still ahead, use the previous year
            DateTime solarDate = Core.baseChart.getChartData().getChartDateUTC().withYear(dateTime.getYear());
            int solarYear = dateTime.getYear();
            if (solarDate.isAfterNow() && init) {
                solarYear = solarYear - 1;
            }
            // With no planets the solar chart is not computed and synChart is left as it was.
            if(Core.baseChart.getPlanets().length > 0) {
                // The first planet's decimal degree is passed along with the year.
                Core.baseChart.setChartSolar(solarYear, Core.baseChart.getPlanets()[0].getDecDegree());
                Core.synChart = Core.baseChart.getChartSolar();
            }
        }
    }
    
    @Override
    protected void setChartView(int mainLayoutID, final FragmentPagerAdapter adapter) 
    {
        // Layout and adapter are set before the pager and listeners that depend on them.
        setView((LinearLayout) view, mainLayoutID);
        this.adapter = adapter;
        pager = (AW_ViewPager) view.findViewById(R.id.viewPagerDouble);
        setChartInformations();
        setHouseListener();
        setPlanetsAndAspectsListener(view.findViewById(R.id.synastryInformations));
        setPickerOptions();//Datum, Diagrammart,...
        setChartButtons(view.findViewById(R.id.tabBarDouble));
        view.invalidate();
        setHasOptionsMenu(true);
    }
    
    /**
     * berechnet das Horoskop (Basischart und Transits)
     */
    private void setContent() 
    {
        if(Core.allDataForSingleChartAvailable()) {
            setCharts();
            //aktuelle Position des Pagers
            int currentItem = pager == null ? 0 : pager.getCurrentItem();
            setChartView(R.id.mainLayout_double,
                    new ViewPagerAdapter_Double(getChildFragmentManager(), Constants.VERSION, getContext()));
            pager.setCurrentItem(currentItem);
        } else {//zur Hauptseite wechseln
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        }
    }
    
    /**
     * (re-)calculate chart
     */
    @Override
    public void startCalculation() {
        // Recalculation runs the same path as the first display, but with init already false.
        setContent();
    }
    
    /**
     * sets afterwards the new date in forecast-mode
     */
    @Override
    public void setDateTime(DateTime dt) {
        // Only stores the value; startCalculation must follow for it to take effect.
        dateTime = dt;
    }
    
    @Override
    protected void setPickerOptions() {
        super.setPickerOptions();
        // dateTime is replaced by the computed chart's date, so the next setCharts starts from
        // what the picker shows.
        setDateTime(Core.synChart.getChartData().getChartDate());
        if(Core.CHART == Core.RADIX.Transit) {
            pickerOptions.showDatePicker(Core.synChart.getChartData().getChartDate());
        } else if(Core.CHART == Core.RADIX.Solar) {
            // Solar mode only lets the user pick a year.
            pickerOptions.showYearPicker(Core.synChart.getChartData().getChartDate());
        }
    }
}
