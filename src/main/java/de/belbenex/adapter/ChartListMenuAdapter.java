/*
 * Shows the action menu for one saved chart as headline rows and clickable entries. A click first
 * makes a natal chart, built from the adapter's ChartData, the current and base chart in Core. It
 * then either swaps the main content fragment for the chosen chart kind or, for entries without a
 * chart kind, deletes, edits or exports the chart file. The Callback is told after each handled
 * click.
 */
package de.belbenex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.exportimport.ExportChart;
import de.belbenex.fragments.Frag_Combine;
import de.belbenex.fragments.Frag_Composit;
import de.belbenex.fragments.Frag_DegreeDirection;
import de.belbenex.fragments.Frag_Forecast;
import de.belbenex.fragments.Frag_PlanetArcDirection;
import de.belbenex.fragments.Frag_Progression;
import de.belbenex.fragments.Frag_Radix;
import de.belbenex.fragments.Frag_Synastry;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

public class ChartListMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds headline items (type 0), cast to ItemHeadline, and menu items (any other type), cast
     * to ItemContextMenu; binding relies on each type matching its class.
     */
    private final ArrayList<ItemChartList> objects;
    /**
     * This is the chart that every menu action works on; its filename identifies the file to
     * delete, edit or export.
     */
    private final ChartData chartData;
    /**
     * Serves as the Context for the natal chart and for the intents, and supplies the support
     * FragmentManager.
     */
    private final FragmentActivity fragment;
    private final Callback callback;
    public interface Callback
    {
        void onItemClick();
    }

    public ChartListMenuAdapter(FragmentActivity fragment, ArrayList<ItemChartList> objects, ChartData chartData, Callback callback)
    {
        this.fragment = fragment;
        this.objects = objects;
        this.chartData = chartData;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false);
            return new HolderHeadline(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_menu, parent, false);
            return new MenuItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        int itemType = getItemViewType(position);
        switch (itemType)
        {
            case 0:
                ItemHeadline wd = (ItemHeadline) objects.get(position);
                ((HolderHeadline) viewHolder).bindValues(wd.getText());
                break;
            default:
                ((MenuItemHolder) viewHolder).bindValues((ItemContextMenu) objects.get(position));
                ((MenuItemHolder) viewHolder).callback = callback;
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return objects.get(position).getType();
    }

    public class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView title;
        public ImageView icon;
        protected Callback callback;

        public MenuItemHolder(View view)
        {
            super(view);
            title = view.findViewById(R.id.menuTitle);
            icon = view.findViewById(R.id.menuIcon);
        }

        public void bindValues(ItemContextMenu object)
        {
            title.setText(object.getTitle());
            icon.setImageResource(object.getIcon());
            itemView.setOnClickListener(this);
            // The tag carries the menu entry to onClick, which reads the chart kind and icon from
            // it.
            itemView.setTag(object);
        }

        @Override
        public void onClick(View v)
        {
            // NO_POSITION means the holder no longer maps to a row, so the click is dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && callback != null)
            {
                ItemContextMenu ed = (ItemContextMenu) v.getTag();
                // The natal chart is rebuilt on every click and set as both chart and baseChart,
                // so each chart screen starts from the same fresh natal instance. Core.CHART is
                // reset to Natal here and then overwritten by the chosen case.
                Core.CHART = Core.RADIX.Natal;
                Core.chart = new ChartNatal(fragment.getBaseContext(), chartData);
                Core.baseChart = Core.chart;
                // One transaction is opened up front; each chart case replaces the fragment in
                // content_frame and commits it.
                FragmentManager fm = fragment.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Intent intent;
                switch (ed.getChartType())
                {
                    case Natal:
                        Core.CHART = Core.RADIX.Natal;
                        // The natal view is not added to the back stack, but every other chart
                        // view is, so Back from those views returns to the screen shown before.
                        ft.replace(R.id.content_frame, new Frag_Radix());
                        ft.commit();
                        break;
                    case Transit:
                        Core.CHART = Core.RADIX.Transit;
                        // Transit and Solar share the forecast fragment and are told apart only by
                        // Core.CHART.
                        ft.replace(R.id.content_frame, new Frag_Forecast());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Solar:
                        Core.CHART = Core.RADIX.Solar;
                        ft.replace(R.id.content_frame, new Frag_Forecast());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Synastry:
                        Core.CHART = Core.RADIX.Synastry;
                        ft.replace(R.id.content_frame, new Frag_Synastry());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Combine:
                        Core.CHART = Core.RADIX.Combine;
                        ft.replace(R.id.content_frame, new Frag_Combine());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Composit:
                        Core.CHART = Core.RADIX.Composit;
                        ft.replace(R.id.content_frame, new Frag_Composit());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case DegreeDirection:
                        Core.CHART = Core.RADIX.DegreeDirection;
                        ft.replace(R.id.content_frame, new Frag_DegreeDirection());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case PlanetArcDirection:
                        Core.CHART = Core.RADIX.PlanetArcDirection;
                        ft.replace(R.id.content_frame, new Frag_PlanetArcDirection());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Progression:
                        Core.CHART = Core.RADIX.Progression;
                        ft.replace(R.id.content_frame, new Frag_Progression());
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case None:
                        // non-chart entries are told apart by their icon
                        int menuIcon = ed.getIcon();
                        // An entry whose icon matches none of the three does nothing here but
                        // still reaches the callback.
                        if (menuIcon == R.drawable.icon_delete_tinted)
                        {
                            // Deletion goes through a confirmation step in Functions and is keyed
                            // by the chart's filename.
                            Functions.deleteChartWithConfirmation(fragment, chartData.getFilename());
                        }
                        else if (menuIcon == R.drawable.icon_edit_tinted)
                        {
                            intent = new Intent(fragment, AddEditChart.class);
                            // The extras pass the edit flag, the chart's filename and the current
                            // theme to AddEditChart.
                            intent.putExtra("editMode", true);
                            intent.putExtra("filename", chartData.getFilename());
                            intent.putExtra("theme", Core.APP_THEME);
                            fragment.startActivity(intent);
                        }
                        else if (menuIcon == R.drawable.icon_import_export_tinted)
                        {
                            intent = new Intent(fragment, ExportChart.class);
                            intent.putExtra("filename", chartData.getFilename());
                            intent.putExtra("theme", Core.APP_THEME);
                            intent.putExtra("referrer_chartlist", true);
                            fragment.startActivity(intent);
                        }
                        break;
                }
                // This runs after every chart case and every None entry, including entries with
                // unmatched icons.
                callback.onItemClick();
            }
        }
    }
}
