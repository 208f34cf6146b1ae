/*
 * Base fragment for showing a single chart, with its header, option controls and a ViewPager of
 * chart pages. A subclass hands setView an inflated layout and a pager adapter. setView fills the
 * header from Core.chart's chart data, wires the house-system, planet, aspect and comment controls
 * and the page buttons, then attaches the adapter. Chart state lives in static fields on Core
 * (chart, baseChart, CHART, HIDE_QUICKINFO), so each picker writes into the shared chart,
 * recalculates it in Natal and AstroTime modes, and rebuilds the pager. setView must run first,
 * because every listener reads the view and pager fields it sets.
 */
package de.belbenex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAspectPicker;
import de.belbenex.dialogs.DialogHouseSystemPicker;
import de.belbenex.dialogs.DialogPlanetPicker;
import de.belbenex.exportimport.ExportChart;
import de.belbenex.utils.Enums;
import de.belbenex.utils.ResizeAnimation;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Implements View.OnClickListener so one handler serves all page buttons, choosing the pager page
 * by the clicked view id.
 */
public class Frag_ChartSingle extends Fragment implements View.OnClickListener {
    /**
     * These display settings are static, so they are shared by every instance and changed through
     * the static setters at the end of the class.
     */
    public static int ADAPTER_TYPE = AdapterAspectsGrid.GRID;
    public static int ASPECT_SORT = AdapterAspectsList.SORT_BY_PLANET;
    public static int GRID_TYPE = AdapterAspectsGrid.GRID_TYPE_ASPECTS;
    public static int POSITIONS = 0;
    public static int EMPHASIS = 0;
    public static int TEXTS = 0;
    private View view;
    private FragmentPagerAdapter adapter;
    private TextView txtLocation;
    private TextView houseSystem;
    /**
     * Starts as the current time in UTC.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    private Dialog noticeDialog;
    /**
     * Tracks whether the quick-info panel is expanded; the slider listener reads it to choose the
     * animation direction and flips it after each toggle.
     */
    private boolean isOpen;
    private TextView comment;
    /**
     * Built only in onCreate, and only for the free version; showBuyDialog and dismissBuyDialog
     * rely on it.
     */
    private Dialog buyDialog;
    private LinearLayout emphases;
    private LinearLayout texts;
    /**
     * Page indices 0 to 4 used in onClick refer to this pager's adapter positions.
     */
    protected ViewPager pager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives the edit, export and refresh menu callbacks below.
        setHasOptionsMenu(true);

