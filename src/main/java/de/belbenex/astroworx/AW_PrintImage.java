/*
 * Gives subclasses color tables, JPEG output to app-private storage and a helper that turns an
 * angle and distance into a screen point. setColors fills planet, aspect and sign color arrays
 * indexed by each enum's ID, plus fixed line and background colors. It must run before any of
 * these fields are read.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Planet;

import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AW_PrintImage {
    protected Context context;
    protected int BACKGROUND;
    protected int BACK_SIGNS;
    protected int LINES;
    protected int BACK_DEGREES;
    protected int[] planetColors;
    protected int[] aspectColors;
    protected int[] signColors;
    protected ArrayList<Planet> signs;
    protected AW.SIGNS sign;
    protected ArrayList<float[]> axes;
    protected ArrayList<float[]> points;


    protected void setColors()
    {
        // Under the blue theme, the arrays are filled between a call to Core.setColors with the
        // white color file and a second call that loads the blue one again.
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("theme_list", "white").equalsIgnoreCase("blue"))
        {
            Core.setColors("colors_aw_white.astroworx");
            setAllColors();
            Core.setColors("colors_aw_blue.astroworx");
        } else
        {
            setAllColors();
        }
    }

    /**
     * Each array is sized to its enum's count and indexed by ID, which requires the IDs to run
     * from 0 to count minus one.
     */
    private void setAllColors()
    {
        planetColors = new int[AW.PLANETS.values().length];
        for (AW.PLANETS planet : AW.PLANETS.values())
        {
            planetColors[planet.getPlanetId()] = planet.getPlanetColor();
        }
        aspectColors = new int[AW.ASPECTS.values().length];
        for (AW.ASPECTS aspects : AW.ASPECTS.values())
        {
            aspectColors[aspects.getAspectId()] = aspects.getAspectColor();
        }
        signColors = new int[AW.SIGNS.values().length];

        for (AW.SIGNS sign : AW.SIGNS.values())
        {
            signColors[sign.getSignId()] = sign.getSignColor();
        }

        LINES = Color.parseColor("#243931");
        BACK_DEGREES = Color.parseColor("#AAC8BD");
        BACK_SIGNS = Color.parseColor("#33AAC8BD");
        BACKGROUND = Color.parseColor("#FFFFFF");

    }


    protected void toJPEGFile(Bitmap bitmap, String filename)
    {
        // MODE_PRIVATE replaces any existing file of that name. A failure is printed and not
        // rethrown, so callers get no signal.
        try (FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Negating alpha turns angles counterclockwise on screen, where y grows downward. For example,
     * x=100, y=100, size=50, alpha=90 gives (100, 50), straight above the center.
     */
    protected float[] getPoint(int x, int y, double size, double alpha)
    {
        float xpoint = (float) (x + (Math.cos(Math.toRadians(-alpha)) * size));
        float ypoint = (float) (y + (Math.sin(Math.toRadians(-alpha)) * size));

        float[] point = {xpoint, ypoint};
        return point;
    }
}
