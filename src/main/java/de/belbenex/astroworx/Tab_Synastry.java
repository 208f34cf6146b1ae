/*
 * Shows the synastry chart image and, in Forecast or Solar mode, a date bar whose buttons and
 * pickers change the chart date. Each change builds a UTC DateTime, passes it to the parent
 * Frag_Forecast and starts a recalculation there. The calendar field is filled from the synastry
 * chart date in onCreateView and is then read and updated by both pickers. The calendar and parent
 * fields are set only in Forecast or Solar mode, so clicks and pickers rely on onCreateView having
 * run in one of those modes.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import de.belbenex.astroworx.Constants.TYPE;
import de.belbenex.astroworx.Core.RADIX;
import de.belbenex.utils.IXDatePicker;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Tab_Synastry extends Fragment implements OnClickListener {
	
	/**
	 * Filled only in Forecast or Solar mode and set once from the synastry chart date; later date
	 * changes do not update them here.
	 */
	private TextView	day, month, year;
	private Frag_Forecast parent;

	private ImageButton setDate, setTime, plusDay, minusDay, plusMonth, minusMonth, plusYear, minusYear;
	/**
	 * Shared by both pickers: it gives the date picker's start date and the time picker's start
	 * hour and minute, and holds the chosen value before it is turned into dateTime.
	 */
	private Calendar calendar;
	/**
	 * Holds the last dialog opened, so onDestroy can dismiss it; stays null if no picker was
	 * opened.
	 */
	private Dialog dialog;
	private DateTime dateTime;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.tab_radix, container, false);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.radixImage);

		// Solar also passes this check, so the Solar block below only changes the layout that is
		// set up here.
		if (Core.CHART == RADIX.Forecast || Core.CHART == RADIX.Solar) {
			view.findViewById(R.id.dateChanger).setVisibility(View.VISIBLE);
			dateTime = Core.synChart.getChartDate();
			day = (TextView) view.findViewById(R.id.day);
			month = (TextView) view.findViewById(R.id.month);
			year = (TextView) view.findViewById(R.id.year);
			
			day.setText(String.valueOf(Core.synChart.getChartDate().getDayOfMonth()));
			month.setText(String.valueOf(Core.synChart.getChartDate().getMonthOfYear()));
			year.setText(String.valueOf(Core.synChart.getChartDate().getYear()));
			
			setTime 	= (ImageButton) view.findViewById(R.id.setTime);
			setTime.setOnClickListener(this);
			setDate 	= (ImageButton) view.findViewById(R.id.setDate);
			setDate.setOnClickListener(this);
			plusDay 	= (ImageButton) view.findViewById(R.id.changeDayNext);
			plusDay.setOnClickListener(this);
			minusDay	= (ImageButton) view.findViewById(R.id.changeDayPrev);
			minusDay.setOnClickListener(this);
			plusMonth	= (ImageButton) view.findViewById(R.id.changeMonthNext);
			plusMonth.setOnClickListener(this);
			minusMonth	= (ImageButton) view.findViewById(R.id.changeMonthPrev);
			minusMonth.setOnClickListener(this);
			plusYear	= (ImageButton) view.findViewById(R.id.changeYearNext);
			plusYear.setOnClickListener(this);
			minusYear	= (ImageButton) view.findViewById(R.id.changeYearPrev);
			minusYear.setOnClickListener(this);
			
			// Uses the default locale; the time zone stays the one carried by the chart date.
			calendar	= dateTime.toCalendar(Locale.getDefault());
			
			parent = (Frag_Forecast) getParentFragment();		
		}
		
		// Solar charts are moved by whole years only, so the time and day/month controls are
		// hidden and the date wrapper is pushed right with zero weight.
		if (Core.CHART == RADIX.Solar) {
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
                0
			);
			final LinearLayout dateWrapper = (LinearLayout) view.findViewById(R.id.setDateWrapper);
			dateWrapper.setHorizontalGravity(Gravity.RIGHT);
			dateWrapper.setLayoutParams(param);
			
			view.findViewById(R.id.setTime).setVisibility(View.GONE);
			view.findViewById(R.id.changeDay).setVisibility(View.GONE);
			view.findViewById(R.id.changeMonth).setVisibility(View.GONE);
			year = (TextView) view.findViewById(R.id.year);
			
			year.setText(String.valueOf(Core.synChart.getChartDate().getYear()));

			plusYear	= (ImageButton) view.findViewById(R.id.changeYearNext);
			minusYear	= (ImageButton) view.findViewById(R.id.changeYearPrev);
		}		
		
		// The free version hides the date bar in every mode, even though the listeners above were
		// attached.
		if (Core.CHART == RADIX.Synastry || Core.VERSION == TYPE.FREE) {
			view.findViewById(R.id.dateChanger).setVisibility(View.GONE);
		}
		
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final AW_SynastryImage radix = new AW_SynastryImage(Core.CONTEXT, metrics.widthPixels);
		layout.addView(radix);
		return view;
	} 

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.setTime:
			showTimePicker();
			break;
		case R.id.changeDayPrev:
			// Day and month steps always start from the forecast chart's UTC date, not from the
			// stored dateTime, so repeated clicks go on from the last calculated date.
			dateTime = Core.chart.getChartForecast().getChartDateUTC().minusDays(1);
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.changeDayNext:
			dateTime = Core.chart.getChartForecast().getChartDateUTC().plusDays(1);
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.changeMonthPrev:
			dateTime = Core.chart.getChartForecast().getChartDateUTC().minusMonths(1);
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.changeMonthNext:
			dateTime = Core.chart.getChartForecast().getChartDateUTC().plusMonths(1);
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.changeYearPrev:
			// In Solar mode, year steps start from the solar chart date instead; e.g. a solar
			// return for 2020 becomes 2019.
			if (Core.CHART == RADIX.Solar) {
				dateTime = Core.chart.getChartSolar().getChartDateUTC().minusYears(1);
			} else {
				dateTime = Core.chart.getChartForecast().getChartDateUTC().minusYears(1);
			}
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.changeYearNext:
			if (Core.CHART == RADIX.Solar) {
				dateTime = Core.chart.getChartSolar().getChartDateUTC().plusYears(1);
			} else {
				dateTime = Core.chart.getChartForecast().getChartDateUTC().plusYears(1);
			}			
			parent.setDateTime(dateTime);
			parent.startCalculation();
			break;
		case R.id.setDate:
			showDatePicker();
			break;
		default:
			// Any other view id resets dateTime to the current UTC instant without starting a
			// recalculation.
			dateTime = new DateTime(DateTimeZone.UTC);
		}		
	}	

	private void setDateTime(final Calendar calendar) {
		// Keeps the calendar's instant and expresses it in UTC, e.g. 14:00 at UTC+2 becomes 12:00
		// UTC.
		dateTime = new DateTime(calendar, DateTimeZone.UTC);		
	}	
	
	public void showDatePicker() {
		dialog = new Dialog(getActivity(), R.attr.txtDialog);
		dialog.setTitle(R.string.chooseDate);
		dialog.setContentView(R.layout.dialog_date_picker);

		// Built from the shared calendar, so the picker opens on the last chosen date, or on the
		// chart date at first.
		final DateTime date = new DateTime(calendar);
		final IXDatePicker ixDatePicker = (IXDatePicker) dialog.findViewById(R.id.ix_datepicker);
		ixDatePicker.updateDate(date);
		if (Core.CHART == RADIX.Solar) {
			ixDatePicker.showYearOnly();
		}
		final Button saveButton = (Button) dialog.findViewById(R.id.button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Replaces the shared calendar; a null locale gives Joda's default-locale
				// calendar, so a later time pick starts from this date.
				calendar = ixDatePicker.getDate().toCalendar(null);
				
				Log.d("Tab_Synastry", "date: " + ixDatePicker.getDate());
				Log.d("Tab_Synastry", "calendar: " + calendar.toString());
				
				setDateTime(calendar);
				parent.setDateTime(dateTime);
				parent.startCalculation();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	public void showTimePicker() {
		dialog = new Dialog(getActivity(), R.attr.txtDialog);
		dialog.setContentView(R.layout.dialog_time_picker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.birthTimePicker);
		timePicker.setIs24HourView(true);		
		// API 23 added setHour/setMinute; older devices need the deprecated
		// setCurrentHour/setCurrentMinute pair.
		if (Build.VERSION.SDK_INT >= 23 ) {
		    timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));			
		    timePicker.setMinute(calendar.get(Calendar.MINUTE));			
		} else {
		    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));			
		    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));			
		}
		final Button saveButton = (Button) dialog.findViewById(R.id.button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				int hour, minute;
				if(Build.VERSION.SDK_INT >= 23) { 
					hour	= timePicker.getHour();
					minute	= timePicker.getMinute();
				} else {
					hour	= timePicker.getCurrentHour();
					minute	= timePicker.getCurrentMinute();
				}
				// Only hour and minute change; the date already in the calendar stays, so a time
				// pick keeps any date chosen before.
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				setDateTime(calendar);
				parent.setDateTime(dateTime);
				parent.startCalculation();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is null when no picker was ever opened, and the exception that causes is
		// ignored.
		try {
			dialog.dismiss();
		} catch (final NullPointerException e) {
			// do nothing 
		}
	}
}