        // In the free version the buy dialog is prepared once. The positive button opens the store
        // listing through a market URI, and the neutral button has a null listener, so it only
        // closes the dialog.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.titleGetFull));
            builder.setMessage(getString(R.string.functionDisabledBuyApp));
            builder.setPositiveButton(R.string.button_buy,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
                    startActivity(intent);
                }
            });
            builder.setNeutralButton(R.string.button_close,null);
            buyDialog = builder.create();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit and export cases first check that the shared chart data is still available; if
        // it is not, they start the Core activity instead of opening a screen with missing data.
        switch(item.getItemId()) {
            case R.id.menu_edit:
                // The editor gets the chart's filename, edit mode and theme, and the current
                // activity is finished so it does not stay behind the editor.
                if(Core.allDataForSingleChartAvailable()) {
                    Intent intent = new Intent(getActivity(),AddEditChart.class);
                    intent.putExtra("editMode",true);
                    intent.putExtra("filename",Core.chart.getChartData().getFilename());
                    intent.putExtra("theme",Core.APP_THEME);
                    startActivity(intent);
                    getActivity().finish();
                } else startActivity(new Intent(getActivity(),Core.class));
                return true;
            // Export passes the same filename and theme plus referrer_chartlist=false, and leaves
            // the current activity running.
            case R.id.menu_export:
                if(Core.allDataForSingleChartAvailable()) {
                    Intent intent = new Intent(getActivity(),ExportChart.class);
                    intent.putExtra("filename",Core.chart.getChartData().getFilename());
                    intent.putExtra("theme",Core.APP_THEME);
                    intent.putExtra("referrer_chartlist",false);
                    startActivity(intent);
                } else startActivity(new Intent(getActivity(),Core.class));
                break;
            case R.id.menu_refresh:
                // Refresh swaps the content frame to Frag_Astrotime and adds the swap to the back
                // stack so Back returns here. commitAllowingStateLoss lets the commit go through
                // even after the activity state is saved.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, new Frag_Astrotime());
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The view and adapter are stored before anything else because every set... helper reads the
     * view field. If Core.chart or its data is null, nothing is bound and the view is returned as
     * it is.
     */
    protected View setView(View v, FragmentPagerAdapter adapter) {
        this.view = v;
        pager = (ViewPager) view.findViewById(R.id.viewPagerSingle);
        this.adapter = adapter;

        if (Core.chart != null && Core.chart.getChartData() != null) {
            setChartInformations();
            setHouseListener();
            setPlanetsAndAspectsListener();
            setCommentListener();
            setChartButtons();

            // The adapter is attached only after the controls are wired, and the pager opens on
            // page 0, the radix page in onClick's mapping.
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
        }

        return v;
    }

    private void setChartButtons() {
        view.findViewById(R.id.button_radix).setOnClickListener(this);
        view.findViewById(R.id.button_aspects).setOnClickListener(this);
        view.findViewById(R.id.button_positions).setOnClickListener(this);

        // In the free version the emphases button is hidden and gets no listener, so its page
        // cannot be reached from here.
        emphases = (LinearLayout)view.findViewById(R.id.button_emphases);
        if( Constants.VERSION == Constants.TYPE.FREE) {
            emphases.setVisibility(View.GONE);
        } else {
            emphases.setOnClickListener(this);
        }

        texts = (LinearLayout)view.findViewById(R.id.button_interpretations);
        // Interpretations are offered only when the language is German or English, the mode is
        // Natal, and the chart type is one of the first two enum constants (ordinal 0 or 1).
        if((Core.LANG == Enums.Language.DE || Core.LANG == Enums.Language.EN) && Core.CHART == Core.RADIX.Natal &&
                (Core.chart.getChartData().getCharttype().ordinal() < 2)) {
            texts.setOnClickListener(this);
            texts.setVisibility(View.VISIBLE);
        } else {
            texts.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setView has stored a view.
     */
    protected void setInformationSlider() {
        if(view!=null) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.info_bar_slider);
            final RelativeLayout layoutToSlide = (RelativeLayout) view.findViewById(R.id.slide_up);

            LinearLayout left = (LinearLayout) view.findViewById(R.id.leftColumn);
            LinearLayout right = (LinearLayout) view.findViewById(R.id.rightColumn);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured heights are the columns'
            // natural content heights, available before layout.
            left.measure(0, 0);
            right.measure(0, 0);

            // Collapsed height fits the arrow icon plus padding, and expanded height fits the
            // taller column plus padding on both sides. For example, with icon 48px, padding 8px
            // and columns of 120px and 90px: min = 56, max = 120 + 16 = 136.
            final int minHeight = (int) getResources().getDimension(R.dimen.icon_size_default) + (int) getResources().getDimension(R.dimen.small_padding);
            final int maxHeight = Math.max(left.getMeasuredHeight(),right.getMeasuredHeight()) + (int) getResources().getDimension(R.dimen.small_padding) * 2;

            // The starting state comes from the shared Core.HIDE_QUICKINFO flag. The height is set
            // directly, without animation, and the chart buttons are hidden only in the collapsed
            // state.
            if (Core.HIDE_QUICKINFO) {
                isOpen = false;
                layoutToSlide.getLayoutParams().height = minHeight;
                layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_arrow_down);
            } else {
                isOpen = true;
                layoutToSlide.getLayoutParams().height = maxHeight;
                imageView.setImageResource(R.drawable.icon_arrow_up);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Animates from the current height to the other one over 150 ms: open goes max
                    // to min, closed goes min to max.
                    ResizeAnimation a = new ResizeAnimation(layoutToSlide,
                            isOpen ? minHeight : maxHeight, isOpen ? maxHeight : minHeight);
                    a.setDuration(150);
                    layoutToSlide.startAnimation(a);

                    if (isOpen) {
                        layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.icon_arrow_down);
                    } else {
                        layoutToSlide.findViewById(R.id.chartButtons).setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.icon_arrow_up);
                    }

                    // isOpen is read before it is flipped. Closing an open panel therefore stores
                    // HIDE_QUICKINFO=true, which the next fragment reads as its starting state.
                    Core.HIDE_QUICKINFO = isOpen;
                    isOpen = !isOpen;
                }
            });
        }
    }

    private void setCommentListener() {
        // The notice control is wired only in Natal mode and is switched to visible only when the
        // chart has a non-empty comment.
        if (Core.CHART == Core.RADIX.Natal) {
            comment = (TextView) view.findViewById(R.id.chartNotice);
            if (Core.chart.getChartData().getComment() != null && Core.chart.getChartData().getComment().length() > 0)
                comment.setVisibility(View.VISIBLE);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each click, so it always shows the comment as it is
                    // at click time.
                    noticeDialog = new Dialog(getActivity(), Core.DIALOG_THEME);
                    noticeDialog.setContentView(R.layout.dialog_notice);

                    ((TextView) noticeDialog.findViewById(R.id.toolbarTitle)).setText(getString(R.string.chartNotice));
                    ((TextView) noticeDialog.findViewById(R.id.description)).setText(Core.chart.getChartData().getComment());

                    noticeDialog.show();
                }
            });
        }
    }

    private void setPlanetsAndAspectsListener() {
        final TextView xPlanets = (TextView) view.findViewById(R.id.single_xPlanets);
        final TextView xAspects = (TextView) view.findViewById(R.id.single_xAspects);

        // The free version hides both the planet and the aspect selectors.
        if(Constants.VERSION == Constants.TYPE.FREE) {
            xPlanets.setVisibility(View.GONE);
            xAspects.setVisibility(View.GONE);
        } else {
            // Each picker is created once, seeded with the chart's current selection, and reused
            // for every click.
            final DialogPlanetPicker planetPicker = new DialogPlanetPicker(
                    getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowPlanets());

            planetPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss, the picked value is applied first. buildListItems then refreshes
                    // the picker's list so the next show starts from the current state.
                    changePlanets(planetPicker.getSelected(), xPlanets);
                    planetPicker.buildListItems();
                }
            });

            xPlanets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks open the picker only while chart data is available; otherwise the
                    // Core activity is started.
                    if (Core.allDataForSingleChartAvailable())
                        planetPicker.show();
                    else startActivity(new Intent(getActivity(), Core.class));
                }
            });

            final DialogAspectPicker aspectPicker = new DialogAspectPicker(
                    getContext(), Core.DIALOG_THEME_MATERIAL, Core.chart.getChartData().getShowAspects());

            aspectPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changeAspects(aspectPicker.getSelected(), xAspects);
                    aspectPicker.buildListItems();
                }
            });

            xAspects.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Core.allDataForSingleChartAvailable())
                        aspectPicker.show();
                    else startActivity(new Intent(getActivity(), Core.class));
                }
            });

            // Sets the initial appearance of both labels from the chart's current selections.
            Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspects);
            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanets);
        }
    }

    /**
     * Nothing happens when the selection is unchanged. A new value is always stored in the chart
     * data, but the chart is recalculated only in Natal or AstroTime mode, with the
     * birth-time-unknown flag.
     */
    private void changeAspects(int selectedAspects, TextView xAspects) {
        if (Core.allDataForSingleChartAvailable()) {
            if (selectedAspects != Core.chart.getChartData().getShowAspects()) {
                Core.chart.getChartData().setShowAspects(selectedAspects);

                switch (Core.CHART) {
                    case Natal:
                    case AstroTime:
                        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                        // After recalculation, baseChart is pointed at the same chart object.
                        Core.baseChart = Core.chart;
                        break;
                    default:
                        break;
                }

                // The pager is rebuilt before the label is updated, so the pages show the new
                // aspect selection.
                setPager();
                Core.setXAspectsView(Core.isXAspects(Core.chart.getChartData().getShowAspects()), xAspects);
            }
        } else startActivity(new Intent(getActivity(), Core.class));
    }

    /**
     * Same flow as changeAspects, applied to the planet selection and its label.
     */
    private void changePlanets(int selectedPlanets, TextView xPlanets) {
        if (Core.allDataForSingleChartAvailable()) {
            if (selectedPlanets != Core.chart.getChartData().getShowPlanets()) {
                Core.chart.getChartData().setShowPlanets(selectedPlanets);

                switch (Core.CHART) {
                    case Natal:
                    case AstroTime:
                        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                        Core.baseChart = Core.chart;
                        break;
                    default:
                        break;
                }

                setPager();
                Core.setXPlanetsView(Core.isXPlanets(Core.chart.getChartData().getShowPlanets()), xPlanets);
            }
        } else startActivity(new Intent(getActivity(), Core.class));
    }

    private void setHouseListener() {
        houseSystem = (TextView) view.findViewById(R.id.single_houseSystem);

        // The house-system control is hidden when the birth time is unknown, and then no picker is
        // created.
        if (Core.chart.getChartData().isBirthTimeUnknown())
            houseSystem.setVisibility(View.GONE);
        else {
            final DialogHouseSystemPicker picker = new DialogHouseSystemPicker(
                    getContext(), Core.DIALOG_THEME, Core.chart.getChartData().getHouseSystem());

            picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changeHouseSystem(picker.getSelected());
                }
            });

            // The label shows the house system's getHouseChars text, and changeHouseSystem updates
            // it after a change.
            houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
            houseSystem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Core.allDataForSingleChartAvailable())
                        picker.show();
                    else startActivity(new Intent(getActivity(), Core.class));
                }
            });
        }
    }

    /**
     * Compares the house enums by identity. Unlike the planet and aspect handlers, the new house
     * system is written only in Natal or AstroTime mode; in other modes only the pager and label
     * are refreshed.
     */
    private void changeHouseSystem(AW.HOUSES setHouse) {
        if (Core.allDataForSingleChartAvailable()) {
            if (Core.chart.getChartData().getHouseSystem() != setHouse) {
                switch (Core.CHART) {
                    case Natal:
                    case AstroTime:
                        // Both the stored setting and changeHouseSystem on the chart data receive
                        // the house id before the chart is recalculated.
                        Core.chart.getChartData().setHouseSystem(setHouse.getHouseID());
                        Core.chart.getChartData().changeHouseSystem(setHouse.getHouseID());
                        Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
                        Core.baseChart = Core.chart;
                        break;
                    default:
                        break;
                }

                setPager();
                houseSystem.setText(Core.chart.getChartData().getHouseSystem().getHouseChars());
            }
        } else startActivity(new Intent(getActivity(), Core.class));
    }

    /**
     * Re-setting the same adapter makes the pager rebuild its pages. The page index is saved first
     * and restored afterwards so the user stays on the same page.
     */
    private void setPager() {
        int currentPage = pager.getCurrentItem();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
    }

    private void setChartInformations() {
        ((TextView) view.findViewById(R.id.single_name)).setText(Core.chart.getChartData().getName());

        txtLocation = ((TextView) view.findViewById(R.id.single_birthLocation));
        txtLocation.setText(Core.chart.getChartData().getBirthLocation().getIsoAndCity());

        // With the birth time unknown, only the date is shown; otherwise the text is "date, time".
        String strTime = Core.chart.getChartData().isBirthTimeUnknown() ? "" : ", " + Core.chart.getChartData().getBirthTime();
        ((TextView) view.findViewById(R.id.single_birthDateTime)).setText(Core.chart.getChartData().getBirthDate() + strTime);

        ((TextView) view.findViewById(R.id.single_lat)).setText(Core.chart.getChartData().getBirthLocation().getStrLatitude());
        ((TextView) view.findViewById(R.id.single_lng)).setText(Core.chart.getChartData().getBirthLocation().getStrLongitude());
        ((TextView) view.findViewById(R.id.offset)).setText(Core.chart.getChartData().getOffsetString());
    }

    public void setDateTime(DateTime dateTime) {}

    public void startCalculation() {}

    @Override
    public void onClick(View v) {
        // If the shared chart data is gone, the Core activity is restarted and this activity is
        // finished instead of switching pages.
        if (!Core.allDataForSingleChartAvailable()) {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        } else {
            switch (v.getId()) {
                // Buttons map to fixed pages: radix 0, aspects 1, positions 2, emphases 3.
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
                // Interpretations uses page 3 in the free version, where the emphases button is
                // hidden, and page 4 otherwise.
                case R.id.button_interpretations:
                    if( Constants.VERSION == Constants.TYPE.FREE) {
                        emphases.setVisibility(View.GONE);
                        pager.setCurrentItem(3);
                    } else pager.setCurrentItem(4);
                    break;
            }
        }
    }

    protected void setPickerOptions() {}

    /**
     * Shows the dialog built in onCreate, which exists only in the free version.
     */
    public void showBuyDialog(){
        buyDialog.show();
    }

    public void dismissBuyDialog() {buyDialog.dismiss();}

    /**
     * Assigns the shared static field, so the change affects every instance of this class.
     */
    public static void setGridType(int GRID_TYPE) {
        Frag_ChartSingle.GRID_TYPE = GRID_TYPE;
    }

    public static void setAspectSort(int ASPECT_SORT) {
        Frag_ChartSingle.ASPECT_SORT = ASPECT_SORT;
    }

    public static void setAdapterType(int ADAPTER_TYPE) {
        Frag_ChartSingle.ADAPTER_TYPE = ADAPTER_TYPE;
    }
}
