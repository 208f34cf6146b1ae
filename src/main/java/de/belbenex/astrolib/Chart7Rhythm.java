/*
 * Computes the seven-year rhythm and the age point of a chart. The twelve houses are each split
 * into seven points, 84 in all, one per year of life, going backward from house 12. The
 * constructor order is required. calculateAge fills the inherited age field, setRhythmPoints
 * builds the 84 points, and setPointOfAge then interpolates between two of them. The last step
 * reads both earlier results.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Chart7Rhythm extends Charts {

    private final static float AWI_AVGDAYSINYEAR_AGEPOINT = 365.25f;
    private ArrayList<IXPoint> rhythmPoints;
    private IXPoint agePoint;

    public Chart7Rhythm(Context context, double[] houses, DateTime birthDate, DateTime chartDateTime) {
        super(context);
        rhythmPoints = new ArrayList<>();
        calculateAge(birthDate, chartDateTime);
        setRhythmPoints(houses, birthDate);
        setPointOfAge();
    }

    private void calculateAge(DateTime birthDate, DateTime chartDate) {
        // Seconds and milliseconds are cleared before the Julian Day conversion, which reads the
        // date only down to whole seconds.
        DateTime birthDateHMS = birthDate.withMillisOfSecond(0).withSecondOfMinute(0);
        DateTime chartDateHMS = chartDate.withSecondOfMinute(0);

        double chartJD = new AWDate(chartDateHMS).getJulianDate();
        double birthJD = new AWDate(birthDateHMS.toDateTime(DateTimeZone.UTC)).getJulianDate();

        // Birth minus chart date, so a chart after birth gives a negative age in years.
        // setPointOfAge works on the absolute value.
        age = (birthJD - chartJD) / AWI_AVGDAYSINYEAR_AGEPOINT;
    }

    private void setPointOfAge() { //Ergebnis bsp. 83,47

        Log.d("Chart7Rhythm", String.format("age %f", age));

        // Worked example for age -83.47: rhythmYearFromAge is 83, age2 is 83.47 and age1 is 84.
        // diff is 0.47, so the point moves 47% from point 83 (index 82) toward point 84 (index
        // 83).
        int rhythmYearFromAge = Math.abs((int) age);
        double age2 = Math.abs(age);

        // Positive ages in [84, 85) keep rhythmYearFromAge at 84 and are handled by the branch for
        // 84 below. Negative ages are always reduced modulo 84.
        if (((int) age > 84)) {   //Alterspunkt beginnt nach 84 Jahren wieder von vorn
            rhythmYearFromAge %= 84;
            age2 = age2 % 84;
        } else {
            if (age < 0) { //negativ
                rhythmYearFromAge %= 84;
                age2 = age2 % 84;
            }
        }

        Log.d("Chart7Rhythm", String.format("rhythmYearFromAge %d", rhythmYearFromAge));
        Log.d("Chart7Rhythm", String.format("age2 %f", age2));

        int age1 = rhythmYearFromAge + 1; //1 - 84 Annahme

        double diff = age2 - rhythmYearFromAge;  //Nachkommastellen
        double a;
        double b;

        // In the first year, interpolation runs from the last point (index 83) to the first.
        if (rhythmYearFromAge == 0) {
            a = rhythmPoints.get(rhythmPoints.size() - 1).getPosition();
            b = rhythmPoints.get(age1 - 1).getPosition();
        } else if (rhythmYearFromAge == 84) {
            a = rhythmPoints.get(rhythmYearFromAge - 1).getPosition();
            b = rhythmPoints.get(0).getPosition();
        } else {
            a = rhythmPoints.get(rhythmYearFromAge - 1).getPosition();
            b = rhythmPoints.get(age1 - 1).getPosition();
        }

        // c is the signed shortest difference a - b, so subtracting c * diff moves toward b across
        // 0 degrees when needed.
        double c = CalcHelper.awiMinDifference(b, a);
        agePoint = new IXPoint("Alterspunkt", CalcHelper.swe_degnorm(a - (c * diff)));
        Log.d("Chart7Rhythm", String.format("agePoint %f", agePoint.getPosition()));
    }

    private void setRhythmPoints(double[] houses, DateTime birthDate) {

        int count = 1;
        int year = birthDate.getYear();

        //Jedes Haus wird in 7 Abschnitte geteilt, beginnend mit dem 12. Haus rückwärts.
        //Jeder Punkt steht für ein Lebensjahr.

        double rhythmClick, rhythmDeg, houseDif;
        int housePrevLoop, houseMiddle;

        // count runs from 1 to 84. The outer loop walks the cusps from index 11 down to 0, and the
        // inner loop makes seven points per house.
        for (int i = 11; i >= 0; i--) {
            for (int z = 1; z <= 7; z++) {

                int rhythmJahr = year + count;

                houseMiddle = i;
                housePrevLoop = i - 1;
                if (i - 1 < 0)
                    housePrevLoop = 11;

                houseDif = getHouseSize(houses[houseMiddle], houses[housePrevLoop]);
                rhythmClick = houseDif / 7.0;
                // z = 7 lands on cusp i itself, and z = 1 lies 6/7 of the house size past it. For
                // example, with cusp 300 and size 30, the step is about 4.2857, giving 325.71 for
                // z = 1 and 300 for z = 7.
                rhythmDeg = CalcHelper.swe_degnorm(houses[houseMiddle] + houseDif - (rhythmClick * z));

                // Label and index are both count, and the year is the birth year plus count.
                rhythmPoints.add(new IXPoint(String.format("%d", count), count, rhythmJahr, rhythmDeg));
                count++;
            }
        }
    }

    /**
     * Absolute shorter arc between two cusps, so never more than 180.
     */
    private double getHouseSize(double valMiddle, double valPrev) { //Größe des Hauses

        return Math.abs(CalcHelper.swe_difdeg2n(valMiddle, valPrev));
    }

    public ArrayList<IXPoint> getRhythmPoints() {
        return rhythmPoints;
    }

    public IXPoint getAgePoint() {
        return agePoint;
    }
}
