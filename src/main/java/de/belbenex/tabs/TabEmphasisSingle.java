/*
 * Fills the emphasis tab for a single chart. buildEmphasisGroups reads counts and planet lists
 * from Core.baseChart and packs them, with drawn canvases, into four arrays of EmphasisGroup.
 * setEmphasisView then hands one of those arrays to the inherited adapter. The static
 * Frag_ChartSingle.EMPHASIS picks the array (0 qualities, 1 elements, 2 energies, 3 quadrants) and
 * persists between calls; onClick rewrites it and redraws. When the birth time is unknown, each
 * array keeps only its sign-based group and no quadrants array is built, so both methods must test
 * that same flag.
 */
package de.belbenex.tabs;

import android.view.View;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.drawing.ImageEmphasis;
import de.belbenex.fragments.Frag_ChartSingle;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.utils.Functions;

import java.util.ArrayList;
import java.util.Arrays;

public class TabEmphasisSingle extends TabEmphasis {

    /**
     * Index 0 holds the sign-based group and index 1, only with a known birth time, the
     * house-based one. setEmphasisView passes the whole array to the adapter, so
     * buildEmphasisGroups is expected to have filled it first.
     */
    private EmphasisGroup[] elementsGroups;
    private EmphasisGroup[] energiesGroups;
    /**
     * Holds a single group and is only assigned when the birth time is known; setEmphasisView
     * keeps the quadrants choice from being used otherwise.
     */
    private EmphasisGroup[] quadrantsGroups;
    private EmphasisGroup[] qualitiesGroups;

    @Override
    protected void setEmphasisView() {
        adapter.setIsSingleMode(true);
        // Without a birth time no house-based or quadrant data is built. The quadrants button is
        // therefore hidden, and a stored choice of 3 falls back to 0, so the adapter is never
        // given quadrantsGroups in that case.
        if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
            btnQuadrants.setVisibility(View.GONE);
            if (Frag_ChartSingle.EMPHASIS == 3) {
                Frag_ChartSingle.EMPHASIS = 0;
            }
        } else
            btnQuadrants.setOnClickListener(this);

        // 0 = qualities, 1 = elements, 2 = energies, 3 = quadrants
        switch (Frag_ChartSingle.EMPHASIS) {
            // Any out-of-range EMPHASIS value falls through to the qualities case; for example, 7
            // shows qualitiesGroups with the qualities button highlighted.
            default:
            case 0:
                // Each case highlights its own button among allButtons and gives the adapter the
                // matching array.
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
        // The adapter is told to rebind after the array swap, so the new category appears at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // An unknown id leaves EMPHASIS unchanged, and the view is still rebuilt below with the
        // stored choice.
        switch (v.getId()) {
            case R.id.btn_emphases_qualities:
                Frag_ChartSingle.EMPHASIS = 0;
                break;
            case R.id.btn_emphases_elements:
                Frag_ChartSingle.EMPHASIS = 1;
                break;
            case R.id.btn_emphases_energies:
                Frag_ChartSingle.EMPHASIS = 2;
                break;
            case R.id.btn_emphases_quadrants:
                Frag_ChartSingle.EMPHASIS = 3;
                break;
        }

        // Redraws from the static value, which also stays set for the next time setEmphasisView
        // runs.
        setEmphasisView();
    }

