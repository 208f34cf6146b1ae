/*
 * Shows the extra points of the 7-rhythm chart in a RecyclerView. The constructor collects the age
 * point and then the rhythm points from the given chart set. Points are gathered only when
 * Core.CHART is Chart7Rhythm at construction time; otherwise the list stays empty and no rows are
 * shown. Each row shows the zodiac sign glyph of the point's position in that sign's colour, next
 * to the point's name and arc degree. The list has no setter and does not change after
 * construction.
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
import de.belbenex.astrolib.Chart7Rhythm;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.IXPoint;

import java.util.ArrayList;

public class AdapterAdditionalSingle extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<IXPoint> objects;


    public AdapterAdditionalSingle(Context context, Charts charts) {
        this.context = context;
        objects = new ArrayList<>();

        //only for chart 7rhythm
        if(Core.CHART == Core.RADIX.Chart7Rhythm) {
            Chart7Rhythm chart = (Chart7Rhythm) charts.getChart7Rhythm();
            // The age point is added first so it heads the list; the rhythm points follow in the
            // order the chart returns them.
            objects.add(chart.getAgePoint());
            objects.addAll(chart.getRhythmPoints());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cats, parent, false);
        HolderAdditionalSingle model = new HolderAdditionalSingle(v);
        return model;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IXPoint point = objects.get(position);
        ((HolderAdditionalSingle)holder).bindValues(point);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public class HolderAdditionalSingle extends RecyclerView.ViewHolder{

        private TextView itemName;
        private TextView itemChar;



        public HolderAdditionalSingle(View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.itemName);
            itemChar = itemView.findViewById(R.id.itemChar);

            itemChar.setTypeface(Core.ASTRO_FONT);

            // hide the expand arrow
            itemView.findViewById(R.id.iconArrow).setVisibility(View.GONE);
            // Marks each holder as not recyclable, so RecyclerView does not reuse it for another
            // position.
            setIsRecyclable(false);


        }

        public void bindValues(IXPoint point) {
            // The sign is derived from the point's position. Its colour and glyph code drive the
            // char view, which uses the astro font set in the constructor.
            AW.SIGNS sign = CalcHelper.getSign(point.getPosition());
            itemChar.setTextColor(sign.getSignColor());
            char c = (char) sign.getSignChar();
            itemChar.setText(String.format("%c", c));

            // The row label reads "name: degree", with the degree text taken from
            // CalcHelper.getArcDegree.
            String value = String.format("%s: %s", point.getName(),  CalcHelper.getArcDegree(point.getPosition()));
            itemName.setText(value);
        }
    }
}
