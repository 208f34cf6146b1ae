/*
 * Builds a degree-direction chart in which natal positions are advanced by deg degrees per year of
 * age. Age is the Julian-day span between birth and the given moment divided by kAvgDaysInYear.
 * SwissChart receives the natal UTC time, coordinates, house system and the arc deg * age, and
 * supplies houses and planets. calculateDirectionChart then runs the shared steps from sensitive
 * points to emphasis values, and the progressed date from calcJDProgression is kept for
 * getProgDateTime.
 */
package de.belbenex.astrolib;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartDegreeDirection extends Charts {
	private double jdBirthUT;
	private double jdNowUT;
	private DateTime directionDateTime;
	private DateTime nowDateTime;
	private double age;
	private double planetDegDirection;
	private double jdDirection;

	public ChartDegreeDirection(Context ctx, ChartNatal natal,
			DateTime nowDateTime, double lat, double lon,
                                String hs, double deg) {

		super(ctx);

		try {
			setChartData((ChartData)natal.getChartData().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// Ohne Sekunden und millis!
		nowDateTime=nowDateTime.
				withMillisOfSecond(0).withSecondOfMinute(0);

		// The copied chart data carries the direction moment, without seconds, as its UTC date.
		getChartData().setChartDateUTC(nowDateTime.toDateTime(DateTimeZone.UTC));

		jdBirthUT=new AWDate(natal.getChartData().getChartDateUTC())
				.getJulianDate();
		jdNowUT=new AWDate(nowDateTime.toDateTime(DateTimeZone.UTC))
				.getJulianDate();
		jdDirection=calcJDProgression(jdBirthUT,jdNowUT);

		directionDateTime=new AWDate().calcDateFromJulianDateUT(jdDirection);

		// Kept in the birth place's zone for getChartDate, while the chart data holds the same
		// moment in UTC.
		this.nowDateTime=nowDateTime.toDateTime(DateTimeZone.forID(natal.getChartData().getBirthLocation().getTimezone()));

		// Summe Tage im Durchschnittsjahr = 365,24219893 Tage
		age=(jdNowUT-jdBirthUT) / kAvgDaysInYear;

		// Stored as degrees per year, and getDelta returns this rate, not the total arc; deg 1 at
		// age 30.5 passes an arc of 30.5 to SwissChart.
		planetDegDirection=deg;

		SwissChart sc=new SwissChart(ctx, natal.getChartData().getChartDateUTC(),
				lat, lon,
				hs, deg * age);

		houses = sc.getSwissHouses();
		planets = sc.getSwissPlanets();

        getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
        getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

		calculateDirectionChart();

	}

	/**
	 * Houses and planets already come from SwissChart, so no setPlanets or setHouses call happens
	 * here; cleanLists still runs first.
	 */
	private void calculateDirectionChart() {

		//alles aufräumen
		cleanLists();

		setSensitivPoints();

		// Catch specialized Objects of the  array
		setPlanetsSize();

		// werte Planeten nach reduzierungstabelle ein
		planets = setVisiblePlanets();

		// Time Emphases List
		initialiseEmphasesLists();

		// Emphases groups
		setEmphases();
		
		setAspects();

		// get Planets in houses
		setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
		
		setEmphasisValues(getChartData().isBirthTimeUnknown());

	}
    @Override
    public double getDelta() {
        return planetDegDirection;
    }
    @Override
    public DateTime getProgDateTime() {
		return directionDateTime;
	}

	public DateTime getChartDate() {
		return nowDateTime;
	}
}
