/*
 * Shows planet or house positions for a double chart, using one RecyclerView whose adapter is
 * swapped by two toggle buttons. Both adapters pair the base chart's data with the synastry
 * chart's data. The selected list is kept in the static Frag_ChartDouble.POSITIONS (0 for planets,
 * 1 for houses), so a recreated tab reopens the last choice. When neither chart has a birth time,
 * the toggles are hidden and planets are forced.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterHousesDouble;
import de.belbenex.adapter.AdapterPlanetsDouble;
import de.belbenex.astro.R;
import de.belbenex.fragments.Frag_ChartDouble;
import de.belbenex.utils.Divider;
import de.belbenex.utils.Functions;

public class Tab_Positions_Double extends Fragment implements View.OnClickListener{

    private Context context;

    private AdapterPlanetsDouble planetsAdapter;

    private AdapterHousesDouble housesAdapter;

    private RecyclerView recyclerView;

    private TextView housesButton;

    private TextView planetsButton;

    /**
     * Passed whole to the highlight helper together with the button to mark active.
     */
    private TextView[] allButtons;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tab_positions, container, false);

        // Both charts must be loaded; otherwise the tab hands over to Start, finishes the activity
        // and returns the bare view.
        if(!Core.allDataForDoubleChartAvailable()){
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }else {

            planetsButton = view.findViewById(R.id.planetsButton);
            planetsButton.setOnClickListener(this);

            housesButton = view.findViewById(R.id.housesButton);
            housesButton.setOnClickListener(this);

            allButtons = new TextView[]{planetsButton, housesButton};

            // Each adapter receives the base chart's list first and the synastry chart's list
            // second.
            planetsAdapter = new AdapterPlanetsDouble(getContext(), Core.baseChart.getPlanets(), Core.synChart.getPlanets());
            housesAdapter = new AdapterHousesDouble(getContext(), Core.baseChart.getHouses(), Core.synChart.getHouses());

            recyclerView = view.findViewById(R.id.positions);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The divider drawable is resolved with the activity theme and drawn between rows.
            Divider decoration = new Divider(getActivity().getResources().getDrawable(R.drawable.divider, getActivity().getTheme()));
            recyclerView.addItemDecoration(decoration);

            // Planets are the default and are only replaced when the stored choice is houses.
            recyclerView.setAdapter(planetsAdapter);
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);

            // Any value other than 1 keeps planets.
            if (Frag_ChartDouble.POSITIONS == 1) {
                recyclerView.setAdapter(housesAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
            }

            // Houses stay available if at least one of the two charts has a known birth time.
            if (Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown()) {

                housesButton.setVisibility(View.GONE);
                planetsButton.setVisibility(View.GONE);

                // Resetting the static choice keeps houses from being reopened when the tab is
                // created again.
                Frag_ChartDouble.POSITIONS = 0;
                recyclerView.setAdapter(planetsAdapter);

                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        // Each case stores the choice before swapping the adapter, so the stored choice always
        // matches the visible list.
        switch (view.getId()) {

            case R.id.housesButton:
                Frag_ChartDouble.POSITIONS = 1;
                recyclerView.setAdapter(housesAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
                break;
            case R.id.planetsButton:
                Frag_ChartDouble.POSITIONS = 0;
                recyclerView.setAdapter(planetsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
                break;

            default:
                break;
        }
    }
}
