/*
 * Shows saved charts mixed with headline rows in a RecyclerView, picking each row's layout from
 * the item's type: 0 is a headline and any other value is a chart row. Tapping a chart row in None
 * mode opens it as a natal chart in the main content frame. In Synastry, Combine or Composit mode
 * the tap instead loads the chart into the first or second chart slot on Core, depending on
 * chartNo, and then notifies the Callback. Holders read chartType and chartNo from the adapter
 * when clicked but copy the callback when bound. removeItem and restoreItem share headerItem so a
 * removed row can be put back together with its headline.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogChartlist;
import de.belbenex.fragments.Frag_Radix;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

public class AdapterChartListDefault extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void onItemClick();
    }

    /**
     * Held by reference, so setItems, clear, addAll, addItem and removeItem change the caller's
     * list too.
     */
    private ArrayList<ItemChartList> objects;
    private final FragmentActivity fragment;
    /**
     * Defaults to None, so unless setChartType is called, taps open the chart directly and long
     * clicks show the dialog.
     */
    private Core.RADIX chartType = Core.RADIX.None;
    /**
     * Only the value 1 selects the first slot (Core.chart); any other value, including the default
     * 0, fills Core.synChart.
     */
    private int chartNo;
    /**
     * Cleared at the start of every removeItem, so only the most recent removal can bring its
     * headline back.
     */
    private ItemChartList headerItem;
    private Callback callback;

    public AdapterChartListDefault(FragmentActivity fragment, ArrayList<ItemChartList> gObjects) {
        this.fragment = fragment;
        objects = gObjects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is the item's getType value.
        switch (viewType) {
            case 0:
                return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
            default:
                return new ChartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_horoscope, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The casts below need type-0 items to be ItemHeadline and all other items to be
        // ItemDefaultChartList; a mismatch throws ClassCastException.
        if (getItemViewType(position) == 0) {
            ItemHeadline item = (ItemHeadline) objects.get(position);
            ((HolderHeadline) holder).bindValues(item.getText());
        } else {
            ChartItemHolder item = (ChartItemHolder) holder;

            item.bindValues((ItemDefaultChartList) objects.get(position));

            // The callback is copied at bind time, so a later setCallback reaches a holder only
            // after that holder is bound again.
            item.callback = callback;
        }
    }

    public void setCallback(Callback gCallback) {
        callback = gCallback;
    }

    public void setChartNo(int chartNo) {
        this.chartNo = chartNo;
    }

    public void setChartType(Core.RADIX gChartType) {
        chartType = gChartType;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getType();
    }

    public ArrayList<ItemChartList> getItems() {
        return objects;
    }

    public void setItems(ArrayList<ItemChartList> gObjects) {
        objects = gObjects;
        notifyDataSetChanged();
    }

    /**
     * If the row above is a headline and this item is the last of its section (next row is a
     * headline, or there is none), the headline goes too. It is stashed in headerItem for
     * restoreItem. The first row of a filtered list, which has no headlines, has no row above.
     */
    public void removeItem(int position) {
        headerItem = null;
        if (position > 0 && objects.get(position - 1).getType() == 0) {
            // && binds tighter than ||, so this reads as (the next row exists and is a headline)
            // or (this is the last row). Example: in [H, A, H, B], removing B at 3 stashes and
            // removes H at 2, then removes B at 2, leaving [H, A].
            if (objects.size() > position + 1 && objects.get(position + 1).getType() == 0 || objects.size() == position + 1) {
                headerItem = objects.get(position - 1);
                objects.remove(position - 1);
                notifyItemRemoved(position - 1);
                // Once the headline is gone, the item has moved up one slot.
                --position;
            }
        }
        objects.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * position must be the item's original index, not the decremented one. For the [H, A, H, B]
     * example, restoreItem(B, 3) inserts H at 2 and then B at 3, which rebuilds the original
     * order.
     */
    public void restoreItem(ItemDefaultChartList item, int position) {
        if (headerItem != null) {
            objects.add(position - 1, headerItem);
            notifyItemInserted(position - 1);
            headerItem = null;
        }

        objects.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ItemChartList> gObjects) {
        objects.addAll(gObjects);
        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, so the new row appears only after the caller signals a change.
     */
    public void addItem(ItemDefaultChartList item) {
        objects.add(item);
    }

    public class ChartItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView name, birthLocation, birthDate, houseSystem, sunChar, acIcon, acText;
        public ImageView sunIcon;
        public View viewBackground, viewForeground;
        protected Callback callback;

        public ChartItemHolder(View itemView) {
            super(itemView);

            viewBackground = itemView.findViewById(R.id.view_background);
            viewForeground = itemView.findViewById(R.id.view_foreground);

            // Only one of sunChar and sunIcon is looked up and the other stays null; bindValues
            // branches on the same constant, so it only touches the one that exists.
            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                sunChar = (TextView) itemView.findViewById(R.id.sunChar);
                sunChar.setTypeface(Core.ASTRO_FONT);
            } else
                sunIcon = (ImageView) itemView.findViewById(R.id.sunIcon);

            name = (TextView) itemView.findViewById(R.id.name);
            birthLocation = (TextView) itemView.findViewById(R.id.location);
            birthDate = (TextView) itemView.findViewById(R.id.birthDate);
            acIcon = (TextView) itemView.findViewById(R.id.acIcon);
            acText = (TextView) itemView.findViewById(R.id.acText);
            acText.setTypeface(Core.ASTRO_FONT);
        }

        public void bindValues(ItemDefaultChartList item) {
            final ChartData chartData = item.getChartData();

            // The tag carries the ChartData, so the click handlers read the chart from the clicked
            // view rather than by position.
            itemView.setTag(chartData);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                sunChar.setText(String.format("%c", (char) chartData.getSunSign().getSignChar()));
                sunChar.setTextColor(chartData.getSunSign().getSignColor());
            } else {
                sunIcon.setImageResource(chartData.getSunSign().getSignImg());
            }
            name.setText(chartData.getName());

            // Example: iso "XX", region "Region" and city "City" give "(XX) Region, City"; if iso
            // and region are both empty, only the city is shown.
            String region = "";
            if (!chartData.getBirthLocation().getIso().equalsIgnoreCase("")) {
                region = "(" + chartData.getBirthLocation().getIso() + ") ";
            }

            if (!chartData.getBirthLocation().getRegion().equalsIgnoreCase("")) {
                region += chartData.getBirthLocation().getRegion() + ", ";
            }

            region += chartData.getBirthLocation().getCity();
            birthLocation.setText(region);

            String afterComma = "";
            // With a known time the text becomes "date, time, ". The AC sign is shown only in that
            // case and is hidden when the birth time is unknown.
            if (!chartData.isBirthTimeUnknown()) {
                afterComma = ", " + chartData.getBirthTime() + ", ";
            }

            birthDate.setText(chartData.getBirthDate() + afterComma);
            if (chartData.isBirthTimeUnknown()) {
                acText.setVisibility(View.GONE);
                acIcon.setVisibility(View.GONE);
            } else {
                acText.setVisibility(View.VISIBLE);
                acIcon.setVisibility(View.VISIBLE);
                acText.setText(String.format("%c", (char) chartData.getAcSign().getSignChar()));
                acText.setTextColor(chartData.getAcSign().getSignColor());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The dialog opens only in plain list mode (None), and then the long click is
            // consumed. Otherwise it is left unconsumed.
            if (chartType == Core.RADIX.None) {
                new DialogChartlist(fragment, Core.DIALOG_THEME, (ChartData) v.getTag()).show();
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (chartType == Core.RADIX.None) {
                // The chart becomes both chart and baseChart, Core.CHART is set to Natal, and
                // Frag_Radix replaces content_frame.
                Core.chart = new ChartNatal(fragment.getBaseContext(), (ChartData) v.getTag());
                Core.baseChart = Core.chart;
                // getCurrentFocus can return null when nothing has focus. The resulting exception
                // is swallowed so that navigation still happens.
                try {
                    InputMethodManager imm = (InputMethodManager) fragment.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fragment.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignored) {
                }
                FragmentTransaction fragmentTransaction = fragment.getSupportFragmentManager().beginTransaction();
                Core.CHART = Core.RADIX.Natal;
                fragmentTransaction.replace(R.id.content_frame, new Frag_Radix());
                fragmentTransaction.commit();
            } else if (chartType == Core.RADIX.Synastry || chartType == Core.RADIX.Combine || chartType == Core.RADIX.Composit) {
                // The tap is ignored while the holder has no adapter position or when no callback
                // is registered.
                if (getAdapterPosition() != -1 && callback != null) {
                    if (chartNo == 1) {
                        Core.chart = new ChartNatal(fragment.getBaseContext(), (ChartData) v.getTag());
                        // In Composit mode the first chart leaves baseChart unchanged.
                        if (chartType != Core.RADIX.Composit)
                            Core.baseChart = Core.chart;
                    } else {
                        Core.synChart = new ChartNatal(fragment.getBaseContext(), (ChartData) v.getTag());
                    }
                    // The callback takes no arguments, so the receiver reads the chosen chart from
                    // Core.
                    callback.onItemClick();
                }
            }
        }
    }
}
