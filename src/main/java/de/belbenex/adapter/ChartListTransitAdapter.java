/*
 * Shows a mixed list of headline rows and transit chart rows, choosing the kind of each row from
 * its item's getType(). onCreateViewHolder and onBindViewHolder both switch on that type: 0 pairs
 * HolderHeadline with an ItemHeadline, and any other value pairs HolderChartTransit with an
 * ItemDefaultChartList. The sign-image preference is read once and handed to every transit holder.
 * removeItem also drops a headline that would be left with no entries under it.
 */
package de.belbenex.adapter;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

/**
 * Headlines (type 0) are inflated as bold headlines, every other row as a transit chart row.
 */
public class ChartListTransitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentActivity fragment;
    private ArrayList<ItemChartList> objects;
    /**
     * Holds the headline most recently taken out by removeItem.
     */
    private ItemChartList headerItem;
    private final boolean displayImage;

    /**
     * Keeps the caller's list by reference, so removeItem changes that same list.
     */
    public ChartListTransitAdapter(FragmentActivity fragment, ArrayList objects) {
        this.fragment = fragment;
        this.objects = objects;
        // Read once here, as in AdapterChartList.
        displayImage = PreferenceManager.getDefaultSharedPreferences(fragment).getBoolean(Constants.KEYS.DisplaySignImageInList.getKey(),
                (Boolean) Constants.KEYS.DisplaySignImageInList.getDefaultValue());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            return new HolderChartTransit(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_horoscope_transit, parent, false), fragment, displayImage);
        }
        return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int vh = getItemViewType(position);

        //Textcell
        if (vh == 0) {
            //Init Items
            ItemHeadline cli = (ItemHeadline) this.objects.get(position);

            //Bind Values to Table
            ((HolderHeadline) holder).bindValues(cli.getText());
        } else {
            ((HolderChartTransit) holder).bindValues((ItemDefaultChartList) this.objects.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.objects.get(position).getType();
    }

    /**
     * Only swaps the list reference; no notify call is made here.
     */
    public void setItems(ArrayList<ItemChartList> objects) {
        this.objects = objects;
    }

    /**
     * A headline directly above the removed entry is removed too when the entry is the last one or
     * is followed by another headline. Example: for [H, A, H, B], removing 3 finds H at 2 and size
     * 4 equal to 3+1, so H goes, position drops to 2, B goes, leaving [H, A]. Position must be at
     * least 1, since index position-1 is read first.
     */
    public void removeItem(int position) {
        //Remove Last delete-able headline before first list entry
        if (this.objects.get(position - 1).getType() == 0 && ((this.objects.size() > position + 1 && this.objects.get(position + 1).getType() == 0) || this.objects.size() == position + 1))
        {
            headerItem = this.objects.get(position -1);
            this.objects.remove(position -1);
            this.notifyItemRemoved(position -1);
            // After the headline is gone, the entry has slid down one index.
            position = position -1;
        }
        this.objects.remove(position);
        this.notifyItemRemoved(position);

    }
}
