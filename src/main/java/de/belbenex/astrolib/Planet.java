/*
 * Holds one planet's computed state: its degree, retrograde flag and speed, its derived sign and
 * arc-degree text, and house numbers and end-of-house flags for two charts that are set later
 * through setters.
 */
package de.belbenex.astrolib;

public class Planet {
    private double decDegree;
    private boolean retrograde;
    private int inHouseOfRad1;
    private boolean isAtEndOfHouse;
    private AW.PLANETS planetEnum;
    private AW.SIGNS planetSign;
    private String arcDegree;
    private int inHouseOfRad2;
    private boolean isAtEndOfHouse2;
    private double speed;
    private String planet2InHouseOf1ArcDegree;

    public Planet(int planetID){
    }

    /**
     * planetID indexes AW.PLANETS.values(), so it must be a valid ordinal. arcDegree and
     * planetSign are derived only here, so setDecDegree changes neither of them.
     */
    public Planet(double decDegree, boolean retrograde, int planetID, double speed) {
        this.decDegree = decDegree;
        this.retrograde = retrograde;
        this.planetEnum = AW.PLANETS.values()[planetID];
        this.arcDegree = CalcHelper.getArcDegree(decDegree);
        this.planetSign = CalcHelper.getSign(decDegree);
        this.speed = speed;
    }

    public AW.SIGNS getPlanetSign() {
        return planetSign;
    }

    public double getDecDegree() {
        return decDegree;
    }

    public void setDecDegree(double decDegree) {
        this.decDegree = decDegree;
    }

    public boolean isRetrograde() {
        return retrograde;
    }

    /**
     * Returns the retrograde marker with its leading space, or an empty string, so it can be
     * appended straight after a position text.
     */
    public String getRetrograde() {
        return isRetrograde() ? " R" : "";
    }

    public int getInHouseOfRad1() {
        return inHouseOfRad1;
    }

    public void setInHouseOfRad1(int inHouseOfRad1) {
        this.inHouseOfRad1 = inHouseOfRad1;
    }

    public boolean isAtEndOfHouse() {
        return isAtEndOfHouse;
    }

    public void setAtEndOfHouse(boolean atEndOfHouse) {
        isAtEndOfHouse = atEndOfHouse;
    }

    public AW.PLANETS getPlanetEnum() {
        return planetEnum;
    }

    public String getArcDegree() {
        return arcDegree;
    }

    public int getInHouseOfRad2() {
        return inHouseOfRad2;
    }

    public void setInHouseOfRad2(int inHouseOfRad2) {
        this.inHouseOfRad2 = inHouseOfRad2;
    }

    public void setAtEndOfHouse2(boolean atEndOfHouse2) {
        isAtEndOfHouse2 = atEndOfHouse2;
    }

    public boolean isAtEndOfHouse2() {
        return isAtEndOfHouse2;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getSpeed() {
        return speed;
    }

    public String getPlanet2InHouseOf1ArcDegree() {
        return planet2InHouseOf1ArcDegree;
    }

    /**
     * A negative degree is shifted up once by 360 before formatting, so -30 is written as 330.
     */
    public void setPlanet2InHouseOf1ArcDegree(double planet2InHouseOf1Degree) {

        if(planet2InHouseOf1Degree < 0) {
            planet2InHouseOf1Degree = planet2InHouseOf1Degree + 360D;
        }

        this.planet2InHouseOf1ArcDegree = CalcHelper.getArcDegree(planet2InHouseOf1Degree);
    }
}
