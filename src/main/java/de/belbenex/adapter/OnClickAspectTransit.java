/*
 * Click handler for an aspect between a chart planet and a transit planet that shows a dialog
 * describing it. After the free-version gate, it builds a summary that names the base chart's
 * person and prefixes the second planet with "Transit-". It looks up a forecast interpretation
 * only when Core.allDataForDoubleChartAvailable() is true, the base chart type ordinal is below 2
 * and the aspect's selector is non-empty. Every failed condition, and a query with no rows, ends
 * in createSmallDialog, so each path that passes the gate shows one dialog.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class OnClickAspectTransit implements View.OnClickListener {

    private final Context context;
    private final Aspect aspect;

    public OnClickAspectTransit(Aspect aspect, Context context) {
        this.aspect = aspect;
        this.context = context;
    }

    /**
     * Shows the summary alone as a one-item interpretation list under the informations title.
     */
    private void createSmallDialog(String info) {
        Interpretation i = new Interpretation(info);
        ArrayList<Interpretation> data = new ArrayList<>();
        data.add(i);
        DialogMultipleTexts dialogMultipleTexts = new DialogMultipleTexts(this.context, Core.DIALOG_THEME, this.context.getString(R.string.informations), data);
        dialogMultipleTexts.show();
    }

    @Override
    public void onClick(View v) {
        // Same free-version gate as the other aspect handlers: Sun or Moon first, or AC second,
        // else a toast and no dialog.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            if (!(aspect.getPlanet1() == AW.PLANETS.Sun ||
                    aspect.getPlanet1() == AW.PLANETS.Moon ||
                    aspect.getPlanet2() == AW.PLANETS.AC)) {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Uses the forename if it is present and non-empty, otherwise the chart's name. Only the
        // base chart supplies a person's name here.
        String name = null;
        if (Core.baseChart.getChartData().getForename() == null) {
            name = Core.baseChart.getChartData().getName();
        } else {
            if (Core.baseChart.getChartData().getForename().length() == 0) {
                name = Core.baseChart.getChartData().getName();
            } else {
                name = Core.baseChart.getChartData().getForename();
            }
        }

        String appl = aspect.isAppl() ? context.getString(R.string.appl) : context.getString(R.string.sepa);
        String info =
                String.format("%s %s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s (%s)",
                        Functions.getForenameS(name),
                        aspect.getPlanet1().getPlanetName(),
                        this.context.getString(R.string.in),
                        CalcHelper.getSign(aspect.getPlanet1deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet1deg()),
                        this.context.getString(R.string.in),
                        aspect.getAspectEnum().getAspectName(),
                        CalcHelper.getArcDegree(aspect.getAspectOrbDec()),
                        appl,
                        this.context.getString(R.string.to),
                        "Transit-" + aspect.getPlanet2().getPlanetName(),
                        this.context.getString(R.string.in),
                        CalcHelper.getSign(aspect.getPlanet2deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet2deg())
                );
        Interpretation i = new Interpretation(info);
        if (Core.allDataForDoubleChartAvailable()) {
            if (Core.baseChart.getChartData().getCharttype().ordinal() < 2) {
                // An empty selector skips the query and goes straight to the summary dialog.
                if (!aspect.getSelector().equalsIgnoreCase("")) {
                    String query = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ? AND language = ?";
                    Cursor c = DataBase.getInstance(this.context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query,
                            new String[]{String.valueOf(aspect.getSelector()), String.valueOf(Core.LANG)});
                    ArrayList<Interpretation> data = new ArrayList<>();
                    if (c.moveToFirst()) {
                        // Keyword and title are joined with a colon and line break into the first
                        // constructor argument, so keyword "K" and title "T" give "K:\nT".
                        // Subtitle goes second, the reverse of the natal handler's order.
                        i = new Interpretation(c.getString(c.getColumnIndex("keyword")) + ":\n" + c.getString(c.getColumnIndex("title")),
                                c.getString(c.getColumnIndex("subtitle")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("ext_desc_male")),
                                c.getString(c.getColumnIndex("ext_desc_female")),
                                info);
                        data.add(i);
                        DialogMultipleTexts dialogMultipleTexts = new DialogMultipleTexts(this.context, Core.DIALOG_THEME,
                                this.context.getString(R.string.informations), data);
                        dialogMultipleTexts.show();
                    } else {
                        createSmallDialog(info);
                    }
                    // Closed after either branch; the dialog path above reads all its columns
                    // before this.
                    c.close();
                } else {
                    createSmallDialog(info);
                }
            } else {
                createSmallDialog(info);
            }
        } else {
            createSmallDialog(info);
        }
    }
}
