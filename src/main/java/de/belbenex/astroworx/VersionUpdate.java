/*
 * Moves an installed app's preferences and SQLite data step by step to the current layout, or sets
 * up a fresh install. The public steps form chains: updateOlderThan_2_0 and updateV_2_0 both end
 * in updateV_2_1, which ends in updateV_2_2, while initialStart builds current databases directly
 * and ends in updateV_2_4. Chart rows are migrated by renaming the charts table, recreating it and
 * copying each row with a fresh token, and migrated charts are also written as JSON .chart files.
 * Preference writes collect in the shared editor and persist only at each commit.
 */
package de.belbenex.astroworx;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartData;
import de.belbenex.utils.RandomStringGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the collaborators and default masks for a migration run; each public method
 * is one upgrade step, and several call the next step themselves.
 */
public class VersionUpdate {

    /**
     * Read side of the preferences, used only in updateV_2_1 to read the legacy extended flags and
     * visibility strings.
     */
    private final SharedPreferences sharedPrefs;
    /**
     * Writes from every step collect here and reach storage only through the explicit commit
     * calls, so an exception before a commit leaves that step's flags unsaved.
     */
    private final SharedPreferences.Editor editor;
    private final Context context;
    /**
     * Stored as the VERSION preference by updateOlderThan_2_0 and not read anywhere else here.
     */
    private final boolean isLite;
    /**
     * Default visibility bitmasks built in the constructor, one bit per planet or aspect id; the
     * plain masks hold only ids whose enum entry is visible, and updateV_2_1 may overwrite the
     * extended ones from legacy preference strings.
     */
    private int showPlanets;
    private int showExtendedPlanets;
    private int showAspects;
    private int showExtendedAspects;
    /**
     * Per-row scratch values in the offset migration, holding the chart's visibility strings
     * converted to bitmasks just before the row is inserted.
     */
    private int showPlanetsInt;
    private int showAspectsInt;
    /**
     * Chooses between the lowercase sun/ac and the capitalized Sun/AC source columns in
     * updateDBChartsbirthOffsetAndCanaris; only updateV_2_1 assigns it.
     */
    private boolean fromV21 = false;


    /**
     * Stores the collaborators and precomputes the default masks; no database or file is touched
     * until a public step is called.
     */
    public VersionUpdate(Context context, SharedPreferences _sharedPrefs, SharedPreferences.Editor _editor, boolean _isLite) {
        this.context = context;
        isLite = _isLite;
        editor = _editor;
        sharedPrefs = _sharedPrefs;

        showPlanets = 0;
        showExtendedPlanets = 0;
        // Each enum value adds 1 << id to the extended mask, and visible ones also to the plain
        // mask; for example ids 0 and 2 give 1 + 4 = 5. The sum equals a bitwise OR only while ids
        // are distinct and below 32.
        for (int i = 0; i < AW.PLANETS.values().length; i++) {
            showExtendedPlanets += (1 << AW.PLANETS.values()[i].getPlanetId());
            if (AW.PLANETS.values()[i].isVisible())
                showPlanets += (1 << AW.PLANETS.values()[i].getPlanetId());
        }
        showAspects = 0;
        showExtendedAspects = 0;
        // Same scheme for aspects, keyed by aspect id instead of planet id.
        for (int i = 0; i < AW.ASPECTS.values().length; i++) {
            showExtendedAspects += (1 << AW.ASPECTS.values()[i].getAspectId());
            if (AW.ASPECTS.values()[i].isVisible())
                showAspects += (1 << AW.ASPECTS.values()[i].getAspectId());
        }
    }

    /**
     * Changes in 2.4:
     * - Pluto in Steinbock
     * - renamed selector in Berkowski Forecast
     *
     */

    public void updateV_2_4() {

        // The flag is committed before the database edits, so a failure in the SQL below still
        // leaves v_2_4 saved as false.
        editor.putBoolean("v_2_4", false);
        editor.commit();

        // Opens the bundled data database by file name; updateV_2_1 and renameForecastSelectors
        // repeat the same open sequence.
        DataBase dbHelper = new DataBase(context,
                "astroworx_data.sqlite");
        dbHelper.openDataBase("astroworx_data.sqlite");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Matching on the old selector value makes this rename change nothing when the step runs
        // again.
        String query = "UPDATE app_Cortesi_Interpretations_Forecast SET selector = 'Ber_MO2_WID_MO2Winkel0-3' WHERE selector = 'Ber_MO2_WID_MO2Winkel0-03'";
        db.execSQL(query);

        String newTitle;
        String newSubTitle;
        String newDesc;

        newTitle = "Pluto in Steinbock";
        newSubTitle = "Die Macht von Struktur und Ordnung";
        // This text is placed inside single-quoted SQL literals below, so it must not contain a
        // single quote unless that quote is doubled.
        newDesc = "Mit einer Umlaufzeit von fast 250 Jahren durchläuft der Planet Pluto in " +
                "durchschnittlich 20 Jahren ein Tierkreiszeichen. Eine ganze Generation hat also " +
                "Pluto im Zeichen des Steinbocks. Diese Stellung beschreibt entsprechend nicht " +
                "individuelle Persönlichkeitsmerkmale, sondern kollektive Tendenzen.\r\n" +
                "Ihre Generation zeichnet sich durch ein tiefgreifendes Streben nach Autorität und " +
                "den richtigen Gesetzen und Regeln aus. Macht wird zu einem zentralen Faktor. " +
                "Die Herausforderung besteht darin, diese zum Wohle der Allgemeinheit und nicht " +
                "für egoistische Zwecke einzusetzen.";
        // Only the German row for selector PL_STE is rewritten; rows in other languages keep their
        // text.
        query = "UPDATE app_Cortesi_Interpretations_Radix SET title = '" + newTitle +
                "', subtitle = '" + newSubTitle + "', " +
                " description = '" + newDesc + "' WHERE selector = 'PL_STE' " +
                " AND language = 'DE'";
        db.execSQL(query);

        db.close();
        dbHelper.close();

    }

