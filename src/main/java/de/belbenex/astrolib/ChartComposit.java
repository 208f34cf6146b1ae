/*
 * Builds a composite chart from two natal charts by placing each point between its two source
 * positions. The constructor copies the first chart's data and narrows the second chart's planet
 * and aspect selection to those shown in both. It then recomputes the planets of both sources and
 * runs calculateCompositChart, which finishes the second chart's houses, emphases and aspects
 * before deriving this chart's planets, houses, sensitive points, aspects and emphases. The
 * CompositMode preference, read once into correctHouses, switches setPlanets and setHouses between
 * direct midpoints and positions measured from the composite ascendant.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.preference.PreferenceManager;

import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;

public class ChartComposit extends Charts {

    private ChartNatal baseChart;
    private ChartNatal synChart;
    /**
     * True when the CompositMode preference, or its default, is set; it is fixed for the life of
     * this chart.
     */
    private final boolean correctHouses;

    public ChartComposit(Context ctx,  ChartNatal baseChart,ChartNatal synChart) {
        super(ctx);
        this.baseChart=baseChart;
        this.synChart=synChart;
        correctHouses=PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                Constants.KEYS.CompositMode.getKey(),(Boolean)Constants.KEYS.CompositMode.getDefaultValue());

        try {
            // ChartData implements Cloneable, so the copy succeeds. It is shallow: locations and
            // stored ContentValues are shared with the first chart, while primitive fields like
            // the birth-time flag can be changed here alone.
            setChartData((ChartData)baseChart.getChartData().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The composite has no birth time as soon as either source lacks one, and later steps pass
        // this flag on to house placement and emphasis weighting.
        getChartData().setBirthTimeUnknown(baseChart.getChartData().isBirthTimeUnknown() ||
                                    synChart.getChartData().isBirthTimeUnknown());

        // Only planets shown in both charts stay visible in the second chart, and the same holds
        // for aspects below. ChartData setters write to the chart file when Core.CHART is Natal
        // and the data came from ContentValues, so this can also change the second chart's stored
        // selection.
        this.synChart.getChartData().setShowPlanets(
                Functions.getIntersectionPlanets(baseChart.getChartData().getShowPlanets(),
                        synChart.getChartData().getShowPlanets() ) );
        
        this.synChart.getChartData().setShowAspects(
                Functions.getIntersectionAspects(baseChart.getChartData().getShowAspects(),
                        synChart.getChartData().getShowAspects()));
        
        // Both sources get their planet arrays recomputed here because the composite setPlanets
        // reads them.
        this.baseChart.setPlanets(false);
        this.synChart.setPlanets(false);
        calculateCompositChart(this.getChartData());
        
        
    }

    /**
     * Order matters. The second chart is brought up to date first. This chart's planets are set
     * before its houses, since setHouses reads the composite AC and MC and may turn AC and DC by
     * 180 degrees.
     */
    private void calculateCompositChart(ChartData chartData) {
        
        //complete clean
        cleanLists();

        //houser setzen zum Synastrychart
        synChart.getChartData().setHouseSystem(chartData.getHouseSystem().getHouseID());

        //Calculate all the rest of the values
        synChart.setHouses();
        // The second chart now uses the composite house system, so its houses, emphases, aspects
        // and house placements are recalculated with it. The flag passed on is the composite's,
        // which is true when either source lacks a birth time.
        synChart.initialiseEmphasesLists();
        synChart.setEmphases();
        synChart.setAspects();
        synChart.setPlanetsInHouseOfRad1(chartData.isBirthTimeUnknown());
        synChart.setEmphasesPercentages(chartData.isBirthTimeUnknown());
        //now planets of driving chart
        setPlanets(true);
        //get the signs
        getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
        getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());
        setHouses();
        setSensitivPoints();
        //Catch specialized Objects of the  array
        setPlanetsSize();
        planets = setVisiblePlanets();
        initialiseEmphasesLists();
        setEmphases();
        setAspects();
        //get Planets in houses
        setPlanetsInHouseOfRad1(chartData.isBirthTimeUnknown());
        setEmphasisValues(chartData.isBirthTimeUnknown());



    }

    /**
     * Fills one entry per AW.PLANETS value. In corrected mode each point is the swe_deg_midp
     * midpoint of its two source positions with averaged speed, and a negative speed marks it
     * retrograde. Otherwise every speed stays 0, so no point is retrograde. In that mode Vertex,
     * MC and IC are skipped in the loop and placed afterwards relative to the composite AC, DC is
     * set opposite AC, and IC opposite MC.
     */
    @Override
    protected void setPlanets(boolean angles) {

        planets = new Planet[AW.PLANETS.values().length];
        double speed=0 ;
        for (AW.PLANETS pl : AW.PLANETS.values()) {
            double planetDeg=0.0d;
            if(correctHouses){
                //Planeten werden normale Wege gemittelt
                planetDeg = CalcHelper.swe_deg_midp(
                        baseChart.getPlanets()[pl.getPlanetId()].getDecDegree(),
                        synChart.getPlanets()[pl.getPlanetId()].getDecDegree());
                speed = CalcHelper.calcAverage(baseChart.getPlanets()[pl.getPlanetId()].getSpeed(),
                        synChart.getPlanets()[pl.getPlanetId()].getSpeed());
                if(pl== AW.PLANETS.MC){
                    // MC uses the midpoint of each chart's getOriginMC instead of its planet
                    // entry, with speed fixed at 360 as for IC; Vertex and GP get 0, so none of
                    // these four counts as retrograde.
                    planetDeg=CalcHelper.swe_deg_midp(baseChart.getOriginMC().getDecDegree(),synChart.getOriginMC().getDecDegree());
                    speed=360.0d;
                }
                //speed is not relevant!!
                if (pl==AW.PLANETS.Vertex) {
                    speed = 0.0d;
                }
                if(pl== AW.PLANETS.IC)
                    speed=360.0d;
                if(pl== AW.PLANETS.GP)
                    speed=0.0d;

            }
            else {
                // Short-arc midpoint: positions 100 and 40 differ by 60, giving 60/2 + 40 = 70.
                // Positions 350 and 10 differ by 340, which exceeds 180, so the midpoint is taken
                // across 0 degrees as (360 - 340)/2 + 350 = 360 before degToNorm.
                double planet1 = Math.max(baseChart.getPlanets()[pl.getPlanetId()].getDecDegree(), synChart.getPlanets()[pl.getPlanetId()].getDecDegree());
                double planet2 = Math.min(baseChart.getPlanets()[pl.getPlanetId()].getDecDegree(), synChart.getPlanets()[pl.getPlanetId()].getDecDegree());
                //difference
                double diff = planet1 - planet2;
                //Correction (mid position is in the other side))
                if (diff > 180.0)
                    planetDeg = CalcHelper.degToNorm((360.0 - diff) / 2.0 + planet1);
                else {
                    planetDeg = CalcHelper.degToNorm(diff / 2.0 + planet2);
                }
                //Vertex, MC and IC are set separately below
                if (pl == AW.PLANETS.Vertex) {
                    // These three stay null inside the loop and are filled after it, which needs
                    // AC already set by the loop.
                    continue;
                }
                if (pl == AW.PLANETS.MC)
                    continue;
                if(pl== AW.PLANETS.IC)
                    continue;

            }
            planets[pl.getPlanetId()] = new Planet(planetDeg,(speed<0),pl.getPlanetId(),speed);
        }
        if(!correctHouses) {
            //MC und Vertex setzen als Aspekt-Referenz
            setPlanet(AW.PLANETS.MC);
            setPlanet(AW.PLANETS.Vertex);
            // DC is overwritten with the point opposite the composite AC, e.g. AC at 200 gives 380
            // before degToNorm.
            planets[AW.PLANETS.DC.getPlanetId()] = new Planet(CalcHelper.degToNorm(planets
                    [AW.PLANETS.AC.getPlanetId()].getDecDegree()+180.0),
                    false,AW.PLANETS.DC.getPlanetId(),0.0d );
            //IC need be set here anyway
            planets[AW.PLANETS.IC.getPlanetId()] = new Planet(CalcHelper.degToNorm(planets
                    [AW.PLANETS.MC.getPlanetId()].getDecDegree()+180.0),
                    false,AW.PLANETS.IC.getPlanetId(),0.0d );
        }

        // Put the Moon in this[1]
        moon = planets[1];

    }

    /**
     * Berechnet die Position eines Kompositpunkts relativ zum Aszendenten
     * @param planet Planet dessen Position berechnet werden soll
     */
    private void setPlanet(AW.PLANETS planet) {
        // Places the point at the composite AC plus the averaged distance of the two source
        // positions from their own chart's ascendant. This keeps its angle to AC from both charts
        // rather than taking its zodiac midpoint. The point gets speed 0 and is not retrograde.
        double degPos=calculatePosition(
                baseChart.getPlanets()[planet.getPlanetId()].getDecDegree(),
                synChart.getPlanets()[planet.getPlanetId()].getDecDegree()
                );

        //neue Position ist Aszendent + Delta
        double newAsc=CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree()+degPos);
        planets[planet.getPlanetId()]=new Planet(newAsc,false,planet.getPlanetId(),0.0d);
    }

    @Override
    protected void setHouses() {
        houses = new double[12];
        if (correctHouses) {
            for (int i = 0; i < 12; i++) {
                // Each cusp is the midpoint of the matching source cusps; such a midpoint can land
                // on the opposite side of the circle, which the next loop checks.
                houses[i] = CalcHelper.swe_deg_midp(baseChart.getHouses()[i], synChart.getHouses()[i]);
            }
            boolean changedHouses = false;
            //Häuser, die auf der falschen Seite zum MC liegen, um 180 Grad drehen
            for (int i = 0; i < 12; i++) {
                double mcPlanet = planets[AW.PLANETS.MC.getPlanetId()].getDecDegree();
                // Shifting cusp i back by (i+3)*30 degrees compares it with MC as if houses were
                // 30 degrees apart: cusp 1 (i=0) is shifted by 90, and cusp 10 (i=9) by 360, i.e.
                // compared directly. When minDistance lies strictly between 90 and 270, the cusp
                // is turned by 180 degrees.
                double mcHouse = CalcHelper.minDistance(mcPlanet, CalcHelper.swe_degnorm(houses[i]-(i+3)*30.0d));
                if(mcHouse>90.0d && mcHouse<270.0d) {
                    houses[i] = CalcHelper.swe_degnorm(houses[i] - 180.0d);
                    changedHouses = true;
                }
            }
            // One turned cusp is enough to turn AC and DC by 180 as well, keeping them aligned
            // with the corrected cusps; DC is set by setPlanets in both modes.
            if (changedHouses) {
                //AC und DC müssen dann ebenfalls gedreht werden
                planets[AW.PLANETS.AC.getPlanetId()].setDecDegree(
                        CalcHelper.swe_degnorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree()-180.0d));
                planets[AW.PLANETS.DC.getPlanetId()].setDecDegree(
                        CalcHelper.swe_degnorm(planets[AW.PLANETS.DC.getPlanetId()].getDecDegree()-180.0d));

            }
            //For EqualMC10 set MC and IC from the 10th house cusp
            if (getChartData().getHouseSystem() == AW.HOUSES.EqualMC10) {
                // For EqualMC10 the MC axis follows the 10th cusp (houses[9]) after any turning,
                // with IC opposite it.
                planets[AW.PLANETS.IC.getPlanetId()].setDecDegree(CalcHelper.swe_degnorm(houses[9] + 180.0d));
                planets[AW.PLANETS.MC.getPlanetId()].setDecDegree(houses[9]);
            }
        } else {
            for (int i = 0; i < 12; i++) {
                // Each cusp is placed at the composite AC plus its averaged distance from each
                // source's ascendant, the same rule setPlanet uses for MC and Vertex.
                double degPos = calculatePosition(
                        baseChart.getHouses()[i],
                        synChart.getHouses()[i]
                );

                //neue Position ist Aszendent + Delta
                houses[i] = CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree() + degPos);
            }
        }

    }

    /**
     * Measures each position from its own chart's ascendant with degToNorm and passes both
     * distances to calcAverage. For example, a first-chart point at 130 with ASC 100 and a
     * second-chart point at 250 with ASC 200 give calcAverage(30, 50).
     */
    private double  calculatePosition(double planet, double planet1) {
        double degPos;
        //entfernung zum Ascendenten
        double delta1=CalcHelper.degToNorm(planet-baseChart.getASC());
//		get difference between AC
        double delta2=CalcHelper.degToNorm(planet1-synChart.getASC());
//		get middle
        degPos = CalcHelper.calcAverage(delta1, delta2);
        //in positiven Wert umrechnen
        return CalcHelper.degToNorm(degPos);
    }

}
