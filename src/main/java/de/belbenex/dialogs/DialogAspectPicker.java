/*
 * Shows a dialog that lets the user switch aspects on and off, grouped under headlines, and keeps
 * the choice as an int bit mask. The constructor's mask decides which rows start checked. Each
 * tap, and the select-all and deselect-all buttons, change the rows and then rebuild the mask from
 * them, so getSelected always returns the latest state. Headline rows span the whole grid row
 * while aspect rows take one column, in one or two columns depending on orientation and screen
 * size.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterToggleIItems;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsDefault;

import java.util.ArrayList;

public class DialogAspectPicker extends Dialog implements View.OnClickListener {

    private final Context context;
    private RecyclerView recyclerView;
    private AdapterToggleIItems adapter;
    private ArrayList<AWListItem> items;
    /**
     * Bit mask of chosen aspects: bit n is set when the aspect with id n is selected.
     */
    private int selected;
    private int cols;

        public DialogAspectPicker(@NonNull Context context, int theme, int selected) {
        super(context, theme);
        this.context = context;
        this.selected = selected;
        setContent();
    }

    private void setContent() {
        setContentView(R.layout.dialog_recyclerview);

        findViewById(R.id.select_all_none_btns).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_select_all).setOnClickListener(this);
        findViewById(R.id.btn_deselect_all).setOnClickListener(this);

        // One column by default; landscape, or a screenLayout size value of 4, switches to two.
        cols = 1;
        int orientation = context.getResources().getConfiguration().orientation;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == 4) {
            cols = 2;
        }

        // The view must be looked up before buildListItems runs, because that method calls
        // invalidate on it.
        recyclerView = findViewById(R.id.recyclerView);
        buildListItems();

        AdapterToggleIItems.Callback callback = new AdapterToggleIItems.Callback() {
            @Override
            public void onItemClick(int pos, boolean isChecked) {
                // Type 0 rows are headlines and cannot be toggled.
                if (items.get(pos).getItemType() != 0) {
                    items.get(pos).isChecked = isChecked;
                    // The mask is recomputed from all rows rather than patched one bit at a time.
                    selected = SettingsDefault.getAspectBitValue(items);
                    recyclerView.invalidate();
                }
            }
        };

        adapter = new AdapterToggleIItems(context, items, callback);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
        // The lookup reads adapter and cols only at layout time, after both have been assigned.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headlines span the full row
                return (adapter.getItemViewType(position) != 0) ? 1 : cols;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds items from the aspect groups: one headline row (type 0) per group, followed by one
     * type 3 row per aspect. With selected = 5 (binary 101), the aspects with ids 0 and 2 start
     * checked and all others unchecked.
     */
    public void buildListItems() {
        items = new ArrayList<>();

        for (int i=0; i<AW.headlinesAspectGroups.length; i++) {
            items.add(new AWListItem(context.getString(AW.headlinesAspectGroups[i]), 0));
            for (int j=0; j<AW.groupedAspects[i].length; j++) {
                // checked if the aspect's bit is set in the selection mask
                items.add(new AWListItem(3,
                        AW.groupedAspects[i][j].getAspectName(),
                        AW.groupedAspects[i][j],
                        (selected & (1 << AW.groupedAspects[i][j].getAspectId())) != 0,
                        0,
                        Constants.KEYS.Aspects
                ));
            }
        }
        recyclerView.invalidate();
    }

    public int getSelected () {
        return selected;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_select_all) {
            setItemsChecked(true);
        } else if (id == R.id.btn_deselect_all) {
            setItemsChecked(false);
        }
    }

    /**
     * Only type 3 rows change, so headlines are left alone; the adapter is then handed the list
     * again and redraws every row.
     */
    private void setItemsChecked(boolean isChecked) {
        for (int i=0; i<items.size(); i++) {
            if (items.get(i).getItemType() == 3) {
                items.get(i).isChecked = isChecked;
            }
        }
        selected = SettingsDefault.getAspectBitValue(items);
        adapter.setObjects(items);
        adapter.notifyDataSetChanged();
    }
}
