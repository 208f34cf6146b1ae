/*
 * Renders one astrological chart onto an Android Canvas: draw() paints the round radix wheel, and
 * drawAspectarianSingle, drawMidpointsSingle and drawDistancesSingle paint square tables from the
 * chart's rows list. draw() calls its private helpers in a fixed order because later layers cover
 * earlier ones; drawDegrees, for example, fills the middle with the background colour before
 * houses, planets and aspects go on top. The helpers share one Paint and the scratch fields of
 * RadixDrawing (temp1 to temp4, p1, p2, point, points, axes, signs), so a helper's radii, style,
 * colour and text size only hold until the next helper sets its own. Angles handed to getPoint are
 * chart degrees minus offset, and bits in graphicOptions or Core.GRAPHIC_OPTIONS switch layouts,
 * such as houses drawn outside the zodiac ring.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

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

/**
 * Draws the radix wheel and the tables of a single chart.
 */
public class RadixSingle extends RadixDrawing {

    /**
     * Keeps the chart that every drawing method reads; size and offset go to RadixDrawing, but
     * draw() sets offset again from the chart.
     */
    public RadixSingle(Context context, int size, int offset, Charts chart) {
        super(context, size, offset);
        this.chart = chart;
    }

    /**
     * Draws on the given canvas, or, when it is null, on a new canvas over an imgSize by imgSize
     * ARGB_8888 bitmap, and returns whichever canvas was used.
     */
    public Canvas draw(Canvas canvas) {
        Bitmap mBitmap = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);

        if (canvas == null)
            canvas = new Canvas(mBitmap);

        // The offset comes from the chart on every call, and each angle below is shifted by minus
        // this value, so the whole wheel turns with it.
        offset = getOffset(chart);

