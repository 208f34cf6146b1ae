/*
 * Builds a solar chart. SwissChart finds a solar date from the given moment in UTC, the target
 * year and a degree, and a new ChartData is made for that moment at the given location. When the
 * location has a timezone other than UTC, the birth date and time strings are set from the moment
 * in that zone; an unknown zone ID leaves them in UTC. The chart is then given its title from
 * resources and calculated.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartSolar extends Charts {

    public ChartSolar(Context ctx, DateTime dateTime, int year, double degree, AW.HOUSES housesystem, Location location, int showPlanets, int showAspects) {
        super(ctx);

        DateTime solarDateTime = calcSolarDateTime(dateTime.toDateTime(DateTimeZone.UTC), year, degree);
        ChartData solarChartData = new ChartData(ctx, solarDateTime, location.getLatitude(), location.getLongitude(), housesystem, showPlanets, showAspects, location.getTimezone(), false);

        if (location.getTimezone() != null && !location.getTimezone().equalsIgnoreCase("UTC")) {

            DateTimeZone timezone = DateTimeZone.UTC;

            try {
                timezone = DateTimeZone.forID(location.getTimezone());
            } catch (IllegalArgumentException e) {
                // unknown zone id: stay on UTC
            }

            DateTime localDateTime = solarDateTime.withZone(timezone);
            solarChartData.setBirthDateTimeStrings(localDateTime);
        }

        solarChartData.setBirthLocation(location);


        solarChartData.setName(ctx.getString(R.string.title_solar));


        setChartData(solarChartData);
        calculateChart(solarChartData.isBirthTimeUnknown());
    }

    private DateTime calcSolarDateTime(DateTime dateTime, int year, double degrees) {

        SwissChart swissChart = new SwissChart(getContext(), dateTime, year, degrees);

        return swissChart.getSolarDateTime();
    }

}
