package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a two-chart wheel: the base chart fills the inner rings and the second chart (synastry,
 * transit and similar) the outer ring. It also draws the two-chart aspectarian, midpoint and
 * distance grids. The helpers share the fields temp1..temp4, point, p1, p2, points and axes as
 * scratch values, so each helper sets them before use.
 */
public class RadixDouble extends RadixDrawing {

    // #################################################################### Konstruktor

    public RadixDouble(Context ctx, int width, int height, Charts baseChart, Charts synChart) {
        super(ctx, width, height);

        this.baseChart = baseChart;
        this.synChart = synChart;
    }


    // #################################################################### draw

    /**
     * method to create the complete graphic chart. All single drawing objects (planes, houses etc) will be drawn in their own method.
     * Please be aware of the drawing sequence! By drawing one part of the graphic the next will probably not visible, but
     * still be in the "background" of the bitmap. The elements are drawn from bottom to top.
     *
     * @param native_canvas canvas provided by the detail activity. An empty canvas can be given or a canvas with "onDraw" method included.
     * @return a canvas with the complete radix chart
     */
    @Override
    public Canvas draw(Canvas native_canvas) {

        Bitmap b = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        if (native_canvas == null) {
            canvas = new Canvas(b);
        } else {
            canvas = native_canvas;
        }

        // get degree for asc (we worked with 0° Aries = 180°!)
        offset = getOffset(baseChart);

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(paintBackground);
        canvas.drawBitmap(b, imgSize, imgSize, p);
        canvas.drawRect(0, 0, imgSize, imgSize, p);


        // DRAWING PROCESS
        drawOuterCircles(canvas, p);    // draw outer circles

        drawZodiacSigns(canvas, p);     // draw zodiac signs

        drawDegrees(canvas, p);         // draw outer degrees

        if((baseChart.getChartData().isBirthTimeUnknown()) == false) {
            drawHousesBaseChart(canvas, p);        // draw houses
        }

        // Must come after the base chart houses and before the axes. The axes start at 0.21 *
        // center, inside this 0.225 disc, so drawing them later keeps their inner ends visible.
        drawInnerCircleAfterBaseChartHouses(canvas, p); // draw inner circle and reset background

        if((baseChart.getChartData().isBirthTimeUnknown()) == false) {
            drawAxesBaseChart(canvas, p);          // draw axes ASC, IC, DC, MC
        }

        if((synChart.getChartData().isBirthTimeUnknown()) == false) {
            drawHousesSynChart(canvas, p);        // draw houses
            drawAxesSynChart(canvas, p);
        }

        // set radii for planet (3 radii for signs without name only points)
        temp1 = center * 0.51; // outer circle, base chart
        temp2 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.58 : 0.57); // inner circle, base chart
        temp3 = center * 0.225; // inner circle, base chart
        temp4 = center * 0.2; // inner circle, base chart

        // draw base chart planets
        drawPlanets(canvas, p, baseChart,
                center * 0.3 /*radius low*/, center * 0.37 /*radius middle*/, center * 0.445 /*radius up*/);

