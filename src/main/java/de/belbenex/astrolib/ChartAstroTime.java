/*
 * Builds a chart for a given moment and place. The time is converted to UTC for ChartData, the
 * displayed date strings are set from a local time zone, and the chart is calculated with the
 * birth time treated as known. The two constructors differ in where the zone comes from: the
 * device default, or the location's own time zone.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartAstroTime extends Charts {

    public ChartAstroTime(Context context, DateTime localTime, double latitude, double longitude, AW.HOUSES houseSystem, int showPlanets, int showAspects) {
        super(context);

        setChartData(new ChartData(context, localTime.toDateTime(DateTimeZone.UTC), latitude, longitude, houseSystem, showPlanets, showAspects, DateTimeZone.getDefault().getID(), false));
        // The display strings use the device's default zone, matching the zone ID passed to
        // ChartData.
        getChartData().setBirthDateTimeStrings(localTime.withZone(DateTimeZone.getDefault()));
        // ChartData must already be set, because the calculation reads from it.
        calculateChart(false);
    }

    public ChartAstroTime(Context context, DateTime localTime, Location location, AW.HOUSES houseSystem, int showPlanets, int showAspects) {
        super(context);

        // Here the zone ID and the display strings both come from the location's zone.
        setChartData(new ChartData(context, localTime.toDateTime(DateTimeZone.UTC), location.getLatitude(), location.getLongitude(), houseSystem, showPlanets, showAspects, location.getTimezone(), false));
        getChartData().setBirthDateTimeStrings(localTime.withZone(getChartData().getChartDate().getZone()));
        calculateChart(false);
    }
}