    /**
     * Changes in 2.3.1:
     * - v_2_3_1 preference
     */

    public void updateV_2_3() {

        // Only records the flag; no data changes go with this step.
        editor.putBoolean("v_2_3_1", false);
        editor.commit();

    }

    /**
     * Changes in 2.3:
     * - hide_quickinfo preference
     */

    public void updateV_2_2() {

        // Both preferences are saved by this commit, which also serves as the final save for
        // updateV_2_1.
        editor.putBoolean("v_2_3", false);
        editor.putBoolean("hide_quickinfo", false);
        editor.commit();

    }

    /**
     * Changes in 2.2:
     * - table astroworx_data regions -> timezone of the Canary Islands
     * - additional cities
     * - planets and aspects visibility stored as bit masks
     * - update table charts: birthOffset int
     */


    public void updateV_2_1(boolean _fromV21) {

        // Must be assigned before the chart migration below runs, because that migration picks its
        // Sun and AC source columns from it; the calls inside this class always pass false.
        fromV21 = _fromV21;

        editor.putBoolean("v_2_2", false);
        editor.putInt("DefaultAAFCountrycode", 1);

        DataBase dbHelper = new DataBase(context,
                "astroworx_data.sqlite");
        dbHelper.openDataBase("astroworx_data.sqlite");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the region with country ES and code AJ gets the Atlantic/Canary timezone; other
        // Spanish regions keep theirs.
        String query = "UPDATE app_Belbenex_Geodata_Regions SET timezone = 'Atlantic/Canary' " +
                "WHERE country = 'ES' AND region = 'AJ'";
        db.execSQL(query);

        // insertCities closes both the helper and db when it finishes, so db must not be used
        // after this call.
        insertCities(dbHelper, db);

        // The legacy visibility settings are read here, before the puts below overwrite the same
        // keys.
        boolean isExtendedPlanets = sharedPrefs.getBoolean("extended_planets", false);
        boolean isExtendedApects = sharedPrefs.getBoolean("extended_aspects", false);


        // show_planets still holds a legacy string of '1'/'0' flags with "1" as its default; only
        // an extended setup with a non-default string is converted. For example, extended_planets
        // true with the default "1" keeps the precomputed all-planet mask.
        if (isExtendedPlanets && !sharedPrefs.getString("show_planets", "1")
                .equalsIgnoreCase("1"))
            showExtendedPlanets = calculateInt(true, sharedPrefs.getString
                    ("show_planets", "1"));

        if (isExtendedApects && !sharedPrefs.getString("show_aspects", "1")
                .equalsIgnoreCase("1"))
            showExtendedAspects = calculateInt(false, sharedPrefs.getString
                    ("show_aspects", "1"));

        editor.putBoolean("extended_planets", isExtendedPlanets);
        // The same key now holds an int, and SharedPreferences.getString throws ClassCastException
        // on a non-string value, so this step suits only preferences that are still in the legacy
        // string form.
        editor.putInt("show_planets", (isExtendedPlanets) ? showExtendedPlanets : showPlanets);
        editor.putBoolean("extended_aspects", (isExtendedApects) ? true : false);
        editor.putInt("show_aspects", (isExtendedApects) ? showExtendedAspects : showAspects);


        // Runs before the commit below; the chart migration reads no preferences, so the pending
        // edits do not affect it.
        updateDBChartsbirthOffsetAndCanaris();

        editor.commit();

        updateV_2_2();

    }

