/*
 * Click handler for an aspect that shows a dialog describing it. It first applies the free-version
 * gate, then builds a three-line summary of both planets' signs and degrees and the aspect's orb.
 * If Core.CHART is Natal and the base chart type ordinal is below 2, it looks up a full
 * interpretation by the aspect's selector and language in the data database. When no row is found,
 * or those conditions fail, the dialog shows only the summary.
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
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class OnClickAspect implements View.OnClickListener {

    private final Context context;
    private final Aspect aspect;

    public OnClickAspect(Aspect aspect, Context context) {
        this.aspect = aspect;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // In the free version, only aspects whose first planet is Sun or Moon, or whose second
        // planet is AC, get through. Any other pairing shows the upgrade toast and returns without
        // a dialog.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            if (!(aspect.getPlanet1() == AW.PLANETS.Sun ||
                    aspect.getPlanet1() == AW.PLANETS.Moon ||
                    aspect.getPlanet2() == AW.PLANETS.AC)) {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String appl = aspect.isAppl() ? context.getString(R.string.appl) : context.getString(R.string.sepa);
        // The summary has three lines: first planet, sign and arc degree; then the aspect name
        // with its orb and the appl or sepa label chosen above; then the second planet, sign and
        // degree.
        String info =
                String.format("%s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s (%s)",
                        aspect.getPlanet1().getPlanetName(),
                        this.context.getString(R.string.in),
                        CalcHelper.getSign(aspect.getPlanet1deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet1deg()),
                        this.context.getString(R.string.in),
                        aspect.getAspectEnum().getAspectName(),
                        CalcHelper.getArcDegree(aspect.getAspectOrbDec()),
                        appl,
                        this.context.getString(R.string.to),
                        aspect.getPlanet2().getPlanetName(),
                        this.context.getString(R.string.in),
                        CalcHelper.getSign(aspect.getPlanet2deg()).getSignName(),
                        CalcHelper.getArcDegree(aspect.getPlanet2deg())
                );
        // It starts with the summary-only interpretation, so every path below that finds no row
        // still has something to show.
        Interpretation i = new Interpretation(info);
        if (Core.CHART == Core.RADIX.Natal){
            if (Core.baseChart.getChartData().getCharttype().ordinal() < 2) {
                //get full informations
                String query = "SELECT * FROM app_Cortesi_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1";
                Cursor c = DataBase.getInstance(this.context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query,
                        new String[]{String.valueOf(aspect.getSelector()), String.valueOf(Core.LANG)});
                if (c.moveToFirst()) {
                    i = new Interpretation(c.getString(c.getColumnIndex("subtitle")),
                            c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("description")),
                            c.getString(c.getColumnIndex("ext_desc_male")),
                            c.getString(c.getColumnIndex("ext_desc_female")),
                            info);
                }
                // Closed whether or not a row matched, after its columns have been read.
                c.close();
            }
        }
        ArrayList<Interpretation> data = new ArrayList<>();
        data.add(i);
        DialogMultipleTexts dialogMultipleTexts = new DialogMultipleTexts(this.context, Core.DIALOG_THEME, this.context.getString(R.string.informations), data);
        dialogMultipleTexts.show();
    }

}
