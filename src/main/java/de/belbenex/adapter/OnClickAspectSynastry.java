/*
 * Click handler for an aspect between the base and synastry charts that shows a dialog naming both
 * people. After the same free-version gate as the single-chart handler, it picks a display name
 * for each chart and formats a three-line summary. When both chart type ordinals are below 2, it
 * queries the synastry interpretation table by selector, language and a gender code taken from the
 * base chart. A matched row becomes a full interpretation with the names filled in; otherwise
 * createSmallDialog shows the summary alone. It reads Core.baseChart and Core.synChart directly,
 * so both must be set before a click.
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

public class OnClickAspectSynastry implements View.OnClickListener {

    private final Context context;
    private final Aspect aspect;

    public OnClickAspectSynastry(Aspect aspect, Context context) {
        this.aspect = aspect;
        this.context = context;
    }

    /**
     * Wraps the summary in a single Interpretation and shows it under the generic informations
     * title. Both fallback paths of onClick use it.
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
        // The free version lets through only Sun or Moon as first planet, or AC as second planet.
        // Anything else gets the upgrade toast and no dialog.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            if (!(aspect.getPlanet1() == AW.PLANETS.Sun ||
                    aspect.getPlanet1() == AW.PLANETS.Moon ||
                    aspect.getPlanet2() == AW.PLANETS.AC)) {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
                return;
            }
        }

        String appl = aspect.isAppl() ? context.getString(R.string.appl) : context.getString(R.string.sepa);
        // The forename is preferred. A null or empty forename falls back to the name, so forename
        // "" gives the chart's name.
        String name1 = null;
        if (Core.baseChart.getChartData().getForename() == null) {
            name1 = Core.baseChart.getChartData().getName();
        } else {
            if (Core.baseChart.getChartData().getForename().length() == 0) {
                name1 = Core.baseChart.getChartData().getName();
            } else {
                name1 = Core.baseChart.getChartData().getForename();
            }
        }
        String name2 = null;
        if (Core.synChart.getChartData().getForename() == null) {
            name2 = Core.synChart.getChartData().getName();
        } else {
            if (Core.synChart.getChartData().getForename().length() == 0) {
                name2 = Core.synChart.getChartData().getName();
            } else {
                name2 = Core.synChart.getChartData().getForename();
            }
        }
        // Like the single-chart summary, but each planet is preceded by its person's name passed
        // through Functions.getForenameS.
        String info =
                String.format("%s %s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s %s (%s)",
                        Functions.getForenameS(name1),
                        aspect.getPlanet1().getPlanetName(),
                        this.context.getString(R.string.in),
                        CalcHelper.getSign(aspect.getPlanet1deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet1deg()),
                        this.context.getString(R.string.in),
                        aspect.getAspectEnum().getAspectName(),
                        CalcHelper.getArcDegree(aspect.getAspectOrbDec()),
                        appl,
                        this.context.getString(R.string.to),
                        Functions.getForenameS(name2),
                        aspect.getPlanet2().getPlanetName(),
                        this.context.getString(R.string.in), CalcHelper.getSign(aspect.getPlanet2deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet2deg())
                );

        if (Core.baseChart.getChartData().getCharttype().ordinal() < 2 && Core.synChart.getChartData().getCharttype().ordinal() < 2) {
            //get full informations
            ArrayList<Interpretation> data = new ArrayList<>();
            // Chart type ordinal 0 on the base chart selects gender "M", and ordinal 1 leaves "F".
            // Only the base chart decides this, not the synastry chart.
            String gender = "F";

            if (Core.baseChart.getChartData().getCharttype().ordinal() == 0) {
                gender = "M";
            }
            // There is no LIMIT here, so several rows may match, but only the first is read.
            String query = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = ?";
            Cursor c = DataBase.getInstance(this.context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(aspect.getSelector()), String.valueOf(Core.LANG), gender});
            if (c.moveToFirst()) {
                String subtitle = c.getString(c.getColumnIndex("subtitle"));
                // The @Vorname1 and @Vorname2 tokens in the subtitle and the description are
                // replaced by the base and synastry names chosen above.
                subtitle = subtitle.replace("@Vorname1", name1);
                subtitle = subtitle.replace("@Vorname2", name2);
                String text = c.getString(c.getColumnIndex("description"));
                text = text.replace("@Vorname1", name1);
                text = text.replace("@Vorname2", name2);
                Interpretation i = new Interpretation(subtitle, c.getString(c.getColumnIndex("title")), text);
                // The cursor is closed in each branch before a dialog is built.
                c.close();
                // The summary is attached through setAdditional rather than through the
                // constructor.
                i.setAdditional(info);
                data.add(i);
                DialogMultipleTexts dialogMultipleTexts = new DialogMultipleTexts(this.context, Core.DIALOG_THEME,
                        this.context.getString(R.string.informations), data);
                dialogMultipleTexts.show();
            } else {
                c.close();
                createSmallDialog(info);
            }
        } else {
            createSmallDialog(info);
        }
    }

}
