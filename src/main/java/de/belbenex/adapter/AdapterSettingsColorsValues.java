/*
 * Shows a fixed run of 24 color swatches taken from an int array, for picking the color of one
 * list item. Each cell fills its background with one array entry. The item's symbol appears only
 * on the swatch equal to the item's current color, so that symbol marks the selection. A tap
 * reports the tapped position to the callback and then redraws every cell, letting the marker move
 * to the new swatch.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

public class AdapterSettingsColorsValues extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Read by position in onBindViewHolder; it must hold at least 24 entries because getItemCount
     * never looks at its length.
     */
    private int[] parsedColors;
    private AWListItem object;
    private Callback callback;

    public interface Callback{
        void onItemClick(int position);
    }

    public AdapterSettingsColorsValues(Context context, AWListItem object, int[] curColorsList, Callback callback){
        this.context = context;
        this.object = object;
        this.callback = callback;
        parsedColors = curColorsList;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderColorField(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_color_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HolderColorField planetsValues = (HolderColorField) holder;
        planetsValues.bindValues(object, parsedColors[position]);
        // Set on every bind; onClick does nothing while it is null.
        planetsValues.callback = callback;
    }

    @Override
    public int getItemCount() {
        return 24;
    }

    private class HolderColorField extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout itemColor;
        private TextView itemChar;
        protected Callback callback;

        public HolderColorField(View itemView) {
            super(itemView);
            itemColor = itemView.findViewById(R.id.itemColor);
            itemChar = itemView.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);
        }

        public void bindValues(AWListItem object, int colorValue) {
            itemColor.setBackgroundColor(colorValue);
            itemChar.setText(object.itemChar);

            // Only the swatch whose value equals the item's color gets the visible symbol; all
            // others keep the space with INVISIBLE.
            if(AdapterSettingsColorsValues.this.object.itemColor==colorValue) {
                itemChar.setVisibility(View.VISIBLE);

                if(Build.VERSION.SDK_INT >= 24)
                    itemChar.setTextColor(Color.BLACK);
                else
                    itemChar.setTextColor(Color.WHITE);

                // The symbol is white on a black swatch and black on every other one.
                if(AdapterSettingsColorsValues.this.object.itemColor==Color.BLACK)
                    itemChar.setTextColor(Color.WHITE);
                else
                    itemChar.setTextColor(Color.BLACK);
            }
            else
                itemChar.setVisibility(View.INVISIBLE);

            itemColor.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && callback != null) {
                // A full refresh is needed because the swatch that carried the marker before must
                // now hide it as well.
                callback.onItemClick(position);
                //-- If changing colors don't update only the item.
                AdapterSettingsColorsValues.this.notifyDataSetChanged();
            }
        }
    }
}
