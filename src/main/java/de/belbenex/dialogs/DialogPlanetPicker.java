/*
 * Multi-select planet picker whose state is an int bit mask, bit n set when the planet with id n
 * is chosen. The constructor stores the mask, then setContent builds a grid of group headlines and
 * toggle rows from AW's planet groups. Each toggle, and the select-all and deselect-all buttons,
 * update the rows' checked flags and recompute the mask from all rows with
 * SettingsDefault.getPlanetBitValue; getSelected returns the current mask.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterToggleIItems;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsDefault;

import java.util.ArrayList;

public class DialogPlanetPicker extends Dialog implements View.OnClickListener {

    private final Context context;
    private ArrayList<AWListItem> items;
    private RecyclerView recyclerView;
    private AdapterToggleIItems adapter;
    /**
     * Grid column count, also read by the span lookup so headlines fill a whole row.
     */
    private int cols = 1;
    private int selected; // Bitvalue

    public DialogPlanetPicker(@NonNull Context context, @StyleRes int themeResId, int selectedPlanets) {
        super(context, themeResId);
        this.context = context;
        this.selected = selectedPlanets;

        setContent();
    }

    private void setContent() {
        setContentView(R.layout.dialog_recyclerview);
        findViewById(R.id.select_all_none_btns).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_select_all).setOnClickListener(this);
        findViewById(R.id.btn_deselect_all).setOnClickListener(this);

        cols = 1;
        int orientation = context.getResources().getConfiguration().orientation;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        // Runs after the portrait check, so an extra-large screen gets two columns even in
        // portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }

        // Must be assigned before buildListItems, which invalidates it.
        recyclerView = findViewById(R.id.recyclerView);
        buildListItems();
        AdapterToggleIItems.Callback callback = (i, b) -> {
            // Headline rows (type 0) ignore toggles; for the others the whole mask is recomputed
            // from every row rather than flipping one bit.
            if (items.get(i).getItemType() != 0){
                items.get(i).isChecked = b;
                this.selected = SettingsDefault.getPlanetBitValue(items);
                recyclerView.invalidate();
            }
        };
        adapter = new AdapterToggleIItems(context, items, callback);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Headlines span the whole row
                switch (adapter.getItemViewType(position)){
                    case 0:
                        return cols;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void buildListItems() {
        this.items = new ArrayList<AWListItem>();
        AWListItem item;
        // Each group adds a type 0 headline followed by one type 3 toggle row per planet.
        for (int i = 0; i < AW.headlinesPlanetGroups.length; i++) {
            items.add(new AWListItem(context.getString(AW.headlinesPlanetGroups[i]), 0));
            for (int c = 0; c < AW.groupedPlanets[i].length; c++) {
                // Shift binds tighter than &, so the check is selected & (1 << planetId); e.g.
                // mask 18 (binary 10010) checks the planets with ids 1 and 4.
                items.add(
                        item = new AWListItem(
                                3,
                                AW.groupedPlanets[i][c].getPlanetName(),
                                AW.groupedPlanets[i][c],
                                (this.selected & 1<<AW.groupedPlanets[i][c].getPlanetId()) != 0,
                                0,
                                Constants.KEYS.Planets
                        )
                );
            }
        }
        recyclerView.invalidate();
    }

    public int getSelected() {
        return this.selected;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_select_all) {
            setItemsChecked(true);
        } else if (id == R.id.btn_deselect_all) {
            setItemsChecked(false);
        }
    }

    /**
     * Only type 3 planet rows change; the adapter gets the list again and is fully refreshed since
     * any row may differ.
     */
    private void setItemsChecked(boolean b) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 3) {
                items.get(i).isChecked = b;
            }
        }
        selected = SettingsDefault.getPlanetBitValue(items);
        adapter.setObjects(items);
        adapter.notifyDataSetChanged();
    }
}
