/*
 * Single-choice planet picker that lists, under AW's group headlines, only the planets the current
 * chart draws. Tapping a planet stores it and closes the dialog, so callers read getSelected after
 * dismissal. The grid has one or two columns by orientation and screen size, with headlines
 * spanning the row.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterItemCharPicker;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.PLANETS;

import java.util.ArrayList;

public class DialogPlanetPickerSimple extends Dialog {

    private final Context context;
    private ArrayList<AWListItem> items;
    private RecyclerView recyclerView;
    private int cols = 1;
    /**
     * Starts as the planet passed in and stays so if the dialog closes without a pick.
     */
    private PLANETS selected;

    public DialogPlanetPickerSimple(@NonNull Context context, @StyleRes int themeResId, PLANETS selectedPlanet) {
        super(context, themeResId);
        this.context = context;
        this.selected = selectedPlanet;

        setContent();
    }

    private void setContent() {
        setContentView(R.layout.dialog_recyclerview);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.choosePlanet);

        cols = 1;
        int orientation = context.getResources().getConfiguration().orientation;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        // Checked after portrait, so extra-large screens get two columns even in portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }

        // Must be assigned before buildListItems, which invalidates it.
        recyclerView = findViewById(R.id.recyclerView);
        buildListItems();
        // Stores the pick before dismiss, so code reacting to the dismissal already reads the new
        // value.
        AdapterItemCharPicker.Callback callback = (planet) -> {
            this.selected = planet;
            recyclerView.invalidate();
            dismiss();
        };
        AdapterItemCharPicker adapter = new AdapterItemCharPicker(context, items, callback);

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
        for (int i = 0; i < AW.headlinesPlanetGroups.length; i++) {
            // A headline is added for every group, even one whose planets are all filtered out
            // below.
            items.add(new AWListItem(context.getString(AW.headlinesPlanetGroups[i]), 0));
            for (int c = 0; c < AW.groupedPlanets[i].length; c++) {

                // Skip AC, DC, MC, IC, Vertex and GP
                if (i == 2 &&
                        (AW.groupedPlanets[i][c] == PLANETS.GP ||
                                AW.groupedPlanets[i][c] == PLANETS.Vertex ||
                                AW.groupedPlanets[i][c] == PLANETS.AC ||
                                AW.groupedPlanets[i][c] == PLANETS.IC ||
                                AW.groupedPlanets[i][c] == PLANETS.DC ||
                                AW.groupedPlanets[i][c] == PLANETS.MC)) continue;

                // The mask of drawn objects comes from the chart held in Core and is read once per
                // planet; bit n stands for planet id n, e.g. a mask of 5 (binary 101) keeps ids 0
                // and 2.
                int showPlanets = Core.chart.getChartData().getShowPlanets();
                // Only add planets or objects which are drawn on the chart
                if ((showPlanets &1<<AW.groupedPlanets[i][c].getPlanetId()) != 0) {
                    // Rows are type 2 and marked checked only for the planet equal to the current
                    // selection.
                    items.add(
                            new AWListItem(
                                    2,
                                    AW.groupedPlanets[i][c].getPlanetName(),
                                    AW.groupedPlanets[i][c],
                                    selected == AW.groupedPlanets[i][c] ? true : false)
                    );
                }
            }
        }
        recyclerView.invalidate();
    }

    public PLANETS getSelected() {
        return this.selected;
    }
}
