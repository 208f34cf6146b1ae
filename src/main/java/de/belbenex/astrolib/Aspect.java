/*
 * Holds one chart entry for display and forecasting. An entry can be an aspect between two
 * planets, a single planet, or a house with an optional planet. Each constructor fills only its
 * own subset of fields, and the rest keep Java defaults: null, 0 or false. getDistance and
 * getMidsum work from the two stored degrees, so they are only meaningful for entries built with
 * planet1deg and planet2deg.
 */
package de.belbenex.astrolib;

public class Aspect {

    private AW.ASPECTS aspectEnum;
    private AW.PLANETS planet1;
    private AW.PLANETS planet2;
    /**
     * The orb is stored exactly as the caller passes it; nothing here checks its range or sign.
     */
    private double aspectOrbDec;
    private int aspectID;
    private AW.GRID_TYPE aspectType;
    private String selector;
    private boolean appl;
    private ChartForecast.KEYWORD keyword;
    private double planet1deg;
    private int house;
    private double planet2deg;

    /**
     * Only the grid type is set; every other getter returns its default.
     */
    public Aspect(AW.GRID_TYPE aspectTypeIn) {
        aspectType = aspectTypeIn;
    }

    public Aspect(AW.GRID_TYPE aspectTypeIn, AW.ASPECTS aspectIn, AW.PLANETS planet1In, double planet1degIn, AW.PLANETS planet2In, double planet2degIn, double aspectOrbDecIn, int aspectIDIn, String selectorIn, boolean applIn) {
        aspectEnum = aspectIn;
        planet1 = planet1In;
        planet1deg = planet1degIn;
        planet2 = planet2In;
        planet2deg = planet2degIn;
        aspectOrbDec = aspectOrbDecIn;
        aspectID = aspectIDIn;
        aspectType = aspectTypeIn;
        selector = selectorIn;
        appl = applIn;
    }

    public Aspect(AW.GRID_TYPE aspectTypeIn, AW.ASPECTS aspectIn, ChartForecast.KEYWORD keywordIn, AW.PLANETS planet1In, double planet1degIn, AW.PLANETS planet2In, double planet2degIn, double aspectOrbDecIn, int aspectIDIn, String selectorIn, boolean applIn) {
        aspectEnum = aspectIn;
        planet1 = planet1In;
        planet1deg = planet1degIn;
        planet2 = planet2In;
        planet2deg = planet2degIn;
        aspectOrbDec = aspectOrbDecIn;
        aspectID = aspectIDIn;
        aspectType = aspectTypeIn;
        selector = selectorIn;
        appl = applIn;
        keyword = keywordIn;
    }

    public Aspect(AW.GRID_TYPE aspectTypeIn, AW.PLANETS planet1In) { //Nur Planeten ohne Winkel
        aspectType = aspectTypeIn;
        planet1 = planet1In;
    }

    /**
     * Leaves aspectType and both planets null; house and keyword are the only data.
     */
    public Aspect(String selectorIn, ChartForecast.KEYWORD keywordIn, int houseIn) {
        //Nur Häuser ohne Planet
        house = houseIn;
        keyword = keywordIn;
        selector = selectorIn;
    }

    public Aspect(String selectorIn, ChartForecast.KEYWORD keywordIn, int houseIn, AW.PLANETS planet1In) {
        //Nur Häuser mit Planet (zb für Venus im 12. Haus)
        house = houseIn;
        keyword = keywordIn;
        selector = selectorIn;
        planet1 = planet1In;
    }

    /**
     * Carries positions without an ASPECTS value, so getAspectEnum returns null. getDistance and
     * getMidsum still work.
     */
    public Aspect(AW.GRID_TYPE aspectTypeIn, AW.PLANETS planet1In, double planet1degIn, AW.PLANETS planet2In, double planet2degIn) {
        //nur Planeten ohne Aspektenum
        aspectType = aspectTypeIn;
        planet1 = planet1In;
        planet1deg = planet1degIn;
        planet2 = planet2In;
        planet2deg = planet2degIn;

    }


    public AW.ASPECTS getAspectEnum() {
        return aspectEnum;
    }

    public double getAspectOrbDec() {
        return aspectOrbDec;
    }

    public AW.PLANETS getPlanet1() {
        return planet1;
    }

    public AW.PLANETS getPlanet2() {
        return planet2;
    }

    public AW.GRID_TYPE getAspectType() {
        return aspectType;
    }

    public int getAspectID() {
        return aspectID;
    }

    public double getPlanet2deg() {
        return planet2deg;
    }

    public double getPlanet1deg() {
        return planet1deg;
    }

    public String getSelector() {
        return selector;
    }

    public boolean isAppl() {
        return appl;
    }

    public ChartForecast.KEYWORD getKeyword() {
        return keyword;
    }

    /**
     * Gives the shorter arc between the two planets, from 0 to 180. For example, 350 and 10 differ
     * by 340, so the result is 20.
     */
    public double getDistance() {
        double distanceDec = Math.abs(planet1deg - planet2deg);
        if (distanceDec < 180) return distanceDec;
        else return 360 - distanceDec;
    }

    /**
     * Midpoint on the shorter arc. For 350 and 10 the result is 0, not 180.
     */
    public double getMidsum() {
        return CalcHelper.swe_deg_midp(planet1deg, planet2deg);
    }
}
