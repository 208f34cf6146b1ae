/*
 * Builds the astrological interpretation texts for the loaded chart from the data database and
 * shows them in a RecyclerView, ordered either per planet or as one flat list. onCreateView checks
 * the shared Core.chart, calls setInterpretations to fill both lists in a single pass, wraps each
 * list in its own adapter and attaches the adapter chosen by the static Frag_ChartSingle.TEXTS.
 * onClick swaps the adapter and writes TEXTS back, so the chosen ordering is restored the next
 * time the view is created.
 */
package de.belbenex.tabs;

import android.content.Intent;
import android.database.Cursor;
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
import de.belbenex.adapter.AdapterCategorizedInterpretations;
import de.belbenex.adapter.AdapterInterpretations;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.Frag_ChartSingle;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab for the textual representation of the chart
 *
 */
public class Tab_Texts_Single extends Fragment implements View.OnClickListener
{
    // instance variables
    private ArrayList<Interpretation> continuousInterpretations;
    /**
     * Holds an ItemHeadline for each planet, followed by that planet's Interpretation objects;
     * this only compiles because both types are ItemChartList.
     */
    private ArrayList<ItemChartList> categorizedInterpretations;
    private RecyclerView.Adapter categorizedInterpretationsAdapter, continuousInterpretationsAdapter;
    private RecyclerView recyclerView;
    private TextView btnCategorizedTexts, btnContinuousTexts;
    /**
     * Both buttons, in the order passed to Functions.setSortingTextViewButtonsBackgrounds, which
     * receives the active one separately to highlight it.
     */
    private TextView[]      allButtons;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_interpretations, container, false);

        // Go back to the start activity if no chart is loaded
        if (Core.chart == null) {
            // With no chart, the returned view has no listeners or adapters; the activity is
            // replaced by Start.
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }
        else if (Core.baseChart.getPlanetsSize() > 0)
        {
            // Inflate Layout
            // ***************
            btnCategorizedTexts         = (TextView) rootView.findViewById(R.id.btn_categorized_texts);
            btnContinuousTexts          = (TextView) rootView.findViewById(R.id.btn_continuous_text);

            btnCategorizedTexts.setOnClickListener(this);
            btnContinuousTexts.setOnClickListener(this);

            allButtons =    new TextView[]{btnContinuousTexts, btnCategorizedTexts};

            setInterpretations();

            categorizedInterpretationsAdapter   = new AdapterCategorizedInterpretations(getContext(), categorizedInterpretations);
            continuousInterpretationsAdapter   = new AdapterInterpretations(getContext(), continuousInterpretations);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewInterpretations);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // The continuous list is the default, so any TEXTS value other than 0 shows it; the
            // categorized list replaces it only for 0.
            recyclerView.setAdapter(continuousInterpretationsAdapter);
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);

            if(Frag_ChartSingle.TEXTS == 0) {
                recyclerView.setAdapter(categorizedInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
            }

            // Show hint on more interpretations in the free version
            if(Constants.VERSION == Constants.TYPE.FREE){
                // The free version fills the lists only for Sun, Moon and AC, so this hint points
                // to the texts left out.
                rootView.findViewById(R.id.more_interpretations).setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Creates interpretations for Planet-Position and stores them in corresponding
     * interpretation lists. The order of interpretations depend on the list
     * displayed. Categorized text is sorted as planet-interpretations, including
     * all aspects the planet is involved to. Continuous text is sorted as linear list
     * of astrological interpretations.
     *
     * Interpretations for Planets and houses for mean node will have a different
     * title indicating the mean node.
     */
    private void setInterpretations()
    {
        // Both lists are rebuilt from scratch on every call, and the adapters created afterwards
        // hold these new instances.
        categorizedInterpretations  = new ArrayList<>();
        continuousInterpretations   = new ArrayList<>();

        ArrayList<Interpretation> planetInterpretations;
        // aspector is one index shared by all planets, so aspects must be ordered by first planet
        // in the same order as getPlanets(); once the scan stops at an aspect whose first planet
        // never comes up again, no later aspect is reached.
        int numberOfPlanets = Core.chart.getPlanets().length, numberOfAspects = Core.chart.aspects.size(),
                aspector  = 0;

        for(int i = 0; i < numberOfPlanets; i++) {
            // In the free version every other planet takes the else branch, which only advances
            // aspector past its aspects.
            if(Constants.VERSION != Constants.TYPE.FREE ||
                    Core.chart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.Sun      ||
                    Core.chart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.Moon     ||
                    Core.chart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.AC)
            {
                // Get all selectors of current planet and its corresponding
                // aspect-selectors (2nd planet) and its corresponding planet-houses.
                // Aspects are consumed in order, continuing where the previous planet stopped.
                List<String> selectors = new ArrayList<>(Core.chart.selectors.get(i));

                // Selectors is a copy of the planet's list, so appending leaves
                // Core.chart.selectors unchanged. Example: with aspects [Sun-Moon, Sun-Mars,
                // Moon-Venus], Sun adds two selectors and stops at index 2, where Moon starts.
                for (; aspector < numberOfAspects
                        && Core.chart.aspects.get(aspector).getPlanet1() == Core.chart.getPlanets()[i].getPlanetEnum();
                        aspector++)
                {
                    selectors.add(Core.chart.aspects.get(aspector).getSelector());
                }

                // Iterate through planet, its aspect and 2nd planets interpretations.
                int numberOfSelectors       = selectors.size();
                planetInterpretations       = new ArrayList<>();

                String title, the_desacs, query;
                Cursor cursor;
                Interpretation interpretation;

                for(int j = 0; j < numberOfSelectors; j++) {

                    // LIMIT 1 means the do-while runs at most once per selector; a selector with
                    // no row in Core.LANG yields no text.
                    query   = "SELECT * FROM app_Example_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1";
                    cursor  = DataBase.getInstance(getContext(), DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query,
                            new String[]{String.valueOf(selectors.get(j)), String.valueOf(Core.LANG)});

                    if (cursor.moveToFirst())
                    {
                        do {
                            title = cursor.getString(cursor.getColumnIndex("title"));

                            // perform text generation if node planet
                            if (Core.chart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.MeanNodeAsc) {
                                // planet in signs
                                if (selectors.get(j).matches("(\\bMK_[A-Z]{3}\\b)")) {
                                    // A sign selector is MK_ followed by three capitals; the
                                    // database title is replaced by "<node name> <in> <sign
                                    // name>".
                                    title       = String.format("%s %s %s", AW.PLANETS.MeanNodeAsc.getPlanetName(), getString(R.string.in), Core.chart.getPlanets()[i].getPlanetSign().getSignName());

                                    // planet in houses
                                    if (!Core.chart.getChartData().isBirthTimeUnknown()) {
                                        // Only with a known birth time is the following selector
                                        // checked as a house selector, MK_ plus one or two digits.
                                        if (selectors.size() > j + 1 && selectors.get(j + 1) != null && selectors.get(j + 1).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                            String hous = selectors.get(j + 1).replaceAll("\\D+", "");        /* Regex: remove all non-digits */
                                            // Example: "MK_7" gives hous "7" and iHouse 6; if the
                                            // node's sign has ordinal 6, the title gets " und in
                                            // <house word> 7" and the house selector is not looked
                                            // up separately.
                                            int iHouse = Integer.valueOf(hous) - 1;
                                            the_desacs = String.format(" und in %s %s", getString(R.string.hous), hous);

                                            if (Core.chart.getPlanets()[i].getPlanetSign().ordinal() == iHouse) {
                                                title += the_desacs;
                                                j++;    // skip the house selector already included in the title
                                            }
                                        }
                                    }
                                } else if (selectors.get(j).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                    // A house selector not merged above gets its own title, for
                                    // example "MK_10" gives "<node name> <in> <house word> 10".
                                    the_desacs = selectors.get(j).replaceAll("\\D+", "");
                                    title = String.format("%s %s %s %s", AW.PLANETS.MeanNodeAsc.getPlanetName(), getString(R.string.in), getString(R.string.hous), the_desacs);
                                }
                            }

                            // Column order is subtitle, title, description, male extension, female
                            // extension, which is the order the Interpretation constructor takes
                            // them in.
                            interpretation = new Interpretation(
                                    cursor.getString(cursor.getColumnIndex("subtitle")),
                                    title,
                                    cursor.getString(cursor.getColumnIndex("description")),
                                    cursor.getString(cursor.getColumnIndex("ext_desc_male")),
                                    cursor.getString(cursor.getColumnIndex("ext_desc_female")));

                            planetInterpretations.add(interpretation);
                        } while (cursor.moveToNext());
                    }
                    // Each selector's cursor is closed before the next query opens a new one.
                    cursor.close();
                }

                // A planet without any found text gets no headline; both lists share the same
                // Interpretation objects.
                if(planetInterpretations.size() > 0) {
                    categorizedInterpretations.add(new ItemHeadline(Core.chart.getPlanets()[i].getPlanetEnum().getPlanetName()));
                    categorizedInterpretations.addAll(planetInterpretations);
                    continuousInterpretations.addAll(planetInterpretations);
                }
            }
            else
            {
                // Pass over the aspects of a planet without texts so the next planet starts at its own.
                while (aspector < numberOfAspects
                        && Core.chart.aspects.get(aspector).getPlanet1() == Core.chart.getPlanets()[i].getPlanetEnum())
                {
                    aspector++;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // TEXTS is written before the adapter swap, so 0 means categorized and 1 continuous when
        // onCreateView reads it again.
        switch (v.getId())
        {
            case R.id.btn_categorized_texts:
                Frag_ChartSingle.TEXTS = 0;
                recyclerView.setAdapter(categorizedInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
                break;
            case R.id.btn_continuous_text:
                Frag_ChartSingle.TEXTS = 1;
                recyclerView.setAdapter(continuousInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);
                break;
        }
    }
}
