/*
 * Builds a directed chart for one planet. The natal chart data is cloned, and the current moment
 * and the natal moment become Julian dates, which calcJDProgression turns into a direction date.
 * The chosen planet's position at that date minus its natal position gives an arc. SwissChart then
 * recomputes houses and planets from the natal date with that arc, and the usual chart steps run
 * on the result. The direction date and the current moment in the birth location's zone are kept
 * for the getters.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartPlanetArcDirection extends Charts {

    private DateTime directionDateTime;
    private DateTime nowDateTime;
    private double jdBirthUT;
    private double jdNowUT;
    private double jdDirection;
    private double difference;
    private double age;

    public ChartPlanetArcDirection(Context ctx, ChartNatal baseChart, DateTime now, double lat, double lng, String hs, AW.PLANETS planet, double natalPosition) {
        super(ctx);

        try {
            setChartData((ChartData) baseChart.getChartData().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        Log.d("ChartPlanetArcDirection", "dateTime: " + now);

        // Seconds and milliseconds are dropped, so every moment within one minute yields the same
        // chart.
        DateTime dateTime = now.withMillisOfSecond(0).withSecondOfMinute(0);
        getChartData().setChartDateUTC(dateTime.toDateTime(DateTimeZone.UTC));
        AWDate birthDate = new AWDate(baseChart.getChartData().getChartDateUTC());
        AWDate nowDate = new AWDate(dateTime.toDateTime(DateTimeZone.UTC));
        jdBirthUT = birthDate.getJulianDate();
        jdNowUT = nowDate.getJulianDate();
        jdDirection = this.calcJDProgression(jdBirthUT, jdNowUT);
        directionDateTime = new AWDate().calcDateFromJulianDateUT(jdDirection);
        // The birth location's timezone ID goes to DateTimeZone.forID, which throws for an unknown
        // ID.
        nowDateTime = dateTime.toDateTime(DateTimeZone.forID(baseChart.getChartData().getBirthLocation().getTimezone()));
        age = (jdNowUT - jdBirthUT) / kAvgDaysInYear;
        double chartDirection = (new SwissChart(ctx, jdDirection, planet.getPlanetId()).getProgPlanet());
        // Example arc: a progressed planet at 100 degrees and a natal position of 70 give 30,
        // which then passes through degToNorm.
        difference = CalcHelper.degToNorm(chartDirection - natalPosition);

        SwissChart swissChart = new SwissChart(ctx, baseChart.getChartData().getChartDateUTC(), lat, lng, hs, difference); // DATE NEEDS TO BE BIRTHDATE

        houses = swissChart.getSwissHouses();
        planets = swissChart.getSwissPlanets();

        getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
        getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());
        getChartData().setForename(planet.getPlanetName() + " (" + CalcHelper.getDegreeStr(difference) + ")");
        calculateDirectionChart();
    }

    private void calculateDirectionChart() {

        cleanLists();
        setSensitivPoints();
        setPlanetsSize();
        planets = setVisiblePlanets();

        initialiseEmphasesLists();

        setEmphases();
        setAspects();
        setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());

        setEmphasisValues(getChartData().isBirthTimeUnknown());
    }

    @Override
    public DateTime getProgDateTime() {
        return directionDateTime;
    }

    public DateTime getChartDate() {
        return nowDateTime;
    }


}