        // set radii for planet (3 radii for signs without name only points)
        temp1 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.71 : 0.73); // outer circle, syn chart
        temp2 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.77 : 0.81); // inner circle, syn chart
        // Together with temp4 this gives the same 0.2–0.225 tick as the base chart, so both charts
        // mark their positions on the edge of the inner circle. That is where the aspect lines
        // end.
        temp3 = center * 0.2; // inner circle, syn chart
        temp4 = center * 0.225; // inner circle, syn chart

        // draw synastry planets
        drawPlanets(canvas, p, synChart,
                center * 0.96 /*radius low*/, center * 0.9 /*radius middle*/, center * 0.86 /*radius up*/);

        // Last, so the aspect lines and their glyphs lie on top of everything else inside the
        // inner circle.
        drawAspects(canvas, p);         // draw aspects

        return canvas;
    }



    // #################################################################### drawAspects

    private void drawAspects(Canvas canvas, Paint p) {

        List<Aspect> synListAll = null;
        // Only the listed chart types get aspect lines. Natal and any type not listed leave the
        // list null, and nothing is drawn inside the inner circle apart from the optional centre
        // circle.
        switch (Core.CHART) {
            case Natal:
                synListAll = null;
                break;
            case DegreeDirection:
            case Progression:
            case PlanetArcDirection:
                // Copied into a new list, so the drawing loop does not iterate the chart's own
                // list.
                synListAll = new ArrayList<>(baseChart.getProgressionAspects()); // only progression aspects
                break;
            case Transit:
            case Solar:
                synListAll = new ArrayList<>(baseChart.getForecastAspects()); // only forecast aspects
                break;
            case Synastry:
                synListAll = new ArrayList<>(baseChart.getSynastryAspects());
                break;

        }

        if(synListAll != null && synListAll.size() > 0) {

            List<Aspect> synListAllSync = Collections.synchronizedList(synListAll); // thread safe

            // help fields for line thickness
            final double lThinMax = baseChart.getMaxInteraspectsOrbit() / 10.0; // 1/10 of max orbit
            final double lMedMax = 3 * lThinMax;

            float aspectPointRadius = (float)(center * 0.02);

            // Draw the aspects inside the inner circle.
            p.setStrokeWidth(1.0f);
            // The endpoints sit at 0.2 * center, the inner end of each planet's tick, just inside
            // the 0.225 inner circle.
            temp1 = center * 0.2;
            for (Aspect a : synListAllSync) {
                p1 = getPoint(center, center, temp1, (a.getPlanet1deg() - offset));
                p2 = getPoint(center, center, temp1, (a.getPlanet2deg() - offset));
                p.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
                // When this option is off, every line keeps the 1 px set above the loop. When it
                // is on, the width is set again for every aspect.
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAspectLineThickness.getId())) != 0) {

                    double abs = Math.abs(a.getAspectOrbDec());
                    if (abs >= 0.0 && abs <= (lThinMax)) {
                        p.setStrokeWidth(6f);
                    } else if (abs > lThinMax && abs <= lMedMax) {
                        p.setStrokeWidth(3f);
                    } else if (abs > lMedMax) {
                        p.setStrokeWidth(1f);
                    }
                }
                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                // draw aspect sign in the cycle
                p.setTextSize((float) temp2);
                p.setTextAlign(Paint.Align.CENTER);
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId())) != 0) {
                    // Conjunctions get no glyph in the middle of their line.
                    if (a.getAspectEnum() != AW.ASPECTS.Conjunction) {
                        point = getMidpoint(p1,p2); // get center point of line
                        String s = String.format("%c", (char) a.getAspectEnum().getAspectChar());
                        p.setTypeface(Core.ASTRO_FONT);
                        // A background-coloured disc of radius 0.02 * center hides the line under
                        // the glyph.
                        p.setColor(BACKGROUND); // get the circle drawn with background colour
                        canvas.drawCircle(point[0],point[1],aspectPointRadius, p); // fill in background colour to better be readable
                        p.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
                        // Ascent is negative, so this shifts the baseline down by two thirds of
                        // the text height. Example: ascent -20, descent 5 gives +9.9 px, which
                        // roughly centres the glyph on the midpoint.
                        canvas.drawText(s, point[0], point[1] - (float) ((p.descent() + p.ascent()) * 0.66), p);
                    }
                }
            }

        }

        // draw a small circle in the center
        if((graphicOptions &( 1 << AW.GRAPHIC_OPTIONS.RadixShowInnerCircle.getId())) != 0) {
            // The centre circle is drawn only when aspect glyphs are not shown in the lines.
            if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId())) == 0) {
                float r1 = center * 0.07f;
                p.setStyle(Paint.Style.FILL);
                p.setColor(BACKGROUND);
                canvas.drawCircle(center, center, r1, p);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(LINES);
                canvas.drawCircle(center, center, r1, p);
            }
        }

    }


    // #################################################################### drawPlanets


    private void drawPlanets(Canvas canvas, Paint p, Charts cc, double radiusLow, double radiusMiddle, double radiusUp) {

        // Collects every entry that got a marker line. It is sorted afterwards to detect crowded
        // glyphs.
        signs = new ArrayList<>();

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2f);
        for (int i = 0; i < cc.getPlanets().length; i++) {
            Planet pl = cc.getPlanets()[i];

            // With an unknown birth time the axes, GP and Vertex are left out entirely: no tick,
            // no glyph, and they take no part in the crowding check.
            if(cc.getChartData().isBirthTimeUnknown()) {
                // skip the axes if the birth time is unknown
                if ((pl.getPlanetEnum() == AW.PLANETS.AC) || (pl.getPlanetEnum() == AW.PLANETS.IC) ||
                        (pl.getPlanetEnum() == AW.PLANETS.DC) || (pl.getPlanetEnum() == AW.PLANETS.MC) ||
                        (pl.getPlanetEnum() == AW.PLANETS.GP) || (pl.getPlanetEnum() == AW.PLANETS.Vertex)) continue;
            }

            // get degree plus offset to get the right between the houses
            double degree = (pl.getDecDegree() - offset);
            // A single step of ±360 is enough only while the value lies within one turn of 0..360.
            // Example: 10° with an offset of 100 gives -90, which becomes 270.
            if (degree >= 360) {
                degree -= 360;
            }
            if (degree < 0) {
                degree += 360;
            }

            p1 = getPoint(center, center, temp1, degree);
            p2 = getPoint(center, center, temp2, degree);

            signs.add(pl);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Constants.VERSION == Constants.TYPE.GALIASTRO ? GA_GREEN : planetColors[pl.getPlanetEnum().getPlanetId()]);

            // With a known birth time, AC/IC/DC/MC get no ring line here, because drawAxes* draws
            // their full axes. They are still added to signs and still get the short inner tick.
            if (cc.getChartData().isBirthTimeUnknown() == false) {
                // leave out lines through the axes
                if ((pl.getPlanetEnum() != AW.PLANETS.AC) && (pl.getPlanetEnum() != AW.PLANETS.IC) &&
                        (pl.getPlanetEnum() != AW.PLANETS.DC) && (pl.getPlanetEnum() != AW.PLANETS.MC)) {

                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
                }
            }
            else{
                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
            }

            // draw a short line outside the circles to see the degree
            p1 = getPoint(center, center, temp3, degree);
            p2 = getPoint(center, center, temp4, degree);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
        }

        // sort the planets by degree. The sorted list is then used to get the distance in each direction
        // between the planets to decide where to draw the planet signs
        p.setStyle(Paint.Style.FILL);
        // Needs at least two entries because degPl2 reads index 1. A chart with a single entry
        // gets no glyph.
        if (signs != null && signs.size() > 1) {
            // Sorted by the raw degree, without the offset, ascending.
            Collections.sort(signs, new Comparator<Planet>() {
                @Override
                public int compare(Planet lhs, Planet rhs) {
                    return new Double(lhs.getDecDegree()).compareTo(new Double(rhs.getDecDegree()));
                }
            });

            int distanceTemp = 0; // help counter for the three sign radii

            // degPl1 and degPl2 hold the degrees of the two previously placed glyphs. They are
            // seeded from the first two sorted entries and shifted at the end of each pass.
            double degPl1 = signs.get(0).getDecDegree(), degPl2 = signs.get(1).getDecDegree();

            // From here temp1..temp4 no longer hold radii: they are the glyph size, the 'R' size,
            // the position-text offset and the position-text size.
            temp1 = center * 0.08; // size planet sign
            temp2 = center * 0.04; // size deg sign
            temp3 = center * 0.045;
            temp4 = center * 0.03;

            for (int i = 0; i < signs.size(); i++) {
                Planet pl = signs.get(i);
                // skip the axes
                if((pl.getPlanetEnum() == AW.PLANETS.AC) || (pl.getPlanetEnum() == AW.PLANETS.IC) ||
                        (pl.getPlanetEnum() == AW.PLANETS.DC) || (pl.getPlanetEnum() == AW.PLANETS.MC)) continue;
                double degree = pl.getDecDegree() - offset;

                if (signs.size() > 0) {
                    if (pl.getDecDegree() == signs.get(0).getDecDegree()) // if first planet, use planet on the last position in list to get degree difference
                    {
                        // get degrees from the last two planets in the list
                        if (signs.size() - 1 >= 0) // check boundaries
                        {
                            degPl1 = signs.get(signs.size() - 1).getDecDegree() - offset;
                        }
                        if (signs.size() - 2 >= 0) // check boundaries
                        {
                            degPl2 = signs.get(signs.size() - 2).getDecDegree() - offset;
                        }
                    }
                }

                // check if prev or next planet is too near, if yes, draw planet on next radius
                double difPl1 = degPl1 - degree; // for non-glitches
                double difPl2 = degPl2 - degPl1;

                // handle 0 gliches
                if (difPl1 < 0) difPl1 *= -1; // 0 glitch up
                if (difPl1 >= 360) difPl1 -= 360; // 0 glitch up

                if (difPl2 < 0) difPl2 *= -1; // 0 glitch up
                if (difPl2 >= 360) difPl2 -= 360; // 0 glitch

                // Crowding rule: a glyph within 6° of the previous one moves inward step by step
                // (up, then middle, then low), and the counter restarts after low. Up to three
                // glyphs in a tight cluster thus get separate radii. A glyph with room always goes
                // back to the up radius and sets the counter to 1.
                double radius;
                if (difPl1 < 6 && distanceTemp >= 1) { // 6° sign space ok?
                    if (difPl2 < 6.0 && distanceTemp == 2) {
                        radius = radiusLow; // draw on second radius from degree
                        distanceTemp = 0; // next position normal again, first not
                    } else {
                        if (distanceTemp == 1) {
                            radius = radiusMiddle; // draw on second inner radius from degree
                            distanceTemp = 2;
                        } else {
                            // Reached when the previous glyph sat on the middle radius but the
                            // second neighbour is 6° or more away.
                            radius = 0;
                        }
                    }
                } else {
                    radius = radiusUp; // draw on first inner radius from degree
                    distanceTemp = 1;
                }

                point = getPoint(center, center, radius, degree);

                // draw planet sign
                String s = String.format("%c", (char) pl.getPlanetEnum().getPlanetChar());
                p.setTypeface(Core.ASTRO_FONT);
                p.setTextSize((float) temp1);
                p.setColor(planetColors[pl.getPlanetEnum().getPlanetId()]);
                // Subtracting (descent + ascent) / 2 centres the glyph vertically on the point.
                // Example: ascent -20, descent 5 moves the baseline down 7.5 px.
                canvas.drawText(s, point[0], point[1] - (p.descent() + p.ascent()) / 2, p);

                // draw degree in the end in smaller letters
                if((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId())) != 0) {
                    String degStr = CalcHelper.getDegreeShortStr(pl.getDecDegree());
                    // add an 'R' if planet in retrograde motion
                    if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId())) != 0) {
                        if (pl.isRetrograde()) {
                            // With positions shown, retrograde status is added to the position
                            // text. The separate small 'R' below is drawn only when positions are
                            // hidden.
                            degStr += " R";
                        }
                    }

                    // draw the position in smaller letters
                    point = getPoint(center, center, radius, degree);
                    p.setTextSize((float) temp4);
                    p.setTypeface(Typeface.SANS_SERIF);
                    canvas.drawText(degStr, point[0], (float) (point[1] - (p.descent() + p.ascent()) / 2 + temp3), p);
                }

                // if a planet is retrograde, draw a second small 'R'
                if((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId())) == 0) { // if the degrees are not shown but the retrograde status is activated
                    if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId())) != 0) {
                        if (pl.isRetrograde()) {
                            p.setTextSize((float) (temp2));
                            p.setTypeface(Typeface.SANS_SERIF);
                            canvas.drawText("R", (float) (point[0] + temp2), (float) (point[1] - (p.descent() + p.ascent()) / 2 + temp2), p);
                        }
                    }
                }

                // Shift the history after placing the glyph: the current degree becomes the
                // previous one for the next entry.
                degPl2 = degPl1;
                degPl1 = degree;
            }
        }
    }
    // #################################################################### drawHousesBaseChart


    /**
     * helper method to draw the baseChart houses, houses number and degrees houses
     *
     * @param canvas
     * @param p
     */
    private void drawHousesBaseChart(Canvas canvas, Paint p) {

        p.setColor(LINES);
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(Typeface.SANS_SERIF);

        // set radii for houses
        temp1 = center * 0.225; // inner circle
        temp2 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.57 : 0.53);
        temp3 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.24 : 0.26); // inner circle
        temp4 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.04 : 0.05); // font size

        // In continuous mode the cusp lines run from the inner circle out to the zodiac ring at
        // 0.73.
        if((graphicOptions &( 1 << AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous.getId())) != 0) {
            temp1 = center * 0.225; // inner circle
            temp2 = center * 0.73f; // fixed value for continuous houses
        }

        for (int i = 0; i < 12; i++) {

            // House 12 ends at the cusp of house 1.
            int next = (i == 11) ? 0 : i + 1;

            // offset only for base chart houses
            double h1 = baseChart.getHouses()[i] - offset;
            double h2 = baseChart.getHouses()[next] - offset;

            // 0° Aries is 180°
            if (h1 >= 360)
                h1 = h1 - 360;

            if (h1 < 0)
                h1 = h1 + 360;

            if (h2 >= 360)
                h2 = h2 - 360;

            if (h2 < 0)
                h2 = h2 + 360;

            // get distance between 0° Aries and the house
            double degree, degree_add = 0;

            // Half the angular gap between this cusp and the next. Added to h1, it gives the
            // middle of the house for the house number. Example: cusps 30 and 60 give 45.
            degree_add = ((Math.max(h1, h2)) - (Math.min(h1, h2))) / 2;

            // any difference between the houses, min 0° ... max 180°
            degree = (h1 + degree_add);

            // the house crosses 0°
            if (h1 > h2)
                degree = (h2 + degree_add - 180);

            // draw the house cusp line
            this.points.add(getPoint(center, center, temp1, h1));
            this.points.add(getPoint(center, center, temp2, h1));

            // prepare the house number in the middle of the house
            point = getPoint(center, center, temp3, degree);
            p.setTextSize((float) temp4);
            p.setTextAlign(Paint.Align.CENTER);
            if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId())) != 0) {
                p.setTypeface(Typeface.SERIF);
                tempStr = Constants.ROME_HOUSES[i];
            } else {
                p.setTypeface(Typeface.SANS_SERIF);
                tempStr = String.valueOf(i+1);
            }

            // set point in the middle of the house to draw the degree
            point = getPoint(center, center, temp3, degree);

            if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
                p.setColor(Core.BLUE);
                p.setTextSize((float) temp4);

                canvas.save();
                // Turns the number so it reads along the radius of the house middle.
                canvas.rotate((float) -(degree - 90), point[0], point[1]);
                canvas.drawText(tempStr, point[0], point[1], p);
                canvas.restore();
            }
            else {
                // align the baseline (default) to the middle position
                p.setTextSize((float) temp4);
                canvas.drawText(tempStr, point[0], point[1] - (p.descent() + p.ascent()) / 2, p); // NORMAL
            }

            // exact label?
            if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesWithPositions.getId())) != 0) {

                double h1Original = baseChart.getHouses()[i];
                String degreeStr = CalcHelper.getDegreeShortStr(h1Original);

                float angle = (float) (CalcHelper.degToNorm(h1Original - offset));
                // The label moves 1° in the left half (90..270) and 7° in the right half, so it
                // sits beside the cusp line instead of on it.
                double labelAngle = angle - (((angle >= 90f) && (angle <= 270f)) ? 1 : 7);

                point = getPoint(center, center, (0.23 * center), labelAngle);
                canvas.save();
                canvas.rotate(-angle, point[0], point[1]);
                p.setTextAlign(Paint.Align.LEFT);

                // if text only readable upside down show it properly
                if ((angle >= 90f) && (angle <= 270f)) {
                    canvas.rotate(-180f, point[0], point[1]);
                    p.setTextAlign(Paint.Align.RIGHT);
                }
                p.setTextSize((float) (0.03 * center)); // font size
                canvas.drawText(degreeStr, point[0], point[1], p);

                canvas.restore();
            }


        }

        // draw all house cusp lines
        p.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < points.size(); i = i + 2) {
            p1 = points.get(i);
            p2 = points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
        }

        // clear the houses for next round
        this.points.clear();
    }
    // #################################################################### drawAxesBaseChart


    /**
     * helper method to draw the axes lines from AC to DC and MC to IC. These lines go from the inner circle to the very outer circle
     * (i.e. houses and signs must be drawn yet). Additionally the signs of the four comers must be drawn.
     *
     * @param canvas
     * @param p
     */
    private void drawAxesBaseChart(Canvas canvas, Paint p) {

        if((baseChart.getChartData().isBirthTimeUnknown()) == false) {
            // set radii for axes
            temp1 = center * 0.74; // inner circle axes
            temp2 = center * 0.73f; // outer circle axes
            temp3 = center * 0.715; // arrow length

            temp4 = center * 0.21;

            p.setTextAlign(Paint.Align.CENTER);
            if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
                temp1 = center * 0.668; // inner circle axes
                p.setTextAlign(Paint.Align.LEFT);
            }

            // create points for axes
            axes = new ArrayList<float[]>();
            axes.add(getPoint(center, center, temp4, baseChart.getASC() - offset)); // ASC
            axes.add(getPoint(center, center, temp2, baseChart.getASC() - offset));
            // IC and DC are taken as MC - 180 and ASC - 180, not read from the chart.
            axes.add(getPoint(center, center, temp4, baseChart.getMC() - 180 - offset)); // ICp
            axes.add(getPoint(center, center, temp2, baseChart.getMC() - 180 - offset));
            axes.add(getPoint(center, center, temp4, baseChart.getASC() - 180 - offset)); // DCp
            axes.add(getPoint(center, center, temp2, baseChart.getASC() - 180 - offset));
            axes.add(getPoint(center, center, temp4, baseChart.getMC() - offset)); // MC
            axes.add(getPoint(center, center, temp2, baseChart.getMC() - offset));

            p.setTextSize((float) (center * 0.08)); // sign for 4 axes
            p.setTypeface(Core.ASTRO_FONT);

            // draw axes
            for (int i = 0; i < axes.size(); i = i + 2) {
                p1 = axes.get(i);
                p2 = axes.get(i + 1);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(3f);
                if (i == 0) {
                    if ((baseChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.AC.getPlanetId())) != 0) {
                        p.setColor(planetColors[AW.PLANETS.AC.getPlanetId()]);
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                        // draw arrow for ASC and MC if needed
                        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId())) != 0) {
                            point = getPoint(center, center, temp3, (baseChart.getASC() - 0.5 - offset));
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                            point = getPoint(center, center, temp3, (baseChart.getASC() + 0.5 - offset));
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                        }

                        // draw sign
                        p.setStyle(Paint.Style.FILL); // text

                        // The glyph is rotated to lie along the axis. In GALIASTRO it is
                        // left-aligned and moved 1° back from the axis.
                        point = getPoint(center, center, temp1, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getASC() - 1) - offset: baseChart.getASC() - offset);
                        canvas.save();
                        canvas.rotate((float) -(baseChart.getASC() - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), point[0], point[1], p);
                        canvas.restore();
                    }

                } else if (i == 2) {
                    if ((baseChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.IC.getPlanetId())) != 0) {
                        p.setColor(planetColors[AW.PLANETS.IC.getPlanetId()]);
                        p.setStyle(Paint.Style.FILL); // whole line
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                        // draw sign
                        point = getPoint(center, center, temp1, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getMC() + 180 - 1 ) - offset: (baseChart.getMC() + 180 ) - offset);
                        canvas.save();
                        canvas.rotate((float) -(baseChart.getMC() - 180 - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), point[0], point[1], p);
                        canvas.restore();
                    }
                } else if (i == 4) {
                    if ((baseChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.DC.getPlanetId())) != 0) {
                        p.setColor(planetColors[AW.PLANETS.DC.getPlanetId()]);
                        p.setStyle(Paint.Style.FILL); // text
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                        // draw sign
                        point = getPoint(center, center, temp1, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getASC() + 180 - 1) - offset: (baseChart.getASC() + 180 ) - offset);
                        canvas.save();
                        canvas.rotate((float) -(baseChart.getASC() - 180 - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), point[0], point[1], p);
                        canvas.restore();
                    }
                } else if (i == 6) {
                    if ((baseChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.MC.getPlanetId())) != 0) {
                        p.setColor(planetColors[AW.PLANETS.MC.getPlanetId()]);
                        p.setStyle(Paint.Style.FILL); // text
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                        // draw arrow for ASC and MC if needed
                        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId())) != 0) {
                            point = getPoint(center, center, temp3, (baseChart.getMC() - 0.5 - offset));
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                            point = getPoint(center, center, temp3, (baseChart.getMC() + 0.5 - offset));
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                        }

                        // draw sign
                        point = getPoint(center, center, temp1, Constants.VERSION == Constants.TYPE.GALIASTRO ? (baseChart.getMC() - 1) - offset: baseChart.getMC() - offset);
                        canvas.save();
                        canvas.rotate((float) -(baseChart.getMC() - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), point[0], point[1], p);
                        canvas.restore();
                    }
                }
            }

            axes.clear();
        }
    }
    // #################################################################### drawInnerCircleAfterBaseChartHouses


    /**
     * helper method to draw the inner circle and reset the background.
     *
     * @param canvas
     * @param p
     */
    private void drawInnerCircleAfterBaseChartHouses(Canvas canvas, Paint p) {
        temp1 = center * 0.225; // inner circle
        p.setStyle(Paint.Style.FILL);
        p.setColor(BACKGROUND);
        canvas.drawCircle(center, center, (float) temp1, p); // reset background

        // draw inner circle
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1f);
        p.setColor(LINES);
        canvas.drawCircle(center, center, (float) temp1, p);
    }


    // #################################################################### drawHousesSynChart


    private void drawHousesSynChart(Canvas canvas, Paint p) {

        p.setColor(LINES);
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(Typeface.SANS_SERIF);
        p.setStrokeWidth(1f);

        // set radii for houses
        temp1 = center * 0.78; // inner circle (normal)
        temp2 = center * 0.98; // outer circle
        temp3 = center * 0.94; // inner circle
        temp4 = center * 0.05; // font size

        if(Constants.VERSION == Constants.TYPE.GALIASTRO){
            temp1 = center * 0.73; // inner circle
        }

        if((graphicOptions &( 1 << AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous.getId())) != 0) {
            temp1 = center * 0.225; // inner circle
        }

        for (int i = 0; i < 12; i++) {

            int next = (i == 11) ? 0 : i + 1;

            // apply the offset to the synastry chart houses
            double h1 = synChart.getHouses()[i] - offset;
            double h2 = synChart.getHouses()[next] - offset;

            // 0° Aries is 180°
            if (h1 >= 360)
                h1 = h1 - 360;

            if (h1 < 0)
                h1 = h1 + 360;

            if (h2 >= 360)
                h2 = h2 - 360;

            if (h2 < 0)
                h2 = h2 + 360;

            // get distance between 0° Aries and the house
            double degree, degree_add = 0;

            degree_add = ((Math.max(h1, h2)) - (Math.min(h1, h2))) / 2;

            // any difference between the houses, min 0° ... max 180°
            degree = (h1 + degree_add);

            // the house crosses 0°
            if (h1 > h2)
                degree = (h2 + degree_add - 180);

            // draw the cusp line?
            boolean upDown = false;
            // The cusps of houses 1, 4, 7 and 10 are passed to showHouse with the matching axis
            // and its getShowPlanets bit. The other cusps always get a line.
            switch (i) {
                case 0: {
                    upDown = showHouse(synChart.getHouses()[i], synChart.getASC(), synChart.getChartData().getShowPlanets(), AW.PLANETS.AC.getPlanetId());
                    break;
                }
                case 3: {
                    upDown = showHouse(synChart.getHouses()[i], synChart.getIC(), synChart.getChartData().getShowPlanets(), AW.PLANETS.IC.getPlanetId());
                    break;
                }
                case 6: {
                    upDown = showHouse(synChart.getHouses()[i], synChart.getDC(), synChart.getChartData().getShowPlanets(), AW.PLANETS.DC.getPlanetId());
                    break;
                }
                case 9: {
                    upDown = showHouse(synChart.getHouses()[i], synChart.getMC(), synChart.getChartData().getShowPlanets(), AW.PLANETS.MC.getPlanetId());
                    break;
                }
                default: {
                    upDown = true;
                    break;
                }
            }

            if (upDown) {
                this.points.add(getPoint(center, center, temp1, h1));
                this.points.add(getPoint(center, center, temp2, h1));
            }

            // prepare the house number in the middle of the house
            point = getPoint(center, center, temp3, degree);
            p.setTextSize((float) temp4);
            p.setTextAlign(Paint.Align.CENTER);
            if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId())) != 0) {
                p.setTypeface(Typeface.SERIF);
                tempStr = Constants.ROME_HOUSES[i];
            } else {
                p.setTypeface(Typeface.SANS_SERIF);
                tempStr = String.valueOf(i+1);
            }

            if((Constants.VERSION == Constants.TYPE.GALIASTRO)) {
                // In GALIASTRO the number sits 2° past the cusp instead of in the middle of the
                // house, and is rotated along that radius.
                double t1 = h1 + 2;
                point = getPoint(center, center, temp3, t1);
                p.setColor(Core.BLUE);
                canvas.save();
                canvas.rotate((float) -(t1 - 90), point[0], point[1]);
                canvas.drawText(tempStr, point[0], point[1], p);
                canvas.restore();
            }
            else {
                // set point in the middle of the house to draw the degree
                point = getPoint(center, center, temp3, degree);

                // align the baseline (default) to the middle position
                canvas.drawText(tempStr, point[0], point[1] - (p.descent() + p.ascent()) / 2, p);
            }

                // exact label?
                if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesWithPositions.getId())) != 0) {

                    double h1Original = synChart.getHouses()[i];
                    String degreeStr = CalcHelper.getDegreeShortStr(h1Original);

                    float angle = (float) (CalcHelper.degToNorm(h1Original - offset));
                    // Here the shift in the right half is 2°, against 7° for the base chart labels
                    // at 0.23 * center.
                    double labelAngle = angle - (((angle >= 90f) && (angle <= 270f)) ? 1 : 2);

                    point = getPoint(center, center, (0.89f * center), labelAngle);
                    canvas.save();
                    canvas.rotate(-angle, point[0], point[1]);
                    p.setTextAlign(Paint.Align.LEFT);

                    // if text only readable upside down show it properly
                    if ((angle >= 90f) && (angle <= 270f)) {
                        canvas.rotate(-180f, point[0], point[1]);
                        p.setTextAlign(Paint.Align.RIGHT);
                    }
                    p.setTextSize(0.03f * center); // font size
                    canvas.drawText(degreeStr, point[0], point[1], p);

                    canvas.restore();
                }
            }

        // draw all house cusp lines
        p.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < points.size(); i = i + 2) {
            p1 = points.get(i);
            p2 = points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
        }

        // clear the houses for next round
        this.points.clear();
    }


    // #################################################################### drawAxesSynChart

    private void drawAxesSynChart(Canvas canvas, Paint p) {
        // set radii for axes
        temp1 = center * 0.78; // inner circle
        temp2 = center * 0.92; // inner circle
        temp3 = center * 0.905; // arrow
        temp4 = center * 0.925; // axes sign position

        p.setTextAlign(Paint.Align.CENTER);
        if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
            temp1 = center * 0.225; // inner circle
            temp2 = center * 0.98; // inner circle
            temp3 = center * 0.965; // arrow
            p.setTextAlign(Paint.Align.LEFT);
        }

        // create points for axes
        axes = new ArrayList<float[]>();
        axes.add(getPoint(center, center, temp1, synChart.getASC() - offset)); // ASC
        axes.add(getPoint(center, center, temp2, synChart.getASC() - offset));
        axes.add(getPoint(center, center, temp1, synChart.getMC() - 180 - offset)); // ICp
        axes.add(getPoint(center, center, temp2, synChart.getMC() - 180 - offset));
        axes.add(getPoint(center, center, temp1, synChart.getASC() - 180 - offset)); // DCp
        axes.add(getPoint(center, center, temp2, synChart.getASC() - 180 - offset));
        axes.add(getPoint(center, center, temp1, synChart.getMC() - offset)); // MC
        axes.add(getPoint(center, center, temp2, synChart.getMC() - offset));

        p.setTextSize(center * 0.08f); // sign for 4 axes
        p.setTypeface(Core.ASTRO_FONT);

        // draw axes
        for (int i = 0; i < axes.size(); i = i + 2) {
            p1 = axes.get(i);
            p2 = axes.get(i + 1);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(3f);
            if (i == 0) {
                if ((synChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.AC.getPlanetId())) != 0) {
                    p.setColor(planetColors[AW.PLANETS.AC.getPlanetId()]);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                    // draw arrow for ASC and MC if needed
                    if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId())) != 0) {
                        point = getPoint(center, center, temp3, (synChart.getASC() - 0.5 - offset));
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                        point = getPoint(center, center, temp3, (synChart.getASC() + 0.5 - offset));
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                    }

                    // draw sign
                    p.setStyle(Paint.Style.FILL);

                    point = getPoint(center, center, temp4, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getASC() - 2) - offset: synChart.getASC() - offset);
                    canvas.save();
                    canvas.rotate((float) -(synChart.getASC() - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), point[0], point[1], p);
                    canvas.restore();
                }
            } else if (i == 2) {
                if ((synChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.IC.getPlanetId())) != 0) {
                    p.setColor(planetColors[AW.PLANETS.IC.getPlanetId()]);
                    p.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                    // draw sign
                    point = getPoint(center, center, temp4, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getMC() + 180 - 2) - offset : (synChart.getMC() + 180) - offset);
                    canvas.save();
                    canvas.rotate((float) -(synChart.getMC() - 180 - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), point[0], point[1], p);
                    canvas.restore();
                }
            } else if (i == 4) {
                if ((synChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.DC.getPlanetId())) != 0) {
                    p.setColor(planetColors[AW.PLANETS.DC.getPlanetId()]);
                    p.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                    // draw sign
                    point = getPoint(center, center, temp4, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getASC() + 180 - 2) - offset : (synChart.getASC() + 180) - offset);
                    canvas.save();
                    canvas.rotate((float) -(synChart.getASC() - 180 - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), point[0], point[1], p);
                    canvas.restore();
                }
            } else if (i == 6) {
                if ((synChart.getChartData().getShowPlanets() & (1 << AW.PLANETS.MC.getPlanetId())) != 0) {
                    p.setColor(planetColors[AW.PLANETS.MC.getPlanetId()]);

                    // draw arrow for ASC and MC if needed
                    if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId())) != 0) {
                        // For MC the arrowhead is drawn before the axis line.
                        point = getPoint(center, center, temp3, (synChart.getMC() - 0.5 - offset));
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                        point = getPoint(center, center, temp3, (synChart.getMC() + 0.5 - offset));
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], p);
                    }

                    p.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);

                    // draw sign
                    point = getPoint(center, center, temp4, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getMC() - 2) - offset : synChart.getMC() - offset);
                    canvas.save();
                    canvas.rotate((float) -(synChart.getMC() - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), point[0], point[1], p);
                    canvas.restore();
                }
            }
        }

        axes.clear();
    }

    // #################################################################### drawDegrees

    private void drawDegrees(Canvas canvas, Paint p) {

        this.points = new ArrayList<float[]>();

        float r1 = center * 0.58f; // degrees inner circle
        float longLine1 = center * 0.78f; // outer total
        float longLine2 = center * 0.73f; // inner half
        float midLine1 = center * 0.745f; // outer half
        float midLine2 = center * 0.76f; // inner total
        float shortLine1 = center * 0.53f; // inner total
        float shortLine2 = center * 0.58f; // inner half
        float shortLine3 = center * 0.565f; // outer half
        float shortLine4 = center * 0.55f; // outer total

        // GALIASTRO turns the outer ticks round: they start at 0.73 and point outward to 0.78 or
        // less, instead of inward from 0.78.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            longLine1 = center * 0.73f; // outer total
            longLine2 = center * 0.78f; // inner total
            midLine1 = center * 0.765f; // inner half
            midLine2 = center * 0.75f; // inner outer
            shortLine1 = center * 0.56f; // inner total
            shortLine2 = center * 0.515f; // inner half
            shortLine3 = 0.52f * center;
            shortLine4 = center * 0.54f; // outer total
            r1 = center * 0.57f; // degrees inner circle
        }

        // draw dark background only for colourful background of degree segments //
        if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(BACK_DEGREES);
            canvas.drawCircle(center, center, r1, p); // r1 = inner
        }

        // draw degree outer circle
        p.setStyle(Paint.Style.STROKE);
        p.setColor(LINES);
        canvas.drawCircle(center, center, r1, p); // r1 = inner

        int degCounter = 0;

        // draw the degrees for the base chart
        for (double i = -offset; i <= -offset + 360; i++) {
            // Counter cycle: 0, 1..9, 10, then reset to 1. This gives a long tick every 10 steps,
            // a medium tick at 5, 15, and so on, and short ticks otherwise. Each step adds one
            // segment on the outer ring and one on the inner ring.
            if ((degCounter == 0) || (degCounter == 10)) { // every 10°
                this.points.add(getPoint(center, center, longLine1, i)); // outer line
                this.points.add(getPoint(center, center, longLine2, i)); // inner line
                this.points.add(getPoint(center, center, shortLine1, i));
                this.points.add(getPoint(center, center, shortLine2, i));
            } else if (degCounter == 5) { // every 5°
                this.points.add(getPoint(center, center, longLine1, i)); // outer line
                this.points.add(getPoint(center, center, midLine1, i)); // inner line
                this.points.add(getPoint(center, center, shortLine1, i));
                this.points.add(getPoint(center, center, shortLine3, i));
            } else { // every 1° steps
                this.points.add(getPoint(center, center, longLine1, i)); // outer line
                this.points.add(getPoint(center, center, midLine2, i)); // inner line
                this.points.add(getPoint(center, center, shortLine1, i));
                this.points.add(getPoint(center, center, shortLine4, i));
            }
            if (degCounter == 10) {
                degCounter = 0;
            }
            degCounter++;
        }

        p.setColor(LINES);
        p.setStrokeWidth(1f);
        for (int i = 0; i < this.points.size(); i = i + 2) {
            p1 = this.points.get(i);
            p2 = this.points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], p);
        }

        // clean up points and draw
        this.points.clear();

        // draw the last inner circle that covers the large inward lines
        if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            // Repaints the centre inside the inner degree ring with the background, leaving only
            // the tick ends outside 0.53.
            p.setStyle(Paint.Style.FILL);
            p.setColor(BACKGROUND); // background for the complete center of the chart
            canvas.drawCircle(center, center, shortLine1, p); // r1 = inner
        }

        // circle
        p.setStyle(Paint.Style.STROKE);
        p.setColor(LINES);
        canvas.drawCircle(center, center, shortLine1, p);


    }

    // #################################################################### drawZodiacSigns

    private void drawZodiacSigns(Canvas canvas, Paint p) {

        p.setStrokeWidth(1);
        p.setTypeface(Core.ASTRO_FONT);
        p.setTextAlign(Paint.Align.CENTER);

        // Each pass adds 30° before drawing, so the line is drawn at the end of sign i and the
        // glyph 15° back, in the middle of the sign. Example: the first pass draws the line at 30°
        // and the glyph at 15° of the zodiac.
        double degree = -offset;

        float r1 = center * 0.73f;
        float r2 = center * 0.58f;
        float r3 = center * 0.65f;

        float sign_size = center * 0.11f;

        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            r2 = center * 0.55f;
            r3 = center * 0.66f; // outer total
            if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns.getId())) == 0) { // zodiac signs not rotated
                sign_size = center * 0.1f;
            }
        } else { // no galiastro chart

            // Opaque background first, so a translucent BACK_SIGNS blends with the background and
            // not with the degree fill below.
            p.setStyle(Paint.Style.FILL); // background circle for more signs
            p.setColor(BACKGROUND);
            canvas.drawCircle(center, center, r1, p);

            // draw zodiac signs background
            p.setStyle(Paint.Style.FILL); // background circle for more signs =
            p.setColor(BACK_SIGNS);
            canvas.drawCircle(center, center, r1, p);

            // draw zodiac signs outer circle
            p.setStyle(Paint.Style.STROKE);
            p.setColor(LINES);
            canvas.drawCircle(center, center, r1, p);
        }

        p.setTextSize(sign_size);

        for (int i = 0; i < 12; i++) {

            // Standard instructions
            sign = AW.SIGNS.values()[i];
            degree += 30;
            this.point = getPoint(center, center, r2, degree);
            float[] p2 = getPoint(center, center, r1, degree); // sign border line
            p.setStyle(Paint.Style.STROKE);
            p.setColor(LINES);
            canvas.drawLine(this.point[0], this.point[1], p2[0], p2[1], p); // across
            p.setStyle(Paint.Style.FILL);
            p.setColor(signColors[sign.getSignId()]);
            String s = String.format("%c", (char) sign.getSignChar());

            if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns.getId())) != 0) {
                this.point = getPoint(center, center, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (center * 0.63f) : r3, degree - 15);
                canvas.save();
                // Rotates the glyph to read along the radius through the middle of the sign.
                canvas.rotate((float) -(degree - 15 - 90), this.point[0], this.point[1]);
                canvas.drawText(String.format("%c", (char) sign.getSignChar()), this.point[0], this.point[1] - (p.descent() + p.ascent()) / 2, p);
                canvas.restore();
            } else {
                this.point = getPoint(center, center, r3, degree - 15);
                canvas.drawText(s, this.point[0], this.point[1] - (p.descent() + p.ascent()) / 2, p);
            }
        }

    }

    // #################################################################### drawOuterCircles

    private void drawOuterCircles(Canvas canvas, Paint p) {

        // Must run first: the degree-ring fill at r2 forms the bottom layer that all later fills
        // sit on. GALIASTRO draws only the two ring borders.
        float r1 = center * 0.98f; // radius of the most outer lines
        float r2 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.73f : 0.78f); // degrees outer line
        float r3 = center * ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.54f : 0.73f); // degrees inner line

        p.setStyle(Paint.Style.STROKE); // border line
        p.setStrokeWidth(1);
        p.setColor(LINES);

        // draw circles (2-4)
        if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
            canvas.drawCircle(center, center, r2, p); // degrees outer line
            canvas.drawCircle(center, center, r3, p); // degrees inner line
        }
        else{
            canvas.drawCircle(center, center, r1, p); // outer line 1
            p.setStyle(Paint.Style.FILL); // background for degree
            p.setColor(BACK_DEGREES);
            canvas.drawCircle(center, center, r2, p);
            p.setStyle(Paint.Style.STROKE); // border line 2
            p.setColor(LINES);
            canvas.drawCircle(center, center, r2, p);
        }
    }


    // #################################################################### aspectarian


    /**
     * The aspectarian has a fixed background colour to be independent of the selected graphic style.
     * It is the same for the text.
     */
    public void drawAspectarianDouble(Canvas canvas, int viewWidth) {

        List<Aspect> aspectList = new ArrayList<Aspect>(baseChart.getSynRows());

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(paintBackground);
        canvas.drawRect(0, 0, viewWidth, viewWidth, p);


        // One extra column holds the planet glyphs. Example: 720 px and 14 planets give 48 px
        // squares.
        final int size = viewWidth / (baseChart.getPlanets().length + 1); // square size
        // The layout changes from the header row to data rows when this planet has been drawn. The
        // rows from getSynRows must therefore end their header run with the chart's last planet.
        AW.PLANETS lastPlanet = baseChart.getPlanets()[baseChart.getPlanets().length - 1].getPlanetEnum();


        // set sign sizes
        float div = 0.8f;  // Aspect sign size
        if( ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) ||
          ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) ) {
            div = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? 0.6f : 0.65f;
        }

        // Example: 48 px squares give a 38 px glyph, or 31 px when orbit or applying/separating
        // text is shown.
        this.fontSizeAspectSign = (int) (div * size); // Aspect background font size
        this.fontSizeApplSepa = (int) (fontSizeAspectSign / dividor); // font size orbit or appl/sepa
        setColorsAndFontSizes(size);


        p.setTypeface(Core.ASTRO_FONT);
        p.setTextSize(fontSizeAspectSign); // Aspect background font size
        Log.d("RadixDouble", "fontSizePlanetSign: " + fontSizePlanetSign);

        // Grid walk over getSynRows. i is the column, j the row. Planet entries first fill row 0
        // from column 1. After the last planet, each Planet entry starts a new row: its glyph goes
        // in column 0 and the cells continue from column 1.
        int i = 1, j = 0; // List-counter (i) and real index (j = first field on left bottom)
        boolean planetRowEnd = false; // check if planet row is ended
        for (Aspect a : aspectList) {
            p.setTextAlign(Paint.Align.CENTER);
            switch (a.getAspectType()) {
                case None:
                    // None entries draw nothing and do not advance the column.
                    continue;
                case Aspect:
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(LINES); // standard line colour

                    // first draw the square
                    canvas.drawRect(i * size, j * size, (i + 1) * size, ((j + 1) * size), p);
                    // draw orbit size and appl or sepa
                    i++;
                    p.setStyle(Paint.Style.FILL);
                    if( ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) ||
                            ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) ) {
                        // i has already moved on, so i * size - 0.2 * size is 80% across the cell
                        // just drawn. Right-aligned text ends there.
                        float posTxtX = (float)(i * size - size * 0.2); // 0.5 default unten links/rechts 0.8 oben links/unten
                        float posTxtY = (float)(j * size + size * 0.9);
                        String s = "";
                        if((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) {
                            // Orbit text is centred in the bottom of the cell. An 'a' or 's' is
                            // appended when both options are on.
                            posTxtX = (float)((i - 1) * size + size * 0.5);
                            s = CalcHelper.getDegreeShortStrNoLeadingZero(a.getAspectOrbDec());
                            p.setTextAlign(Paint.Align.CENTER);
                        } else {
                            p.setTextAlign(Paint.Align.RIGHT);
                        }
                        if((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) {
                            s = s + ((a.isAppl()) ? "a" : "s");
                        }
                        // draw both strings
                        p.setColor(colorLines);
                        p.setTypeface(Typeface.SANS_SERIF);
                        p.setTextSize(fontSizeApplSepa); // font size orbit or appl/sepa
                        canvas.drawText(s, posTxtX, posTxtY, p);
                    }
                    // draw aspect background
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTypeface(Core.ASTRO_FONT);
                    p.setTextSize(fontSizeAspectSign); // Aspect background font size
                    p.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
                    // The glyph baseline sits one font size below the top of the cell, so the
                    // glyph fills the upper part of the square.
                    canvas.drawText(String.format("%c", (char) a.getAspectEnum().getAspectChar()), (float) (i * size - size * 0.5), j * size + fontSizeAspectSign, p);
                    break;
                case Grid:
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(LINES); // standard line colour
                    // first draw the square
                    canvas.drawRect(i * size, j * size, (i + 1) * size, ((j + 1) * size), p);
                    i++;
                    break;
                case Planet: { // no free aspect field, new row
                        Log.d("RadixDouble", "fontSizePlanetSign: " + fontSizePlanetSign);
                    // A Planet entry after the header row starts a new row and draws its glyph in
                    // column 0.
                    if (planetRowEnd == true) {
                        j++;
                        i = 0;
                    }
                    // draw planet signs on zero position
                    p.setTypeface(Core.ASTRO_FONT);
                    p.setTextSize(fontSizePlanetSign); // position number
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(planetColors[a.getPlanet1().getPlanetId()]);
                    canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), (float) (i * size + size * 0.5), j * size + fontSizePlanetSign, p);
                    if (planetRowEnd == false) {
                        i++;
                    } else {
                        i = 1; // one field to the right
                    }
                    // set flag if last planet was drawn
                    if (a.getPlanet1() == lastPlanet) {
                        planetRowEnd = true;
                    }
                    break;
                }
            }
        }
    }



    // #################################################################### midpoints

    public void drawMidpointsDouble(Canvas canvas, int viewWidth) {
        List<Aspect> aspectList = new ArrayList<Aspect>(baseChart.getSynRows());

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(paintBackground);
        canvas.drawRect(0, 0, viewWidth, viewWidth, p);


        final int size = viewWidth / (baseChart.getPlanets().length + 1); // square size
        setColorsAndFontSizes(size);
        AW.PLANETS lastPlanet = baseChart.getPlanets()[baseChart.getPlanets().length - 1].getPlanetEnum();

        p.setTypeface(Core.ASTRO_FONT);
        p.setTextSize(fontSizeAspectSign); // Aspect background font size

        int i = 1, j = 0; // List-counter (i) and real index (j = first field on left bottom)
        boolean planetRowEnd = false; // check if planet row is ended
        for (Aspect a : aspectList) {
            p.setTextAlign(Paint.Align.CENTER);
            switch (a.getAspectType()) {
                case Aspect:
                case Grid: {
                    // construct drawing object first
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(LINES); // standard line colour
                    // first draw the square
                    canvas.drawRect(i * size, j * size, (i + 1) * size, ((j + 1) * size), p);
                    // draw midpoint
                    p.setColor(colorLines);
                    p.setStyle(Paint.Style.FILL);
                    p.setTypeface(Typeface.SANS_SERIF);
                    p.setTextSize(fontSizeApplSepa); // midpoint
                    String s = CalcHelper.getDegreeShortStrNoLeadingZero( a.getMidsum() );
                    canvas.drawText(s, i * size + size * 0.5f, j * size + size * 0.9f, p);
                    // draw Sign on top
                    i++;
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTypeface(Core.ASTRO_FONT);
                    p.setTextSize(fontSizeAspectSign);
                    AW.SIGNS sign = CalcHelper.getSign(a.getMidsum());
                    p.setColor(signColors[sign.getSignId()]);
                    canvas.drawText(String.format("%c", (char) sign.getSignChar()), (float) (i * size - size * 0.5), j * size + fontSizeAspectSign, p);
                   break;
                }
                case Planet: { // no free aspect field, new row
                    if (planetRowEnd == true) {
                        j++;
                        i = 0;
                    }
                    // draw planet signs on zero position
                    p.setTypeface(Core.ASTRO_FONT);
                    p.setTextSize(fontSizePlanetSign); // position number
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(planetColors[a.getPlanet1().getPlanetId()]);
                    canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), (float) (i * size + size * 0.5), j * size + fontSizePlanetSign, p);
                    if (planetRowEnd == false) {
                        i++;
                    } else {
                        i = 1; // one field to the right
                    }
                    // set flag if last planet was drawn
                    if (a.getPlanet1() == lastPlanet) {
                        planetRowEnd = true;
                    }
                    break;
                }
                // Any other entry type draws nothing and leaves the column unchanged.
                default:
                  break;
            }
        }
    }


    // #################################################################### distances

    public void drawDistancesDouble(Canvas canvas, int viewWidth) {
        List<Aspect> aspectList = new ArrayList<Aspect>(baseChart.getSynRows());

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(paintBackground);
        canvas.drawRect(0, 0, viewWidth, viewWidth, p);


        final int size = viewWidth / (baseChart.getPlanets().length + 1); // square size
        setColorsAndFontSizes(size);
        AW.PLANETS lastPlanet = baseChart.getPlanets()[baseChart.getPlanets().length - 1].getPlanetEnum();

        p.setTypeface(Core.ASTRO_FONT);
        p.setTextSize(fontSizeAspectSign); // Aspect background font size

        int i = 1, j = 0; // List-counter (i) and real index (j = first field on left bottom)
        boolean planetRowEnd = false; // check if planet row is ended
        for (Aspect a : aspectList) {
            p.setTextAlign(Paint.Align.CENTER);
            switch (a.getAspectType()) {
                case Aspect:
                case Grid: {
                    // construct drawing object first
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(LINES); // standard line colour
                    // first draw the square
                    canvas.drawRect(i * size, j * size, (i + 1) * size, ((j + 1) * size), p);
                    // draw distance
                    p.setColor(colorLines);
                    p.setStyle(Paint.Style.FILL);
                    p.setTypeface(Typeface.SANS_SERIF);
                    p.setTextSize(fontSizeApplSepa);
                    String s = CalcHelper.getFullDegreeShortStrNoLeadingZero(a.getDistance());
                    canvas.drawText(s, i * size + size * 0.5f, j * size + size * 0.9f, p);
                    // draw Sign (aspect) on top, if grid no aspect
                    i++;
                    // Grid cells carry no aspect, so only the distance is drawn for them.
                    if( a.getAspectEnum() != null) {
                        p.setTextAlign(Paint.Align.CENTER);
                        p.setTypeface(Core.ASTRO_FONT);
                        p.setTextSize(fontSizeAspectSign);
                        p.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
                        canvas.drawText(String.format("%c", (char) a.getAspectEnum().getAspectChar()), (float) (i * size - size * 0.5), j * size + fontSizeAspectSign, p);
                    }
                    break;
                }
                case Planet: { // no free aspect field, new row
                    if (planetRowEnd == true) {
                        j++;
                        i = 0;
                    }
                    // draw planet signs on zero position
                    p.setTypeface(Core.ASTRO_FONT);
                    p.setTextSize(fontSizePlanetSign); // position number
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(planetColors[a.getPlanet1().getPlanetId()]);
                    canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), (float) (i * size + size * 0.5), j * size + fontSizePlanetSign, p);
                    if (planetRowEnd == false) {
                        i++;
                    } else {
                        i = 1; // one field to the right
                    }
                    // set flag if last planet was drawn
                    if (a.getPlanet1() == lastPlanet) {
                        planetRowEnd = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
