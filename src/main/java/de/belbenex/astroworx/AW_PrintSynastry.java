/*
 * Renders a synastry comparison as two JPEG images: a round wheel with the base chart inside and
 * the compared chart outside, and a grid of aspects between them. Both methods read shared static
 * state in Core (baseChart, synChart, CHART, the AF glyph font and LINES). They also use inherited
 * color fields, the scratch lists points, axes and signs, and the helpers getPoint and toJPEGFile.
 * drawRaxidPaint paints back to front, so later filled disks hide parts of earlier strokes and the
 * order of its steps shapes the picture. One rotation offset, taken from the base chart's
 * ascendant, is applied to every angle of both charts.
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
import java.util.List;

/**
 * Overrides the two drawing hooks of AW_PrintImage; getPoint is always called with a centre, a
 * radius and an angle, and its result is read as an x, y pair.
 */
public class AW_PrintSynastry extends AW_PrintImage {

    /**
     * Aspect lines of the most recent wheel; each drawRaxidPaint call replaces it with a fresh
     * synchronized copy.
     */
    private List<Aspect> aspects;

    /**
     * Stores the context and runs the inherited setColors before any drawing method can read the
     * color fields.
     */
    public AW_PrintSynastry(Context ctx) {
        context = ctx;
        setColors();
    }

    /**
     * Builds the wheel on an imgsize-square bitmap. Every radius is a fraction of the half size w,
     * so the layout scales with imgsize. Both charts' glyph passes read the first two entries of
     * their sorted planet lists, so each chart must yield at least two planets.
     */
    @Override
    public void drawRaxidPaint(int imgsize) {
        // Fresh scratch lists on each call, so segments or planets left from an earlier run are
        // never drawn again.
        points = new ArrayList<>();
        axes = new ArrayList<>();
        signs = new ArrayList<>();
        // Display angle = longitude - offset. With a known time and ASC 100, offset is -80, so the
        // ascendant lands at 180 and a planet at 130 at 210. With an unknown time offset stays
        // 180, and longitude 0 is drawn at -180.
        double offset = 180;

        // Offset unknown: Display houses 1 to 12
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) offset = Core.baseChart.getASC() - 180;


        // The bitmap later handed to toJPEGFile; the canvas writes straight into it.
        Bitmap radix = Bitmap.createBitmap(imgsize, imgsize, Bitmap.Config.ARGB_8888);
        Canvas radixcanvas = new Canvas(radix);
        radixcanvas.drawBitmap(radix, imgsize, imgsize, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        // Fills the whole image white before any ring is painted.
        radixcanvas.drawColor(Color.WHITE);
        radixcanvas.drawRect(0, 0, imgsize, imgsize, paint);

        // w is the wheel centre and the unit for all radii. For imgsize 1000: w 500, frame 475,
        // degree ring 390, tick ends 365/372.5/380, inner scale 265 with tick ends 290/282.5/275.
        int w = imgsize / 2;
        float pos1 = (float) (w * 0.95);
        float pos2 = (float) (w * 0.78);
        float pos2a = (float) (w * 0.73);
        float pos2b = (float) (w * 0.745);
        float pos2c = (float) (w * 0.76);

        float ipos1 = (float) (w * 0.53);
        float ipos2 = (float) (w * 0.58);
        float ipos2a = (float) (w * 0.565);
        float ipos2b = (float) (w * 0.55);


        paint.setStyle(Paint.Style.STROKE);
        // Thin hairline strokes for the rings; later sections raise the width to 2 for axes and
        // planet markers.
        paint.setStrokeWidth(1);

        //frame
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, pos1, paint);

        //draw degrees pie:
        paint.setStyle(Paint.Style.FILL);
        // Filled degree disk at 0.78w; the sign disk at 0.73w is painted over it next, leaving
        // only the 0.73–0.78 band for the outer tick scale.
        paint.setColor(BACK_DEGREES);
        radixcanvas.drawCircle(w, w, pos2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, pos2, paint);


        //draw circle for signs
        float pos3 = (float) (w * 0.73);
        paint.setStyle(Paint.Style.FILL);
        // BACKGROUND goes down first so that any transparency in BACK_SIGNS blends with it rather
        // than with the degree color beneath.
        paint.setColor(BACKGROUND);
        radixcanvas.drawCircle(w, w, pos3, paint);
        paint.setColor(BACK_SIGNS);
        radixcanvas.drawCircle(w, w, pos3, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, pos3, paint);


