/*
 * Checks the installed data database through the app's query paths: place lookup by city id,
 * country names per language, and one row from each interpretation table. It then builds whole
 * natal, transit and synastry charts and requires every selector they generate for the covered
 * points to find a text. Each test starts with a fresh DataBase singleton on its own context and
 * with German as Core.LANG. The static language and chart mode are restored afterwards, because
 * statics outlive a test. The chart tests set Core.CHART before building a ChartNatal, then look
 * up its selectors with SQL against the interpretation tables.
 */
package de.belbenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import de.belbenex.FreshApp;
import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Selectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The data database as the app installs and reads it: DataBase.initDataDB() copies
 * R.raw.astroworx_data_v2 (built from src/main/sql), then the place queries run unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDatabaseTest {

    private Context context;
    /**
     * Core.LANG as found before the test, put back in tearDown.
     */
    private Enums.Language langBefore;

    @Before
    public void installDataDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        langBefore = Core.LANG;
        Core.LANG = Enums.Language.DE;
        // Dropped before getInstance so that the singleton is built on this test's context, not on
        // one kept from an earlier test.
        forgetDataBaseInstance();
        DataBase.getInstance(context, DataBase.DB_NAME_DATA).initDataDB();
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the instance is forgotten, so that no open connection is left behind in a
        // dropped singleton.
        DataBase.getInstance(context, DataBase.DB_NAME_DATA).close();
        forgetDataBaseInstance();
        Core.LANG = langBefore;
    }

    /** App statics outlive a test under Robolectric, so the singleton of an earlier test's context is dropped. */
    private static void forgetDataBaseInstance() throws Exception {
        FreshApp.reset();
    }

    private SQLiteDatabase db() {
        return DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase();
    }

    @Test
    public void locationFromTheCityIdIsMunichWithRegionCountryAndTimeZone() {
        Location munich = new Location(2867714L, context);
        assertEquals(2867714L, munich.getCityID());
        assertEquals("München", munich.getCity());
        assertEquals("Bayern", munich.getRegion());
        assertEquals("DE", munich.getIso());
        assertEquals("Deutschland", munich.getCountry());
        assertEquals("Europe/Berlin", munich.getTimezone());
        // A tolerance of 1e-9 means the coordinates must come back exactly as stored, to five
        // decimals.
        assertEquals(48.13743, munich.getLatitude(), 1e-9);
        assertEquals(11.57549, munich.getLongitude(), 1e-9);

        // The country name follows Core.LANG when the Location is built: the same id gives Germany
        // once the language is English.
        Core.LANG = Enums.Language.EN;
        assertEquals("Germany", new Location(2867714L, context).getCountry());
    }

    @Test
    public void aCityZoneWinsOverItsRegionZone() {
        assertEquals("America/Denver", new Location(5520993L, context).getTimezone());   // El Paso, Texas
        assertEquals("Atlantic/Canary", new Location(2515270L, context).getTimezone());  // Las Palmas, Canarias
    }

    @Test
    public void everySelectableLanguageHasCountryNames() {
        for (Enums.Language language : Enums.Language.values()) {
            Core.LANG = language;
            // An unknown code comes back as the code itself (see XX below), so getting DE back
            // means this language has no country names. The language's name is the failure
            // message.
            assertNotEquals(language.name(), "DE", DataBase.getCountryNameFromDB(context, "DE"));
        }
        Core.LANG = Enums.Language.FR;
        assertEquals("Autriche", DataBase.getCountryNameFromDB(context, "AT"));
        assertEquals("XX", DataBase.getCountryNameFromDB(context, "XX"));
    }

    @Test
    public void eachTextTableAnswersItsQuery() {
        // Each row holds the query, the selector bound first, and the German title its first row
        // must carry. The language comes from Core.LANG, which is DE since installDataDatabase.
        String[][] queries = {
                {"SELECT * FROM app_Cortesi_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1", "SO_WID", "Sonne im Widder"},
                {"SELECT * FROM app_Example_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1", "AC_SO_OPP", "Aszendent Opposition Sonne"},
                {"SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ? AND language = ?", "Trs_SO2_MO1_HARappl", "Transit-Sonne Trigon oder Sextil Radix-Mond, applikativ"},
                {"SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = 'M'", "SO1_MO2_KON", "Sonne Konjunktion Mond"},
                {"SELECT * FROM app_Halvorsk_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = 'F'", "Ber_VE1_07D1", "Venus im 7. Haus"},
        };
        for (String[] q : queries) {
            Cursor c = db().rawQuery(q[0], new String[]{q[1], String.valueOf(Core.LANG)});
            assertTrue(q[1], c.moveToFirst());
            // getColumnIndexOrThrow fails the test if a table has no title column.
            assertEquals(q[2], c.getString(c.getColumnIndexOrThrow("title")));
            c.close();
        }
    }

    /** Runs the text query of AdapterPlanetsSingle / OnClickAspect for one selector. */
    private boolean hasRadixText(String selector) {
        Cursor c = db().rawQuery("SELECT * FROM app_Cortesi_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1",
                new String[]{selector, String.valueOf(Core.LANG)});
        // A row whose title is null counts as no text; the cursor is closed before returning in
        // either case.
        boolean found = c.moveToFirst() && c.getString(c.getColumnIndexOrThrow("title")) != null;
        c.close();
        return found;
    }

    @Test
    public void aNatalChartFindsTextsForItsPlanetsHousesAndAspects() {
        AW.setAspectOrbs(context);
        AW.setEmphases(context);
        // Core.CHART is static, so the previous mode is saved here and put back in finally, even
        // when an assertion fails.
        Core.RADIX chartBefore = Core.CHART;
        Core.CHART = Core.RADIX.Natal;
        try {
            // Berlin local time and coordinates near Berlin, with Placidus houses and the factory
            // planet and aspect sets.
            ChartData data = new ChartData(context, new DateTime(1980, 3, 15, 14, 30, DateTimeZone.forID("Europe/Berlin")),
                    52.52, 13.41, AW.HOUSES.Placidus, AW.getFactoryPlanets(), AW.getFactoryAspects(), "Europe/Berlin", false);
            ChartNatal chart = new ChartNatal(context, data);

            // the points the texts cover: every sign, house and major-aspect selector built for them finds its text
            Set<AW.PLANETS> covered = EnumSet.of(AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Venus,
                    AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.Uranus, AW.PLANETS.Neptune,
                    AW.PLANETS.Pluto, AW.PLANETS.MeanNodeAsc, AW.PLANETS.Lilith, AW.PLANETS.Chiron, AW.PLANETS.AC, AW.PLANETS.MC);
            int checked = 0;
            for (int i = 0; i < chart.getPlanets().length; i++) {
                if (!covered.contains(chart.getPlanets()[i].getPlanetEnum())) continue;
                // chart.selectors is read with the same index as getPlanets(), so entry i is taken
                // as planet i's selectors.
                List<String> selectors = chart.selectors.get(i);
                assertTrue(chart.getPlanets()[i].getPlanetEnum() + " has a sign and a house selector", selectors.size() >= 2);
                for (String selector : selectors) {
                    assertTrue(selector, hasRadixText(selector));
                    checked++;
                }
            }
            int aspects = 0;
            for (Aspect aspect : chart.aspects) {
                if (!covered.contains(aspect.getPlanet1()) || !covered.contains(aspect.getPlanet2())) continue;
                assertTrue(aspect.getSelector(), hasRadixText(aspect.getSelector()));
                aspects++;
            }
            // Fifteen points are covered, and each that appears is asserted to have at least two
            // selectors. 30 is what all fifteen give with two each; fewer points would need more
            // selectors each.
            assertTrue(checked >= 30);
            // At least ten aspects between covered points must be checked, so a chart with almost
            // none cannot pass by checking nothing.
            assertTrue(aspects >= 10);
        } finally {
            Core.CHART = chartBefore;
        }
    }

    /** The points that forecast and synastry texts cover. */
    private static final Set<AW.PLANETS> CORE = EnumSet.of(AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury,
            AW.PLANETS.Venus, AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.MeanNodeAsc,
            AW.PLANETS.AC, AW.PLANETS.MC);

    /** A stored chart born in Munich (so ChartData reads its places from this database). */
    private static ContentValues chartValues(String forename, DateTime birth, AW.CHARTTYPE type) {
        ContentValues v = new ContentValues();
        // Only the fields set here are filled. Birth and residence both use city id 2867714,
        // resolved to München in the first test.
        v.put("filename", forename + ".aaf");
        v.put("firstName", forename);
        v.put("lastName", "Test");
        v.put("timeUnknown", false);
        // Stored as the enum's ordinal, so the number depends on the order of AW.CHARTTYPE's
        // constants.
        v.put("charttype", type.ordinal());
        v.put("birthOffset", 3600000);
        v.put("birthYear", birth.getYear());
        v.put("birthMonth", birth.getMonthOfYear());
        v.put("birthDay", birth.getDayOfMonth());
        v.put("birthHour", birth.getHourOfDay());
        v.put("birthMinute", birth.getMinuteOfHour());
        v.put("birthCityID", 2867714);
        v.put("residenceCityID", 2867714);
        v.put("houseSystem", AW.HOUSES.Placidus.ordinal());
        v.put("showPlanets", AW.getFactoryPlanets());
        v.put("showAspects", AW.getFactoryAspects());
        v.put("Sun", 0);
        v.put("AC", 0);
        return v;
    }

    private boolean hasText(String query, String... args) {
        Cursor c = db().rawQuery(query, args);
        // Same check as hasRadixText, but for any query, with its arguments bound in order.
        boolean found = c.moveToFirst() && c.getString(c.getColumnIndexOrThrow("title")) != null;
        c.close();
        return found;
    }

    @Test
    public void transitsOfTheYearFindForecastTexts() {
        AW.setAspectOrbs(context);
        Core.RADIX chartBefore = Core.CHART;
        Core.CHART = Core.RADIX.Transit;
        try {
            // The birth DateTime carries the JVM's default zone; only its date and time fields are
            // copied into the values.
            ChartNatal chart = new ChartNatal(context, chartValues("Anna", new DateTime(1980, 3, 15, 14, 30), AW.CHARTTYPE.genderFemale));
            // Checks that city id 2867714 was resolved through this database.
            assertEquals("München", chart.getChartData().getResidenceLocation().getCity());
            Set<AW.PLANETS> transiting = EnumSet.of(AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury,
                    AW.PLANETS.Venus, AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn);
            String query = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ? AND language = ?";
            int checked = 0;
            // 24 dates 15 days apart: i * 15 runs from 0 to 345 days, about a year of transits.
            for (int i = 0; i < 24; i++) {
                chart.setChartForecast(new DateTime(2024, 1, 1, 12, 0, DateTimeZone.UTC).plusDays(i * 15));
                // the transit Moon's sign and degree: one entry in the Moon's row every day
                boolean mood = false;
                // mood is overwritten for each Ber_MO2_ entry, so it holds the result of the last
                // such entry in row 1.
                for (Aspect a : chart.getForecastPositions().get(1)) {
                    if (a.getSelector().startsWith("Ber_MO2_")) mood = hasText(query, a.getSelector(), "DE");
                }
                assertTrue("mood of the day " + i, mood);
                // transits of the Sun to Saturn to the natal points covered
                for (Aspect a : chart.getForecastAspects()) {
                    // Skipped: aspects without a selector, those whose first planet is not in
                    // CORE, and those whose second is not one of the seven transiting bodies.
                    if (a.getSelector().isEmpty() || !CORE.contains(a.getPlanet1()) || !transiting.contains(a.getPlanet2())) continue;
                    assertTrue(a.getSelector(), hasText(query, a.getSelector(), "DE"));
                    checked++;
                }
            }
            // Over all 24 dates, more than 50 matching aspects must be checked, about two per
            // date.
            assertTrue(checked > 50);
        } finally {
            Core.CHART = chartBefore;
        }
    }

    @Test
    public void aSynastryFindsTextsForItsPlanetsAndAspects() {
        AW.setAspectOrbs(context);
        Core.RADIX chartBefore = Core.CHART;
        Core.CHART = Core.RADIX.Synastry;
        try {
            ChartNatal base = new ChartNatal(context, chartValues("Anna", new DateTime(1980, 3, 15, 14, 30), AW.CHARTTYPE.genderFemale));
            ChartNatal partner = new ChartNatal(context, chartValues("Ben", new DateTime(1978, 8, 2, 6, 10), AW.CHARTTYPE.genderMale));
            // The partner chart is attached to the base; getChartSynastry() below returns the
            // synastry chart for Core.synChart.
            base.setChartSynastry(partner);
            // Core's static chart fields point at this pair for the test and are nulled again in
            // finally, since statics outlive a test under Robolectric.
            Core.chart = base;
            Core.baseChart = base;
            Core.synChart = base.getChartSynastry();

            // AdapterPlanetsDouble / Tab_Texts_Double: the texts of each planet row
            Selectors selectors = new Selectors();
            for (int i = 0; i < base.getPlanets().length; i++) {
                AW.PLANETS planet = base.getPlanets()[i].getPlanetEnum();
                // (the MC row holds only the synastry aspects that start with it)
                if (CORE.contains(planet) && planet != AW.PLANETS.MC) {
                    // Row i's synastry selectors are built and resolved to Interpretation objects,
                    // and at least two texts must come back.
                    List<Interpretation> texts = selectors.getInterpretations(context, selectors.buildSynastrySelectors(i));
                    assertTrue(planet.name(), texts.size() >= 2);
                    // The first text's subtitle must name one of the two persons, using the first
                    // names given to chartValues.
                    assertTrue(texts.get(0).getSubtitle(), texts.get(0).getSubtitle().contains("Anna") || texts.get(0).getSubtitle().contains("Ben"));
                }
            }
            // OnClickAspectSynastry: each aspect between the points covered
            int checked = 0;
            for (Aspect a : base.getSynastryAspects()) {
                if (!CORE.contains(a.getPlanet1()) || !CORE.contains(a.getPlanet2())) continue;
                // Gender F is bound, matching the female charttype of the base chart, Anna.
                assertTrue(a.getSelector(), hasText("SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = ?",
                        a.getSelector(), "DE", "F"));
                checked++;
            }
            assertTrue(checked >= 5);
        } finally {
            Core.CHART = chartBefore;
            Core.chart = null;
            Core.baseChart = null;
            Core.synChart = null;
        }
    }
}
