/*
 * Checks SwissChart against fixed reference positions for one birth moment: planet and angle
 * longitudes, retrograde flags, house cusps per system, the solar return and the sidereal shift,
 * plus one degree-formatting case.
 */
package de.belbenex.astrolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import de.belbenex.constants.Constants;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Expected values are Debian's swetest 2.10.03 for 15.03.1980 13:30 UT, Berlin 52.52N 13.41E:
 * swetest -b15.3.1980 -ut13:30 -p0 -house13.41,52.52,P (and ,K / -sid1).
 */
@RunWith(RobolectricTestRunner.class)
public class SwissChartTest {

    private static final DateTime BIRTH = new DateTime(1980, 3, 15, 13, 30, DateTimeZone.UTC);
    /**
     * Tolerance in degrees; 1e-4 is 0.36 arc seconds.
     */
    private static final double EPS = 1e-4;

    private final Context context = RuntimeEnvironment.getApplication();

    private SwissChart natal(String houseSystem) {
        return new SwissChart(context, BIRTH, 52.52, 13.41, houseSystem, 0.0);
    }

    /**
     * The planet array is read by enum ordinal, so it must follow AW.PLANETS order.
     */
    private static double deg(SwissChart chart, AW.PLANETS p) {
        return chart.getSwissPlanets()[p.ordinal()].getDecDegree();
    }

    @Test
    public void natalChartMatchesSwetest() {
        SwissChart chart = natal("P");
        assertEquals(355.1220743, deg(chart, AW.PLANETS.Sun), EPS);
        assertEquals(337.7131006, deg(chart, AW.PLANETS.Moon), EPS);
        assertEquals(137.9184010, deg(chart, AW.PLANETS.AC), EPS);
        assertEquals(31.3621575, deg(chart, AW.PLANETS.MC), EPS);
        assertEquals(40.6293376, deg(chart, AW.PLANETS.Chiron), EPS);
        // Building the chart must also have left this ephemeris file in the app's files directory.
        assertTrue(new File(context.getFilesDir(), "seas_18.se1").exists());
    }

    @Test
    public void roundedMinutesCarryIntoTheDegree() {
        // 14°59'45" rounds to 15°00', not 14°60'
        double deg = 14 + 59.75 / 60;
        assertEquals("15\u00B000'", CalcHelper.getDegreeShortStr(deg));
        // The variant without leading zero carries the same way and ends in a space.
        assertEquals("15\u00B000' ", CalcHelper.getFullDegreeShortStrNoLeadingZero(deg));
    }

    @Test
    public void retrogradeFollowsSpeed() {
        Planet[] planets = natal("P").getSwissPlanets();
        assertTrue(planets[AW.PLANETS.Mercury.ordinal()].isRetrograde());
        assertTrue(!planets[AW.PLANETS.Venus.ordinal()].isRetrograde());
    }

    @Test
    public void houseCuspsFollowSystem() {
        assertEquals(155.7375287, natal("P").getSwissHouses()[1], EPS);
        assertEquals(162.3116827, natal("K").getSwissHouses()[1], EPS);
        // Whole-sign houses start at the sign holding the AC: 137.918 lies in 120 to 150, so the
        // first cusp is exactly 120.0.
        assertEquals(120.0, natal("W").getSwissHouses()[0], EPS);
    }

    @Test
    public void solarReturnBringsSunBack() {
        natal("P");
        DateTime solar = new SwissChart(context, BIRTH, 2024, 0.0).getSolarDateTime();
        DateTime birthday = BIRTH.withYear(2024);
        // The solar return for 2024 must lie within one day (86,400,000 ms) of the birthday. A
        // chart cast at that moment must put the Sun back on its natal longitude within 1e-3
        // degrees.
        assertTrue(Math.abs(solar.getMillis() - birthday.getMillis()) < 86400000L);
        SwissChart back = new SwissChart(context, solar, 52.52, 13.41, "P", 0.0);
        assertEquals(355.1220743, deg(back, AW.PLANETS.Sun), 1e-3);
    }

    @Test
    public void siderealModeShiftsSunByAyanamsa() {
        // commit writes synchronously, so the chart built next already reads mode 1. The expected
        // Sun is 355.1220743 - 23.5781118 = 331.5439625.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(Constants.KEYS.CalculationMode.getKey(), 1).commit();
        // swetest -ay1: Lahiri ayanamsa 23°34'41.2023"
        assertEquals(355.1220743 - 23.5781118, deg(natal("P"), AW.PLANETS.Sun), EPS);
    }
}
