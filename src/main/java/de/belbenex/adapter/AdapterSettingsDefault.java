/*
 * Fills a mixed settings list in which each AWListItem's type code picks both the layout and the
 * holder: 0 headline, 1 checked item, 2 icon item, 3 toggle, 4 single-choice house system, 6
 * alternate planet symbol. Binding hands each row its item, its position, a divider visibility
 * worked out from its neighbours, and the shared callback. House system rows keep one checked item
 * across the whole list, while alternate symbol rows clear only the rows they compete with.
 * setObjects swaps the list that all holders read through the outer field.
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

public class AdapterSettingsDefault extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AWListItem> objects;
    private Callback callback;

    public interface Callback{
        void onItemClick(int position);
    }

    public AdapterSettingsDefault(Context context, ArrayList<AWListItem> objects, Callback callback){
        this.context= context;
        this.objects = objects;
        this.callback = callback;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes without a case, such as 5, get no holder, so the list may only hold types 0 to 4
        // and 6.
        switch(viewType){
            case 0: return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
            case 1: return new HolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_checked, parent, false));
            case 2: return new HolderIconItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cats, parent, false));
            case 3: return new HolderItemToggle(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_toggle, parent, false));
            case 4: return new HolderItemHousesystem(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_selected, parent, false));
            case 6: return new HolderItemAlternateSigns(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_select_char, parent, false));
            default: return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = objects.get(position).getItemType();

        switch(viewType){
            case 0:
                AWListItem header= objects.get(position);
                HolderHeadline headlineField = (HolderHeadline) holder;
                headlineField.bindValues(header.itemName);
                break;
            case 1:
                HolderItem itemField = (HolderItem) holder;
                // Rows of type 1 directly below a headline get GONE; e.g. in [headline, item,
                // item] the item at 1 gets GONE, while the item at 2 gets VISIBLE.
                itemField.bindValues(objects.get(position), position, (position > 0 && objects.get(position-1).getItemType()==0) ? View.GONE : View.VISIBLE);
                itemField.callback = callback;
                break;
            case 2:
                HolderIconItem imgItemField = (HolderIconItem) holder;
                imgItemField.bindValues(objects.get(position), position);
                imgItemField.callback = callback;
                break;
            case 3:
                HolderItemToggle toggleField = (HolderItemToggle) holder;
                // The recycled switch's old listener is removed first, so any state set while
                // binding cannot reach the item it showed before.
                toggleField.switchButton.setOnCheckedChangeListener(null);
                // Types 3, 4 and 6 look at the next row instead: GONE when it is a headline,
                // VISIBLE when it is another item or when this is the last row.
                toggleField.bindValues(objects.get(position), (objects.size() > (position +1) && objects.get(position+1).getItemType()==0) ? View.GONE : View.VISIBLE);
                toggleField.callback = callback;
                break;
            case 4:
                HolderItemHousesystem housesystemField = (HolderItemHousesystem) holder;
                housesystemField.bindValues(objects.get(position), position, (objects.size() > (position +1) && objects.get(position+1).getItemType()==0) ? View.GONE : View.VISIBLE);
                housesystemField.callback = callback;
                break;
            case 6:
                HolderItemAlternateSigns altCharsField = (HolderItemAlternateSigns) holder;
                altCharsField.bindValues(objects.get(position), position, (objects.size() > (position+1) && objects.get(position+1).getItemType()==0) ? View.GONE : View.VISIBLE);
                altCharsField.callback = callback;
                break;
        }
    }

    @Override
    public int getItemViewType(int position) { return objects.get(position).getItemType(); }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Holders read the list through this field, so their clicks act on the new list once it is
     * set.
     */
    public void setObjects(ArrayList<AWListItem> newObjects){
        objects = newObjects;
        notifyDataSetChanged();
    }

    /**
     * Single-choice row for a house system; the item's object must be an AW.HOUSES.
     */
    public class HolderItemHousesystem extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected TextView itemName;
        protected TextView houseChar;
        protected TextView itemSelected;
        protected Callback callback;
        protected View divider;

        public HolderItemHousesystem(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.itemName);
            houseChar = itemView.findViewById(R.id.houseChar);
            divider = itemView.findViewById(R.id.divider);
            itemSelected = itemView.findViewById(R.id.itemSelected);
        }

        public void bindValues(AWListItem object, int position, int dividerShow){
            itemName.setText(object.itemName);
            AW.HOUSES houses = (AW.HOUSES) object.object;
            houseChar.setText(houses.getHouseChars());

            // Checked rows show a check mark and the active icon; others hide the mark but keep
            // its space.
            if(object.isChecked){
                itemSelected.setVisibility(View.VISIBLE);
                itemSelected.setText(Html.fromHtml("&#10003;"));
                houseChar.setBackgroundResource(R.drawable.icon_houses);
            }
            else
            {
                itemSelected.setVisibility(View.INVISIBLE);
                houseChar.setBackgroundResource(R.drawable.icon_inactive);
            }
            divider.setVisibility(dividerShow);
            // The position is kept as a tag, and onClick indexes the list with it rather than with
            // getAdapterPosition.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();

            // Clicks are ignored while the holder is not bound to a position or no callback has
            // been set.
            if (position != RecyclerView.NO_POSITION && callback != null) {
                int currentPosition = (int) v.getTag();

                // Every row except headlines is unchecked, whatever its type, so only the clicked
                // row stays checked afterwards.
                for (int i = 0, limit = objects.size(); i < limit; i++) {
                    if(objects.get(i).getItemType()!=0)
                        objects.get(i).isChecked = false;
                }

                objects.get(currentPosition).isChecked = true;

                // Rows are redrawn before the callback learns the tapped position.
                AdapterSettingsDefault.this.notifyDataSetChanged();
                callback.onItemClick(currentPosition);
            }
        }
    }

    /**
     * Row for an alternate planet symbol. It reuses the parent's constructor and callback but
     * declares its own itemSelected and divider fields, which hide the parent's fields of those
     * names.
     */
    public class HolderItemAlternateSigns extends HolderItemHousesystem{
        public TextView itemChar;
        public TextView itemSelected;
        public TextView headline;
        private View divider;

        public HolderItemAlternateSigns(View itemView) {
            super(itemView);
            itemChar = itemView.findViewById(R.id.itemChar);
            itemChar.setTypeface(Core.ASTRO_FONT);
            divider = itemView.findViewById(R.id.divider);
            itemSelected = itemView.findViewById(R.id.itemSelected);
            headline = itemView.findViewById(R.id.headline);
        }

        /**
         * Maps both Uranus symbols to Uranus's color, both Neptune symbols to Neptune's, and every
         * Pluto symbol or any other constant to Pluto's.
         */
        private int getColor(AW.ALTERNATE_CHARS myChar){
            int color = 0;

            switch(myChar){
                case Uranus0:
                case Uranus1:
                    color = AW.PLANETS.Uranus.getPlanetColor(); break;
                case Neptune0:
                case Neptune1:
                    color = AW.PLANETS.Neptune.getPlanetColor(); break;
                case Pluto0:
                case Pluto1:
                case Pluto2:
                case Pluto3:
                case Pluto4:
                default:
                    color = AW.PLANETS.Pluto.getPlanetColor(); break;
            }

            return color;
        }

        @Override
        public void bindValues(AWListItem object, int position, int dividerShow){
            headline.setText(object.itemName);
            AW.ALTERNATE_CHARS myChar = (AW.ALTERNATE_CHARS) object.object;
            // The enum's char code is shown as one character in the astro font set in the
            // constructor.
            itemChar.setText(String.format("%c", (char) myChar.getChar()));
            itemChar.setTextColor(getColor(myChar));

            if(object.isChecked){
                itemSelected.setVisibility(View.VISIBLE);
                itemSelected.setText(Html.fromHtml("&#10003;"));
            }
            else
                itemSelected.setVisibility(View.INVISIBLE);

            divider.setVisibility(dividerShow);

            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Unlike the parent, this unchecks only the rows competing with the tapped one, and
            // does so even when no callback is set.
            int currentPosition = (int) v.getTag();

            AW.ALTERNATE_CHARS myChar = (AW.ALTERNATE_CHARS) objects.get(currentPosition).object;

            // The two rows of each Uranus and Neptune pair must sit next to each other, the 0 form
            // directly before the 1 form, since each clears its neighbour by offset.
            switch(myChar){
                case Uranus0:
                    objects.get(currentPosition+1).isChecked = false;
                    break;
                case Uranus1:
                    objects.get(currentPosition-1).isChecked = false;
                    break;
                case Neptune0:
                    objects.get(currentPosition+1).isChecked = false;
                    break;
                case Neptune1:
                    objects.get(currentPosition-1).isChecked = false;
                    break;
                case Pluto0:
                case Pluto1:
                case Pluto2:
                case Pluto3:
                case Pluto4:
                    // The five Pluto rows are taken to start three rows after Pluto0's ordinal; if
                    // Pluto0 had ordinal 4, rows 7 to 11 would be cleared before the tapped one is
                    // checked.
                    int offset = AW.ALTERNATE_CHARS.Pluto0.ordinal() + 3;

                    for(int i=offset; i < offset + 5; i++)
                        objects.get(i).isChecked = false;

                    break;
            }

            /*  Uranus and uranus alternate chars cannot be selected both, same as neptune */
            objects.get(currentPosition).isChecked = true;

            final int position = getAdapterPosition();

            // Only the callback needs a bound holder; the checked flags above are already changed.
            if (position != RecyclerView.NO_POSITION && callback != null) {
                currentPosition = (int) v.getTag();

                callback.onItemClick(currentPosition);
            }
        }
    }

}
