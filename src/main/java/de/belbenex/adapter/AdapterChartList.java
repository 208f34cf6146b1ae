/*
 * Shows saved charts grouped under headlines in a RecyclerView: items of type 0 are headlines and
 * every other type is a chart row. The showNatal flag, fixed at construction, picks the natal or
 * the transit layout and holder for chart rows. The sign-image setting is read once from the
 * default shared preferences and handed to each chart holder. Swipe deletion goes through
 * removeItem, which may also drop a headline left empty and keep it in headerItem; restoreItem
 * puts that headline back before the row. The two calls must pair up for headerItem to match.
 */
package de.belbenex.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

public class AdapterChartList extends RecyclerView.Adapter {

    //use with kind of chart
    private ArrayList<ItemChartList> objects;
    /**
     * Passed to natal holders on each bind. It defaults to Natal and is changed through
     * setChartType.
     */
    private Core.RADIX chartType = Core.RADIX.Natal;
    private boolean showNatal = true;
    private ItemChartList headerItem;

    /**
     * The activity is given to every chart holder and is also the context used to read the
     * preference below.
     */
    private final FragmentActivity fragment;
    private final boolean displayImage;


    //callback
    private Callback callback;


    public AdapterChartList(FragmentActivity fragment, ArrayList<ItemChartList> objects,
                            boolean showNatal)
    {
        this.fragment = fragment;
        this.objects = objects;
        this.showNatal = showNatal;

        //get if image would display
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment);
        // Read only here, so a later change to the preference shows only in a newly built adapter.
        displayImage = prefs.getBoolean(Constants.KEYS.DisplaySignImageInList.getKey(),
                (Boolean)Constants.KEYS.DisplaySignImageInList.getDefaultValue());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder model;

        //Headlines
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_headline_bold, parent, false);
            model = new HolderHeadline(v);
        }else {
            if(showNatal) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_list_item_horoscope, parent, false);
                model = new HolderChartNatal(v, fragment, displayImage);

            }else{
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_list_item_horoscope_transit, parent, false);
                model = new HolderChartTransit(v, fragment, displayImage);

            }

        }
        return model;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0) {
            ItemHeadline item = (ItemHeadline) objects.get(position);
            ((HolderHeadline) holder).bindValues(item.getText());
        }else{
            // The callback is assigned on every bind, so a reused holder always carries the
            // adapter's current callback; transit holders get none.
            if(showNatal) {
                ((HolderChartNatal) holder).bindValues((ItemDefaultChartList) objects.get(position), chartType);
                ((HolderChartNatal) holder).callback = callback;
            }else{
                ((HolderChartTransit) holder).bindValues((ItemDefaultChartList) objects.get(position));
            }

        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getType();
    }


    /**
     * Removes the item at the position; if the headline above it has no
     * other items left, the headline is removed too
     * @param position
     */
    public void removeItem(int position) {
        // Reads the item above, so position must be at least 1, which holds for a chart row under
        // its headline. Example: for [H, A, H, B], removing 3 finds a headline at 2 and next ==
        // size 4, so H at index 2 is saved and removed. The list becomes [H, A, B], position
        // becomes 2, and B is removed there.
        int last = position-1;
        int next = position+1;
        headerItem = null;

        if(objects.get(last).getType() == 0){
            // The headline is left empty when the removed row is the last item or the next row is
            // another headline.
            if(objects.size() == next || (objects.size() > next && objects.get(next).getType() == 0)) {
                //Save headline Item
                headerItem = objects.get(last);
                objects.remove(last);
                notifyItemRemoved(last);

                //set status to last if remove happened
                position = last;
            }
        }
        // Runs in both cases and removes the chart row itself.
        objects.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Restore deleted items from swiping, if headline was above the chart item should be restored,
     * than the item
     * @param item
     * @param position
     */
    public void restoreItem(ItemChartList item, int position) {
        // Callers pass the row's original position. Continuing the example, restoring B at 3 into
        // [H, A] first inserts H at 2, then B at 3, giving [H, A, H, B] again.
        int last = position-1;

        // removeItem resets headerItem at its start, so only the most recent removal can have its
        // headline restored.
        if(headerItem != null) {
            objects.add(last, headerItem);
            notifyItemInserted(last);
            headerItem = null;
        }

        objects.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        // objects is the list passed in, not a copy, so this also empties the caller's list.
        objects.clear();
        notifyDataSetChanged();
    }




    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public void setObjects(ArrayList<ItemChartList> objects) {
        // Only swaps the reference; the view refreshes on the adapter's next notify call.
        this.objects = objects;
    }

    public void setChartType(Core.RADIX type){
        this.chartType = type;
    }

    /**
     * Click callback that natal holders receive when they are bound.
     */
    public interface Callback {
        void onItemClick(ChartNatal chart);
    }
}
