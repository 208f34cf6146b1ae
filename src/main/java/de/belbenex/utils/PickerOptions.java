/*
 * A compound view with buttons that step a Joda DateTime by one day, month or year, plus dialogs
 * for picking a date, a year alone or a time. Every change is reported through Callback. Call init
 * after construction: it stores the value and callback, inflates the layout into this view and
 * attaches onClick to eight buttons. Step buttons replace dateTime at once. Each dialog copies the
 * value into calendar, lets the user edit it, and on dismissal rebuilds dateTime in UTC through
 * setDateTime before reporting it.
 */
package de.belbenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Util View Classto show Time and Date Pickers
 */
public class PickerOptions extends LinearLayout implements View.OnClickListener {
    /**
     * Working copy edited by the dialogs; it is rebuilt from the passed DateTime each time a
     * dialog opens, so earlier dialog edits do not leak into the next one.
     */
    private Calendar calendar;
    /**
     * Current value that onClick steps and the dialogs overwrite; it stays null until init runs.
     */
    private DateTime dateTime;
    private ImageButton setTime, setDate, minusDay, plusDay, minusMonth, plusMonth, minusYear, plusYear;
    /**
     * Kept for the layout inflater and as the parent Context of every dialog.
     */
    private Context context;
    private TextView day, month, year;
    /**
     * Set by init and called without a null check by onClick and by every dismiss listener, so
     * init must run before any button is pressed.
     */
    public Callback callback;

    /**
     * Callback Interface
     */
    public interface Callback {
        /**
         * Receives the new value after each step button, after a dialog button is pressed, and
         * again when that dialog is dismissed.
         */
        public void changeDateTime(final DateTime dateTime);
    }

    /**
     * public Constructor
     *
     * @param context Context
     */
    public PickerOptions(final Context context) {
        // None of the constructors inflate anything; the view stays empty until init is called.
        super(context);
        this.context = context;
    }

    /**
     * public Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public PickerOptions(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * public Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public PickerOptions(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Set the DateTime and Callback and inflate the View
     */
    public void init(final DateTime dateTime, final Callback callback) {
        this.callback = callback;
        this.dateTime = dateTime;
        // toGregorianCalendar keeps the DateTime's own time zone, so calendar fields match what
        // the user sees.
        this.calendar = dateTime.toGregorianCalendar();

        final LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below search them.
        li.inflate(R.layout.util_picker_options, this, true);

        this.day = (TextView) this.findViewById(R.id.day);
        this.month = (TextView) this.findViewById(R.id.month);
        this.year = (TextView) this.findViewById(R.id.year);


        // setTime and setDate open dialogs; the other six buttons step the date in onClick.
        this.setTime = (ImageButton) this.findViewById(R.id.setTime);
        this.setTime.setOnClickListener(this);

        this.setDate = (ImageButton) this.findViewById(R.id.setDate);
        this.setDate.setOnClickListener(this);

        this.plusDay = (ImageButton) this.findViewById(R.id.changeDayNext);
        this.plusDay.setOnClickListener(this);

        this.minusDay = (ImageButton) this.findViewById(R.id.changeDayPrev);
        this.minusDay.setOnClickListener(this);

        this.plusMonth = (ImageButton) this.findViewById(R.id.changeMonthNext);
        this.plusMonth.setOnClickListener(this);

        this.minusMonth = (ImageButton) this.findViewById(R.id.changeMonthPrev);
        this.minusMonth.setOnClickListener(this);

        this.plusYear = (ImageButton) this.findViewById(R.id.changeYearNext);
        this.plusYear.setOnClickListener(this);

        this.minusYear = (ImageButton) this.findViewById(R.id.changeYearPrev);
        this.minusYear.setOnClickListener(this);
    }

    /**
     * Show DatePicker
     */
    public void showDatePicker(final DateTime dateTime) {
        // Fills the labels from the parameter, not from the stored field; getMonthOfYear is
        // 1-based, so March shows 3.
        this.findViewById(R.id.dateChanger).setVisibility(View.VISIBLE);
        this.day.setText(String.valueOf(dateTime.getDayOfMonth()));
        this.month.setText(String.valueOf(dateTime.getMonthOfYear()));
        this.year.setText(String.valueOf(dateTime.getYear()));

        // In the FREE version the date changer is hidden again right after being shown, so it
        // never appears.
        if (Constants.VERSION == Constants.TYPE.FREE)
            this.findViewById(R.id.dateChanger).setVisibility(View.GONE);
    }

