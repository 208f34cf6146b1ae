/*
 * Renders the chart held in Core.baseChart as two square bitmaps, a radix wheel and an aspect
 * grid, and passes each to toJPEGFile under a fixed name. The wheel is built from the outside in:
 * sign ring, degree ring, house cusps, axes, planet ticks and glyphs, aspect lines, and a small
 * center disk. Each layer paints over the ones before it. Every ecliptic degree is shifted by one
 * rotation offset, so the ascendant, or 0° of the first sign when the birth time is unknown, lands
 * at a fixed screen angle. The shared lists points, axes and signs are refilled by drawRaxidPaint;
 * points and axes are cleared after each use so the next layer starts empty.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.Planet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AW_PrintRadix extends AW_PrintImage {

    /**
     * Keeps the context and runs setColors once here, so either draw method can be called right
     * after construction.
     */
    public AW_PrintRadix(Context context) {
        this.context = context;
        setColors();
    }

    /**
     * Draws the full wheel for Core.baseChart on an imgsize by imgsize bitmap and saves it as
     * radix.jpg. Every angle given to getPoint is a chart degree minus offset, so all layers share
     * one rotation.
     */
    public void drawRaxidPaint(int imgsize) {

        points = new ArrayList<float[]>();
        axes = new ArrayList<float[]>();
        signs = new ArrayList<Planet>();
        int planetsCounter;
        int pointCounter;
        int axesCounter;
        float[] p1, p2;
        float[] point;
        double offset = 180; // Drehung um ASC>180 damit linie auf Null zeigt
        String signChar;

        // With a known birth time the wheel turns so the ascendant sits at angle 180: for ASC =
        // 95, offset = -85 and ASC - offset = 180.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            offset = Core.baseChart.getASC() - 180;
        }

        Bitmap radixImg = Bitmap.createBitmap(imgsize, imgsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(radixImg);

        canvas.drawBitmap(radixImg, imgsize, imgsize, null);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));

        // Bitmap background to white
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(0, 0, imgsize, imgsize, paint);

        // Integer division, so an odd size such as 501 gives center 250; every radius below is a
        // fraction of this value.
        int center = imgsize / 2;

        // draw signs background circle
        float signCircleRadiusBackground = (float) (center * 0.9);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACK_SIGNS);  // Solarphase Horoskop Hintergrundfarbe
        canvas.drawCircle(center, center, signCircleRadiusBackground, paint);


        // baseChorcle sign circle only border
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(LINES);
        canvas.drawCircle(center, center, signCircleRadiusBackground, paint);

        // Zeichne Sternzeichen
        paint.setStrokeWidth(1);
        paint.setTypeface(Core.AF);

        paint.setTextSize((float) (center * 0.15));
        paint.setTextAlign(Paint.Align.CENTER);

        // The int cast truncates the rotation. An offset of -85.7 gives startPos 85, so sign
        // borders and degree ticks can sit up to one degree away from positions computed with the
        // full offset.
        double startPos = (int) -offset;

        // radius
        float signCircleRadiusOuter = (float) (center * 0.9);
        float signCircleRadiusInner = (float) (center * 0.7);
        float signCharRadius = (float) (center * 0.8);   // Abstand der Sternzeichenwerte vom Zentrum

        // Draw Signs
        paint.setStrokeWidth(1);

        // Each of the twelve signs spans 30 degrees from startPos. Its border is drawn at the far
        // edge and its glyph at the middle, 15 degrees in.
        for (int i = 0; i < 12; ++i) {
            sign = AW.SIGNS.values()[i];

            double textPos = startPos + 15;

            // draw signs border
            point = getPoint(center, center, signCircleRadiusInner, startPos + 30);
            p2 = getPoint(center, center, signCircleRadiusOuter, startPos + 30);

            // Linie zeichnen
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawLine(point[0], point[1], p2[0], p2[1], paint);


            // draw signs Symbol
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sign.getSignColor());

            point = getPoint(center, center, signCharRadius, textPos);
            // nicht so hart am Rand


            signChar = String.format("%c", (char) sign.getSignChar());
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centers the glyph vertically on the point.
            canvas.drawText(signChar, point[0], point[1] - ((paint.descent() + paint.ascent()) / 2), paint);
            // After twelve steps startPos has advanced exactly 360, back to where the first sign
            // began.
            startPos = startPos + 30;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        paint.setStrokeWidth(1);

        // draw degrees background circle
        signCircleRadiusOuter = (float) (center * 0.7);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACK_DEGREES);  // Solarphase Horoskop Hintergrundfarbe
        canvas.drawCircle(center, center, signCircleRadiusOuter, paint);

        // baseChorcle sign circle only border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        canvas.drawCircle(center, center, signCircleRadiusOuter, paint);

        // Draw degree values
        int offPos = (int) -offset;
        int drawCount = 0;

        float degreeInnerPoint = (float) (center * 0.65);
        float degreeOuter10Point = (float) (center * 0.7);
        float degreeOuter05Point = (float) (center * 0.685);
        float degreeOuter01Point = (float) (center * 0.67);

        // The loop runs about 361 times and covers the full circle, with the last tick on top of
        // the first. drawCount goes 0, 1, …, 10, then restarts at 1. Values 0 and 10 give a long
        // tick to 0.7, 5 gives a medium tick to 0.685, and all others a short tick to 0.67. Long
        // ticks fall at offPos, offPos+10 and so on, and medium ticks at offPos+5, offPos+15.
        for (int i = offPos; i <= -offset + 360; i++) {

            if ((drawCount == 0) || (drawCount == 10)) {
                points.add(getPoint(center, center, degreeInnerPoint, i));
                points.add(getPoint(center, center, degreeOuter10Point, i));
            } else {
                if (drawCount == 5) {
                    points.add(getPoint(center, center, degreeInnerPoint, i));
                    points.add(getPoint(center, center, degreeOuter05Point, i));
                } else {
                    points.add(getPoint(center, center, degreeInnerPoint, i));
                    points.add(getPoint(center, center, degreeOuter01Point, i));
                }
            }

            if (drawCount == 10) {
                drawCount = 0;
            }

            drawCount++;
        }

        // Draw degree Pix betweens points
        for (int i = 0; i < points.size(); i++, i++) {
            p1 = points.get(i);
            p2 = points.get(i + 1);

            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
        }

        // Emptied so the house cusps can reuse the list for their own pairs.
        points.clear();

        // This disk covers the inner ends of the degree ticks, leaving the 0.65–0.7 band as the
        // degree scale.
        signCircleRadiusOuter = (float) (center * 0.65);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);  // Solarphase Horoskop Hintergrundfarbe
        canvas.drawCircle(center, center, signCircleRadiusOuter, paint);

        // baseChorcle sign circle only border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        canvas.drawCircle(center, center, signCircleRadiusOuter, paint);

        // Houses and axes depend on the birth time, so they are drawn only when it is known.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {

            // do if birthtimes not unknown

            // Draw Houses
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize((float) (center * 0.05));

            double Pos, maxPos, posMidPoint, posMitte, hausInner, hausOuter, hausTextRadius, temporaere;

            hausInner = (double) (center * 0.35);
            hausOuter = (double) (center * 0.65);
            hausTextRadius = (double) (center * 0.40);

            temporaere = (double) (center * 0.05);

            for (int i = 0; i < 12; i++) {

                // A cusp is skipped when it is the 1st, 4th, 7th or 10th, equals ASC, IC, DC or
                // MC, and that axis bit is set in getShowPlanets. The axis line drawn later then
                // takes its place. The house number is skipped along with the line.
                if (!((i == 0) && ((Core.baseChart.getHouses()[i]) == Core.baseChart.getASC()) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.AC.getPlanetId())) != 0)) &&
                        !((i == 3) && ((Core.baseChart.getHouses()[i]) == Core.baseChart.getIC()) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.IC.getPlanetId())) != 0)) &&
                        !((i == 6) && ((Core.baseChart.getHouses()[i]) == Core.baseChart.getDC()) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.DC.getPlanetId())) != 0)) &&
                        !((i == 9) && ((Core.baseChart.getHouses()[i]) == Core.baseChart.getMC()) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.MC.getPlanetId())) != 0))) {

                    // The twelfth house ends at the first cusp, so the next index wraps from 11 to
                    // 0.
                    int i1 = (i == 11 ? 0 : i + 1);

                    Pos = Core.baseChart.getHouses()[i] - offset;
                    maxPos = Core.baseChart.getHouses()[i1] - offset;

                    // One add or subtract of 360 brings both cusp angles into 0–360 when the
                    // shifted values are within one turn of that range.
                    if (Pos >= 360) {
                        Pos = Pos - 360;
                    }
                    if (Pos < 0) {
                        Pos = Pos + 360;
                    }
                    if (maxPos >= 360) {
                        maxPos = maxPos - 360;
                    }
                    if (maxPos < 0) {
                        maxPos = maxPos + 360;
                    }

                    // Mitte zwischen den Positionen
                    posMidPoint = (Math.max(Pos, maxPos) - Math.min(Pos, maxPos)) / 2;
                    posMitte = Pos + posMidPoint;

                    if (Pos > maxPos) {
                        posMitte = maxPos + posMidPoint;
                        posMitte = posMitte - 180;
                    }

                    //Haus Positon Draw

                    points.add(getPoint(center, center, hausInner, Pos));
                    points.add(getPoint(center, center, hausOuter, Pos));

                    point = getPoint(center, center, hausTextRadius, posMitte);

                    paint.setTextSize((float) temporaere);
                    paint.setTypeface(Typeface.MONOSPACE);
                    canvas.drawText(String.valueOf(i + 1), point[0], point[1], paint);
                }
            }

            paint.setStyle(Paint.Style.STROKE);
            // Lines are drawn in one pass after all labels, using the same pairwise layout as the
            // degree ticks.
            pointCounter = points.size();

            for (int i = 0; i < pointCounter; i++, i++) {
                p1 = points.get(i);
                p2 = points.get(i + 1);

                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
            }


            points.clear();

            // Draw Axes
            double axesInner = center * 0.32;
            double axesOuter = center * 0.92;
            double axesTextSymbolsOuter = center * 0.94;

            // Axes
            axes.add(getPoint(center, center, axesInner, Core.baseChart.getASC() - offset));
            axes.add(getPoint(center, center, axesOuter, Core.baseChart.getASC() - offset));

            axes.add(getPoint(center, center, axesInner, Core.baseChart.getMC() - 180 - offset));
            axes.add(getPoint(center, center, axesOuter, Core.baseChart.getMC() - 180 - offset));

            axes.add(getPoint(center, center, axesInner, Core.baseChart.getASC() - 180 - offset));
            axes.add(getPoint(center, center, axesOuter, Core.baseChart.getASC() - 180 - offset));

            axes.add(getPoint(center, center, axesInner, Core.baseChart.getMC() - offset));
            axes.add(getPoint(center, center, axesOuter, Core.baseChart.getMC() - offset));

            paint.setTextSize((float) (center * 0.08));
            paint.setTypeface(Core.AF);

            axesCounter = axes.size();

            // axes Sternzeichen außerhalb Sternzeichenring schreiben

            for (int i = 0; i < axesCounter; i++, i++) {

                p1 = axes.get(i);
                p2 = axes.get(i + 1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Core.LINES);

                // axes Linien Zeichnen
                if ((i == 0) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.AC.getPlanetId())) != 0)) { // AC
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    paint.setColor(AW.PLANETS.AC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    point = getPoint(center, center, axesTextSymbolsOuter, Core.baseChart.getASC() - offset);

                    canvas.save();

                    // Turning the canvas by -(angle - 90) around the label point aligns the symbol
                    // with the axis. save/restore keeps the rotation from affecting later drawing.
                    canvas.rotate((float) -((Core.baseChart.getASC() - offset) - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), point[0], point[1], paint);

                    canvas.restore();
                } else if ((i == 2) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.IC.getPlanetId())) != 0)) { // IC
                    paint.setColor(AW.PLANETS.IC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    // MC + 180 and MC - 180 give the same direction, so the label point and its
                    // rotation agree.
                    point = getPoint(center, center, axesTextSymbolsOuter, (Core.baseChart.getMC() + 180) - offset);

                    canvas.save();

                    canvas.rotate((float) -(((Core.baseChart.getMC() - 180) - offset) - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), point[0], point[1], paint);

                    canvas.restore();

                } else if ((i == 4) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.DC.getPlanetId())) != 0)) { // DC
                    paint.setColor(AW.PLANETS.DC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    point = getPoint(center, center, axesTextSymbolsOuter, (Core.baseChart.getASC() + 180) - offset);

                    canvas.save();

                    canvas.rotate((float) -(((Core.baseChart.getASC() - 180) - offset) - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), point[0], point[1], paint);

                    canvas.restore();
                } else if ((i == 6) && ((Core.baseChart.getShowPlanets() & (1 << AW.PLANETS.MC.getPlanetId())) != 0)) { // MC
                    paint.setColor(AW.PLANETS.MC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    point = getPoint(center, center, axesTextSymbolsOuter, Core.baseChart.getMC() - offset);

                    canvas.save();
                    canvas.rotate((float) -((Core.baseChart.getMC() - offset) - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), point[0], point[1], paint);

                    canvas.restore();
                }

            }
            axes.clear();
        }

        // draw planets background circle
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(LINES);
        // Inner boundary for planet ticks; aspect lines are drawn just inside it.
        signCircleRadiusOuter = (float) (center * 0.35);
        canvas.drawCircle(center, center, signCircleRadiusOuter, paint);
        paint.setStrokeWidth(2);

        // draw planets

        double planetStrahlInnerPoint, planetStrahlOuterPoint, planetPosInnerRadius, planetPosOuterRadius;

        planetsCounter = Core.baseChart.getPlanets().length;

        for (int i = 0; i < planetsCounter; i++) {
            Planet planet = Core.baseChart.getPlanets()[i];

            // Axis points are skipped because the axes layer draws them. GP and Vertex are also
            // left out when the birth time is unknown.
            if (!((planet.getPlanetEnum() == AW.PLANETS.AC) || (planet.getPlanetEnum() == AW.PLANETS.IC) || (planet.getPlanetEnum() == AW.PLANETS.DC) || (planet.getPlanetEnum() == AW.PLANETS.MC)) &&
                    !((Core.baseChart.getChartData().isBirthTimeUnknown()) && (
                            (planet.getPlanetEnum() == AW.PLANETS.GP) ||
                                    (planet.getPlanetEnum() == AW.PLANETS.Vertex))
                    )) {


                // The same single wrap into 0–360 as for house cusps.
                double planetPos = planet.getDecDegree() - offset;

                if (planetPos >= 360) {
                    planetPos = planetPos - 360;
                }
                if (planetPos < 0) {
                    planetPos = planetPos + 360;
                }

                // Plant Tip radius

                planetStrahlInnerPoint = center * 0.62;
                planetStrahlOuterPoint = center * 0.7;

                planetPosInnerRadius = center * 0.35;
                planetPosOuterRadius = center * 0.32;


                // tips
                p1 = getPoint(center, center, planetStrahlInnerPoint, planetPos);
                p2 = getPoint(center, center, planetStrahlOuterPoint, planetPos);

                // Only planets that passed the filter are collected; their glyphs are placed
                // below.
                signs.add(planet);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);

                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                // Planet degree
                p1 = getPoint(center, center, planetPosInnerRadius, planetPos);
                p2 = getPoint(center, center, planetPosOuterRadius, planetPos);

                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

            }
        }

        // Sorted by raw chart degree, not the offset position, so glyphs are laid out in zodiac
        // order.
        Collections.sort(signs, new Comparator<Planet>() { // deklariert und implementiert "Comparator" inline
            public int compare(Planet l1, Planet l2) {
                return new Double(l1.getDecDegree()).compareTo(new Double(l2.getDecDegree()));
            }
        });

        // draw planets symbol
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Core.AF);
        paint.setTextSize((float) (center * 0.093));

        // Indexes 0 and 1 are read directly, so at least two planets must pass the filter.
        double letzterPlanet = signs.get(0).getDecDegree(); // erster Planet
        double vorletzterPlanet = signs.get(1).getDecDegree(); // zweiter Planet

        // Glyph radius level of the previous planet: 1 means radius3 (outermost), 2 means radius2,
        // and 0 follows a radius1 placement.
        int planetLevelTimes = 0;
        final double planetRadius1 = center * 0.44;
        final double planetRadius2 = center * 0.50;
        final double planetRadius3 = center * 0.57;

        final double planetsSignSize = (double) (center * 0.091);
        final double planetsSignSizeR = (double) (center * 0.04);  // size of "r"

        final double planetRPointerSpace = center * 0.045;  // size of "r" pointer

        planetsCounter = signs.size();

        double planetPointRadius;

        // Every entry in signs already passed this same test when it was added.
        for (int i = 0; i < planetsCounter; i++) {
            if (!((signs.get(i).getPlanetEnum() == AW.PLANETS.AC) || (signs.get(i).getPlanetEnum() == AW.PLANETS.IC) || (signs.get(i).getPlanetEnum() == AW.PLANETS.DC) || (signs.get(i).getPlanetEnum() == AW.PLANETS.MC)) &&
                    !((Core.baseChart.getChartData().isBirthTimeUnknown()) && (
                            (signs.get(i).getPlanetEnum() == AW.PLANETS.GP) ||
                                    (signs.get(i).getPlanetEnum() == AW.PLANETS.Vertex))
                    )) {

                Planet planet = signs.get(i);

                planetPointRadius = 0;
                double posis = planet.getDecDegree() - offset;

                // When the position matches the first sorted planet's degree, the two trackers are
                // seeded from the two highest-degree planets instead of the first two.
                if (posis == signs.get(0).getDecDegree()) {
                    letzterPlanet = signs.get(signs.size() - 1).getDecDegree();
                    vorletzterPlanet = signs.get(signs.size() - 2).getDecDegree();
                }

                // temp1 is the distance to the previously placed planet, and temp2 is the distance
                // between the two planets before it. Both are taken as absolute values.
                double temp1 = letzterPlanet - posis;
                double temp2 = vorletzterPlanet - letzterPlanet;


                if (temp1 < 0) {
                    temp1 = temp1 * -1;
                }
                if (temp1 >= 360) {
                    temp1 = temp1 - 360;
                }

                if (temp2 < 0) {
                    temp2 = temp2 * -1;
                }
                if (temp2 >= 360) {
                    temp2 = temp2 - 360;
                }

                // stagger close planets over three radii
                if ((temp1 < 4) && (planetLevelTimes >= 1)) {
                    if ((temp2 < 4) && (planetLevelTimes == 2)) {
                        planetLevelTimes = 0;
                        planetPointRadius = planetRadius1;
                    } else {
                        if (planetLevelTimes == 1) {
                            planetLevelTimes = 2;
                            planetPointRadius = planetRadius2;
                        }
                    }
                } else {
                    planetLevelTimes = 1;
                    planetPointRadius = planetRadius3;
                }

                // The trackers shift by one so the next planet compares with this one and the one
                // before it.
                vorletzterPlanet = letzterPlanet;
                letzterPlanet = posis;

                //punkt auf kreis
                point = getPoint(center, center, planetPointRadius, posis);

                final String Anruf = String.format("%c", (char) (planet.getPlanetEnum().getPlanetChar()));

                paint.setTypeface(Core.AF);
                paint.setTextSize((float) planetsSignSize);

                paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);

                canvas.drawText(Anruf, point[0], point[1] - ((paint.descent() + paint.ascent()) / 2), paint);

                // Retrograde planets get a smaller monospace R, placed right of the glyph and
                // lower by planetsSignSizeR.
                if (planet.isRetrograde()) {
                    paint.setTextSize((float) planetsSignSizeR);
                    paint.setTypeface(Typeface.MONOSPACE);

                    canvas.drawText("R", (float) (point[0] + planetRPointerSpace), (float) (point[1] - ((paint.descent() + paint.ascent()) / 2) + planetsSignSizeR), paint);
                }
            }
        }

        // Draw aspects
        // Draw Aspects
        float aspectsRadius = 32;
        // 32 percent of center. This sits just inside the 0.35 planet circle, so aspect lines stay
        // within it.
        float aspectRadiusPercent = (float) (aspectsRadius * 0.01);

        float aspectsLeg = (float) (center * aspectRadiusPercent);  // second aspect leg size as percent

        // draw aspects Linien

        paint.setStrokeWidth(1);

        double degPlanet1, degPlanet2;

        // Each aspect is a chord between the shifted degrees of its two planets, colored by aspect
        // id.
        for (Aspect a : Core.baseChart.aspects) {

            degPlanet1 = (a.getPlanet1deg() - offset);
            degPlanet2 = (a.getPlanet2deg() - offset);

            p1 = getPoint(center, center, aspectsLeg, degPlanet1);
            p2 = getPoint(center, center, aspectsLeg, degPlanet2);

            paint.setColor(aspectColors[a.getAspectEnum().getAspectId()]);

            canvas.drawLine((float) p1[0], (float) p1[1], (float) p2[0], (float) p2[1], paint);

        }

        // A small filled disk painted last covers the point where the aspect chords meet near the
        // center.
        signCircleRadiusBackground = (float) (center * 0.08);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);  // Solarphase Horoskop Hintergrundfarbe
        canvas.drawCircle(center, center, signCircleRadiusBackground, paint);

        // baseChorcle sign circle only border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        canvas.drawCircle(center, center, signCircleRadiusBackground, paint);

        // The finished bitmap goes to toJPEGFile as radix.jpg.
        toJPEGFile(radixImg, "radix.jpg")  ;
    }

    /**
     * Draws the aspect grid from Core.baseChart.rows as a square bitmap and saves it as
     * aspectarian.jpg. Cell size depends on the planet count.
     */
    public void drawAspectarian(int imgsize) {

        // One cell per planet plus one, by integer division. With imgsize 1000 and 10 planets,
        // fakt = 90 and tsize = 72, leaving a 10 px margin at the right and bottom.
        int fakt =       (imgsize /(Core.baseChart.getPlanets().length+1));
        int tsize = (int)      (fakt *0.8);


        Bitmap radixImg = Bitmap.createBitmap(imgsize, imgsize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(radixImg);

        canvas.drawBitmap(radixImg, imgsize, imgsize, null);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));

        // Bitmap background to white
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(0, 0, imgsize, imgsize, paint);

        int zeile = 0;
        int spalte = 0;

        paint.setTypeface(Core.AF);
        paint.setTextSize(tsize);


        // zeile is the horizontal cell index and spalte the vertical one. Grid and Aspect entries
        // move right by one cell, and None entries draw nothing and do not move.
        for (Aspect aspect : Core.baseChart.rows) {

            if (aspect.getAspectType() != AW.GRID_TYPE.None) {

                if (aspect.getAspectType() == AW.GRID_TYPE.Grid) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(zeile * fakt, spalte * fakt, (zeile + 1) * fakt, (spalte + 1) * fakt, paint);
                    zeile++;
                } else if (aspect.getAspectType() == AW.GRID_TYPE.Aspect) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(zeile * fakt, spalte * fakt, (zeile + 1) * fakt, (spalte + 1) * fakt, paint);
                    paint.setStyle(Paint.Style.FILL);

                    paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);

                    // Glyphs start 10 percent into the cell, and the baseline is tsize below the
                    // cell top.
                    canvas.drawText(String.format("%c", (char) aspect.getAspectEnum().getAspectChar()),
                            (float) (zeile * fakt + fakt * 0.1), spalte * fakt + tsize, paint);

                    zeile++;
                } else if (aspect.getAspectType() == AW.GRID_TYPE.Planet) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(planetColors[aspect.getPlanet1().getPlanetId()]);

                    canvas.drawText(String.format("%c", (char) aspect.getPlanet1().getPlanetChar()),
                            (float) (zeile * fakt + fakt * 0.1), spalte * fakt + tsize, paint);
                    spalte++;
                    zeile = 0;
                }
            }
        }

        // The finished grid goes to toJPEGFile as aspectarian.jpg.
        toJPEGFile(radixImg, "aspectarian.jpg")  ;

    }


}
