/*
 * Converts a calendar date and time, read as UTC, into a Julian Day number and back again. The
 * DateTime constructor stores the day number in julianDate through dateToJulianDate, and
 * calcDateFromJulianDateUT does the reverse, returning a UTC DateTime. Dates before 5 October 1582
 * are taken as Julian calendar dates and get no Gregorian century correction. The no-argument
 * constructor leaves julianDate at 0.
 */
package de.belbenex.astrolib;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Es muss in UTC bzw. GMT gerechnet werden. Die Zeitzone und der Offset ist relevant.
 */
public class AWDate {
    /**
     * Number of seconds in a day, used by the reverse conversion to turn the fraction of a day
     * into hours.
     */
    final double SECONDS_DAY = 86400; // 24.0 * 60.0 * 60.0;
    double julianDate;

    public AWDate() {
    }

    public AWDate(DateTime dateTimeUTC) {
        julianDate = dateToJulianDate(dateTimeUTC.getYear(), dateTimeUTC.getMonthOfYear(),
                dateTimeUTC.getDayOfMonth(), dateTimeUTC.getHourOfDay(), dateTimeUTC.getMinuteOfHour(), dateTimeUTC.getSecondOfMinute());
    }

    private double dateToJulianDate(int year, int month, int day, int h, int min, int sec) {
        boolean greg;
        double ut, jd1;
        int jd2, jd3, jd4;
        boolean janFeb;

        // Any date before 5 October 1582 counts as a Julian calendar date and skips the century
        // correction below.
        greg = !isJulianDate(year, month, day);
        janFeb = month <= 2;
        // January and February are counted as months 13 and 14 of the year before, so the leap day
        // falls at the end of the counted year.
        if (janFeb) {
            year -= 1;
            month += 12;
        }

        ut = (double) h + ((double) min / 60.0) + ((double) sec / 3600.0);
        jd1 = day + ut / 24.0;

        if (!greg) {
            jd4 = 0;
        } else {
            int century = year / 100;
            // The century comes from the year after the January/February shift. For example, 1
            // January 2000 becomes year 1999, so century is 19 and jd4 is 2 - 19 + 4 = -13.
            jd4 = (2 - century) + (century / 4);
        }

        jd2 = (int) (365.25 * (double) (year + 4716));
        jd3 = (int) (30.6001 * ((double) month + 1.0));
        // Worked example for 1 January 2000 12:00: jd2 = (int)(365.25 * 6715) = 2452653, jd3 =
        // (int)(30.6001 * 14) = 428, jd1 = 1.5 and jd4 = -13. The result is 2452653 + 428 + 1.5 -
        // 13 - 1524.5 = 2451545.0.
        double julianDate = jd2 + jd3 + jd1 + jd4 - 1524.5;
        return julianDate;
    }

    public DateTime calcDateFromJulianDateUT(double julianDateUT) {
        // Julian days begin at noon, so adding 0.5 moves the day boundary to midnight before the
        // integer day is split from the time fraction.
        double jd = julianDateUT + 0.5;
        double z = Math.floor(jd);
        double fraction = jd - z;

        // Gregorianische Korrektur ab 15.10.1582
        if (z >= 2299161.0) {
            // Undoes the Gregorian century correction for day numbers from 15 October 1582 onward.
            int alpha = (int) ((z - 1867216.25) / 36524.25);
            z += (double) (alpha + 1 - alpha / 4);
        }

        double b = z + 1524.0;
        int c = (int) ((b - 122.1) / 365.25);
        double d = (int) (c * 365.25);
        int e = (int) ((b - d) / 30.6001);

        double dayDec = fraction + b - d - (int) (e * 30.6001);
        int day = (int) dayDec;

        int month;
        if (e < 14) month = e - 1;
        else month = e - 13;

        int year = c - 4715;
        // For March through December, the year is one less than c - 4715.
        if (month > 2) year--;

        double hourDec = (dayDec - day) * SECONDS_DAY / 3600.0;
        int hour = (int) hourDec;
        double minuteDec = (hourDec - hour) * 60.0;
        int minute = (int) minuteDec;
        // The rounded seconds can reach 60. They are added with plusSeconds instead of being
        // passed to the constructor, so a value of 60 carries into the next minute.
        int second = (int) Math.round((minuteDec - minute) * 60.0);

        DateTime dateTime = new DateTime(year, month, day, hour, minute, 0, DateTimeZone.UTC);
        return dateTime.plusSeconds(second);
    }

    public double getJulianDate() {
        return julianDate;
    }

    /**
     * Returns true for every date up to 4 October 1582, and false from the 5th onward.
     */
    private boolean isJulianDate(int year, int month, int day) {
        if (year < 1582) return true;
        if (year > 1582) return false;
        if (month < 10) return true;
        if (month > 10) return false;
        return day < 5;
    }
}
