/*
 * Renders bar charts of chart statistics into new bitmaps sized to this view, one public method
 * per statistic (qualities, elements, energies, quadrants, houses). Each method reads its values
 * from Core.baseChart, and also from Core.synChart in synastry mode. It takes the largest value,
 * picks a gridline step with getLegendRange and derives the line count. drawLines then draws
 * labelled horizontal gridlines, and one of the two drawBars overloads draws single bars or
 * side-by-side pairs whose second bar is darkened with manipulateColor. drawLines reads the
 * legendRange field rather than a parameter, so each method must assign it before calling
 * drawLines; the view itself only gets its minimum size set, and the finished bitmap is handed
 * back to the caller.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;

public class ImageEmphases extends AppCompatImageView
{
    /**
     * Fixed at construction; every bitmap is created at this size, and the border, bar width and
     * text size are all derived from it.
     */
    protected final int height;
    protected final int width;
    private float textSize;
    /**
     * Five percent of the width, used whole as the left and right margin and halved as the bottom
     * margin below the zero gridline.
     */
    protected int border;
    private float barWidth;
    /**
     * Scratch values overwritten by every drawBars call; they carry nothing from one chart to the
     * next.
     */
    private int posX;
    private int posY;
    private float tempHeight;
    private float tempWidth;
    private float baseHeightOfBarElement;
    /**
     * Set anew by each getBmp call before anything is drawn; drawLines reads legendRange for its
     * label values, so this field has to be current at that point.
     */
    protected float highestChartDataValue;
    protected float legendRange;
    protected int lines;

    public ImageEmphases(Context context, int width, int height) {
        super(context);
        this.height = height;
        this.width = width;

        // For example, width 400 and height 300 give border 20, barWidth 30 and textSize 15; the
        // examples below reuse these numbers.
        border = (int) (width * 0.05);
        barWidth = width * 0.075f;
        textSize = (float)(height * 0.05);
        setMinimumHeight(height);
        setMinimumWidth(width);
    }
    /**
     * Multiplies each of red, green and blue by factor, rounds, and caps the result at 255,
     * leaving alpha unchanged; 0.65 turns a red channel of 200 into 130, and a factor above 1
     * brightens with the channels clamped.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }


    public Bitmap getBmpQualities(boolean synastry, float qKardinal, float qFix, float qFlexible)
    {
        // A fresh ARGB_8888 bitmap is created on every call and returned, so repeated calls never
        // share pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint= new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // Fills the whole bitmap with a zero-alpha color, so the chart background stays
        // transparent.
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        // Gridlines are drawn as 1-pixel strokes in Core.LINES; drawLines switches the same paint
        // to FILL for each label and back to STROKE for each line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        // In synastry mode the maximum is taken over both charts, so both sets of bars share one
        // vertical scale.
        if(synastry)
        {
            highestChartDataValue = getMax(Core.baseChart.getKardinalsValue(),   Core.synChart.getKardinalsValue(),
                                           Core.baseChart.getFixesValue(),       Core.synChart.getFixesValue(),
                                           Core.baseChart.getFlexiblesValue(),   Core.synChart.getFlexiblesValue());
        }
        else
        {
            highestChartDataValue = getMax(Core.baseChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.baseChart.getFlexiblesValue());
        }

        legendRange = getLegendRange(highestChartDataValue);
        // For example, a maximum of 70 gives a step of 20 and ceil(3.5) = 4 lines, so the top
        // label reads 80.
        lines = (int)Math.ceil(highestChartDataValue / legendRange);
        // The spacing is an integer division of the drawable height, and the bottom line sits half
        // a border above the bitmap's bottom edge: with height 300 and 4 lines this gives 280 / 4
        // = 70 and a start at 290.
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);


        if(synastry)
        {
            // Base-chart bars use the plain category colors and synastry bars the same colors
            // darkened to 65 percent; maxLength equals the top label value, so a bar of that value
            // reaches the top gridline.
            drawBars(new float[]{Core.baseChart.getKardinalsValue(),  Core.baseChart.getFixesValue(),  Core.baseChart.getFlexiblesValue()},
                     new int[]  {AW.QUALITY.Kardinal.getQualityColor(), AW.QUALITY.Fix.getQualityColor(), AW.QUALITY.Flexible.getQualityColor()},
                     new float[]{ Core.synChart.getKardinalsValue(),    Core.synChart.getFixesValue(),    Core.synChart.getFlexiblesValue()},
                     new int[]  {manipulateColor(AW.QUALITY.Kardinal.getQualityColor(),0.65f),
                                 manipulateColor(AW.QUALITY.Fix.getQualityColor(),0.65f),
                                 manipulateColor(AW.QUALITY.Flexible.getQualityColor(),0.65f)}, height - border, lines * legendRange, paint, canvas);

        }
        else
        {
            drawBars(new float[]{Core.baseChart.getKardinalsValue(),  Core.baseChart.getFixesValue(),  Core.baseChart.getFlexiblesValue()},
                     new int[]  {AW.QUALITY.Kardinal.getQualityColor(), AW.QUALITY.Fix.getQualityColor(), AW.QUALITY.Flexible.getQualityColor()},
                     height - border, lines * legendRange, paint, canvas);
        }

        return bitmap;
    }

    /**
     * Follows the same steps as getBmpQualities, with four element categories instead of three.
     */
    public Bitmap getBmpElements(boolean isSynastryMode, float elementFire, float elementEarth, float elementAir, float elementWater)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint= new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        if(isSynastryMode)
        {
            highestChartDataValue = getMax(Core.baseChart.getFireValue(),  Core.synChart.getFireValue(),
                                           Core.baseChart.getEarthValue(), Core.synChart.getEarthValue(),
                                           Core.baseChart.getAirValue(),   Core.synChart.getAirValue(),
                                           Core.baseChart.getWaterValue(), Core.synChart.getWaterValue());
        }
        else
        {
            highestChartDataValue = getMax(Core.baseChart.getFireValue(), Core.baseChart.getEarthValue(), Core.baseChart.getAirValue(), Core.baseChart.getWaterValue());
        }

        legendRange = getLegendRange(highestChartDataValue);
        lines = (int)Math.ceil(highestChartDataValue / legendRange);
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);


        if(isSynastryMode)
        {
            drawBars(new float[]{Core.baseChart.getFireValue(), Core.baseChart.getEarthValue(), Core.baseChart.getAirValue(), Core.baseChart.getWaterValue()},
                     new int[]  {AW.ELEMENT.Fire.getElementColor(), AW.ELEMENT.Earth.getElementColor(), AW.ELEMENT.Air.getElementColor(), AW.ELEMENT.Water.getElementColor()},
                     new float[]{Core.synChart.getFireValue(), Core.synChart.getEarthValue(), Core.synChart.getAirValue(), Core.synChart.getWaterValue()},
                     new int[]  {manipulateColor(AW.ELEMENT.Fire.getElementColor(),0.65f),
                                 manipulateColor(AW.ELEMENT.Earth.getElementColor(),0.65f),
                                 manipulateColor(AW.ELEMENT.Air.getElementColor(),0.65f),
                                 manipulateColor(AW.ELEMENT.Water.getElementColor(),0.65f)}, height-border, lines * legendRange, paint, canvas);
        }
        else
        {
            drawBars(new float[]{Core.baseChart.getFireValue(), Core.baseChart.getEarthValue(), Core.baseChart.getAirValue(), Core.baseChart.getWaterValue()},
                     new int[]  {AW.ELEMENT.Fire.getElementColor(), AW.ELEMENT.Earth.getElementColor(), AW.ELEMENT.Air.getElementColor(), AW.ELEMENT.Water.getElementColor()},
                     height-border, lines * legendRange, paint, canvas);
        }

        return bitmap;
    }

    /**
     * Follows the same steps with two energy categories; unlike the other charts it passes an axis
     * half a border lower to drawBars.
     */
    public Bitmap getBmpEnergies(boolean isSynastryMode, float valueMale, float valueFemale)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint= new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        if(isSynastryMode)
        {
            highestChartDataValue = getMax(Core.baseChart.getMalesValue(),   Core.synChart.getMalesValue(),
                                           Core.baseChart.getFemalesValue(), Core.synChart.getFemalesValue());
        }
        else
        {
            highestChartDataValue = getMax(Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue());
        }

        legendRange = getLegendRange(highestChartDataValue);
        lines = (int)Math.ceil(highestChartDataValue / legendRange);
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);


        if(isSynastryMode)
        {
            drawBars(new float[]{Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue()},
                     new int[]  {AW.ENERGIES.e_Male.getEnergyColor(), AW.ENERGIES.e_Female.getEnergyColor()},
                                 new float[]{Core.synChart.getMalesValue(), Core.synChart.getFemalesValue()},
                                            new int[]  {manipulateColor(AW.ENERGIES.e_Male.getEnergyColor(),0.65f),
                                                        manipulateColor(AW.ENERGIES.e_Female.getEnergyColor(),0.65f)},
                                                        height-border+(border/2), lines * legendRange, paint, canvas);

        }
        else
        {
            drawBars(new float[]{Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue()},
                     new int[]  {AW.ENERGIES.e_Male.getEnergyColor(), AW.ENERGIES.e_Female.getEnergyColor()},
                     height-border+(border/2), lines * legendRange, paint, canvas);
        }

        return bitmap;
    }

    /**
     * Follows the same steps with four quadrant categories, and also guards against a zero line
     * count.
     */
    public Bitmap getBmpQuadrants(boolean isSynastryMode, float qudrant1, float quadrant2, float quadrant3, float quadrant4)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint= new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        if(isSynastryMode)
        {
            highestChartDataValue = getMax(Core.baseChart.getQuadrant1Value(),  Core.synChart.getQuadrant1Value(),
                    Core.baseChart.getQuadrant2Value(), Core.synChart.getQuadrant2Value(),
                    Core.baseChart.getQuadrant3Value(), Core.synChart.getQuadrant3Value(),
                    Core.baseChart.getQuadrant4Value(), Core.synChart.getQuadrant4Value());
        }
        else
        {
            highestChartDataValue = getMax(Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value());
        }

        legendRange = getLegendRange(highestChartDataValue);
        lines = (int)Math.ceil(highestChartDataValue / legendRange);
        // A maximum of 0 gives ceil(0 / 5) = 0 lines; forcing 1 keeps the integer division in the
        // next call from dividing by zero and draws a single step from 0 to 5.
        if(lines == 0) lines = 1;
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);


        if(isSynastryMode)
        {
            drawBars(new float[]{Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value()},
                     new int[]  {AW.QUADRANTS.Quadrant1.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant2.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant3.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant4.getQuadrantColor()},
                     new float[]{Core.synChart.getQuadrant1Value(), Core.synChart.getQuadrant2Value(), Core.synChart.getQuadrant3Value(), Core.synChart.getQuadrant4Value()},
                     new int[]  {manipulateColor(AW.QUADRANTS.Quadrant1.getQuadrantColor(),0.65f),
                                 manipulateColor(AW.QUADRANTS.Quadrant2.getQuadrantColor(),0.65f),
                                 manipulateColor(AW.QUADRANTS.Quadrant3.getQuadrantColor(),0.65f),
                                 manipulateColor(AW.QUADRANTS.Quadrant4.getQuadrantColor(),0.65f)}, height-border, lines * legendRange, paint, canvas);
        }
        else
        {
            drawBars(new float[]{Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value()},
                     new int []{ AW.QUADRANTS.Quadrant1.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant2.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant3.getQuadrantColor(),
                                 AW.QUADRANTS.Quadrant4.getQuadrantColor()}, height-border, lines * legendRange, paint, canvas);
        }

        return bitmap;
    }

    /**
     * Follows the same steps with the four house groups, drawing them in the element colors.
     */
    public Bitmap getBmpHouses(boolean isSynastryMode)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint= new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0f, 0f, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Core.LINES);

        if(isSynastryMode)
        {
            highestChartDataValue = getMax(Core.baseChart.getFireHousesValue(),  Core.synChart.getFireHousesValue(),
                    Core.baseChart.getEarthHousesValue(), Core.synChart.getEarthHousesValue(),
                    Core.baseChart.getAirHousesValue(),   Core.synChart.getAirHousesValue(),
                    Core.baseChart.getWaterHousesValue(), Core.synChart.getWaterHousesValue());
        }
        else
        {
            highestChartDataValue = getMax(Core.baseChart.getFireHousesValue(), Core.baseChart.getEarthHousesValue(), Core.baseChart.getAirHousesValue(), Core.baseChart.getWaterHousesValue());
        }

        legendRange = getLegendRange(highestChartDataValue);
        lines = (int)Math.ceil(highestChartDataValue / legendRange);
        // Same guard as in getBmpQuadrants: when every house value is 0 the chart still gets one
        // gridline step.
        if(lines == 0) lines = 1;
        drawLines(lines, (height - border) / lines, height - (border / 2), paint, canvas);


        if(isSynastryMode)
        {
            drawBars(new float[]{Core.baseChart.getFireHousesValue(), Core.baseChart.getEarthHousesValue(), Core.baseChart.getAirHousesValue(), Core.baseChart.getWaterHousesValue()},
                     new int[]  {AW.ELEMENT.Fire.getElementColor(),  AW.ELEMENT.Earth.getElementColor(), AW.ELEMENT.Air.getElementColor(), AW.ELEMENT.Water.getElementColor()},
                     new float [] { Core.synChart.getFireHousesValue(), Core.synChart.getEarthHousesValue(), Core.synChart.getAirHousesValue(), Core.synChart.getWaterHousesValue() },
                     new int[] {manipulateColor(AW.ELEMENT.Fire.getElementColor(),0.65f),
                                manipulateColor(AW.ELEMENT.Earth.getElementColor(),0.65f),
                                manipulateColor(AW.ELEMENT.Air.getElementColor(),0.65f),
                                manipulateColor(AW.ELEMENT.Water.getElementColor(),0.65f)}, height-border, lines * legendRange, paint, canvas);
        }
        else
        {
            drawBars(new float[]{Core.baseChart.getFireHousesValue(), Core.baseChart.getEarthHousesValue(), Core.baseChart.getAirHousesValue(), Core.baseChart.getWaterHousesValue()},
                     new int [] {AW.ELEMENT.Fire.getElementColor(), AW.ELEMENT.Earth.getElementColor(), AW.ELEMENT.Air.getElementColor(), AW.ELEMENT.Water.getElementColor()},  height-border, lines * legendRange, paint, canvas);
        }

        return bitmap;
    }

    /**
     * Needs at least one argument, because values[0] on an empty varargs array throws
     * ArrayIndexOutOfBoundsException; a NaN after the first element is skipped, since the >
     * comparison is false for it.
     */
    protected float getMax(float ... values)
    {
        float max = values[0];

        for (int i = 1; i < values.length; i++)
        {
            if (values[i] > max)
            {
                max = values [i];
            }
        }
        return max;
    }

    /**
     * Draws totalLines + 1 lines, including the zero line, moving up by lineRange from startAt,
     * and labels them 0, legendRange, 2 * legendRange and so on.
     */
    protected void drawLines(int totalLines, int lineRange, int startAt, Paint p, Canvas canvas)
    {
        float tempValue = 0f;
        p.setTextSize(textSize);

        for(int i = 0; i <= totalLines; i++)
        {
            p.setStyle(Paint.Style.FILL);
            // The label sits at the left border, with its baseline shifted down by a third of the
            // text size so the digits line up roughly with the line's height; the int cast drops
            // any fraction.
            canvas.drawText(String.format("%d", (int)tempValue), border, startAt + (textSize / 3), p);
            p.setStyle(Paint.Style.STROKE);
            // Lines start at twice the border, which leaves the strip between border and 2 *
            // border for the labels.
            canvas.drawLine(border * 2, startAt, width - border, startAt, p);
            // Because lineRange is an integer, the top line can fall short of the top margin: 280
            // / 3 = 93 puts the lines at 290, 197, 104 and 11.
            startAt -= lineRange;
            tempValue += legendRange;
        }
    }

    protected void drawBars(float[] barLength, int[] barColors, int yPositionAxis, float maxLength, Paint paint, Canvas bmpCanvas)
    {
        // The inner width is split into length + 1 equal slots and bar i is centered at posX * (i
        // + 1); with width 400, border 20 and three bars, posX = 360 / 4 + 20 = 110, giving
        // centers 110, 220 and 330.
        posX = ((width - 2 * border) / (barLength.length+1)) + border;
        // The bars end one pixel above the zero gridline at height - border / 2.
        posY = height - (border / 2) - 1;
        // Pixels per data unit; the int axis divided by the float maxLength is a float division.
        baseHeightOfBarElement = yPositionAxis / maxLength;
        paint.setStyle(Paint.Style.FILL);

        for(int i = 0; i < barLength.length; i++)
        {
            // With axis 280 and scale 5.6, a value of 42 gives 42 * 5.6 - 10 = 225.2, so the bar
            // top is 280 - 225.2 = 54.8; a value of 50 ends at 10, the top gridline.
            tempHeight = (barLength[i] * baseHeightOfBarElement) - (border / 2);
            tempWidth = posX * (i+1);
            paint.setColor(barColors[i]);
            // Each bar is barWidth wide and centered on its slot position.
            bmpCanvas.drawRect(tempWidth - barWidth / 2 , yPositionAxis-tempHeight, tempWidth + barWidth / 2, posY, paint);
        }
    }

    /**
     * Bar positions come from q1BarLength.length only, and q2 values and colors are read with the
     * same index, so the second pair of arrays must be at least as long as the first.
     */
    protected void drawBars(float[] q1BarLength, int[] q1BarColor, float[] q2BarLength, int[] q2BarColor, int yPositionAxis, float maxLength, Paint paint, Canvas bmpCanvas)
    {
        posX = ((width - 2 * border) / (q1BarLength.length+1)) + border;
        posY = height - (border / 2) - 1;
        baseHeightOfBarElement = yPositionAxis / maxLength;
        paint.setStyle(Paint.Style.FILL);

        for(int i = 0; i < q1BarLength.length; i++)
        {
            //Height of the left (base chart) bar
            tempHeight = (q1BarLength[i] * baseHeightOfBarElement) - (border / 2);
            //Horizontal center of the bar pair
            tempWidth = posX * (i+1);
            paint.setColor(q1BarColor[i]);
            // The base bar fills the left half of the barWidth slot, up to 2 pixels short of the
            // center.
            bmpCanvas.drawRect(tempWidth - barWidth / 2 , yPositionAxis-tempHeight, tempWidth - 2, posY, paint);

            //Height of the right (synastry chart) bar
            tempHeight = (q2BarLength[i] * baseHeightOfBarElement) - (border / 2);
            paint.setColor(q2BarColor[i]);
            // The synastry bar fills the right half from 2 pixels past the center, so the pair
            // keeps a 4-pixel gap and together spans one barWidth.
            bmpCanvas.drawRect(tempWidth + 2, yPositionAxis-tempHeight, tempWidth + barWidth / 2 , posY, paint);
        }
    }

    protected float getLegendRange(float highestVal)
    {
        // Below 35 each gridline step is 5, from 35 to under 65 it is 10, and from 65 up it is 20.
        // For example, a maximum of 42 gives a step of 10 and ceil(4.2) = 5 lines, topped by a 50
        // label.
        if(highestVal >= 35 && highestVal < 65)
        {
            return 10f;
        }
        else if(highestVal >= 65)
        {
            return 20f;
        }
        else
        {
            return 5f;
        }
    }
}
