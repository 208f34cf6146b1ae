/*
 * Angle and text helpers for ecliptic degrees. There are normalisers to [0, 360), signed and
 * unsigned shortest-arc differences, and a midpoint. There are also formatters that turn decimal
 * degrees into degree/minute/second strings. The formatters share one method: scale by 3600, round
 * to whole arcseconds, then split the result, so rounding can carry into minutes and degrees.
 * Formatters ending in a % 30 step show the position within a 30-degree sign. Hemisphere letters
 * depend on Core.LANG.
 */
package de.belbenex.astrolib;

import de.belbenex.activities.Core;
import de.belbenex.utils.Enums;

import java.util.Locale;

import static java.lang.Math.abs;
import static java.lang.Math.floor;
import static java.lang.Math.round;

public class CalcHelper {
    final static double DEG2RAD = 0.0174532925199433;
    final static double RAD2DEG = 57.2957795130823;
    final static double VERY_SMALL = 1E-10;

    /**
     * Maps any angle into [0, 360), for example -30 to 330. Remainders closer to zero than 1e-13
     * become exactly 0, so a tiny negative value does not turn into 360.
     */
    public static double degToNorm(double degrees) { //Grad 360,01 > 0,01

        double degNorm = degrees % 360;
        if (Math.abs(degNorm) < 0.0000000000001) degNorm = 0;

        if (degNorm<0) return degNorm+360;
        else return degNorm;
    }

    /**
     * Shows only the part within a 30-degree sign. For example, 45.2851 becomes 15.2851, then
     * 55026 arcseconds after rounding, which prints as 15°17'06".
     */
    public static String getArcDegree(double inDec) { //String über 15deg17'5" wandelt
        int sign = 1;
        if (inDec < 0) sign = -1;

        double degree = abs(inDec) % 30;
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        double arcDegree = floor(degree3 / 3600.0);
        double arcMinutes = floor((degree3 % 3600) / 60.0);
        double arcSeconds = degree3 % 60.0;

        if (sign == 1)
            return String.format(Locale.getDefault(), "%02d\u00B0%02d'%02d\"",(int)arcDegree, (int)arcMinutes, (int)arcSeconds);
        else
            return String.format(Locale.getDefault(), "-%02d\u00B0%02d'%02d\"",(int)arcDegree, (int)arcMinutes, (int)arcSeconds);
    }

    /**
     * Same split as getArcDegree but over the full angle, with a leading minus for negative input.
     */
    public static String getDegreeStr(double inDec) { //String über -15deg17'5" wandelt
        int sign = 1;
        if (inDec < 0) sign = -1;

        double degree = abs(inDec);
        double degree2 = degree * 3600; //Arcsec
        double degree3 = round(degree2);

        double arcDegree = floor(degree3 / 3600.0);
        double arcMinutes = floor((degree3 % 3600) / 60.0);
        double arcSeconds = degree3 % 60.0;

        if (sign == 1)
            return String.format(Locale.getDefault(),"%02d\u00B0%02d'%02d\"", (int)arcDegree, (int)arcMinutes, (int)arcSeconds);
        else
            return String.format(Locale.getDefault(),"-%02d\u00B0%02d'%02d\"", (int)arcDegree, (int)arcMinutes, (int)arcSeconds);
    }

    /**
     * Formats the absolute value and drops the sign.
     */
    public static String getDegreeStrNoPrefix(double inDec) { //String ohne Prefix -15deg17'5" wandelt
        double degree = abs(inDec);
        double degree2 = degree * 3600; //Arcsec
        double degree3 = round(degree2);

        double arcDegree = floor(degree3 / 3600.0);
        double arcMinutes = floor((degree3 % 3600) / 60.0);
        double arcSeconds = degree3 % 60.0;

        return String.format(Locale.getDefault(), "%02d\u00B0%02d'%02d\"", (int)arcDegree, (int)arcMinutes, (int)arcSeconds);
    }

    /**
     * The letter comes from the sign of the input. East is O when Core.LANG is DE and E otherwise.
     */
    public static String getDegreeStrWithAppendix(double inDec, boolean isLatitude) { //String 15deg17'05" N/S/O/W wandelt

        double degree = abs(inDec);
        double degree2 = degree * 3600; //Arcsec
        double degree3 = round(degree2);

        double arcDegree = floor(degree3 / 3600.0);
        double arcMinutes = floor((degree3 % 3600) / 60.0);
        double arcSeconds = degree3 % 60.0;
        String appendix;

        if (isLatitude){ //Breitengrad
            if ((inDec < 0))
                appendix = "S";
            else
                appendix = "N";
        } else { //Längengrad
            if ((inDec < 0))
                appendix = "W";
            else if (Core.LANG == Enums.Language.DE)
                appendix = "O";
            else
                appendix = "E";
        }

        return String.format(Locale.getDefault(), "%02d\u00B0%02d'%02d\" %s",(int)arcDegree, (int)arcMinutes, (int)arcSeconds, appendix);

    }

