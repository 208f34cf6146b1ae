/*
 * Abstract base fragment for screens that compare two charts held in the static fields Core.chart,
 * Core.baseChart and Core.synChart. A subclass first calls setChooserView so the user can pick
 * both charts through DialogChartPicker. When both slots are filled, setSelectedCharts calls the
 * abstract setCharts. setChartView then fills the header, the house-system labels, the planet and
 * aspect toggles, the tab buttons and the date picker, and binds the subclass's pager adapter.
 * Changing houses, planets or aspects recalculates the Core charts according to Core.CHART, and
 * setPager rebuilds the pages while keeping the current tab.
 */
package de.belbenex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAspectPicker;
import de.belbenex.dialogs.DialogChartPicker;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.dialogs.DialogPlanetPicker;
import de.belbenex.exportimport.ExportChart;
import de.belbenex.utils.AW_ViewPager;
import de.belbenex.utils.Enums;
import de.belbenex.utils.PickerOptions;
import de.belbenex.utils.ResizeAnimation;

import org.joda.time.DateTime;

/**
 * Subclasses must implement setCharts and may override the empty startCalculation and setDateTime
 * hooks. The fragment is also the click listener for its own tab buttons.
 */
public abstract class Frag_ChartDouble extends Fragment implements View.OnClickListener
{
    /**
     * Root layout, which is not assigned in this class. setChartView casts it to LinearLayout, and
     * the other setup methods search it, so it must be set before they run.
     */
    protected View                  view;

    /**
     * These static display settings are shared by every instance of every subclass and are changed
     * only through the static setters at the end of the class.
     */
    public static int               ADAPTER_TYPE                    = AdapterAspectsGrid.GRID;
    public static int               ASPECT_SORT                     = AdapterAspectsList.SORT_BY_PLANET;
    public static int               GRID_TYPE                       = AdapterAspectsGrid.GRID_TYPE_ASPECTS;;
    public static int               POSITIONS                       = 0;
    public static int               EMPHASIS                        = 0;
    public static int               TEXTS                           = 0;

    /**
     * Pager position saved by setPager before it reassigns the adapter; setChartButtons also
     * restores it. It starts at 0, the radix page.
     */
    private int                     page;

    protected FragmentPagerAdapter  adapter;

    protected TextView              radix;
    protected TextView              aspects;
    protected TextView              positions;
    protected TextView              emphases;
    protected LinearLayout          texts;

    protected ViewPager             pager;
    protected PickerOptions         pickerOptions;
    protected TextView              houseSystem;

    /**
     * These flags are updated only by setSelectedCharts; once both are true, setCharts runs and
     * the calculate button appears.
     */
    protected boolean               baseIsSet                       = false;
    protected boolean               synIsSet                        = false;

    /**
     * The header panels for the chosen first and second chart, and the container of the calculate
     * button, start hidden in setChooserView and are shown by setSelectedCharts.
     */
    private FrameLayout             itemHeadFirst;
    private FrameLayout             itemHeadSecond;
    private LinearLayout            calcStart;

    protected String                baseChartfile;
    protected String                synChartfile;

    /**
     * Read from preferences in onCreate; decides whether the sun sign is drawn as a font glyph or
     * as an image.
     */
    protected boolean               displayImage                    = false;
    private   Button                calc;

    /**
     * Whether the information panel is expanded. setInformationSlider sets it from
     * Core.HIDE_QUICKINFO, and each tap on the arrow flips it.
     */
    protected boolean isOpen = true;

    /**
     * cols is the column count passed to the chart picker dialog. width is the side length in
     * pixels of the sun-sign icon in the chooser headers.
     */
    private int cols, width;

    /**
     * Created only in the free version and null otherwise, so showBuyDialog and dismissBuyDialog
     * depend on that version.
     */
    private Dialog                  buyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The options menu stays off until setChartView finds both charts available.
        setHasOptionsMenu(false);

