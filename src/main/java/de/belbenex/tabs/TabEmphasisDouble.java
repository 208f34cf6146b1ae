/*
 * Builds and shows the emphasis comparison for two charts at once, Core.baseChart and
 * Core.synChart. buildEmphasisGroups fills one array per category: index 0 comes from sign values,
 * index 1 from house values. Each group carries both charts' child groups and values plus one
 * drawn image. setEmphasisView picks the array named by the static Frag_ChartDouble.EMPHASIS (0
 * qualities, 1 elements, 2 energies, 3 quadrants) and gives it to the adapter; onClick only sets
 * that index and calls setEmphasisView again. Because the index is static, the choice outlives
 * this fragment instance.
 */
package de.belbenex.tabs;

import android.view.View;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.drawing.ImageEmphasis;
import de.belbenex.fragments.Frag_ChartDouble;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.utils.Functions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tabbed Emphasis for Double Chart.
 */
public class TabEmphasisDouble extends TabEmphasis {

    /**
     * In the first three arrays, index 0 holds the sign-based group and index 1 the house-based
     * one. quadrantsGroups has one entry and stays null when both birth times are unknown.
     */
    private EmphasisGroup[] qualitiesGroups, elementsGroups, energiesGroups, quadrantsGroups;

    @Override
    protected void setEmphasisView() {

        // Passed false because every group built here carries data for two charts.
        adapter.setIsSingleMode(false);

        // Quadrants come from houses, which need a birth time; a known birth time in either chart
        // is enough to keep the button active.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown() || !Core.synChart.getChartData().isBirthTimeUnknown()) {
            btnQuadrants.setOnClickListener(this);
        } else {
            btnQuadrants.setVisibility(View.GONE);
            // Resetting a stored quadrants choice to qualities keeps the switch below from giving
            // the adapter the null quadrantsGroups.
            if (Frag_ChartDouble.EMPHASIS == 3) {
                Frag_ChartDouble.EMPHASIS = 0;
            }
        }