    /**
     * Show YearPicker
     */
    public void showYearPicker(final DateTime dateTime) {
        this.findViewById(R.id.dateChanger).setVisibility(View.VISIBLE);

        // Gives the year row a layout weight of 11 and right alignment, and hides the time button
        // and the day and month rows, so only year stepping and the date button remain.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 11);
        final LinearLayout changeYear = this.findViewById(R.id.changeYear);
        changeYear.setLayoutParams(params);
        changeYear.setHorizontalGravity(Gravity.RIGHT);
        this.findViewById(R.id.setTime).setVisibility(View.GONE);
        this.findViewById(R.id.changeDay).setVisibility(View.GONE);
        this.findViewById(R.id.changeMonth).setVisibility(View.GONE);

        this.year = (TextView) this.findViewById(R.id.year);
        this.year.setText(String.valueOf(dateTime.getYear()));

        // These are the same views init found, so the click listeners set there still apply.
        this.plusYear = (ImageButton) this.findViewById(R.id.changeYearNext);
        this.minusYear = (ImageButton) this.findViewById(R.id.changeYearPrev);

        if (Constants.VERSION == Constants.TYPE.FREE)
            this.findViewById(R.id.dateChanger).setVisibility(View.GONE);
    }

    /**
     * Handle OnClick Events
     *
     * @param view View
     */
    @Override
    public void onClick(final View view) {
        // Joda arithmetic clamps the day of month, so Jan 31 plus one month gives Feb 28 or 29,
        // and Feb 29 minus one year gives Feb 28.
        switch (view.getId()) {
            case R.id.changeDayPrev:
                this.dateTime = this.dateTime.minusDays(1);
                break;
            case R.id.changeDayNext:
                this.dateTime = this.dateTime.plusDays(1);
                break;
            case R.id.changeMonthPrev:
                this.dateTime = this.dateTime.minusMonths(1);
                break;
            case R.id.changeMonthNext:
                this.dateTime = this.dateTime.plusMonths(1);
                break;
            case R.id.changeYearPrev:
                this.dateTime = this.dateTime.minusYears(1);
                break;
            case R.id.changeYearNext:
                this.dateTime = this.dateTime.plusYears(1);
                break;
            // The dialogs open without blocking, so the callback at the end of this method first
            // reports the unchanged value, and the dismiss listener later reports the picked one.
            case R.id.setTime:
                this.showTimePickerDialog(this.dateTime);
                break;
            case R.id.setDate:
                // Solar charts only let the user choose a year.
                if (Core.CHART == Core.RADIX.Solar) {
                    this.showYearPickerDialog(this.dateTime);
                } else {
                    this.showDatePickerDialog(this.dateTime);
                }
                break;
            default:
                // Any other clicked view resets the value to the current instant in UTC.
                this.dateTime = new DateTime(DateTimeZone.UTC);
        }
        // Every branch reaches this call, including the dialog branches.
        this.callback.changeDateTime(this.dateTime);
    }

    /**
     * Show DatePickerDialog
     *
     * @param dateTime Joda DateTime
     */
    public void showDatePickerDialog(final DateTime dateTime) {
        this.calendar = dateTime.toGregorianCalendar();
        final Dialog datePickerDialog = new Dialog(this.context, Core.DIALOG_THEME);
        datePickerDialog.setContentView(R.layout.dialog_date_picker);

        final TextView toolbarTitle = (TextView) datePickerDialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseDate);

        final DatePicker datePicker = (DatePicker) datePickerDialog.findViewById(R.id.datePicker);
        // The date picker is restricted to the MIN_DATE to MAX_DATE range.
        datePicker.setMinDate(Constants.MIN_DATE);
        datePicker.setMaxDate(Constants.MAX_DATE);

