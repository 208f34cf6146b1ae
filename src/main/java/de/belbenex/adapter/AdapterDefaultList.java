/*
 * Shows AWListItem entries either as headlines (item type 0) or as rows that display a check mark
 * when isChecked is set. Taps are reported as adapter positions through the Callback given to the
 * constructor. The adapter only reads isChecked, so changing the selection and refreshing the rows
 * is up to the caller.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

import java.util.ArrayList;

public class AdapterDefaultList extends RecyclerView.Adapter {

    public interface Callback {
        void onItemClick(int p);
    }

    private ArrayList<AWListItem> objects;
    private Context context;
    private Callback callback;

    public AdapterDefaultList(Context context, ArrayList<AWListItem> objects, Callback callback) {
        this.context = context;
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
            default:
                return new HolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_selected, parent, false));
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (objects.get(position).getItemType() != 0) {
            final HolderItem item = (HolderItem) holder;

            // The divider is hidden only when the next row is a headline. Example: in [H, a, b, H,
            // c], rows a and c show it and row b hides it.
            int divider = objects.size() > (position + 1) && objects.get(position + 1).getItemType() == 0 ? View.GONE : View.VISIBLE;

            item.bindValues(objects.get(position), divider);

            item.callback = callback;
        } else {
            AWListItem item = objects.get(position);
            ((HolderHeadline) holder).bindValues(item.itemName);
        }
    }

    private class HolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView itemName, itemSelected;
        protected View divider;

        public Callback callback;

        public HolderItem(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            divider = itemView.findViewById(R.id.divider);
            itemSelected = (TextView) itemView.findViewById(R.id.itemSelected);
            // The houseChar view in the shared layout is hidden in this list.
            itemView.findViewById(R.id.houseChar).setVisibility(View.GONE);
            // Turning off recycling means each row keeps its own holder, so visibility set in
            // bindValues is never carried over from another row.
            setIsRecyclable(false);
        }

        public void bindValues(AWListItem item, final int divider) {

            itemName.setText(item.itemName);
            if (item.isChecked) {
                itemSelected.setVisibility(View.VISIBLE);
                // The mark text is built from an HTML character reference.
                itemSelected.setText(Html.fromHtml("&#10003;"));
            } else itemSelected.setVisibility(View.INVISIBLE);
            this.divider.setVisibility(divider);

            itemView.setTag(item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time; NO_POSITION, which occurs while the layout
            // changes, is skipped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && callback != null) {
                callback.onItemClick(pos);
            }
        }
    }
}