        //draw signs around the circle
        paint.setTypeface(Core.AF);
        paint.setTextSize((float) (w * 0.1));
        paint.setTextAlign(Paint.Align.CENTER);
        // Sign boundaries start at -offset truncated toward zero and advance 30 degrees per sign,
        // so Aries begins where longitude 0 is drawn.
        double xpos = (int) -offset;
        float linestart = (float) (w * 0.58);
        float lineend = (float) (w * 0.73);
        float textstart = (float) (w * 0.65);
        int i;
        paint.setStrokeWidth(1);
        // For each sign, a divider at its end angle xpos+30 from 0.58w to 0.73w and its glyph at
        // the middle angle xpos+15, radius 0.65w. With offset 180 the first divider is at -150 and
        // the first glyph at -165.
        for (i = 0; i < 12; i++) {
            sign = AW.SIGNS.values()[i];
            double textpos = xpos + 15;
            float[] ppos2 = getPoint(w, w, linestart, xpos + 30);
            float[] ppos3 = getPoint(w, w, lineend, xpos + 30);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            radixcanvas.drawLine(ppos2[0], ppos2[1], ppos3[0], ppos3[1], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sign.getSignColor());
            ppos2 = getPoint(w, w, textstart, textpos);
            // The sign's code is cast to a char and drawn with the Core.AF font set above.
            String letter = String.format("%c", (char) sign.getSignChar());
            // Subtracting (descent+ascent)/2 centres the glyph vertically on the point: with
            // ascent -30 and descent 8 the baseline moves 11 pixels down.
            radixcanvas.drawText(letter, ppos2[0], ppos2[1] - ((paint.descent() + paint.ascent()) / 2), paint);
            xpos += 30;
        }

        //draw circle for degrees
        float dpos2 = (float) (w * 0.58);
        // The degree disk at 0.58w covers everything inside the sign band, so the sign ring keeps
        // only its 0.58–0.73 band.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACK_DEGREES);
        radixcanvas.drawCircle(w, w, dpos2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, dpos2, paint);

        //draw degrees on this circle
        int degboxsize = 0;
        // One tick per integer display angle over one full turn from the truncated -offset. Each
        // pass adds two segments: an outer tick inward from 0.78w and an inner tick outward from
        // 0.53w. degboxsize cycles 0,1..10,1..10, so ticks come long, four short, medium, four
        // short, then long again.
        for (i = (int) -offset; i <= -offset + 360; i++) {
            // Lengths in w: long 0.05 on both scales, medium 0.035, short 0.02. Example: the sixth
            // pass has degboxsize 5 and gets the medium pair.
            if (degboxsize != 0 && degboxsize != 10) {
                if (degboxsize == 5) {
                    points.add(getPoint(w, w, pos2, i));
                    points.add(getPoint(w, w, pos2b, i));
                    points.add(getPoint(w, w, ipos1, i));
                    points.add(getPoint(w, w, ipos2a, i));
                } else {
                    points.add(getPoint(w, w, pos2, i));
                    points.add(getPoint(w, w, pos2c, i));
                    points.add(getPoint(w, w, ipos1, i));
                    points.add(getPoint(w, w, ipos2b, i));
                }
            } else {
                points.add(getPoint(w, w, pos2, i));
                points.add(getPoint(w, w, pos2a, i));
                points.add(getPoint(w, w, ipos1, i));
                points.add(getPoint(w, w, ipos2, i));
            }
            // Folds 10 back to 0 before the increment, so the next pass sees 1 and the long tick
            // recurs every 10 degrees.
            if (degboxsize == 10) degboxsize = 0;
            degboxsize++;
        }

        paint.setColor(LINES);
        paint.setStrokeWidth(1);
        // points holds start/end pairs, so the loop steps by two and draws one segment per pair;
        // an odd count would read past the end.
        int counter = points.size();
        for (i = 0; i < counter; i++, i++) {
            float[] pos1a = points.get(i);
            float[] pos2a2 = points.get(i + 1);
            radixcanvas.drawLine(pos1a[0], pos1a[1], pos2a2[0], pos2a2[1], paint);
        }
        // Empties the list so the house cusps below can reuse it.
        points.clear();

        //draw small circle
        paint.setStyle(Paint.Style.FILL);
        // Inner disk of radius 0.53w; its border is the base line of the inner tick scale drawn
        // above.
        paint.setColor(BACKGROUND);
        //draw white circle in the middle
        radixcanvas.drawCircle(w, w, ipos1, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, ipos1, paint);

        //houses
        //draw numbers for Houses
        paint.setColor(LINES);
        paint.setStyle(Paint.Style.FILL);

