/*
 * Shows a composite chart of Core.chart and Core.synChart in the double-chart layout, or a chooser
 * until both are available. onCreateView either builds the composite and shows it or shows the
 * chooser. Both routes end in setChartView, which fills the two info columns and wires the pickers
 * and the tab bar. setCharts stores the composite in Core.baseChart, or returns to the Core
 * activity if either chart is missing. onDetach replaces the shared Core charts with fresh
 * ChartNatal objects loaded from their files.
 */
package de.belbenex.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAspectPicker;
import de.belbenex.dialogs.DialogPlanetPicker;
import de.belbenex.viewpager.ViewPagerAdapter_Misc;

public class Frag_Composit extends Frag_ChartDouble {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_composit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_synastry, menu);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if(Core.allDataForDoubleChartAvailable()) {
            // Core.CHART is kept in cur and written back only when synChart has a filename and is
            // reloaded.
            Core.RADIX cur = Core.CHART;
            // Both charts are reloaded from their filenames, and baseChart is reset to the plain
            // chart, so later screens do not see composite state.
            Core.chart = new ChartNatal(getActivity(), Core.chart.getChartData().getFilename());
            Core.baseChart = Core.chart;
            if(Core.synChart.getChartData().getFilename() != null) {
                Core.synChart = new ChartNatal(getActivity(), Core.synChart.getChartData().getFilename());
                Core.CHART = cur;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_double_chart, container, false);
        boolean isComposit = false;

        // isComposit is called even when data is missing. A NullPointerException is swallowed,
        // leaving false, so the chooser appears.
        try {
            isComposit = Core.chart.isComposit();
        } catch(NullPointerException e) {
            // ignored, falls back to the chooser
        }

        // If no composite exists yet but both charts are ChartNatal, setCharts builds it now. The
        // checks protect the cast in setCharts.
        if (!isComposit && Core.allDataForDoubleChartAvailable() && Core.chart instanceof ChartNatal && Core.synChart instanceof ChartNatal) {
            setCharts();
            isComposit = true;
        }

        if(isComposit) {
            setView();
        } else {
            showChooser();
        }

        return view;
    }

    private void showChooser() {
        baseIsSet = false;
        synIsSet = false;

        setChooserView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's callback re-checks the data. If it is still incomplete, it shows
                // the chooser again.
                if(Core.allDataForDoubleChartAvailable()) {
                    setChartView(R.id.double_chart, new ViewPagerAdapter_Misc(getChildFragmentManager(), Constants.VERSION, getContext()));
                } else {
                    showChooser();
                }
            }
        }, view, Core.RADIX.Composit);
    }

    private void setView() {
        // The menu starts off here. setChartView turns it on once it finds both charts' data.
        setHasOptionsMenu(false);

        setChartView(R.id.double_chart, new ViewPagerAdapter_Misc(getChildFragmentManager(), Constants.VERSION, getContext()));
    }

    @Override
    protected void setChartView(int id, FragmentPagerAdapter a) {
        // setCharts runs first, so baseChart holds the composite before super.setView lays out the
        // pager area.
        setCharts();
        super.setView((LinearLayout) view, id);
        pager = view.findViewById(R.id.viewPagerDouble);
        adapter = a;

        if(Core.allDataForDoubleChartAvailable()) {
            setChartInformations();
            setHouseListener();
            // The synastryInformations view is passed, but setPlanetsAndAspectsListener ignores
            // its parameter.
            setPlanetsAndAspectsListener(view.findViewById(R.id.synastryInformations));
            super.setChartButtons(view.findViewById(R.id.tabBarDouble));

            texts.setVisibility(View.GONE);
            view.invalidate();
            setHasOptionsMenu(true);
        } else {
            showChooser();
        }
    }

    @Override
    protected void setPlanetsAndAspectsListener(View v) {
        final TextView xPlanets = this.view.findViewById(R.id.xPlanets);
        final TextView xAspects = this.view.findViewById(R.id.xAspects);

        // The pickers are seeded from Core.chart's settings. On dismiss, the selection is applied,
        // then the list items are rebuilt.
        final DialogPlanetPicker planetPicker = new DialogPlanetPicker(this.getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowPlanets());
        planetPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changePlanets(planetPicker.getSelected(), xPlanets);
                planetPicker.buildListItems();
            }
        });
        xPlanets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planetPicker.show();
            }
        });

        final DialogAspectPicker aspectPicker = new DialogAspectPicker(this.getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowAspects());
        aspectPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changeAspects(aspectPicker.getSelected(), xAspects);
                aspectPicker.buildListItems();
            }
        });
        xAspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aspectPicker.show();
            }
        });

        Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanets);
        Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspects);
    }

    @Override
    protected void changePlanets(int planets, TextView v) {
        // An unchanged value skips recalculation. Otherwise the chart data is updated and
        // recalculated, the composite is rebuilt, and the pager is refreshed, in that order.
        if(planets != Core.chart.getChartData().getShowPlanets()) {
            Core.chart.getChartData().setShowPlanets(planets);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
            setCharts();
            setPager();

            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), v);
        }
    }

    @Override
    protected void changeAspects(int aspects, TextView v) {
        // Same sequence as changePlanets, applied to the aspect setting.
        if(aspects != Core.chart.getChartData().getShowAspects()) {
            Core.chart.getChartData().setShowAspects(aspects);
            Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
            setCharts();
            setPager();

            Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), v);
        }
    }

    @Override
    protected void setChartInformations() {
        TextView t = view.findViewById(R.id.baseName);
        t.setText(Core.chart.getChartData().getName());
        t = view.findViewById(R.id.nowName);
        t.setText(Core.synChart.getChartData().getName());

        t = view.findViewById(R.id.birthLocation);
        // Each location line is the ISO code and city joined by a comma, for example a code and a
        // city name separated by ", ".
        t.setText(Core.chart.getChartData().getBirthLocation().getIso() + ", " + Core.chart.getChartData().getBirthLocation().getCity());
        t = view.findViewById(R.id.resLocation);
        t.setText(Core.synChart.getChartData().getBirthLocation().getIso() + ", " + Core.synChart.getChartData().getBirthLocation().getCity());

        t = view.findViewById(R.id.baseChartDate);
        t.setText(Core.chart.getChartData().getBirthDate());
        t = view.findViewById(R.id.nowDate);
        t.setText(Core.synChart.getChartData().getBirthDate());

        String time = "";
        // Each person's time line is filled only if that birth time is known. It then holds the
        // time followed by the offset string; otherwise it is left empty.
        if(!Core.synChart.getChartData().isBirthTimeUnknown())
            time = Core.synChart.getChartData().getBirthTime() + " " + Core.synChart.getChartData().getOffsetString();
        t = view.findViewById(R.id.nowTime);
        t.setText(time);

        time = "";
        if(!Core.chart.getChartData().isBirthTimeUnknown())
            time = Core.chart.getChartData().getBirthTime() + " " + Core.chart.getChartData().getOffsetString();
        t = view.findViewById(R.id.birthTime);
        t.setText(time);
    }

    @Override
    protected void setCharts() {
        // This runs from setChartView and from every settings change. If either chart is missing,
        // it starts the Core activity and finishes this one instead of building a composite.
        if(Core.allDataForDoubleChartAvailable()) {
            Core.chart.setChartComposit((ChartNatal) Core.synChart);
            Core.baseChart = Core.chart.getChartComposit();
        } else {
            Intent i = new Intent(getActivity(), Core.class);
            startActivity(i);
            getActivity().finish();
        }
    }
}
