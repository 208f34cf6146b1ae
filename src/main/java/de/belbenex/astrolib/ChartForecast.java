/*
 * Builds a transit chart for one moment and place, with seconds set to zero, named with the
 * transit title and computed through calculateChart.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartForecast  extends Charts {
    public enum KEYWORD {todayMoon,todayMoonMood,todayAttribute,theseDays,theseWeeks,nextWeeks,theseMonths}

    public ChartForecast(Context ctx, DateTime dateTime, AW.HOUSES houseSystem, Location transitLocation, int showPlanets, int showAspects) {
        super(ctx);

        DateTime dateChart=dateTime.withSecondOfMinute(0);

        ChartData chartData=new ChartData(ctx,dateChart, transitLocation.getLatitude(), transitLocation.getLongitude(),
                        houseSystem, showPlanets, showAspects,transitLocation.getTimezone(),false);

        // The ChartData constructor prints its date strings in the zone of dateTime, so they are
        // reprinted in the place's zone. An unknown id falls back to UTC, and a null or "UTC" zone
        // keeps the strings as first printed.
        if(transitLocation.getTimezone()!=null&& !transitLocation.getTimezone().equalsIgnoreCase("UTC")) {
            DateTimeZone dateTimeZone=DateTimeZone.UTC;

            try {
                dateTimeZone=DateTimeZone.forID(transitLocation.getTimezone());
            } catch (IllegalArgumentException e) {
            }

            chartData.setBirthDateTimeStrings(dateChart.withZone(dateTimeZone));
        }
        // Replaces the location the constructor built from the coordinates with the given object
        // itself.
        chartData.setBirthLocation(transitLocation);

        chartData.setName(ctx.getString(R.string.title_transit));

        setChartData(chartData);

        calculateChart(chartData.isBirthTimeUnknown());

    }

}
