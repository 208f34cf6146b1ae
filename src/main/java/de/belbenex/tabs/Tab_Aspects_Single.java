/*
 * Builds the aspects tab for a single chart, which shows either an aspectarian grid or a sortable
 * aspect list in one RecyclerView. onCreateView derives cell widths from the screen width and the
 * planet count, then creates both adapters once and wires the mode and sort buttons. The chosen
 * mode, grid type and sort order live in static fields of Frag_ChartSingle, and they set the
 * initial highlight and view. setAspectarianOrAspectList, setAspectarian, setAspectList and
 * setSortingButtonsBackgrounds then swap the adapter, layout manager and button colors whenever
 * the user toggles.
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
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.Frag_ChartDouble;
import de.belbenex.fragments.Frag_ChartSingle;

/**
 * Serves as the click listener for the three grid-type buttons and the three list-sort buttons;
 * the slider button gets its own anonymous listener.
 */
public class Tab_Aspects_Single extends Fragment implements View.OnClickListener {

    private Context context;

    /**
     * Built once per view creation and reused every time the user toggles back to the grid, so
     * switching modes does not rebuild cell widths.
     */
    private AdapterAspectsGrid gridAdapter;

    private AdapterAspectsList listAdapter;

    /**
     * Number of columns of the aspectarian grid view
     */
    private int cols;

    private RecyclerView gridView;

    private ImageView showAspects;
    private ImageView showMidsum;
    private ImageView showDistance;

    /**
     * Button highlighted in grid mode, kept so that returning from the list re-highlights the same
     * grid type.
     */
    private ImageView lastActiveMethodAspectarian;
    /**
     * Button highlighted in list mode, kept for the same reason when returning from the grid.
     */
    private ImageView lastActiveMethodAspectlist;

    private ImageView sortingPlanets;
    private ImageView sortingAspects;
    private ImageView sortingOrbs;

    private LinearLayout sortingButtonsAspectarian;
    private LinearLayout sortingButtonsAspectlist;


    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once from the hosting activity; later used for color lookups and for the
        // GridLayoutManager.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tab_aspects, container, false);

