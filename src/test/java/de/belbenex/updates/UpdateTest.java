package de.belbenex.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** The charts table of the older versions, as they created it. */
    private SQLiteDatabase oldChartsDB() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DataBase.DB_NAME_CHARTS), null);
        db.execSQL("CREATE TABLE charts (_id INTEGER PRIMARY KEY, firstName TEXT NOT NULL, lastName TEXT, birthDay INTEGER NOT NULL,"
                + " birthMonth INTEGER NOT NULL, birthYear INTEGER NOT NULL, birthHour INTEGER NOT NULL, birthMinute INTEGER NOT NULL,"
                + " birthCountry TEXT NOT NULL, birthCity TEXT NOT NULL, birthCityID INTEGER NOT NULL, birthRegion TEXT NOT NULL,"
                + " birthLat REAL NOT NULL, birthLng REAL NOT NULL, birthOffset INTEGER NOT NULL DEFAULT (0), residenceCountry TEXT NOT NULL,"
                + " residenceCity TEXT NOT NULL, residenceCityID INTEGER NOT NULL, residenceRegion TEXT NOT NULL, residenceLat REAL NOT NULL,"
                + " residenceLng REAL NOT NULL, residenceTimezone TEXT NOT NULL, houseSystem INTEGER NOT NULL DEFAULT (0), showPlanets INTEGER,"
                + " showAspects INTEGER, timeUnknown INTEGER DEFAULT (0), Sun INTEGER NOT NULL, AC INTEGER NOT NULL, gender INTEGER DEFAULT (0),"
                + " comment TEXT, token TEXT, chartgroup INTEGER DEFAULT (1))");
        return db;
    }

    private Intent startAndFollow() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void oldChartsBecomeChartFilesInTheList() {
        prefs.edit().putBoolean("v_2_4", true).commit();
        SQLiteDatabase db = oldChartsDB();
        for (String name : new String[]{"Anna", "Bert"}) {
            db.execSQL("INSERT INTO charts (firstName, lastName, birthDay, birthMonth, birthYear, birthHour, birthMinute, birthCountry,"
                    + " birthCity, birthCityID, birthRegion, birthLat, birthLng, birthOffset, residenceCountry, residenceCity, residenceCityID,"
                    + " residenceRegion, residenceLat, residenceLng, residenceTimezone, showPlanets, showAspects, Sun, AC)"
                    + " VALUES (?, 'Old', 3, 4, 1975, 10, 30, 'DE', 'München', 2867714, '02', 48.137, 11.575, 60, 'DE', 'München', 2867714,"
                    + " '02', 48.137, 11.575, 'Europe/Berlin', 1023, 31, 0, 0)", new Object[]{name});
        }
        db.close();

        Intent next = startAndFollow();
        assertEquals(NewsViewPager.class.getName(), next.getComponent().getClassName());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        assertTrue(new File(folder, "Anna_Old.aaf").exists());
        assertTrue(new File(folder, "Bert_Old.aaf").exists());
        assertFalse(context.getDatabasePath(DataBase.DB_NAME_CHARTS).exists());
        assertEquals(53, prefs.getInt(AW.KEY_VERSION_CODE, 0));

        NewsViewPager news = Robolectric.buildActivity(NewsViewPager.class, next).setup().get();
        news.findViewById(R.id.startApp).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Core core = Robolectric.buildActivity(Core.class, shadowOf(news).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = core.findViewById(R.id.chartList);
        // the headlines A and B (sorted by first name) and the two charts
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void oldPlanetAndAspectStringsBecomeMasks() {
        prefs.edit().putBoolean("v_2_1", true).putString("show_planets", "110000000000000000000001").putString("show_aspects", "101").commit();
        oldChartsDB().close();

        assertEquals(NewsViewPager.class.getName(), startAndFollow().getComponent().getClassName());

        int sunMoonGP = (1 << AW.PLANETS.Sun.getPlanetId()) | (1 << AW.PLANETS.Moon.getPlanetId()) | (1 << AW.PLANETS.GP.getPlanetId());
        assertEquals(sunMoonGP, prefs.getInt("show_planets", 0));
        assertEquals((1 << AW.ASPECTS.values()[0].getAspectId()) | (1 << AW.ASPECTS.values()[2].getAspectId()), prefs.getInt("show_aspects", 0));
    }

    @Test
    public void currentInstallSkipsUpdatesAndNews() {
        prefs.edit().putInt(AW.KEY_VERSION_CODE, 53).putInt(Constants.KEYS.Planets.getKey(), 7).commit();

        assertEquals(Core.class.getName(), startAndFollow().getComponent().getClassName());
        assertEquals(7, prefs.getInt(Constants.KEYS.Planets.getKey(), 0));
    }
}
