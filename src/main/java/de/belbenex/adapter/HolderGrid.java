/*
 * One square cell of an aspect grid, with a large glyph and a small text line, which shows either
 * a planet-pair distance or a midpoint. For GRID_TYPE_DISTANCE only the small text is set, to a
 * short form of the distance. For GRID_TYPE_MIDSUMS the glyph shows the sign that contains the
 * midpoint and the small text shows a short degree string. Tapping the cell shows a toast with the
 * two planet names and the full degree string for that value.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;

class HolderGrid extends RecyclerView.ViewHolder {

    protected Context context;
    protected RelativeLayout gridBG;
    protected TextView aspectChar;
    protected TextView aspectAppl;

    public HolderGrid(Context context, View convertView, int size, int planetSize, int applyingSize) {
        super(convertView);
        this.context = context;

        // Both sides are size pixels, so every cell is square.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);

        gridBG = convertView.findViewById(R.id.aspect_grid_bg);
        aspectChar = itemView.findViewById(R.id.aspect_grid);
        aspectAppl = itemView.findViewById(R.id.aspect_grid_appl);

        // The glyph uses 70% of planetSize in pixels, truncated: 45 gives 31.5, which becomes 31.
        aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (planetSize * 0.7));
        aspectAppl.setTextSize(TypedValue.COMPLEX_UNIT_PX, applyingSize);

        aspectChar.setTypeface(Core.ASTRO_FONT);
        gridBG.setLayoutParams(params);

        // Excluded from reuse, so each holder keeps the sizes set here for the single cell it is
        // created for.
        setIsRecyclable(false);
    }

    /**
     * For any other gridType, only the border and the click listener are applied and both texts
     * keep their layout defaults.
     */
    public void bindValues(final Aspect current, final int gridType) {
        gridBG.setBackgroundResource(R.drawable.border);

        if (gridType == AdapterAspectsGrid.GRID_TYPE_DISTANCE) {
            aspectAppl.setGravity(Gravity.CENTER_HORIZONTAL);
            aspectAppl.setText(CalcHelper.getFullDegreeShortStrNoLeadingZero(current.getDistance()));
        } else if (gridType == AdapterAspectsGrid.GRID_TYPE_MIDSUMS) {
            AW.SIGNS s = CalcHelper.getSign(current.getMidsum());

            aspectChar.setText(String.format("%c", (char) s.getSignChar()));
            aspectChar.setTextColor(s.getSignColor());
            aspectAppl.setGravity(Gravity.CENTER_HORIZONTAL);
            aspectAppl.setText(CalcHelper.getDegreeShortStrNoLeadingZero(current.getMidsum()));
        }

        // The listener captures this bind's aspect and grid type. For other grid types the toast
        // text stays empty.
        gridBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "";
                if (gridType == AdapterAspectsGrid.GRID_TYPE_DISTANCE) {
                    text = String.format("%s %s - %s: %s", context.getString(R.string.distance), current.getPlanet1().getPlanetName(), current.getPlanet2().getPlanetName(), CalcHelper.getDegreeStr(current.getDistance()));
                } else if (gridType == AdapterAspectsGrid.GRID_TYPE_MIDSUMS) {
                    text = String.format("%s %s - %s: %s", context.getString(R.string.midpoint), current.getPlanet1().getPlanetName(), current.getPlanet2().getPlanetName(), CalcHelper.getDegreeStr(current.getMidsum()));
                }

                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
