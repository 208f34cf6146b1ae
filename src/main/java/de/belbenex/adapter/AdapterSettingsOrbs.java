/*
 * Lists headlines and item rows; tapping an item row opens DialogSettingsOrbsValues for that item,
 * passing the adapter's context, Core.DIALOG_THEME and the current list type. setListType only
 * changes that stored type, without a rebind. Later taps pick it up because onClick reads the
 * field when it runs.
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
import de.belbenex.dialogs.DialogSettingsOrbsValues;

import java.util.ArrayList;

public class AdapterSettingsOrbs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<AWListItem> objects;
    /**
     * Not used for display; it is only handed to the dialog on click.
     */
    private int orbisList;

    public AdapterSettingsOrbs(Context context, ArrayList<AWListItem> objects, int orbisList){
        this.context = context;
        this.objects = objects;
        this.orbisList = orbisList;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a headline; every other type gets an icon row.
        if(viewType == 0)
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        else
            return new HolderIconItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cats, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0){
            AWListItem header= objects.get(position);
            HolderHeadline headlineField = (HolderHeadline) holder;
            headlineField.bindValues(header.itemName);
        }
        else
            ((HolderIconItem) holder).bindValues(objects.get(position));
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getItemType();
    }

    public void setListType(int type){
        orbisList = type;
    }


    public class HolderIconItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView itemName;
        private TextView itemChar;

        public HolderIconItem(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            itemChar = itemView.findViewById(R.id.itemChar);
        }

        public void bindValues(AWListItem object) {
            itemName.setText(object.itemName);
            itemChar.setText(object.itemChar);
            // The astro font is applied on every bind, so each recycled row shows its symbol in
            // it.
            itemChar.setTypeface(Core.ASTRO_FONT);
            itemChar.setTextColor(object.itemColor);
            // The item is kept as the row's tag so onClick can hand it to the dialog without a
            // position lookup.
            itemView.setTag(object);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog gets the context given to the adapter, not the clicked view's.
            new DialogSettingsOrbsValues(context, Core.DIALOG_THEME, (AWListItem) v.getTag(), orbisList).show();
        }
    }
}
