/*
 * Header cell of an aspect grid: a planet glyph in the astro font, centred in a square of gridSize
 * pixels at a fixed pixel text size. One bindValues overload colours the glyph with the planet's
 * own colour, and the other uses a colour given by the caller. The holder is excluded from reuse,
 * so its sizing is set once in the constructor.
 */
package de.belbenex.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

class HolderPlanet extends RecyclerView.ViewHolder {

    protected TextView planetChar;

    public HolderPlanet(View convertView, int gridSize, int charSize) {
        super(convertView);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridSize, gridSize);

        RelativeLayout gridBG = convertView.findViewById(R.id.aspect_grid_bg);
        planetChar = convertView.findViewById(R.id.aspect_grid);

        // charSize is taken as raw pixels, not scaled units.
        planetChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, charSize);
        planetChar.setTypeface(Core.ASTRO_FONT);
        gridBG.setLayoutParams(params);

        setIsRecyclable(false);
    }

    public void bindValues(AW.PLANETS planet) {
        planetChar.setText(String.format("%c", (char) planet.getPlanetChar()));
        planetChar.setTextColor(planet.getPlanetColor());
    }

    /**
     * color is a packed ARGB int; it replaces the planet's own colour for this cell only.
     */
    public void bindValues(AW.PLANETS planet, int color) {
        planetChar.setText(String.format("%c", (char) planet.getPlanetChar()));
        planetChar.setTextColor(color);
    }
}
