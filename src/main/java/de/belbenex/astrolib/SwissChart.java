/*
 * Computes chart data through the native SwissephJNI library and wraps the results for the rest of
 * the astrolib code. Each constructor fills a different subset of fields: the full-chart paths
 * turn a native double[][] into Planet objects indexed by AW.PLANETS ordinal plus a 12-entry house
 * cusp array, one keeps only sun and ascendant values, one stores a date and solar year for later
 * solar and aspect date lookups, and one computes a single planet value for a Julian day. Getters
 * only return what the chosen constructor filled, so callers must pair each getter with the
 * matching constructor. Calculation flags are read from default SharedPreferences.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belbenex.constants.Constants;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SwissChart {

    /**
     * Indexed by AW.PLANETS ordinal; each entry carries degree, retrograde flag, planet id and
     * speed from one native row.
     */
    private Planet[] swissPlanets;
    /**
     * House cusps, index 0 for the first house through index 11 for the twelfth.
     */
    private double[] swissHouses;
    private DateTime birthDate;
    private int solarYear;
    /**
     * Only the date/solar-year constructor overwrites this, so every other instance keeps 1000
     * when getSolarDateTime or getAspectDateTime run.
     */
    private int calcMode = 1000;
    private double birthSun;
    private double birthASC;
    private double progPlanet;
    /**
     * Copy of the MC as computed, kept apart from the swissPlanets entry that computeChart may
     * move onto the 10th cusp.
     */
    private Planet originMC;
    private DateTime dateTime;
    private double lat;
    private double lng;
    Context context;

    static {
        // Runs once when the class initializes, before any native method can be called; if the
        // library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("SwissephJNI");
    }

    public SwissChart(Context context, DateTime d, double sun, double asc, double lat, double lng, String houseSystem) {


        this.context = context;
        this.dateTime = d;
        this.lat = lat;
        this.lng = lng;

        // Runs before the native calculation, as in the next two constructors.
        new CopyAssetfiles(context).copy();



        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // One row beyond the planet count is requested to hold the houses; each preference default
        // is cast to Integer, which throws ClassCastException if a default is stored as another
        // type.
        double[][] swe_values = calculateProgChart(AW.PLANETS.values().length + 1, dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(),
                dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(), sun, asc, lat, lng, houseSystem, prefs.getInt(Constants.KEYS.Lilith.getKey(), (Integer) Constants.KEYS.Lilith.getDefaultValue()), prefs.getInt(Constants.KEYS.MeanNode.getKey(), (Integer) Constants.KEYS.MeanNode.getDefaultValue()), prefs.getInt(Constants.KEYS.GP.getKey(), (Integer) Constants.KEYS.GP.getDefaultValue()), prefs.getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue()));


        swissPlanets = new Planet[AW.PLANETS.values().length];

        for (int i = 0; i < swissPlanets.length; i++) {
            // Column 0 is the degree and column 1 the speed; a negative speed marks the planet
            // retrograde.
            swissPlanets[i] = new Planet(swe_values[i][0], swe_values[i][1] < 0.0, AW.PLANETS.values()[i].getPlanetId(), swe_values[i][1]);
        }


        // the row after the planets holds the house cusps in columns 1..12
        swissHouses = new double[12];
        int count = 0;
        for (int i = 1; i < 13; i++) {

            // count runs one behind i, so column 1 lands in swissHouses[0] and column 12 in
            // swissHouses[11]; column 0 of that row is never read.
            swissHouses[count] = swe_values[AW.PLANETS.values().length][i];

            count++;
        }
    }

    /**
     * The caller reads columns 0 and 1 of each planet row and columns 1 to 12 of the row after
     * them; sun and asc are forwarded unchanged.
     */
    public native double[][] calculateProgChart(int planets, int year, int month, int day, int hour, int min, int sec, double naplante, double nasc, double lat, double lng, String houseSystem, int lilith, int meannode, int gp, int method);




    /**
     * Fills only birthSun and birthASC, read back through getSun and getASC; the tier passed to
     * native code is 1 by default, 2 for FREE and 3 for GALIASTRO.
     */
    public SwissChart(Context c, int y, int m, int d, int h, int min, double lat, double lng, String hSystem) {

        int tier = 1;
        switch (Constants.VERSION){
            case FREE: tier = 2;break;
            case GALIASTRO: tier = 3;break;
        }



        new CopyAssetfiles(c).copy();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        double[] swe_values = calculateNewChart(y, m, d, h, min, lat, lng, hSystem, tier, prefs.getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue()));

        // Element 0 is kept as the sun value and element 1 as the ascendant.
        birthSun = swe_values[0];
        birthASC = swe_values[1];
    }

    /**
     * Date and location are stored first because computeChart reads dateTime, lat and lng from the
     * fields rather than from parameters.
     */
    public SwissChart(Context c, DateTime d, double lat, double lng, String hSystem, double naplante) {

        this.context = c;

        this.dateTime = d;
        this.lat = lat;
        this.lng = lng;

        new CopyAssetfiles(c).copy();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        computeChart(hSystem, naplante, prefs.getInt(Constants.KEYS.Lilith.getKey(), (Integer) Constants.KEYS.Lilith.getDefaultValue()), prefs.getInt(Constants.KEYS.MeanNode.getKey(), (Integer) Constants.KEYS.MeanNode.getDefaultValue()), prefs.getInt(Constants.KEYS.GP.getKey(), (Integer) Constants.KEYS.GP.getDefaultValue()), prefs.getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue()));


    }

    /**
     * Stores only what getSolarDateTime, getAspectDateTime and getSun need; no native call happens
     * here.
     */
    public SwissChart(Context c, DateTime date, int sy, double naplante) {


        this.dateTime = date;
        this.solarYear = sy;
        this.birthSun = naplante;
        this.calcMode = PreferenceManager.getDefaultSharedPreferences(c).getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue());
    }

    /**
     * Fills only progPlanet, returned by getProgPlanet; planets, houses and dates stay unset.
     */
    public SwissChart(Context c, double jd, int planet) {

        this.context = c;


        progPlanet = calculatePlanet(planet, jd, PreferenceManager.getDefaultSharedPreferences(c).getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue()));
    }




    /**
     * Needs dateTime, lat and lng set beforehand; each call rebuilds swissPlanets, swissHouses and
     * originMC, replacing any earlier results.
     */
    public void computeChart(final String houseSystem, double naplante, int lE, int mN, int gpE, int calcMode) {

        // Same tier mapping as the sun/ascendant constructor; any other VERSION keeps 1.
        int tier = 1;
        switch (Constants.VERSION){
            case FREE: tier = 2;break;
            case GALIASTRO: tier = 3;break;
        }

        double[][] swe_values = calculateChart(AW.PLANETS.values().length + 1, dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(),
                dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(), lat, lng, houseSystem, naplante, tier, lE, mN, gpE, calcMode);


        swissPlanets = new Planet[AW.PLANETS.values().length];

        int count = 0;
        for (int i = 0; i < AW.PLANETS.values().length; i++) {
            swissPlanets[i] = new Planet(swe_values[i][0], swe_values[i][1] < 0.0, AW.PLANETS.values()[i].getPlanetId(), swe_values[i][1]);
        }

        // the row after the planets holds the house cusps in columns 1..12
        swissHouses = new double[12];
        count = 0;
        for (int i = 1; i < 13; i++) {

            swissHouses[count] = swe_values[AW.PLANETS.values().length][i];

            count++;
        }

        // Built from the MC entry before the equal-MC adjustment below, so originMC keeps the
        // computed degree even when the swissPlanets entry is overwritten.
        originMC = new Planet(swissPlanets[AW.PLANETS.MC.ordinal()].getDecDegree(), swissPlanets[AW.PLANETS.MC.ordinal()].isRetrograde(), AW.PLANETS.MC.getPlanetId(),swissPlanets[AW.PLANETS.MC.ordinal()].getSpeed());

        // with the equal-MC house system the MC is placed on the 10th house cusp
        if (houseSystem.equalsIgnoreCase(AW.HOUSES.EqualMC10.getSwissChar())) {
            // Index 9 is the 10th cusp because swissHouses starts at index 0.
            swissPlanets[AW.PLANETS.MC.ordinal()].setDecDegree(swissHouses[9]);
        }
    }

    public native double[][] calculateChart(final int planets, final int iyear, final int imonth, final int idatet, final int ihour, final int imin, final int isec, double lat, double lng, final String houseS, double naplante, int tier, int lE, int mN, int gpE, int calcMode);

    public native double calculatePlanet(int planet, double jd, int calcMode);

    public native double[] calculateNewChart(final int iyear, final int imonth, final int idatet, final int ihour, final int imin, double lat, double lng, final String houseS, int tier, int calcMode);

    public native int[] calculateAspectDateUT(double radix,int planet,int year,int month,int day,int hour, int minute, int second,int calcMode);

    public native double calculateSolarDateUT(int sr_num, double julianDate, int calcMode);

    public Planet[] getSwissPlanets() {
        return swissPlanets;
    }

    public double[] getSwissHouses() {
        return swissHouses;
    }

    public DateTime getSolarDateTime() {
        // Converts dateTime to a Julian date, passes it with solarYear to native code, then turns
        // the returned UT Julian date back into a DateTime; instances from other constructors have
        // solarYear 0.
        double jd_ut = calculateSolarDateUT(solarYear, new AWDate(dateTime).getJulianDate(), calcMode);

        return new AWDate().calcDateFromJulianDateUT(jd_ut);
    }

    public DateTime getAspectDateTime(AW.PLANETS planet) {


        // Year comes from solarYear while month through second come from dateTime, so the native
        // call receives dateTime's calendar position moved into solarYear.
        int[] date = calculateAspectDateUT(birthSun, planet.getPlanetId(), solarYear, dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(), calcMode);


        // The returned array is read as year, month, day, hour, minute, second in indices 0 to 5
        // and interpreted in UTC.
        return new DateTime(date[0], date[1], date[2], date[3], date[4], date[5], DateTimeZone.UTC);
    }

    public int getSun() {
        // Maps the stored sun value to its sign and returns the enum ordinal; instances that never
        // set birthSun pass 0.0.
        return CalcHelper.getSign(birthSun).ordinal();
    }

    public int getASC() {
        return CalcHelper.getSign(birthASC).ordinal();
    }

    public double getProgPlanet(){ return progPlanet;}

    public Planet getOriginMC(){ return originMC; }

}
