/*
 * Shows planet, house or, for 7-rhythm charts, additional positions of the base chart in one
 * RecyclerView whose adapter is swapped by toggle buttons. The choice is stored in the static
 * Frag_ChartSingle.POSITIONS (0 planets, 1 houses, 2 additional) when a button is tapped. Only
 * houses are restored when the view is created again. A chart without a birth time forces the
 * planets list.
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
import de.belbenex.adapter.AdapterAdditionalSingle;
import de.belbenex.adapter.AdapterHousesSingle;
import de.belbenex.adapter.AdapterPlanetsSingle;
import de.belbenex.astro.R;
import de.belbenex.fragments.Frag_ChartSingle;
import de.belbenex.utils.Divider;
import de.belbenex.utils.Functions;

public class Tab_Positions_Single extends Fragment implements View.OnClickListener{

    private Context context;

    private AdapterPlanetsSingle planetsAdapter;

    private AdapterHousesSingle housesAdapter;

    private AdapterAdditionalSingle additionalAdapter;

    private RecyclerView recyclerView;

    private TextView housesButton;

    private TextView additionalButton;

    private TextView planetsButton;

    /**
     * Always holds all three buttons, even when the additional button is not made visible, so the
     * highlight helper resets its color as well.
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

        // Without a chart the tab hands over to Start, finishes the activity and returns the bare
        // view.
        if(Core.chart == null){
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }else {

            planetsButton = view.findViewById(R.id.planetsButton);
            planetsButton.setOnClickListener(this);

            housesButton = view.findViewById(R.id.housesButton);
            housesButton.setOnClickListener(this);

            additionalButton = view.findViewById(R.id.additionalButton);
            additionalButton.setOnClickListener(this);

            // The additional adapter exists only for 7-rhythm charts and stays null otherwise.
            if(Core.CHART == Core.RADIX.Chart7Rhythm){
                additionalButton.setVisibility(View.VISIBLE);
                additionalAdapter = new AdapterAdditionalSingle(context, Core.baseChart);
            }

            allButtons = new TextView[]{planetsButton, housesButton, additionalButton};

            planetsAdapter = new AdapterPlanetsSingle(context, Core.baseChart.getPlanets());
            housesAdapter = new AdapterHousesSingle(context, Core.baseChart.getHouses());

            recyclerView = view.findViewById(R.id.positions);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            Divider decoration = new Divider(getActivity().getResources().getDrawable(R.drawable.divider, getActivity().getTheme()));
            recyclerView.addItemDecoration(decoration);

            // Planets are the default; the stored choice can only switch this to houses.
            recyclerView.setAdapter(planetsAdapter);
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);

            // Only 1 is restored; a stored 2 (additional) reopens as planets with the planets
            // button highlighted.
            if (Frag_ChartSingle.POSITIONS == 1) {
                recyclerView.setAdapter(housesAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
            }

            // Without a birth time the toggles are hidden (planets stays when the additional
            // button is shown) and planets are forced. POSITIONS is reset so houses are not
            // reopened later. The additional button is left as it is.
            if (Core.baseChart.getChartData().isBirthTimeUnknown()) {

                housesButton.setVisibility(View.GONE);
                if (Core.CHART != Core.RADIX.Chart7Rhythm) {
                    planetsButton.setVisibility(View.GONE);
                }

                Frag_ChartSingle.POSITIONS = 0;
                recyclerView.setAdapter(planetsAdapter);

                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.housesButton:
                // Each case stores the choice before swapping the adapter.
                Frag_ChartSingle.POSITIONS = 1;
                recyclerView.setAdapter(housesAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, housesButton);
                break;
            case R.id.planetsButton:
                Frag_ChartSingle.POSITIONS = 0;
                recyclerView.setAdapter(planetsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, planetsButton);
                break;

            case R.id.additionalButton:
                // additionalAdapter is non-null only for 7-rhythm charts, the case in which this
                // button is made visible.
                Frag_ChartSingle.POSITIONS = 2;
                recyclerView.setAdapter(additionalAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, additionalButton);
                break;

            default:
                break;
        }
    }
}
