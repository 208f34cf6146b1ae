/*
 * Fills one square cell of an aspect grid in one of three ways, chosen by the grid type constant
 * from AdapterAspectsGrid: aspect glyph, distance between two points, or midsum sign. The
 * constructor fixes the cell size and font sizes. bindValues then picks the text, background and
 * tag for the cell. The global bit flags in Core.GRAPHIC_OPTIONS decide whether orb and
 * applying/separating marks appear, and the global Core.CHART mode picks the click handler.
 */
package de.belbenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;

class HolderAspect extends RecyclerView.ViewHolder {

    protected RelativeLayout gridBG;
    protected TextView aspectChar;
    protected TextView aspectAppl;
    private final int charFontSize;
    private final int signFontSize;
    private final int orbFontSize;
    protected Context context;

    public HolderAspect(View itemView, int gridSize, int fontSize, int applFontSize, int signFontSize, int orbFontSize, Context context) {
        super(itemView);
        this.context = context;
        this.charFontSize = fontSize;
        this.signFontSize = signFontSize;
        this.orbFontSize = orbFontSize;
        // Width and height are both gridSize, so every cell is a square.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridSize, gridSize);

        this.gridBG = itemView.findViewById(R.id.aspect_grid_bg);
        this.aspectChar = itemView.findViewById(R.id.aspect_grid);
        this.aspectAppl = itemView.findViewById(R.id.aspect_grid_appl);

        aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        aspectAppl.setTextSize(TypedValue.COMPLEX_UNIT_PX, applFontSize);
        aspectChar.setTypeface(Core.ASTRO_FONT);
        this.gridBG.setLayoutParams(params);
        // bindValues replaces layout params and text sizes per cell, and recycling would carry
        // those changes to another position.
        setIsRecyclable(false);
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(Aspect asp, int type) {
        AW.ASPECTS aspectEnum = asp.getAspectEnum();

        if (type == AdapterAspectsGrid.GRID_TYPE_ASPECTS) {
            this.gridBG.setBackgroundResource(R.drawable.border);
            this.aspectChar.setText(String.format("%c", (char) aspectEnum.getAspectChar()));
            this.aspectChar.setTextColor(aspectEnum.getAspectColor());

            String label = "";
            // Option id n is tested as bit 1 << n of the flags; an id of 3, for example, tests
            // mask 8.
            if (( Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0)
            {
                label += CalcHelper.getDegreeShortStrNoLeadingZero(asp.getAspectOrbDec());
                this.aspectAppl.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            if (( Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0)
                label += asp.isAppl() ? "a" : "s";

            // With neither flag set, the glyph is centred in the cell and the second line is
            // emptied.
            if (( Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) == 0 &&
                    ( Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) == 0)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                this.aspectChar.setLayoutParams(layoutParams);
                this.aspectAppl.setText("");
            }
            else
            {
                this.aspectAppl.setTextColor(aspectEnum.getAspectColor());
                this.aspectAppl.setText(label);
            }

            this.gridBG.setTag(asp);
        } else if (type == AdapterAspectsGrid.GRID_TYPE_DISTANCE) {
            this.gridBG.setBackgroundResource(R.drawable.border);
            // Cells without an aspect still show the distance, but get no glyph, tag or listener.
            if (aspectEnum != null) {
                this.aspectChar.setText(String.format("%c", (char) aspectEnum.getAspectChar()));
                this.aspectChar.setTextColor(aspectEnum.getAspectColor());
                this.gridBG.setTag(asp);
                this.gridBG.setOnClickListener(new OnClickAspect(asp, context));
            }

            this.aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, signFontSize);
            this.aspectAppl.setTextSize(TypedValue.COMPLEX_UNIT_PX, orbFontSize);
            this.aspectAppl.setGravity(Gravity.CENTER_HORIZONTAL);
            this.aspectAppl.setText(CalcHelper.getFullDegreeShortStrNoLeadingZero(asp.getDistance()));

        } else if (type == AdapterAspectsGrid.GRID_TYPE_MIDSUMS) {
            AW.SIGNS sign = null;
            if (aspectEnum != null) {
                this.gridBG.setTag(asp);
                this.gridBG.setOnClickListener(new OnClickAspect(asp, context));
            }
            // The sign comes from the midsum position whether or not there is an aspect; the
            // tinted triangle marks cells that do have one.
            sign = CalcHelper.getSign(asp.getMidsum());
            this.gridBG.setBackgroundResource(aspectEnum != null ? R.drawable.triangle_tinted: R.drawable.border );

            // The sign glyph is drawn at 70% of the sign size, for example 40 px becomes 28 px.
            this.aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(signFontSize * 0.7));
            this.aspectAppl.setTextSize(TypedValue.COMPLEX_UNIT_PX, orbFontSize);

            this.aspectChar.setText(String.format("%c", (char) sign.getSignChar()));
            this.aspectChar.setTextColor(sign.getSignColor());
            this.aspectAppl.setGravity(Gravity.CENTER_HORIZONTAL);
            this.aspectAppl.setText(CalcHelper.getDegreeShortStrNoLeadingZero(asp.getMidsum()));
        }

        //Listener: OnClick
        if (aspectEnum != null)
            setOnClickListener(this.gridBG, asp);
    }

    //Listenerfunktion
    private void setOnClickListener(View view, Aspect asp) {
        // Transit and Solar share the transit handler, Synastry has its own, and every other mode
        // uses the plain aspect handler.
        if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar)
            view.setOnClickListener(new OnClickAspectTransit(asp, context));
        else if (Core.CHART == Core.RADIX.Synastry)
            view.setOnClickListener(new OnClickAspectSynastry(asp, context));
        else
            view.setOnClickListener(new OnClickAspect(asp, context));
    }
}
