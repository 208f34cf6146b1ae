/*
 * Shows the house systems from AW as a checkable list grouped under headlines and stores the one
 * the user taps. setContent builds the items, picks one or two grid columns and wires the adapter.
 * A tap on a non-headline item calls setSelected, which rebuilds the list so the check mark moves,
 * and then dismisses the dialog. Callers read the choice with getSelected after dismissal; chartNo
 * is only stored and returned for the caller.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

/**
 * AstroWorx - Dialog for select house system. Supports switching between one and more columns (portrait/landscape)
 */
public class DialogHouseSystemPicker extends Dialog {

    private final Context context;
    private int chartNo;
    private AW.HOUSES selected;
    private ArrayList<AWListItem> items;
    private AdapterSettingsDefault adapter;
    private RecyclerView recyclerView;
    private AdapterSettingsDefault.Callback callback;
    /**
     * Column count, which is also the span a headline takes in getSpanSize.
     */
    private int cols;

    /**
     * Standard constructor for the dialog. Parameters see Androids Dialog constructor
     *
     * @param context  Set a context
     * @param resId    Set a resource id
     * @param selected The system it self
     */
    public DialogHouseSystemPicker(@NonNull Context context, int resId, AW.HOUSES selected) {
        super(context, resId);
        this.context  = context;
        this.selected = selected;
        setContent();
    }

    /**
     * Set up the content of the dialog
     */
    private void setContent() {
        // Items are built before the adapter below is created from them.
        buildHouseSystemItems();
        setContentView(R.layout.dialog_recyclerview);
        cols          = 1;
        int orientation = context.getResources().getConfiguration().orientation;
        int size        = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if(orientation == Configuration.ORIENTATION_PORTRAIT) { cols = 1; }
        // Landscape or an extra-large screen gives two columns; any other case keeps one.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE || (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {cols = 2;}
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), cols);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 is a headline spanning all columns
                if (adapter.getItemViewType(position) == 0) {
                    return cols;
                } else {
                    return 1;
                }
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(gridLayoutManager);
        callback = new AdapterSettingsDefault.Callback() {
            @Override
            public void onItemClick(int position) {
                // Headline rows (item type 0) ignore taps. items is always the most recently built
                // list, the same one handed to the adapter, so positions line up.
                if (items.get(position).getItemType() != 0) {
                    setSelected((AW.HOUSES) items.get(position).object);
                    dismiss();
                }
            }
        };
        adapter = new AdapterSettingsDefault(context, items, callback);
        recyclerView.setAdapter(adapter);
    }

    public void setSelected(AW.HOUSES selected) {
        this.selected = selected;
        // Rebuilding recomputes every item's checked flag against the new selection. The adapter
        // must already exist, which the constructor ensures.
        buildHouseSystemItems();
        adapter.setObjects(items);
    }

    public void buildHouseSystemItems() {
        items = new ArrayList<>();
        // AW.headlinesHouseGroups and AW.groupedHouses are parallel arrays, so the list reads
        // headline 0, its houses, headline 1, its houses, and so on.
        for (int i = 0 ; i < AW.headlinesHouseGroups.length ; i++) {
            items.add(new AWListItem(context.getString(AW.headlinesHouseGroups[i]), 0));
            AWListItem item;
            for (int j = 0 ; j < AW.groupedHouses[i].length ; j++) {
                // An item is marked checked when its house equals the current selection.
                items.add(item = new AWListItem(4, context.getString(AW.groupedHouses[i][j].getStrResID()),
                        AW.groupedHouses[i][j], selected == AW.groupedHouses[i][j],
                        0, Constants.KEYS.Housesystem));
            }
        }
    }

    public AW.HOUSES getSelected() {
        return selected;
    }

    public void setChartNo(int chartNo) {
        this.chartNo = chartNo;
    }

    public int getChartNo() {
        return chartNo;
    }
}