        // House cups only, if birth time known
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {

            //houses

            double caction = w * 0.225;
            // Base chart cusps run from the hub edge at 0.225w out to the inner scale at 0.53w,
            // with numbers on radius 0.26w. They are drawn only when the base birth time is known.
            double nexthouseaction = w * 0.53;
            double textaction = w * 0.26;
            double textsize = w * 0.05;

            for (i = 0; i < 12; i++) {
                // House 12 pairs with house 1, closing the circle for the midpoint calculation.
                int nexti = i == 11 ? 0 : i + 1;

                // Each cusp is shifted by the same offset as the ring, then brought into 0..360
                // with one add or subtract; a value more than one turn outside that range would
                // stay outside.
                double nextxpos = Core.baseChart.getHouses()[i] - offset;
                double nextxpos2 = Core.baseChart.getHouses()[nexti] - offset;

                if (nextxpos >= 360) nextxpos = nextxpos - 360;
                if (nextxpos < 0) nextxpos = nextxpos + 360;
                if (nextxpos2 >= 360) nextxpos2 = nextxpos2 - 360;
                if (nextxpos2 < 0) nextxpos2 = nextxpos2 + 360;

                // center is half the gap between the two cusps. With cusps 30 and 60 it is 15 and
                // the number sits at 45.
                double center = (Math.max(nextxpos, nextxpos2) - Math.min(nextxpos, nextxpos2)) / 2;
                double textpos = nextxpos + center;
                // When the house crosses 0, the midpoint is taken from the smaller angle. With
                // cusps 350 and 20: center 165, textpos 20 + 165 - 180 = 5.
                if (nextxpos > nextxpos2) textpos = nextxpos2 + center - 180;

                // Only the cusp line is queued here; all cusps are stroked together after the
                // loop.
                points.add(getPoint(w, w, caction, nextxpos));
                points.add(getPoint(w, w, nexthouseaction, nextxpos));


                //text
                float ascpoints[] = getPoint(w, w, textaction, textpos);

                paint.setTextSize((float) textsize);
                paint.setTypeface(Typeface.MONOSPACE);
                // House number i+1 in the monospace font, vertically centred like the sign glyphs.
                radixcanvas.drawText(String.valueOf(i + 1), ascpoints[0], ascpoints[1] - ((paint.descent() + paint.ascent()) / 2), paint);

            }

            // FILL was needed for the numbers; the cusp lines follow in STROKE style.
            paint.setStyle(Paint.Style.STROKE);

            counter = points.size();
            for (i = 0; i < counter; i++, i++) {
                float[] pos1a = points.get(i);
                float[] pos2a2 = points.get(i + 1);
                radixcanvas.drawLine(pos1a[0], pos1a[1], pos2a2[0], pos2a2[1], paint);
            }

            points.clear();

            //draw asc, mc, dsc, ic
            double asczeichenpos = w * 0.225;
            double asc_s = w * 0.79;
            // Four start/end pairs in a fixed order: AC, then IC at MC-180, DC at ASC-180, and MC.
            // The loop below picks them out by the even indices 0, 2, 4 and 6.
            axes.add(getPoint(w, w, asczeichenpos, Core.baseChart.getASC() - offset));
            axes.add(getPoint(w, w, asc_s, Core.baseChart.getASC() - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.baseChart.getMC() - 180 - offset));
            axes.add(getPoint(w, w, asc_s, Core.baseChart.getMC() - 180 - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.baseChart.getASC() - 180 - offset));
            axes.add(getPoint(w, w, asc_s, Core.baseChart.getASC() - 180 - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.baseChart.getMC() - offset));
            axes.add(getPoint(w, w, asc_s, Core.baseChart.getMC() - offset));

            //size of letter:
            paint.setTextSize((float) (w * 0.08));
            paint.setTypeface(Core.AF);

            counter = axes.size();
            // Axis glyphs sit at 0.8w, just past the line ends at 0.79w.
            asczeichenpos = w * 0.8;
            float[] ppos1;
            for (i = 0; i < counter; i++, i++) {
                float[] posa = axes.get(i);
                float[] posb = axes.get(i + 1);


                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Core.LINES);
                // Shift binds tighter than &, so this tests bit AC's planet id of the show-planets
                // mask. An axis whose bit is clear gets neither line nor glyph.
                if (i == 0 && (Core.baseChart.getShowPlanets() & 1 << AW.PLANETS.AC.getPlanetId()) != 0) {
                    // The AC line is stroked in LINES before the color changes; the IC, DC and MC
                    // lines below take their own axis colors.
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    paint.setColor(AW.PLANETS.AC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.baseChart.getASC() - offset);
                    // save and restore limit the rotation, which depends on the axis's display
                    // angle, to this single glyph.
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.baseChart.getASC() - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                } else if (i == 2 && (Core.baseChart.getShowPlanets() & 1 << AW.PLANETS.IC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.IC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    // MC+180 for the position and MC-180 for the rotation name the same direction,
                    // one full turn apart.
                    ppos1 = getPoint(w, w, asczeichenpos, Core.baseChart.getMC() + 180 - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.baseChart.getMC() - 180 - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();


                } else if (i == 4 && (Core.baseChart.getShowPlanets() & 1 << AW.PLANETS.DC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.DC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.baseChart.getASC() + 180 - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.baseChart.getASC() - 180 - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                } else if (i == 6 && (Core.baseChart.getShowPlanets() & 1 << AW.PLANETS.MC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.MC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.baseChart.getMC() - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.baseChart.getMC() - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                }


            }

            // Cleared so the synastry axes start from an empty list.
            axes.clear();
        }

        //fill mini center circle
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);
        //draw white circle in the middle
        radixcanvas.drawCircle(w, w, w * 0.225f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        paint.setStrokeWidth(1);
        radixcanvas.drawCircle(w, w, w * 0.225f, paint);

        //----------------------------------------------
        //synastry unknown time
        //----------------------------------------------

        // Synastry Houses

        if (!Core.synChart.getChartData().isBirthTimeUnknown()) {

            // Synastry cusps fill the outer band between the degree ring at 0.78w and the frame at
            // 0.95w, with numbers at 0.92w. They use the base chart's offset, so both charts share
            // one orientation.
            double caction = w * 0.78;
            double nexthouseaction = w * 0.95;
            double textaction = w * 0.92;
            double textsize = w * 0.05;

            paint.setStyle(Paint.Style.FILL);

            for (i = 0; i < 12; i++) {
                // A cusp that exactly equals its axis (house 1 ASC, 4 IC, 7 DC, 10 MC) is skipped
                // when that axis is shown. The axis line stands in for it, and that house number
                // is not drawn.
                if (i == 0 && Core.synChart.getHouses()[i] == Core.synChart.getASC() && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.AC.getPlanetId()) != 0)
                    continue;
                if (i == 3 && Core.synChart.getHouses()[i] == Core.synChart.getIC() && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.IC.getPlanetId()) != 0)
                    continue;
                if (i == 6 && Core.synChart.getHouses()[i] == Core.synChart.getDC() && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.DC.getPlanetId()) != 0)
                    continue;
                if (i == 9 && Core.synChart.getHouses()[i] == Core.synChart.getMC() && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.MC.getPlanetId()) != 0)
                    continue;

                int nexti = i == 11 ? 0 : i + 1;

                double nextxpos = Core.synChart.getHouses()[i] - offset;
                double nextxpos2 = Core.synChart.getHouses()[nexti] - offset;

                if (nextxpos >= 360) nextxpos = nextxpos - 360;
                if (nextxpos < 0) nextxpos = nextxpos + 360;
                if (nextxpos2 >= 360) nextxpos2 = nextxpos2 - 360;
                if (nextxpos2 < 0) nextxpos2 = nextxpos2 + 360;

                double center = (Math.max(nextxpos, nextxpos2) - Math.min(nextxpos, nextxpos2)) / 2;
                double textpos = nextxpos + center;
                if (nextxpos > nextxpos2) textpos = nextxpos2 + center - 180;

                points.add(getPoint(w, w, caction, nextxpos));
                points.add(getPoint(w, w, nexthouseaction, nextxpos));


                //text
                float ascpoints[] = getPoint(w, w, textaction, textpos);

                paint.setTextSize((float) textsize);
                paint.setTypeface(Typeface.MONOSPACE);
                radixcanvas.drawText(String.valueOf(i + 1), ascpoints[0], ascpoints[1] - ((paint.descent() + paint.ascent()) / 2), paint);

            }

