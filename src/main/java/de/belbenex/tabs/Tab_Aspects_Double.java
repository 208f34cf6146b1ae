/*
 * Shows the aspects between two charts in one RecyclerView, either as a grid or as a sortable
 * list, swapping adapter and layout manager when the user toggles. onCreateView sizes the grid
 * from the screen width and planet count and builds both adapters once. It wires the buttons and
 * picks the starting modes from the static ADAPTER_TYPE, GRID_TYPE and ASPECT_SORT of
 * Frag_ChartDouble, which every click writes back. List data comes from Core.chart according to
 * Core.CHART; if it is missing, the Core activity is started and this activity finished.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.Frag_ChartDouble;

import java.util.ArrayList;
import java.util.List;

public class Tab_Aspects_Double extends Fragment implements View.OnClickListener {
    private Context context;
    private RecyclerView gridView;
    private LinearLayout sortingButtonsAspectarian;
    private LinearLayout sortingButtonsAspectlist;
    private ImageView sortingPlanets, sortingAspects, sortingOrbs, showAspects, showDistance, showMidsum;
    /**
     * Cast in onCreate, so this tab must sit inside a Frag_ChartDouble or a ClassCastException is
     * thrown; it is used only for the buy dialog.
     */
    private Frag_ChartDouble parent;

    private AdapterAspectsGrid gridAdapter;
    private AdapterAspectsList listAdapter;

    private Button button;
    /**
     * One column per planet plus one, reused whenever the grid layout manager is recreated.
     */
    private int cols;

    /**
     * Remember the highlighted button of each mode so that switching modes restores it;
     * setSortingButtonsBackgrounds replaces them on every call.
     */
    private ImageView lastActiveMethodAspectarian, lastActiveMethodAspectlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        parent = (Frag_ChartDouble) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.tab_aspects, container, false);

        // Without a base chart or planets nothing is built: the layout is returned as inflated,
        // the adapters and views stay null and no listener is attached.
        if (Core.baseChart != null && Core.baseChart.getPlanetsSize() > 0) {
            // The extra column holds the header. For example, 12 planets give 13 columns, so a
            // 1080 px screen gives 1080 / 13 = 83 px per column, and at density 3 the header
            // height is 83 - 12 = 71 px.
            cols = Core.baseChart.getPlanetsSize() + 1;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int columnWidth = displayMetrics.widthPixels / cols;
            int headerHeight = (int) (columnWidth - 4 * displayMetrics.density);

            // GRAPHIC_OPTIONS is tested bit by bit as (1 << id) & Core.GRAPHIC_OPTIONS, since
            // shift binds tighter than &. Either the AspectarianShowApplSepa or the
            // AspectarianShowOrbit bit reserves 8 dp instead of 4, and the orbit bit alone adds a
            // third element per cell.
            int symbolWidth = (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId() & Core.GRAPHIC_OPTIONS) != 0
                    || (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId() & Core.GRAPHIC_OPTIONS) != 0 ? 8 : 4;
            int elementsPerSymbol = (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId() & Core.GRAPHIC_OPTIONS) != 0 ? 3 : 2;
            // With the orbit bit set and density 3: body width 83 - 24 = 59 px and header column
            // 59 / 3 = 19 px. With neither option set: 83 - 12 = 71 and 71 / 2 = 35 px.
            int bodyColumnWidth = (int) (columnWidth - (symbolWidth * displayMetrics.density));
            int headerColumnWidth = bodyColumnWidth / elementsPerSymbol;

            int listSeparatorWidth = (int) (columnWidth - (8 * displayMetrics.density));
            // Separators use a fixed 8 dp inset, and grid symbols a third of the body width (19 px
            // in the example).
            int gridSymbolHeight = bodyColumnWidth / 3;

            // Both adapters get their starting modes from the static fields; only one is attached
            // at a time.
            gridAdapter = new AdapterAspectsGrid(getContext(), getGridAspects(), Frag_ChartDouble.GRID_TYPE,
                    columnWidth, headerColumnWidth, bodyColumnWidth, gridSymbolHeight, listSeparatorWidth, headerHeight);
            listAdapter = new AdapterAspectsList(getContext(), getListAspects(), Frag_ChartDouble.ASPECT_SORT);
            gridView = (RecyclerView) v.findViewById(R.id.aspectsGrid);
            gridView.setVisibility(View.VISIBLE);

            // setSortingButtonsBackgrounds replaces this grid manager with a linear one when list
            // mode is active.
            gridView.setLayoutManager(new GridLayoutManager(context, cols));

            sortingButtonsAspectarian = (LinearLayout) v.findViewById(R.id.sort_bar_aspectarian);
            sortingButtonsAspectlist = (LinearLayout) v.findViewById(R.id.sort_bar_aspectlist);
            sortingPlanets = (ImageView) v.findViewById(R.id.sorting_planets);
            sortingAspects = (ImageView) v.findViewById(R.id.sorting_aspects);
            sortingOrbs = (ImageView) v.findViewById(R.id.sorting_orbs);
            showAspects = (ImageView) v.findViewById(R.id.show_aspects);
            showDistance = (ImageView) v.findViewById(R.id.show_distance);
            showMidsum = (ImageView) v.findViewById(R.id.show_midsum);
            sortingPlanets.setOnClickListener(this);
            sortingAspects.setOnClickListener(this);
            sortingOrbs.setOnClickListener(this);
            showAspects.setOnClickListener(this);
            showDistance.setOnClickListener(this);
            showMidsum.setOnClickListener(this);

            // Starting highlights follow the stored modes, with aspects and planet sorting as the
            // fallbacks for any other value.
            if (Frag_ChartDouble.GRID_TYPE == AdapterAspectsGrid.GRID_TYPE_MIDSUMS)
                lastActiveMethodAspectarian = showMidsum;
            else if (Frag_ChartDouble.GRID_TYPE == AdapterAspectsGrid.GRID_TYPE_DISTANCE)
                lastActiveMethodAspectarian = showDistance;
            else lastActiveMethodAspectarian = showAspects;

            if (Frag_ChartDouble.ASPECT_SORT == AdapterAspectsList.SORT_BY_ASPECT)
                lastActiveMethodAspectlist = sortingAspects;
            else if (Frag_ChartDouble.ASPECT_SORT == AdapterAspectsList.SORT_BY_ORB_DISTANCE)
                lastActiveMethodAspectlist = sortingOrbs;
            else lastActiveMethodAspectlist = sortingPlanets;


            button = (Button) v.findViewById(R.id.sliderButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the free version the toggle never changes mode and only opens the
                    // purchase dialog.
                    if (Constants.VERSION == Constants.TYPE.FREE)
                        parent.showBuyDialog();
                    else {
                        // The mode is stored in Frag_ChartDouble before redrawing, so it outlives
                        // this view.
                        if (Frag_ChartDouble.ADAPTER_TYPE == AdapterAspectsGrid.GRID)
                            Frag_ChartDouble.setAdapterType(AdapterAspectsList.LIST);
                        else Frag_ChartDouble.setAdapterType(AdapterAspectsGrid.GRID);

                        setAspectarianOrAspectList();
                    }

                }
            });

            setAspectarianOrAspectList();
        }

        return v;
    }


    private void setAspectarianOrAspectList() {
        if (Frag_ChartDouble.ADAPTER_TYPE == AdapterAspectsGrid.GRID)
            setAspectarian();
        else setAspectList();
    }

    /**
     * The button text names the other mode, the one a tap switches to.
     */
    private void setAspectList() {
        gridView.setAdapter(listAdapter);
        sortingButtonsAspectarian.setVisibility(View.VISIBLE);
        sortingButtonsAspectlist.setVisibility(View.GONE);
        setSortingButtonsBackgrounds(lastActiveMethodAspectlist);
        button.setText(R.string.aspectarian);
    }

    private void setAspectarian() {
        gridView.setAdapter(gridAdapter);
        sortingButtonsAspectarian.setVisibility(View.GONE);
        sortingButtonsAspectlist.setVisibility(View.VISIBLE);
        setSortingButtonsBackgrounds(lastActiveMethodAspectarian);
        button.setText(R.string.aspectlist);
    }

    /**
     * Copies into a new list the chart's aspects chosen by Core.CHART; other chart kinds yield
     * null. A NullPointerException, such as a null Core.chart or a null list given to the
     * ArrayList copy constructor, and a null result are handled alike. Both start the Core
     * activity, finish this one and return an empty list, so the adapter still gets a non-null
     * value.
     */
    private List<Aspect> getListAspects() {
        List<Aspect> result;
        try {
            switch (Core.CHART) {
                case Synastry:
                    result = new ArrayList<>(Core.chart.getSynastryAspects());
                    break;
                case Progression:
                case DegreeDirection:
                case PlanetArcDirection:
                    result = new ArrayList<>(Core.chart.getProgressionAspects());
                    break;
                case Transit:
                case Solar:
                    result = new ArrayList<>(Core.chart.getForecastAspects());
                    break;
                default:
                    result = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
            return new ArrayList<>();
        }

        if (result == null) {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Returns the rows as Core.chart gives them, with none of the null handling of getListAspects.
     */
    private List<Aspect> getGridAspects() {
        return Core.chart.getSynRows();
    }

    @Override
    public void onClick(View v) {
        // Sort buttons store the sort in Frag_ChartDouble and apply it to the list adapter. Grid
        // buttons store the grid type and only set it on the adapter when it differs. An unknown
        // id changes nothing.
        switch (v.getId()) {
            case R.id.sorting_planets:
                Frag_ChartDouble.setAspectSort(AdapterAspectsList.SORT_BY_PLANET);
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_PLANET);
                setSortingButtonsBackgrounds(sortingPlanets);
                break;
            case R.id.sorting_aspects:
                Frag_ChartDouble.setAspectSort(AdapterAspectsList.SORT_BY_ASPECT);
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_ASPECT);
                setSortingButtonsBackgrounds(sortingAspects);
                break;
            case R.id.sorting_orbs:
                Frag_ChartDouble.setAspectSort(AdapterAspectsList.SORT_BY_ORB_DISTANCE);
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_ORB_DISTANCE);
                setSortingButtonsBackgrounds(sortingOrbs);
                break;
            case R.id.show_aspects:
                Frag_ChartDouble.setGridType(AdapterAspectsGrid.GRID_TYPE_ASPECTS);
                if (gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_ASPECTS)
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_ASPECTS);
                setSortingButtonsBackgrounds(showAspects);
                break;
            case R.id.show_distance:
                Frag_ChartDouble.setGridType(AdapterAspectsGrid.GRID_TYPE_DISTANCE);
                if (gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_DISTANCE)
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_DISTANCE);
                setSortingButtonsBackgrounds(showDistance);
                break;
            case R.id.show_midsum:
                Frag_ChartDouble.setGridType(AdapterAspectsGrid.GRID_TYPE_MIDSUMS);
                if (gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_MIDSUMS)
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_MIDSUMS);
                setSortingButtonsBackgrounds(showMidsum);
                break;
        }
    }

    /**
     * Re-attaches the current mode's adapter together with a fresh layout manager; otherwise the
     * single RecyclerView would keep the other mode's one, e.g. the 13-column grid for the list.
     * It then greys the current mode's buttons and records the clicked one as that mode's last
     * choice.
     */
    private void setSortingButtonsBackgrounds(final ImageView buttonThatWasClicked) {
        if (Frag_ChartDouble.ADAPTER_TYPE == AdapterAspectsGrid.GRID) {
            Frag_ChartDouble.setAdapterType(AdapterAspectsGrid.GRID);
            gridView.setAdapter(gridAdapter);
            gridView.setLayoutManager(new GridLayoutManager(context, cols));
            showAspects.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            showDistance.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            showMidsum.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            lastActiveMethodAspectarian = buttonThatWasClicked;
        } else {
            Frag_ChartDouble.setAdapterType(AdapterAspectsList.LIST);
            gridView.setAdapter(listAdapter);
            gridView.setLayoutManager(new LinearLayoutManager(getContext()));
            sortingPlanets.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            sortingAspects.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            sortingOrbs.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            lastActiveMethodAspectlist = buttonThatWasClicked;
        }
        // Applied last so the highlight overrides the grey just set when the clicked button
        // belongs to the current mode.
        buttonThatWasClicked.setBackgroundColor(getResources().getColor(Core.ACTIVE_BACK_COLOR));
    }


}