        // Each case highlights its button among allButtons and gives the adapter the whole array,
        // which holds both entries when houses exist.
        switch (Frag_ChartDouble.EMPHASIS) {

            // Because default sits above case 0, any value outside 0..3, such as 7, shows
            // qualities.
            default:
            case 0:
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnQualities);
                adapter.setEmphasisGroup(qualitiesGroups);
                break;
            case 1:
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnElements);
                adapter.setEmphasisGroup(elementsGroups);
                break;
            case 2:
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnEnergies);
                adapter.setEmphasisGroup(energiesGroups);
                break;
            case 3:
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnQuadrants);
                adapter.setEmphasisGroup(quadrantsGroups);
                break;
        }

        // Needed because the adapter receives a new array without being recreated.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // An unlisted id leaves EMPHASIS unchanged, and the view is still redrawn.
        switch (v.getId()) {
            case R.id.btn_emphases_qualities:
                Frag_ChartDouble.EMPHASIS = 0;
                break;
            case R.id.btn_emphases_elements:
                Frag_ChartDouble.EMPHASIS = 1;
                break;
            case R.id.btn_emphases_energies:
                Frag_ChartDouble.EMPHASIS = 2;
                break;
            case R.id.btn_emphases_quadrants:
                Frag_ChartDouble.EMPHASIS = 3;
                break;
        }

        // Redraws with the new index and also repeats the birth-time check on the quadrants
        // button.
        setEmphasisView();
    }

    /**
     * Called by the base class on each view creation, before the adapter exists, so every new view
     * rebuilds all groups.
     */
    @Override
    protected void buildEmphasisGroups() {

        // One drawing helper at the tab's image size serves every group below.
        ImageEmphasis imageEmphasis = new ImageEmphasis(getContext(), imgWidth, imgHeight);

        // Set to 2 when at least one chart has a known birth time, otherwise 1. The early return
        // further down uses the same condition, and that return is what keeps index 1 from being
        // written into a one-entry array.
        final int dataSets = Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown() ? 1 : 2;

        // Each group is given, in order: a title, the base chart's child groups, its values, the
        // same two for the second chart, an image, and a flag. The child groups, value lists and
        // image arguments all follow one category order (Kardinal, Fix, Flexible), so index i
        // means the same category in each of them. Any reordering must be made in all of them
        // together.
        qualitiesGroups = new EmphasisGroup[dataSets];
        // The title joins the category label and the signs label with one space.
        qualitiesGroups[0] = new EmphasisGroup(String.format("%s %s", getString(R.string.qualities), getString(R.string.values_signs)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Kardinal), Core.baseChart.getKardinals()),
                        new EmphasisChildGroup(getString(R.string.Fix), Core.baseChart.getFixes()),
                        new EmphasisChildGroup(getString(R.string.Flexible), Core.baseChart.getFlexibles())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getKardinalsValue(),
                        Core.baseChart.getFixesValue(),
                        Core.baseChart.getFlexiblesValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Kardinal), Core.synChart.getKardinals()),
                        new EmphasisChildGroup(getString(R.string.Fix), Core.synChart.getFixes()),
                        new EmphasisChildGroup(getString(R.string.Flexible), Core.synChart.getFlexibles())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getKardinalsValue(),
                        Core.synChart.getFixesValue(),
                        Core.synChart.getFlexiblesValue()
                )),
                imageEmphasis.getCanvasQualitiesDouble(
                        Core.baseChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.baseChart.getFlexiblesValue(),
                        Core.synChart.getKardinalsValue(), Core.synChart.getFixesValue(), Core.synChart.getFlexiblesValue()
                ),
                false
        );

        // Same layout with four elements in the order Fire, Earth, Air, Water. The image call
        // takes the base chart's four values first, then the second chart's four.
        elementsGroups = new EmphasisGroup[dataSets];
        // The flag at the end is false for every sign-based group, as for qualities.
        elementsGroups[0] = new EmphasisGroup(String.format("%s %s", getString(R.string.elements), getString(R.string.values_signs)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(

                        new EmphasisChildGroup(getString(R.string.Fire), Core.baseChart.getFire()),
                        new EmphasisChildGroup(getString(R.string.Earth), Core.baseChart.getEarth()),
                        new EmphasisChildGroup(getString(R.string.Air), Core.baseChart.getAir()),
                        new EmphasisChildGroup(getString(R.string.Water), Core.baseChart.getWater())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getFireValue(),
                        Core.baseChart.getEarthValue(),
                        Core.baseChart.getAirValue(),
                        Core.baseChart.getWaterValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Fire), Core.synChart.getFire()),
                        new EmphasisChildGroup(getString(R.string.Earth), Core.synChart.getEarth()),
                        new EmphasisChildGroup(getString(R.string.Air), Core.synChart.getAir()),
                        new EmphasisChildGroup(getString(R.string.Water), Core.synChart.getWater())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getFireValue(),
                        Core.synChart.getEarthValue(),
                        Core.synChart.getAirValue(),
                        Core.synChart.getWaterValue()
                )),
                imageEmphasis.getCanvasElementsDouble(
                        Core.baseChart.getFireValue(), Core.baseChart.getEarthValue(), Core.baseChart.getAirValue(), Core.baseChart.getWaterValue(),
                        Core.synChart.getFireValue(), Core.synChart.getEarthValue(), Core.synChart.getAirValue(), Core.synChart.getWaterValue()
                ),
                false
        );

        // Energies have two categories, male then female, in the same order in the lists and in
        // the image call.
        energiesGroups = new EmphasisGroup[dataSets];
        // getCanvasEnergiesDouble takes base male, base female, then second-chart male and female,
        // matching the value lists above.
        energiesGroups[0] = new EmphasisGroup(String.format("%s %s", getString(R.string.energies), getString(R.string.values_signs)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.e_male), Core.baseChart.getMales()),
                        new EmphasisChildGroup(getString(R.string.e_female), Core.baseChart.getFemales())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getMalesValue(),
                        Core.baseChart.getFemalesValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.e_male), Core.synChart.getMales()),
                        new EmphasisChildGroup(getString(R.string.e_female), Core.synChart.getFemales())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getMalesValue(),
                        Core.synChart.getFemalesValue()
                )),
                imageEmphasis.getCanvasEnergiesDouble(Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue(), Core.synChart.getMalesValue(), Core.synChart.getFemalesValue()),
                false
        );

        // Same condition that made dataSets 1. Returning here means nothing is written to index 1
        // of a one-entry array and quadrantsGroups stays null, which setEmphasisView allows for.
        if (Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown()) {
            return;
        }

        // houses
        qualitiesGroups[1] = new EmphasisGroup(String.format("%s %s", getString(R.string.qualities), getString(R.string.values_houses)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Kardinal), Core.baseChart.getKardinalsHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.Fix), Core.baseChart.getFixesHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.Flexible), Core.baseChart.getFlexiblesHousePlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getKardinalsHousesValue(),
                        Core.baseChart.getFixesHousesValue(),
                        Core.baseChart.getFlexiblesHousesValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Kardinal), Core.synChart.getKardinalsHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.Fix), Core.synChart.getFixesHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.Flexible), Core.synChart.getFlexiblesHousePlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getKardinalsHousesValue(),
                        Core.synChart.getFixesHousesValue(),
                        Core.synChart.getFlexiblesHousesValue()
                )),

                imageEmphasis.getCanvasQualitiesDouble(
                        Core.baseChart.getKardinalsHousesValue(), Core.baseChart.getFixesHousesValue(), Core.baseChart.getFlexiblesHousesValue(),
                        Core.synChart.getKardinalsHousesValue(), Core.synChart.getFixesHousesValue(), Core.synChart.getFlexiblesHousesValue()
                ),
                true
        );

        // House-based elements use the per-house planet lists and house values of both charts. The
        // final flag is true for all three house-based groups and false for the sign and quadrant
        // groups.
        elementsGroups[1] = new EmphasisGroup(String.format("%s %s", getString(R.string.elements), getString(R.string.values_houses)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Fire), Core.baseChart.getFireHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Earth), Core.baseChart.getEarthHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Air), Core.baseChart.getAirHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Water), Core.baseChart.getWaterHousesPlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getFireHousesValue(),
                        Core.baseChart.getEarthHousesValue(),
                        Core.baseChart.getAirHousesValue(),
                        Core.baseChart.getWaterHousesValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Fire), Core.synChart.getFireHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Earth), Core.synChart.getEarthHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Air), Core.synChart.getAirHousesPlanets()),
                        new EmphasisChildGroup(getString(R.string.Water), Core.synChart.getWaterHousesPlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getFireHousesValue(),
                        Core.synChart.getEarthHousesValue(),
                        Core.synChart.getAirHousesValue(),
                        Core.synChart.getWaterHousesValue()
                )),
                imageEmphasis.getCanvasElementsDouble(
                        Core.baseChart.getFireHousesValue(), Core.baseChart.getEarthHousesValue(), Core.baseChart.getAirHousesValue(), Core.baseChart.getWaterHousesValue(),
                        Core.synChart.getFireHousesValue(), Core.synChart.getEarthHousesValue(), Core.synChart.getAirHousesValue(), Core.synChart.getWaterHousesValue()
                ),
                true
        );

        // Last house-based group; after it, every category array has both entries filled.
        energiesGroups[1] = new EmphasisGroup(String.format("%s %s", getString(R.string.energies), getString(R.string.values_houses)),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.e_male), Core.baseChart.getMalesHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.e_female), Core.baseChart.getFemalesHousePlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getMalesHousesValue(),
                        Core.baseChart.getFemalesHousesValue()
                )),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.e_male), Core.synChart.getMalesHousePlanets()),
                        new EmphasisChildGroup(getString(R.string.e_female), Core.synChart.getFemalesHousePlanets())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getMalesHousesValue(),
                        Core.synChart.getFemalesHousesValue()
                )),
                imageEmphasis.getCanvasEnergiesDouble(Core.baseChart.getMalesHousesValue(), Core.baseChart.getFemalesHousesValue(), Core.synChart.getMalesHousesValue(), Core.synChart.getFemalesHousesValue()),
                true
        );

        // Quadrants are built only on this house-aware path, so the array has a single entry and
        // its title carries no signs or houses label.
        quadrantsGroups = new EmphasisGroup[1];
        // Four quadrants, with each list and the image arguments in the order 1 to 4, base chart
        // first and second chart after; the flag is false as for the sign-based groups.
        quadrantsGroups[0] = new EmphasisGroup(getString(R.string.quadrants),
                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.quadrant1), Core.baseChart.getQuadrant1()),
                        new EmphasisChildGroup(getString(R.string.quadrant2), Core.baseChart.getQuadrant2()),
                        new EmphasisChildGroup(getString(R.string.quadrant3), Core.baseChart.getQuadrant3()),
                        new EmphasisChildGroup(getString(R.string.quadrant4), Core.baseChart.getQuadrant4())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.baseChart.getQuadrant1Value(),
                        Core.baseChart.getQuadrant2Value(),
                        Core.baseChart.getQuadrant3Value(),
                        Core.baseChart.getQuadrant4Value()
                )),

                new ArrayList<EmphasisChildGroup>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.quadrant1), Core.synChart.getQuadrant1()),
                        new EmphasisChildGroup(getString(R.string.quadrant2), Core.synChart.getQuadrant2()),
                        new EmphasisChildGroup(getString(R.string.quadrant3), Core.synChart.getQuadrant3()),
                        new EmphasisChildGroup(getString(R.string.quadrant4), Core.synChart.getQuadrant4())
                )),
                new ArrayList<Float>(Arrays.asList(
                        Core.synChart.getQuadrant1Value(),
                        Core.synChart.getQuadrant2Value(),
                        Core.synChart.getQuadrant3Value(),
                        Core.synChart.getQuadrant4Value()
                )),

                imageEmphasis.getCanvasQuadrantsDouble(
                        Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value(),
                        Core.synChart.getQuadrant1Value(), Core.synChart.getQuadrant2Value(), Core.synChart.getQuadrant3Value(), Core.synChart.getQuadrant4Value()
                ),
                false
        );
    }
}
