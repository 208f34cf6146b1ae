package de.belbenex.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Base for the chart drawings. It holds the colors, font sizes, the image size and center, and
 * geometry helpers shared by the concrete drawings.
 */
public class RadixDrawing {

    protected Context context = null;
    protected boolean print = false;

    protected int imgSize = 0;
    protected int graphicOptions = 0;
    protected int center = 0;
    protected int colorLines;
    protected int[] planetColors = null;
    protected int[] aspectColors = null;
    protected int[] signColors = null;

    protected int paintBackground = 0;
    protected int LINES = 0;
    protected int BACK_DEGREES = 0;
    protected int BACK_SIGNS = 0;
    protected int BACKGROUND = 0;
    protected int GA_GREEN = Color.rgb(0,128,21);

    /**
     * Scale for the font size of the aspect signs
     */
    protected float multiplicator;

    /**
     * Divisor for the font size of the applying/separating signs
     */
    protected float dividor;

    protected int fontSizeAspectSign;
    protected int fontSizeApplSepa;
    protected int fontSizePlanetSign;

    protected Bitmap bitmap = null;
    protected AW.SIGNS sign = null;
    protected ArrayList<Planet> signs = null;
    protected Charts chart = null;
    protected Charts synChart = null;
    protected Charts baseChart = null;

    protected double temp1 = 0.0;
    protected double temp2 = 0.0;
    protected double temp3 = 0.0;
    protected double temp4 = 0.0;
    float[] point;
    float[] p1;
    float[] p2;
    protected String tempStr = "";

    protected ArrayList<float[]> points = null;
    protected ArrayList<float[]> axes = null;
    
    protected double offset = 0;

    protected final static int DEGREE_TO_NEXT_LAYER = 6;

    /**
     *
     * @param context
     *          - the context
     * @param imgSize
     *          - the size of bitmap/canvas to use
     * @param paintBackground
     *          - the background to use
     */
    public RadixDrawing(Context context, int imgSize, int paintBackground) {
        this.context = context;
        this.imgSize = imgSize;
        // Half the image size, truncated. For example, an image size of 801 gives a center of 400.
        center = (int)((double)imgSize / 2.0);
        this.paintBackground = paintBackground;
        graphicOptions = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.KEYS.GraphicOptions.getKey(), (int) Constants.KEYS.GraphicOptions.getDefaultValue());