    /**
     * Inserts five fixed city rows with a null timezone into the cities table of the given
     * database, then closes both db and dbHelper. A single ContentValues is reused and cleared
     * after each insert, so no field carries over to the next city.
     */
    private void insertCities(DataBase dbHelper, SQLiteDatabase db) {
        ContentValues newCity = new ContentValues();

        newCity.put("geonameid", 3221018);
        newCity.put("country", "DE");
        newCity.put("region", "AF");
        newCity.put("city", "Salzgitter");
        newCity.put("lat", 52.14139);
        newCity.put("lng", 10.38306);
        newCity.putNull("timezone");
        db.insert("app_Belbenex_Geodata_Cities", null, newCity);
        newCity.clear();

        newCity.put("geonameid", 2842148);
        newCity.put("country", "DE");
        newCity.put("region", "AF");
        newCity.put("city", "Salzgitter-Bad");
        newCity.put("lat", 52.04874);
        newCity.put("lng", 10.37423);
        newCity.putNull("timezone");
        db.insert("app_Belbenex_Geodata_Cities", null, newCity);
        newCity.clear();

        newCity.put("geonameid", 2879812);
        newCity.put("country", "DE");
        newCity.put("region", "AF");
        newCity.put("city", "Lebenstedt (Salzgitter)");
        newCity.put("lat", 52.15935);
        newCity.put("lng", 10.32883);
        newCity.putNull("timezone");
        db.insert("app_Belbenex_Geodata_Cities", null, newCity);
        newCity.clear();

        newCity.put("geonameid", 2952341);
        newCity.put("country", "DE");
        newCity.put("region", "AF");
        newCity.put("city", "Barum (Salzgitter)");
        newCity.put("lat", 52.12132);
        newCity.put("lng", 10.42233);
        newCity.putNull("timezone");
        db.insert("app_Belbenex_Geodata_Cities", null, newCity);
        newCity.clear();

        newCity.put("geonameid", 3456881);
        newCity.put("country", "BR");
        newCity.put("region", "AY");
        newCity.put("city", "Monte Alegre de Goiás");
        newCity.put("lat", -13.25822);
        newCity.put("lng", -46.88871);
        newCity.putNull("timezone");
        db.insert("app_Belbenex_Geodata_Cities", null, newCity);
        newCity.clear();

        dbHelper.close();
        db.close();
    }

    /**
     * Changes in 2.1:
     * - delete all stored chart files
     * - update charts db (token and chart group)
     */

    public void updateV_2_0() {

        editor.putBoolean("v_2_1", false);

        // Deletes every file and subfolder in the files directory, not only .chart files; the
        // chart migrations below write the per-chart files again.
        deleteAllJSONFiles(context.getFilesDir());

        DataBase oldDbHelper = new DataBase(context, "astroworx_v2.sqlite");

        // When astroworx_v2.sqlite exists, the default database's charts table is rebuilt with
        // tokens and chart files. Otherwise the default database is only opened and closed, so it
        // exists before updateV_2_1 rewrites its charts table.
        if (oldDbHelper.checkDataBase("astroworx_v2.sqlite"))
            ubdateDBChartsXAXP();
        else {
            DataBase dbHelper = new DataBase(context);
            dbHelper.getReadableDatabase();
            dbHelper.close();

        }

        // Commits v_2_1 before updateV_2_1 continues; that step commits its own changes
        // separately.
        editor.commit();

        updateV_2_1(false);
    }

    /**
     * Changes in 1.x and 2.0:
     * - update charts db
     * - renew theme from default theme
     */

    public void updateOlderThan_2_0() {

        // Deletion must come before the chart migration, because that migration writes the new
        // .chart files into this same directory and reversing the order would erase them.
        deleteAllJSONFiles(context.getFilesDir());

        // Copies charts from astroworx.sqlite into astroworx_v2.sqlite with UTC-corrected birth
        // times, then deletes the old file.
        updateDBChartsUTCCorrection();
        renameForecastSelectors();

        // settings
        editor.putBoolean("VERSION", isLite);
        editor.putBoolean("first_run", false);
        editor.putBoolean("v_2_1", false);

        // The first entry of the themes_values array becomes the theme, replacing any earlier
        // selection.
        List<String> theme_values = Arrays.asList(context
                .getResources().getStringArray(R.array.themes_values));
        editor.putString("theme_list", theme_values.get(0));
        editor.commit();

        updateV_2_1(false);

    }


