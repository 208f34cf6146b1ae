/*
 * Shows a side-by-side emphasis comparison of the two charts held in Core (baseChart and
 * synChart): percentage labels, generated images and glyph grids for qualities, elements, energies
 * and quadrants, with four tab buttons that show one panel at a time. onCreate derives the grid
 * column count, font size and image size from the screen. onCreateView then fills the labels,
 * images and grids and, in synastry mode, records per-element planet counts that
 * calculateElementSelectors turns into database selector keys. Tapping an element layer builds a
 * dialog from the interpretation rows those keys match. The dialog field is shared by that
 * listener, the close button listener and onDetach.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belbenex.astrolib.AW;
import de.belbenex.utils.TxtView;

import java.util.List;

public class Tab_Emphases_Double extends Fragment implements View.OnClickListener {
	/**
	 * Reused for each glyph inflated in setTextContent, so it only ever holds the last view
	 * created there.
	 */
	private TextView textView;
	private View view;
	/**
	 * Kept from onCreate so setTextContent can later call getLayoutInflater(savedInstanceState).
	 * On a first launch, with no saved state, it is null.
	 */
	private Bundle savedInstanceState;
	private TextView btnQualities;
	private TextView btnElements;
	private TextView btnEnergies;
	private TextView btnQuadrants;
	
	/**
	 * Glyph text size in pixels, derived in onCreate from gridWidth and the screen density.
	 */
	private int fontSize;
	private Context context;
	/**
	 * Holds the dialog most recently opened by elementClickListener. It stays null until the first
	 * element tap, which onDetach has to tolerate.
	 */
	private Dialog dialog;
	/**
	 * Column count applied to every glyph grid, computed once in onCreate.
	 */
	private int columns;
	private int imgWidth, imgHeight;
    /**
     * Prefix for each element index 0 to 3, in the same order as elements1, elements2 and the rows
     * of selectors.
     */
    private String[] chars = {"F", "E", "L", "W"};
	/**
	 * Planet counts per element for baseChart (index 0 fire, 1 earth, 2 air, 3 water), with
	 * elements2 holding the same for synChart. Both are filled in onCreateView.
	 */
	private int[] elements1 = new int[4];
	private int[] elements2 = new int[4];
	/**
	 * Each element row has four slots: slots 0 and 1 hold the single-chart Mangel keys for chart 1
	 * and chart 2, and slots 2 and 3 hold the cross-chart comparison keys. Slots left unset stay
	 * null and are skipped when the dialog is built.
	 */
	private String[][] selectors = new String[4][4];
	
	/**
	 * Grid cell size in dp, used for both the column count and the font size.
	 */
	private int gridWidth = 30;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		this.savedInstanceState = savedInstanceState;
		DisplayMetrics dimension = getResources().getDisplayMetrics();
		// Takes 60dp off each side, halves what remains, then divides by the cell width. Example:
		// 1080 px at density 3 gives 1080 - 360 = 720, then 360 per half, then 360 / 90 = 4
		// columns. The cast truncates, so partial cells are dropped.
		columns = (int)((dimension.widthPixels - (60 * 2 * dimension.density))/2 / (gridWidth * dimension.density));
		// The cell width minus 4dp, which leaves about 2dp per side. At density 3 this is 90 - 12
		// = 78 px.
		fontSize = (int)((gridWidth * dimension.density) - (2 * 2 * dimension.density));

        // Each emphasis image is a third of the screen height and the full screen width.
        imgHeight = dimension.heightPixels / 3;
		imgWidth = dimension.widthPixels;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_double_emphases, container, false);
		
		// Without a chart there is nothing to show, so the Core activity is started and this one
		// finished. The inflated but unfilled view is still returned.
		if(Core.chart == null) {
			startActivity(new Intent (getActivity(), Core.class));
			getActivity().finish();
		} else {
			btnQualities = (TextView) view.findViewById(R.id.btn_emphases_qualities);
			btnQualities.setOnClickListener(this);
			btnElements = (TextView) view.findViewById(R.id.btn_emphases_elements);
			btnElements.setOnClickListener(this);
			btnEnergies = (TextView) view.findViewById(R.id.btn_emphases_energies);
			btnEnergies.setOnClickListener(this);
			btnQuadrants = (TextView) view.findViewById(R.id.btn_emphases_quadrants);
			// The quadrant tab disappears only when both birth times are unknown. If either chart
			// has a known time, the tab stays and only that chart's quadrant grids are filled
			// further down.
			if(Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown()) {
				btnQuadrants.setVisibility(View.GONE);
			} else {
                btnQuadrants.setOnClickListener(this);
            }

			// Both charts' percentages go into one label per group, base chart first.
			calculateEmphases();

			// Set "Background Colors" for Sort Buttons
            setSortingButtonsBackgrounds(btnQualities);

			// Add the Images
			setEmphasesImages();


            // Kardinals
			GridLayout kardinals1 = (GridLayout) view.findViewById(R.id.kardinals1);
			// Every baseChart grid gets rotate=true and every synChart grid rotate=false, so only
			// the base chart's glyphs are mirrored. Each value list must be at least as long as
			// its planet list, because setTextContent reads both at the same index.
			setTextContent(kardinals1, Core.baseChart.getKardinals(), true, Core.baseChart.getKardinalsValues());
			GridLayout kardinals2 = (GridLayout) view.findViewById(R.id.kardinals2);
			setTextContent(kardinals2, Core.synChart.getKardinals(), false, Core.synChart.getKardinalsValues());

            // Fixes
			GridLayout fixes1 = (GridLayout) view.findViewById(R.id.fixes1);
			setTextContent(fixes1, Core.baseChart.getFixes(), true, Core.baseChart.getFixesValues());
			GridLayout fixes2 = (GridLayout) view.findViewById(R.id.fixes2);
			setTextContent(fixes2, Core.synChart.getFixes(), false, Core.synChart.getFixesValues());

            // Flexibles
			GridLayout flexibles1 = (GridLayout) view.findViewById(R.id.flexibles1);
			setTextContent(flexibles1, Core.baseChart.getFlexibles(), true, Core.baseChart.getFlexiblesValues());
			GridLayout flexibles2 = (GridLayout) view.findViewById(R.id.flexibles2);
			setTextContent(flexibles2, Core.synChart.getFlexibles(), false, Core.synChart.getFlexiblesValues());

            // Fire
			GridLayout fire1 = (GridLayout) view.findViewById(R.id.fire1);
			setTextContent(fire1, Core.baseChart.getFire(), true, Core.baseChart.getFireValues());
			// The stored count is the number of planets in the list, not the percentage.
			// calculateElementSelectors reads these counts later, so all four element assignments
			// must happen before it is called.
			elements1[0] = Core.baseChart.getFire().size();
			GridLayout fire2 = (GridLayout) view.findViewById(R.id.fire2);
			setTextContent(fire2, Core.synChart.getFire(), false, Core.synChart.getFireValues());
			elements2[0] = Core.synChart.getFire().size();

            // Earth
			GridLayout earth1 = (GridLayout) view.findViewById(R.id.earth1);
			setTextContent(earth1, Core.baseChart.getEarth(), true, Core.baseChart.getEarthValues());
			elements1[1] = Core.baseChart.getEarth().size();
			GridLayout earth2 = (GridLayout) view.findViewById(R.id.earth2);
			setTextContent(earth2, Core.synChart.getEarth(), false, Core.synChart.getEarthValues());
			elements2[1] = Core.synChart.getEarth().size();

            // Air
			GridLayout air1 = (GridLayout) view.findViewById(R.id.air1);
			setTextContent(air1, Core.baseChart.getAir(), true, Core.baseChart.getAirValues());
			elements1[2] = Core.baseChart.getAir().size();
			GridLayout air2 = (GridLayout) view.findViewById(R.id.air2);
			setTextContent(air2, Core.synChart.getAir(), false, Core.synChart.getAirValues());
			elements2[2] = Core.synChart.getAir().size();

            // Water
			GridLayout water1 = (GridLayout) view.findViewById(R.id.water1);
			setTextContent(water1, Core.baseChart.getWater(), true, Core.baseChart.getWaterValues());
			elements1[3] = Core.baseChart.getWater().size();
			GridLayout water2 = (GridLayout) view.findViewById(R.id.water2);
			setTextContent(water2, Core.synChart.getWater(), false, Core.synChart.getWaterValues());
			elements2[3] = Core.synChart.getWater().size();

            // Males
			GridLayout male1 = (GridLayout) view.findViewById(R.id.e_male1);
			setTextContent(male1, Core.baseChart.getMales(), true, Core.baseChart.getMalesValues());
			GridLayout male2 = (GridLayout) view.findViewById(R.id.e_male2);
			setTextContent(male2, Core.synChart.getMales(), false, Core.synChart.getMalesValues());

            // Females
			GridLayout female1 = (GridLayout) view.findViewById(R.id.e_female1);
			setTextContent(female1, Core.baseChart.getFemales(), true, Core.baseChart.getFemalesValues());
			GridLayout female2 = (GridLayout) view.findViewById(R.id.e_female2);
			setTextContent(female2, Core.synChart.getFemales(), false, Core.synChart.getFemalesValues());

            // No Quadrants if Birth time is unknown
			if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
                GridLayout quadrant1_1 = (GridLayout) view.findViewById(R.id.quadrant1_1);
                setTextContent(quadrant1_1, Core.baseChart.getQuadrant1(), true, Core.baseChart.getQuadrant1Values());
                GridLayout quadrant2_1 = (GridLayout) view.findViewById(R.id.quadrant2_1);
                setTextContent(quadrant2_1, Core.baseChart.getQuadrant2(), true, Core.baseChart.getQuadrant2Values());
                GridLayout quadrant3_1 = (GridLayout) view.findViewById(R.id.quadrant3_1);
                setTextContent(quadrant3_1, Core.baseChart.getQuadrant3(), true, Core.baseChart.getQuadrant3Values());
                GridLayout quadrant4_1 = (GridLayout) view.findViewById(R.id.quadrant4_1);
                setTextContent(quadrant4_1, Core.baseChart.getQuadrant4(), true, Core.baseChart.getQuadrant4Values());
            }

            // No Quadrants if Birth time is unknown
			if (!Core.synChart.getChartData().isBirthTimeUnknown()) {
                GridLayout quadrant1_2 = (GridLayout) view.findViewById(R.id.quadrant1_2);
                setTextContent(quadrant1_2, Core.synChart.getQuadrant1(), false, Core.synChart.getQuadrant1Values());
                GridLayout quadrant2_2 = (GridLayout) view.findViewById(R.id.quadrant2_2);
                setTextContent(quadrant2_2, Core.synChart.getQuadrant2(), false, Core.synChart.getQuadrant2Values());
                GridLayout quadrant3_2 = (GridLayout) view.findViewById(R.id.quadrant3_2);
                setTextContent(quadrant3_2, Core.synChart.getQuadrant3(), false, Core.synChart.getQuadrant3Values());
                GridLayout quadrant4_2 = (GridLayout) view.findViewById(R.id.quadrant4_2);
                setTextContent(quadrant4_2, Core.synChart.getQuadrant4(), false, Core.synChart.getQuadrant4Values());
            }

			// The element layers are only clickable on the Synastry chart
			if(Core.CHART == Core.RADIX.Synastry) {
                // Calculate the Element Selectors
                calculateElementSelectors();
				
				RelativeLayout fire = (RelativeLayout) view.findViewById(R.id.layerFire);
				fire.setOnClickListener(elementClickListener);
				RelativeLayout earth = (RelativeLayout) view.findViewById(R.id.layerEarth);
				earth.setOnClickListener(elementClickListener);
				RelativeLayout air = (RelativeLayout) view.findViewById(R.id.layerAir);
				air.setOnClickListener(elementClickListener);
				RelativeLayout water = (RelativeLayout) view.findViewById(R.id.layerWater);
				water.setOnClickListener(elementClickListener);
			}
		}
		return view;
	}

	private void calculateEmphases() {
		// Add Kardinals
		TextView tv = (TextView) view.findViewById(R.id.txtKardinal);
		// Each label reads name, newline, then base%/syn%. For example, fire values of 40 and 25
		// give the localized fire name followed by "40%/25%".
		tv.setText(getString(R.string.Kardinal) + "\n" + Core.baseChart.getKardinalsValue() + "%/" + Core.synChart.getKardinalsValue() + "%");
		// Add Fixes
		TextView tv1 = (TextView) view.findViewById(R.id.txtFixed);
		tv1.setText(getString(R.string.Fix) + "\n" + Core.baseChart.getFixesValue() + "%/" + Core.synChart.getFixesValue() + "%");
		// Add Flexibles
		TextView tv2 = (TextView) view.findViewById(R.id.txtFlexibles);
		tv2.setText(getString(R.string.Flexible) + "\n" + Core.baseChart.getFlexiblesValue() + "%/" + Core.synChart.getFlexiblesValue() + "%");
		
		// Add Fires
		TextView tv3 = (TextView) view.findViewById(R.id.txtFires);
		tv3.setText(getString(R.string.Fire) + "\n" + Core.baseChart.getFireValue() + "%/" + Core.synChart.getFireValue() + "%");
		// Add Earths
		TextView tv4 = (TextView) view.findViewById(R.id.txtEarths);
		tv4.setText(getString(R.string.Earth) + "\n" + Core.baseChart.getEarthValue() + "%/" + Core.synChart.getEarthValue() + "%");
		// Add Airs
		TextView tv5 = (TextView) view.findViewById(R.id.txtAirs);
		tv5.setText(getString(R.string.Air) + "\n" + Core.baseChart.getAirValue() + "%/" + Core.synChart.getAirValue() + "%");
		// Add Waters
		TextView tv6 = (TextView) view.findViewById(R.id.txtWaters);
		tv6.setText(getString(R.string.Water) + "\n" + Core.baseChart.getWaterValue() + "%/" + Core.synChart.getWaterValue() + "%");

		// Add Females
		TextView tv7 = (TextView) view.findViewById(R.id.txtFemales);
		tv7.setText(getString(R.string.e_female) + "\n" + Core.baseChart.getFemalesValue() + "%/" + Core.synChart.getFemalesValue() + "%");
		// Add Males
		TextView tv8 = (TextView) view.findViewById(R.id.txtMales);
		tv8.setText(getString(R.string.e_male) + "\n" + Core.baseChart.getMalesValue() + "%/" + Core.synChart.getMalesValue() + "%");

		// Quadrant labels are written when at least one chart has a known birth time, matching the
		// visibility rule of the quadrant tab. Both charts' values are printed even if one of the
		// times is unknown.
		if (!Core.baseChart.getChartData().isBirthTimeUnknown() || !Core.synChart.getChartData().isBirthTimeUnknown()) {
            // Add Quadrant 1
            TextView tv9 = (TextView) view.findViewById(R.id.txtQuadrant1s);
            tv9.setText(getString(R.string.quadrant1) + "\n" + Core.baseChart.getQuadrant1Value() + "%/" + Core.synChart.getQuadrant1Value() + "%");
            // Add Quadrant 2
            TextView tv10 = (TextView) view.findViewById(R.id.txtQuadrant2s);
            tv10.setText(getString(R.string.quadrant2) + "\n" + Core.baseChart.getQuadrant2Value() + "%/" + Core.synChart.getQuadrant2Value() + "%");
            // Add Quadrant 3
            TextView tv11 = (TextView) view.findViewById(R.id.txtQuadrant3s);
            tv11.setText(getString(R.string.quadrant3) + "\n" + Core.baseChart.getQuadrant3Value() + "%/" + Core.synChart.getQuadrant3Value() + "%");
            // Add Quadrant 4
            TextView tv12 = (TextView) view.findViewById(R.id.txtQuadrant4s);
            tv12.setText(getString(R.string.quadrant4) + "\n" + Core.baseChart.getQuadrant4Value() + "%/" + Core.synChart.getQuadrant4Value() + "%");
        }
	}

	private void setEmphasesImages() {
		// A single EmphasesImages instance, sized to the screen-derived width and height, renders
		// all four bitmaps.
		EmphasesImages ei = new EmphasesImages(getContext(), imgWidth, imgHeight);
		
		// Qualities
		ImageView img = (ImageView) view.findViewById(R.id.emphases_qualities_img);
		img.setMinimumHeight(imgHeight);
		// Only the qualities image gets a minimum width; the other images set only a minimum
		// height.
		img.setMinimumWidth(imgWidth);
		img.setImageBitmap(ei.getBmpQualities(true));
		// Elements
		ImageView img1 = (ImageView) view.findViewById(R.id.emphases_elements_img);
		img1.setMinimumHeight(imgHeight);
		img1.setImageBitmap(ei.getBmpElements(true));
		// Energies
		ImageView img2 = (ImageView) view.findViewById(R.id.emphases_energies_img);
		img2.setMinimumHeight(imgHeight);
		img2.setImageBitmap(ei.getBmpEnergies(true));

        // No Quadrants if Birth time is unknown
		if (!Core.baseChart.getChartData().isBirthTimeUnknown() || !Core.synChart.getChartData().isBirthTimeUnknown()) {
            // Quadrants
            ImageView img3 = (ImageView) view.findViewById(R.id.emphases_quadrants_img);
            img3.setMinimumHeight(imgHeight);
            img3.setImageBitmap(ei.getBmpQuadrants(true));
        }
	}


    private void calculateElementSelectors() {
        // Per-element flags for each chart: mangel marks a count of 2 or fewer, and betonung marks
        // a count of 6 or more.
        boolean[] e1_betonung = {false, false, false, false};
        boolean[] e1_mangel = {false, false, false, false};

        boolean[] e2_betonung = {false, false, false, false};
        boolean[] e2_mangel = {false, false, false, false};

        // First Create selectors for Mangel and Betonung in single charts
        for (int i = 0; i < elements1.length; i++) {
            // Counts of 3 to 5 set neither flag. Only Mangel produces a single-chart selector
            // here; Betonung is just flagged, for use in the comparison pass.
            if(elements1[i] <= 2) {
                e1_mangel[i] = true;
                selectors[i][0] = chars[i] + "1_Mangel";
            }
            if(elements2[i] <= 2) {
                e2_mangel[i] = true;
                selectors[i][1] = chars[i] + "2_Mangel";
            }
            if(elements1[i] >= 6) {
                e1_betonung[i] = true;
            }
            if(elements2[i] >= 6) {
                e2_betonung[i] = true;
            }
        }

        // Create Selectors for alignment and misalignment between two charts
        for (int i = 0; i < elements1.length; i++) {
            // Example: fire counts 7 and 1 make chart 1 betonung and chart 2 mangel. That gives
            // selectors[0][1] = "F2_Mangel" and selectors[0][2] =
            // "Elementevergleich_F1_Betonung_F2_Mangel", while slots 0 and 3 stay null.
            if(e1_betonung[i] && e2_mangel[i]) {
                // Betonung in Chart 1 but Mangel in Chart 2
                selectors[i][2] = "Elementevergleich_" + chars[i] + "1_Betonung_" + chars[i] + "2_Mangel";
            }
            if(e2_betonung[i] && e1_mangel[i]) {
                // Betonung in Chart 2 but Mangel in Chart 1
                selectors[i][3] = "Elementevergleich_" + chars[i] + "2_Betonung_" + chars[i] + "1_Mangel";
            }
        }
    }

    /**
     * Fills a grid with one centered glyph per planet, in list order, wrapping at the computed
     * column count. The planet's char code is formatted as a single character and drawn in Core.AF
     * at fontSize pixels. A strength value of 0 shows the glyph gray; any other value uses the
     * planet's own color. An empty planet list leaves the grid empty.
     */
    protected void setTextContent(GridLayout textField,	List<AW.PLANETS> pSymbols,	boolean rotate, List<Integer> pStrengthValues) {
		// Set first so the glyphs added below flow into rows of that many cells.
		textField.setColumnCount(columns);
		
		// Write all glyphs of the corresponding list
		int counter = pSymbols.size();
		for(int i = 0; i < counter; i++) {
			// Inflated without a parent; the addView call at the end of the loop attaches it to
			// the grid.
			textView = (TextView) getLayoutInflater(savedInstanceState).inflate(
					R.layout.util_textview, null);
			
			// Set the Text
			textView.setText(String.format("%c", (char) pSymbols.get(i).getPlanetChar()));
			if (pStrengthValues.get(i) == 0)
				textView.setTextColor(Color.GRAY);
			else
				textView.setTextColor(pSymbols.get(i).getPlanetColor());
			textView.setTypeface(Core.AF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			textView.setGravity(Gravity.CENTER);

			// A Y rotation of 180 degrees mirrors the glyph horizontally.
			if(rotate)
				textView.setRotationY(180);
			
			textField.addView(textView);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights its own button and shows the matching panel. Any other view id is
		// ignored.
		switch(v.getId()) {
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
	 * Resets all four buttons to the inactive colors and then colors the given one, so exactly one
	 * appears active. A THEME of "blue", in any letter case, selects the blue palette; every other
	 * value selects the green one. The values are color resource ids resolved through
	 * ContextCompat. The quadrant button is recolored even when it is hidden.
	 */
	private void setSortingButtonsBackgrounds(TextView buttonActive) {
        int activeTextColor;
        int activeBackColor;
        int inactiveTextColor;
        int inactiveBackColor;

        if (Core.THEME.equalsIgnoreCase("blue")) {
            activeTextColor = R.color.aw_white;
            activeBackColor = R.color.aw_blue_dark_blue;
            inactiveTextColor = R.color.aw_blue_dark_blue;
            inactiveBackColor = R.color.aw_blue_darker_blue;
        } else {
            activeTextColor =  R.color.aw_white_dark_green;
            activeBackColor =  R.color.aw_white_lighter_green;
            inactiveTextColor =  R.color.aw_white_dark_green;
            inactiveBackColor =  R.color.aw_white_lightest_green;
        }

        // Set the Inactives
        btnQualities.setBackgroundColor (ContextCompat.getColor(context, inactiveBackColor));
        btnQualities.setTextColor       (ContextCompat.getColor(context, inactiveTextColor));
        btnElements.setBackgroundColor  (ContextCompat.getColor(context, inactiveBackColor));
        btnElements.setTextColor        (ContextCompat.getColor(context, inactiveTextColor));
        btnEnergies.setBackgroundColor  (ContextCompat.getColor(context, inactiveBackColor));
        btnEnergies.setTextColor        (ContextCompat.getColor(context, inactiveTextColor));
        btnQuadrants.setBackgroundColor (ContextCompat.getColor(context, inactiveBackColor));
        btnQuadrants.setTextColor       (ContextCompat.getColor(context, inactiveTextColor));

        // Set to the Active
        buttonActive.setBackgroundColor (ContextCompat.getColor(context, activeBackColor));
        buttonActive.setTextColor       (ContextCompat.getColor(context, activeTextColor));

    }

	/**
	 * All four panels are hidden before the chosen one is shown. Since idToShow is one of the
	 * four, reversing this order would hide it again.
	 */
	private void hideAllViewsBut(int idToShow) {
		view.findViewById(R.id.emphases_qualities).setVisibility(View.GONE);
		view.findViewById(R.id.emphases_elements).setVisibility(View.GONE);
		view.findViewById(R.id.emphases_energies).setVisibility(View.GONE);
		view.findViewById(R.id.emphases_quadrants).setVisibility(View.GONE);
		
		view.findViewById(idToShow).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// dialog is null until an element layer has been tapped. The resulting
		// NullPointerException is caught and ignored, so detaching still completes.
		try {
			dialog.dismiss();
		} catch (NullPointerException ignored) {}
	}

    /**
     * Opens a dialog for the tapped element layer, with one section for each selector key in that
     * element's row that matches an interpretation row.
     */
    View.OnClickListener elementClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stays false when no key yields a row. The dialog is then built but never shown.
            boolean found = false;
            String baseForename = Core.baseChart.getChartData().getForename();
            String synForename = Core.synChart.getChartData().getForename();
            // Starts as four nulls, so a view id that matches no case runs no query and shows
            // nothing.
            String[] selector = new String[4];
            String title = getString(R.string.elements) + " - ";
            String gender;
            // A base chart gender code of 0 maps to "M" and every other value to "F"; the letter
            // is used as a query filter.
            if (Core.baseChart.getGender() == 0)
                gender = "M";
            else
                gender = "F";

            switch (v.getId()) {
                case R.id.layerFire:
                    selector = selectors[0];
                    title += getString(R.string.Fire);
                    break;
                case R.id.layerEarth:
                    title += getString(R.string.Earth);
                    selector = selectors[1];
                    break;
                case R.id.layerAir:
                    title += getString(R.string.Air);
                    selector = selectors[2];
                    break;
                case R.id.layerWater:
                    title += getString(R.string.Water);
                    selector = selectors[3];
                    break;
                default:
                    break;
            }

            // Create the Layout Params for the line
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(10, 10, 10, 10);

            // A new Dialog is created on every tap and stored in the field, so closeButton and
            // onDetach can reach it.
            dialog = new Dialog(context, R.attr.txtDialog);
            dialog.setContentView(R.layout.dialog_text_multiple);

            LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLayout);
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.textLayout);

            Button button = (Button) mainLayout.findViewById(R.id.button);
            TextView dialogHeadline = (TextView) mainLayout.findViewById(R.id.dialogHeadline);

            // Set the Title
            dialogHeadline.setText(title);
            // Keys are visited in slot order, so the dialog lists chart 1 Mangel, chart 2 Mangel,
            // then the two comparisons, each only if it was set.
            for (int i = 0; i < selector.length; i++) {
                if (selector[i] != null) {
                    // Perform the Database Search
                    String query = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = ?";
                    // The selector, language and gender are bound to the ? placeholders as
                    // arguments rather than joined into the SQL text.
                    Cursor cursor = Core.DB_DATA.rawQuery(query, new String[] {selector[i], String.valueOf(Core.LANG), gender});

                    String temp;
                    String replaceTemp;
                    String namesReplacedSub;
                    String namesReplacedDesc;
                    // Only the first matching row is used; further rows for the same key are
                    // ignored.
                    if (cursor.moveToFirst()) {
                        found = true;
                        // Add the Subheadline
                        temp = cursor.getString(cursor.getColumnIndex("subtitle"));
                        // In the subtitle and description, @Vorname1 becomes the base chart
                        // forename and @Vorname2 the synastry chart forename. The title column is
                        // shown without replacement.
                        replaceTemp = temp.replace("@Vorname1", baseForename);
                        namesReplacedSub = replaceTemp.replace("@Vorname2", synForename);
                        TxtView textView = new TxtView(context, R.attr.small_text_headline, false);
                        textView.setText(namesReplacedSub);
                        textView.setPadding(10, 20, 10, 10);
                        layout.addView(textView);

                        // Add the Short Description
                        TxtView textView1 = new TxtView(context, R.attr.formText, false);
                        textView1.setPadding(10, 5, 10, 20);
                        textView1.setText(cursor.getString(cursor.getColumnIndex("title")));
                        layout.addView(textView1);

                        // Add the long Description
                        temp = cursor.getString(cursor.getColumnIndex("description"));
                        replaceTemp = temp.replace("@Vorname1", baseForename);
                        namesReplacedDesc = replaceTemp.replace("@Vorname2", synForename);
                        TxtView textView2 = new TxtView(context, R.attr.formText, false);
                        textView2.setText(namesReplacedDesc);
                        layout.addView(textView2);

                        // A spacer TxtView, created with the flag set to true, follows the
                        // description and comes before the separator line.
                        layout.addView(new TxtView(context, R.attr.formText, true));

                        // Finishing Touch -> Add a thin line at the bottom
                        View view = new View(context);
                        view.setBackgroundColor(Core.SUBLINE);
                        view.setLayoutParams(lp);
                        layout.addView(view);

                    }
                    // Closed once per non-null key, whether or not a row was found.
                    cursor.close();
                }
            }

            button.setOnClickListener(closeButton);

            // Sections added to a dialog that is never shown are discarded along with it.
            if (found)
                dialog.show();
        }
    };

	View.OnClickListener closeButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses the dialog in the shared field. This listener is only set on buttons of
			// dialogs built by elementClickListener, so the field is already set when it runs.
			dialog.dismiss();
		}
	};
}
