/*
 * A RecyclerView adapter that lists house cusps, one per degree value. For each row, bindValues
 * maps the degree to a zodiac sign. The sign's glyph, coloured, goes into the char view, the sign
 * name into the name view, and a numbered house label into the secondary text. The layout's own
 * sign-glyph and house views stay hidden.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;

public class AdapterHousesSingle extends RecyclerView.Adapter {

    private Context context;
    /**
     * One degree value per house; the row position plus one is the house number.
     */
    private double[] objects;

    public AdapterHousesSingle(Context context, double[] objects) {
        this.context = context;
        this.objects = objects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new HolderHouseSingle(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_position_single, parent, false)); }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((HolderHouseSingle) holder).bindValues(objects[position], position);
    }

    @Override
    public int getItemCount() {
        return this.objects.length;
    }

    /**
     * The ViewHolder
     */
    public class HolderHouseSingle extends RecyclerView.ViewHolder {

        private TextView planetName;
        private TextView planetChar;
        private TextView degree;
        private TextView signName;

        public HolderHouseSingle(View v) {
            super(v);

            planetName = (TextView) itemView.findViewById(R.id.planetName);
            planetChar = (TextView) itemView.findViewById(R.id.itemChar);
            degree = (TextView) itemView.findViewById(R.id.degree);
            signName = (TextView) itemView.findViewById(R.id.signName);

            // Both text views get the SUBLINE colour once per holder, because binding only changes
            // their text.
            planetName.setTextColor(Core.SUBLINE);
            signName.setTextColor(Core.SUBLINE);

            planetChar.setTypeface(Core.ASTRO_FONT);

            // The glyph is shown in planetChar, so the layout's separate sign-char view and its
            // house view are hidden.
            itemView.findViewById(R.id.signChar).setVisibility(View.GONE);
            itemView.findViewById(R.id.house).setVisibility(View.GONE);
        }

        public void bindValues(double degreeValue, int position) {

            AW.SIGNS sign = CalcHelper.getSign(degreeValue);

            // The layout's fields are reused: planetName holds the sign name, and signName holds
            // the house label.
            this.planetName.setText(sign.getSignName());
            // The house string resource is formatted with the 1-based number as a string; position
            // 0 passes "1".
            this.signName.setText(AdapterHousesSingle.this.context.getString(R.string.house, ("" + (position + 1))));
            this.degree.setText(CalcHelper.getArcDegree(degreeValue));
            // The sign code is formatted as a char and drawn in ASTRO_FONT, set in the
            // constructor, using the sign's colour.
            this.planetChar.setText(String.format("%c", (char) sign.getSignChar()));
            this.planetChar.setTextColor(sign.getSignColor());
        }
    }
}
