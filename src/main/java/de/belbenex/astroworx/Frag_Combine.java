/*
 * Shows a combined chart of two people, Core.chart and Core.synChart, in the double-chart layout
 * from Frag_ChartDouble, filled much like a single chart. onCreateView inflates that layout and
 * builds the chart at once when Core.baseChart already holds a calculated combine; otherwise it
 * shows the superclass chooser and builds the chart when the given click listener fires.
 * setChartView lets the superclass calculate and lay out the charts first, then reads the pager
 * and fills the header, selectors, slider and tabs from the static Core charts. The fields it
 * writes, such as view, pager, adapter, listener and isOpen, belong to the superclass.
 */
package de.belbenex.astroworx;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belbenex.astrolib.AW;
import de.belbenex.utils.ResizeAnimation;

public class Frag_Combine extends Frag_ChartDouble {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls super first so the inherited creation steps run before the combine title replaces
        // the activity title.
        super.onCreate(savedInstanceState);

        // Set correct Headline
        getActivity().setTitle(R.string.title_combin);
    }

    /**
     * Create menu for ActionBar and set the menu.
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the synastry menu items after whatever the superclass already put in the menu.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_synastry, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (View) inflater.inflate(R.layout.view_double_chart, container, false);

        boolean calculatedCombineAvailable = false;

        // A null Core.baseChart throws NullPointerException here, which is caught and treated as
        // having no calculated combine.
        try{
            calculatedCombineAvailable = Core.baseChart.isSetCombine();
        }catch(NullPointerException npe){

        }

        if(calculatedCombineAvailable) {
            setView();
        }else{
            // Without a combine, the chooser stays on screen until its click listener builds the
            // chart with a new single-chart pager adapter.
            super.setChooserView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChartView(R.id.single_chart, new ViewPagerAdapter_Single(getChildFragmentManager(), Core.VERSION));
                }
            }, view);
        }

        return view;
    }

    /**
     * Called if a calculated combine chart is available
     */
    private void setView(){
        //Set the Menu
        setHasOptionsMenu(true);

        // Simulate click on single horoscope
        setChartView(R.id.single_chart, new ViewPagerAdapter_Single(getChildFragmentManager(), Core.VERSION));
    }

    /**
     * Calls methods to receive chart data for single horoscope and sets all results into ui fields
     * @param setVisible
     */
    @Override
    protected void setChartView(int setVisible, FragmentPagerAdapter adapter) {
        // calculate charts based on given informations
        super.setCharts();
        // sets charts in view by given informations
        super.setView((LinearLayout)view, setVisible);

        pager = (ViewPager) view.findViewById(R.id.viewPagerSingle);

        this.adapter = adapter;

        setChartInformations();

        // Get activity before set Listener and cast it as Core
        Core parent = ((Core)getActivity());

        // Setting Houselistener
        setHouseListener(parent);

        // Setting Planet/Aspect Listener
        setPlanetsAndAspectsListener(parent, null);

        //Setting informartion slider at the top
        setInformationSlider((ImageView) view.findViewById(R.id.info_bar_slider), (LinearLayout) view.findViewById(R.id.slide_up));

        // setting chart buttons
        super.setChartButtons(view.findViewById(R.id.tabBarSingle));

        // hide interpretations button
        texts.setVisibility(View.GONE);

        view.invalidate();
        setHasOptionsMenu(true);
    }

    @Override
    protected void setInformationSlider(final ImageView imageView, final LinearLayout layoutToSlide) {
        String time = "";
        if(Core.baseChart.getChartData().isBirthTimeUnknown()) {
            time = "";
        }else{
            time = ", "+Core.baseChart.getChartData().getBirthTime();
        }
        final TextView birthDateTime = (TextView) view.findViewById(R.id.single_birthDateTime);
        birthDateTime.setText(Core.baseChart.getChartData().getBirthDate()+time);
        //decide which icon should be set
        final int finalIconUp = Core.getResource("icon_arrow_up", "drawable");
        final int finalIconDown = Core.getResource("icon_arrow_down", "drawable");
        final int[] slideHeight = new int[1];
        layoutToSlide.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                        layoutToSlide.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Here you can get the size :)
                        slideHeight[0] = layoutToSlide.getHeight();
                    }
                });
        //Check if slider is open or close
        if(Core.HIDE_QUICKINFO){
            isOpen = false;
            ResizeAnimation resizeAnimation = new ResizeAnimation(layoutToSlide,slideHeight[0] , 0);
            resizeAnimation.setDuration(0);
            layoutToSlide.startAnimation(resizeAnimation);
            birthDateTime.setText(Core.chart.getChartData().getName());
            //set specific icon
            imageView.setImageResource(finalIconDown);
        }else{
            isOpen = true;
            imageView.setImageResource(finalIconUp);
        }
        final String finalTime = time;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResizeAnimation resizeAnimation = new ResizeAnimation(
                        layoutToSlide,
                        isOpen ? 0 : slideHeight[0],
                        isOpen ? slideHeight[0] : 0
                );
                resizeAnimation.setDuration(250);
                layoutToSlide.startAnimation(resizeAnimation);

                if(isOpen){
                    birthDateTime.setText(Core.chart.getChartData().getName());
                    //set specific icon
                    imageView.setImageResource(finalIconDown);
                }else{
                    birthDateTime.setText(Core.baseChart.getChartData().getBirthDate()+finalTime);
                    //set specific icon
                    imageView.setImageResource(finalIconUp);
                }

                // Flips the state after the animation starts, so the next tap runs the opposite
                // way.
                isOpen = !isOpen ? true : false;
            }
        });
    }

    @Override
    protected void setPlanetsAndAspectsListener(Core parent, View parentView) {
        TextView xPlanets = (TextView) view.findViewById(R.id.single_xPlanets);
        TextView xAspects = (TextView) view.findViewById(R.id.single_xAspects);
        listener = new PlanetsAndAspects(
                getActivity(),
                pager,
                adapter,
                xPlanets,
                xAspects,
                (LinearLayout) view.findViewById(R.id.allDialogs_single),
                view.findViewById(R.id.mainLayout_single),
                Core.XP, Core.XA,
                Core.chart.getShowPlanets(),
                Core.chart.getShowAspects()
        );
        // Gives the listener the partner chart's ID held by the superclass, in addition to
        // everything the single-chart listener gets.
        listener.setSynChartID(this.synChartID);
        // Setting listener into Core to prevent reset
        parent.setPlanetsAspectsListener(listener);
        // Adding listener to views
        xPlanets.setOnClickListener(listener);
        xAspects.setOnClickListener(listener);
        // Setting states of the buttons depending on settings
        Core.setXPlanetsView(Core.isXPlanets(Core.chart.getShowPlanets()), xPlanets);
        Core.setXAspectsView(Core.isXAspects(Core.chart.getShowAspects()), xAspects);
    }

    @Override
    protected void setHouseListener(final Core parent) {
        houseSystem = (TextView) view.findViewById(R.id.single_houseSystem);
        houseSystem.setText(Core.chart.getHouseSystemStr());
        houseListener = new Houses(
                getActivity(),
                pager,
                adapter,
                houseSystem,
                AW.HOUSES.values()[Core.chart.getHouseSystem()],
                (LinearLayout) view.findViewById(R.id.allDialogs_single),
                view.findViewById(R.id.mainLayout_single)
        );
        houseSystem.setOnClickListener(houseListener);
        // Setting listener into Core to prevent reset
        parent.setHouseListener(houseListener);
    }

    /**
     * Gets all available informations from database chart and write it to the single views
     */
    @Override
    protected void setChartInformations() {
        TextView textview;
        textview = (TextView) view.findViewById(R.id.single_name);
        // The two names stack across two fields: the first field shows Core.chart's name with " &"
        // appended, and the location field below shows Core.synChart's name in bold.
        textview.setText(Core.chart.getChartData().getName()+" &");
        textview = (TextView) view.findViewById(R.id.single_birthLocation);
        textview.setTypeface(Typeface.DEFAULT_BOLD);
        textview.setText(Core.synChart.getChartData().getName());
        textview = (TextView) view.findViewById(R.id.single_birthCity);
        // The city line is hidden because the location field now holds the partner's name.
        textview.setVisibility(View.GONE);
        textview = (TextView) view.findViewById(R.id.single_lat);
        // Coordinates and offset come from the combined Core.baseChart's chart data, not from
        // either person's chart.
        textview.setText(getString(R.string.lat, Core.baseChart.getChartData().getLocation().getStrLatitude()));
        textview = (TextView) view.findViewById(R.id.single_lng);
        textview.setText(getString(R.string.lng, Core.baseChart.getChartData().getLocation().getStrLongitude()));
        textview = (TextView) view.findViewById(R.id.offset);
        textview.setText(Core.baseChart.getChartData().getOffsetString());
    }

}
