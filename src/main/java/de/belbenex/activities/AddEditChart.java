/*
 * Collects a person's names, chart type, birth date and time, birth and residence locations,
 * offset, house system, planet and aspect selection and a comment in a form, then builds a chart
 * record and writes it to storage. On creation the FillForm task loads either an existing chart
 * file (edit mode, chosen by the editMode and filename extras) or defaults for a new chart, and
 * only then fills the views, attaches most listeners and shows the form. Pickers and dialogs write
 * their results into shared fields such as birthCal, birthOffset, the two locations, chartType and
 * hSystem when they are dismissed. Saving runs insertNewChart, then checkStoragePermission, then
 * saveChart; the record is kept in a field so that the permission callback can save it later.
 * After saving, the shared chart list in Core is updated and Core is started to show the natal
 * chart.
 */
package de.belbenex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import de.belbenex.adapter.PlanetsAndAspects;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.dialogs.DialogLocationPicker;
import de.belbenex.dialogs.DialogOffsetCorrection;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AddEditChart extends AppCompatActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Position in AW.CHARTTYPE and in the charttypes label list; the chart type picker sets it
     * from the tapped row.
     */
    private int chartType;
    private String firstName;
    private String lastName;
    private Location birthCity;
    private Location residenceCity;
    /**
     * Birth moment as shown in the form, on the wall clock of the birth place; insertNewChart
     * subtracts birthOffset from it only in a local copy.
     */
    private DateTime birthCal;
    private DateTimeFormatter dtfDate = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());
    /**
     * 24-hour pattern, matching the time picker, which is switched to 24-hour view.
     */
    private DateTimeFormatter dtfTime = DateTimeFormat.forPattern("HH:mm");
    /**
     * Last hour and minute read from the time dialog, used only to rebuild birthCal.
     */
    private int hour;
    private int minute;
    private int year;
    private int month;
    private int day;
    /**
     * Milliseconds between wall-clock birth time and UTC. It is recomputed from the birth
     * location's time zone whenever the date, the time or the birth location is picked, and the
     * offset dialog can override it until the next such pick.
     */
    private int birthOffset;
    /**
     * Used both as an index into AW.HOUSES.values() and compared with getHouseID(), so the two are
     * taken to match.
     */
    private int hSystem;
    private boolean timeUnknown = false;
    private ScrollView formLayout;
    private Context context;
    /**
     * The date, time or chart type dialog that is open; each of these pickers replaces it.
     */
    private Dialog dialog;
    private EditText lastNameField;
    private EditText firstNameField;
    /**
     * Chart type labels built in onPostExecute; in the free version the list stops after three
     * entries.
     */
    private ArrayList<String> charttypes;
    private TextView txtChartType;
    private TextView cityOfBirthDetail;
    private TextView cityOfResidenceDetail;
    private TextView birthDate;
    private TextView birthTime;
    private TextView houseSystem;
    private TextView tvbirthOffset;
    private TextView comment;
    private Switch birthTimeUnknown;
    private Dialog offsetCorrection;
    /**
     * Planet and aspect selection read from the edited chart, or from preferences for a new one;
     * they only seed PlanetsAndAspects, and the record takes its values from that listener.
     */
    private int showPlanets;
    private int showAspects;
    private SharedPreferences sharedPrefs;
    /**
     * Created in onPostExecute, so it is null until FillForm has finished; onBackPressed checks
     * for that.
     */
    private PlanetsAndAspects listener;
    /**
     * Request code that onRequestPermissionsResult matches before saving.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Record built by insertNewChart and kept here so that saveChart can still write it after the
     * asynchronous permission callback.
     */
    private ContentValues chart;
    private ChartData chartData;
    private boolean editMode = false;
    /**
     * File the edited chart was read from; updateChartfile replaces it and saveChart finds the
     * matching list entry by this name.
     */
    private String oldFilename = "";
    private String chartComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language configuration is applied before setContentView, so the layout and the
        // strings read later use the chosen language.
        LanguageHelper lh = new LanguageHelper();
        Configuration config = lh.setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        if(getIntent().hasExtra("editMode")){
            editMode = getIntent().getBooleanExtra("editMode", false);

        }
        if(editMode && getIntent().hasExtra("filename")){
            oldFilename = getIntent().getStringExtra("filename");
        }
        // The theme must be set before setContentView; without a theme extra the white theme is
        // used.
        setTheme(getIntent().hasExtra("theme")?getIntent().getIntExtra("theme", R.style.Theme_Aw_blue):R.style.Theme_Aw_white);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_add_edit_chart);
        context = this;

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.tab_new_edit);
        formLayout = (ScrollView) findViewById(R.id.horoscopeForm);
        // The form stays hidden until FillForm has filled it and made it visible.
        formLayout.setVisibility(View.GONE);
        firstNameField = (EditText) findViewById(R.id.firstName);
        // Tapping anywhere in the wrapper moves focus to the field inside it, and the same applies
        // to the last name below.
        View firstNameContainer = findViewById(R.id.firstNameWrapper);
        firstNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstNameField.requestFocus();
            }
        });
        lastNameField = (EditText) findViewById(R.id.lastName);
        View lastNameContainer = findViewById(R.id.lastNameWrapper);
        lastNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastNameField.requestFocus();
            }
        });
        txtChartType = (TextView) findViewById(R.id.txtChartType);
        cityOfBirthDetail = (TextView) findViewById(R.id.cityOfBirthDetail);
        cityOfResidenceDetail = (TextView) findViewById(R.id.cityOfResidenceDetail);
        birthDate = (TextView) findViewById(R.id.setDateOfBirth);
        birthTime = (TextView) findViewById(R.id.setTimeOfBirth);
        tvbirthOffset = (TextView) findViewById(R.id.birthOffset);
        houseSystem = (TextView) findViewById(R.id.switchHouseSystem);
        comment = (TextView) findViewById(R.id.chartNotice);
        birthTimeUnknown = (Switch) findViewById(R.id.setTimeOfBirthUnknown);

        // Both each wrapper and the view inside it go to onClick, where the two ids share a case.
        View cityOfBirthContainer = findViewById(R.id.placeOfBirthWrapper);
        cityOfBirthContainer.setOnClickListener(this);
        View cityOfBirth = findViewById(R.id.placeOfBirth);
        cityOfBirth.setOnClickListener(this);
        View cityOfResidenceContainer = findViewById(R.id.placeOfResidenceWrapper);
        cityOfResidenceContainer.setOnClickListener(this);
        View cityOfResidence = findViewById(R.id.placeOfResidence);
        cityOfResidence.setOnClickListener(this);

        View buttonSave = findViewById(R.id.button_save);
        buttonSave.setOnClickListener(this);

        // The date, time, offset, chart type and editor action listeners are attached only in
        // onPostExecute, so they cannot fire before the fields they read are set.
        new FillForm().execute();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the theme preference is read again, and the shared colours and dialog
        // themes in Core that the dialogs and snackbars use are refreshed.
        context = this;
        setAstroWorxTheme(PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.KEYS.Theme.getKey(), (String) Constants.KEYS.Theme.getDefaultValue()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.placeOfBirth:
            case R.id.placeOfBirthWrapper:
                showLocationPicker(birthCity, AW.LocationType.BIRTH);
                break;
            case R.id.placeOfResidence:
            case R.id.placeOfResidenceWrapper:
                showLocationPicker(residenceCity, AW.LocationType.RESIDENCE);
                break;
            case R.id.setDateOfBirth:
                showDatePicker();
                break;
            case R.id.birthOffset:
                showOffsetCorrectionDialog();
                break;
            // The dialog does not block, so the switch is cleared right after it opens. If it was
            // on, its listener rewrites birthCal's time, and the picker's dismissal then
            // overwrites that with the chosen hour and minute.
            case R.id.setTimeOfBirth:
                showTimePicker();
                birthTimeUnknown.setChecked(false);
                break;
            case R.id.txtChartType:
                showChartTypePicker();
                break;
            case R.id.button_save:
                insertNewChart();
                break;
            default:
                break;
        }
    }

    /**
     * The picked location is applied when the dialog is dismissed, with updateOffset set so that
     * the offset is recalculated from the location's time zone. Focus then moves from birth to
     * residence, and from residence to the save button.
     */
    private void showLocationPicker(Location currentCity, AW.LocationType type){
        if(type == AW.LocationType.BIRTH) {
            cityOfBirthDetail.requestFocus();
            // Focus is moved without letting the soft keyboard open on the text field.
            cityOfBirthDetail.setShowSoftInputOnFocus(false);
        }
        final DialogLocationPicker locationPicker = new DialogLocationPicker(this, this, Core.DIALOG_THEME, currentCity);
        locationPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setLocation(locationPicker.getSelected(), type, true);
                if(type == AW.LocationType.BIRTH) {
                    cityOfResidenceDetail.requestFocus();
                    cityOfResidenceDetail.setShowSoftInputOnFocus(false);
                }else{
                    findViewById(R.id.button_save).requestFocus();
                }
            }
        });
        // New charts open the picker on its offline tab; in edit mode the dialog keeps its own
        // default tab.
        if(!editMode) {
            locationPicker.setSelectedTab(DialogLocationPicker.TAB_OFFLINE);
        }
        locationPicker.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.firstName:
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    lastNameField.requestFocus();
                    return true;
                }
            case R.id.lastName:
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(formLayout.getApplicationWindowToken(), 0);
                    showChartTypePicker();
                    return true;
                }
            default:
                return false;
        }
    }

    public void setLocation(Location city, AW.LocationType type, boolean updateOffset){
        // Display text is "ISO, city", then a second line with latitude and longitude, each
        // formatted with its appendix by CalcHelper.
        String city_str = city.getIso() + ", " + city.getCity() + "\n" +
                CalcHelper.getDegreeShortStrWithAppendix(city.getLatitude(), true) + ", " + CalcHelper.getDegreeShortStrWithAppendix(city.getLongitude(), false);
        if(type == AW.LocationType.BIRTH) {
            birthCity = city;
            // The birth offset is computed for the birth moment in birthCal and is written both to
            // the location and to birthOffset.
            if(updateOffset){
                birthCity.setOffsetDurationInMilis(Functions.getBirthOffsetValue(DateTimeZone.forID(birthCity.getTimezone()), birthCal));
                birthOffset = Functions.getBirthOffsetValue(DateTimeZone.forID(birthCity.getTimezone()), birthCal);
            }
            cityOfBirthDetail.setText(city_str);

            // In edit mode onPostExecute calls this with updateOffset false and then overwrites
            // this text with birthOffset.
            tvbirthOffset.setText(Functions.getOffsetStr(birthCity.getOffsetDurationInMilis()));
        }else if(type == AW.LocationType.RESIDENCE) {
            residenceCity = city;
            if(updateOffset){
                // The residence offset is taken for the present moment, not for the birth date.
                residenceCity.setOffsetDurationInMilis(Functions.getBirthOffsetValue(DateTimeZone.forID(residenceCity.getTimezone()), DateTime.now()));
            }
            cityOfResidenceDetail.setText(city_str);
        }
    }

    public void insertNewChart() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();

        // Only the last name is required; an empty first name is saved as it is.
        if (lastName.length() < 1) {
            showSnackbar(R.string.error_lastName);
            return;
        }

        if (birthCity == null || birthCity.getCity().length() == 0) {
            showSnackbar(R.string.error_birth_city);
            return;
        }
        // A missing residence is not an error on its own. Answering yes reuses the birth location
        // as the residence and runs insertNewChart again, which now passes this check. Because the
        // same Location object becomes the residence, its offset is set to the present one, and
        // the birth offset is written back to it further down.
        if (residenceCity == null || residenceCity.getCity().length() == 0) {
            new AlertDialog.Builder(this).setTitle(R.string.error)
                    .setMessage(R.string.error_residence_city)
                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLocation(birthCity, AW.LocationType.RESIDENCE, true);
                            try {
                                insertNewChart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .show();
            return;
        }

        // Keeps the location's offset in step with birthOffset, which the offset dialog or a later
        // pick may have changed after the location was set.
        this.birthCity.setOffsetDurationInMilis(birthOffset);
        // birthOffset is in milliseconds and is subtracted from the wall-clock birth time, so the
        // chart and every stored date and time field use UTC. For example, 10:15 with an offset of
        // 7200000 (two hours) becomes 08:15. The shifted value is kept in a local copy, so the
        // field keeps the wall-clock time if saving is repeated.
        DateTime birthCal = this.birthCal.minusMillis(birthOffset);
        // Built only to read Sun and AC for the record. The UTC date and time are used, with noon
        // when the time is unknown, and the house system is passed as its single Swiss character.
        SwissChart temp = new SwissChart(this, birthCal.getYear(), birthCal.getMonthOfYear(), birthCal.getDayOfMonth(),
                timeUnknown?12:birthCal.getHourOfDay(), timeUnknown?0:birthCal.getMinuteOfHour(), birthCity.getLatitude(), birthCity.getLongitude(), AW.HOUSES.values()[hSystem].getSwissChar());
        chart = new ContentValues();
        chart.put("charttype", chartType);
        // Free-text fields pass through Functions.cleanForAAF before they are stored.
        chart.put("firstName", Functions.cleanForAAF(firstName));
        chart.put("lastName", Functions.cleanForAAF(lastName));
        // The date fields come from the shifted UTC copy, so they can differ from the date shown.
        // For example, 00:30 on 5 May with an offset of 7200000 is stored as 22:30 on 4 May.
        chart.put("birthDay", birthCal.getDayOfMonth());
        chart.put("birthMonth", birthCal.getMonthOfYear());
        chart.put("birthYear", birthCal.getYear());
        // With an unknown birth time the stored time is always 12:00, and Sun and AC are
        // computed above for that same time.
        chart.put("birthHour", timeUnknown?12:birthCal.getHourOfDay());
        chart.put("birthMinute", timeUnknown?0:birthCal.getMinuteOfHour());
        chart.put("timeUnknown", timeUnknown);
        chart.put("birthCountry", birthCity.getIso());
        chart.put("birthRegion", Functions.cleanForAAF(birthCity.getRegion()));
        chart.put("birthCity", Functions.cleanForAAF(birthCity.getCity()));
        chart.put("birthTimezone", Functions.cleanForAAF(birthCity.getTimezone()));
        chart.put("birthCityID", birthCity.getCityID());
        chart.put("birthLat", birthCity.getLatitude());
        chart.put("birthLng", birthCity.getLongitude());
        // The offset is stored in milliseconds as it is, and FillForm reads it back into
        // birthOffset when the chart is edited.
        chart.put("birthOffset", birthOffset);

        chart.put("residenceCountry", residenceCity.getIso());
        chart.put("residenceRegion", Functions.cleanForAAF(residenceCity.getRegion()));
        chart.put("residenceCity", Functions.cleanForAAF(residenceCity.getCity()));
        chart.put("residenceCityID", residenceCity.getCityID());
        chart.put("residenceLat", residenceCity.getLatitude());
        chart.put("residenceLng", residenceCity.getLongitude());
        chart.put("residenceTimezone", residenceCity.getTimezone());

        chart.put("houseSystem", hSystem);

        // The selections come from the PlanetsAndAspects panel, so any changes made in it are what
        // gets saved.
        chart.put("showPlanets", listener.getShow_planets());
        chart.put("showAspects", listener.getShow_aspects());


        chart.put("Sun", temp.getSun());
        chart.put("AC", temp.getASC());
        // Any "#" in the comment is stored as "-", so "a#b" becomes "a-b".
        chart.put("comment", comment.getText().toString().replaceAll("#", "-"));
        // Every chart saved here is put in group 1.
        chart.put("chartgroup", 1);
        // The record is complete at this point; the write happens now, or later in
        // onRequestPermissionsResult.
        checkStoragePermission();
    }

    @Override
    public void onBackPressed() {
        if (listener != null && listener.isDialogIsActive()) {
            listener.savePlanetsAndAspects();
            listener.changeView();
            listener.setDialogIsActive(false);
        }else{
            // In edit mode Core reopens on the natal view. A new chart clears Core's current chart
            // first, so nothing half-made is shown. In both cases this activity is finished.
            if(editMode) {
                Intent i = new Intent(getApplicationContext(), Core.class);
                i.putExtra("showNatal", true);
                startActivity(i);
            }else {
                Core.chart = null;
                Core.CHART = Core.RADIX.None;
                startActivity(new Intent(getApplicationContext(), Core.class));
            }
            finish();
        }
    }

    /**
     * The picked date is read when the dialog is dismissed, so any way of closing it applies the
     * date shown in the picker.
     */
    private void showDatePicker() {
        dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.dialog_date_picker);
        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseDate);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        // The Calendar is taken from birthCal, so its time of day survives, and set(year, month,
        // day) below changes only the date. DatePicker and Calendar both count months from zero,
        // so no conversion is needed.
        final Calendar calendar = birthCal.toGregorianCalendar();
        datePicker.setMinDate(Constants.MIN_DATE);
        datePicker.setMaxDate(Constants.MAX_DATE);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                birthCal = new DateTime(calendar);
                // The offset is recomputed only when the birth location has a time zone that is
                // neither empty nor "UTC"; otherwise the previous birthOffset stays.
                if(birthCity!= null && !birthCity.getTimezone().equalsIgnoreCase("") && !birthCity.getTimezone().equalsIgnoreCase("UTC")){
                    birthOffset = Functions.getBirthOffsetValue(DateTimeZone.forID(birthCity.getTimezone()), birthCal.toDateTime(DateTimeZone.UTC));
                    tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
                }
                birthDate.setText(dtfDate.print(birthCal));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The time is read on dismissal, as in the date dialog. Below API 23 the older getter and
     * setter pair is used, and from Marshmallow on the newer one.
     */
    private void showTimePicker() {
        dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.dialog_time_picker);
        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.time);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.birthTimePicker);
        timePicker.setIs24HourView(true);
        Calendar calendar = birthCal.toGregorianCalendar();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                } else {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                }

                // Seconds and milliseconds are zeroed, so the stored minute is exact.
                birthCal = birthCal.withTime(hour, minute, 0, 0);
                // The same condition as in the date dialog decides whether birthOffset follows the
                // new time.
                if(birthCity != null && !birthCity.getTimezone().equalsIgnoreCase("") && !birthCity.getTimezone().equalsIgnoreCase("UTC")){
                    Log.d("AddEditChart", "birthCityTimezone: " + birthCity.getTimezone());
                    Log.d("AddEditChart", "Timezone: " + TimeZone.getTimeZone(birthCity.getTimezone()));
                    Log.d("AddEditChart", "DateTimeZone: " + DateTimeZone.forID(birthCity.getTimezone()));
                    birthOffset = Functions.getBirthOffsetValue(DateTimeZone.forID(birthCity.getTimezone()), birthCal);
                    tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
                }

                birthTime.setText(dtfTime.print(birthCal));
                dialog.dismiss();
                // Focus returns to the time field after the dialog closes.
                birthTime.requestFocus();
            }
        });
        dialog.show();
    }

    /**
     * The row position becomes chartType directly, which matches AW.CHARTTYPE order because
     * charttypes is built in that order.
     */
    private void showChartTypePicker(){
        dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_list);
        TextView toolbarTitle = (TextView) dialog.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.chartType));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.util_row, charttypes);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chartType = position;
                txtChartType.setText(charttypes.get(position));
                // Positions above 1 (the third type onwards) show a short notice.
                if(position > 1){
                    Toast.makeText(context, R.string.texts_only_male_female, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The offset typed here replaces the computed one, but a later date, time or birth location
     * pick recomputes it.
     */
    private void showOffsetCorrectionDialog(){
        offsetCorrection = new DialogOffsetCorrection(context, Core.DIALOG_THEME, birthOffset);
        offsetCorrection.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                birthOffset = ((DialogOffsetCorrection)dialog).getOffset();
                tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
            }
        });
        offsetCorrection.show();
    }
    /**
     * Below API 23 the permission is granted at install, so the chart is saved at once. Otherwise
     * a missing permission is requested, and saving continues in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            saveChart();
        }else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            } else {
                saveChart();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("AddEditChart", "onRequestPermissionsResult requestCode: " + requestCode);
        // Only one permission is requested, so only the first result is checked. A denial shows a
        // notice, and the chart stays unsaved with the form still open.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == REQUEST_WRITE_STORAGE) {
            saveChart();
        } else {
            if(requestCode == REQUEST_WRITE_STORAGE) {
                Toast.makeText(this, R.string.noStoragePermission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Permission is checked again before writing; if it is missing, it is requested again and
     * nothing is saved yet.
     */
    private void saveChart() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // In edit mode the old file is updated, and the cached list entry for it is replaced
            // by a fresh one.
            if(editMode){
                Functions.updateChartfile(context, chart, oldFilename);
                if(Core.allItemChartList != null) {
                    // The loop ends right after removing, because continuing a for-each over a
                    // list it has just changed would fail on the next step.
                    for (ItemChartList item : Core.allItemChartList) {
                        if(item.getType() == 1){
                            if(((ItemDefaultChartList)item).getChartData().getFilename().equals(oldFilename)){
                                Core.allItemChartList.remove(item);
                                break;
                            }
                        }
                    }
                    addItemToChartlist(chart);
                }
            }else {
                Functions.saveChartfile(context, chart);
                if (Core.allItemChartList != null) {
                    addItemToChartlist(chart);
                }
            }

            // Core's current chart is set to the saved record before Core starts, together with
            // the natal display extra.
            Core.CHART = Core.RADIX.Natal;
            Core.chart = new ChartNatal(this.context, chart);

            Intent i = new Intent(getApplicationContext(), Core.class);
            i.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_NATAL);
            startActivity(i);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    private void addItemToChartlist(ContentValues chart){
        // Unless the show_native preference is on, the item is converted with castToTransitItem
        // before it is added.
        ItemDefaultChartList defItem = new ItemDefaultChartList(new ChartData(getBaseContext(), chart), getBaseContext());
        if(!sharedPrefs.getBoolean("show_native", false)) {
            defItem.castToTransitItem();
        }
        Core.allItemChartList.add(defItem);
        // The headlines are set anew, one per first letter as the list builds them, so a new
        // letter gets its own and an edited chart leaves no empty one behind.
        Core.allItemChartList.removeIf(item -> item.getType() == 0);
        Collections.sort(Core.allItemChartList);
        ArrayList<ItemChartList> headlines = new ArrayList<>();
        String group = "";
        // Letters are compared ignoring case. For example, "Anna", "anton" and "Bert" give the
        // headlines "A" and "B". A name that is empty keeps the previous group and adds no
        // headline.
        for (ItemChartList item : Core.allItemChartList) {
            String letter = item.getName().length() > 0 ? item.getName().substring(0, 1) : group;
            if (!letter.equalsIgnoreCase(group)) {
                headlines.add(new ItemHeadline(letter.toUpperCase()));
                group = letter;
            }
        }
        Core.allItemChartList.addAll(headlines);
        // Sorted again so that the new headlines take their places, following the ordering
        // ItemChartList defines.
        Collections.sort(Core.allItemChartList);
    }
    /**
     * Uses the Core colours that setAstroWorxTheme sets, and lets long messages wrap up to five
     * lines.
     */
    private void showSnackbar(int msg){
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Core.BACKGROUND);
        textView.setMaxLines(5);
        snackbar.setActionTextColor(Core.BACKGROUND);
        snackbarView.setBackgroundColor(Core.SUBLINE);
        snackbar.show();
    }


    /**
     * doInBackground sets the activity's fields away from the main thread, and onPostExecute, on
     * the main thread, puts them into the views. The date and time strings are formatted in the
     * background for that step.
     */
    private class FillForm extends AsyncTask<Void, Void, Boolean> {
        private String date;
        private String time;

        @Override
        protected Boolean doInBackground(Void... voids) {
            if(editMode){
                if(oldFilename != null){
                    // In edit mode the chart is read from the file named in the intent.
                    AAF_Validator validator = new AAF_Validator(context);
                    chartData = validator.getChartDataFromFile(oldFilename);
                }
                // The ordinal is used later as an index into charttypes.
                chartType = chartData.getCharttype().ordinal();
                firstName = chartData.getForename();
                lastName = chartData.getLastname();
                birthOffset = chartData.getBirthOffset();
                birthCal = chartData.getChartDate();
                timeUnknown = chartData.isBirthTimeUnknown();
                hSystem = chartData.getHouseSystem().getHouseID();
                showPlanets = chartData.getShowPlanets();
                showAspects = chartData.getShowAspects();
                birthCity = chartData.getBirthLocation();
                residenceCity = chartData.getResidenceLocation();
                // A missing location becomes an empty one, so later code can call its getters, and
                // insertNewChart then treats its empty city as unset.
                if(residenceCity == null){
                    residenceCity = new Location(0, "", "", 0, 0, "");
                }
                if(birthCity == null){
                    birthCity = new Location(0, "", "", 0, 0, "");
                }
                chartComment = chartData.getComment();
            }else {
                // A new chart defaults to forty years before now. The UTC instant is shifted by
                // the device zone's offset, so the time shown matches the device's local clock.
                // For example, at 14:00 UTC with a two-hour device offset, the form shows 16:00.
                birthCal = new DateTime(DateTimeZone.UTC);
                birthCal = birthCal.minusYears(40);
                birthCal = birthCal.plusMillis(DateTimeZone.getDefault().getOffset(birthCal));
                chartType = 0;
                firstName = "";
                lastName = "";
                birthOffset = 0;
                timeUnknown = false;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // New charts take their house system and planet and aspect selection from
                // preferences, falling back to Placidus and the factory selection, as Core does.
                hSystem = prefs.getInt(Constants.KEYS.Housesystem.getKey(), 0);
                showPlanets = prefs.getInt(Constants.KEYS.Planets.getKey(), AW.getFactoryPlanets());
                showAspects = prefs.getInt(Constants.KEYS.Aspects.getKey(), AW.getFactoryAspects());
                birthCity = new Location(0, "", "", 0, 0, "");
                residenceCity = new Location(0, "", "", 0, 0, "");
                // Both locations start with the preferred country's ISO code and name and with an
                // empty city.
                String countryISO = prefs.getString(Constants.KEYS.Country.getKey(), Constants.KEYS.Country.getDefaultValue().toString());
                String countryName = DataBase.getCountryNameFromDB(context, countryISO);
                birthCity.setIsoAndCountry(countryISO, countryName);
                residenceCity.setIsoAndCountry(countryISO, countryName);
                chartComment = "";

            }
            date = dtfDate.print(birthCal);
            time = dtfTime.print(birthCal);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // In the free version the loop breaks after adding index 2, so it holds three
                // entries: i is 0, 1 and 2, and the break happens at 2.
                charttypes = new ArrayList<>();
                for(int i = 0; i < AW.CHARTTYPE.values().length; i++){
                    charttypes.add(getString(AW.CHARTTYPE.values()[i].getName()));
                    if(Constants.VERSION == Constants.TYPE.FREE && i > 1){
                        break;
                    }
                }
                txtChartType.setText(charttypes.get(chartType));
                txtChartType.setOnClickListener(AddEditChart.this);
                // The fields are cleared before the loaded names are set.
                firstNameField.getText().clear();
                firstNameField.setText(firstName);
                firstNameField.setOnEditorActionListener(AddEditChart.this);
                lastNameField.getText().clear();
                lastNameField.setText(lastName);
                lastNameField.setOnEditorActionListener(AddEditChart.this);
                birthDate.setText(date);
                birthDate.setOnClickListener(AddEditChart.this);
                if (timeUnknown) {
                    birthTime.setText("*");
                } else {
                    birthTime.setText(time);
                }
                birthTime.setOnClickListener(AddEditChart.this);
                birthTimeUnknown.setChecked(timeUnknown);
                // The listener is attached after setChecked above, so setting the initial state
                // does not trigger it.
                birthTimeUnknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            birthTime.setText("*");
                            birthTime.setOnClickListener(null);
                        } else {
                            // Turning the switch off gives birthCal the current hour and minute
                            // and moves it to the UTC zone.
                            birthCal = birthCal.withTime(DateTime.now().getHourOfDay(), DateTime.now().getMinuteOfHour(), 0, 0);
                            birthCal = birthCal.toDateTime(DateTimeZone.UTC);
                            birthTime.setText(dtfTime.print(birthCal));
                            birthTime.setOnClickListener(AddEditChart.this);
                        }
                        // The panel is told about the change, and its default planets are set
                        // again for the new state.
                        listener.setTimeUnkown(isChecked);
                        listener.setDefaultPlanets();
                        timeUnknown = isChecked;
                    }
                });

                // Only edit mode has locations to show; a new chart leaves both texts empty until
                // a location is picked.
                if(editMode){
                    setLocation(birthCity, AW.LocationType.BIRTH, false);
                    setLocation(residenceCity, AW.LocationType.RESIDENCE, false);
                }
                tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
                tvbirthOffset.setOnClickListener(AddEditChart.this);

                // The house picker is built once with the current system, and its result changes
                // hSystem and the label only when a different system was chosen.
                final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(context, Core.DIALOG_THEME, AW.HOUSES.values()[hSystem]);
                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (hSystem != picker.getSelected().getHouseID()) {
                            hSystem = picker.getSelected().getHouseID();
                            houseSystem.setText(context.getString(picker.getSelected().getStrResID()));
                        }
                    }
                });
                houseSystem.setText(context.getString(AW.HOUSES.values()[hSystem].getStrResID()));
                houseSystem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.show();
                    }
                });
                // The panel receives the preference defaults as well as the chart's own selections
                // and the time-unknown state.
                listener = new PlanetsAndAspects(AddEditChart.this, (TextView) findViewById(R.id.icon_x_planets), (TextView) findViewById(R.id.txtPlanets),
                        (TextView) findViewById(R.id.icon_x_aspects), (TextView) findViewById(R.id.txtAspects),
                        (LinearLayout) findViewById(R.id.dialogs), findViewById(R.id.horoscopeForm),
                        sharedPrefs.getInt(Constants.KEYS.Planets.getKey(), AW.getFactoryPlanets()), sharedPrefs.getInt(Constants.KEYS.Aspects.getKey(), AW.getFactoryAspects()), showPlanets, showAspects, timeUnknown);
                findViewById(R.id.set_aspects).setOnClickListener(listener);
                findViewById(R.id.set_planets).setOnClickListener(listener);
                listener.setDefaultAspects();
                listener.setDefaultPlanets();
                // The free version hides the planet and aspect buttons and the chart notice.
                if(Constants.VERSION == Constants.TYPE.FREE){
                    findViewById(R.id.set_aspects).setVisibility(View.GONE);
                    findViewById(R.id.set_planets).setVisibility(View.GONE);
                }
                comment.setText(chartComment);
                if(Constants.VERSION == Constants.TYPE.FREE){
                    findViewById(R.id.set_chart_notice).setVisibility(View.GONE);
                }

                // The form is shown only after every field and listener is in place.
                formLayout.setVisibility(View.VISIBLE);
            } else {
                // The failure branch offers to return to Core through a snackbar action.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_restart, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.button_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), Core.class));
                        finish();
                    }
                });
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                textView.setTextColor(Core.BACKGROUND);
                snackbar.setActionTextColor(Core.BACKGROUND);
                snackbarView.setBackgroundColor(Core.SUBLINE);
                snackbar.show();
            }
        }
    }

    /**
     * Names are compared ignoring case. An unknown name leaves the previous theme and Core values
     * in place, but the colours below are still reloaded from the current theme.
     */
    private void setAstroWorxTheme(String themeName) {
        if (themeName.equalsIgnoreCase("blue")) {
            setTheme(R.style.Theme_Aw_blue);
            AW.setColors(getApplicationContext(), "colors_aw_blue.astroworx");
            Core.APP_THEME = R.style.Theme_Aw_blue;
            Core.DIALOG_THEME = android.R.style.Theme_Holo_NoActionBar;
            Core.DIALOG_THEME_MATERIAL = android.R.style.Theme_Material_NoActionBar_Fullscreen;
            Core.ACTIVE_BACK_COLOR = R.color.aw_blue_dark_blue;
            Core.ACTIVE_TEXT_COLOR = R.color.aw_blue_darkest_blue;
            Core.INACTIVE_BACK_COLOR = R.color.aw_blue_darker_blue;
            Core.INACTIVE_TEXT_COLOR = R.color.aw_blue_dark_blue;

        } else if (themeName.equalsIgnoreCase("white")) {
            setTheme(R.style.Theme_Aw_white);
            AW.setColors(getApplicationContext(), "colors_aw_white.astroworx");
            Core.APP_THEME = R.style.Theme_Aw_white;
            Core.DIALOG_THEME = android.R.style.Theme_Holo_Light_NoActionBar;
            Core.DIALOG_THEME_MATERIAL = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
            Core.ACTIVE_BACK_COLOR = R.color.aw_white_lighter_green;
            Core.INACTIVE_BACK_COLOR = R.color.aw_white_lightest_green;
            Core.ACTIVE_TEXT_COLOR = R.color.aw_white_dark_green;
            Core.INACTIVE_TEXT_COLOR = R.color.aw_white_light_green;

        } else if (themeName.equalsIgnoreCase("galiastro")) {
            setTheme(R.style.Theme_Galiastro);
            AW.setColors(getApplicationContext(), "colors_galiastro.astroworx");
            Core.APP_THEME = R.style.Theme_Galiastro;
            Core.DIALOG_THEME = android.R.style.Theme_Holo_Light_NoActionBar;
            Core.DIALOG_THEME_MATERIAL = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
            Core.ACTIVE_BACK_COLOR = R.color.grey_light_galiastro;
            Core.INACTIVE_BACK_COLOR = R.color.grey_dark_galiastro;
            Core.ACTIVE_TEXT_COLOR = R.color.aw_black;
            Core.INACTIVE_TEXT_COLOR = R.color.aw_white;

        }
        // Load Colors from Theme
        TypedArray ta = getResources().obtainTypedArray(R.array.colors);
        int colors[] = new int[ta.length()];
        int n = colors.length;

        for (int i = 0; i < n; i++) {
            // Entries that are attribute references are resolved against the current theme, so
            // setTheme above must run first. Plain entries are read as colours, with 0 as the
            // fallback.
            if (ta.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE) {
                TypedValue tvc = new TypedValue();
                getTheme().resolveAttribute(ta.peekValue(i).data, tvc, true);
                colors[i] = tvc.data;
            } else {
                colors[i] = ta.getColor(i, 0);
            }
        }
        ta.recycle();

        // The order of R.array.colors is fixed here, and it must hold at least seventeen entries.
        Core.BLACK = colors[0];
        Core.WHITE = colors[1];
        Core.RED = colors[2];
        Core.BLUE = colors[3];
        Core.GREEN = colors[4];
        Core.YELLOW = colors[5];
        Core.PETROL = colors[6];
        Core.ORANGE = colors[7];
        Core.GREEN_LIGHT = colors[8];
        Core.TEXT = colors[9];
        Core.LINES = colors[10];
        Core.BACK_DEGREES = colors[11];
        Core.BACK_SIGNS = colors[12];
        Core.BACKGROUND = colors[13];
        Core.HEADLINE = colors[14];
        Core.SUBLINE = colors[15];
        Core.UNSET_BACK = colors[16];
        // The text colour for unset items takes the theme's white.
        Core.UNSET_TEXT = Core.WHITE;
    }
}