    /**
     * Arcminutes are cut off (floor) after rounding to arcseconds, not rounded.
     */
    public static String getDegreeShortStrWithAppendix(double longitudeDec, boolean isLatitude) { //String 15deg17' N/S/O/W wandelt

        double degree = abs(longitudeDec);
        double degree2 = degree * 3600; //Arcsec
        double degree3 = round(degree2);

        double arcDegree = floor(degree3 / 3600.0);
        double arcMinutes = floor((degree3 % 3600) / 60.0);
        String appendix;

        if (isLatitude){ //Breitengrad
            if ((longitudeDec < 0))
                appendix = "S";
            else
                appendix = "N";
        } else { //Längengrad
            if ((longitudeDec < 0))
                appendix = "W";
            else if (Core.LANG == Enums.Language.DE)
                appendix = "O";
            else
                appendix = "E";
        }

        return String.format(Locale.getDefault(), "%02d\u00B0%02d' %s",(int)arcDegree, (int)arcMinutes, appendix);

    }

    /**
     * Rounds to whole arcminutes before splitting. Because the % 30 step comes before rounding,
     * 29.995 becomes 107982 arcseconds, then 1800 minutes, and prints as 30°00'.
     */
    public static String getDegreeShortStr(double inDec) { //String 15deg17' wandelt
        int sign = 1;
        if (inDec < 0) sign = -1;

        double degree = abs(inDec) % 30;
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        double arcDegree = floor(round(degree3 / 60.0) / 60.0);
        double arcMinutes = round(degree3 / 60.0) % 60;

        if (sign == 1)
            return String.format(Locale.getDefault(), "%02d\u00B0%02d'", (int)arcDegree, (int)arcMinutes);
        else
            return String.format(Locale.getDefault(),"-%02d\u00B0%02d'", (int)arcDegree, (int)arcMinutes);
    }

    /**
     * Uses the full angle with no % 30, leaves degrees unpadded and adds a trailing space.
     */
    public static String getFullDegreeShortStrNoLeadingZero(double inDec) { //String -15deg17' wandelt

        int sign = 1;
        if (inDec < 0) sign = -1;

        double degree = abs(inDec);
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        double arcDegree = floor(round(degree3 / 60.0) / 60.0);
        double arcMinutes = round(degree3 / 60.0) % 60;

        if (sign == 1)
            return String.format(Locale.getDefault(), "%d\u00B0%02d' ", (int)arcDegree, (int)arcMinutes);
        else
            return String.format(Locale.getDefault(), "-%d\u00B0%02d' ", (int)arcDegree, (int)arcMinutes);

    }

    /**
     * Unpadded version of getDegreeShortStr, also with a trailing space.
     */
    public static String getDegreeShortStrNoLeadingZero(double inDec) { //String 15deg17' wandelt

        int sign = 1;
        if (inDec < 0) sign = -1;

        double degree = abs(inDec) % 30;
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        double arcDegree = floor(round(degree3 / 60.0) / 60.0);
        double arcMinutes = round(degree3 / 60.0) % 60;

        if (sign == 1)
            return  String.format(Locale.getDefault(), "%d\u00B0%02d' ", (int)arcDegree, (int)arcMinutes);
        else
            return String.format(Locale.getDefault(),"-%d\u00B0%02d' ", (int)arcDegree, (int)arcMinutes);


    }

    public static int getSecondFromDecDegree(double inDec) { //Sekunde

        double degree = abs(inDec);
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        // Gives the seconds part, 0 to 59, of the angle rounded to arcseconds.
        return (int) ((degree3 % 3600) % 60.0);
    }

    public static int getMinuteFromDecDegree(double inDec) { //Minute

        double degree = abs(inDec);
        double degree2 = degree * 3600;
        double degree3 = round(degree2);

        // Gives the minutes part, 0 to 59, of the angle rounded to arcseconds.
        return  (int)((degree3 % 3600) / 60.0);
    }

    public static AW.SIGNS getSign(double inDegree){

        // The cast to int truncates, and normToSigns wraps the index, so 360.0 gives index 12,
        // which wraps to 0.
        return AW.SIGNS.values()[normToSigns((int)(inDegree/30))];

    }

