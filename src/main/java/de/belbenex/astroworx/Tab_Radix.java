/*
 * Displays a chart wheel and, in the non-free version for chart types other than Natal, Combine
 * and Composit, a date changer that steps the chart date by a day, month or year, or sets it
 * through date and time pickers. Each change sends a UTC DateTime to the parent Frag_ChartSingle
 * through setDateTime and then startCalculation. dateTime holds the latest chosen instant and
 * calendar the picker state; the steps update only dateTime.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import de.belbenex.utils.IXDatePicker;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Tab_Radix extends Fragment implements View.OnClickListener {
    private ImageButton setTime;
    private ImageButton setDate;
    private ImageButton plusDay;
    private ImageButton minusDay;
    private ImageButton plusMonth;
    private ImageButton minusMonth;
    private ImageButton plusYear;
    private ImageButton minusYear;

    private TextView day;
    private TextView month;
    private TextView year;

    private Dialog dialog;
    /**
     * Latest chosen instant; every step and picker save leaves it in UTC.
     */
    private DateTime dateTime;
    /**
     * Set from the chart date when the view is created; only the date and time picker saves change
     * it afterwards.
     */
    private Calendar calendar;
    /**
     * Assigned only in the default branch, so only chart types with a date changer ever use it.
     */
    private Frag_ChartSingle parent;

    /**
     * Initially called when Fragment is going to be created.
     * To initialize views
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_radix, container, false);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.radixImage);

        // Without a chart only the start screen is launched; the activity is not finished here,
        // and the empty root view is returned.
        if (Core.chart == null) {
            startActivity(new Intent(Core.CONTEXT, Start.class));
        } else {

            // Natal, Combine and Composit charts get no date changer, so its views and fields stay
            // null for them.
            switch (Core.CHART) {
                case Natal:
                case Combine:
                case Composit:
                    rootView.findViewById(R.id.dateChanger).setVisibility(View.GONE);
                    break;
                default:
                    day = (TextView) rootView.findViewById(R.id.day);
                    month = (TextView) rootView.findViewById(R.id.month);
                    year = (TextView) rootView.findViewById(R.id.year);

                    // The labels show the chart date from getChartDate, while the steps in onClick
                    // start from getChartDateUTC.
                    day.setText(String.valueOf(Core.chart.getChartDate().getDayOfMonth()));
                    month.setText(String.valueOf(Core.chart.getChartDate().getMonthOfYear()));
                    year.setText(String.valueOf(Core.chart.getChartDate().getYear()));

                    setTime = (ImageButton) rootView.findViewById(R.id.setTime);
                    setTime.setOnClickListener(this);
                    setDate = (ImageButton) rootView.findViewById(R.id.setDate);
                    setDate.setOnClickListener(this);

                    plusDay = (ImageButton) rootView.findViewById(R.id.changeDayNext);
                    plusDay.setOnClickListener(this);
                    minusDay = (ImageButton) rootView.findViewById(R.id.changeDayPrev);
                    minusDay.setOnClickListener(this);

                    plusMonth = (ImageButton) rootView.findViewById(R.id.changeMonthNext);
                    plusMonth.setOnClickListener(this);
                    minusMonth = (ImageButton) rootView.findViewById(R.id.changeMonthPrev);
                    minusMonth.setOnClickListener(this);

                    plusYear = (ImageButton) rootView.findViewById(R.id.changeYearNext);
                    plusYear.setOnClickListener(this);
                    minusYear = (ImageButton) rootView.findViewById(R.id.changeYearPrev);
                    minusYear.setOnClickListener(this);

                    dateTime = Core.chart.getChartDate();
                    // The calendar takes the chart date's zone and instant; the time picker later
                    // reads hour and minute from it.
                    calendar = dateTime.toCalendar(Locale.getDefault());
                    Log.d("Tab_Radix", "time onCreateView: " + calendar.toString());
                    parent = (Frag_ChartSingle) getParentFragment();
            }

            // The free version hides the changer after its listeners are already attached, so none
            // of them can be tapped.
            if (Core.VERSION == Constants.TYPE.FREE) {
                rootView.findViewById(R.id.dateChanger).setVisibility(View.GONE);
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The wheel is sized to the full screen width in pixels.
            AW_RadixImage radix = new AW_RadixImage(Core.CONTEXT, metrics.widthPixels);
            layout.addView(radix);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setTime:
                showTimePicker();
                break;
            case R.id.changeDayPrev:
                // Each step starts from the chart's current UTC date rather than from the last
                // dateTime, so repeated taps build on whatever the parent last calculated.
                dateTime = Core.chart.getChartDateUTC().minusDays(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.changeDayNext:
                dateTime = Core.chart.getChartDateUTC().plusDays(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.changeMonthPrev:
                dateTime = Core.chart.getChartDateUTC().minusMonths(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.changeMonthNext:
                // Joda month steps clamp to the month's last valid day, so 31 January plus one
                // month becomes the end of February.
                dateTime = Core.chart.getChartDateUTC().plusMonths(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.changeYearPrev:
                dateTime = Core.chart.getChartDateUTC().minusYears(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.changeYearNext:
                dateTime = Core.chart.getChartDateUTC().plusYears(1);
                parent.setDateTime(dateTime);
                parent.startCalculation();
                break;
            case R.id.setDate:
                showDatePicker();
                break;
            default:
                // Any other view resets dateTime to now in UTC without starting a calculation.
                dateTime = new DateTime(DateTimeZone.UTC);
                break;
        }
    }

    /**
     * Builds a DateTime in the calendar's zone, then expresses the same instant in UTC; only the
     * zone changes, not the instant.
     */
    private void setDateTime(Calendar calendar) {
        dateTime = new DateTime(calendar);
        dateTime = dateTime.withZone(DateTimeZone.UTC);
    }

    public void showDatePicker() {
        dialog = new Dialog(getActivity(), R.attr.txtDialog);
        dialog.setTitle(R.string.chooseDate);
        dialog.setContentView(R.layout.dialog_date_picker);

        // The picker starts from calendar, which the day, month and year steps do not update.
        DateTime date = new DateTime(calendar);

        final IXDatePicker ixDatePicker = (IXDatePicker) dialog.findViewById(R.id.ix_datepicker);
        ixDatePicker.updateDate(date);

        Button saveButton = (Button) dialog.findViewById(R.id.button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date replaces calendar, so a later time picker starts from this date.
                calendar = ixDatePicker.getDate().toCalendar(null);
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

        // calendar keeps its zone but takes the instant of the latest chosen date.
        calendar.setTimeInMillis(dateTime.getMillis());

        // API 23 added setHour and setMinute; older versions use the earlier current-hour and
        // current-minute setters.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        Button saveButton = (Button) dialog.findViewById(R.id.button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour;
                int minute;
                if (Build.VERSION.SDK_INT >= 23) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }

                // Only hour and minute change; the date and seconds stay as the calendar held
                // them.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                // Converted to UTC before it goes to the parent, matching the step buttons.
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
        // dialog is null until a picker has been opened; the catch covers destruction before that
        // happens.
        try {
            dialog.dismiss();
        } catch (NullPointerException e) {
        }
    }
}
