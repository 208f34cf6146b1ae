/*
 * Settings row with a name, a check mark shown only for checked items, and a divider whose
 * visibility the caller decides. A tap passes the position stored at bind time to the callback,
 * once the callback has been assigned through the protected field.
 */
package de.belbenex.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

public class HolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected View divider;
    private TextView itemName, itemSelected;
    protected AdapterSettingsDefault.Callback callback;

    public HolderItem(View convertView) {
        super(convertView);
        divider = convertView.findViewById(R.id.divider);
        itemName = convertView.findViewById(R.id.itemName);
        itemSelected = convertView.findViewById(R.id.itemSelected);
    }

    public void bindValues(AWListItem listItem, int position, int divider_visibility) {
        // add data to view holder item and tag object
        itemName.setText(listItem.itemName);
        if (listItem.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            // The check mark is built from an HTML character entity. INVISIBLE above keeps its
            // space when the item is unchecked.
            itemSelected.setText(Html.fromHtml("&#10003;"));
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
        }

        // Expects a View visibility constant such as View.VISIBLE or View.GONE, passed straight
        // through.
        divider.setVisibility(divider_visibility);

        itemView.setTag(position);

        // add on click listener
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the callback is null or the row has no adapter position.
        // Otherwise the tagged position is reported, not the current adapter position.
        if (getAdapterPosition() != RecyclerView.NO_POSITION && callback != null) {
            int position = (int) view.getTag();
            callback.onItemClick(position);
        }
    }
}