    /**
     * Sets up a fresh install. It creates the current charts schema, copies the bundled data
     * database from the raw resource and adds the extra cities. It then writes every preference
     * the update steps would have set and finishes with updateV_2_4. Flags v_2_1 to v_2_3_1 are
     * written directly, so those steps never run here.
     */
    public void initialStart() {

        // create latest database

        DataBase dbHelper = new DataBase(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.createNewDB(db);
        dbHelper.close();

        DataBase dbHelper2 = new DataBase(context,
                "astroworx_data.sqlite");

        // A copy failure is rethrown as an Error, which ends start-up instead of continuing
        // without the data database.
        try {
            dbHelper2.createDataBase(R.raw.astroworx_data, "astroworx_data.sqlite");
        } catch (IOException ioe) {
            throw new Error("Unable to create database astroworx_data.sqlite");
        }

        dbHelper2.openDataBase("astroworx_data.sqlite");
        // insertCities closes dbHelper2 and its database when it is done.
        insertCities(dbHelper2, dbHelper2.getWritableDatabase());

        // settings

        editor.putBoolean("first_run", false);
        editor.putBoolean("v_2_1", false);
        editor.putBoolean("v_2_2", false);
        editor.putBoolean("v_2_3", false);
        editor.putBoolean("v_2_3_1", false);
        editor.putBoolean("extended_planets", false);
        // New installs get the plain masks that hold only visible planets and aspects, paired with
        // both extended flags set to false.
        editor.putInt("show_planets", showPlanets);
        editor.putBoolean("extended_aspects", false);
        editor.putInt("show_aspects", showAspects);

        List<String> theme_values = Arrays.asList(context
                .getResources().getStringArray(R.array.themes_values));

        editor.putString("theme_list", theme_values.get(0));
        editor.putInt("housesystem_list", 0);
        editor.putInt("DefaultAAFCountrycode", 1);
        editor.putBoolean("hide_quickinfo", false);

        editor.commit();

        // Sets v_2_4, commits it, and applies the selector and text edits to the freshly copied
        // data database.
        updateV_2_4();


    }

    /**
     * Subdirectories are emptied first because File.delete fails on a directory that still has
     * entries; delete results are ignored. listFiles returns null when dir is not a readable
     * directory, and the loop would then throw NullPointerException.
     */
    private void deleteAllJSONFiles(File dir) {
        for (File file : dir.listFiles()) {

            if (file.isDirectory()) {
                deleteAllJSONFiles(file);
            }
            file.delete();
        }
    }

    /**
     * Prefixes two forecast selectors with Trs_; matching on the old names means a repeated run
     * changes nothing.
     */
    private void renameForecastSelectors() {

        DataBase dbHelper = new DataBase(context,
                "astroworx_data.sqlite");
        dbHelper.openDataBase("astroworx_data.sqlite");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "UPDATE app_Cortesi_Interpretations_Forecast SET selector = 'Trs_MO2_MK1_060' WHERE selector = 'MO2_MK1_060'";
        db.execSQL(query);
        query = "UPDATE app_Cortesi_Interpretations_Forecast SET selector = 'Trs_MO2_MK1_120' WHERE selector = 'MO2_MK1_120'";
        db.execSQL(query);

        dbHelper.close();
        db.close();
    }

    /**
     * Reads every chart from astroworx.sqlite and converts its local birth time in the stored
     * timezone to UTC fields. Each chart is inserted into astroworx_v2.sqlite with a new token and
     * chart group 1. If at least one row was copied, all v2 charts are exported as .chart files.
     * The old database file is deleted in either case.
     */
    private void updateDBChartsUTCCorrection() {

        DataBase updateDbHelper = new DataBase(context, "astroworx_v2.sqlite");

        DataBase oldDbHelper = new DataBase(context, "astroworx.sqlite");

        SQLiteDatabase oldDb = oldDbHelper.getReadableDatabase();
        SQLiteDatabase newDb = updateDbHelper.getWritableDatabase();

        String query = "SELECT * FROM charts";

        Cursor versionsData = oldDb.rawQuery(query, null);
        // One Calendar is reused for all rows; each row overwrites its timezone and date and time
        // fields before the conversion.
        Calendar calendar = Calendar.getInstance();

        // If token generation throws, tk keeps the previous row's token, or stays empty for the
        // first row.
        String tk = "";

        if (versionsData.moveToFirst()) {
            do {

                calendar.setTimeZone(TimeZone.getTimeZone(versionsData
                        .getString(versionsData
                                .getColumnIndex("birthTimezone"))));
                calendar.set(Calendar.DAY_OF_MONTH, versionsData.getInt(versionsData
                        .getColumnIndex("birthDay")));
                calendar.set(Calendar.MONTH, versionsData.getInt(versionsData
                        .getColumnIndex("birthMonth")));
                calendar.set(Calendar.YEAR, versionsData.getInt(versionsData
                        .getColumnIndex("birthYear")));
                calendar.set(Calendar.HOUR_OF_DAY, versionsData.getInt(versionsData
                        .getColumnIndex("birthHour")));
                calendar.set(Calendar.MINUTE, versionsData.getInt(versionsData
                        .getColumnIndex("birthMinute")));

                // The DateTime holds the same instant expressed in UTC, so day, month and year can
                // change along with the hour. For example, 00:30 on the 2nd in a zone at UTC+1
                // becomes 23:30 on the 1st.
                DateTime birthDtTime = new DateTime(calendar, DateTimeZone.UTC);

                try {
                    tk = RandomStringGenerator.generateRandomString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContentValues newChart = new ContentValues();

                newChart.put("gender", versionsData.getInt(versionsData
                        .getColumnIndex("gender")));
                newChart.put("firstName", versionsData.getString(versionsData
                        .getColumnIndex("firstName")));
                newChart.put("lastName", versionsData.getString(versionsData
                        .getColumnIndex("lastName")));
                newChart.put("birthDay", birthDtTime.getDayOfMonth());
                newChart.put("birthMonth", birthDtTime.getMonthOfYear());
                newChart.put("birthYear", birthDtTime.getYear());
                newChart.put("birthHour", birthDtTime.getHourOfDay());
                newChart.put("birthMinute", birthDtTime.getMinuteOfHour());
                newChart.put("birthCountry", versionsData.getString(versionsData
                        .getColumnIndex("birthCountry")));
                newChart.put("birthRegion", versionsData.getString(versionsData
                        .getColumnIndex("birthRegion")));
                newChart.put("birthCity", versionsData.getString(versionsData
                        .getColumnIndex("birthCity")));
                newChart.put("birthCityID", versionsData.getInt(versionsData
                        .getColumnIndex("birthCityID")));
                newChart.put("birthLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChart.put("birthLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLon")));
                // In this legacy path birthTimezone receives the timezone id string.
                // updateDBChartsbirthOffsetAndCanaris later stores a millisecond offset under
                // birthOffset.
                newChart.put("birthTimezone", versionsData.getString(versionsData
                        .getColumnIndex("birthTimezone")));
                newChart.put("residenceCountry", versionsData.getString(versionsData
                        .getColumnIndex("residenceCountry")));
                newChart.put("residenceRegion", versionsData.getString(versionsData
                        .getColumnIndex("residenceRegion")));
                newChart.put("residenceCity", versionsData.getString(versionsData
                        .getColumnIndex("residenceCity")));
                newChart.put("residenceCityID", versionsData.getInt(versionsData
                        .getColumnIndex("residenceCityID")));
                newChart.put("residenceLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChart.put("residenceLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLon")));
                newChart.put("residenceTimezone", versionsData.getString(versionsData
                        .getColumnIndex("residenceTimezone")));
                newChart.put("houseSystem", versionsData.getInt(versionsData
                        .getColumnIndex("houseSystem")));
                // Visibility is stored as a string of '1'/'0' flags, one character per position;
                // the 24 characters for planets match the 24 entries calculateInt later reads.
                // Extended charts get all ones, others a fixed pattern.
                newChart.put("showPlanets", (versionsData
                        .getInt(versionsData.getColumnIndex("extendedPlanets")) == 1) ?
                        "111111111111111111111111" : "111111111111100000011000");
                // The aspect string must be at least as long as the number of AW.ASPECTS values,
                // because calculateInt reads one character per aspect.
                newChart.put("showAspects", (versionsData
                        .getInt(versionsData.getColumnIndex("extendedAspects")) == 1) ?
                        "11111111111" : "11111000000");
                // The old table holds degrees for Sun and AC; the new row stores the ordinal of
                // the sign CalcHelper.getSign returns for that degree.
                newChart.put("Sun", CalcHelper.getSign(versionsData
                        .getDouble(versionsData.getColumnIndex("Sun"))).ordinal());
                newChart.put("AC", CalcHelper.getSign(versionsData
                        .getDouble(versionsData.getColumnIndex("AC"))).ordinal());
                newChart.put("token", tk);
                newChart.put("chartgroup", 1);


                newDb.insert("charts", null, newChart);


            } while (versionsData.moveToNext());

            // Export runs only when the old table had rows; an I/O or JSON failure is printed and
            // does not stop the migration.
            try {
                writeCharts2JSON();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cursor and the old database are closed before the old file is deleted.
        versionsData.close();
        oldDb.close();
        oldDbHelper.deleteOldDataBase("astroworx.sqlite");
        oldDbHelper.close();
        updateDbHelper.close();
        newDb.close();
    }

    /**
     * Rebuilds the charts table in the default database. The old table is renamed and a fresh one
     * is created by createChartsTemp. Each row is copied with a new token and chart group 1, and
     * the temporary table is then dropped. Every copied row is also written to its own .chart file
     * named token-millis.
     */
    private void ubdateDBChartsXAXP() {

        DataBase dbHelper = new DataBase(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // After the rename the existing rows live only in TempOldTable until they are copied back,
        // and the drop at the end discards them.
        db.execSQL("ALTER TABLE charts RENAME TO TempOldTable");
        dbHelper.createChartsTemp(db);

        String query = "SELECT * FROM TempOldTable";

        Cursor versionsData = db.rawQuery(query, null);

        String tk = "";

        if (versionsData.moveToFirst()) {
            do {

                try {
                    tk = RandomStringGenerator.generateRandomString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContentValues newChart = new ContentValues();

                newChart.put("gender", versionsData.getInt(versionsData
                        .getColumnIndex("gender")));
                newChart.put("firstName", versionsData.getString(versionsData
                        .getColumnIndex("firstName")));
                newChart.put("lastName", versionsData.getString(versionsData
                        .getColumnIndex("lastName")));
                newChart.put("birthDay", versionsData.getInt(versionsData
                        .getColumnIndex("birthDay")));
                newChart.put("birthMonth", versionsData.getInt(versionsData
                        .getColumnIndex("birthMonth")));
                newChart.put("birthYear", versionsData.getInt(versionsData
                        .getColumnIndex("birthYear")));
                newChart.put("birthHour", versionsData.getInt(versionsData
                        .getColumnIndex("birthHour")));
                newChart.put("birthMinute", versionsData.getInt(versionsData
                        .getColumnIndex("birthMinute")));
                newChart.put("birthCountry", versionsData.getString(versionsData
                        .getColumnIndex("birthCountry")));
                newChart.put("birthRegion", versionsData.getString(versionsData
                        .getColumnIndex("birthRegion")));
                newChart.put("birthCity", versionsData.getString(versionsData
                        .getColumnIndex("birthCity")));
                newChart.put("birthCityID", versionsData.getInt(versionsData
                        .getColumnIndex("birthCityID")));
                newChart.put("birthLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChart.put("birthLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLng")));
                newChart.put("birthTimezone", versionsData.getString(versionsData
                        .getColumnIndex("birthTimezone")));
                newChart.put("residenceCountry", versionsData.getString(versionsData
                        .getColumnIndex("residenceCountry")));
                newChart.put("residenceRegion", versionsData.getString(versionsData
                        .getColumnIndex("residenceRegion")));
                newChart.put("residenceCity", versionsData.getString(versionsData
                        .getColumnIndex("residenceCity")));
                newChart.put("residenceCityID", versionsData.getInt(versionsData
                        .getColumnIndex("residenceCityID")));
                newChart.put("residenceLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChart.put("residenceLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLng")));
                newChart.put("residenceTimezone", versionsData.getString(versionsData
                        .getColumnIndex("residenceTimezone")));
                newChart.put("houseSystem", versionsData.getInt(versionsData
                        .getColumnIndex("houseSystem")));
                newChart.put("showPlanets", (versionsData
                        .getInt(versionsData.getColumnIndex("extendedPlanets")) == 1) ?
                        "111111111111111111111111" : "111111111111100000011000");
                newChart.put("showAspects", (versionsData
                        .getInt(versionsData.getColumnIndex("extendedAspects")) == 1) ?
                        "11111111111" : "11111000000");
                // Sun and AC come from the lowercase sun and ac columns and are copied as stored,
                // without any sign conversion.
                newChart.put("Sun", versionsData
                        .getInt(versionsData.getColumnIndex("sun")));
                newChart.put("AC", versionsData
                        .getInt(versionsData.getColumnIndex("ac")));
                newChart.put("token", tk);
                newChart.put("chartgroup", 1);

                db.insert("charts", null, newChart);

                // The file name is the token plus the current millisecond; for example, token abc
                // at time 1000 gives abc-1000.chart.
                String tmp = String.format("%s-%s.chart",
                        tk, String.valueOf(Calendar.getInstance()
                                .getTimeInMillis()));

                try {
                    // A JSON error for one row is printed, and the loop goes on with the next row.
                    updateJSON(tmp, newChart);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } while (versionsData.moveToNext());
        }

        versionsData.close();
        db.execSQL("DROP TABLE TempOldTable");
        dbHelper.close();
        db.close();

    }

    /**
     * Rebuilds the charts table for the offset layout. Each row keeps its fields, gets a
     * millisecond birthOffset instead of a timezone id, has its visibility strings turned into
     * bitmasks and receives a new token. Regions equal to Canarias, ignoring case, switch to
     * Atlantic/Canary, and for such birth regions the sun and ascendant signs are recomputed. Each
     * row is also written to a .chart file.
     */
    private void updateDBChartsbirthOffsetAndCanaris() {
        DataBase dbHelper = new DataBase(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("ALTER TABLE charts RENAME TO TempOldTable");
        // createNewDB creates the current charts schema in the same database that now holds
        // TempOldTable.
        dbHelper.createNewDB(db);

        ChartData newChart;

        String query = "SELECT * FROM TempOldTable";

        Cursor versionsData = db.rawQuery(query, null);

        String tk = "";
        String newResidenceTimzone;
        String newbirthTimzone;
        int sunSign;
        int ascSign;

        if (versionsData.moveToFirst()) {
            do {

                // getColumnIndexOrThrow fails if the column is missing, and a null region value
                // would throw NullPointerException on equalsIgnoreCase.
                if (versionsData
                        .getString(versionsData.getColumnIndexOrThrow("residenceRegion"))
                        .equalsIgnoreCase("Canarias")) {
                    newResidenceTimzone = "Atlantic/Canary";
                } else {
                    newResidenceTimzone = versionsData.getString(versionsData
                            .getColumnIndex("residenceTimezone"));
                }

                try {
                    tk = RandomStringGenerator.generateRandomString();
                } catch (Exception e) {
                    e.printStackTrace();
                }



                if (versionsData
                        .getString(versionsData.getColumnIndexOrThrow("birthRegion"))
                        .equalsIgnoreCase("Canarias")) {

                    // recalculate the signs with the Canary Islands timezone
                    newChart =
                            new ChartData(Core.CONTEXT, versionsData
                                    .getLong(versionsData.getColumnIndexOrThrow("_id")));
                    // The first entry of getPlanets supplies sunSign; both signs are stored as
                    // CalcHelper.getSign ordinals, matching the other rows.
                    sunSign = CalcHelper.getSign(newChart.getPlanets()[0].getDecDegree()).ordinal();
                    ascSign = CalcHelper.getSign(newChart.getASC()).ordinal();
                    newbirthTimzone = "Atlantic/Canary";
                } else {
                    // Outside the Canary Islands the stored sign ordinals are kept as they are,
                    // and fromV21 selects the lowercase sun/ac columns over Sun/AC.
                    sunSign = (fromV21) ? versionsData
                            .getInt(versionsData.getColumnIndex("sun")) :
                            versionsData.getInt(versionsData.getColumnIndex("Sun"));
                    ascSign = (fromV21) ? versionsData
                            .getInt(versionsData.getColumnIndex("ac")) :
                            versionsData.getInt(versionsData.getColumnIndex("AC"));
                    newbirthTimzone = versionsData
                            .getString(versionsData.getColumnIndex("birthTimezone"));

                }
                // TimeZone.getTimeZone returns GMT for an id it does not recognise, which yields
                // an offset of 0.
                TimeZone tz = TimeZone.getTimeZone(newbirthTimzone);

                // The local birth fields are read as if they were UTC to get an instant, then the
                // zone's total offset at that instant, including daylight saving, is stored in
                // milliseconds. For example, Atlantic/Canary gives 0 in January and 3600000 in
                // July. Joda months run from 1 to 12, and an invalid field throws.
                int offset = tz.getOffset(new DateTime(
                        versionsData.getInt(versionsData
                                .getColumnIndex("birthYear")),
                        versionsData.getInt(versionsData
                                .getColumnIndex("birthMonth")),
                        versionsData.getInt(versionsData
                                .getColumnIndex("birthDay")),
                        versionsData.getInt(versionsData
                                .getColumnIndex("birthHour")),
                        versionsData.getInt(versionsData
                                .getColumnIndex("birthMinute")),
                        DateTimeZone.UTC).getMillis());

                // The stored visibility strings become bitmasks through calculateInt; a string
                // shorter than the expected count throws StringIndexOutOfBoundsException.
                showPlanetsInt = calculateInt(true, versionsData.
                        getString(versionsData.getColumnIndex("showPlanets")));
                showAspectsInt = calculateInt(false, versionsData.
                        getString(versionsData.getColumnIndex("showAspects")));

                ContentValues newChartCV = new ContentValues();

                newChartCV.put("gender", versionsData.getInt(versionsData
                        .getColumnIndex("gender")));
                newChartCV.put("firstName", versionsData.getString(versionsData
                        .getColumnIndex("firstName")));
                newChartCV.put("lastName", versionsData.getString(versionsData
                        .getColumnIndex("lastName")));
                newChartCV.put("birthDay", versionsData.getInt(versionsData
                        .getColumnIndex("birthDay")));
                newChartCV.put("birthMonth", versionsData.getInt(versionsData
                        .getColumnIndex("birthMonth")));
                newChartCV.put("birthYear", versionsData.getInt(versionsData
                        .getColumnIndex("birthYear")));
                newChartCV.put("birthHour", versionsData.getInt(versionsData
                        .getColumnIndex("birthHour")));
                newChartCV.put("birthMinute", versionsData.getInt(versionsData
                        .getColumnIndex("birthMinute")));
                newChartCV.put("birthCountry", versionsData.getString(versionsData
                        .getColumnIndex("birthCountry")));
                newChartCV.put("birthRegion", versionsData.getString(versionsData
                        .getColumnIndex("birthRegion")));
                newChartCV.put("birthCity", versionsData.getString(versionsData
                        .getColumnIndex("birthCity")));
                newChartCV.put("birthCityID", versionsData.getInt(versionsData
                        .getColumnIndex("birthCityID")));
                newChartCV.put("birthLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChartCV.put("birthLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLng")));
                // birthOffset takes the place of birthTimezone in the new row; no timezone id is
                // written for the birth place.
                newChartCV.put("birthOffset", offset);
                newChartCV.put("residenceCountry", versionsData.getString(versionsData
                        .getColumnIndex("residenceCountry")));
                newChartCV.put("residenceRegion", versionsData.getString(versionsData
                        .getColumnIndex("residenceRegion")));
                newChartCV.put("residenceCity", versionsData.getString(versionsData
                        .getColumnIndex("residenceCity")));
                newChartCV.put("residenceCityID", versionsData.getInt(versionsData
                        .getColumnIndex("residenceCityID")));
                newChartCV.put("residenceLat", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLat")));
                newChartCV.put("residenceLng", versionsData.getDouble(versionsData
                        .getColumnIndex("birthLng")));
                newChartCV.put("residenceTimezone", newResidenceTimzone);
                newChartCV.put("houseSystem", versionsData.getInt(versionsData
                        .getColumnIndex("houseSystem")));
                newChartCV.put("showPlanets", showPlanetsInt);
                newChartCV.put("showAspects", showAspectsInt);
                newChartCV.put("Sun", sunSign);
                newChartCV.put("AC", ascSign);
                newChartCV.put("token", tk);
                newChartCV.put("chartgroup", 1);

                db.insert("charts", null, newChartCV);

                String tmp = String.format("%s-%s.chart",
                        tk, String.valueOf(Calendar.getInstance()
                                .getTimeInMillis()));

                try {
                    // newChartCV has no birthTimezone or birthOffset entry passed on by
                    // updateJSON, so neither appears in the file.
                    updateJSON(tmp, newChartCV);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } while (versionsData.moveToNext());
        }

        versionsData.close();
        db.execSQL("DROP TABLE TempOldTable");
        dbHelper.close();
        db.close();

    }

    /**
     * Turns a string of '1'/'0' characters into a bitmask. With pl true, character i maps to the
     * i-th entry of the fixed planet list and adds 1 << its planet id. With pl false, it maps to
     * the i-th AW.ASPECTS value. For example, "101" at the start sets the Sun and Mercury bits.
     * Any other character leaves the bit clear, and the string must be at least as long as the
     * list.
     */
    private int calculateInt(boolean pl, String showAsp) {
        int i = 0;
        int counter;
        int visible = 0;

        // The order of this list defines what each character of a legacy string means, so
        // reordering it changes which bits the migrated masks receive.
        AW.PLANETS[] oldPlanets = new AW.PLANETS[]{AW.PLANETS.Sun,
                AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Venus,
                AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn,
                AW.PLANETS.Uranus, AW.PLANETS.Neptune, AW.PLANETS.Pluto,
                AW.PLANETS.MeanNodeAsc, AW.PLANETS.Lilith, AW.PLANETS.Chiron,
                AW.PLANETS.Ceres, AW.PLANETS.Juno, AW.PLANETS.Pallas,
                AW.PLANETS.Pholus, AW.PLANETS.Vesta, AW.PLANETS.Vertex,
                AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.IC, AW.PLANETS.DC,
                AW.PLANETS.GP};

        counter = (pl) ? oldPlanets.length : AW.ASPECTS.values().length;

        for (i = 0; i < counter; i++) {
            if (showAsp.charAt(i) == '1')
                visible += (pl) ? 1 << oldPlanets[i].getPlanetId() : 1 << AW.ASPECTS
                        .values()[i].getAspectId();
        }

        return visible;
    }

    /**
     * Writes one chart as a JSON object to a private file in the files directory, replacing any
     * file with the same name. Values are looked up by key; a missing key yields null, and
     * JSONObject.put with null removes the entry, so such fields are left out. Write errors are
     * printed and swallowed.
     */
    private void updateJSON(String filename, ContentValues newchart) throws JSONException {

        new File(context.getFilesDir(), filename);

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
        // comment is always empty, and group is copied from the chartgroup value.
        chart.put("comment", "");
        chart.put("group", newchart.get("chartgroup"));

        FileOutputStream stream;
        try {
            stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which on Android is UTF-8.
            stream.write(chart.toString().getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports every row of the v2 charts table to its own .chart file named token-millis. Sun and
     * AC values are exported as the stored sign ordinals.
     */
    private void writeCharts2JSON() throws IOException, JSONException {

        DataBase dbHelper = new DataBase(context, "astroworx_v2.sqlite");
        dbHelper.openDataBase("astroworx_v2.sqlite");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String query = "SELECT * FROM charts";

        Cursor cursor = db.rawQuery(query, null);

        // Files are written only when the table has rows, and each row gets its own object and
        // file.
        if (cursor.moveToFirst()) {
            do {

                JSONObject chart = new JSONObject();

                chart.put("firstName", cursor.getString(cursor
                        .getColumnIndex("firstName")));
                chart.put("lastName", cursor.getString(cursor
                        .getColumnIndex("lastName")));
                chart.put("gender", cursor.getInt(cursor
                        .getColumnIndex("gender")));
                chart.put("birthDay", cursor.getInt(cursor
                        .getColumnIndex("birthDay")));
                chart.put("birthMonth", cursor.getInt(cursor
                        .getColumnIndex("birthMonth")));
                chart.put("birthYear", cursor.getInt(cursor
                        .getColumnIndex("birthYear")));
                chart.put("birthHour", cursor.getInt(cursor
                        .getColumnIndex("birthHour")));
                chart.put("birthMinute", cursor.getInt(cursor
                        .getColumnIndex("birthMinute")));
                chart.put("birthCountry", cursor.getString(cursor
                        .getColumnIndex("birthCountry")));
                chart.put("birthRegion", cursor.getString(cursor
                        .getColumnIndex("birthRegion")));
                chart.put("birthCity", cursor.getString(cursor
                        .getColumnIndex("birthCity")));
                chart.put("birthCityID", cursor.getInt(cursor
                        .getColumnIndex("birthCityID")));
                chart.put("birthLat", cursor.getDouble(cursor
                        .getColumnIndex("birthLat")));
                chart.put("birthLng", cursor.getDouble(cursor
                        .getColumnIndex("birthLng")));
                chart.put("birthTimezone", cursor.getString(cursor
                        .getColumnIndex("birthTimezone")));
                chart.put("residenceCountry", cursor.getString(cursor
                        .getColumnIndex("residenceCountry")));
                chart.put("residenceRegion", cursor.getString(cursor
                        .getColumnIndex("residenceRegion")));
                chart.put("residenceCity", cursor.getString(cursor
                        .getColumnIndex("residenceCity")));
                chart.put("residenceCityID", cursor.getInt(cursor
                        .getColumnIndex("residenceCityID")));
                chart.put("residenceLat", cursor.getDouble(cursor
                        .getColumnIndex("residenceLat")));
                chart.put("residenceLng", cursor.getDouble(cursor
                        .getColumnIndex("residenceLng")));
                chart.put("residenceTimezone", cursor.getString(cursor
                        .getColumnIndex("residenceTimezone")));
                chart.put("houseSystem", cursor.getInt(cursor
                        .getColumnIndex("houseSystem")));
                // Visibility is read as strings here, matching the flag strings that
                // updateDBChartsUTCCorrection inserts.
                chart.put("showPlanets", cursor.getString(cursor
                        .getColumnIndex("showPlanets")));
                chart.put("showAspects", cursor.getString(cursor
                        .getColumnIndex("showAspects")));
                chart.put("Sun", cursor.getInt(cursor
                        .getColumnIndex("Sun")));
                chart.put("AC", cursor.getInt(cursor
                        .getColumnIndex("AC")));
                chart.put("comment", "");
                // group is fixed at 1 and token is included, unlike the files updateJSON writes.
                chart.put("group", 1);
                chart.put("token", cursor.getString(cursor
                        .getColumnIndex("token")));

                // Two rows with the same token written in the same millisecond get the same name,
                // and the later write replaces the earlier file.
                String tmp = String.format("%s-%s.chart",
                        cursor.getString(cursor
                                .getColumnIndex("token"))
                        , String.valueOf(Calendar.getInstance()
                                .getTimeInMillis()));


                new File(context.getFilesDir(), tmp);
                FileOutputStream stream;
                try {
                    stream = context.openFileOutput(tmp, Context.MODE_PRIVATE);
                    stream.write(chart.toString().getBytes());
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } while (cursor.moveToNext());
        }

        cursor.close();
        dbHelper.close();
    }

}
