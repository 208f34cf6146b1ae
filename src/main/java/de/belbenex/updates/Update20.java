/*
 * Migrates an older installation: execute sets aspect orbs, creates the app folder, converts the
 * old charts database into chart files and then rewrites preferences, in that order. The migration
 * reads every row of the old charts table, maps it to a ContentValues entry with the birth
 * timezone offset, saves it through Functions.saveChartfile and deletes the old databases
 * afterwards. Preference work uses the editor, preferences and show constants inherited from
 * UpdateInit.
 */
package de.belbenex.updates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Functions;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Migrates data and preferences of older installations.
 *
 */
public class Update20 extends UpdateInit
{
    public Update20 (Context context) {
        super(context);
    }

    @Override
    public void execute()
    {
        AW.setAspectOrbs(context);
        createAppFolder();
        writeDBUpdate();
        setPreferences();
    }

    /**
     * Migrates the old charts database if it exists
     */
    private void writeDBUpdate()
    {
        DataBase dataBase = DataBase.getInstance(context, DataBase.DB_NAME_CHARTS);
        // Charts are migrated only when the old charts database exists; otherwise only the other
        // steps of execute run.
        if (dataBase.checkDataBase(DataBase.DB_NAME_CHARTS))
            ubdateDBChartsXAXP();
    }

    /**
     * Gets data of charts from old chartDB, stores them together with the offset
     * of the birth timezone in chart files and deletes the old databases
     */
    private void ubdateDBChartsXAXP()
    {
        // Sets the shared Core.LANG to German; the value stays after the migration.
        Core.LANG = Enums.Language.DE;

        // A separate DataBase instance is opened here and closed at the end, before the shared
        // instances delete the files.
        DataBase dataBase_old       = new DataBase(context, DataBase.DB_NAME_CHARTS);
        SQLiteDatabase database     = dataBase_old.getWritableDatabase();

        Cursor entries              = database.rawQuery("SELECT * FROM charts", null);

        if(entries.moveToFirst())
        {
            ContentValues entry;

            do{
                entry = new ContentValues();

                // Add data
                entry.put("charttype",      (entries.getInt(entries.getColumnIndex("gender")) == 0) ? AW.CHARTTYPE.genderMale.ordinal() : AW.CHARTTYPE.genderFemale.ordinal());
                // Gender 0 becomes genderMale and any other value genderFemale; text fields pass
                // through Functions.cleanForAAF.
                entry.put("firstName",      Functions.cleanForAAF(entries.getString(entries.getColumnIndex("firstName"))));
                entry.put("lastName",       Functions.cleanForAAF(entries.getString(entries.getColumnIndex("lastName"))));

                entry.put("birthDay",       entries.getInt(entries.getColumnIndex("birthDay")));
                entry.put("birthMonth",     entries.getInt(entries.getColumnIndex("birthMonth")));
                entry.put("birthYear",      entries.getInt(entries.getColumnIndex("birthYear")));
                entry.put("birthHour",      entries.getInt(entries.getColumnIndex("birthHour")));
                entry.put("birthMinute",    entries.getInt(entries.getColumnIndex("birthMinute")));

                entry.put("birthCountry",   Functions.cleanForAAF(entries.getString(entries.getColumnIndex("birthCountry"))));
                entry.put("birthRegion",    Functions.cleanForAAF(entries.getString(entries.getColumnIndex("birthRegion"))));
                entry.put("birthCity",      Functions.cleanForAAF(entries.getString(entries.getColumnIndex("birthCity"))));
                entry.put("birthCityID",    entries.getInt(entries.getColumnIndex("birthCityID")));
                entry.put("birthLat",       entries.getDouble(entries.getColumnIndex("birthLat")));
                entry.put("birthLng",       entries.getDouble(entries.getColumnIndex("birthLng")));

                // Store timezone and its offset (in milliseconds) at the time of birth
                entry.put("birthTimezone", entries.getString(entries.getColumnIndex("birthTimezone")));

                // An unknown timezone ID makes TimeZone.getTimeZone return GMT, giving an offset
                // of 0.
                TimeZone localTimeZone  = TimeZone.getTimeZone(entries.getString(entries.getColumnIndex("birthTimezone")));

                // The stored wall-clock time is read as UTC; invalid fields, such as month 13,
                // make Joda throw.
                DateTime dateTime         = new DateTime(
                        entries.getInt(entries.getColumnIndex("birthYear")),
                        entries.getInt(entries.getColumnIndex("birthMonth")),
                        entries.getInt(entries.getColumnIndex("birthDay")),
                        entries.getInt(entries.getColumnIndex("birthHour")),
                        entries.getInt(entries.getColumnIndex("birthMinute")),
                        DateTimeZone.UTC);

                // Offset in milliseconds of the birth zone at that instant; for example, a July
                // date in Europe/Berlin gives 7200000.
                int        offset       = localTimeZone.getOffset(dateTime.toGregorianCalendar().getTimeInMillis());

                // These overwrite the earlier birth fields with the same values, since a UTC
                // DateTime returns the fields it was built from.
                entry.put("birthDay",       dateTime.getDayOfMonth());
                entry.put("birthMonth",     dateTime.getMonthOfYear());
                entry.put("birthYear",      dateTime.getYear());
                entry.put("birthHour",      dateTime.getHourOfDay());
                entry.put("birthMinute",    dateTime.getMinuteOfHour());
                entry.put("birthOffset",    offset);
                // Every migrated chart is marked as having a known birth time.
                entry.put("timeUnknown",    false);

                entry.put("residenceCountry",   Functions.cleanForAAF(entries.getString(entries.getColumnIndex("residenceCountry"))));
                entry.put("residenceRegion",    Functions.cleanForAAF(entries.getString(entries.getColumnIndex("residenceRegion"))));
                entry.put("residenceCity",      Functions.cleanForAAF(entries.getString(entries.getColumnIndex("residenceCity"))));
                entry.put("residenceCityID",    entries.getInt(entries.getColumnIndex("residenceCityID")));
                entry.put("residenceLat",       entries.getDouble(entries.getColumnIndex("birthLat")));
                entry.put("residenceLng",       entries.getDouble(entries.getColumnIndex("birthLng")));
                entry.put("residenceTimezone",  entries.getString(entries.getColumnIndex("residenceTimezone")));

                entry.put("houseSystem",       entries.getInt(entries.getColumnIndex("houseSystem")));

                // An extended flag of 1 selects the full planet or aspect set; any other value
                // selects the reduced one.
                entry.put("showPlanets",        (entries.getInt(entries.getColumnIndex("extendedPlanets")) == 1) ? showAllPlanets    :   showPlanets);
                entry.put("showAspects",        (entries.getInt(entries.getColumnIndex("extendedAspects")) == 1) ? showAllAspects    :   showAspects);

                entry.put("Sun",                entries.getInt(entries.getColumnIndex("sun")));
                entry.put("AC",                 entries.getInt(entries.getColumnIndex("ac")));
                // Every migrated chart is placed in group 1.
                entry.put("chartgroup",         1);

                Functions.saveChartfile(context, entry);

            } while(entries.moveToNext());
        }

        entries.close();
        database.close();
        dataBase_old.close();

        // Delete old DBs
        DataBase.getInstance(context, DataBase.DB_NAME_CHARTS).deleteOldDataBase(DataBase.DB_NAME_CHARTS);
        // The old data database is deleted together with the charts database, once all rows are
        // saved and the cursor and connections are closed.
        DataBase.getInstance(context, DataBase.DB_NAME_DATA_OLD).deleteOldDataBase(DataBase.DB_NAME_DATA_OLD);
    }

