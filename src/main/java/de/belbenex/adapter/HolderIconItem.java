/*
 * Settings row showing a name and an icon that is visible only when the item is checked. INVISIBLE
 * rather than GONE keeps the icon's space, so the row layout stays the same. A tap forwards the
 * position stored at bind time to the callback, which is assigned from outside through the
 * protected field.
 */
package de.belbenex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

public class HolderIconItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView itemName;
    private ImageView itemIcon;
    /**
     * While this is null, taps are ignored.
     */
    protected AdapterSettingsDefault.Callback callback;

    public HolderIconItem(View convertView) {
        super(convertView);
        itemName = convertView.findViewById(R.id.itemName);
        itemIcon = convertView.findViewById(R.id.iconArrow);
    }

    public void bindValues(AWListItem listItem, int position) {
        // add data to view holder item and tag object
        itemName.setText(listItem.itemName);
        if (listItem.isChecked)
            itemIcon.setVisibility(View.VISIBLE);
        else
            itemIcon.setVisibility(View.INVISIBLE);

        // onClick sends this stored position to the callback. getAdapterPosition is only checked
        // against NO_POSITION, for example while the row is being removed.
        itemView.setTag(position);

        // add on click listener
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (getAdapterPosition() != RecyclerView.NO_POSITION && callback != null) {
            int position = (int) view.getTag();
            callback.onItemClick(position);
        }
    }
}
