/*
 * Imports birth charts from AAF text passed in the "aaf_input" extra, lets the user pick which
 * records to keep, and saves them to the chart database and to JSON files. The text is cut into
 * records at each "#A93:" marker, and each record is split at "#B93:" into a name/date row and a
 * coordinates/offset row. Each record runs its own ProgressTask, which asks the GeoNames timezone
 * service about the record's coordinates in the background. Back on the main thread, the task
 * builds a ContentValues row and appends it to both importedChartList and the adapter. The import
 * buttons then pass rows to importChart, which stores them and returns to Start. The fields
 * chartValues, utcDate and chartData are scratch state that each task's onPostExecute overwrites.
 */
package de.belbenex.astroworx;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartData;
import de.belbenex.utils.Location;
import de.belbenex.utils.RandomStringGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class AAF_Import extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private LinearLayout buttons;
    /**
     * Holds the same rows in the same order as the adapter, because onItemClick uses the list
     * position as an index here; each row carries the flags "isChecked" and "locationFound".
     */
    private ArrayList<ContentValues> importedChartList;
    private ContentValues chartValues;
    private ListView chartList;
    private ProgressBar progressBar;
    private ChartListImportAdapter adapter;
    private DateTime utcDate;
    private SharedPreferences sharedPrefs;
    private ChartData chartData;
    private boolean locationError = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaf_import);
        importedChartList = new ArrayList<>();

        adapter = new ChartListImportAdapter(this, R.layout.util_list_item_horoscope, new ArrayList<>());
        chartList = (ListView) findViewById(R.id.aaf_import_list);
        chartList.setAdapter(adapter);
        chartList.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.import_progress);
        buttons = (LinearLayout) findViewById(R.id.import_buttons);
        findViewById(R.id.button_import_all).setOnClickListener(this);
        findViewById(R.id.button_import_selected).setOnClickListener(this);
        context = this;


        // The default preferences supply the house system and the show-planets and show-aspects
        // settings copied into every imported chart.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String content = null;

        // On a first launch the text comes from the intent extras; after recreation it comes from
        // the saved state, where onSaveInstanceState put the same extra.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                content = null;
            } else {
                content = extras.getString("aaf_input");
            }
        } else {
            content = (String) savedInstanceState.getSerializable("aaf_input");
        }

        // Both markers must be present, or nothing is parsed and only a wrong-format toast is
        // shown; a null content takes the same path.
        if (content != null && content.contains("#A93:") &&
                content.contains("#B93:")) {
            if (isConnected()) {
                importAafFromInput(content);
            } else {
                // With no connection, no lookups start; the list, progress bar and buttons are
                // hidden and only the no-connection view is shown.
                progressBar.setVisibility(View.GONE);
                chartList.setVisibility(View.GONE);
                buttons.setVisibility(View.GONE);
                findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(context, R.string.wrong_file_format, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile, so any other active network
     * type counts as offline, as does a missing connectivity service.
     */
    private boolean isConnected() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
            return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        return false;
    }


    public void importAafFromInput(String aafInput) {
        // Text before the first "#A93:" marker becomes the first piece; when the input starts with
        // the marker that piece is empty and the length check skips it.
        String aafRows[] = aafInput.split("\\#A93:");
        for (String aafRow : aafRows) {
            if (aafRow.length() > 0) {
                // The -1 limit keeps trailing empty strings, so rows[1] is whatever follows
                // "#B93:" inside this record, even if it is empty.
                String rows[] = aafRow.split("\\#B93:", -1);
                // One AsyncTask per record, so rows are added to the list one by one as their
                // lookups finish.
                new ProgressTask(rows[0], rows[1])
                        .execute();
            }
        }
    }

    /**
     * Converts an offset such as "5hw30:00" to signed milliseconds. Splitting at "h" gives "5" and
     * "w30:00", so the hours are 5 × 3600000 = 18000000 and the direction letter is 'w'. Splitting
     * at ":" gives "5hw30" and "00"; the last two characters "30" add 1800000 ms, and the first
     * character after the colon adds 0 × 1000. The total is 19800000, and the west letter negates
     * it to -19800000.
     */
    private int getOffsetDuration(String timezone) {
        String temp[] = timezone.split("h");
        char part1 = temp[1].charAt(0);
        int timeduration = Integer.valueOf(temp[0]) * 3600 * 1000;

        temp = timezone.split("\\:");
        timeduration += (Integer.valueOf(temp[0].substring(temp[0].length() - 2, temp[0].length())) * 60 * 1000);
        timeduration += (Integer.valueOf(temp[1].substring(0, 1)) * 1000);

        // a west offset counts negative
        if (part1 == 'w' || part1 == 'W') {
            timeduration = -timeduration;
        }
        return timeduration;
    }


    /**
     * Parses "dd.mm.yyyy" and "hh:mm", for example "24.12.1970" and "10:05" into 1970-12-24T10:05,
     * with seconds set to 0. The local wall time is labeled UTC here; onPostExecute subtracts the
     * offset afterwards.
     */
    private DateTime getBirthDateTimeFromAaf(String birth_date, String birth_time) {
        String[] date = birth_date.split("\\.");
        String[] time = birth_time.split("\\:");
        DateTime utc = new DateTime(
                Integer.valueOf(date[2]),
                Integer.valueOf(date[1]),
                Integer.valueOf(date[0]),
                Integer.valueOf(time[0]),
                Integer.valueOf(time[1]),
                0, DateTimeZone.UTC);
        return utc;
    }

    /**
     * Turns an AAF longitude into signed decimal degrees, and "*" gives 0.0. For "13e24:30" the
     * split at "e" gives "13" and "24:30", so degrees "13", minutes "24" (the first two
     * characters) and seconds "30" (the last two) go to CalcHelper.getDecDegree. Without a colon,
     * "13e24" passes "24" as minutes and "0" as seconds. A "w" marks a west value, and that result
     * is negated.
     */
    private double getLongitudeFromAaf(String lng) {
        double dlng = 0.0;
        if (!lng.equalsIgnoreCase("*")) {
            boolean hasMinutes = false;
            if (lng.contains(":")) {
                hasMinutes = true;
            }
            if (lng.contains("w")) {
                String temp[] = lng.split("w");
                dlng = -1 * (CalcHelper.getDecDegree(temp[0], hasMinutes ? temp[1].substring(0, 2) : temp[1],
                        hasMinutes
                                ? temp[1].substring(temp[1].length() - 2, temp[1].length()) : "0"));
            } else {
                String temp[] = lng.split("e");
                dlng = CalcHelper.getDecDegree(temp[0], hasMinutes ? temp[1].substring(0, 2) : temp[1],
                        hasMinutes
                                ? temp[1].substring(temp[1].length() - 2, temp[1].length()) : "0");
            }
        }
        return dlng;
    }

    /**
     * Works the same way as the longitude parser, with "s" (negated) and "n" as the hemisphere
     * letters; "*" gives 0.0.
     */
    private double getLatitudeFromAaf(String lat) {
        double dlat = 0.0;
        if (!lat.equalsIgnoreCase("*")) {
            boolean hasMinutes = false;
            if (lat.contains(":")) {
                hasMinutes = true;
            }
            if (lat.contains("s")) {
                String temp[] = lat.split("s");
                dlat = -1 * (CalcHelper.getDecDegree(temp[0], hasMinutes ? temp[1].substring(0, 2) : temp[1],
                        hasMinutes
                                ? temp[1].substring(temp[1].length() - 2, temp[1].length()) : "0"));
            } else {
                String temp[] = lat.split("n");
                dlat = CalcHelper.getDecDegree(temp[0], hasMinutes ? temp[1].substring(0, 2) : temp[1],
                        hasMinutes
                                ? temp[1].substring(temp[1].length() - 2, temp[1].length()) : "0");
            }
        }
        return dlat;
    }

    private void writeChartFile(ContentValues newchart) throws JSONException {
        // The name joins the chart token with the current epoch milliseconds, so two charts saved
        // in the same call still get different files when the tokens differ.
        String filename = String.format("%s-%s.chart", newchart.get("token"),
                String.valueOf(Calendar.getInstance().getTimeInMillis())
        );
        File file = new File(context.getFilesDir(), filename);
        FileOutputStream outputStream;

        // Copies a fixed set of keys from the row into JSON, stores the row's "chartgroup" under
        // "group", and always writes an empty comment. For rows without a location the coordinate
        // keys are missing, and get returns null for them.
        JSONObject chart = new JSONObject();
        chart.put("firstName", newchart.get("firstName"));
        chart.put("lastName", newchart.get("lastName"));
        chart.put("gender", newchart.get("gender"));

        chart.put("birthDay", newchart.get("birthDay"));
        chart.put("birthMonth", newchart.get("birthMonth"));
        chart.put("birthYear", newchart.get("birthYear"));
        chart.put("birthHour", newchart.get("birthHour"));
        chart.put("birthMinute", newchart.get("birthMinute"));
        chart.put("birthCountry", newchart.get("birthCountry"));
        chart.put("birthRegion", newchart.get("birthRegion"));
        chart.put("birthCity", newchart.get("birthCity"));
        chart.put("birthCityID", newchart.get("birthCityID"));
        chart.put("birthLat", newchart.get("birthLat"));
        chart.put("birthLng", newchart.get("birthLng"));
        chart.put("birthTimezone", newchart.get("birthTimezone"));
        chart.put("birthOffset", newchart.get("birthOffset"));
        chart.put("residenceCountry", newchart.get("residenceCountry"));
        chart.put("residenceRegion", newchart.get("residenceRegion"));
        chart.put("residenceCity", newchart.get("residenceCity"));
        chart.put("residenceCityID", newchart.get("residenceCityID"));
        chart.put("residenceLat", newchart.get("residenceLat"));
        chart.put("residenceLng", newchart.get("residenceLng"));
        chart.put("residenceTimezone", newchart.get("residenceTimezone"));
        chart.put("houseSystem", newchart.get("houseSystem"));
        chart.put("showPlanets", newchart.get("showPlanets"));
        chart.put("showAspects", newchart.get("showAspects"));
        chart.put("Sun", newchart.get("Sun"));
        chart.put("AC", newchart.get("AC"));
        chart.put("comment", "");
        chart.put("group", newchart.get("chartgroup"));

        // Any write failure is printed and dropped, so the database insert done earlier in
        // importChart stays even when no file is written.
        try {
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(chart.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

        // The new state is read from the stored row before the row is updated, so the checkbox and
        // the "isChecked" flag are flipped together; reversing the two lines would leave them out
        // of step.
        CheckBox cbx = (CheckBox) v.findViewById(R.id.cbxImportChart);
        cbx.setChecked(!importedChartList.get(position).getAsBoolean("isChecked"));
        importedChartList.get(position).put("isChecked", !importedChartList.get(position).getAsBoolean("isChecked"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Imports every row whose "isChecked" is true, including rows the user ticked by hand.
            case R.id.button_import_selected:
                for (ContentValues cv : importedChartList) {
                    if (cv.getAsBoolean("isChecked")) {
                        importChart(cv);
                    }
                }
                break;
            // "Import all" selects rows by "locationFound", so records whose timezone lookup
            // failed are left out whatever their checkbox shows.
            case R.id.button_import_all:
                for (ContentValues cv : importedChartList) {
                    if (cv.getAsBoolean("locationFound")) {
                        importChart(cv);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void importChart(ContentValues cv) {
        // The two UI flags are removed before the insert, so the database row and the file get
        // only chart fields.
        cv.remove("isChecked");
        cv.remove("locationFound");
        Core.DB_CHARTS.insert("charts", null, cv);
        try {
            writeChartFile(cv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity finishes after the first imported chart. Later charts in the same loop
        // still run, since finish() does not stop the loop, but Start is opened only once.
        if (!isFinishing()) {
            startActivity(new Intent(this, Start.class));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the raw input text is saved, so after recreation onCreate parses it again and
        // repeats every network lookup.
        outState.putSerializable("aaf_input", getIntent().getStringExtra("aaf_input"));
    }

    /**
     * Back always opens Start and closes this screen instead of returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Start.class));
        finish();
    }

    /**
     * Handles one AAF record. The network lookup runs off the main thread, and parsing and
     * building the row run in onPostExecute on the main thread.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Location> {
        private final String aafA93Row;
        private final String aafB93Row;
        private String[] temp;
        private String strLng;
        private String strLat;

        private String token;
        private int birthOffset;

        public ProgressTask(String aafA93Row, String aafB93Row) {
            this.aafA93Row = aafA93Row;
            this.aafB93Row = aafB93Row;
            // The B93 row holds four comma-separated fields: a Julian day or "*", the latitude,
            // the longitude and the offset. The -1 limit keeps empty fields, so the indexes stay
            // fixed.
            this.temp = aafB93Row.split("\\,", -1);
            strLat = temp[1];
            strLng = temp[2];
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.GONE);
        }

        /**
         * Converts the AAF coordinates to decimal degrees, requests GeoNames timezoneJSON for
         * them, reads the whole response body and wraps the JSON in a Location. A null result
         * means the location was not found.
         */
        @Override
        protected Location doInBackground(Void... args) {
            HttpURLConnection urlConnection = null;
            try {
                Log.v("AAF", "try ".concat("http://api.geonames.org/timezoneJSON?lat=" + getLatitudeFromAaf(strLat)
                        + "&lng=" + getLongitudeFromAaf(strLng)
                        + "&username=YOUR_GEONAMES_USERNAME"));
                URL url = new URL("http://api.geonames.org/timezoneJSON?lat=" + getLatitudeFromAaf(strLat)
                        + "&lng=" + getLongitudeFromAaf(strLng)
                        + "&username=YOUR_GEONAMES_USERNAME");
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                Location location = new Location(new JSONObject(responseStrBuilder.toString()));
                return location;
            } catch (NullPointerException e) {
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection is released on both success and failure paths.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Location location) {
            // The A93 fields in order are: last name, first name, gender, date, time, city. A
            // gender of "m" in any case is stored as 0 and anything else as 1. The same city fills
            // both birth and residence.
            temp = aafA93Row.split("\\,", -1);
            Log.v("AAF", "try ".concat(temp[0]) + " " + temp[1]);
            chartValues = new ContentValues();
            chartValues.put("lastName", temp[0]);
            chartValues.put("firstName", temp[1]);
            chartValues.put("gender", temp[2].equalsIgnoreCase("m") ? 0 : 1);

            chartValues.put("birthCity", temp[5]);
            chartValues.put("residenceCity", temp[5]);

            utcDate = getBirthDateTimeFromAaf(temp[3], temp[4]);

            // a Julian day in the B93 row takes precedence over the A93 date
            temp = aafB93Row.split("\\,", -1);
            if (!temp[0].equalsIgnoreCase("*")) {
                utcDate = getBirthDateTimeFromJulianAaf(temp[0]);
            }

            strLat = temp[1];
            strLng = temp[2];
            // The offset comes from the B93 row whether or not a Julian day was used, so
            // birthOffset is always stored with the chart.
            birthOffset = getOffsetDuration(temp[3]);
            // Subtracting the offset turns local time into UTC: 10:00 with "1he00:00" is stored as
            // 09:00, and a west offset moves it later. A Julian date is universal time already.
            if (temp[0].equalsIgnoreCase("*")) {
                utcDate = utcDate.minusMillis(birthOffset);
            }
            chartValues.put("birthDay", utcDate.getDayOfMonth());
            chartValues.put("birthMonth", utcDate.getMonthOfYear());
            chartValues.put("birthYear", utcDate.getYear());
            chartValues.put("birthHour", utcDate.getHourOfDay());
            chartValues.put("birthMinute", utcDate.getMinuteOfHour());
            chartValues.put("birthOffset", birthOffset);

            // The house system used here and in ChartData comes from the preference, with 0 as the
            // default.
            chartValues.put("houseSystem", sharedPrefs.getInt("housesystem_list", 0));
            chartValues.put("showPlanets", sharedPrefs.getString("show_planets", "1"));
            chartValues.put("showAspects", sharedPrefs.getString("show_aspects", "1"));

            try {
                // If generating the token throws, the token field keeps its previous value, which
                // is null for a new task, and that value goes into the row.
                token = RandomStringGenerator.generateRandomString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            chartValues.put("token", token);
            chartValues.put("chartgroup", 1);

            // Without a location the row starts unticked and gets no coordinates, residence
            // timezone, Sun or AC values.
            if (location == null) {
                chartValues.put("isChecked", false);
                chartValues.put("locationFound", false);
            } else {
                chartValues.put("isChecked", true);
                chartValues.put("locationFound", true);
                // The chart is computed from the UTC birth time and the looked-up location. The
                // Sun sign comes from the decimal degree of the first planet and the AC sign from
                // the ascendant, and both are stored as enum ordinals.
                chartData = new ChartData(context, utcDate, location, sharedPrefs.getInt("housesystem_list", 0));
                chartValues.put("birthCountry", location.getCountry());
                chartValues.put("birthRegion", location.getRegion());
                chartValues.put("birthCityID", location.getCityID());
                chartValues.put("birthLat", location.getLatitude());
                chartValues.put("birthLng", location.getLongitude());
                chartValues.put("residenceCountry", location.getCountry());
                chartValues.put("residenceRegion", location.getRegion());
                chartValues.put("residenceCityID", location.getCityID());
                chartValues.put("residenceLat", location.getLatitude());
                chartValues.put("residenceLng", location.getLongitude());
                chartValues.put("residenceTimezone", location.getTimezone());
                chartValues.put("Sun", CalcHelper.getSign(chartData.getPlanets()[0].getDecDegree()).ordinal());
                chartValues.put("AC", CalcHelper.getSign(chartData.getASC()).ordinal());
            }

            // The row is added to the backing list and to the adapter in the same step, so their
            // positions stay matched for onItemClick.
            importedChartList.add(chartValues);
            adapter.add(chartValues);
            progressBar.setVisibility(View.GONE);
            buttons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DateTimeUtils.fromJulianDay turns a fractional Julian day into epoch milliseconds. For
     * example, 2440587.5 becomes 0, which is 1970-01-01T00:00 UTC.
     */
    private DateTime getBirthDateTimeFromJulianAaf(String strdt) {
        long jd;
        DateTime utc;
        jd = DateTimeUtils.fromJulianDay(Double.valueOf(strdt));
        utc = new DateTime(jd, DateTimeZone.UTC);
        Log.v("AAF_Import","via dtu: " + utc);
        return utc;
    }
}
