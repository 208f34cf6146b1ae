/*
 * Shows a forecast or solar-return chart next to the base chart, chosen by Core.CHART.
 * onCreateView sets the title and, when Core.chart exists, starts ProgressTask. That task computes
 * the charts in the background through setCharts and then builds the pager and listeners in
 * setChartView on the main thread. setCharts writes the shared Core.baseChart and Core.synChart.
 * The dateTime field holds the current UTC time unless setDateTime replaces it, and it picks the
 * forecast moment or the solar year; startCalculation reruns the task after such a change.
 */
package de.belbenex.astroworx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.belbenex.utils.AW_ViewPager;

import java.lang.reflect.Field;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_Forecast extends Frag_ChartDouble {

	private DateTime   dateTime = new DateTime(DateTimeZone.UTC);
	/**
	 * True until the first calculation finishes; only while it is true may a solar chart fall back
	 * to the previous year.
	 */
	private boolean    init     = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (Core.CHART == Core.RADIX.Forecast) {
			getActivity().setTitle(R.string.title_forecast);
		} else if (Core.CHART == Core.RADIX.Solar) {
			getActivity().setTitle(R.string.title_solar);
		}

		view = inflater.inflate(R.layout.viewpager_double, container, false);

		if (Core.chart != null) {
			new ProgressTask().execute();
		}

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
		case R.id.menu_pdf_export:
			super.onOptionsItemSelected(item);
			return true;

		case R.id.menu_refresh:

			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// A fresh fragment starts again from the current time with init set, so the refresh
			// recalculates for now.
			ft.replace(R.id.content_frame, new Frag_Forecast());
			ft.addToBackStack(null);
			ft.commit();

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child fragment manager field by reflection
			// after detach; if the field is missing or inaccessible, detaching throws.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private class ProgressTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The chart calculation runs off the main thread; views are only touched in
			// onPostExecute. After the first calculation, a Solar chart no longer steps back a
			// year.
			setCharts();
			init = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {

			// Without a current chart there is nothing to show, so the start screen is opened and
			// this activity is closed.
			if (Core.chart == null) {
				startActivity(new Intent(getActivity(), Start.class));
				getActivity().finish();
			} else {
				setChartView(R.id.mainLayout_double, new ViewPagerAdapter_Double(getChildFragmentManager(), Core.VERSION));
			}
		}
	}

	@Override
	protected void setCharts() {
		// Runs on the ProgressTask background thread and overwrites shared Core state.
		Core.baseChart = Core.chart;

		if (Core.CHART == Core.RADIX.Forecast) {
			Core.chart.setChartForecast(dateTime);
			Core.synChart = Core.baseChart.getChartForecast();
		}

		/*
		 * Solarrevolution
		 */
		if (Core.CHART == Core.RADIX.Solar) {

			/*
			 * setze sekunden auf 0
			 */
			dateTime = dateTime.withSecondOfMinute(0);
			dateTime = dateTime.withMillisOfSecond(0);

			/*
			 * setze für Sonnenrevolution die gewünschte Jahreszahl
			 */
			DateTime temp = Core.baseChart.getChartDateUTC();
			// The birth moment moved into the chosen year gives this year's birthday, e.g. birth
			// on 10 Aug 1980 and now 1 Mar 2024 give 10 Aug 2024.
			temp = temp.withYear(dateTime.getYear());

			int solarYear = dateTime.getYear();

			// On the first run, a birthday still ahead means the current solar year began last
			// year, so in the example solarYear becomes 2023. Later runs, after setDateTime, keep
			// the chosen year.
			if (temp.isAfterNow() && init) {
				solarYear--;
			}

			// The solar chart is built from the year and the decimal degree of the first planet of
			// the base chart.
			Core.baseChart.setChartSolar(solarYear, Core.baseChart.getPlanets()[0].getDecDegree());
			Core.synChart = Core.baseChart.getChartSolar();
		}
	}

	@Override
	protected void setChartView(int setVisible, FragmentPagerAdapter adapter) {
		// No chart calculation happens here, because setCharts has already run in the background
		// before this is called.
		super.setView((LinearLayout) view, setVisible);

		this.adapter = adapter;

		pager = (AW_ViewPager) view.findViewById(R.id.viewPagerDouble);

		setChartInformations();

		Core parent = (Core) getActivity();
		setHouseListener(parent);
		setPlanetsAndAspectsListener(parent, view.findViewById(R.id.synastryInformations));

		setInformationSlider((ImageView) view.findViewById(R.id.infoBarSliderDouble), (LinearLayout) view.findViewById(R.id.slideUpDouble));

		setChartButtons(view.findViewById(R.id.tabBarDouble));

		view.invalidate();

		setHasOptionsMenu(true);
	}

	public void startCalculation() {
		new ProgressTask().execute();
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}
}
