/*
 * Shows interpretation texts for a double chart (transit, solar return or synastry) in one of two
 * modes: a categorized list with headline rows, or a continuous list. onCreateView fills both
 * lists once from Core's static chart state and wraps each in its own adapter; the two buttons
 * only swap which adapter the RecyclerView shows. The chosen mode is kept in the static
 * Frag_ChartDouble.TEXTS, so a recreated tab opens in the last mode. Forecast texts are read from
 * SQLite by aspect selector and language, while synastry texts come from Selectors.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterCategorizedInterpretations;
import de.belbenex.adapter.AdapterInterpretations;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.Selectors;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.Frag_ChartDouble;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Tab_Texts_Double extends Fragment implements View.OnClickListener {

    /**
     * Taken from the activity in onCreate, before onCreateView runs; the selector and database
     * lookups need it.
     */
    private Context context;
    private TextView btnCategorizedTexts, btnContinuousTexts;
    /**
     * Mixes ItemHeadline rows with the Interpretation entries that belong under each headline.
     */
    private ArrayList<ItemChartList> categorizedInterpretations;
    /**
     * Holds the same Interpretation objects as the categorized list, without headlines.
     */
    private ArrayList<Interpretation> continuousInterpretations;
    private RecyclerView.Adapter categorizedInterpretationsAdapter, continuousInterpretationsAdapter;
    private RecyclerView recyclerView;
    /**
     * Passed to Functions.setSortingTextViewButtonsBackgrounds together with the active button, so
     * that button is styled as selected.
     */
    private TextView[] allButtons;

    public Tab_Texts_Double() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_interpretations, container, false);

        // Without a chart, the user is sent to Start, this activity finishes, and the bare layout
        // is returned.
        if (Core.chart == null){
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }
        else if (Core.baseChart.getPlanetsSize() > 0) {

            // Get UI-Elements
            btnCategorizedTexts = (TextView) root.findViewById(R.id.btn_categorized_texts);
            btnContinuousTexts = (TextView) root.findViewById(R.id.btn_continuous_text);

            // Event-Listener
            btnCategorizedTexts.setOnClickListener(this);
            btnContinuousTexts.setOnClickListener(this);

            // Group buttons in an array
            allButtons = new TextView[] {
                    btnContinuousTexts,
                    btnCategorizedTexts};

            // Fill arrays
            setInterpretations();

            // Init Adapters
            categorizedInterpretationsAdapter = new AdapterCategorizedInterpretations(getContext(), categorizedInterpretations);
            continuousInterpretationsAdapter = new AdapterInterpretations(getContext(), continuousInterpretations);

            // Init RecyclerView
            recyclerView = root.findViewById(R.id.recyclerViewInterpretations);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Continuous mode is the default, and only TEXTS == 0 switches to categorized below;
            // any other value keeps continuous.
            recyclerView.setAdapter(continuousInterpretationsAdapter);

            // Set active tab
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);

            // Get last shown textmode
            if (Frag_ChartDouble.TEXTS == 0) {
                recyclerView.setAdapter(categorizedInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
            }
        }

        return root;
    }

    /**
     * Fill the interpretations arrays
     */
    private void setInterpretations() {
        categorizedInterpretations = new ArrayList<>();
        continuousInterpretations = new ArrayList<>();

        // Both lists are recreated on every call, so rebuilding the view does not duplicate
        // entries. A chart type other than Transit, Solar or Synastry leaves both lists empty.
        if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar)
            setInterpretationsForForecast();
        else if (Core.CHART == Core.RADIX.Synastry)
            setInterpretationsForSynastry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_categorized_texts:
                // Storing the mode in the shared static makes it survive recreation of this
                // fragment.
                Frag_ChartDouble.TEXTS = 0;
                recyclerView.setAdapter(categorizedInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
                break;

            case R.id.btn_continuous_text:
                Frag_ChartDouble.TEXTS = 1;
                recyclerView.setAdapter(continuousInterpretationsAdapter);
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);
                break;
        }
    }

    /**
     * Get Interpretations for Synastry-Chart
     */
    private void setInterpretationsForSynastry() {
        ArrayList<Interpretation> interpretations;
        Selectors mCortesiAstroSelectors = new Selectors();
        String planetName;

        // Builds selectors for each planet index of the base chart and looks up its texts.
        for (int i = 0, size = Core.baseChart.getPlanets().length;i  < size; i++) {
            interpretations = mCortesiAstroSelectors.getInterpretations(context, mCortesiAstroSelectors.buildSynastrySelectors(i));

            // A planet gets a headline only when it has at least one text, so there are no empty
            // headings.
            if (interpretations.size() > 0) {
                planetName = Core.baseChart.getPlanets()[i].getPlanetEnum().getPlanetName();
                categorizedInterpretations.add(new ItemHeadline(planetName));
                categorizedInterpretations.addAll(interpretations);

                continuousInterpretations.addAll(interpretations);
            }
        }
    }

    /**
     * Get Interpretations for forecast charts (Transit, Solar)
     */
    private void setInterpretationsForForecast() {
        Interpretation interpretation;
        ArrayList<Aspect> aspects = new ArrayList<>();
        String keyword = "";

        // Get all forecast position aspects
        for (int i = 0, x = Core.chart.getForecastPositions().size();i  < x; i++) {
            // Forecast positions are a list of lists, and every inner aspect is examined.
            for (int j = 0, y = Core.chart.getForecastPositions().get(i).size();j  < y; j++) {

                AW.PLANETS forecastPlanet = Core.chart.getForecastPositions().get(i).get(j).getPlanet1();

                // Choose specific aspects in free version only
                if (Constants.VERSION == Constants.TYPE.FREE && (forecastPlanet == AW.PLANETS.Sun || forecastPlanet == AW.PLANETS.Moon || forecastPlanet == AW.PLANETS.AC) || Constants.VERSION != Constants.TYPE.FREE)
                    if (!Core.chart.getForecastPositions().get(i).get(j).getSelector().equalsIgnoreCase(""))
                        aspects.add(Core.chart.getForecastPositions().get(i).get(j));
            }
        }

        // Get all house aspects
        for (int i = 0, x = Core.chart.getForecastHouseAspects().size();i  < x; i++) {
            // House aspects are filtered by the same version and selector rule.
            for (int j = 0, y = Core.chart.getForecastHouseAspects().get(i).size();j  < y; j++) {
                AW.PLANETS forecastPlanet = Core.chart.getForecastHouseAspects().get(i).get(j).getPlanet1();

                // Choose specific aspects in free version only
                if (Constants.VERSION == Constants.TYPE.FREE && (forecastPlanet == AW.PLANETS.Sun || forecastPlanet == AW.PLANETS.Moon || forecastPlanet == AW.PLANETS.AC) || Constants.VERSION != Constants.TYPE.FREE)
                    if (!Core.chart.getForecastHouseAspects().get(i).get(j).getSelector().equalsIgnoreCase(""))
                        aspects.add(Core.chart.getForecastHouseAspects().get(i).get(j));
            }
        }

        // Get all planetary aspects
        for (int i = 0, x = Core.chart.getForecastAspects().size();i  < x; i++) {
            // Planetary aspects form a flat list but pass the same filter.
            AW.PLANETS forecastPlanet = Core.chart.getForecastAspects().get(i).getPlanet1();

            // Choose specific aspects in free version only
            if (Constants.VERSION == Constants.TYPE.FREE && (forecastPlanet == AW.PLANETS.Sun || forecastPlanet == AW.PLANETS.Moon || forecastPlanet == AW.PLANETS.AC) || Constants.VERSION != Constants.TYPE.FREE)
                if (!Core.chart.getForecastAspects().get(i).getSelector().equalsIgnoreCase("")) {
                    aspects.add(Core.chart.getForecastAspects().get(i));
                }
        }

        // Sort by selector so that equal selectors are adjacent
        Collections.sort(aspects, new Comparator<Aspect>() {
            public int compare(Aspect obj1, Aspect obj2) {
            // ## Ascending order
            return obj1.getSelector().compareTo(obj2.getSelector());
            }
        });

        // Remove duplicates from arraylist and exclude multiple same selectors
        keyword = "";
        // keyword holds the last kept selector. For the selectors [a, a, b], index 1 matches "a"
        // and is removed, and i is stepped back so the shifted b is checked next, which leaves [a,
        // b]. Since empty selectors were already excluded, the first entry is always kept.
        for (int i = 0;i  < aspects.size(); i++) {
            if (keyword.equalsIgnoreCase(aspects.get(i).getSelector())){
                aspects.remove(i);
                i--;
            } else {
                keyword = aspects.get(i).getSelector();
            }
        }

        // Sort again for sorting keyword into categorized category
        Collections.sort(aspects, new Comparator<Aspect>() {
            public int compare(Aspect obj1, Aspect obj2) {
            // ## Ascending order
            return obj1.getKeyword().compareTo(obj2.getKeyword());
            }
        });

        // Read interpretations from database
        keyword = "";
        for (Aspect aspect : aspects) {

            // Both values are bound as ? parameters: the aspect's selector and Core.LANG as a
            // string.
            String selQuery = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ? AND language = ?";

            // Fetch the interpretations for this selector
            DataBase db = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
            SQLiteDatabase sqLite = db.getReadableDatabase();
            Cursor c = sqLite.rawQuery(selQuery, new String[] {aspect.getSelector(), String.valueOf(Core.LANG)});

            if (c.moveToFirst()) {
                do {
                    // A headline is added only when a row's keyword differs, ignoring case, from
                    // the previous row's. Rows with the keywords Love, Love, Work produce the
                    // headlines Love and Work.
                    if (!keyword.equalsIgnoreCase(c.getString(c.getColumnIndex("keyword")))) {
                        keyword = c.getString(c.getColumnIndex("keyword"));
                        categorizedInterpretations.add(new ItemHeadline(keyword));
                    }

                    interpretation = new Interpretation(
                            c.getString(c.getColumnIndex("subtitle")),
                            c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("ext_desc_male")),
                            c.getString(c.getColumnIndex("ext_desc_female")));
                    interpretation.setKeyword(c.getString(c.getColumnIndex("keyword")));

                    // Add interpretations into associated arrays
                    categorizedInterpretations.add(interpretation);
                    continuousInterpretations.add(interpretation);

                } while (c.moveToNext());
            }
            // The cursor is closed after each aspect's rows are read.
            c.close();
        }

    }
}