    @Override
    protected void buildEmphasisGroups() {
        // One drawing helper, sized to the inherited imgWidth and imgHeight, renders the image of
        // every group built below.
        final ImageEmphasis tabEmph = new ImageEmphasis(getContext(), imgWidth, imgHeight);

        // The array size follows the birth-time flag: 1 keeps only the sign-based slot, and 2
        // leaves index 1 for the house-based group filled in the branch further down.
        final int groups = Core.baseChart.getChartData().isBirthTimeUnknown() ? 1 : 2;

        qualitiesGroups = new EmphasisGroup[groups];
        // Each group pairs a title, a child list of label plus planets, the matching values and a
        // canvas drawn from those same values. The order must stay aligned across all three, e.g.
        // Kardinal first everywhere. Sign-based groups pass false as the last argument.
        qualitiesGroups[0] = new EmphasisGroup(
                String.format("%s %s", getString(R.string.qualities), getString(R.string.values_signs)),
                new ArrayList<>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Kardinal), Core.baseChart.getKardinals()),
                        new EmphasisChildGroup(getString(R.string.Fix), Core.baseChart.getFixes()),
                        new EmphasisChildGroup(getString(R.string.Flexible), Core.baseChart.getFlexibles())
                )),
                new ArrayList<>(Arrays.asList(Core.baseChart.getKardinalsValue(),
                        Core.baseChart.getFixesValue(),
                        Core.baseChart.getFlexiblesValue())
                ),
                tabEmph.getCanvasQualitiesSingle(
                        Core.baseChart.getKardinalsValue(),
                        Core.baseChart.getFixesValue(),
                        Core.baseChart.getFlexiblesValue()), false
        );

        elementsGroups = new EmphasisGroup[groups];
        elementsGroups[0] = new EmphasisGroup(
                String.format("%s %s", getString(R.string.elements), getString(R.string.values_signs)),
                new ArrayList<>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.Fire), Core.baseChart.getFire()),
                        new EmphasisChildGroup(getString(R.string.Earth), Core.baseChart.getEarth()),
                        new EmphasisChildGroup(getString(R.string.Air), Core.baseChart.getAir()),
                        new EmphasisChildGroup(getString(R.string.Water), Core.baseChart.getWater())
                )),
                new ArrayList<>(Arrays.asList(Core.baseChart.getFireValue(),
                        Core.baseChart.getEarthValue(),
                        Core.baseChart.getAirValue(),
                        Core.baseChart.getWaterValue())
                ),
                tabEmph.getCanvasElementsSingle(
                        Core.baseChart.getFireValue(),
                        Core.baseChart.getEarthValue(),
                        Core.baseChart.getAirValue(),
                        Core.baseChart.getWaterValue()), false
        );

        // Energies have two children, male then female, in both the child list and the value list.
        energiesGroups = new EmphasisGroup[groups];
        energiesGroups[0] = new EmphasisGroup(
                String.format("%s %s", getString(R.string.energies), getString(R.string.values_signs)),
                new ArrayList<>(Arrays.asList(
                        new EmphasisChildGroup(getString(R.string.e_male), Core.baseChart.getMales()),
                        new EmphasisChildGroup(getString(R.string.e_female), Core.baseChart.getFemales())
                )),
                new ArrayList<>(Arrays.asList(Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue())
                ),
                tabEmph.getCanvasEnergiesSingle(
                        Core.baseChart.getMalesValue(),
                        Core.baseChart.getFemalesValue()), false
        );

        // House-based groups and quadrants are built only here. The house versions reuse the same
        // drawing methods with the house values and pass true as the last argument.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            qualitiesGroups[1] = new EmphasisGroup(
                    String.format("%s %s", getString(R.string.qualities), getString(R.string.values_houses)),
                    new ArrayList<>(Arrays.asList(
                            new EmphasisChildGroup(getString(R.string.Kardinal), Core.baseChart.getKardinalsHousePlanets()),
                            new EmphasisChildGroup(getString(R.string.Fix), Core.baseChart.getFixesHousePlanets()),
                            new EmphasisChildGroup(getString(R.string.Flexible), Core.baseChart.getFlexiblesHousePlanets())
                    )),
                    new ArrayList<>(Arrays.asList(Core.baseChart.getKardinalsHousesValue(),
                            Core.baseChart.getFixesHousesValue(),
                            Core.baseChart.getFlexiblesHousesValue())
                    ),
                    tabEmph.getCanvasQualitiesSingle(
                            Core.baseChart.getKardinalsHousesValue(),
                            Core.baseChart.getFixesHousesValue(),
                            Core.baseChart.getFlexiblesHousesValue()), true
            );

            elementsGroups[1] = new EmphasisGroup(
                    String.format("%s %s", getString(R.string.elements), getString(R.string.values_houses)),
                    new ArrayList<>(Arrays.asList(
                            new EmphasisChildGroup(getString(R.string.Fire), Core.baseChart.getFireHousesPlanets()),
                            new EmphasisChildGroup(getString(R.string.Earth), Core.baseChart.getEarthHousesPlanets()),
                            new EmphasisChildGroup(getString(R.string.Air), Core.baseChart.getAirHousesPlanets()),
                            new EmphasisChildGroup(getString(R.string.Water), Core.baseChart.getWaterHousesPlanets())
                    )),
                    new ArrayList<>(Arrays.asList(Core.baseChart.getFireHousesValue(),
                            Core.baseChart.getEarthHousesValue(),
                            Core.baseChart.getAirHousesValue(),
                            Core.baseChart.getWaterHousesValue())
                    ),
                    tabEmph.getCanvasElementsSingle(
                            Core.baseChart.getFireHousesValue(),
                            Core.baseChart.getEarthHousesValue(),
                            Core.baseChart.getAirHousesValue(),
                            Core.baseChart.getWaterHousesValue()), true
            );

            energiesGroups[1] = new EmphasisGroup(
                    String.format("%s %s", getString(R.string.energies), getString(R.string.values_houses)),
                    new ArrayList<>(Arrays.asList(
                            new EmphasisChildGroup(getString(R.string.e_male), Core.baseChart.getMalesHousePlanets()),
                            new EmphasisChildGroup(getString(R.string.e_female), Core.baseChart.getFemalesHousePlanets())
                    )),
                    new ArrayList<>(Arrays.asList(Core.baseChart.getMalesHousesValue(), Core.baseChart.getFemalesHousesValue())
                    ),
                    tabEmph.getCanvasEnergiesSingle(
                            Core.baseChart.getMalesHousesValue(),
                            Core.baseChart.getFemalesHousesValue()), true
            );


            // Quadrants form one group with four children in order from the first quadrant, and
            // pass false like the sign-based groups.
            quadrantsGroups = new EmphasisGroup[1];
            quadrantsGroups[0] = new EmphasisGroup(
                    getString(R.string.quadrants),
                    new ArrayList<>(Arrays.asList(
                            new EmphasisChildGroup(getString(R.string.quadrant1), Core.baseChart.getQuadrant1()),
                            new EmphasisChildGroup(getString(R.string.quadrant2), Core.baseChart.getQuadrant2()),
                            new EmphasisChildGroup(getString(R.string.quadrant3), Core.baseChart.getQuadrant3()),
                            new EmphasisChildGroup(getString(R.string.quadrant4), Core.baseChart.getQuadrant4())
                    )),
                    new ArrayList<>(Arrays.asList(Core.baseChart.getQuadrant1Value(),
                            Core.baseChart.getQuadrant2Value(),
                            Core.baseChart.getQuadrant3Value(),
                            Core.baseChart.getQuadrant4Value())
                    ),
                    tabEmph.getCanvasQuadrantsSingle(
                            Core.baseChart.getQuadrant1Value(),
                            Core.baseChart.getQuadrant2Value(),
                            Core.baseChart.getQuadrant3Value(),
                            Core.baseChart.getQuadrant4Value()), false
            );
        }
    }


}
