/*
 * Drives the app's startup activity under Robolectric against the saved state of older installs
 * and checks what the migration leaves behind. Each test seeds SharedPreferences, and where needed
 * an old-format charts database. startAndFollow then builds Start, runs its main looper and
 * returns the intent of the next activity. The tests assert on that target and on the rewritten
 * preferences, files and version code. The first test goes on through NewsViewPager into Core to
 * check that the migrated charts appear in the chart list.
 */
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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** The charts table of the older versions, as they created it. */
    private SQLiteDatabase oldChartsDB() {
        // Opens the file at the path named by DataBase.DB_NAME_CHARTS, creating it on first call;
        // the first test later expects that same file to be gone.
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
        // Advances the main looper by 1.5 s, running whatever Start posted within that span,
        // delayed tasks included, before the started activity is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Null if no activity was started; every caller calls getComponent() on the result, so
        // that case fails with a NullPointerException.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void oldChartsBecomeChartFilesInTheList() throws Exception {
        // This flag and an existing charts table make up the old install state the test starts
        // from.
        prefs.edit().putBoolean("v_2_4", true).commit();
        SQLiteDatabase db = oldChartsDB();
        // Anna's place is the data's München, Bert's was typed by hand (city id 0, the ISO code kept as the country).
        for (Object[] chart : new Object[][]{{"Anna", "DE", "München", 2867714}, {"Bert", "CH", "Zurich", 0}}) {
            // The four elements of chart bind to ?1 to ?4: first name, ISO code, city and city id.
            // ?2 to ?4 fill both the birth and the residence columns.
            db.execSQL("INSERT INTO charts (firstName, lastName, birthDay, birthMonth, birthYear, birthHour, birthMinute, birthCountry,"
                    + " birthCity, birthCityID, birthRegion, birthLat, birthLng, birthOffset, residenceCountry, residenceCity, residenceCityID,"
                    + " residenceRegion, residenceLat, residenceLng, residenceTimezone, showPlanets, showAspects, Sun, AC)"
                    + " VALUES (?1, 'Old', 3, 4, 1975, 10, 30, ?2, ?3, ?4, '02', 48.137, 11.575, 60, ?2, ?3, ?4,"
                    + " '02', 48.137, 11.575, 'Europe/Berlin', 1023, 31, 0, 0)", chart);
        }
        db.close();

        Intent next = startAndFollow();
        assertEquals(NewsViewPager.class.getName(), next.getComponent().getClassName());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        assertTrue(new File(folder, "Anna_Old.aaf").exists());
        String bert = new String(Files.readAllBytes(new File(folder, "Bert_Old.aaf").toPath()), StandardCharsets.UTF_8);
        // The file's text is the failure message, so a mismatch shows what was written.
        assertTrue(bert, bert.contains(",Zurich,CH\r\n") && bert.contains("#AW_BIR:CH,"));
        assertFalse(context.getDatabasePath(DataBase.DB_NAME_CHARTS).exists());
        // 53 is the version code expected after all updates; currentInstallSkipsUpdatesAndNews
        // stores the same value for an install with nothing left to do.
        assertEquals(53, prefs.getInt(AW.KEY_VERSION_CODE, 0));

        NewsViewPager news = Robolectric.buildActivity(NewsViewPager.class, next).setup().get();
        news.findViewById(R.id.startApp).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Core core = Robolectric.buildActivity(Core.class, shadowOf(news).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = core.findViewById(R.id.chartList);
        // the headlines A and B (sorted by first name) and the two charts
        assertEquals(4, list.getAdapter().getItemCount());
        // A RecyclerView creates and binds its row views only during layout, so it is measured and
        // laid out at 1080 by 4000 px before its children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ArrayList<View> zurich = new ArrayList<>();
        // Bert's hand-typed place is expected as the ISO code in parentheses followed by the city,
        // in exactly one view.
        list.findViewsWithText(zurich, "(CH) Zurich", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, zurich.size());
    }

    @Test
    public void version30InstallGetsMuenchenAsAstrotimePlace() {
        Core.LANG = null;   // as in a new process
        // Version code 40 is expected to send startup through the updates to the news screen.
        prefs.edit().putInt(AW.KEY_VERSION_CODE, 40).commit();

        assertEquals(NewsViewPager.class.getName(), startAndFollow().getComponent().getClassName());
        Location place = new Gson().fromJson(prefs.getString(Constants.KEYS.AstrotimePlace.getKey(), null), Location.class);
        assertEquals("München", place.getCity());
        assertEquals(48.137, place.getLatitude(), 0.01);
    }

    @Test
    public void oldPlanetAndAspectStringsBecomeMasks() {
        // Old form: one character per planet or aspect, 1 meaning shown. In the planet string,
        // positions 0, 1 and 23 are 1, and these are expected to become the Sun, Moon and GP bits.
        prefs.edit().putBoolean("v_2_1", true).putString("show_planets", "110000000000000000000001").putString("show_aspects", "101").commit();
        oldChartsDB().close();

        assertEquals(NewsViewPager.class.getName(), startAndFollow().getComponent().getClassName());

        int sunMoonGP = (1 << AW.PLANETS.Sun.getPlanetId()) | (1 << AW.PLANETS.Moon.getPlanetId()) | (1 << AW.PLANETS.GP.getPlanetId());
        assertEquals(sunMoonGP, prefs.getInt("show_planets", 0));
        // "101" sets positions 0 and 2, read as the first and third ASPECTS constants; each shown
        // entry becomes 1 shifted left by its id.
        assertEquals((1 << AW.ASPECTS.values()[0].getAspectId()) | (1 << AW.ASPECTS.values()[2].getAspectId()), prefs.getInt("show_aspects", 0));
    }

    @Test
    public void currentInstallSkipsUpdatesAndNews() {
        // 53 is the current version code asserted in the first test; the Planets value 7 must
        // survive, showing that no migration rewrote it.
        prefs.edit().putInt(AW.KEY_VERSION_CODE, 53).putInt(Constants.KEYS.Planets.getKey(), 7).commit();

        assertEquals(Core.class.getName(), startAndFollow().getComponent().getClassName());
        assertEquals(7, prefs.getInt(Constants.KEYS.Planets.getKey(), 0));
    }
}
