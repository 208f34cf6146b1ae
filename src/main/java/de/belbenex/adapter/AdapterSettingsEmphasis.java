/*
 * Lists headlines and one slider per planet, each slider editing either the planet's value or its
 * house value. A mode flag chooses which of the two is shown and written, and setDefaultValues
 * flips it and rebinds every row. Moving a slider writes the new number straight into the
 * AW.PLANETS constants and updates the row's number text.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import java.util.ArrayList;

public class AdapterSettingsEmphasis extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<AWListItem> objects;
    /**
     * true selects getPlanetValue/setPlanetValue and false the house value pair; it is read at
     * bind time and at every slider move.
     */
    private boolean defaultValues = true;

    public AdapterSettingsEmphasis(Context context, ArrayList<AWListItem> objects){
        this.context= context;
        this.objects = objects;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a headline; every other type gets a slider row.
        if(viewType == 0)
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        else
            return new HolderItemSeekbar(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_seekbar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0){
            AWListItem header= objects.get(position);
            HolderHeadline headlineField = (HolderHeadline) holder;
            headlineField.bindValues(header.itemName);
        }
        else
        {
            HolderItemSeekbar planetsValues = (HolderItemSeekbar) holder;
            // The listener is detached before setProgress runs in bindValues; programmatic changes
            // also arrive with fromUser false, which onProgressChanged ignores.
            planetsValues.seekValue.setOnSeekBarChangeListener(null);
            planetsValues.bindValues(objects.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setDefaultValues(boolean enable){
        defaultValues = enable;
        notifyDataSetChanged();
    }

    private class HolderItemSeekbar extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener{
        private TextView itemName;
        private TextView itemChar;
        private TextView txtValue;
        private SeekBar seekValue;

        public HolderItemSeekbar(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            txtValue = itemView.findViewById(R.id.txtValue);
            itemChar = itemView.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);
            seekValue = itemView.findViewById(R.id.seekValue);
            // Sliders run from 0 to 20; SeekBar clamps larger values, so a stored 25 would show as
            // text 25 with the thumb at 20.
            seekValue.setMax(20);
        }

        public void bindValues(AWListItem object, int position) {
            // Non-headline rows must carry an AW.PLANETS object.
            AW.PLANETS planets = (AW.PLANETS) object.object;
            itemName.setText(planets.getPlanetName());

            txtValue.setText(AdapterSettingsEmphasis.this.defaultValues ? String.valueOf(planets.getPlanetValue()) : String.valueOf(planets.getPlanetHouseValue()));

            itemChar.setText(String.format("%c", (char) planets.getPlanetChar()));
            itemChar.setTextColor(planets.getPlanetColor());

            seekValue.setProgress(AdapterSettingsEmphasis.this.defaultValues ? planets.getPlanetValue() : planets.getPlanetHouseValue());
            seekValue.setOnSeekBarChangeListener(this);
            // The item rides on the SeekBar tag so the listener finds its planet without a
            // position.
            seekValue.setTag(object);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                AWListItem object = (AWListItem) seekBar.getTag();
                AW.PLANETS planets = (AW.PLANETS) object.object;
                if(AdapterSettingsEmphasis.this.defaultValues)
                {
                    planets.setPlanetValue(progress);
                    // This also writes to the constant at index getPlanetId in values(), which is
                    // the same constant as planets only when that id equals its ordinal.
                    AW.PLANETS.values()[planets.getPlanetId()].setPlanetValue(progress);
                }
                else
                {
                    planets.setPlanetHouseValue(progress);
                    AW.PLANETS.values()[planets.getPlanetId()].setPlanetHouseValue(progress);
                }

                // Only user moves update the text; programmatic progress changes keep the text set
                // at bind time.
                txtValue.setText(String.valueOf(progress));
            }
        }

        /**
         * Both tracking callbacks are required by the interface and do nothing.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