            paint.setStyle(Paint.Style.STROKE);
            // The base axis loop left the width at 2; cusps go back to hairlines.
            paint.setStrokeWidth(1);

            counter = points.size();
            for (i = 0; i < counter; i++, i++) {
                float[] pos1a = points.get(i);
                float[] pos2a2 = points.get(i + 1);
                radixcanvas.drawLine(pos1a[0], pos1a[1], pos2a2[0], pos2a2[1], paint);
            }

            points.clear();

            //draw planets on houses, asc, mc, dsc, ic, planet signs
            double asczeichenpos = w * 0.78;
            double asc_s = w * 0.96;
            // Synastry axis pairs in the same AC, IC, DC, MC order as the base axes, spanning
            // 0.78w to 0.96w.
            axes.add(getPoint(w, w, asczeichenpos, Core.synChart.getASC() - offset));
            axes.add(getPoint(w, w, asc_s, Core.synChart.getASC() - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.synChart.getMC() - 180 - offset));
            axes.add(getPoint(w, w, asc_s, Core.synChart.getMC() - 180 - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.synChart.getASC() - 180 - offset));
            axes.add(getPoint(w, w, asc_s, Core.synChart.getASC() - 180 - offset));
            axes.add(getPoint(w, w, asczeichenpos, Core.synChart.getMC() - offset));
            axes.add(getPoint(w, w, asc_s, Core.synChart.getMC() - offset));

