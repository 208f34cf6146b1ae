/*
 * A RecyclerView adapter for a picker list that mixes headline rows (item type 0) and planet rows
 * (item type 2), both taken from AWListItem. The view type comes from each item, which decides
 * both the holder created and how it is bound. Planet rows show the planet glyph and colour and a
 * check mark when selected. A tap hands the planet back through the Callback, which is given to
 * the holder on every bind. A row's divider is hidden when the next item is a headline.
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

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import java.util.ArrayList;

public class AdapterItemCharPicker extends RecyclerView.Adapter {

	private Context context;
    private ArrayList<AWListItem> objects;
	private Callback callback;

	public AdapterItemCharPicker(Context context, ArrayList<AWListItem> objects, Callback callback) {
		this.context = context;
        this.objects = objects;
		this.callback = callback;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 0 becomes a bold headline and type 2 a selectable planet row.
        switch (viewType) {

            case 0:
                return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));

            case 2:
                return new HolderItemChar(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_select_char, parent, false));
        }

		// No holder is built for any other item type.
		return null;
	}

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type, so onCreateViewHolder and onBindViewHolder switch
        // on the same values.
        return this.objects.get(position).getItemType();
    }

    @Override
	public int getItemCount() {
		return this.objects.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

	    int type = this.objects.get(position).getItemType();

	    switch (type) {

            case 0:

                AWListItem header = this.objects.get(position);
                ((HolderHeadline) holder).bindValues(header.itemName);
                break;

            case 2:

                AWListItem item = this.objects.get(position);
                // The divider is hidden when the next item is a headline. For types [0,2,2,0,2],
                // position 2 hides it (position 3 is a headline), position 1 shows it, and the
                // last position shows it because no next item exists.
                int divider = (this.objects.size() > position + 1 && this.objects.get(position + 1).getItemType() == 0) ? View.GONE : View.VISIBLE;
                ((HolderItemChar) holder).bindValues(item, divider);
                ((HolderItemChar) holder).callback = this.callback;
                break;
        }
	}

	/**
	 * The Callback of this Adapter
	 */
	public interface Callback {

		/**
		 * Receives the planet stored on the tapped row.
		 */
		public void onItemClick(AW.PLANETS planet);
	}

	/**
	 * The ViewHolder
	 */
	private class HolderItemChar extends RecyclerView.ViewHolder implements View.OnClickListener {

		protected TextView itemName;
        protected TextView itemChar;
        protected View divider;
		protected TextView itemSelected;
		public Callback callback;

		public HolderItemChar(View v) {
			super(v);

            this.itemName = (TextView) v.findViewById(R.id.headline);
            this.itemChar = (TextView) v.findViewById(R.id.itemChar);
            this.divider = v.findViewById(R.id.divider);
			this.itemSelected = (TextView) v.findViewById(R.id.itemSelected);

            this.itemChar.setTypeface(Core.ASTRO_FONT);
		}

		public void bindValues(AWListItem item, int divider) {

		    this.itemName.setText(item.itemName);
            // A row of type 2 must carry an AW.PLANETS object; any other object makes this cast
            // throw ClassCastException.
            AW.PLANETS obj = (AW.PLANETS) item.object;
            this.itemChar.setText(String.format("%c", (char) obj.getPlanetChar()));
            this.itemChar.setTextColor(obj.getPlanetColor());

            if(item.isChecked) {

                this.itemSelected.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the check-mark space reserved, so checked and
                // unchecked rows line up.
                this.itemSelected.setText(Html.fromHtml("&#10003;"));

            } else {

                this.itemSelected.setVisibility(View.INVISIBLE);
            }

            this.divider.setVisibility(divider);

			// The planet is stored as the row's tag so onClick can read it without looking up the
			// list.
			this.itemView.setTag(obj);
			this.itemView.setOnClickListener(this);
		}

		/**
		 * Click-Listener
		 */
		@Override
		public void onClick(View view) {

			// The click is ignored while the row has no adapter position or no callback has been
			// set.
			if (this.getAdapterPosition() != RecyclerView.NO_POSITION && this.callback != null) {
				
				AW.PLANETS planet = (AW.PLANETS) view.getTag();
				this.callback.onItemClick(planet);
			}
		}
	}
}