        // One anti-aliased, filtered, dithered Paint is passed to every helper, which changes its
        // style, colour, width and text settings in turn.
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintBackground);
        canvas.drawBitmap(
                mBitmap,
                imgSize,
                imgSize,
                paint
        );

        // Fills the whole square with paintBackground before any ring is drawn, so nothing from an
        // earlier drawing on a reused canvas shows through.
        canvas.drawRect(0f, 0f, imgSize, imgSize, paint);

        // Order matters: outer ring, then zodiac sectors, then degree ticks, whose helper blanks
        // the centre, then houses and axes, the 0.35 inner ring, planets and finally aspect lines
        // on top.
        drawOuterCircle(canvas, paint);
        drawZodiacSigns(canvas, paint);
        drawDegrees(canvas, paint);
        // Cusps and axes are drawn only when the birth time is known; drawPlanets likewise leaves
        // out AC, IC, DC, MC, GP and Vertex in that case.
        if (!chart.getChartData().isBirthTimeUnknown()) {
            drawHouses(canvas, paint);
            drawAxes(canvas, paint);
        }
        // Drawn after the houses so the ring at 0.35·center lies over the inner ends of the house
        // lines, which stop at that radius unless houses are outside.
        drawInnerCircleAfterHouses(canvas, paint);
        drawPlanets(canvas, paint);
        drawAspects(canvas, paint);

        return canvas;
    }

    /**
     * Draws all aspects
     * @param canvas
     * @param paint
     */
    private void drawAspects(Canvas canvas, Paint paint) {
        // Orb bands for line width: up to a tenth of the chart's maximum orbit gives 6 px, up to
        // three tenths gives 3 px, wider orbs 1 px; with a maximum orbit of 10, an orb of 0.8
        // gives 6, 2.5 gives 3 and 4 gives 1.
        double tempAspOrbFor6Pt, tempAspOrbFor3Pt;
        tempAspOrbFor6Pt = chart.getMaxOrbit() / 10d;
        tempAspOrbFor3Pt = tempAspOrbFor6Pt * 3;
        // Radius of the background disc laid behind an aspect symbol drawn in the middle of its
        // line, 2% of center.
        float mAspectTextSize = (float)(center * .02);

        // Both ends of every aspect line sit at 0.32·center, just inside the 0.35 ring and at the
        // same radius where the inner planet ticks end.
        temp1 = (double)center * 0.32d; //rConjunction
        temp2 = (double)center * 0.03d; // Font aspects size
        // Width 1 stays for every line while the thickness option is off; with it on, each aspect
        // sets its own width from its orb.
        paint.setStrokeWidth(1);
        for (Aspect aspect : chart.aspects) {
            paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
            p1 = getPoint(center, center, temp1, aspect.getPlanet1deg() - offset);
            p2 = getPoint(center, center, temp1, aspect.getPlanet2deg() - offset);

            if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowAspectLineThickness.getId()))!=0) {
                // The orb's sign is dropped so negative and positive orbs fall into the same
                // bands.
                double orb = Math.abs(aspect.getAspectOrbDec());
                if(orb >= 0d && orb <= tempAspOrbFor6Pt) {
                    paint.setStrokeWidth(6);
                } else if(orb > tempAspOrbFor6Pt && orb <= tempAspOrbFor3Pt) {
                    paint.setStrokeWidth(3);
                } else if(orb > tempAspOrbFor3Pt) {
                    paint.setStrokeWidth(1);
                }
            }
            // The line is drawn before the symbol so the background disc and glyph lie over it.
            canvas.drawLine(p1[0],p1[1],p2[0],p2[1], paint);

            paint.setTextSize((float)temp2); // Font aspects size
            paint.setTextAlign(Paint.Align.CENTER);
            // Conjunction lines are left plain; the other aspects get their symbol at the line's
            // midpoint when the in-line option is on.
            if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId()))!=0 && aspect.getAspectEnum() != AW.ASPECTS.Conjunction) {
                point = getMidpoint(p1, p2);
                // A disc in the background colour blanks the line under the symbol so the glyph
                // stays readable.
                paint.setColor(BACKGROUND);
                canvas.drawCircle(point[0], point[1], mAspectTextSize, paint);

                // The glyph is the aspect's character code in the astro font, turned into a
                // one-character string.
                String sign = String.format("%c", (char) aspect.getAspectEnum().getAspectChar());
                paint.setTypeface(Core.ASTRO_FONT);
                paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
                // ascent is negative and descent positive, so subtracting 0.66 of their sum moves
                // the baseline down and puts the glyph near the midpoint's height.
                canvas.drawText(
                        sign,
                        point[0],
                        point[1] - (float)((paint.descent() + paint.ascent()) * 0.66),
                        paint
                );
            }
        }

        // Radius for AspecLines
        if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowInnerCircle.getId()))!=0 && (graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId()))==0) {
            // With the inner-circle option on and in-line symbols off, a filled and outlined disc
            // of 0.07·center covers the centre of the wheel.
            float innerRadius = (float)(center *.07);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACKGROUND);
            canvas.drawCircle(center, center, innerRadius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawCircle(center, center, innerRadius, paint);
        }
    }

    /**
     * Draws all planets with symbols and degrees
     * @param canvas
     * @param paint
     */
    private void drawPlanets(Canvas canvas, Paint paint) {
        // lineTyp 3 draws the outer and inner tick, 1 only the inner tick (used for AC, IC, DC,
        // MC), and drawTyp 2 draws neither.
        int lineTyp;
        int drawTyp, size;
        paint.setTextAlign(Paint.Align.CENTER);
        // signs is rebuilt on each call; it gathers every planet for the label pass after the
        // ticks.
        signs = new ArrayList<Planet>();
        size = chart.getPlanets().length;

        // The outer tick runs between temp1 and temp2 and the inner tick from temp3 to temp4
        // (0.32·center), where aspect lines end; GALIASTRO uses its own radii.
        temp1 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.72d : (double)center * 0.62d; //rPlanetLineStart
        temp2 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.65d : (double)center * 0.70d; //rPlanetLineEnd

        temp3 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.36d : (double)center * 0.35d; // start of inner planet tick
        temp4 = (double)center * 0.32d; //rConjunction

        // With houses outside, the outer tick moves slightly inward, next to the smaller zodiac
        // ring that layout uses.
        if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            temp1 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.70d : (double)center * 0.60d;
            temp2 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.63d : (double)center * 0.67d;
        }
        // Every tick is drawn 2 px wide in the planet's colour, or in GA_GREEN for GALIASTRO.
        paint.setStrokeWidth(2);

        for (int i = 0; i < size; i++) {
            Planet planet = chart.getPlanets()[i];
            lineTyp = 3;
            if(planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC) {
                lineTyp = 1;
            }

            // Without a birth time, the four axis points, GP and Vertex get drawTyp 2, so no tick
            // is drawn for them.
            drawTyp = (chart.getChartData().isBirthTimeUnknown() && (planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC || planet.getPlanetEnum()== AW.PLANETS.GP || planet.getPlanetEnum()== AW.PLANETS.Vertex)) ? 2 : lineTyp;
            // The planet's degree is shifted by the offset and normalised with degToNorm before
            // both ticks use it.
            double degree = CalcHelper.degToNorm(-offset + planet.getDecDegree());

            p1 = getPoint(center, center, temp1, degree);
            p2 = getPoint(center, center, temp2, degree);
            signs.add(planet);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Constants.VERSION == Constants.TYPE.GALIASTRO ? GA_GREEN : planetColors[planet.getPlanetEnum().getPlanetId()]);

            // Only drawTyp 3 gets the outer tick.
            if(drawTyp == 3) {
                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
            }
            // Conjunction
            p1 = getPoint(center, center, temp3, degree);
            p2 = getPoint(center, center, temp4, degree);
            // drawTyp 1 and 3 get the inner tick that joins the aspect circle.
            if(drawTyp == 1 || drawTyp == 3) {
                canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
            }
        }

        // Sorting by raw degree puts neighbouring planets next to each other, so the label pass
        // can compare each one with the two before it.
        Collections.sort(signs, new Comparator<Planet>() { // Sort planets by degree ascending
            @Override
            public int compare(Planet obj1, Planet obj2) {
                return new Double(obj1.getDecDegree()).compareTo(new Double(obj2.getDecDegree()));
            }
        });

        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Core.ASTRO_FONT);
        paint.setTextSize((float) (center * .093d));
        // deg_0 is the current planet, deg_1 the previous one and deg_2 the one before that; they
        // start at the first two sorted degrees, or 0 with fewer than two planets.
        double deg_0, deg_1 = 0.0d, deg_2 = 0.0d;

        if (signs.size() > 1) {
            deg_1 = signs.get(0).getDecDegree();
            deg_2 = signs.get(1).getDecDegree();
        }

        // Three label radii spread crowded glyphs: "Small" (0.57·center) is the outermost,
        // "Middle" 0.50 and "Normal" 0.44; with positions shown all three move inward to make room
        // for the degree text.
        double mTextSizeNormal = (center * .44d);
        double mTextSizeMiddle = (center * .50d);
        double mTextSizeSmall = (center * .57d);
        if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId())) != 0) {
            mTextSizeNormal = (center * .38d);
            mTextSizeMiddle = (center * .45d);
            mTextSizeSmall = (center * .55d);
        }

        // temp1 to temp4 now hold text sizes and offsets for the labels, no longer tick radii.
        temp1 = center * 0.08d; // Font size of planet sign
        temp2 = center * 0.04d; // Distance of Rx char
        temp3 = center * 0.05d; // Distance of Degree grads in planetsigns
        temp4 = center * 0.03d; // Fontsize of planetsigns (Retrograde and degrees)

        // 0: ring restarts, 1: previous planet on outer ring, 2: previous planet on middle ring
        int jump = 0;
        size = signs.size();

        for (int i = 0; i < size; i++) {
            // Axis points never get a label here, and GP and Vertex also get none without a birth
            // time; a skipped planet leaves deg_1 and deg_2 unchanged.
            if (signs.get(i).getPlanetEnum() == AW.PLANETS.AC || signs.get(i).getPlanetEnum() == AW.PLANETS.IC ||
                    signs.get(i).getPlanetEnum() == AW.PLANETS.DC || signs.get(i).getPlanetEnum() == AW.PLANETS.MC ||
                    (chart.getChartData().isBirthTimeUnknown() && (signs.get(i).getPlanetEnum() == AW.PLANETS.GP || signs.get(i).getPlanetEnum()== AW.PLANETS.Vertex))) {
                continue;
            }

            Planet planet = signs.get(i);
            deg_0 = planet.getDecDegree() - offset;
            // For the first planet in sorted order, the previous two become the last two entries
            // of the list, shifted by the offset.
            if (signs.size() > 0 && planet.getDecDegree() == signs.get(0).getDecDegree()) {
                if ((signs.size() - 1) >= 0)
                    deg_1 = signs.get(signs.size() - 1).getDecDegree() - offset;
                if ((signs.size() - 2) >= 0)
                    deg_2 = signs.get(signs.size() - 2).getDecDegree() - offset;
            }

            double sign_help, sign_help2;

            // sign_help is the gap to the previous planet and sign_help2 the gap between the
            // previous two; both are made positive and brought below 360.
            sign_help = deg_1 - deg_0;
            sign_help2 = deg_2 - deg_1;

            if (sign_help < 0)
                sign_help *= -1;
            if (sign_help >= 360)
                sign_help -= 360;
            if (sign_help2 < 0)
                sign_help2 *= -1;
            if (sign_help2 >= 360)
                sign_help2 -= 360;

            double mTextSize;
            // Trace with offset 0 and planets at 10, 12, 14 and 30: 10 has a wide gap and goes
            // outer (jump 1); 12 is 2 away with jump 1 and goes middle (jump 2); 14 is close to
            // both and goes to the inner ring (jump 0); 30 has a wide gap and is outer again.
            if(sign_help < 6 && jump >= 1) {
                if(sign_help2 < 6 && jump == 2) {
                    jump = 0;
                    mTextSize = mTextSizeNormal;
                } else if(jump == 1) {
                    jump = 2;
                    mTextSize = mTextSizeMiddle;
                } else {
                    // Reached when jump is 2 and the previous gap is under 6 but the gap before it
                    // is not; the radius is 0 and jump stays 2.
                    mTextSize = 0;
                }
            } else {
                jump = 1;
                mTextSize = mTextSizeSmall;
            }
            // The glyph sits at the chosen radius along the planet's offset angle.
            point = getPoint(center, center, mTextSize, deg_0);
            String sign = String.format(
                    "%c",
                    (char) planet.getPlanetEnum().getPlanetChar()
            );
            paint.setTypeface(Core.ASTRO_FONT);
            paint.setTextSize((float) temp1);
            paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);

            // Subtracting half of ascent plus descent centres the glyph vertically on the point.
            canvas.drawText(
                    sign,
                    point[0],
                    point[1] - (paint.descent() + paint.ascent()) / 2,
                    paint
            );

            // With positions on, the degree string (plus " R" when retrograde display is also on)
            // is drawn temp3 below the glyph in a small sans-serif font.
            if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId())) != 0) {
                sign = CalcHelper.getDegreeShortStr(planet.getDecDegree());

                if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId())) != 0 && planet.isRetrograde()) {
                    sign = sign + " R";
                }

                point = getPoint(center, center, mTextSize, deg_0);
                paint.setTextSize((float) temp4);
                paint.setTypeface(Typeface.SANS_SERIF);

                canvas.drawText(
                        sign,
                        point[0],
                        (float)(point[1] - (paint.descent() + paint.ascent()) / 2 + temp3),
                        paint
                );
            }

            // Without positions, a retrograde planet gets a small "R" temp2 to the right of and
            // below its glyph.
            if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId())) == 0 && (Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId())) != 0) {
                if (planet.isRetrograde()) {
                    paint.setTextSize((float) temp2);
                    paint.setTypeface(Typeface.SANS_SERIF);
                    canvas.drawText(
                            "R",
                            (float)(point[0]+temp2),
                            (float)(point[1] - (paint.descent() + paint.ascent()) / 2 + temp2),
                            paint);
                }
            }

            // The neighbours shift by one for the next planet; only labelled planets reach this
            // step.
            deg_2 = deg_1;
            deg_1 = deg_0;
        }
    }

    /**
     * Draws inner circle
     * @param canvas
     * @param paint
     */
    private void drawInnerCircleAfterHouses(Canvas canvas, Paint paint) {
        // A 1 px ring at 0.35·center, the circle inside which aspect lines are drawn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(LINES);
        canvas.drawCircle(
                center,
                center,
                (float)(center *.35),
                paint
        );
    }

    /**
     * Draws axis of ASC and MC
     * @param canvas
     * @param paint
     */
    private void drawAxes(Canvas canvas, Paint paint) {
        // axes holds eight points, a start and end point for AC, IC, DC and MC in that order; the
        // loop below reads them in pairs.
        axes = new ArrayList<float[]>();
        // Normally each axis runs from 0.32·center to the outer ring at 0.9, with arrow points at
        // 0.885.
        temp1 = center * .9d; // Radius of Axes end
        temp2 = center * 0.32d; // Radius of Axes start
        temp3 = center * 0.885d; // Radius of Arrow Up/Down

        paint.setTextAlign(Paint.Align.CENTER);
        // With houses outside, the axes only cross the outer band from 0.87 to 0.99, and labels
        // are left-aligned.
        if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
            temp1 = center * .99d; // Radius of Axes end
            temp2 = center * 0.87d; // Radius of Axes start
            temp3 = center * 0.975d; // Radius of Arrow Up/Down
            paint.setTextAlign(Paint.Align.LEFT);
        }

        if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
            temp2 = center * 0.35d;
        }

        axes.add(getPoint(center, center, temp2, chart.getASC() - offset)); //AC - Start
        axes.add(getPoint(center, center, temp1, chart.getASC() - offset)); //AC - End
        // IC is drawn opposite MC and DC opposite ASC, each 180 from its partner.
        axes.add(getPoint(center, center, temp2, chart.getMC() - 180 - offset)); //IC - Start
        axes.add(getPoint(center, center, temp1, chart.getMC() - 180 - offset)); //IC - End
        axes.add(getPoint(center, center, temp2, chart.getASC() - 180 - offset)); //DC - Start
        axes.add(getPoint(center, center, temp1, chart.getASC() - 180 - offset)); //DC - End
        axes.add(getPoint(center, center, temp2, chart.getMC() - offset)); //MC - Start
        axes.add(getPoint(center, center, temp1, chart.getMC() - offset)); //MC - End

        int size = axes.size();

        paint.setTextSize((float)(center * .08d));
        paint.setTypeface(Core.ASTRO_FONT);

        // temp1 now holds the radius of the axis glyphs, 0.92·center.
        temp1 = center * 0.92d; // Radius of AC/IC/MC/DC Sign

        // i steps by two, so 0, 2, 4 and 6 pick AC, IC, DC and MC.
        for (int i = 0; i < size; i += 2) {
            p1 = axes.get(i);
            p2 = axes.get(i + 1);

            paint.setStyle(Paint.Style.STROKE);
            // Axis lines are 3 px; each axis is drawn only when its bit is set in the chart's show
            // mask.
            paint.setStrokeWidth(3);
            paint.setColor(LINES);

            String sign;
            if (i == 0) {
                if ((chart.getChartData().getShowPlanets() & (1 << AW.PLANETS.AC.getPlanetId())) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.AC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    // The arrow head is two short lines from the axis end back to points at temp3,
                    // half a degree to each side.
                    if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()))!=0) {
                        point = getPoint(center, center, temp3, chart.getASC() - 0.5d - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        point = getPoint(center, center, temp3, chart.getASC() + 0.5d - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                    }
                    paint.setStyle(Paint.Style.FILL);

                    // With houses outside, the AC glyph moves 5 past the axis so it does not sit
                    // on the line.
                    double stringMovement = chart.getASC() - offset;
                    if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
                        stringMovement = chart.getASC() + 5 - offset;
                    }
                    point = getPoint(center, center, temp1, stringMovement);
                    canvas.save();
                    // Rotating by minus (angle − 90) about the glyph point turns it to follow the
                    // radius: at 90 there is no rotation, at 0 it turns 90.
                    canvas.rotate((float) -(stringMovement - 90), point[0], point[1]);

                    sign = String.format("%c", (char) AW.PLANETS.AC.getPlanetChar());
                    canvas.drawText(
                            sign,
                            point[0],
                            point[1],
                            paint
                    );
                    canvas.restore();
                }
            } else if (i == 2) {
                if ((chart.getChartData().getShowPlanets() & (1 << AW.PLANETS.IC.getPlanetId())) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.IC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    // MC + 180 and MC − 180 give the same direction, so the IC glyph and its
                    // rotation agree.
                    point = getPoint(center, center, temp1, chart.getMC() + 180 - offset);
                    canvas.save();
                    canvas.rotate((float) -(chart.getMC() - 180 - offset - 90), point[0], point[1]);

                    sign = String.format("%c", (char) AW.PLANETS.IC.getPlanetChar());
                    canvas.drawText(
                            sign,
                            point[0],
                            point[1],
                            paint
                    );
                    canvas.restore();
                }
            } else if (i == 4) {
                if ((chart.getChartData().getShowPlanets() & (1 << AW.PLANETS.DC.getPlanetId())) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.DC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    point = getPoint(center, center, temp1, chart.getASC() + 180 - offset);
                    canvas.save();
                    canvas.rotate((float) -(chart.getASC() - 180 - offset - 90), point[0], point[1]);

                    sign = String.format("%c", (char) AW.PLANETS.DC.getPlanetChar());
                    canvas.drawText(
                            sign,
                            point[0],
                            point[1],
                            paint
                    );
                    canvas.restore();
                }
            } else if (i == 6) {
                if ((chart.getChartData().getShowPlanets() & (1 << AW.PLANETS.MC.getPlanetId())) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.MC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

                    if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()))!=0) {
                        point = getPoint(center, center, temp3, chart.getMC() - 0.5d - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        point = getPoint(center, center, temp3, chart.getMC() + 0.5d - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                    }

                    // The MC glyph sits 1 before the axis angle but is rotated by the exact axis
                    // angle.
                    point = getPoint(center, center, temp1, (chart.getMC() - offset - 1));
                    canvas.save();
                    canvas.rotate((float) -(chart.getMC() - offset - 90), point[0], point[1]);

                    sign = String.format("%c", (char) AW.PLANETS.MC.getPlanetChar());
                    canvas.drawText(
                            sign,
                            point[0],
                            point[1],
                            paint
                    );

                    canvas.restore();
                }
            }
        }

        // Emptying the list lets the next call start from zero entries.
        axes.clear();
    }

    /**
     * Draws outer circle
     * @param canvas
     * @param paint
     */
    private void drawOuterCircle(Canvas canvas, Paint paint) {
        // The zodiac ring's outer edge is 0.9·center; with houses outside it shrinks to 0.87 with
        // a second ring at 0.86, leaving a band for the house lines.
        float widthPix =(float)(center * .9d);
        float thickness = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? 1 : 2;

        paint.setStrokeWidth(thickness);
        float innerWidthPix = widthPix;
        if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
            widthPix = (float)(center * .87d);
            innerWidthPix = (float)(center * .86d);
        }

        // Outside GALIASTRO the disc is first filled with BACK_SIGNS, which later layers partly
        // cover.
        if(Constants.VERSION != Constants.TYPE.GALIASTRO) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACK_SIGNS);
            canvas.drawCircle(
                center,
                center,
                widthPix,
                paint
            );
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        // A 1 px outline of the outer edge.
        paint.setStrokeWidth(1);

        canvas.drawCircle(
            center,
            center,
            widthPix,
            paint
        );

        if((graphicOptions & (1<< AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
            canvas.drawCircle(
                    center,
                    center,
                    innerWidthPix,
                    paint
            );
        }

        // The last ring uses the chosen thickness; without houses outside innerWidthPix equals
        // widthPix, so the outer edge is drawn over again at that width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setColor(LINES);

        canvas.drawCircle(
            center,
            center,
            innerWidthPix,
            paint
        );
    }

    /**
     * Draws all zodiac signs
     * @param canvas
     * @param paint
     */
    private void drawZodiacSigns(Canvas canvas, Paint paint) {
        int i;
        // Sectors start at −offset, so sign 0 begins where the chart's 0 falls after rotation.
        double degree = -offset;

        // Sector lines run from radius2 to radius1; glyphs go at radius3, or at radiusKor3 when
        // rotated.
        float radius1 = center * .9f;
        float radius2 = center * .7f;
        float radius3 = center * .8f;
        double radiusKor3 = radius3 * 0.93;
        float tSize = center * .13f;

        // Houses outside pull the zodiac ring inward.
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            radius1 = center * .86f;
            radius2 = center * .65f;
            radius3 = center * .72f;
            radiusKor3 = radius3;
        }

        // GALIASTRO uses its own glyph radii and a smaller glyph when glyphs are upright.
        if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
            radius3 = center * .77f;
            radiusKor3 = center * .72f;

            if((Core.GRAPHIC_OPTIONS & (1<<AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns.getId()))==0) {
                tSize = center * .11f;
            }
        }

        paint.setStrokeWidth(1);
        paint.setTypeface(Core.ASTRO_FONT);
        paint.setTextSize(tSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // Twelve 30-wide sectors; with offset 0, sector 0 has its glyph at 15 and its closing line
        // at 30.
        for (i = 0; i < 12; i++) {
            sign = AW.SIGNS.values()[i];
            // kor takes the sector midpoint before degree advances to the sector's end.
            double kor = degree + 15;

            p1 = getPoint(center, center, radius2, (degree += 30));
            p2 = getPoint(center, center, radius1, degree);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);

            canvas.drawLine(
                    p1[0],
                    p1[1],
                    p2[0],
                    p2[1],
                    paint
            );

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(signColors[sign.getSignId()]);

            String signString = String.format("%c", (char) sign.getSignChar());
            // Rotated glyphs face along the radius; upright glyphs are centred vertically on the
            // point instead.
            if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns.getId())) != 0) {
                p1 = getPoint(center, center, radiusKor3, kor);
                canvas.save();
                canvas.rotate((float) -(kor - 90), p1[0], p1[1]);

                canvas.drawText(
                        signString,
                        p1[0],
                        p1[1],
                        paint
                );
                canvas.restore();
            } else {
                p1 = getPoint(center, center, radius3, kor);

                canvas.drawText(
                        signString,
                        p1[0],
                        p1[1] - (paint.descent() + paint.ascent()) / 2,
                        paint
                );
            }
        }

        // Under the zodiac ring a disc in BACK_DEGREES is filled and outlined (outside GALIASTRO)
        // as the background of the degree tick band.
        radius2 = (float)(center * .70d);
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            radius2 = (float)(center * .67d);
        }

        paint.setStrokeWidth(1);
        if(Constants.VERSION != Constants.TYPE.GALIASTRO) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACK_DEGREES);

            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);


            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        // With houses outside, rings at 0.65, 0.67 and 0.68 close the tick band; otherwise a
        // single ring at 0.70.
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            radius2 = (float)(center * .65d);
            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );

            radius2 = (float) (center * .67d);
            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );

            radius2 = (float) (center * .68d);
            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );
        } else {
            radius2 = (float)(center * .70d);
            canvas.drawCircle(
                    center,
                    center,
                    radius2,
                    paint
            );
        }
    }

    /**
     * Draws all degrees
     * @param canvas
     * @param paint
     */
    private void drawDegrees(Canvas canvas, Paint paint) {
        // points collects start and end points of every tick in pairs and is emptied once the
        // lines are drawn.
        points = new ArrayList<float[]>();

        int i = 0;
        double degree = -offset;

        // radius1 to radius4 are the inner tick band; radius5 to radius8 are the extra ticks on
        // the outer ring, used only when houses are outside.
        float radius1 = (float)(center * .65); // rDegreeLine
        float radius2 = (float)(center * .70); // rDegreeLine50
        float radius3 = (float)(center * .685); // rGradLine
        float radius4 = (float)(center * .67); // rGradLine50

        float radius5 = (float)(center * .87); // rDegreeLine
        float radius6 = (float)(center * .92); // rDegreeLine50
        float radius7 = (float)(center * .905); // rGradLine
        float radius8 = (float)(center * .89); // rGradLine50

        // With houses outside, the inner ticks start at 0.67 and point inward.
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            radius1 = (float)(center * .67);
            radius2 = (float)(center * .62);
            radius3 = (float)(center * .635);
            radius4 = (float)(center * .65);
        }

        // One tick per degree from −offset to 360 − offset inclusive, 361 ticks in all: long at
        // every tenth, medium at every fifth, short otherwise.
        for (i = 0, degree = -offset; degree <= 360 - offset; i++, degree += 1) {
            if (i == 0 || i == 10) {
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
                    points.add(getPoint(center, center, radius5, degree));
                    points.add(getPoint(center, center, radius6, degree));
                }
                points.add(getPoint(center, center, radius1, degree));
                points.add(getPoint(center, center, radius2, degree));
            } else if (i == 5) {
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
                    points.add(getPoint(center, center, radius5, degree));
                    points.add(getPoint(center, center, radius7, degree));
                }
                points.add(getPoint(center, center, radius1, degree));
                points.add(getPoint(center, center, radius3, degree));
            } else {
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
                    points.add(getPoint(center, center, radius5, degree));
                    points.add(getPoint(center, center, radius8, degree));
                }
                points.add(getPoint(center, center, radius1, degree));
                points.add(getPoint(center, center, radius4, degree));
            }

            // Resetting i to 0 makes the loop's i++ give 1, so the pattern repeats every ten
            // degrees and i reaches 10, not 0, at each long tick after the first.
            if (i == 10) {
                i = 0;
            }
        }

        paint.setColor(LINES);
        int size = points.size();
        // Entries are taken two at a time; each branch above adds two or four points, so the count
        // is always even.
        for (i = 0; i < size; i++) {
            p1 = points.get(i);
            p2 = points.get(i + 1);
            i++;

            canvas.drawLine(
                p1[0],
                p1[1],
                p2[0],
                p2[1],
                paint
            );
        }
        points.clear();

        // A background disc inside the tick band blanks the centre; its edge is radius1 normally
        // and radius2 with houses outside, where it stays without an outline.
        temp1 = radius1;
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
            temp1 = radius2;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);
        canvas.drawCircle(
            center,
            center,
            (float)temp1,
            paint
        );

        paint.setColor(LINES);
        if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) == 0) {
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawCircle(
                center,
                center,
                (float)temp1,
                paint
            );
        }
    }

    /**
     * Draws all houses
     * @param canvas
     * @param paint
     */
    private void drawHouses(Canvas canvas, Paint paint) {
        // Normally house lines run from 0.65 to 0.35·center, with numbers at temp3 near the
        // middle.
        temp1 = (double)center * 0.65d; // Radius house line
        temp2 = (double)center * 0.35d; // Radius house line 50
        temp3 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (double)center * 0.36d : (double)center * 0.40d; // Radius house number
        temp4 = (double)center * 0.05d; // Radius house number when houses are outside

        // With houses outside, lines cross the band from 0.87 to 0.99, and numbers sit at
        // 0.94·center (temp4).
        if ((graphicOptions & (1<<AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
            temp1 = (double)center * 0.99d;
            temp2 = (double)center * 0.87d;
            temp3 = (double)center * 0.05d;
            temp4 = (double)center * 0.94d;
        }

        // Continuous lines run from the outer ring, or 0.99 with houses outside, all the way to
        // 0.35.
        if ((graphicOptions & (1<<AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous.getId()))!=0 ) {
            temp1 = ((graphicOptions & (1<<AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) ? (double)center * 0.99d : (double)center * 0.90d;
            temp2 = (double)center * 0.35d;
        }
        points = new ArrayList<float[]>();

        paint.setColor((Constants.VERSION == Constants.TYPE.GALIASTRO) ? Core.BLUE : LINES);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SERIF);

        for (int i = 0; i < 12; i++) {
            int houseNext;
            // House 12 pairs with house 1, so the last sector closes the circle.
            houseNext = (i == 11) ? 0 : i + 1;

            double deg1, deg2;
            deg1 = CalcHelper.degToNorm(chart.getHouses()[i] - offset);
            deg2 = CalcHelper.degToNorm(chart.getHouses()[houseNext] - offset);

            double degHalf, degCenter;
            // degCenter is the sector's midpoint; across the 0 seam it uses the other branch:
            // cusps at 350 and 20 give half 165 and centre 20 + 165 − 180 = 5.
            degHalf = (Math.max(deg1, deg2) - Math.min(deg1, deg2)) / 2;
            degCenter = deg1 + degHalf;
            if (deg1 > deg2) {
                degCenter = deg2 + degHalf - 180;
            }

            // Only the start cusp of each house is stored; the next house supplies the other line.
            points.add(getPoint(center, center, temp1, deg1));
            points.add(getPoint(center, center, temp2, deg1));

            paint.setTextSize((float)(center * .05d)); // rHouseNumber
            int houseNumber = i + 1;

            // Roman numerals come from Constants.ROME_HOUSES, otherwise the number 1 to 12.
            if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId())) != 0) {
                paint.setTypeface(Typeface.SERIF);
                tempStr = Constants.ROME_HOUSES[i];
            } else {
                paint.setTypeface(Typeface.SANS_SERIF);
                tempStr = String.valueOf(houseNumber);
            }

            boolean doWrite = true;
            if ((graphicOptions & (1<<AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId()))!=0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                // Outside numbers sit 1 past the cusp and are turned 2 past it.
                point = getPoint(center, center, temp4, deg1+1);

                double stringMovement = -(deg1+2-90);
                doWrite = true;
                // Houses 1, 4, 7 and 10 ask showHouse, given the cusp, the matching axis and the
                // show mask, whether their number is written; others always are.
                switch (i) {
                    case 0:
                        doWrite = showHouse(chart.getHouses()[i], chart.getASC(), chart.getChartData().getShowPlanets(), AW.PLANETS.AC.getPlanetId());
                        break;
                    case 3:
                        doWrite = showHouse(chart.getHouses()[i], chart.getIC(), chart.getChartData().getShowPlanets(), AW.PLANETS.IC.getPlanetId());
                        break;
                    case 6:
                        doWrite = showHouse(chart.getHouses()[i], chart.getDC(), chart.getChartData().getShowPlanets(), AW.PLANETS.DC.getPlanetId());
                        break;
                    case 9:
                        doWrite = showHouse(chart.getHouses()[i], chart.getMC(), chart.getChartData().getShowPlanets(), AW.PLANETS.MC.getPlanetId());
                        break;
                }

                if(doWrite) {
                    canvas.save();
                    canvas.rotate((float) stringMovement, point[0], point[1]);

                    canvas.drawText(
                            tempStr,
                            point[0],
                            point[1],
                            paint
                    );

                    canvas.restore();
                }
            } else {
                // Inside, the number is centred in the sector; GALIASTRO rotates it to follow the
                // radius and draws it smaller.
                paint.setTextAlign(Paint.Align.CENTER);
                point = getPoint(center, center, temp3, degCenter);
                if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                    point = getPoint(center, center, temp3, degCenter);
                    canvas.save();
                    canvas.rotate((float) -(degCenter - 90), point[0], point[1]);

                    paint.setTextSize((float)(center * .04d)); // rHouseNumber
                    canvas.drawText(
                            tempStr,
                            point[0],
                            point[1],
                            paint
                    );

                    canvas.restore();
                } else {
                    canvas.drawText(
                            tempStr,
                            point[0],
                            point[1] - (paint.descent() + paint.ascent()) / 2,
                            paint
                    );
                }
            }

            // The cusp's degree text sits beside the line, at 0.36·center inside or 0.915 outside.
            if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesWithPositions.getId())) != 0) {
                double deg = chart.getHouses()[i];
                String degreeStr = CalcHelper.getDegreeShortStr(deg);

                float degmovement = (float)CalcHelper.degToNorm(deg - offset);
                // The text sits 1 to one side of the cusp on the left half (90 to 270) and 5 (2
                // outside) on the other.
                double kor = ((degmovement >= 90) && (degmovement <= 270)) ? degmovement - 1 : degmovement - 5;
                point = getPoint(center, center, (center * 0.36d), kor);
                if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixHousesOutside.getId())) != 0) {
                    kor = ((degmovement >= 90) && (degmovement <= 270)) ? degmovement - 1 : degmovement - 2;
                    point = getPoint(center, center, (center * 0.915d), kor);
                }

                canvas.save();
                canvas.rotate(-degmovement, point[0], point[1]);

                paint.setTextAlign(Paint.Align.LEFT);
                // On the left half the text is turned another 180 and right-aligned so it does not
                // read upside down.
                if (degmovement >= 90 && degmovement <= 270) {
                    canvas.rotate(-180, point[0], point[1]);
                    paint.setTextAlign(Paint.Align.RIGHT);
                }

                paint.setTextSize((float)(center * .03));

                canvas.drawText(
                        degreeStr,
                        point[0],
                        point[1],
                        paint
                );

                canvas.restore();
            }
        }

        // All house lines are drawn after the loop in pairs, in the colour set before it.
        int size = points.size();
        for (int i = 0; i < size; i++) {
            p1 = points.get(i);
            p2 = points.get(i + 1);
            i++;

            canvas.drawLine(
                    p1[0],
                    p1[1],
                    p2[0],
                    p2[1],
                    paint
            );
        }
        points.clear();
    }

    /**
     * Draws the aspectarian grid of a single chart
     * @param canvas
     * @param bitmapSize
     */
    public void drawAspectarianSingle(Canvas canvas, int bitmapSize) {
        // One header column plus one per planet; integer division trims the cells, e.g. 600 px
        // with 11 planets gives 12 rows of 50 px.
        int rowCount = chart.getPlanets().length + 1;

        int boxSize = bitmapSize / rowCount;
        setColorsAndFontSizes(boxSize);
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintBackground);
        canvas.drawRect(0f, 0f, bitmapSize, bitmapSize, paint);

        // font size factor for aspect signs
        float factor;
        // With orb or applying/separating text shown, the symbol shrinks to 0.65 (0.6 for
        // GALIASTRO) of a cell; otherwise 0.8.
        factor = ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0 || (Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) ?
                (Constants.VERSION == Constants.TYPE.GALIASTRO ? 0.6f : 0.65f) :
                0.8f;

        fontSizeAspectSign = (int)(factor * boxSize);
        // The small text size is the symbol size divided by dividor from RadixDrawing.
        fontSizeApplSepa = (int)(fontSizeAspectSign / dividor);

        paint.setTypeface(Core.ASTRO_FONT);
        paint.setTextSize(fontSizeAspectSign);

        double orb;
        int boxSizeF = boxSize;
        int row = 0, box = 0;
        // chart.rows lays out the grid row by row: Grid and Aspect fill the next cell, and a
        // Planet entry draws its glyph in the current cell, then starts a new row at column 0.
        for (Aspect aspect : chart.rows) {
            paint.setTextAlign(Paint.Align.CENTER);
            switch (aspect.getAspectType()) {
                case Grid:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(box * boxSizeF, row * boxSizeF, (box + 1) * boxSizeF, (row + 1) * boxSizeF, paint);
                    box += 1;
                    break;
                case Planet:
                    // Draws Planets in Left column
                    paint.setTextSize(fontSizePlanetSign);
                    paint.setStyle(Paint.Style.FILL);
                    // The planet glyph's baseline is one font size below the cell's top.
                    paint.setColor(planetColors[aspect.getPlanet1().getPlanetId()]);
                    canvas.drawText(
                            String.format("%c", (char) aspect.getPlanet1().getPlanetChar()),
                            (float)(box * boxSize + (boxSize * 0.5)),
                            boxSizeF * row + fontSizePlanetSign,
                            paint
                    );
                    row += 1;
                    box = 0;
                    break;
                case Aspect:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(box * boxSize, row * boxSize, (box + 1) * boxSize, (row + 1) * boxSize, paint);
                    paint.setStyle(Paint.Style.FILL);

                    if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0 ||
                            (Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) {
                        // With the orb shown, the text is centred; with only "a" or "s", it is
                        // right-aligned at 80% of the cell width.
                        float addLeft = (float)((box * boxSize) + (boxSize * 0.5));
                        orb = aspect.getAspectOrbDec();
                        String t = "";
                        if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) {
                            t += CalcHelper.getDegreeShortStrNoLeadingZero(orb);
                        } else {
                            addLeft = (float)(box * boxSize + (boxSize * .8));
                            paint.setTextAlign(Paint.Align.RIGHT);
                        }
                        if ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) {
                            t += aspect.isAppl() ? "a" : "s";
                        }

                        paint.setColor(colorLines);
                        paint.setTypeface(Typeface.SANS_SERIF);
                        paint.setTextSize(fontSizeApplSepa);
                        // The small text's baseline is 90% down the cell, under the aspect symbol.
                        canvas.drawText(
                                t,
                                addLeft,
                                (row * boxSizeF) + (boxSizeF * 0.9f),
                                paint
                        );
                    }

                    // The aspect symbol is drawn after the small text with font, size, alignment
                    // and colour set back.
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(Core.ASTRO_FONT);
                    paint.setTextSize(fontSizeAspectSign);
                    paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);

                    canvas.drawText(
                            String.format("%c", (char) aspect.getAspectEnum().getAspectChar()),
                            (float)((box * boxSize) + (boxSize * 0.5)),
                            row * boxSize + fontSizeAspectSign,
                            paint
                    );
                    box += 1;
                    break;
            }
        }

    }

    /**
     * Draws the midpoint grid of a single chart
     * @param canvas
     * @param bitmapSize
     */
    public void drawMidpointsSingle(Canvas canvas, int bitmapSize) {
        int rowCount = chart.getPlanets().length + 1;

        int boxSize = bitmapSize / rowCount;
        setColorsAndFontSizes(boxSize);
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintBackground);
        canvas.drawRect(0f, 0f, bitmapSize, bitmapSize, paint);

        paint.setTypeface(Core.ASTRO_FONT);
        paint.setTextSize(fontSizeAspectSign);

        int boxSizeF = boxSize;
        int row = 0, box = 0;
        // Same row walk as the aspect table, but Grid and Aspect cells both show the midpoint's
        // degree and the glyph of its zodiac sign.
        for (Aspect aspect : chart.rows) {
            paint.setTextAlign(Paint.Align.CENTER);
            switch (aspect.getAspectType()) {
                case Grid:
                case Aspect:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(box * boxSize, row * boxSize, (box + 1) * boxSize, (row + 1) * boxSize, paint);
                    paint.setColor(colorLines);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.SANS_SERIF);
                    paint.setTextSize(fontSizeApplSepa);
                    canvas.drawText(
                            CalcHelper.getDegreeShortStrNoLeadingZero(aspect.getMidsum()),
                            (float)((box * boxSize) + (boxSize * 0.5)),
                            row * boxSize + (boxSizeF * 0.9f),
                            paint
                    );

                    // draws symbol of the sign the midpoint lies in
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(Core.ASTRO_FONT);
                    paint.setTextSize(fontSizeAspectSign);
                    // The sign containing the midpoint picks both the glyph and its colour.
                    AW.SIGNS signId = CalcHelper.getSign(aspect.getMidsum());
                    paint.setColor(signColors[signId.getSignId()]);
                    canvas.drawText(
                            String.format("%c", (char)signId.getSignChar()),
                            (float)((box * boxSize) + (boxSize * 0.5)),
                            row * boxSize + fontSizeAspectSign,
                            paint
                    );

                    box++;
                    break;
                case Planet:
                    paint.setTypeface(Core.ASTRO_FONT);
                    paint.setTextSize(fontSizePlanetSign);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(planetColors[aspect.getPlanet1().getPlanetId()]);
                    canvas.drawText(
                            String.format("%c", (char) aspect.getPlanet1().getPlanetChar()),
                            (float)(box * boxSize + (boxSize * 0.5)),
                            row * boxSize + fontSizePlanetSign,
                            paint
                    );

                    row++;
                    box = 0;
                    break;
            }
        }

    }

    /**
     * Draws the distance grid of a single chart
     * @param canvas
     * @param bitmapSize
     */
    public void drawDistancesSingle(Canvas canvas, int bitmapSize) {
        int rowCount = chart.getPlanets().length + 1;

        int boxSize = bitmapSize / rowCount;
        setColorsAndFontSizes(boxSize);
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintBackground);
        canvas.drawRect(0f, 0f, bitmapSize, bitmapSize, paint);

        paint.setTypeface(Core.ASTRO_FONT);
        paint.setTextSize(fontSizeAspectSign);

        int boxSizeF = boxSize;
        int row = 0, box = 0;
        // Same row walk again; each Grid or Aspect cell shows the distance between the two
        // planets.
        for (Aspect aspect : chart.rows) {
            paint.setTextAlign(Paint.Align.CENTER);
            switch (aspect.getAspectType()) {
                case Grid:
                case Aspect:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(LINES);
                    canvas.drawRect(box * boxSize, row * boxSize, (box + 1) * boxSize, (row + 1) * boxSize, paint);

                    paint.setColor(colorLines);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTypeface(Typeface.SANS_SERIF);
                    paint.setTextSize(fontSizeApplSepa);
                    canvas.drawText(
                            CalcHelper.getFullDegreeShortStrNoLeadingZero(aspect.getDistance()),
                            (float)((box * boxSize) + (boxSize * 0.5)),
                            row * boxSize + (boxSizeF * 0.9f),
                            paint
                    );

                    // draws symbol of the aspect, if there is one
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(Core.ASTRO_FONT);
                    paint.setTextSize(fontSizeAspectSign);
                    // Cells without an aspect have a null aspect enum and show only the distance.
                    if(aspect.getAspectEnum() != null) {
                        paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
                        canvas.drawText(
                                String.format("%c", (char) aspect.getAspectEnum().getAspectChar()),
                                (float) ((box * boxSize) + (boxSize * 0.5)),
                                row * boxSize + fontSizeAspectSign,
                                paint
                        );
                    }
                    box++;
                    break;
                case Planet:
                    paint.setTypeface(Core.ASTRO_FONT);
                    paint.setTextSize(fontSizePlanetSign);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(planetColors[aspect.getPlanet1().getPlanetId()]);
                    canvas.drawText(
                            String.format("%c", (char) aspect.getPlanet1().getPlanetChar()),
                            (float)((box * boxSize) + (boxSize * 0.5)),
                            row * boxSize + fontSizePlanetSign,
                            paint
                    );

                    // A Planet entry ends the row, as in the other two tables.
                    row++;
                    box = 0;
                    break;
            }
        }
    }
}