            //size of letter:
            paint.setTextSize((float) (w * 0.08));
            paint.setTypeface(Core.AF);

            counter = axes.size();
            // Outer axis glyphs at 0.965w, beyond the frame at 0.95w.
            asczeichenpos = w * 0.965;
            float[] ppos1;
            for (i = 0; i < counter; i++, i++) {
                float[] posa = axes.get(i);
                float[] posb = axes.get(i + 1);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Core.LINES);
                if (i == 0 && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.AC.getPlanetId()) != 0) {
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    paint.setColor(AW.PLANETS.AC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    float[] ppos = getPoint(w, w, asczeichenpos, Core.synChart.getASC() - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.synChart.getASC() - offset - 90), ppos[0], ppos[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), ppos[0], ppos[1], paint);
                    radixcanvas.restore();

                } else if (i == 2 && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.IC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.IC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.synChart.getMC() + 180 - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.synChart.getMC() - 180 - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                } else if (i == 4 && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.DC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.DC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.synChart.getASC() + 180 - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.synChart.getASC() - 180 - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                } else if (i == 6 && (Core.synChart.getShowPlanets() & 1 << AW.PLANETS.MC.getPlanetId()) != 0) {
                    paint.setColor(AW.PLANETS.MC.getPlanetColor());
                    paint.setStyle(Paint.Style.FILL);
                    radixcanvas.drawLine(posa[0], posa[1], posb[0], posb[1], paint);
                    ppos1 = getPoint(w, w, asczeichenpos, Core.synChart.getMC() - offset);
                    radixcanvas.save();
                    radixcanvas.rotate((float) 0 - (float) (Core.synChart.getMC() - offset - 90), ppos1[0], ppos1[1]);
                    radixcanvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), ppos1[0], ppos1[1], paint);
                    radixcanvas.restore();

                }
            }
            axes.clear();

        }


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // Base planets get a marker across the inner degree scale (0.51w–0.57w) and a degree tick
        // inside the hub (0.225w to 0.2w), where aspect chords end.
        counter = Core.baseChart.getPlanets().length;
        //draw planets in the radix
        double linefrom = w * 0.51;
        double lineto = w * 0.57;
        double degreesfrom = w * 0.225;
        double degreesto = w * 0.2;
        for (i = 0; i < counter; i++) {
            // With an unknown base time, AC, IC, DC, MC, GP and Vertex are dropped here and never
            // reach signs, so they get no marker, tick or glyph.
            Planet planet = Core.baseChart.getPlanets()[i];

            // don't show axes, if birth time unknown

            if (Core.baseChart.getChartData().isBirthTimeUnknown() && (planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC || planet.getPlanetEnum() == AW.PLANETS.GP || planet.getPlanetEnum() == AW.PLANETS.Vertex))
                continue;

            // Same one-step wrap into 0..360 as for the cusps.
            double xxpos = planet.getDecDegree() - offset;
            if (xxpos >= 360) {
                xxpos = xxpos - 360;
            }
            if (xxpos < 0) {
                xxpos = xxpos + 360;
            }
            float[] ppos1 = getPoint(w, w, linefrom, xxpos);
            float[] ppos2 = getPoint(w, w, lineto, xxpos);
            // Queues the planet for glyph placement, which needs the whole set sorted first.
            signs.add(planet);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
            // AC and MC get no marker line here, while IC and DC still do; all of them still get
            // the degree tick below.
            if (planet.getPlanetEnum() != AW.PLANETS.AC && planet.getPlanetEnum() != AW.PLANETS.MC) {
                radixcanvas.drawLine(ppos1[0], ppos1[1], ppos2[0], ppos2[1], paint);
            }
            //degrees:
            ppos1 = getPoint(w, w, degreesfrom, xxpos);
            ppos2 = getPoint(w, w, degreesto, xxpos);
            radixcanvas.drawLine(ppos1[0], ppos1[1], ppos2[0], ppos2[1], paint);
        }

        //create planet signs
        //sort signs
        Collections.sort(signs, new Comparator<Planet>() {

            // Orders by raw longitude, before the offset, using Double.compareTo.
            @Override
            public int compare(Planet l1, Planet l2) {
                Double deg1 = l1.getDecDegree();
                Double deg2 = l2.getDecDegree();
                //sort
                return deg1.compareTo(deg2);
            }
        });
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Core.AF);
        paint.setTextSize((float) (w * 0.093));
        // Seeds for the overlap test; get(1) fails if fewer than two planets passed the filter.
        double lastdeg = signs.get(0).getDecDegree();
        double lastlastdeg = signs.get(1).getDecDegree();
        int layer = 0;
        // Glyph radii: normal 0.45w, second 0.38w, third 0.32w, stepping inward as neighbours
        // crowd.
        double maxplanetposlayer1 = w * 0.32;
        double maxplanetposlayer2 = w * 0.38;
        double maxplanetposlayer3 = w * 0.45;
        double maxplanetsize = w * 0.091;
        double maxplanetretsize = w * 0.04;
        double maxplanetretmove = w * 0.045;
        counter = signs.size();
        for (i = 0; i < counter; i++) {
            Planet planet = signs.get(i);
            // Axis points have their own glyphs at the ring edge, so they are skipped here.
            if (planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC)
                continue;

            double current = 0;
            // Rotated angle, not wrapped; it becomes lastdeg for the next planet.
            double temp = planet.getDecDegree() - offset;
            // When the rotated angle equals the smallest raw longitude, the comparison history
            // restarts from the two largest sorted longitudes.
            if (temp == signs.get(0).getDecDegree()) {
                lastdeg = signs.get(signs.size() - 1).getDecDegree();
                lastlastdeg = signs.get(signs.size() - 2).getDecDegree();
            }
            // temp2 is the gap to the previous glyph and temp3 the gap between the two before it,
            // each made positive and reduced once by 360.
            double temp2 = (lastdeg - temp);
            double temp3 = (lastlastdeg - lastdeg);
            if (temp2 < 0) {
                temp2 = temp2 * -1;
            }
            if (temp2 >= 360) {
                temp2 = temp2 - 360;
            }
            if (temp3 < 0) {
                temp3 = temp3 * -1;
            }
            if (temp3 >= 360) {
                temp3 = temp3 - 360;
            }
            // Glyphs under 4 degrees apart step inward. Example: A at 10 on layer 1; B at 12 gives
            // temp2 2 on layer 1, so 0.38w and layer 2; C at 13 has temp3 2 on layer 2, so 0.32w
            // and layer 0; D at 14 is close but on layer 0, so it returns to 0.45w.
            if (temp2 < 4 && layer >= 1) {
                if (temp3 < 4 && layer == 2) {
                    current = maxplanetposlayer1;
                    layer = 0;
                } else if (layer == 1) {
                    current = maxplanetposlayer2;
                    layer = 2;
                }
            } else {
                current = maxplanetposlayer3;
                layer = 1;
            }
            // Shifts the history so the next planet compares against this one and its predecessor.
            lastlastdeg = lastdeg;
            lastdeg = temp;
            float[] ppos = getPoint(w, w, current, temp);
            String letter = String.format("%c", (char) planet.getPlanetEnum().getPlanetChar());
            paint.setTypeface(Core.AF);

            paint.setTextSize((float) maxplanetsize);
            paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
            radixcanvas.drawText(letter, ppos[0], ppos[1] - ((paint.descent() + paint.ascent()) / 2), paint);
            // Retrograde planets get a small monospace R, 0.045w to the right of the glyph and one
            // small text height lower.
            if (planet.isRetrograde()) {
                paint.setTextSize((float) maxplanetretsize);
                paint.setTypeface(Typeface.MONOSPACE);
                radixcanvas.drawText("R", (float) (ppos[0] + maxplanetretmove), (float) (ppos[1] - ((paint.descent() + paint.ascent()) / 2) + maxplanetretsize), paint);
            }
        }


        //----------------------------------------------
        //synastry unknown time
        //----------------------------------------------
        paint.setTextSize((float) (w * 0.088));
        paint.setTypeface(Core.AF);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        // New list, so the base planets gathered above are not laid out a second time.
        signs = new ArrayList<>();
        counter = Core.synChart.getPlanets().length;
        // Synastry markers run from 0.73w to 0.81w, across the outer degree band, and keep the
        // 0.2w–0.225w degree tick in the hub.
        linefrom = w * 0.73;
        lineto = w * 0.81;
        degreesfrom = w * 0.2;
        degreesto = w * 0.225;
        for (i = 0; i < counter; i++) {
            Planet planet = Core.synChart.getPlanets()[i];

            // don't show axes, if birth time unknown

            if (Core.synChart.getChartData().isBirthTimeUnknown() && (planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC || planet.getPlanetEnum() == AW.PLANETS.GP || planet.getPlanetEnum() == AW.PLANETS.Vertex))
                continue;

            double xxpos = planet.getDecDegree() - offset;
            if (xxpos >= 360) {
                xxpos = xxpos - 360;
            }
            if (xxpos < 0) {
                xxpos = xxpos + 360;
            }
            float[] ppos1 = getPoint(w, w, linefrom, xxpos);
            float[] ppos2 = getPoint(w, w, lineto, xxpos);
            signs.add(planet);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
            // Here none of the four axes gets a marker line.
            if (planet.getPlanetEnum() != AW.PLANETS.AC && planet.getPlanetEnum() != AW.PLANETS.IC && planet.getPlanetEnum() != AW.PLANETS.DC && planet.getPlanetEnum() != AW.PLANETS.MC) {
                radixcanvas.drawLine(ppos1[0], ppos1[1], ppos2[0], ppos2[1], paint);
            }
            //degrees:
            ppos1 = getPoint(w, w, degreesfrom, xxpos);
            ppos2 = getPoint(w, w, degreesto, xxpos);
            radixcanvas.drawLine(ppos1[0], ppos1[1], ppos2[0], ppos2[1], paint);
        }

        //create planet signs
        //sort signs
        Collections.sort(signs, new Comparator<Planet>() {

            @Override
            public int compare(Planet l1, Planet l2) {
                Double deg1 = l1.getDecDegree();
                Double deg2 = l2.getDecDegree();
                //sort
                return deg1.compareTo(deg2);
            }
        });
        paint.setStyle(Paint.Style.FILL);
        lastdeg = signs.get(0).getDecDegree();
        lastlastdeg = signs.get(1).getDecDegree();
        layer = 0;
        // Outer layering mirrors the inner one: free glyphs at 0.86w, then 0.9w, then 0.96w,
        // stepping outward as neighbours crowd.
        maxplanetposlayer1 = w * 0.86;
        maxplanetposlayer2 = w * 0.9;
        maxplanetposlayer3 = w * 0.96;
        maxplanetsize = w * 0.091;
        maxplanetretsize = w * 0.04;
        maxplanetretmove = w * 0.05;
        counter = signs.size();
        for (i = 0; i < counter; i++) {
            Planet planet = signs.get(i);

            if (planet.getPlanetEnum() == AW.PLANETS.AC || planet.getPlanetEnum() == AW.PLANETS.IC || planet.getPlanetEnum() == AW.PLANETS.DC || planet.getPlanetEnum() == AW.PLANETS.MC)
                continue;

            double current = 0;
            double temp = planet.getDecDegree() - offset;
            if (temp == signs.get(0).getDecDegree()) {
                lastdeg = signs.get(signs.size() - 1).getDecDegree();
                lastlastdeg = signs.get(signs.size() - 2).getDecDegree();
            }
            double temp2 = (lastdeg - temp);
            double temp3 = (lastlastdeg - lastdeg);
            if (temp2 < 0) {
                temp2 = temp2 * -1;
            }
            if (temp2 >= 360) {
                temp2 = temp2 - 360;
            }
            if (temp3 < 0) {
                temp3 = temp3 * -1;
            }
            if (temp3 >= 360) {
                temp3 = temp3 - 360;
            }
            // Same overlap rules as the base pass, with the radius order reversed.
            if (temp2 < 4 && layer >= 1) {
                if (temp3 < 4 && layer == 2) {
                    current = maxplanetposlayer3;
                    layer = 0;
                } else if (layer == 1) {
                    current = maxplanetposlayer2;
                    layer = 2;
                }
            } else {
                current = maxplanetposlayer1;
                layer = 1;
            }
            lastlastdeg = lastdeg;
            lastdeg = temp;
            float[] ppos = getPoint((int) maxplanetposlayer3, w, current, temp);
            String letter = String.format("%c", (char) planet.getPlanetEnum().getPlanetChar());
            paint.setTypeface(Core.AF);

            paint.setTextSize((float) maxplanetsize);
            paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
            radixcanvas.drawText(letter, ppos[0] - ((paint.descent() + paint.ascent()) / 2), ppos[1] - ((paint.descent() + paint.ascent()) / 2), paint);
            if (planet.isRetrograde()) {
                paint.setTextSize((float) maxplanetretsize);
                paint.setTypeface(Typeface.MONOSPACE);
                radixcanvas.drawText("R", (float) (ppos[0] - ((paint.descent() + paint.ascent()) / 2) + maxplanetretmove), (float) (ppos[1] - ((paint.descent() + paint.ascent()) / 2) + maxplanetretsize), paint);
            }
        }


        //----------------------------------------------
        //aspects CH-CH
        //----------------------------------------------
        if (Core.CHART == Core.RADIX.Synastry) aspects = new ArrayList<>(Core.baseChart.getSynastryAspects());
        else aspects = new ArrayList<>(Core.baseChart.getForecastAspects());

        // The list comes from the synastry aspects when Core.CHART is Synastry, otherwise from the
        // forecast aspects. It is copied, then wrapped for synchronized access.
        aspects = Collections.synchronizedList(aspects);
        paint.setStrokeWidth(1);
        double pos_asp = w * 0.2;
        float[] ppos1;
        float[] ppos2;
        Aspect aspekt;
        // Each aspect is a chord at radius 0.2w between the two planets' rotated angles, in the
        // aspect's color.
        for (java.util.Iterator<Aspect> it = aspects.iterator(); it.hasNext(); ) {
            aspekt = it.next();
            ppos1 = getPoint(w, w, pos_asp, aspekt.getPlanet1deg() - offset);
            ppos2 = getPoint(w, w, pos_asp, aspekt.getPlanet2deg() - offset);
            paint.setColor(aspekt.getAspectEnum().getAspectColor());
            radixcanvas.drawLine(ppos1[0], ppos1[1], ppos2[0], ppos2[1], paint);
        }


        //small circle in the middle
        float pos5 = (float) (w * 0.02);
        // Small disk of 0.02w at the centre, drawn last so it sits over the chords crossing the
        // middle.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);
        //draw white circle in the middle
        radixcanvas.drawCircle(w, w, pos5, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        radixcanvas.drawCircle(w, w, pos5, paint);

        // The finished wheel is handed to toJPEGFile under the name radix.jpg.
        toJPEGFile(radix, "radix.jpg");
    }

    /**
     * Draws the aspect grid from Core.baseChart.getSynRows(), which is walked in order and must be
     * arranged row by row. Cells are square, one column per base planet plus a label column.
     */
    @Override
    public void drawAspectarian(int size) {
        // Integer cell size: size 900 with 14 planets gives 900/15 = 60 pixels.
        int facx = size / (1 + Core.baseChart.getPlanets().length);

        // Glyph text size is 80% of the cell. Each glyph baseline sits facy below the cell top,
        // and glyphs start 10% into the cell.
        int facy = (int) (facx * 0.8);
        Bitmap radix = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas radixcanvas = new Canvas(radix);
        radixcanvas.drawBitmap(radix, size, size, null);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));

        radixcanvas.drawColor(Color.WHITE);
        radixcanvas.drawRect(0, 0, size, size, paint);

        int x = 1;
        int y = 0;
        int counter = 0;
        int dynamicsize = 1 + Core.baseChart.getPlanets().length;
        boolean secpla = false;
        int width = facx;
        int height = facx;
        // The last base planet ends the header row of planet glyphs.
        AW.PLANETS lastp = Core.baseChart.getPlanets()[Core.baseChart.getPlanets().length - 1].getPlanetEnum();
        paint.setTypeface(Core.AF);
        paint.setTextSize(facy);

        // x starts at 1, leaving the top-left cell empty. Grid and Aspect entries fill the next
        // cell to the right.
        for (Aspect aspect2 : Core.baseChart.getSynRows()) {
            // Empty outlined cell.
            if (aspect2.getAspectType() == AW.GRID_TYPE.Grid) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(LINES);
                radixcanvas.drawRect(x * width, y * height, (x + 1) * width, (y + 1) * height, paint);
                x++;
            } else if (aspect2.getAspectType() == AW.GRID_TYPE.Aspect) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(LINES);
                radixcanvas.drawRect(x * width, y * height, (x + 1) * width, (y + 1) * height, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(aspectColors[aspect2.getAspectEnum().getAspectId()]);
                radixcanvas.drawText(String.format("%c", (char) aspect2.getAspectEnum().getAspectChar()), (float) (x * width + width * 0.1), y * height + facy, paint);
                x++;
            } else if (aspect2.getAspectType() == AW.GRID_TYPE.Planet) {
                if (secpla) {
                    x = 0;
                    y++;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(planetColors[aspect2.getPlanet1().getPlanetId()]);
                radixcanvas.drawText(String.format("%c", (char) aspect2.getPlanet1().getPlanetChar()), (float) (x * width + width * 0.1), y * height + facy, paint);
                if (!secpla) {
                    x++;
                } else {
                    x = 1;
                }
                // Checked after the column advance, so the last header glyph still moves x on;
                // every later planet entry opens a row.
                if (aspect2.getPlanet1() == lastp) {
                    secpla = true;
                }
            }
            counter++;
        }

        // The grid is handed to toJPEGFile under the name aspectarian.jpg.
        toJPEGFile(radix, "aspectarian.jpg");
    }


}
