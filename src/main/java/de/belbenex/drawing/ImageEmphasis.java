/*
 * Turns sets of emphasis values into bar-chart bitmaps. Each public method packs its arguments
 * into float arrays in the same order as the matching color array and hands them to draw, which
 * uses the grid and bar helpers of ImageEmphases. Passing a second array switches draw to paired
 * bars, and both value sets share one scale. draw writes the maximum, range and line count into
 * fields of the superclass, so each call replaces what the previous one left there. Energies place
 * their bar axis half a border lower than the other three kinds.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;

/**
 * The bar charts of the emphasis tabs, drawn by ImageEmphases from the values the caller passes
 * (sign or house values; for two charts the base chart's first, then the second chart's).
 */
public class ImageEmphasis extends ImageEmphases {

    public ImageEmphasis(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Value i is drawn with color i, so the order kardinal, fix, flexible must stay in step with
     * qualityColors.
     */
    public Bitmap getCanvasQualitiesSingle(float kardinal, float fix, float flexible) {
        return draw(new float[]{kardinal, fix, flexible}, null, qualityColors(), height - border);
    }

    public Bitmap getCanvasElementsSingle(float fire, float earth, float air, float water) {
        return draw(new float[]{fire, earth, air, water}, null, elementColors(), height - border);
    }

    public Bitmap getCanvasEnergiesSingle(float male, float female) {
        // The axis is passed at height - border + border / 2. With height 300 and border 40 it
        // lies at 280 instead of the 260 the other charts use.
        return draw(new float[]{male, female}, null, energyColors(), height - border + (border / 2));
    }

    public Bitmap getCanvasQuadrantsSingle(float q1, float q2, float q3, float q4) {
        return draw(new float[]{q1, q2, q3, q4}, null, quadrantColors(), height - border);
    }

    /**
     * The first three values belong to the base chart and the last three to the second chart; draw
     * pairs them by index.
     */
    public Bitmap getCanvasQualitiesDouble(float kardinal1, float fix1, float flexible1, float kardinal2, float fix2, float flexible2) {
        return draw(new float[]{kardinal1, fix1, flexible1}, new float[]{kardinal2, fix2, flexible2}, qualityColors(), height - border);
    }

    public Bitmap getCanvasElementsDouble(float fire1, float earth1, float air1, float water1, float fire2, float earth2, float air2, float water2) {
        return draw(new float[]{fire1, earth1, air1, water1}, new float[]{fire2, earth2, air2, water2}, elementColors(), height - border);
    }

    public Bitmap getCanvasEnergiesDouble(float male1, float female1, float male2, float female2) {
        return draw(new float[]{male1, female1}, new float[]{male2, female2}, energyColors(), height - border + (border / 2));
    }

    public Bitmap getCanvasQuadrantsDouble(float q11, float q12, float q13, float q14, float q21, float q22, float q23, float q24) {
        return draw(new float[]{q11, q12, q13, q14}, new float[]{q21, q22, q23, q24}, quadrantColors(), height - border);
    }

    private int[] qualityColors() {
        return new int[]{AW.QUALITY.Kardinal.getQualityColor(), AW.QUALITY.Fix.getQualityColor(), AW.QUALITY.Flexible.getQualityColor()};
    }

    private int[] elementColors() {
        return new int[]{AW.ELEMENT.Fire.getElementColor(), AW.ELEMENT.Earth.getElementColor(), AW.ELEMENT.Air.getElementColor(), AW.ELEMENT.Water.getElementColor()};
    }

    private int[] energyColors() {
        return new int[]{AW.ENERGIES.e_Male.getEnergyColor(), AW.ENERGIES.e_Female.getEnergyColor()};
    }

    private int[] quadrantColors() {
        return new int[]{AW.QUADRANTS.Quadrant1.getQuadrantColor(), AW.QUADRANTS.Quadrant2.getQuadrantColor(),
                AW.QUADRANTS.Quadrant3.getQuadrantColor(), AW.QUADRANTS.Quadrant4.getQuadrantColor()};
    }

    /**
     * Same steps as ImageEmphases.getBmp*: transparent bitmap, grid lines scaled to the highest
     * value, one bar per value (pairs with the second chart darkened to 65%).
     */
    private Bitmap draw(float[] values, float[] synValues, int[] colors, int yPositionAxis) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        // Taking the maximum over both arrays gives the two charts one common scale, so bars of
        // equal value have equal height.
        highestChartDataValue = getMax(values);
        if (synValues != null) highestChartDataValue = Math.max(highestChartDataValue, getMax(synValues));

        legendRange = getLegendRange(highestChartDataValue);
        // The scale is a whole number of ranges covering the highest value. With highest 23 and a
        // range of 5, lines is ceil(4.6) = 5 and the top value handed to drawBars is 25. All-zero
        // values give 0 lines, which is raised to 1 so the spacing below does not divide by zero.
        lines = (int) Math.ceil(highestChartDataValue / legendRange);
        if (lines == 0) lines = 1;
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);

        if (synValues != null) {
            int[] synColors = new int[colors.length];
            // Each second-chart color is derived from the base color at the same index, so
            // synColors lines up with colors entry for entry.
            for (int i = 0; i < colors.length; i++) synColors[i] = manipulateColor(colors[i], 0.65f);
            drawBars(values, colors, synValues, synColors, yPositionAxis, lines * legendRange, paint, canvas);
        } else {
            drawBars(values, colors, yPositionAxis, lines * legendRange, paint, canvas);
        }

        return bitmap;
    }
}
