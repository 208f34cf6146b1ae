/*
 * Lists the orb settings for one planet as a RecyclerView of headline rows and slider rows. Each
 * slider holds a value from 0.0 to 10.0 in steps of 0.1, stored as progress 0 to 100. A drag
 * writes the new value into the bound AWListItem and into one of the static AW orb tables, which
 * orbisList chooses and which is indexed by planetID and the item's itemID. Each slider row also
 * has an editable text field, and its watcher is gated by the init flag, which starts true.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.SettingsOrbs;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterSettingsOrbsValues extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    /**
     * These are the backing rows: item type 0 marks a headline, and any other type is drawn as a
     * slider row.
     */
    private ArrayList<AWListItem> objects;
    /**
     * It is compared against SettingsOrbs.RADIX, FORECAST and SYNASTRY to pick the AW table
     * written on a drag; any other value updates only the item and its text.
     */
    private final int orbisList;
    /**
     * This is the first index into the chosen orb table; the row's itemID is the second.
     */
    private final int planetID;

    public AdapterSettingsOrbsValues(Context context, ArrayList<AWListItem> items, int planetID, int orbisList)
    {
        this.context = context;
        this.objects = items;
        this.orbisList = orbisList;
        this.planetID = planetID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) 
    {
        if (viewType == 0)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false);
            return new HolderHeadline(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_seekbar, parent, false);
            return new HolderItemSeekbar(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) 
    {
        int itemType = getItemViewType(position);
        switch (itemType) 
        {
            case 0:
                AWListItem wo = objects.get(position);
                ((HolderHeadline) viewHolder).bindValues(wo.itemName);
                break;
            default:
                HolderItemSeekbar iOrbsViewHolder = ((HolderItemSeekbar) viewHolder);
                // Detaching the listener first lets bindValues move the bar for the new item
                // without the old listener attached; bindValues attaches it again afterwards.
                iOrbsViewHolder.seekValue.setOnSeekBarChangeListener(null);
                iOrbsViewHolder.bindValues(objects.get(position));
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
     * Swaps the list reference that getItemCount, getItemViewType and binding read from.
     */
    public void setOrbsItems(ArrayList<AWListItem> objects) 
    {
        this.objects = objects;
    }

    private class HolderItemSeekbar extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener, TextWatcher
    {
        private TextView itemName, txtValue, itemChar;
        private SeekBar seekValue;
        /**
         * Guards afterTextChanged: while it is true, the watcher ignores text changes, including
         * those made by setText in this holder.
         */
        private boolean init = true;

        public HolderItemSeekbar(View itemView) 
        {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            txtValue = itemView.findViewById(R.id.txtValue);
            itemChar = itemView.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);
            seekValue = itemView.findViewById(R.id.seekValue);
            // Progress 0 to 100 maps to an orb of 0.0 to 10.0 by dividing by 10.
            seekValue.setMax(100);
        }

        public void bindValues(AWListItem object) 
        {
            itemName.setText(object.itemName);
            txtValue.setText(String.format(Locale.US, "%.1f", object.seekValue));
            // Removing before adding keeps this watcher registered only once, because the holder
            // is rebound many times and a TextView calls every watcher added to it.
            txtValue.removeTextChangedListener(this);
            txtValue.addTextChangedListener(this);
            itemChar.setText(object.itemChar);
            itemChar.setTextColor(object.itemColor);
            // The orb is scaled by 10 and truncated, so 3.75 becomes progress 37.
            seekValue.setProgress((int)(object.seekValue*10));
            seekValue.setOnSeekBarChangeListener(this);
            // The tag carries the bound item to onProgressChanged, so a drag updates whichever
            // item this holder currently shows.
            seekValue.setTag(object);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Programmatic setProgress calls arrive with fromUser false and are ignored, so
            // binding or typing never writes the orb tables here.
            if (fromUser)
            {
                AWListItem seekItem = (AWListItem) seekBar.getTag();
                // For example, progress 37 gives 3.7, which is stored and shown as "3.7".
                seekItem.seekValue = progress / 10f;
                switch (orbisList)
                {
                    case SettingsOrbs.RADIX:
                        AW.radixOrbits[planetID][seekItem.itemID] = seekItem.seekValue;
                        break;
                    case SettingsOrbs.FORECAST:
                        AW.forecastOrbits[planetID][seekItem.itemID] = seekItem.seekValue;
                        break;
                    case SettingsOrbs.SYNASTRY:
                        AW.synastryOrbits[planetID][seekItem.itemID] = seekItem.seekValue;
                        break;
                }
                txtValue.setText(String.format(Locale.US, "%.1f", seekItem.seekValue));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) 
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) 
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {

        }

        @Override
        public void afterTextChanged(Editable s) 
        {
            if (!init)
            {
                float sFloat = normalizedInput(s.toString());
                // init is raised around setText because setText fires this watcher again; the
                // nested call sees init true and returns, which stops endless recursion.
                init = true;
                txtValue.setText(String.format("%.1f", sFloat));
                init = false;
                // For example, 4.25 moves the bar to 42, and the listener ignores this because it
                // is not a user change.
                seekValue.setProgress((int) (sFloat*10));
            }
        }
        private float normalizedInput(String s)
        {
            // Parsing uses the device locale first, so "3,5" reads as 3.5 where the comma is the
            // decimal separator; parse reads a number from the start of the text and throws only
            // when no number is there.
            NumberFormat nf = DecimalFormat.getInstance(Locale.getDefault());
            float sFloat;
            try
            {
                sFloat = nf.parse(s).floatValue();
            }
            catch (ParseException e)
            {
                // The fallback treats commas as decimal points; text that still isn't a number
                // makes Float.valueOf throw a NumberFormatException.
                sFloat = Float.valueOf(s.replaceAll(",", "."));
            }
            // Out-of-range input only triggers a notice; negative values are returned unchanged.
            if (sFloat > 10 || sFloat < 0)
            {
                Toast.makeText(context, context.getString(R.string.maximum_orb), Toast.LENGTH_SHORT).show();
            }
            // wrap values above the maximum orb back into range
            while (sFloat > 10)
                sFloat -= 10;
            // For example, 13.5 becomes 3.5, 25 becomes 5 after two passes, and 20 stops at 10
            // because the loop only runs while the value exceeds 10.
            return sFloat;
        }
    }
}
