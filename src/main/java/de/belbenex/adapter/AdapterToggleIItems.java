/*
 * Shows headline rows and on/off rows for planets, aspects or other entries, and reports each
 * toggle to a Callback with the row's adapter position. The row state is mirrored into the
 * AWListItem's isChecked so that a rebind shows what the user chose. Planet rows get one extra
 * check. While the current Core chart is in one of six chart modes and its data says the birth
 * time is unknown, the points AC, GP, MC, DC, Vertex and IC are forced off with a notice instead
 * of being stored and reported.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

public class AdapterToggleIItems extends RecyclerView.Adapter
{
    private ArrayList<AWListItem> objects;
    private Callback callback;
    private Context context;

    /**
     * Receives the adapter position of the toggled row and its new state; it is called only after
     * the item's isChecked has been updated.
     */
    public interface Callback
    {
        void onItemClick(int pos, boolean isChecked);
    }

    public AdapterToggleIItems(Context context, ArrayList<AWListItem> objects, Callback callback)
    {
        this.context = context;
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) 
    {
        View view;
        // Only type 0 (headline) and type 3 (toggle row) get a holder; other item types yield
        // null.
        switch (viewType)
        {
            default:
                return null;
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false);
                return new HolderHeadline(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_toggle, parent, false);
                return new HolderItemToggle(view);                
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) 
    {
        int itemType = objects.get(position).getItemType();
        switch (itemType)
        {
            case 0:
                AWListItem wd = objects.get(position);
                ((HolderHeadline) viewHolder).bindValues(wd.itemName);
                break;
            case 3:
                HolderItemToggle itemViewHolder = ((HolderItemToggle) viewHolder);
                // Clearing the listener first stops the setChecked call in bindValues from firing
                // the callback with the restored state.
                itemViewHolder.switchButton.setOnCheckedChangeListener(null);

                // hide the divider when the next item is a headline
                int divDisp = View.VISIBLE;
                // The size check keeps the divider on the last row visible, because no row follows
                // it.
                if (objects.size() > position + 1 && objects.get(position+1).getItemType() == 0)
                    divDisp = View.GONE;

                itemViewHolder.bindValues(objects.get(position), divDisp);
                // The adapter's callback is handed to each bound holder; without it,
                // onCheckedChanged does nothing.
                itemViewHolder.callback = callback;
                break;
        }
    }

    @Override
    public int getItemViewType(int position) 
    {
        return objects.get(position).getItemType();
    }

    @Override
    public int getItemCount() 
    {
        return objects.size();
    }

    /**
     * Swaps the list reference that the adapter reads for counts, types and binding.
     */
    public void setObjects(ArrayList<AWListItem> objects) 
    {
        this.objects = objects;
    }

    public class HolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener
    {
        public Switch switchButton;
        public TextView headline, itemChar;
        private View divider;
        protected Callback callback;

        public HolderItemToggle(View view)
        {
            super(view);
            headline = view.findViewById(R.id.headline);
            divider = view.findViewById(R.id.divider);
            switchButton = view.findViewById(R.id.switch_button);
            itemChar = view.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);
            // The holder is kept out of the recycle pool, so the GONE glyph set for rows without a
            // glyph is not carried into another row; bindValues never makes the glyph visible
            // again.
            setIsRecyclable(false);
        }

        public void bindValues(AWListItem object, int divDisp)
        {
            headline.setText(object.itemName);
            // Planet and aspect rows carry their enum in object. The enum supplies the glyph code,
            // drawn as one char in the astro font set in the constructor, and its colour.
            if (object.key == Constants.KEYS.Planets)
            {
                AW.PLANETS planets = (AW.PLANETS) object.object;
                itemChar.setText( String.format("%c", (char)planets.getPlanetChar()) );
                itemChar.setTextColor(planets.getPlanetColor());
            }
            else if (object.key == Constants.KEYS.Aspects)
            {
                AW.ASPECTS aspects = (AW.ASPECTS) object.object;
                itemChar.setText( String.format("%c", (char)aspects.getAspectChar()) );
                itemChar.setTextColor(aspects.getAspectColor());
            }
            else
                itemChar.setVisibility(View.GONE);

            switchButton.setTag(object);
            switchButton.setChecked(object.isChecked);
            switchButton.setOnCheckedChangeListener(this);
            divider.setVisibility(divDisp);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            // NO_POSITION means the holder no longer maps to a row, so such toggles are dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && callback != null)
            {
                if (objects.get(pos).key == Constants.KEYS.Planets)
                {
                    // Only these six modes apply the birth-time check; in every other mode the
                    // default branch stores each planet toggle.
                    switch (Core.CHART)
                    {
                        case Natal:
                        case DegreeDirection:
                        case PlanetArcDirection:
                        case Progression:
                        case Transit:
                        case Solar:
                            // house-dependent points need a known birth time
                            if (Core.chart != null && Core.chart.getChartData().isBirthTimeUnknown())
                            {
                                AW.PLANETS planets = (AW.PLANETS) objects.get(pos).object;
                                if (planets == AW.PLANETS.AC
                                    || planets == AW.PLANETS.GP
                                    || planets == AW.PLANETS.MC
                                    || planets == AW.PLANETS.DC
                                    || planets == AW.PLANETS.Vertex
                                    || planets == AW.PLANETS.IC)
                                {
                                    // Turning the switch back off calls this method again with
                                    // isChecked false. Neither pass stores the state or calls the
                                    // callback, so the item keeps its earlier isChecked.
                                    compoundButton.setChecked(false);
                                    Toast.makeText(context, R.string.cant_check_if_birthtime_unknown, Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    objects.get(pos).isChecked = isChecked;
                                    callback.onItemClick(pos, isChecked);
                                }
                            }
                            else
                            {
                                // This branch is reached when the chart has a known birth time and
                                // also when Core.chart is null.
                                objects.get(pos).isChecked = isChecked;
                                callback.onItemClick(pos, isChecked);
                            }
                            break;
                        default:
                            objects.get(pos).isChecked = isChecked;
                            callback.onItemClick(pos, isChecked);
                            break;
                    }
                }
                else
                {
                    // Aspect rows and other non-planet rows are stored and reported without any
                    // check.
                    objects.get(pos).isChecked = isChecked;
                    callback.onItemClick(pos, isChecked);
                }
            }
        }
    }
}
