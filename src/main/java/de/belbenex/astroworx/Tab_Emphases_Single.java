/*
 * Shows the emphasis breakdown of the chart held in Core.baseChart as a tab with four sections:
 * qualities, elements, energies and quadrants. Each section has percentage labels, a bitmap from
 * EmphasesImages and grids of planet glyphs. onCreate works out the grid column count, glyph font
 * size and image size from the display metrics. onCreateView inflates the layout, fills every
 * section when a chart exists, and wires the section buttons to onClick, which recolours the
 * buttons and shows only the chosen section. Quadrant content is skipped whenever the chart's
 * birth time is unknown, and every fill step reads Core.baseChart, so it must be non-null when
 * they run.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.belbenex.astrolib.AW;

import java.util.List;

public class Tab_Emphases_Single extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreate so that setTextContent can later pass it to getLayoutInflater when it
     * inflates each glyph view.
     */
    private Bundle savedInstanceState;

    /**
     * The four section buttons; btnQuadrants is hidden and gets no click listener when the birth
     * time is unknown.
     */
    private TextView btnQualities, btnElements, btnEnergies, btnQuadrants;
    private View view;

    private int imgWidth;
    private int imgHeight;
    /**
     * Reassigned for every glyph in setTextContent, so after a fill it only refers to the last
     * glyph created.
     */
    private TextView textView;
    /**
     * The hosting activity, captured in onCreate and used for the colour lookups in
     * setSortingButtonsBackgrounds.
     */
    private Context context;

    /**
     * Width in dp of one glyph cell; it sets both the grid column count and the glyph font size.
     */
    private int gridWidth = 30;
    private int columns;
    private int fontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        // Get Display metrics
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Get Columns needed
        columns = (int) ((metrics.widthPixels - (60 * 2 * metrics.density)) / (gridWidth * metrics.density));
        // The column count above takes a 60 dp margin off each side and divides the rest by 30 dp
        // cells. On a 1080 px wide screen at density 3 that gives (1080 - 360) / 90 = 8 columns.
        // The font size is the cell width less 4 dp, so 90 - 12 = 78 px, which setTextContent
        // applies in pixel units.
        fontSize = (int) ((gridWidth * metrics.density) - (4 * metrics.density));
        // Get Image Sizes
        imgHeight = metrics.heightPixels / 3;
        // Images span the full screen width and one third of its height; a 1920 px tall screen
        // gives 640 px.
        imgWidth = metrics.widthPixels;
        // Set locals
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab_single_emphases, container, false);

        // With no chart loaded, the Core activity is started and the host is finished, and the
        // freshly inflated view is returned without any content.
        if (Core.baseChart == null) {
            startActivity(new Intent(getActivity(), Core.class));
            getActivity().finish();
        } else {

            // Buttons
            btnQualities = (TextView) view.findViewById(R.id.btn_emphases_qualities);
            btnQualities.setOnClickListener(this);
            btnElements = (TextView) view.findViewById(R.id.btn_emphases_elements);
            btnElements.setOnClickListener(this);
            btnEnergies = (TextView) view.findViewById(R.id.btn_emphases_energies);
            btnEnergies.setOnClickListener(this);
            btnQuadrants = (TextView) view.findViewById(R.id.btn_emphases_quadrants);

            // The quadrants button is dropped when the birth time is unknown, which is why its
            // section is never filled or selected in that case.
            if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
                btnQuadrants.setVisibility(View.GONE);
            } else {
                btnQuadrants.setOnClickListener(this);
            }

            // Emphases values
            calculateEmphases();
            // Start with the qualities button active
            setSortingButtonsBackgrounds(btnQualities);
            // Emphases Images
            setEmphasesImages();
            // Text Kardinal
            GridLayout kardinals = (GridLayout) view.findViewById(R.id.kardinal);
            // Each grid pairs the chart's planet list with its value list by index, so both lists
            // must line up. Only the button colours are set above, so which section is visible at
            // first comes from the layout itself.
            setTextContent(kardinals, Core.baseChart.getKardinals(), Core.baseChart.getKardinalsValues());
            // Text Fixed
            GridLayout fixes = (GridLayout) view.findViewById(R.id.fix);
            setTextContent(fixes, Core.baseChart.getFixes(), Core.baseChart.getFixesValues());
            // Text Flexible
            GridLayout flexible = (GridLayout) view.findViewById(R.id.flexible);
            setTextContent(flexible, Core.baseChart.getFlexibles(), Core.baseChart.getFlexiblesValues());
            // Text Fire
            GridLayout fire = (GridLayout) view.findViewById(R.id.fire);
            setTextContent(fire, Core.baseChart.getFire(), Core.baseChart.getFireValues());
            // Text Earth
            GridLayout earth = (GridLayout) view.findViewById(R.id.earth);
            setTextContent(earth, Core.baseChart.getEarth(), Core.baseChart.getEarthValues());
            // Text Air
            GridLayout air = (GridLayout) view.findViewById(R.id.air);
            setTextContent(air, Core.baseChart.getAir(), Core.baseChart.getAirValues());
            // Text Water
            GridLayout water = (GridLayout) view.findViewById(R.id.water);
            setTextContent(water, Core.baseChart.getWater(), Core.baseChart.getWaterValues());
            // Text Male
            GridLayout male = (GridLayout) view.findViewById(R.id.e_male);
            setTextContent(male, Core.baseChart.getMales(), Core.baseChart.getMalesValues());
            // Text Female
            GridLayout female = (GridLayout) view.findViewById(R.id.e_female);
            setTextContent(female, Core.baseChart.getFemales(), Core.baseChart.getFemalesValues());
            // Text Quadrants
            if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
                // Text Quadrant 1
                GridLayout quadrant1 = (GridLayout) view.findViewById(R.id.quadrant1);
                // Quadrant grids are filled only when the birth time is known, matching the
                // visible quadrants button.
                setTextContent(quadrant1, Core.baseChart.getQuadrant1(), Core.baseChart.getQuadrant1Values());
                // Text Quadrant 2
                GridLayout quadrant2 = (GridLayout) view.findViewById(R.id.quadrant2);
                setTextContent(quadrant2, Core.baseChart.getQuadrant2(), Core.baseChart.getQuadrant2Values());
                // Text Quadrant 3
                GridLayout quadrant3 = (GridLayout) view.findViewById(R.id.quadrant3);
                setTextContent(quadrant3, Core.baseChart.getQuadrant3(), Core.baseChart.getQuadrant3Values());
                // Text Quadrant 4
                GridLayout quadrant4 = (GridLayout) view.findViewById(R.id.quadrant4);
                setTextContent(quadrant4, Core.baseChart.getQuadrant4(), Core.baseChart.getQuadrant4Values());
            }
        }

        return view;
    }


    /**
     * Reads the precomputed percentages from the chart; it does no maths itself. Each label gets
     * the localized section name, a line break, then the value with a percent sign.
     */
    private void calculateEmphases() {
        // Calculate Texts Kardinal
        TextView tv = (TextView) view.findViewById(R.id.txtKardinal);
        tv.setText(getString(R.string.Kardinal) + "\n" + Core.baseChart.getKardinalsValue() + "%");
        // Calculate Texts Fixed
        TextView tv1 = (TextView) view.findViewById(R.id.txtFixed);
        tv1.setText(getString(R.string.Fix) + "\n" + Core.baseChart.getFixesValue() + "%");
        // Calculate Texts Flexible
        TextView tv2 = (TextView) view.findViewById(R.id.txtFlexible);
        tv2.setText(getString(R.string.Flexible) + "\n" + Core.baseChart.getFlexiblesValue() + "%");
        // Calculate Texts Fire
        TextView tv3 = (TextView) view.findViewById(R.id.txtFire);
        tv3.setText(getString(R.string.Fire) + "\n" + Core.baseChart.getFireValue() + " %");
        // Calculate Texts Earth
        TextView tv4 = (TextView) view.findViewById(R.id.txtEarth);
        tv4.setText(getString(R.string.Earth) + "\n" + Core.baseChart.getEarthValue() + " %");
        // Calculate Texts Air
        TextView tv5 = (TextView) view.findViewById(R.id.txtAir);
        tv5.setText(getString(R.string.Air) + "\n" + Core.baseChart.getAirValue() + " %");
        // Calculate Texts Water
        TextView tv6 = (TextView) view.findViewById(R.id.txtWater);
        tv6.setText(getString(R.string.Water) + "\n" + Core.baseChart.getWaterValue() + " %");
        // Calculate Texts Female
        TextView tv7 = (TextView) view.findViewById(R.id.txtFemale);
        tv7.setText(getString(R.string.e_female) + "\n" + Core.baseChart.getFemalesValue() + "%");
        // Calculate Texts Male
        TextView tv8 = (TextView) view.findViewById(R.id.txtMale);
        tv8.setText(getString(R.string.e_male) + "\n" + Core.baseChart.getMalesValue() + "%");
        // Calculate Texts Quadrants
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            // Calculate Texts Quadrants 1
            TextView tv9 = (TextView) view.findViewById(R.id.txtQuadrant1);
            // Quadrant labels are left untouched when the birth time is unknown, the same rule as
            // for the quadrant grids and image.
            tv9.setText(getString(R.string.quadrant1) + "\n" + Core.baseChart.getQuadrant1Value() + "%");
            // Calculate Texts Quadrants 2
            TextView tv10 = (TextView) view.findViewById(R.id.txtQuadrant2);
            tv10.setText(getString(R.string.quadrant2) + "\n" + Core.baseChart.getQuadrant2Value() + "%");
            // Calculate Texts Quadrants 3
            TextView tv11 = (TextView) view.findViewById(R.id.txtQuadrant3);
            tv11.setText(getString(R.string.quadrant3) + "\n" + Core.baseChart.getQuadrant3Value() + "%");
            // Calculate Texts Quadrants 4
            TextView tv12 = (TextView) view.findViewById(R.id.txtQuadrant4);
            tv12.setText(getString(R.string.quadrant4) + "\n" + Core.baseChart.getQuadrant4Value() + "%");
        }

    }


    private void setEmphasesImages() {

        // One renderer sized to the display-derived image size serves all four bitmaps, each
        // requested with the same false argument.
        EmphasesImages ei = new EmphasesImages(getContext(), imgWidth, imgHeight);

        // Image Qualities
        ImageView img = (ImageView) view.findViewById(R.id.emphases_qualities_img);
        img.setMinimumHeight(imgHeight);
        // Only the qualities image also gets a minimum width; the others get just the minimum
        // height.
        img.setMinimumWidth(imgWidth);
        img.setImageBitmap(ei.getBmpQualities(false));

        // Image Elements
        ImageView img1 = (ImageView) view.findViewById(R.id.emphases_elements_img);
        img1.setMinimumHeight(imgHeight);
        img1.setImageBitmap(ei.getBmpElements(false));

        // Image Energies
        ImageView img2 = (ImageView) view.findViewById(R.id.emphases_energies_img);
        img2.setMinimumHeight(imgHeight);
        img2.setImageBitmap(ei.getBmpEnergies(false));

        // Image Quadrants
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            ImageView img3 = (ImageView) view.findViewById(R.id.emphases_quadrants_img);
            img3.setMinimumHeight(imgHeight);
            // The quadrants bitmap is requested only when the birth time is known.
            img3.setImageBitmap(ei.getBmpQuadrants(false));
        }

    }


    /**
     * Sets the grid's column count, then adds one styled glyph TextView per planet, and GridLayout
     * wraps them into rows. With 12 planets and 8 columns, the first row holds 8 glyphs and the
     * second holds 4. The values list must be at least as long as the elements list, or values.get
     * throws.
     */
    protected void setTextContent(GridLayout textField, List<AW.PLANETS> elements, List<Integer> values) {

        textField.setColumnCount(columns);

        int counter = elements.size();

        for (int i = 0; i < counter; i++) {

            // Inflated with no parent, so GridLayout assigns default layout parameters when the
            // view is added.
            textView = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.util_textview, null);
            // The planet's character code is formatted as a single character and drawn in the
            // Core.AF typeface set below.
            textView.setText(String.format("%c", (char) elements.get(i).getPlanetChar()));

            // A zero value shows the glyph in gray instead of the planet's own colour. The Integer
            // is unboxed for this check, so a null entry would throw.
            if (values.get(i) == 0) {
                textView.setTextColor(Color.GRAY);
            } else {
                textView.setTextColor(elements.get(i).getPlanetColor());
            }
            textView.setTypeface(Core.AF);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            textField.addView(textView);
        }

    }


    @Override
    public void onClick(View v) {
        // The quadrants case can only arrive when its listener was attached, that is when the
        // birth time is known.
        switch (v.getId()) {
            case R.id.btn_emphases_qualities:
                setSortingButtonsBackgrounds(btnQualities);
                hideAllViewsBut(R.id.emphases_qualities);
                break;
            case R.id.btn_emphases_elements:
                setSortingButtonsBackgrounds(btnElements);
                hideAllViewsBut(R.id.emphases_elements);
                break;
            case R.id.btn_emphases_energies:
                setSortingButtonsBackgrounds(btnEnergies);
                hideAllViewsBut(R.id.emphases_energies);
                break;
            case R.id.btn_emphases_quadrants:
                setSortingButtonsBackgrounds(btnQuadrants);
                hideAllViewsBut(R.id.emphases_quadrants);
                break;
        }
    }


    /**
     * Paints every visible button inactive first, then paints the passed button active; in this
     * order exactly one button stays highlighted after each click.
     */
    private void setSortingButtonsBackgrounds(TextView buttonActive) {

        // Set the default colors for all (but take care where the colors come from)
        // Inverted active -> inactive states
        int activeTextColor;
        int activeBackColor;
        int inactiveTextColor;
        int inactiveBackColor;

        // Any theme name other than "blue", compared case-insensitively, falls back to the green
        // colours. Colour resource IDs are held here and resolved against the context below.
        if (Core.THEME.equalsIgnoreCase("blue")) {
            // Blue Theme
            activeTextColor = R.color.aw_white;
            activeBackColor = R.color.aw_blue_dark_blue;
            inactiveTextColor = R.color.aw_blue_dark_blue;
            inactiveBackColor = R.color.aw_blue_darker_blue;
        } else {
            // Green Theme
            activeTextColor = R.color.aw_white_dark_green;
            activeBackColor = R.color.aw_white_lighter_green;
            inactiveTextColor = R.color.aw_white_dark_green;
            inactiveBackColor = R.color.aw_white_lightest_green;
        }

        // Resetting all buttons before painting the active one clears the highlight from the
        // previously selected button.
        btnQualities.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        btnQualities.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        btnElements.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        btnElements.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        btnEnergies.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        btnEnergies.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        // The quadrants button is skipped when it is hidden; it can still be painted active if it
        // is passed in.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            btnQuadrants.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
            btnQuadrants.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        }
        // Set the requested button
        buttonActive.setBackgroundColor(ContextCompat.getColor(context, activeBackColor));
        buttonActive.setTextColor(ContextCompat.getColor(context, activeTextColor));

    }

    /**
     * Hides all four sections and then shows the requested one; idToShow must exist in the
     * inflated layout, or findViewById returns null and the call throws.
     */
    private void hideAllViewsBut(int idToShow) {
        // Set all to GONE
        view.findViewById(R.id.emphases_qualities).setVisibility(View.GONE);
        view.findViewById(R.id.emphases_elements).setVisibility(View.GONE);
        view.findViewById(R.id.emphases_energies).setVisibility(View.GONE);
        // The quadrants section is hidden here even when the birth time is unknown, since its
        // container is in the layout either way.
        view.findViewById(R.id.emphases_quadrants).setVisibility(View.GONE);
        // Set the one requested to VISIBLE
        view.findViewById(idToShow).setVisibility(View.VISIBLE);
    }

}
