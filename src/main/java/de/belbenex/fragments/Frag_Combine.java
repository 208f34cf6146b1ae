/*
 * Shows a combined chart made from the two natal charts held in static Core fields, or a chooser
 * while they are not both available. onCreateView decides between setView and showChooser, and
 * both routes end in setChartView. setChartView calls setCharts to derive Core.baseChart from
 * Core.chart and Core.synChart, then wires the info texts, the house, planet and aspect pickers,
 * and the tab bar. Each picker's dismiss handler writes the new setting into the chart data,
 * recalculates, rebuilds the combine through setCharts and refreshes the pager with setPager. The
 * quick-info panel is sized and given its toggle in onViewCreated, after the layout exists.
 */
package de.belbenex.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAspectPicker;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.dialogs.DialogPlanetPicker;
import de.belbenex.utils.ResizeAnimation;
import de.belbenex.viewpager.ViewPagerAdapter_Single;

public class Frag_Combine extends Frag_ChartDouble {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_combin);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_synastry, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared view field is inflated before any helper runs, because every helper finds its
        // children through view.findViewById.
        view = inflater.inflate(R.layout.view_double_chart, container, false);

        boolean isCombine = false;

        // isCombine is read only when both charts' data are present. A NullPointerException from
        // isCombine is swallowed and leaves isCombine false, so the chooser is shown.
        if(Core.allDataForDoubleChartAvailable()) {
            try {
                isCombine = Core.chart.isCombine();
            } catch(NullPointerException e) {
                // ignored, falls back to the chooser
            }
        }

        // When the current chart is not yet a combine but both charts are ChartNatal, setCharts
        // builds the combine here. The instanceof checks protect the cast inside setCharts.
        if (!isCombine && Core.allDataForDoubleChartAvailable() && Core.chart instanceof ChartNatal && Core.synChart instanceof ChartNatal) {
            setCharts();
            isCombine = true;
        }

        if(isCombine) {
            setView();
        } else {
            showChooser();
        }

        return view;
    }

    private void showChooser() {
        // Both selection flags are cleared every time the chooser is shown again.
        baseIsSet = false;
        synIsSet = false;

        setChooserView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's callback checks the data again. If it is still incomplete, it
                // calls showChooser once more instead of building the chart.
                if(Core.allDataForDoubleChartAvailable()) {
                    setChartView(R.id.single_chart, new ViewPagerAdapter_Single(getChildFragmentManager(), Constants.VERSION, getContext()));
                } else {
                    showChooser();
                }
            }
        }, view, Core.RADIX.Combine);
    }

    private void setView() {
        setHasOptionsMenu(true);

        // setChartView also turns the options menu on, but only when double-chart data exists.
        setChartView(R.id.single_chart, new ViewPagerAdapter_Single(getChildFragmentManager(), Constants.VERSION, getContext()));
    }

    @Override
    protected void setChartView(int id, FragmentPagerAdapter a) {
        // setCharts runs first so that Core.baseChart already holds the combine when super.setView
        // and the info texts read it.
        setCharts();
        super.setView((LinearLayout) view, id);
        pager = view.findViewById(R.id.viewPagerSingle);
        adapter = a;

        // If the data vanished between the chooser and this call, the chooser is shown instead of
        // half-wired views.
        if(Core.allDataForDoubleChartAvailable()) {
            setChartInformations();
            setHouseListener();
            setPlanetsAndAspectsListener(null);
            super.setChartButtons(view.findViewById(R.id.tabBarSingle));

            texts.setVisibility(View.GONE);
            view.invalidate();
            setHasOptionsMenu(true);
        } else {
            showChooser();
        }
    }

    @Override
    protected void setCharts() {
        // With only single-chart data, baseChart is just Core.chart. With both charts, Core.chart
        // computes the combine with synChart, and baseChart becomes that combine. The cast assumes
        // synChart is a ChartNatal. With neither chart, baseChart is left as it was.
        if(Core.allDataForSingleChartAvailable()) {
            Core.baseChart = Core.chart;
            if(Core.allDataForDoubleChartAvailable()) {
                Core.chart.setChartCombine((ChartNatal) Core.synChart);
                Core.baseChart = Core.baseChart.getChartCombine();
            }
        }
    }

    @Override
    protected void setPlanetsAndAspectsListener(View v) {
        // The parameter v is not used here. Both labels are looked up in the fragment's own view.
        final TextView xPlanets = view.findViewById(R.id.single_xPlanets);
        final TextView xAspects = view.findViewById(R.id.single_xAspects);

        // Each picker starts from Core.chart's current show settings. On dismiss, the selection is
        // applied and the picker's list items are rebuilt.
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

        // Sets the labels' initial state from the stored settings, before any picker has been
        // used.
        Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanets);
        Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspects);
    }

    @Override
    protected void changePlanets(int planets, TextView v) {
        // A dismiss that leaves the value unchanged skips the whole recalculation. The order
        // matters: the data is updated, the base chart is recalculated, the combine is rebuilt
        // from it, and only then is the pager refreshed.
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
    protected void setHouseListener() {
        houseSystem = view.findViewById(R.id.single_houseSystem);
        houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());

        // The house system selector is hidden if either person's birth time is unknown.
        if(Core.chart.getChartData().isBirthTimeUnknown() || Core.synChart.getChartData().isBirthTimeUnknown())
            houseSystem.setVisibility(View.GONE);

        final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(this.getContext(), Core.DIALOG_THEME, Core.chart.getChartData().getHouseSystem());
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changeHouseSystem(picker.getSelected(), houseSystem);
            }
        });
        houseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.show();
            }
        });
    }

    /**
     * The house system is written into both charts, and each is recalculated with its own
     * birth-time flag. Only then does setCharts combine them, so the combine never mixes two house
     * systems.
     */
    private void changeHouseSystem(AW.HOUSES hs, TextView t) {
        Core.chart.getChartData().setHouseSystem(hs.getHouseID());
        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
        Core.synChart.getChartData().setHouseSystem(hs.getHouseID());
        Core.synChart.calculateChart(Core.synChart.getChartData().isBirthTimeUnknown());

        setCharts();
        setPager();

        t.setText(hs.getHouseChars());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The slider needs the inflated columns, so it is set up here rather than in onCreateView.
        setInformationSliderCombine();
    }

    private void setInformationSliderCombine() {
        final ImageView infoBarSlider = view.findViewById(R.id.info_bar_slider);
        final RelativeLayout layoutToSlide = view.findViewById(R.id.slide_up);
        final LinearLayout layout1 = view.findViewById(R.id.leftColumn);
        final LinearLayout layout2 = view.findViewById(R.id.rightColumn);

        // Measuring with UNSPECIFIED yields each column's natural height before layout has run.
        layout1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layout2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // minHeight is the icon size plus one small padding. maxHeight is the taller column plus
        // two paddings. For example, columns of 120 and 90 px with an 8 px padding give a
        // maxHeight of 120 + 16 = 136.
        final int minHeight = (int)getResources().getDimension(R.dimen.icon_size_default) + (int)getResources().getDimension(R.dimen.small_padding);
        final int maxHeight = Math.max(layout1.getMeasuredHeight(), layout2.getMeasuredHeight()) + (int)getResources().getDimension(R.dimen.small_padding) * 2;

        // The stored HIDE_QUICKINFO preference sets whether the panel starts collapsed (hiding the
        // chart buttons) or expanded.
        if (Core.HIDE_QUICKINFO) {
            isOpen = false;
            layoutToSlide.getLayoutParams().height = minHeight;
            layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.GONE);
            infoBarSlider.setImageResource(R.drawable.icon_arrow_down);
        } else {
            isOpen = true;
            layoutToSlide.getLayoutParams().height = maxHeight;
            infoBarSlider.setImageResource(R.drawable.icon_arrow_up);
        }

        infoBarSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation runs from the current height to the other one. isOpen is flipped
                // only at the end of the handler, so both branches read the pre-click state.
                ResizeAnimation a = new ResizeAnimation(layoutToSlide, isOpen ? minHeight : maxHeight, isOpen ? maxHeight : minHeight);
                a.setDuration(150);
                layoutToSlide.startAnimation(a);
                if (isOpen) {
                    layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.GONE);
                    infoBarSlider.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.VISIBLE);
                    infoBarSlider.setImageResource(R.drawable.icon_arrow_up);
                }
                isOpen = !isOpen;
            }
        });
    }

    @Override
    protected void setChartInformations() {
        TextView t = view.findViewById(R.id.single_name);
        // The first person's name is shown with a trailing "&", and the second name follows in
        // bold in the birth-location field.
        t.setText(Core.chart.getChartData().getName() + " &");

        t = view.findViewById(R.id.single_birthLocation);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setText(Core.synChart.getChartData().getName());

        String eventTime = "";

        // A time is shown only when both birth times are known. The date, time, coordinates and
        // offset all come from the combined baseChart.
        if(!Core.chart.getChartData().isBirthTimeUnknown() && !Core.synChart.getChartData().isBirthTimeUnknown())
            eventTime = ", " + Core.baseChart.getChartData().getBirthTime();

        t = view.findViewById(R.id.single_birthDateTime);
        t.setText(Core.baseChart.getChartData().getBirthDate() + eventTime);

        t = view.findViewById(R.id.single_lat);
        t.setText(getString(R.string.lat, Core.baseChart.getChartData().getBirthLocation().getStrLatitude()));

        t = view.findViewById(R.id.single_lng);
        t.setText(getString(R.string.lng, Core.baseChart.getChartData().getBirthLocation().getStrLongitude()));

        t = view.findViewById(R.id.offset);
        t.setText(Core.baseChart.getChartData().getOffsetString());
    }

    @Override
    protected void setPickerOptions() {
        // Overrides the parent's picker options with no action for this view.
        return;
    }
}
