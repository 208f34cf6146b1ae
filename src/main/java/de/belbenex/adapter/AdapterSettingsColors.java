/*
 * Shows a settings list that mixes bold headlines with icon entries, both from one AWListItem
 * list. Each item's type picks its view type, and type 0 means a headline. Clicks on entries go to
 * the Callback with the index stored when the row was bound.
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

import java.util.ArrayList;

public class AdapterSettingsColors extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AWListItem> objects;
    private final Context context;
    private Callback callback;

    public AdapterSettingsColors(Context context, ArrayList<AWListItem> aspectsList, Callback callback) {
        this.context = context;
        this.objects = aspectsList;
        this.callback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates a headline; any other value inflates an icon entry.
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new HolderHeadline(inflater.inflate( R.layout.util_headline_bold, parent, false ));
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HolderIconItem(inflater.inflate( R.layout.list_cats, parent, false ));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        if (getItemViewType(index) == 0) {
            AWListItem twl = objects.get(index);
            ( (HolderHeadline) holder ).bindValues(twl.itemName);
        }
        else {
            // An entry's divider is hidden when the next item is a headline. The last item keeps
            // its divider visible.
            int dividerVisibility = View.VISIBLE;
            if (index + 1 < objects.size()) {
                if (objects.get(index+1).getItemType() == 0)
                    dividerVisibility = View.GONE;
            }

            ( (HolderIconItem) holder).bindValues(objects.get(index), index, dividerVisibility);
            ( (HolderIconItem) holder).callback = callback;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type, so headline rows and entry rows are never recycled
        // into each other.
        return objects.get(position).getItemType();
    }

    /**
     * Replaces the backing list; later counts, view types and binds read from the new list.
     */
    public void setObjects(ArrayList<AWListItem> objects) {
        this.objects = objects;
    }

    public interface Callback {

        void onItemClick(int position);

    }

    public class HolderIconItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView itemName;
        private TextView itemChar;
        private View divider;
        /**
         * Assigned on every bind, so the holder always forwards to the adapter's current callback.
         */
        protected Callback callback;

        public HolderIconItem(View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.itemName);
            divider = itemView.findViewById(R.id.divider);
            itemChar = itemView.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);

        }

        public void bindValues(AWListItem awListItem, int index, int dividerVisibility) {
            itemName.setText(awListItem.itemName);
            itemChar.setText(awListItem.itemChar);
            itemChar.setTextColor(awListItem.itemColor);

            divider.setVisibility(dividerVisibility);

            itemView.setTag(index);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Clicks are ignored while the holder has no adapter position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // With no callback set, a click does nothing; otherwise the index from the tag is
            // passed on.
            if(callback != null) {
                int index = (int) v.getTag();
                callback.onItemClick(index);
            }
        }
    }

}
