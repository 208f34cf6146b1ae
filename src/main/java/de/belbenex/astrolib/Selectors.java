/*
 * Builds synastry selector keys for one planet from the shared Core.baseChart and Core.synChart,
 * then looks those keys up in the interpretation table. buildSynastrySelectors gathers sign keys,
 * house keys, extra per-planet keys and matching synastry aspect selectors, in that order.
 * getInterpretations runs one query per key and collects the rows in key order, so a repeated key
 * yields repeated interpretations. Both methods read Core's charts, which must be set before
 * either is called.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belbenex.activities.Core;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class Selectors {


    public ArrayList<String> buildSynastrySelectors(int planetIndex) {

        ArrayList<String> localChartSelectors = new ArrayList<String>();

        // ++++++++++++++++++++++++++++ LOGIC FOR USING FREE VERSION OF BELBENEX +++++++++++++++++++++++++++++
        if (Constants.VERSION == Constants.TYPE.FREE
                && Core.baseChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.Sun
                && Core.baseChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.Moon
                && Core.baseChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.AC) {

            // Only Sun, Moon and AC get selectors in this mode; any other planet gets an empty
            // list.
            return localChartSelectors;
        }

        // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

        // first string
        String preSelector = Core.baseChart.syn1.get(planetIndex).get(0);
        String postSelector = Core.synChart.syn2.get(planetIndex).get(0);
        // Example: for index 0 with keys A and A the result is A_und_A. With A and B it is A_B, A,
        // B. From index 2 on it is just A and B.
        if (preSelector.equalsIgnoreCase(postSelector) && planetIndex < 2) localChartSelectors.add(preSelector + "_und_" + postSelector);
        else if (!preSelector.equalsIgnoreCase(postSelector) && planetIndex < 2){
            // Base
            localChartSelectors.add(preSelector + "_" + postSelector);
            // Synastry
            localChartSelectors.add(preSelector);
            localChartSelectors.add(postSelector);
        }
        else {
            localChartSelectors.add(preSelector);
            localChartSelectors.add(postSelector);
        }
        // House keys are skipped for the last two planets of the base chart.
        if (planetIndex < Core.baseChart.getPlanets().length - 2) {
            localChartSelectors.add(Core.baseChart.synHouses1.get(planetIndex));
            localChartSelectors.add(Core.synChart.synHouses2.get(planetIndex));
        }

        int size = Core.baseChart.syn1.get(planetIndex).size();
        if (size > 0) {
            // Starts at 1 because entry 0 was already used as the first key above.
            for (int index = 1; index < size; index++) {
                localChartSelectors.add(Core.baseChart.syn1.get(planetIndex).get(index));
            }
        }

        size = Core.synChart.syn2.get(planetIndex).size();
        if (size > 0){
            for (int index = 1; index < size; index++) {
                localChartSelectors.add(Core.synChart.syn2.get(planetIndex).get(index));
            }
        }

        // add synastry aspects
        for(int i = 0; i < Core.baseChart.getSynastryAspects().size(); i++) {
            // Only aspects whose first planet is this planet are added.
            if(Core.baseChart.getSynastryAspects().get(i).getPlanet1()
                    == Core.baseChart.getPlanets()[planetIndex].getPlanetEnum()) {
                localChartSelectors.add(Core.baseChart.getSynastryAspects().get(i).getSelector());
            }
        }

        return localChartSelectors;
    }

    public ArrayList<Interpretation> getInterpretations(Context ctx, ArrayList<String> chartSelectors) {
        String gender = "F";
        // Gender defaults to F and is M only for the male chart type.
        if (Core.baseChart.getChartData().getCharttype() == AW.CHARTTYPE.genderMale) gender = "M";
        String cName1 = Core.baseChart.getChartData().getForename();
        String cName2 = Core.synChart.getChartData().getForename();

        ArrayList<Interpretation> list = new ArrayList<Interpretation>();
        for (int i = 0; i < chartSelectors.size(); i++) {
            String checkselector = chartSelectors.get(i);

            String query = "SELECT * FROM app_Halvorsk_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = ?";
            String[] queryArgs = {String.valueOf(checkselector), String.valueOf(Core.LANG), gender};

            SQLiteDatabase db = DataBase.getInstance(ctx, DataBase.DB_NAME_DATA).getReadableDatabase();
            Cursor synastryCursor = db.rawQuery(query, queryArgs);

            if (synastryCursor.moveToFirst()) {
                do {
                    // @Vorname1 and @Vorname2 are replaced by the base and synastry forenames; the
                    // subtitle becomes the first Interpretation argument and the title the second.
                    String title = synastryCursor.getString(synastryCursor.getColumnIndex("subtitle")).replace("@Vorname1", cName1).replace("@Vorname2", cName2);
                    String description = synastryCursor.getString(synastryCursor.getColumnIndex("description")).replace("@Vorname1", cName1).replace("@Vorname2", cName2);
                    list.add(new Interpretation(title, synastryCursor.getString(synastryCursor.getColumnIndex("title")), description));
                }
                while (synastryCursor.moveToNext());
            }
            // Closed after each key, so only one cursor is open at a time.
            synastryCursor.close();
        }
        return list;
    }

}
