/*
 * Shows a menu of actions for one chart: opening it as one of several chart types, directions and
 * progressions, and export, edit and delete. getMenuItems builds a fixed list of context-menu rows
 * split by two headlines, and the adapter receives the chart data along with them. The dialog only
 * closes itself when the adapter reports a click. Rows are laid out in one column, or in two in
 * landscape or on extra-large screens, and headlines span the full width.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.ChartListMenuAdapter;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

public class DialogChartlist extends Dialog {

    private FragmentActivity fragment;
    private int cols;
    private ChartData chartData;

    public DialogChartlist(FragmentActivity fragment, int theme, ChartData chartData) {
        super(fragment, theme);
        this.fragment = fragment;
        this.chartData = chartData;
        // The layout must be set before setContent runs, because its findViewById calls look up
        // views inside that layout.
        setContentView(R.layout.dialog_recyclerview);
        setContent();
    }

    private void setContent() {
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.choose_charttype);

        ArrayList<ItemChartList> items = getMenuItems();
        // The dialog only dismisses itself on a click; acting on the chosen row is left to the
        // adapter.
        ChartListMenuAdapter.Callback callback = new ChartListMenuAdapter.Callback() {
            @Override
            public void onItemClick() {
                dismiss();
            }
        };

        final ChartListMenuAdapter adapter = new ChartListMenuAdapter(fragment, items, chartData, callback);

        // Starts at one column; the portrait check keeps one, and landscape or an extra-large
        // screen raises it to two.
        cols = 1;
        int orientation = fragment.getResources().getConfiguration().orientation;
        int screenSize = fragment.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
        // View type 0 spans every column and all other types take one; cols is read when layout
        // runs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) != 0) ? 1 : cols;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns a new list on each call, in a fixed order: natal, transit and solar; a headline;
     * progression, planet arc direction and degree direction; a second headline; then export, edit
     * and delete, which all carry Core.RADIX.None.
     */
    public ArrayList<ItemChartList> getMenuItems() {
        ArrayList<ItemChartList> items = new ArrayList<>();

        items.add(new ItemContextMenu(fragment.getString(R.string.title_natal), R.drawable.icon_natal_tinted, Core.RADIX.Natal));
        items.add(new ItemContextMenu(fragment.getString(R.string.title_transit), R.drawable.icon_forecast_tinted, Core.RADIX.Transit));
        items.add(new ItemContextMenu(fragment.getString(R.string.title_solar), R.drawable.icon_solar_tinted, Core.RADIX.Solar));

        items.add(new ItemHeadline(fragment.getString(R.string.directions_and_progressions)));

        items.add(new ItemContextMenu(fragment.getString(R.string.title_progression), R.drawable.icon_progression_tinted, Core.RADIX.Progression));
        items.add(new ItemContextMenu(fragment.getString(R.string.title_planetarcdirection), R.drawable.icon_planetarcdirection_tinted, Core.RADIX.PlanetArcDirection));
        items.add(new ItemContextMenu(fragment.getString(R.string.title_degreedirection), R.drawable.icon_degreedirection_tinted, Core.RADIX.DegreeDirection));

        items.add(new ItemHeadline(fragment.getString(R.string.additional)));

        items.add(new ItemContextMenu(fragment.getString(R.string.button_export), R.drawable.icon_import_export_tinted, Core.RADIX.None));
        items.add(new ItemContextMenu(fragment.getString(R.string.button_edit), R.drawable.icon_edit_tinted, Core.RADIX.None));
        items.add(new ItemContextMenu(fragment.getString(R.string.button_delete), R.drawable.icon_delete_tinted, Core.RADIX.None));

        return items;
    }
}