    /**
     * Sets application preferences to default after data update completion
     */
    @Override
    protected void setPreferences()
    {
        // Missing old extended flags default to true, so the full sets are chosen; the old keys
        // are removed below.
        editor.putInt(Constants.KEYS.Planets.getKey(), preferences.getBoolean("extended_planets", true) ? showAllPlanets : showPlanets);
        editor.putInt(Constants.KEYS.Aspects.getKey(), preferences.getBoolean("extended_aspects", true) ? showAllAspects : showAspects);
        // An existing theme is kept; only a missing one gets the default.
        if ( ! preferences.contains(Constants.KEYS.Theme.getKey())) {
            editor.putString(Constants.KEYS.Theme.getKey(),  Constants.KEYS.Theme.getDefaultValue().toString());
        }
        // The house system is reset to Placidus whatever was stored before.
        editor.putInt(Constants.KEYS.Housesystem.getKey(), AW.HOUSES.Placidus.getHouseID());

        // The cast requires the Quickinfo default to be a Boolean, or a ClassCastException is
        // thrown.
        editor.putBoolean(Constants.KEYS.Quickinfo.getKey(), (Boolean) Constants.KEYS.Quickinfo.getDefaultValue());

        editor.putBoolean("show_native", true);
        // Stores the current version code.
        editor.putInt("version_code", getVersionCode(context));

        // Clear old prefs
        editor.remove("isLITE");
        editor.remove("extended_planets");
        editor.remove("extended_aspects");
        editor.remove("first_run");
        editor.remove("country_name");
        editor.remove("synchronisation");

        // commit writes all edits at once and synchronously, before execute returns.
        editor.commit();
    }
}
