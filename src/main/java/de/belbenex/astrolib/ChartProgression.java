/*
 * Computes a progressed chart from a natal chart and a current moment. The constructor stores the
 * natal chart, coordinates and house-system string, clones the natal chart data, then calls
 * calculateProgressionChart. That method can be called again later to move the same instance to
 * another moment. Each call truncates the moment to the minute and derives the progression date
 * from the two Julian dates through calcJDProgression. It then gets houses and planets from
 * SwissChart and reruns the chart steps.
 */
package de.belbenex.astrolib;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartProgression extends Charts {

    private ChartNatal baseChart;
    private double lat;
    private double lng;
    private String hs;
    private DateTime progDateTime;
    private DateTime nowDateTime;
    private double jdBirthUT;
    private double jdNowUT;
    private double jdProg;

    public ChartProgression(Context ctx, final ChartNatal baseChart, DateTime nowDateTime, double lat, double lng, String hs) {
        super(ctx);

        this.baseChart = baseChart;
        this.lat = lat;
        this.lng = lng;
        this.hs = hs;

        try {
            setChartData((ChartData) baseChart.getChartData().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        calculateProgressionChart(nowDateTime);

    }

    public void calculateProgressionChart(DateTime dateTime) {

        DateTime dateTimeIn = dateTime.withMillisOfSecond(0).withSecondOfMinute(0);

        getChartData().setChartDateUTC(dateTimeIn.toDateTime(DateTimeZone.UTC));
        // The natal moment also has its seconds cleared, so both Julian dates fall on whole
        // minutes.
        AWDate birthDate = new AWDate(baseChart.getChartData().getChartDateUTC().withSecondOfMinute(0));
        AWDate nowDate = new AWDate(dateTimeIn.toDateTime(DateTimeZone.UTC));
        jdBirthUT = birthDate.getJulianDate();
        jdNowUT = nowDate.getJulianDate();
        jdProg = this.calcJDProgression(jdBirthUT, jdNowUT);
        progDateTime = new AWDate().calcDateFromJulianDateUT(jdProg);
        nowDateTime = dateTimeIn.toDateTime(DateTimeZone.forID(baseChart.getChartData().getBirthLocation().getTimezone()));
        // Age in years is the Julian-day difference divided by the year length; a moment 7305 days
        // after birth gives about 20.
        age = (jdNowUT - jdBirthUT) / 365.24219893D;


        SwissChart swissChart = new SwissChart(getContext(), progDateTime, jdBirthUT, age, lat, lng, hs);

        houses = swissChart.getSwissHouses();
        planets = swissChart.getSwissPlanets();

        getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
        getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

        cleanLists();
        setSensitivPoints();
        setPlanetsSize();
        // setVisiblePlanets returns the array that replaces planets before emphases and aspects
        // are set.
        planets = setVisiblePlanets();

        initialiseEmphasesLists();

        setEmphases();
        setAspects();
        setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
        setEmphasisValues(getChartData().isBirthTimeUnknown());
    }

    public DateTime getChartDateUTC() {
        return nowDateTime.toDateTime(DateTimeZone.UTC);
    }

    public DateTime getChartDate() {
        return nowDateTime;
    }

    @Override
    public double getTheAge() {
        return age;
    }

    @Override
    public DateTime getProgDateTime() {
        return progDateTime;
    }
}
