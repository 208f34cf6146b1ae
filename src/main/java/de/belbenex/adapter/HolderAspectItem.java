/*
 * Shows one row of an aspect list: both planet glyphs, the aspect glyph and name, and the orb
 * followed by " a" or " s". The holder is its own click target, and Core.CHART decides which
 * handler it gets. A text icon is shown only in Transit or Solar mode, with German as the
 * language, with a base chart whose type ordinal is below 2, and with an aspect that carries a
 * non-empty selector.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.utils.Enums;

class HolderAspectItem extends RecyclerView.ViewHolder {

    private TextView planet1Char;
    private TextView planet2Char;
    private TextView aspectChar;
    private TextView aspectName;
    private TextView aspectOrbit;
    private ImageView textIcon;
    private Context context;
    private View itemView;

    public HolderAspectItem(Context context, final View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;

        this.planet1Char = this.itemView.findViewById(R.id.itemChar);
        this.planet2Char = this.itemView.findViewById(R.id.planet2Char);
        this.aspectChar = this.itemView.findViewById(R.id.aspectChar);
        this.aspectName = this.itemView.findViewById(R.id.aspectName);
        this.aspectOrbit = this.itemView.findViewById(R.id.aspectOrbit);
        this.textIcon = this.itemView.findViewById(R.id.aspectTextIcon);
        // Starts hidden; bindValues changes it only under the transit/German conditions, so in
        // every other case it stays hidden.
        this.textIcon.setVisibility(View.INVISIBLE);

        this.planet1Char.setTypeface(Core.ASTRO_FONT);
        this.planet2Char.setTypeface(Core.ASTRO_FONT);
        this.aspectChar.setTypeface(Core.ASTRO_FONT);

        // Kept out of recycling, so the icon state and listener set for one row are never shown at
        // another position.
        setIsRecyclable(false);
    }

    public void bindValues(Aspect asp) {
        AW.ASPECTS aspectEnum = asp.getAspectEnum();
        AW.PLANETS planet1 = asp.getPlanet1();
        AW.PLANETS planet2 = asp.getPlanet2();
        // The leading space separates the mark from the orb text, giving e.g. orb followed by "
        // a".
        String applStr = asp.isAppl() ? " a" : " s";

        this.planet1Char.setText(String.format("%c", (char) planet1.getPlanetChar()));
        this.planet1Char.setTextColor(planet1.getPlanetColor());
        this.planet2Char.setText(String.format("%c", (char) planet2.getPlanetChar()));
        this.planet2Char.setTextColor(planet2.getPlanetColor());
        this.aspectChar.setText(String.format("%c", (char) aspectEnum.getAspectChar()));
        this.aspectChar.setTextColor(aspectEnum.getAspectColor());
        this.aspectName.setText(aspectEnum.getAspectName());
        String orbit = CalcHelper.getArcDegree(asp.getAspectOrbDec());
        this.aspectOrbit.setText(orbit + applStr);

        if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) {
            // Only the first two constants of the base chart's type enum qualify.
            if (Core.LANG == Enums.Language.DE && Core.baseChart.getChartData().getCharttype().ordinal() < 2) {
                // A null or empty selector hides the icon.
                if (asp.getSelector() != null && !asp.getSelector().equalsIgnoreCase("")) {
                    this.textIcon.setVisibility(View.VISIBLE);
                } else {
                    this.textIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        //Listener: OnClick
        setOnClickListener(this.itemView, asp);
    }

    //Listenerfunktion
    private void setOnClickListener(View view, Aspect asp) {
        // Uses the same mode-to-handler choice as HolderAspect.
        if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar)
            view.setOnClickListener(new OnClickAspectTransit(asp, this.context));
        else if (Core.CHART == Core.RADIX.Synastry)
            view.setOnClickListener(new OnClickAspectSynastry(asp, this.context));
        else
            view.setOnClickListener(new OnClickAspect(asp, this.context));
    }
}