        // Calendar.MONTH and DatePicker both count months from zero, so no conversion is needed;
        // March is 2 in both.
        datePicker.updateDate(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));


        // The dismiss listener runs however the dialog closes, including back or an outside tap,
        // so closing always applies the picker's values.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PickerOptions.this.calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                PickerOptions.this.calendar.set(Calendar.MONTH, datePicker.getMonth());
                PickerOptions.this.calendar.set(Calendar.YEAR, datePicker.getYear());
                // Rebuilds dateTime from calendar in UTC; the time of day is kept from the value
                // passed in.
                setDateTime(PickerOptions.this.calendar);
                PickerOptions.this.callback.changeDateTime(PickerOptions.this.dateTime);
                dialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Show YearPickerDialog
     *
     * @param dateTime Joda DateTime
     */
    public void showYearPickerDialog(final DateTime dateTime) {
        // toCalendar(Locale) also keeps the DateTime's zone, just like toGregorianCalendar in the
        // other dialogs.
        this.calendar = dateTime.toCalendar(Locale.getDefault());
        final Dialog datePickerDialog = new Dialog(this.context, Core.DIALOG_THEME);
        datePickerDialog.setContentView(R.layout.dialog_date_picker);

        final TextView toolbarTitle = datePickerDialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseYear);

        // Reuses the date dialog layout but swaps its DatePicker for the NumberPicker.
        datePickerDialog.findViewById(R.id.datePicker).setVisibility(View.GONE);
        final NumberPicker yearPicker = datePickerDialog.findViewById(R.id.yearPicker);
        yearPicker.setVisibility(View.VISIBLE);
        yearPicker.setMinValue(Constants.MIN_YEAR);
        // The year is bounded by MIN_YEAR and MAX_YEAR, not by the full date limits used in the
        // date dialog.
        yearPicker.setMaxValue(Constants.MAX_YEAR);
        yearPicker.setValue(this.calendar.get(Calendar.YEAR));

        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PickerOptions.this.calendar.set(Calendar.DAY_OF_MONTH, PickerOptions.this.calendar.get(Calendar.DAY_OF_MONTH));
                PickerOptions.this.calendar.set(Calendar.MONTH, PickerOptions.this.calendar.get(Calendar.MONTH));
                // Only the year changes. A lenient Calendar rolls invalid dates forward, so Feb
                // 29, 2020 with year 2021 becomes Mar 1, 2021.
                PickerOptions.this.calendar.set(Calendar.YEAR, yearPicker.getValue());
                setDateTime(PickerOptions.this.calendar);
                PickerOptions.this.callback.changeDateTime(PickerOptions.this.dateTime);
                dialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Show TimePickerDialog

     */
    public void showTimePickerDialog(final DateTime dateTime) {
        this.calendar = dateTime.toGregorianCalendar();
        final Dialog timePickerDialog = new Dialog(this.context, Core.DIALOG_THEME);
        timePickerDialog.setContentView(R.layout.dialog_time_picker);

        final TextView toolbarTitle = (TextView) timePickerDialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseTime);

        final TimePicker timePicker = (TimePicker) timePickerDialog.findViewById(R.id.birthTimePicker);
        timePicker.setIs24HourView(true);
        // API 23 added setHour and setMinute; older devices use the setCurrentHour and
        // setCurrentMinute pair instead.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(this.calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(this.calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(this.calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(this.calendar.get(Calendar.MINUTE));
        }


        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final int hour, minute;
                if (Build.VERSION.SDK_INT >= 23) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                // Only hour and minute are replaced; the date, seconds and milliseconds stay as
                // they were in calendar.
                PickerOptions.this.calendar.set(Calendar.HOUR_OF_DAY, hour);
                PickerOptions.this.calendar.set(Calendar.MINUTE, minute);
                setDateTime(PickerOptions.this.calendar);
                PickerOptions.this.callback.changeDateTime(PickerOptions.this.dateTime);
                dialog.dismiss();
            }
        });
        timePickerDialog.show();
    }

    /**
     * Set Date & Time
     *
     * @param calendar Calendar
     */
    private void setDateTime(final Calendar calendar) {
        // new DateTime(calendar) takes the calendar's instant and zone; withZone keeps that
        // instant and changes only the zone, so 14:00 at UTC+2 becomes 12:00 UTC.
        this.dateTime = new DateTime(calendar);
        this.dateTime = dateTime.withZone(DateTimeZone.UTC);
    }
}
