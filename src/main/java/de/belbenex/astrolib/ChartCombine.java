/*
 * Builds a combined chart from two natal charts. The date is the midpoint of their UTC instants,
 * the place is the average of their latitudes and longitudes, and the offset is the average of
 * their birth offsets. Only planets and aspects shown in both charts are kept, and the birth time
 * counts as unknown if either chart lacks it. Both charts must be stored in fields before the date
 * and location helpers run, since these read from them.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartCombine extends Charts {

    ChartNatal baseChart;
    ChartNatal synChart;

    public ChartCombine(Context context, ChartNatal baseChart, ChartNatal synChart) {
        super(context);

        this.baseChart = baseChart;
        this.synChart = synChart;
        // Reads baseChart and synChart, so it has to run after the two assignments above.
        final DateTime dateCombined = calcCombineChartDate();

        final Location locationCombined = calculateCombineChart();

        final ChartData chartData = new ChartData(context,
                dateCombined, locationCombined.getLatitude(), locationCombined.getLongitude(), baseChart.getChartData().getHouseSystem()
                , Functions.getIntersectionPlanets(baseChart.getChartData().getShowPlanets(), synChart.getChartData().getShowPlanets())
                , Functions.getIntersectionAspects(baseChart.getChartData().getShowAspects(), synChart.getChartData().getShowAspects())
                , "GMT", baseChart.getChartData().isBirthTimeUnknown() || synChart.getChartData().isBirthTimeUnknown());

        chartData.setName(baseChart.getChartData().getName());
        chartData.setForename(synChart.getChartData().getName());

        int hours;
        int minutes;

        // Splits the averaged offset into hours and minutes. For example, -5400000 ms gives -1
        // hour and -90 - (-60) = -30 minutes, which prints as "GMT -01:30".
        hours = locationCombined.getOffsetDurationInMilis() / 3600000;
        minutes = locationCombined.getOffsetDurationInMilis() / 60000 - hours * 60;

        chartData.setOffsetString(String.format("GMT %s%02d:%02d", locationCombined.getOffsetDurationInMilis() < 0 ? "-" : "+", Math.abs(hours), Math.abs(minutes)));
        setChartData(chartData);
        calculateChart(chartData.isBirthTimeUnknown());
        // Runs after calculateChart and shifts the combined UTC instant by the averaged offset to
        // get the displayed local time.
        getChartData().setBirthDateTimeStrings(new DateTime(dateCombined.plusMillis(locationCombined.getOffsetDurationInMilis())));

    }

    public Location calculateCombineChart() {

        // Integer average, so an odd sum of offset milliseconds is truncated. For example, 3600000
        // and 7200000 give 5400000.
        int birthOffset = CalcHelper.calcAverage(baseChart.getChartData().getBirthOffset(), synChart.getChartData().getBirthOffset());
        double birthLatitude = CalcHelper.calcAverage(baseChart.getChartData().getBirthLocation().getLatitude(), synChart.getChartData().getBirthLocation().getLatitude());
        double birthLongitude = CalcHelper.calcAverage(baseChart.getChartData().getBirthLocation().getLongitude(), synChart.getChartData().getBirthLocation().getLongitude());

        return new Location(birthLatitude, birthLongitude, birthOffset);
    }

    private DateTime calcCombineChartDate() {
        DateTime dateTime1 = baseChart.getChartData().getChartDateUTC();
        DateTime dateTime2 = synChart.getChartData().getChartDateUTC();
        // The midpoint of the two instants, in epoch milliseconds.
        long combinedDate = (dateTime1.getMillis() + dateTime2.getMillis()) / 2L;
        DateTime dateCombined = new DateTime(DateTimeZone.UTC);
        // withMillis keeps the UTC zone of the DateTime built on the line above.
        return dateCombined.withMillis(combinedDate);
    }

}