    /**
     * Wraps any int into 0–11 by repeatedly adding or subtracting 12.
     */
    public static int normToSigns(int signIn) { //Sternzeichen 0-11

        while (signIn>11) signIn -= 12;
        while (signIn<0) signIn += 12;
        return signIn;
    }

    /**
     * Tests whether degree lies on the shorter arc between A and B, including A and excluding B.
     * If the forward span from A to B is 180 or more, the ends are swapped. For example, with A=10
     * and B=350 the span is 340, so they swap, and the test becomes degree >= 350 or degree < 10.
     */
    public static boolean isBetweenDegrees(double degree, double A, double B) {

        // Snapping an almost-equal endpoint onto degree makes the comparisons below exact for
        // values reached by different arithmetic.
        if (firstIsEqualTo(degree, A)) A = degree; //ungleiche Berechnungswege können zu FALSE führen
        if (firstIsEqualTo(degree, B)) B = degree;

        double diff = ((B-A) % 360 + 360) % 360; // ist die 180 auf welcher Seite?
        if (diff >= 180){ //A und B vertauschen
            double h = A;
            A = B;
            B = h;
        }

        if (A <= B) //Innerhalb von 360 Grad, AB liegen auf einer Seite
            return degree >= A && degree < B;
        else
            return degree >= A || degree < B; //Bereich geht über 0 Grad hinaus


    }

    /**
     * Equality within 1e-8 degrees.
     */
    public static boolean firstIsEqualTo(double valFirst, double valSecond) {
        return Math.abs(valFirst - valSecond) < 0.00000001;
    }

    public static double getDecDegree(String degree, String minute, String second){

        int sign = 1;
        if (Double.valueOf(degree) < 0) sign = -1;
        // The sign comes only from the degree string, and minutes and seconds are added to its
        // absolute value. For example, "-15", "17", "5" gives -(15 + 1025/3600) = -15.2847.
        // Non-numeric text throws NumberFormatException.
        return (abs(Double.valueOf(degree)) + (((Integer.valueOf(minute) * 60) + Integer.valueOf(second)) / 3600.0)) * sign;
    }

    /**
     * Integer division, so odd sums are truncated toward zero.
     */
    public static int calcAverage(int val1, int val2) {
        return (val1 + val2) / 2;
    }

    public static String getAafDegree(double deg) {

        double degree = abs(deg);
        double degree2 = degree * 3600; //Arcsec
        degree2 = round(degree2);

        double arcDegree = floor(degree2 / 3600.0);
        double arcMinutes = floor((degree2 % 3600) / 60.0);
        double arcSeconds = degree2 % 60.0;

        // Prints the degree within the sign, then the first two characters of the sign constant's
        // toString, then minutes:seconds. getSign receives the signed input.
        return String.format(Locale.getDefault(), "%02d%s%02d:%02d", (int) (arcDegree % 30), getSign(deg).toString().substring(0, 2), (int) arcMinutes, (int) arcSeconds);
    }

    public static double swe_deg_midp(double deg1, double deg2){
        // Moves from deg2 by half the signed difference. For 350 and 10 the difference is -20, so
        // the result is 10 - 10 = 0.
        return CalcHelper.swe_degnorm(deg2 + swe_difdeg2n(deg1, deg2) / 2);
    }

    /**
     * Signed difference p1 - p2 in [-180, 180).
     */
    public static double swe_difdeg2n(double p1, double p2) {
        double dif = swe_degnorm(p1 - p2);
        if (dif >= 180) dif -= 360;
        return dif;
    }

    public static double swe_degnorm(double deg) {
        double degNorm = deg % 360;
        if (Math.abs(degNorm) < 1E-13) degNorm = 0;
        if (degNorm<0) return degNorm+360;
        else return degNorm;
    }

    /**
     * Unsigned shorter arc, from 0 to 180.
     */
    public static double minDistance(double aDec, double bDec){

        double distanceDec = abs(aDec - bDec);
        if (distanceDec < 180) return distanceDec;
        else return 360 - distanceDec;

    }

    /**
     * Signed shortest step from val1 to val2. For val1=350 and val2=10, the raw value -340 becomes
     * -1 * (340 - 360) = 20.
     */
    public static double awiMinDifference(double val1, double val2) {

        double difNoSign = val2 - val1;

        if (abs(difNoSign) < 180) return (difNoSign);
        else return (awiSign(difNoSign) * (abs(difNoSign) - 360));
    }

    public static double awiSign(double inValue) {

        if (inValue == 0) return 0;
        if (inValue < 0) return -1;
        else return (1);
    }

    public static double calcAverage(double val1, double val2) {
        return (val1 + val2) / 2.0;
    }
}