        if(Constants.VERSION == Constants.TYPE.FREE) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setTitle(getString(R.string.titleGetFull));
            adb.setMessage(getString(R.string.functionDisabledBuyApp));
            adb.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    // The positive button opens the app's store details page through the market
                    // URI scheme.
                    market.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
                    startActivity(market);
                }
            });
            adb.setNeutralButton(R.string.button_close, null);
            buyDialog = adb.create();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default comes back as an Object and is cast to boolean, so the key's default value
        // must be a Boolean.
        displayImage = pref.getBoolean(Constants.KEYS.DisplaySignImageInList.getKey(), (boolean) Constants.KEYS.DisplaySignImageInList.getDefaultValue());

        // Integer division by four; for example, a 1080 px wide screen gives 270 px icons.
        width = getResources().getDisplayMetrics().widthPixels / 4;

        cols = 1;

        int orientation = getResources().getConfiguration().orientation;
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Portrait gives one column, but the landscape check runs afterwards, so an extra-large
        // screen gets 2 columns even in portrait.
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
            cols = 1;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            cols = 2;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_export:
                // Export needs both charts; only the base chart's filename is passed, and without
                // data the Core activity is started instead.
                if(Core.allDataForDoubleChartAvailable()) {
                    Intent export = new Intent(getActivity(), ExportChart.class);
                    export.putExtra("filename", Core.baseChart.getChartData().getFilename());
                    export.putExtra("theme", Core.APP_THEME);
                    export.putExtra("referrer_chartlist", false);
                    getActivity().startActivity(export);
                } else {
                    startActivity(new Intent(getContext(), Core.class));
                }
                return true;
            case R.id.menu_new:
                // All three chart slots are cleared so the new chooser screen starts empty, and
                // the fragment matching Core.CHART replaces the content, with the chart list as
                // the fallback.
                Core.chart = null;
                Core.baseChart = null;
                Core.synChart = null;

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                switch (Core.CHART) {
                    default:
                        ft.replace(R.id.content_frame, new Frag_Chartlist());
                        break;
                    case Synastry:
                        ft.replace(R.id.content_frame, new Frag_Synastry());
                        break;
                    case Composit:
                        ft.replace(R.id.content_frame, new Frag_Composit());
                        break;
                    case Combine:
                        ft.replace(R.id.content_frame, new Frag_Combine());
                        break;
                }
                // Added to the back stack so Back returns to this chart screen.
                ft.addToBackStack(null);
                ft.commit();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The layout must contain both ids, because setInformationSlider dereferences the panel
        // and its columns immediately.
        setInformationSlider((ImageView) root.findViewById(R.id.infoBarSliderDouble), (RelativeLayout) root.findViewById(R.id.synastryInformations));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each chooser label clears its own slot (Core.chart for the first, Core.synChart for the
     * second) before opening the picker. If the picker leaves the slot empty, setSelectedCharts
     * then reports that slot as unset.
     */
    protected void setChooserView(View.OnClickListener calclistener, View v, final Core.RADIX chart)
    {
        ((TextView) v.findViewById(R.id.txtChooseFirst)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Core.chart = null;
                showChartPickerDialog(1, chart);
            }
        });

        ((TextView) v.findViewById(R.id.txtChooseSecond)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Core.synChart = null;
                showChartPickerDialog(2, chart);
            }
        });

        // itemHeadFirst must be assigned before the setSelectedCharts(1) call below, which fills
        // it. A natal chart already in Core.chart for these three types is shown at once and marks
        // the base slot as set.
        itemHeadFirst = (FrameLayout) v.findViewById(R.id.chooseFirst);
        itemHeadFirst.setVisibility(View.GONE);
        if((chart == Core.RADIX.Synastry || chart == Core.RADIX.Combine || chart == Core.RADIX.Composit) && Core.chart instanceof ChartNatal)
            setSelectedCharts(1);

        itemHeadSecond = (FrameLayout) v.findViewById(R.id.chooseSecond);
        itemHeadSecond.setVisibility(View.GONE);

        calcStart = (LinearLayout) v.findViewById(R.id.calcButton);
        calcStart.setVisibility(View.GONE);

        calc = (Button) v.findViewById(R.id.button_save);
        // The calculate button runs the listener supplied by the subclass.
        calc.setOnClickListener(calclistener);
    }

    /**
     * Shows only the child of view whose id is type, stores the adapter and, if Core holds both
     * charts, wires every section of the screen. Otherwise it returns to the Core activity and
     * closes this one.
     */
    protected void setChartView(int type, FragmentPagerAdapter adapter)
    {
        setView((LinearLayout) view, type);

        // The layout must declare this pager as AW_ViewPager, or the cast fails.
        pager = (AW_ViewPager) view.findViewById(R.id.viewPagerDouble);
        // Only stored here; setChartButtons attaches it to the pager.
        this.adapter = adapter;

        if(Core.allDataForDoubleChartAvailable()) {
            setChartInformations();
            setHouseListener();
            setPlanetsAndAspectsListener(view.findViewById(R.id.synastryInformations));
            setChartButtons(view.findViewById(R.id.tabBarDouble));
            setPickerOptions();

            view.invalidate();
            setHasOptionsMenu(true);
        } else {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        }
    }

    /**
     * Fills the header with the base chart on the left and the second chart on the right. It
     * requires Core.baseChart and Core.synChart to be non-null.
     */
    protected void setChartInformations()
    {
        final TextView base = (TextView) view.findViewById(R.id.baseName);
        base.setText(Core.baseChart.getChartData().getName());

        final TextView result = (TextView) view.findViewById(R.id.nowName);
        result.setText(Core.synChart.getChartData().getName());

        TextView loc = (TextView) view.findViewById(R.id.birthLocation);
        loc.setText(Core.baseChart.getChartData().getBirthLocation().getIso() + ", " + Core.baseChart.getChartData().getBirthLocation().getCity());

        TextView resloc = (TextView) view.findViewById(R.id.resLocation);
        resloc.setText(Core.synChart.getChartData().getBirthLocation().getIso() + ", " + Core.synChart.getChartData().getBirthLocation().getCity());

        TextView synDate = (TextView) view.findViewById(R.id.baseChartDate);
        synDate.setText(Core.baseChart.getChartData().getBirthDate());

        TextView resDate = (TextView) view.findViewById(R.id.nowDate);
        resDate.setText(Core.synChart.getChartData().getBirthDate());

        TextView nowTime = (TextView) view.findViewById(R.id.nowTime);

        String nowTimeText = "";

        // When the birth time is unknown, the time text is an empty string rather than time plus
        // offset; the same rule applies to the base chart below.
        if(!Core.synChart.getChartData().isBirthTimeUnknown())
            nowTimeText = Core.synChart.getChartData().getBirthTime() + " " + Core.synChart.getChartData().getOffsetString();

        nowTime.setText(nowTimeText);

        TextView birthTime = (TextView) view.findViewById(R.id.birthTime);

        String birthTimeText = "";

        if(!Core.baseChart.getChartData().isBirthTimeUnknown())
            birthTimeText = Core.baseChart.getChartData().getBirthTime() + " " + Core.baseChart.getChartData().getOffsetString();

        birthTime.setText(birthTimeText);
    }

    /**
     * In the free version both toggles are hidden. Otherwise each opens a picker preloaded with
     * Core.chart's current selection, and dismissing it applies the choice. The label state is
     * refreshed in both versions.
     */
    protected void setPlanetsAndAspectsListener(View v)
    {
        final TextView xPlanets = (TextView) v.findViewById(R.id.xPlanets);
        final TextView xAspects = (TextView) v.findViewById(R.id.xAspects);

        if(Constants.VERSION == Constants.TYPE.FREE) {
            xPlanets.setVisibility(View.GONE);
            xAspects.setVisibility(View.GONE);
        } else {
            final DialogPlanetPicker planetPicker = new DialogPlanetPicker(getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowPlanets());
            planetPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    changePlanets(planetPicker.getSelected(), xPlanets);
                    // The list is rebuilt after applying the change so the next opening of the
                    // dialog reflects the stored selection.
                    planetPicker.buildListItems();
                }
            });

            xPlanets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    planetPicker.show();
                }
            });

            final DialogAspectPicker aspectPicker = new DialogAspectPicker(getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowAspects());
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
        }

        Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanets);
        Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspects);
    }

    /**
     * Does nothing when the selection is unchanged, so an unchanged choice costs no recalculation.
     * For Transit, Solar and Synastry it recalculates Core.chart and lets the subclass rebuild
     * through setCharts; every changed case ends by rebuilding the pager.
     */
    protected void changeAspects(int selected, TextView xAspect) {
        if(selected != Core.chart.getChartData().getShowAspects()) {
            Core.chart.getChartData().setShowAspects(selected);

            switch (Core.CHART) {
                case Transit:
                case Solar:
                case Synastry:
                    Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                    setCharts();
                    break;
                default:
                    // chart types with ordinal 1 and 2 only recalculate the base chart
                    if (Core.CHART.ordinal() == 1 || Core.CHART.ordinal() == 2) {
                        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                        Core.baseChart = Core.chart;
                    }
                    break;
            }

            setPager();

            Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspect);
        }
    }

    /**
     * Stores the new planet selection and recalculates by chart type. Types without a case here,
     * such as Combine, only store the value and rebuild the pager.
     */
    protected void changePlanets(int selected, TextView xPlanet) {
        if(selected != Core.chart.getChartData().getShowPlanets()) {
            Core.chart.getChartData().setShowPlanets(selected);

            switch (Core.CHART) {
                case Transit:
                case Solar:
                    Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                    setCharts();
                    break;
                case Synastry:
                    // Synastry recalculates Core.chart using the base chart's unknown-time flag
                    // rather than Core.chart's own flag.
                    Core.chart.calculateChart(Core.baseChart.getChartData().isBirthTimeUnknown());
                    setCharts();
                    break;
                case Composit:
                    Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                    // The composite is rebuilt from the second chart's file, becomes the base
                    // chart, and the second slot is reloaded as a fresh natal chart from the same
                    // file.
                    Core.chart.setChartComposit(Core.synChart.getChartData().getFilename());
                    Core.baseChart = Core.chart.getChartComposit();
                    Core.synChart = new ChartNatal(getContext(), Core.synChart.getChartData().getFilename());
                    break;
            }

            setPager();

            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanet);
        }
    }

    /**
     * One picker dialog serves both labels; its chart number tells changeHouseSystem which chart
     * the choice belongs to. Label A is hidden when the base birth time is unknown. Label B is
     * also hidden for Transit, Solar and Composit, where a change applies through the first chart.
     */
    protected void setHouseListener()
    {
        final TextView houseSystemA = (TextView) view.findViewById(R.id.house1System);
        houseSystemA.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
        if(Core.baseChart.getChartData().isBirthTimeUnknown())
            houseSystemA.setVisibility(View.GONE);

        final TextView houseSystemB = (TextView) view.findViewById(R.id.house2System);
        houseSystemB.setText(Core.synChart.getChartData().getHouseSystem().getHouseChars());
        if(Core.synChart.getChartData().isBirthTimeUnknown() || Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar || Core.CHART == Core.RADIX.Composit)
            houseSystemB.setVisibility(View.GONE);

        final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(getContext(), Core.DIALOG_THEME, Core.chart.getChartData().getHouseSystem());
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changeHouseSystem(houseSystemA, houseSystemB, picker.getSelected(), picker.getChartNo());
                // After any change the picker is reset to the stored system of the edited chart,
                // so a type that ignores the change (Combine) shows the old value again.
                if(picker.getChartNo() == 1)
                    picker.setSelected(Core.baseChart.getChartData().getHouseSystem());
                else
                    picker.setSelected(Core.synChart.getChartData().getHouseSystem());
            }
        });

        houseSystemA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.setChartNo(1);
                picker.setSelected(Core.baseChart.getChartData().getHouseSystem());
                picker.show();
            }
        });

        houseSystemB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.setChartNo(2);
                picker.setSelected(Core.synChart.getChartData().getHouseSystem());
                picker.show();
            }
        });
    }

    /**
     * Applies the chosen house system according to Core.CHART, recalculates the affected charts
     * and rebuilds the pager in every case, including Combine, where nothing else changes.
     */
    private void changeHouseSystem(TextView houseSystemA, TextView houseSystemB, AW.HOUSES houses, int chartNo)
    {
        switch(Core.CHART) {
            case Synastry:
                if(chartNo == 1) {
                    houseSystemA.setText(houses.getHouseChars());
                    Core.chart.getChartData().setHouseSystem(houses.getHouseID());
                } else {
                    houseSystemB.setText(houses.getHouseChars());
                    Core.synChart.getChartData().setHouseSystem(houses.getHouseID());
                }

                // Both charts are recalculated before the synastry is rebuilt, so the rebuild
                // starts from the new houses. The second slot is then replaced by the synastry
                // result, which the cast requires to come from a ChartNatal.
                Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                Core.synChart.calculateChart(Core.synChart.getChartData().isBirthTimeUnknown());

                Core.chart.setChartSynastry((ChartNatal) Core.synChart);
                Core.baseChart = Core.chart;
                Core.synChart = Core.chart.getChartSynastry();
                break;
            case Combine:
                break;
            case Composit:
                // Composit applies the same system to both source charts and rebuilds the
                // composite, which then becomes the base chart.
                Core.chart.getChartData().setHouseSystem(houses.getHouseID());
                Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                Core.synChart.getChartData().setHouseSystem(houses.getHouseID());
                Core.synChart.calculateChart(Core.synChart.getChartData().isBirthTimeUnknown());
                Core.chart.setChartComposit((ChartNatal) Core.synChart);
                Core.baseChart = Core.chart.getChartComposit();
                houseSystemA.setText(houses.getHouseChars());
                break;
            case Transit:
                Core.chart.getChartData().setHouseSystem(houses.getHouseID());
                Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                Core.baseChart = Core.chart;

                // The forecast is rebuilt at the UTC date of the existing forecast, so only the
                // houses change, and both labels show the new system.
                Core.chart.setChartForecast(Core.chart.getChartForecast().getChartData().getChartDateUTC());
                Core.synChart = Core.baseChart.getChartForecast();
                houseSystemA.setText(houses.getHouseChars());
                houseSystemB.setText(houses.getHouseChars());
                break;
            case Solar:
                Core.chart.getChartData().setHouseSystem(houses.getHouseID());
                Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                Core.baseChart = Core.chart;

                // The solar chart is rebuilt for its current year, using the decimal degree of the
                // first entry in Core.chart's planets after recalculation.
                Core.chart.setChartSolar(Core.chart.getChartSolar().getChartData().getChartDate().getYear(), Core.chart.getPlanets()[0].getDecDegree());
                Core.synChart = Core.baseChart.getChartSolar();

                houseSystemA.setText(houses.getHouseChars());
                houseSystemB.setText(houses.getHouseChars());
                break;
        }

        setPager();
    }

    /**
     * Called once both charts are chosen, and after aspect or planet changes for the types that
     * need a full rebuild.
     */
    protected abstract void setCharts();

    /**
     * Reassigning the adapter makes the pager repopulate its pages; the saved index is restored
     * so, for example, a user on page 2 stays on page 2.
     */
    protected void setPager() {
        page = pager.getCurrentItem();

        pager.setAdapter(adapter);
        pager.setCurrentItem(page);
    }

    /**
     * Attaches the adapter and wires the tab buttons, whose page indices are set in onClick. The
     * emphases button is hidden in the free version.
     */
    protected void setChartButtons(View v)
    {
        pager.setAdapter(adapter);
        pager.setCurrentItem(page);

        v.findViewById(R.id.button_radix).setOnClickListener(this);
        v.findViewById(R.id.button_aspects).setOnClickListener(this);
        v.findViewById(R.id.button_positions).setOnClickListener(this);
        v.findViewById(R.id.button_emphases).setOnClickListener(this);
        texts = (LinearLayout) v.findViewById(R.id.button_interpretations);
        texts.setOnClickListener(this);

        if(Constants.VERSION == Constants.TYPE.FREE) {
            v.findViewById(R.id.button_emphases).setVisibility(View.GONE);
        }

        // The interpretations button shows only for German, for Transit, Solar or Synastry, and
        // when the base chart has a chart type whose ordinal is below 2.
        if(Core.LANG == Enums.Language.DE && (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar || Core.CHART == Core.RADIX.Synastry) && Core.baseChart.getChartData().getCharttype() != null && Core.baseChart.getChartData().getCharttype().ordinal() < 2)
            texts.setVisibility(View.VISIBLE);
        else
            texts.setVisibility(View.GONE);
    }

    protected void setInformationSlider(ImageView sli, RelativeLayout left)
    {
        final ImageView imageView = sli;
        final RelativeLayout layoutToSlide = left;
        final LinearLayout l = (LinearLayout) layoutToSlide.findViewById(R.id.leftColumnDouble);
        final LinearLayout r = (LinearLayout) layoutToSlide.findViewById(R.id.rightColumnDouble);

        // Measuring with zero (unspecified) specs yields each column's natural height, which sets
        // the expanded size.
        l.measure(0, 0);
        r.measure(0, 0);

        final int collapsedHeight = (int) getResources().getDimension(R.dimen.icon_size_default) + (int) getResources().getDimension(R.dimen.small_padding);
        // For example, columns of 300 and 240 px with an 8 px small padding give an expanded
        // height of 300 + 16 = 316 px.
        final int expandedHeight = Math.max(l.getMeasuredHeight(), r.getMeasuredHeight())+ (int)getResources().getDimension(R.dimen.small_padding)*2;

        if(Core.HIDE_QUICKINFO) {
            isOpen = false;

            // The initial height is set directly, without animation, according to the saved
            // preference.
            layoutToSlide.getLayoutParams().height = collapsedHeight;
            layoutToSlide.findViewById(R.id.chartButtonsDouble).setVisibility(View.GONE);

            imageView.setImageResource(R.drawable.icon_arrow_down);
        } else {
            isOpen = true;

            imageView.setImageResource(R.drawable.icon_arrow_up);

            layoutToSlide.getLayoutParams().height = expandedHeight;
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animates over 100 ms from the current height to the other one and toggles the
                // chart buttons and the arrow icon to match.
                ResizeAnimation a = new ResizeAnimation(layoutToSlide, isOpen ? collapsedHeight : expandedHeight, isOpen ? expandedHeight : collapsedHeight);
                a.setDuration(100);
                layoutToSlide.startAnimation(a);

                if(isOpen) {
                    layoutToSlide.findViewById(R.id.chartButtonsDouble).setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    layoutToSlide.findViewById(R.id.chartButtonsDouble).setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.icon_arrow_up);
                }

                // Both branches store the value of isOpen from before the flip, which equals the
                // new hidden state: closing an open panel sets HIDE_QUICKINFO to true.
                if(Core.HIDE_QUICKINFO == isOpen)
                    Core.HIDE_QUICKINFO = isOpen;
                else
                    Core.HIDE_QUICKINFO = isOpen;

                isOpen = !isOpen;
            }
        });
    }

    /**
     * Hides every direct child of root, then shows the view with the given id. If the id is not
     * found, findViewById returns null and the call throws.
     */
    protected void setView(LinearLayout root, int id)
    {
        for(int i = 0; i < root.getChildCount(); i++)
        {
            View v = root.getChildAt(i);

            v.setVisibility(View.GONE);
        }

        root.findViewById(id).setVisibility(View.VISIBLE);
    }

    private void showChartPickerDialog(final int chartNo, Core.RADIX charttype)
    {
        final DialogChartPicker picker = new DialogChartPicker(getActivity(), Core.DIALOG_THEME, getActivity(), chartNo, cols, charttype);
        // Core.CHART is set before the dialog opens, so the chart type is already global while the
        // user picks.
        Core.CHART = charttype;

        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, whether a chart was picked or not, and refreshes that
                // slot's header and flags.
                setSelectedCharts(chartNo);
            }
        });

        picker.show();
    }

    /**
     * Slot 1 reads Core.chart and slot 2 reads Core.synChart. Any other number clears both flags
     * and leaves data null. The header is filled only when data and its sun sign are non-null.
     */
    private void setSelectedCharts(int chartNo) {
        ChartData data = null;
        FrameLayout target = null;

        if (chartNo == 1) {
            target = itemHeadFirst;

            if (Core.chart != null) {
                baseIsSet = true;
                data = Core.chart.getChartData();
            } else {
                baseIsSet = false;
            }
        } else if (chartNo == 2) {
            target = itemHeadSecond;

            if (Core.synChart != null && Core.synChart.getChartData() != null) {
                synIsSet = true;
                data = Core.synChart.getChartData();
            } else {
                synIsSet = false;
            }
        } else {
            baseIsSet = false;
            synIsSet = false;
        }

        if(data != null && data.getSunSign() != null) {
            target.setVisibility(View.VISIBLE);

            TextView name = ((TextView) target.findViewById(R.id.name));
            TextView location = ((TextView) target.findViewById(R.id.location));
            TextView birthDate = ((TextView) target.findViewById(R.id.birthDate));
            TextView ac = ((TextView) target.findViewById(R.id.acIcon));
            TextView acTitle = ((TextView) target.findViewById(R.id.acText));
            TextView icon = ((TextView) target.findViewById(R.id.sunChar));
            ImageView iconImage = ((ImageView) target.findViewById(R.id.sunIcon));

            icon.setTypeface(Core.ASTRO_FONT);
            acTitle.setTypeface(Core.ASTRO_FONT);

            if(!displayImage) {
                // The sign's character code is drawn as a glyph in the astrology font, in the
                // sign's color.
                icon.setText(String.format("%c", (char) data.getSunSign().getSignChar()));
                icon.setTextColor(data.getSunSign().getSignColor());

                // The icon is a square whose side is the quarter screen width computed in
                // onCreate.
                icon.getLayoutParams().width = width;
                icon.getLayoutParams().height = width;

                icon.setVisibility(View.VISIBLE);
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setImageResource(data.getSunSign().getSignImg());

                iconImage.getLayoutParams().width = width;
                iconImage.getLayoutParams().height = width;
            }

            name.setText(data.getName());

            // Builds "(ISO) Region, City"; the region and its space are left out when it is null
            // or empty.
            String address = "("+data.getBirthLocation().getIso()+")";

            if(data.getBirthLocation().getRegion() != null && data.getBirthLocation().getRegion().length() > 0)
                address += " "+ data.getBirthLocation().getRegion();

            address += ", " + data.getBirthLocation().getCity();

            location.setText(address);

            // A known time gives the date, then ", ", the time and a trailing ", ". An unknown
            // time leaves the date alone.
            String time = ", ";
            if (!data.isBirthTimeUnknown()) {
                time += data.getBirthTime()+", ";
            } else {
                time = "";
            }

            birthDate.setText(data.getBirthDate() + time);

            // The ascendant needs a birth time, so both of its views are hidden when the time is
            // unknown.
            if(data.isBirthTimeUnknown()) {
                acTitle.setVisibility(View.GONE);
                ac.setVisibility(View.GONE);
            } else {
                acTitle.setVisibility(View.VISIBLE);
                ac.setVisibility(View.VISIBLE);
                acTitle.setText(String.format("%c", (char) data.getAcSign().getSignChar()));
                acTitle.setTextColor(data.getAcSign().getSignColor());
            }
        }

        // Only when both slots are filled does the subclass build its charts and the calculate
        // button appear.
        if(baseIsSet && synIsSet) {
            setCharts();
            calcStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        // Core data is checked on every tap; if it is incomplete, the user returns to the Core
        // activity.
        if(!Core.allDataForDoubleChartAvailable()) {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        } else {
            // Tabs map to pages 0 to 4 in order. In the free version, where the emphases button is
            // hidden, interpretations use index 3 instead of 4.
            switch (v.getId()) {
                case R.id.button_radix:
                    pager.setCurrentItem(0);
                    break;
                case R.id.button_aspects:
                    pager.setCurrentItem(1);
                    break;
                case R.id.button_positions:
                    pager.setCurrentItem(2);
                    break;
                case R.id.button_emphases:
                    pager.setCurrentItem(3);
                    break;
                case R.id.button_interpretations:
                    if (Constants.VERSION == Constants.TYPE.FREE)
                        pager.setCurrentItem(3);
                    else
                        pager.setCurrentItem(4);
                    break;
            }
        }
    }

    public void showBuyDialog() {
        buyDialog.show();
    }

    public void dismissBuyDialog() {
        buyDialog.dismiss();
    }

    /**
     * Hook called by the date picker callback once a new date has been applied; empty here.
     */
    public void startCalculation() { }

    /**
     * The date picker starts at the second chart's date. A new date is passed to setDateTime, and
     * the calculation runs only if Core still holds both charts.
     */
    protected void setPickerOptions() {
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dateTime) {
                setDateTime(dateTime);

                if (!Core.allDataForDoubleChartAvailable()) {
                    startActivity(new Intent(getActivity(), Core.class));
                    getActivity().finish();
                } else {
                    startCalculation();
                }
            }
        };

        pickerOptions = (PickerOptions) view.findViewById(R.id.pickerOptions);
        pickerOptions.init(Core.synChart.getChartData().getChartDate(), callback);
    }

    /**
     * Changes the grid type for every instance, since the field is static.
     */
    public static void setGridType(int type)
    {
        GRID_TYPE = type;
    }

    public static void setAspectSort(int type)
    {
        ASPECT_SORT = type;
    }

    public static void setAdapterType(int type)
    {
        ADAPTER_TYPE = type;
    }

    /**
     * Hook that receives the date chosen in the picker before startCalculation runs; empty here.
     */
    public void setDateTime(DateTime dateTime) { }
}