        setColors();
    }

    protected void setColors() {
        // For print from the blue theme, the white color set and theme are loaded only long enough
        // to copy their colors. Then the blue theme and set are restored. If they were not
        // restored, the rest of the app would keep the white colors.
        if (print && Core.APP_THEME == R.style.Theme_Aw_blue) {
            AW.setColors(context, "colors_aw_white.astroworx");
            setAllColors();
            context.setTheme(R.style.Theme_Aw_white);
            TypedArray ta = context.getResources().obtainTypedArray(R.array.colors);
            int[] colors = new int[ta.length()];
            int cl = colors.length;
            for (int et = 0; et < cl; et++) {
                // Entries that point to a theme attribute must be resolved against the current
                // (white) theme. Plain color entries are read directly, and 0 is used when a value
                // is missing.
                if (ta.peekValue(et).type == TypedValue.TYPE_ATTRIBUTE) {
                    TypedValue tv = new TypedValue();
                    context.getTheme().resolveAttribute(ta.peekValue(et).data, tv, true);
                    colors[et] = tv.data;
                } else {
                    colors[et] = ta.getColor(et, 0);
                }
            }
            ta.recycle();
            // This relies on positions 10 to 13 of the colors array holding lines, degree
            // background, sign background and background.
            LINES = colors[10];
            BACK_DEGREES = colors[11];
            BACK_SIGNS = colors[12];
            BACKGROUND = colors[13];
            context.setTheme(R.style.Theme_Aw_blue);
            AW.setColors(context, "colors_aw_blue.astroworx");
        } else {
            // read all colors of the current color set
            setAllColors();
        }
    }

    protected void setColorsAndFontSizes(int size) {
        // For a size of 40, the default version gives a planet font of 32, an aspect font of 26
        // and an applying/separating font of 10. The GALIASTRO version gives 28, 24 and 10.
        multiplicator = Constants.VERSION == Constants.TYPE.GALIASTRO ? 0.6f : 0.65f;
        dividor = Constants.VERSION == Constants.TYPE.GALIASTRO ? 2.2f : 2.5f;
        colorLines = Constants.VERSION == Constants.TYPE.GALIASTRO ? Color.BLACK : LINES;

        fontSizePlanetSign = (int) (size * (Constants.VERSION == Constants.TYPE.GALIASTRO ? 0.7f : 0.8f));

        fontSizeAspectSign = (int) (size * multiplicator);
        fontSizeApplSepa = (int) (fontSizeAspectSign / dividor);
    }

    /**
     * Each array is indexed by id, so ids must be unique and lie in 0 to count-1.
     */
    private void setAllColors() {
        planetColors = new int[AW.PLANETS.values().length];
        for (AW.PLANETS p : AW.PLANETS.values()) {
            planetColors[p.getPlanetId()] = p.getPlanetColor();
        }
        aspectColors = new int[AW.ASPECTS.values().length];
        for (AW.ASPECTS a : AW.ASPECTS.values()) {
            aspectColors[a.getAspectId()] = a.getAspectColor();
        }
        signColors = new int[AW.SIGNS.values().length];
        for (AW.SIGNS s : AW.SIGNS.values()) {
            signColors[s.getSignId()] = s.getSignColor();
        }
        LINES = Core.LINES;
        BACK_DEGREES = Core.BACK_DEGREES;
        BACK_SIGNS = Core.BACK_SIGNS;
        BACKGROUND = Core.BACKGROUND;
    }
    
    /**
     * Returns the calculated x, y point
     * in relation to the given circle
     *
     * @param centerX - the x coordinate of the circle
     * @param centerY - the y coordinate of the circle
     * @param radius - the radius of the circle
     * @param angle - the degree on the circle
     * @return - float[0] = x and float[1] = y
     */
    protected float[] getPoint(int centerX, int centerY, double radius, double angle){
        float[] point = new float[2];
        // The angle is negated because screen y grows downward, so positive angles turn
        // counterclockwise on screen. For center (100,100), radius 50 and angle 90, the result is
        // (100,50), directly above the center.
        angle = -angle;
        point[0] = (float) (centerX + radius * Math.cos(Math.toRadians(angle)));
        point[1] = (float) (centerY + radius * Math.sin(Math.toRadians(angle)));
        return point;
    }

    /**
     * Calculates the coordinates of the midpoint between two points
     *
     * @param a
     *          - first point
     * @param b
     *          - second point
     * @return
     *          - point between the two points
     */
    protected float[] getMidpoint(float[] a, float[] b) {
        float[] midpoint = new float[2];
        midpoint[0] = (a[0] + b[0]) / 2;
        midpoint[1] = (a[1] + b[1]) / 2;
        
        return midpoint;
    }

    /**
     *
     * @param bitmap
     *          - the drawn bitmap
     * @param filename
     *          - the name of the file
     */
    protected void toJPEGFile(Bitmap bitmap, String filename){
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            // The bitmap is written as PNG despite the method name, so the quality of 100 has no
            // effect. The file goes to app-private storage, and errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Determines the degree with which the chart is shifted to the left
     *
     * @param chart - a chart, for which the offset is to be calculated
     */
    protected double getOffset(Charts chart) {
        // Only the first matching option in this order is used. The AC options rotate by the
        // ascendant, so an ASC of 100 gives -80, or -65 with the 15 degree shift. The result is
        // not normalized and can be negative.
        double offset;
        if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAC.getId())) != 0) {
            offset = chart.getASC() - 180;
            // An unknown birth time makes the ascendant unusable, so the default of 180 is used,
            // the same as Aries.
            if (chart.getChartData().isBirthTimeUnknown()) {
                return 180;
            }
        } else if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAC15.getId())) != 0) {
            offset = 15 + (chart.getASC() - 180);
            if (chart.getChartData().isBirthTimeUnknown()) {
                return 180;
            }
        } else if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAries.getId())) != 0) {
            offset = 180;
        } else if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAries15.getId())) != 0) {
            offset = 195;
        } else if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointLibra.getId())) != 0) {
            offset = 0;
        } else if ((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointLibra15.getId())) != 0) {
            offset = 15;
        } else {
            offset = 180;
        }

        return offset;
    }


    /**
     * Returns the canvas as it is; RadixSingle and RadixDouble draw their chart here.
     */
    public Canvas draw(Canvas canvas) {
        return canvas;
    }

    public void setPrint(boolean print) {
        this.print = print;
        // Colors are reread because they depend on the print flag.
        setColors();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     *
     * @return true if the house should be shown or false if not
     */
    protected boolean showHouse(double currentHouse, double nextHouse, int mask, int index) {
        // A house is hidden only when its cusp equals the next one and its bit is set in the mask.
        // Shift binds tighter than &, so this tests (1 << index) & mask.
        return currentHouse != nextHouse || (1 << index & mask) == 0;
    }
}