        // Without a chart the tab hands over to Start and finishes the activity, but it still
        // returns the inflated view with no adapters or listeners attached.
        if(Core.chart == null){
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }else {

            // cols is used as a divisor on the next lines and as the grid span count, so with zero
            // planets nothing is set up and the view stays empty.
            if (Core.baseChart.getPlanetsSize() > 0) {

                cols = Core.baseChart.getPlanetsSize();

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Example: widthPixels 1080 with 12 planets gives width 90 per cell; at density
                // 2.75, width_inner is (int)(90 - 11) = 79.
                int width = displayMetrics.widthPixels / cols;
                int width_inner = ((int) (width - 4 * displayMetrics.density));
                // Shift binds tighter than &, so each test masks one option bit. The margin is 8
                // dp when applying/separating or orbit display is on, otherwise 4 dp.
                int showShortAspects = ((Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId()) != 0 || ((Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId()) != 0)) ? 8 : 4;
                // With orbits shown a cell is split into 3 sub-columns, otherwise 2.
                int columns = ((Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId()) != 0) ? 3 : 2;
                // Continuing the example with orbits on: width_shortaspect = (int)(90 - 22) = 68,
                // columns gives 68 / 3 = 22, shifted = 68, spacer = 22.
                int width_shortaspect = (int) (width - showShortAspects * displayMetrics.density);
                int width_shortaspect_columns = width_shortaspect / columns;
                int width_shortaspect_columns_shifted = ((int) (width - displayMetrics.density * 8));
                int width_shortaspect_spacer = width_shortaspect / 3;

                gridAdapter = new AdapterAspectsGrid(getContext(), Core.baseChart.rows, Frag_ChartSingle.GRID_TYPE, width, width_shortaspect_columns, width_shortaspect, width_shortaspect_spacer, width_shortaspect_columns_shifted, width_inner);
                listAdapter = new AdapterAspectsList(getContext(), Core.baseChart.aspects, Frag_ChartSingle.ASPECT_SORT);

                gridView = view.findViewById(R.id.aspectsGrid);

                sortingButtonsAspectarian = view.findViewById(R.id.sort_bar_aspectarian);
                sortingButtonsAspectlist = view.findViewById(R.id.sort_bar_aspectlist);

                sortingPlanets = view.findViewById(R.id.sorting_planets);
                sortingAspects = view.findViewById(R.id.sorting_aspects);
                sortingOrbs = view.findViewById(R.id.sorting_orbs);

                showAspects = view.findViewById(R.id.show_aspects);
                showDistance = view.findViewById(R.id.show_distance);
                showMidsum = view.findViewById(R.id.show_midsum);

                sortingPlanets.setOnClickListener(this);
                sortingAspects.setOnClickListener(this);
                sortingOrbs.setOnClickListener(this);

                showAspects.setOnClickListener(this);
                showDistance.setOnClickListener(this);
                showMidsum.setOnClickListener(this);

                // Initial grid highlight follows the static grid type; any value other than
                // midsums or distance highlights the aspects button.
                if (Frag_ChartSingle.GRID_TYPE == AdapterAspectsGrid.GRID_TYPE_MIDSUMS) {
                    lastActiveMethodAspectarian = showMidsum;
                } else if (Frag_ChartSingle.GRID_TYPE == AdapterAspectsGrid.GRID_TYPE_DISTANCE) {
                    lastActiveMethodAspectarian = showDistance;
                } else {
                    lastActiveMethodAspectarian = showAspects;
                }

                // Initial list highlight follows the static sort; anything other than aspect or
                // orb sorting highlights the planets button.
                if (Frag_ChartSingle.ASPECT_SORT == AdapterAspectsList.SORT_BY_ASPECT) {
                    lastActiveMethodAspectlist = sortingAspects;
                } else if (Frag_ChartSingle.ASPECT_SORT == AdapterAspectsList.SORT_BY_ORB_DISTANCE) {
                    lastActiveMethodAspectlist = sortingOrbs;
                } else {
                    lastActiveMethodAspectlist = sortingPlanets;
                }

                button = view.findViewById(R.id.sliderButton);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The free version only offers the upgrade dialog. The parent fragment is
                        // cast to Frag_ChartDouble for composite charts and to Frag_ChartSingle
                        // for every other chart.
                        if (Constants.VERSION == Constants.TYPE.FREE) {
                            // free version
                            if (Core.CHART == Core.RADIX.Composit) {
                                ((Frag_ChartDouble) getParentFragment()).showBuyDialog();
                            } // single chart
                            else {
                                ((Frag_ChartSingle) getParentFragment()).showBuyDialog();
                            }
                        } else {
                            // pro version
                            if (Frag_ChartSingle.ADAPTER_TYPE == AdapterAspectsGrid.GRID) {
                                // The static adapter type is flipped before rendering, because
                                // setAspectarianOrAspectList and setSortingButtonsBackgrounds both
                                // branch on it.
                                Frag_ChartSingle.setAdapterType(AdapterAspectsList.LIST);
                            } else {
                                Frag_ChartSingle.setAdapterType(AdapterAspectsGrid.GRID);
                            }

                            setAspectarianOrAspectList();
                        }
                    }
                });

                // Initial render; the layout manager is installed only inside
                // setSortingButtonsBackgrounds, which this call reaches.
                setAspectarianOrAspectList();
            }
        }

        return view;
    }

    /**
     * Sets visibility and adapter for aspects or aspect list
     */
    private void setAspectarianOrAspectList() {
        // Dispatches on the static adapter type, so it must be called after ADAPTER_TYPE has been
        // changed, never before.
        if(Frag_ChartSingle.ADAPTER_TYPE == AdapterAspectsGrid.GRID){
            setAspectarian();
        } else {
            setAspectList();
        }
    }

    /**
     * Sets visibility and adapter for aspect list
     */
    private void setAspectList(){
        // The adapter is set again, together with a LinearLayoutManager, by
        // setSortingButtonsBackgrounds, because ADAPTER_TYPE is already LIST here.
        gridView.setAdapter(listAdapter);
        sortingButtonsAspectarian.setVisibility(View.VISIBLE);
        sortingButtonsAspectlist.setVisibility(View.GONE);

        setSortingButtonsBackgrounds(lastActiveMethodAspectlist);

        // The button is labelled with the mode it will switch to, not the one being shown.
        button.setText(R.string.aspectarian);
    }

    /**
     * Sets visibility and adapter for aspectarian
     */
    private void setAspectarian(){
        // As in setAspectList, setSortingButtonsBackgrounds repeats this and adds the
        // GridLayoutManager.
        gridView.setAdapter(gridAdapter);
        sortingButtonsAspectarian.setVisibility(View.GONE);
        sortingButtonsAspectlist.setVisibility(View.VISIBLE);

        setSortingButtonsBackgrounds(lastActiveMethodAspectarian);

        button.setText(R.string.aspectlist);
    }

    @Override
    public void onClick(View view) {

        // Grid-type cases update the static type first, then the adapter; list cases do the same
        // with the sort type.
        switch (view.getId()){
            // sort aspectarian per aspects, distance or midsums
            case R.id.show_aspects:
                Frag_ChartSingle.setGridType(AdapterAspectsGrid.GRID_TYPE_ASPECTS);
                // The adapter is only told to change when its type differs, so a repeated tap on
                // the active button just re-highlights it.
                if(gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_ASPECTS){
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_ASPECTS);
                }
                setSortingButtonsBackgrounds(showAspects);
                break;
            case R.id.show_distance:
                Frag_ChartSingle.setGridType(AdapterAspectsGrid.GRID_TYPE_DISTANCE);
                if(gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_DISTANCE){
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_DISTANCE);
                }
                setSortingButtonsBackgrounds(showDistance);
                break;
            case R.id.show_midsum:
                Frag_ChartSingle.setGridType(AdapterAspectsGrid.GRID_TYPE_MIDSUMS);
                if(gridAdapter.getGridType() != AdapterAspectsGrid.GRID_TYPE_MIDSUMS){
                    gridAdapter.setGridType(AdapterAspectsGrid.GRID_TYPE_MIDSUMS);
                }
                setSortingButtonsBackgrounds(showMidsum);
                break;

            // sort aspectlist per aspect, planets or orbs
            case R.id.sorting_aspects:
                Frag_ChartSingle.setAspectSort(AdapterAspectsList.SORT_BY_ASPECT);
                // Unlike the grid cases, the sort is passed to the adapter even when it is
                // unchanged.
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_ASPECT);
                setSortingButtonsBackgrounds(sortingAspects);
                break;
            case R.id.sorting_orbs:
                Frag_ChartSingle.setAspectSort(AdapterAspectsList.SORT_BY_ORB_DISTANCE);
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_ORB_DISTANCE);
                setSortingButtonsBackgrounds(sortingOrbs);
                break;
            case R.id.sorting_planets:
                Frag_ChartSingle.setAspectSort(AdapterAspectsList.SORT_BY_PLANET);
                listAdapter.setSortType(AdapterAspectsList.SORT_BY_PLANET);
                setSortingButtonsBackgrounds(sortingPlanets);
                break;
        }
    }

    /**
     * Sets colors to highlight active method (aspectarian, aspectlist)
     * @param lastActiveMethodAspectarian button of the method to highlight
     */
    private void setSortingButtonsBackgrounds(ImageView lastActiveMethodAspectarian) {
        // The branch depends on the current adapter type and not on which button was passed. Each
        // call reinstalls the adapter and creates a fresh layout manager.
        if(Frag_ChartSingle.ADAPTER_TYPE == AdapterAspectsGrid.GRID){
            // aspect grid
            Frag_ChartSingle.setAdapterType(AdapterAspectsGrid.GRID);
            gridView.setAdapter(gridAdapter);
            // One span per planet, so each grid row has cols cells of the width computed in
            // onCreateView.
            gridView.setLayoutManager(new GridLayoutManager(context, cols));

            showAspects.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            showDistance.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            showMidsum.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));

            // The parameter shadows the field, so the explicit this is what stores the new grid
            // highlight.
            this.lastActiveMethodAspectarian = lastActiveMethodAspectarian;

        } else {
            // aspect list
            Frag_ChartSingle.setAdapterType(AdapterAspectsList.LIST);
            gridView.setAdapter(listAdapter);
            gridView.setLayoutManager(new LinearLayoutManager(getContext()));

            sortingPlanets.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            sortingAspects.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            sortingOrbs.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));

            // In list mode the passed button becomes the list highlight, despite the parameter's
            // name.
            this.lastActiveMethodAspectlist = lastActiveMethodAspectarian;
        }

        // Runs after the three buttons of the active bar are reset to inactive, so the passed
        // button ends up the only highlighted one.
        lastActiveMethodAspectarian.setBackgroundColor(getResources().getColor(Core.ACTIVE_BACK_COLOR));
    }
}
