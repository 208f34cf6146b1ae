/*
 * Base for the emphasis tabs. It sizes the chart images from the screen, inflates one layout with
 * a list and four category buttons, and passes control to a subclass through two hooks.
 * buildEmphasisGroups runs first to prepare the data. The adapter and buttons are bound next, and
 * setEmphasisView then chooses what to show. A subclass can therefore rely on the adapter and
 * buttons only in setEmphasisView and after it.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterEmphasisGroup;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

/**
 * Abstract Fragment for tabbed emphasis.
 */
public abstract class TabEmphasis extends Fragment implements View.OnClickListener {

    private Context context;
    protected AdapterEmphasisGroup adapter;

    protected TextView btnQualities, btnElements, btnEnergies, btnQuadrants;
    protected TextView[] allButtons;

    protected int imgWidth, imgHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Each image is one third of the screen height and the full width; a 1080 × 1920 screen
        // gives images 1080 wide and 640 high.
        imgHeight = dm.heightPixels / 3;
        imgWidth = dm.widthPixels;

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View frag = inflater.inflate(R.layout.tab_emphasis, container, false);

        // Without a base chart the tab restarts Core and closes its activity, returning the bare
        // layout. With a chart but no planets, the layout is returned with no adapter or button
        // fields set.
        if (Core.baseChart == null) {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        } else if (Core.baseChart.getPlanetsSize() > 0) {

            buildEmphasisGroups();

            RecyclerView recyclerView = (RecyclerView) frag.findViewById(R.id.emphasis_group);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            // The shift binds tighter than the AND, so this tests a single bit of
            // Core.GRAPHIC_OPTIONS; an id of 3 would test mask 8. The adapter starts with no
            // groups until setEmphasisView supplies them.
            adapter = new AdapterEmphasisGroup(context, null, (Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) != 0, imgHeight, imgWidth);
            recyclerView.setAdapter(adapter);

            btnQualities = (TextView) frag.findViewById(R.id.btn_emphases_qualities);
            btnQualities.setOnClickListener(this);
            btnElements = (TextView) frag.findViewById(R.id.btn_emphases_elements);
            btnElements.setOnClickListener(this);
            btnEnergies = (TextView) frag.findViewById(R.id.btn_emphases_energies);
            btnEnergies.setOnClickListener(this);
            // No click listener is set here; the subclass decides whether the quadrants button
            // responds.
            btnQuadrants = (TextView) frag.findViewById(R.id.btn_emphases_quadrants);

            allButtons = new TextView[]{btnQualities, btnElements, btnEnergies, btnQuadrants};

            setEmphasisView();
        }
        return frag;
    }

    protected abstract void setEmphasisView();

    protected abstract void buildEmphasisGroups();
}
