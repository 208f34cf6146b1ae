/*
 * Shows a two-column list of planet positions, pairing entry i of the first array with entry i of
 * the second. The adapter inflates one row per item, and the holder fills in sign, degree and
 * house for each side. It hides sign and degree for the angles and points when that side's chart
 * has an unknown birth time. Chart mode, language and the charts themselves come from static Core
 * state. Rows become clickable for synastry, transit and solar charts. A click shows the
 * interpretations for that row in a dialog, or shows a toast for most planets in the free version.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Planet;
import de.belbenex.astrolib.Selectors;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class AdapterPlanetsDouble extends RecyclerView.Adapter {

    private Context context;
    private Planet[] objects1;
    /**
     * Second column. It must hold at least as many entries as objects1, because getItemCount
     * counts only objects1 while onBindViewHolder indexes both arrays with the same position.
     */
    private Planet[] objects2;

    public AdapterPlanetsDouble(Context context, Planet[] objects1, Planet[] objects2) {
        this.context = context ;
        this.objects1 = objects1;
        this.objects2 = objects2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent , int viewType ) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HolderPlanetsDouble(inflater.inflate( R.layout.util_list_item_position_double, parent, false ));
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder , int position ) {
        ( (HolderPlanetsDouble) holder ).bindValues(objects1[position], objects2[position], position);
    }

    @Override
    public int getItemCount() {
        return objects1.length;
    }

    public class HolderPlanetsDouble extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView planetName;
        private TextView signName1;
        private TextView signName2;
        private TextView degree1;
        private TextView degree2;
        private TextView house1;
        private TextView house2;
        private TextView signChar1;
        private TextView signChar2;
        private ImageView textIcon;
        private TextView planetChar;

        /**
         * Set in bindValues, first to planet1's enum and then overwritten with planet2's. The
         * free-version check in the click handlers therefore tests the second column's planet.
         */
        private AW.PLANETS planetEnum;

        public HolderPlanetsDouble(View itemView) {
            super(itemView);

            planetName = itemView.findViewById(R.id.planetName);
            planetChar = itemView.findViewById(R.id.itemChar);
            planetChar.setTypeface(Core.ASTRO_FONT);

            signName1 = itemView.findViewById(R.id.signName1);
            signChar1 = itemView.findViewById(R.id.signChar1);
            signChar1.setTypeface(Core.ASTRO_FONT);
            degree1 = itemView.findViewById(R.id.degree1);
            house1 = itemView.findViewById(R.id.house1);

            signName2 = itemView.findViewById(R.id.signName2);
            signChar2 = itemView.findViewById(R.id.signChar2);
            signChar2.setTypeface(Core.ASTRO_FONT);
            degree2 = itemView.findViewById(R.id.degree2);
            house2 = itemView.findViewById(R.id.house2);

            textIcon = itemView.findViewById(R.id.textIcon);

        }

        public void bindValues(Planet planet1, Planet planet2, int position) {

            planetEnum = planet1.getPlanetEnum();
            // The sign is derived from the planet's decimal degree, not stored on the row.
            AW.SIGNS sign = CalcHelper.getSign(planet1.getDecDegree());
            planetName.setText(planetEnum.getPlanetName());
            planetChar.setText(String.format("%c", (char) planetEnum.getPlanetChar() ) );
            planetChar.setTextColor(planetEnum.getPlanetColor());

            // When the base chart's birth time is unknown, sign and degree in the first column are
            // hidden for these six points only. The house column is handled separately by
            // setHouseNoStr.
            if (Core.baseChart.getChartData().isBirthTimeUnknown() &&
                    (planetEnum == AW.PLANETS.AC || planetEnum == AW.PLANETS.IC || planetEnum == AW.PLANETS.DC
                            || planetEnum == AW.PLANETS.MC || planetEnum == AW.PLANETS.GP || planetEnum == AW.PLANETS.Vertex)) {
                signName1.setVisibility(View.GONE);
                signChar1.setVisibility(View.GONE);
                degree1.setVisibility(View.GONE);
            } else {
                // Holders are recycled, so visibility is restored here explicitly; otherwise a row
                // that once showed a hidden angle would stay blank.
                signName1.setVisibility(View.VISIBLE);
                signChar1.setVisibility(View.VISIBLE);
                degree1.setVisibility(View.VISIBLE);
                signName1.setText(sign.getSignName());
                signChar1.setText(String.format("%c", (char) sign.getSignChar()));
                signChar1.setTextColor(sign.getSignColor());
                // The degree text is the arc degree string directly followed by the retrograde
                // marker string.
                degree1.setText(planet1.getArcDegree() + planet1.getRetrograde());
            }

            setHouseNoStr(planet1, house1, Core.baseChart.getChartData().isBirthTimeUnknown());

            planetEnum = planet2.getPlanetEnum();
            sign = CalcHelper.getSign(planet2.getDecDegree());

            // Same rule for the second column, but tested against the synastry chart's birth-time
            // flag.
            if (Core.synChart.getChartData().isBirthTimeUnknown() && (planetEnum == AW.PLANETS.AC || planetEnum == AW.PLANETS.IC || planetEnum == AW.PLANETS.DC
                            || planetEnum == AW.PLANETS.MC || planetEnum == AW.PLANETS.GP || planetEnum == AW.PLANETS.Vertex)) {
                signName2.setVisibility(View.GONE);
                signChar2.setVisibility(View.GONE);
                degree2.setVisibility(View.GONE);
            } else {
                signName2.setVisibility(View.VISIBLE);
                signChar2.setVisibility(View.VISIBLE);
                degree2.setVisibility(View.VISIBLE);
                signName2.setText(sign.getSignName());
                signChar2.setText(String.format("%c", (char) sign.getSignChar()));
                signChar2.setTextColor(sign.getSignColor());
                degree2.setText(planet2.getArcDegree() + planet2.getRetrograde());
            }

            setHouseNoStr(planet2, house2, Core.synChart.getChartData().isBirthTimeUnknown());

            // The forecast icon appears only in transit or solar mode, in German, with a base
            // chart type ordinal below 2, and when the forecast aspect list at this position is
            // not empty.
            if ((Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar)
                    && Core.LANG == Enums.Language.DE
                    && Core.baseChart.getChartData().getCharttype().ordinal() < 2) {
                textIcon.setVisibility(Core.baseChart.getForecastPositions().get(position).size() > 0 ? View.VISIBLE : View.GONE);
            }
            else {
                textIcon.setVisibility(View.GONE);
            }

            // && binds tighter than ||, so synastry needs both chart types below ordinal 2, while
            // transit or solar rows become clickable whatever the chart type.
            if (Core.CHART == Core.RADIX.Synastry
                    && Core.baseChart.getChartData().getCharttype().ordinal() < 2
                    && Core.synChart.getChartData().getCharttype().ordinal() < 2
                    || Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) {
                // The tag carries the row position, which onClick reads back.
                itemView.setTag( position );
                itemView.setOnClickListener(this);
            }

        }

        /**
         * The house text stays empty when the birth time is unknown (the view is also hidden) or
         * the house number is not positive. With house 5 and isAtEndOfHouse true, "/6" is
         * appended; for house 12 it wraps to "/1".
         */
        private void setHouseNoStr(Planet planet, TextView houseText, boolean birthTimeIsUnknown) {
            String houseNoStr = "";
            if (!birthTimeIsUnknown) {
                houseText.setVisibility(View.VISIBLE);
                int houseNo = planet.getInHouseOfRad1();
                if (houseNo > 0) {
                    houseNoStr = context.getString(R.string.house, ""+houseNo);
                    if (planet.isAtEndOfHouse()) {
                        houseNoStr += houseNo == 12 ? "/1" : "/" + (houseNo + 1);
                    }
                }
            }
            else {
                houseText.setVisibility(View.GONE);
            }
            houseText.setText(houseNoStr);
        }

        @Override
        public void onClick(View v) {

            // If the double-chart data is missing, no lookup happens and the Core activity is
            // started instead.
            if (Core.allDataForDoubleChartAvailable()) {

                int position = (int) v.getTag();
                if (Core.CHART == Core.RADIX.Synastry) {
                    buildSynastryInterpretations(position);
                    return;
                }

                // Any other chart mode does nothing on click.
                if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) {
                    buildForecastInterpretations(position);
                }

            }
            else {
                context.startActivity(new Intent(context, Core.class));
            }

        }

        private void buildForecastInterpretations(int position) {

            // Non-free versions get every planet. The free version gets only Sun, Moon and AC,
            // judged by the second column's planet enum.
            if ((Constants.VERSION != Constants.TYPE.FREE)
                    || (planetEnum == AW.PLANETS.Sun || planetEnum == AW.PLANETS.Moon || planetEnum == AW.PLANETS.AC)) {

                ArrayList<Interpretation> interpretationsList = new ArrayList<>();
                // Runs one query per forecast aspect stored at this position in Core.chart and
                // collects every matching row, in cursor order, into a single list.
                for (Aspect aspect : Core.chart.getForecastPositions().get(position)) {

                    StringBuilder sb = new StringBuilder();
                    sb.append("SELECT * FROM " + "app_Cortesi_Interpretations_Forecast" );
                    sb.append(" WHERE ");
                    sb.append("selector")
                            .append(" = ")
                            .append("'")
                            .append(aspect.getSelector())
                            .append("'")
                            .append(" AND ");
                    sb.append("language")
                            .append(" = ")
                            .append("'")
                            .append(Core.LANG)
                            .append("'");

                    String query = sb.toString();

                    // Each query looks up the aspect's selector in the current language in the
                    // forecast interpretation table of the data database.
                    DataBase dataBaseData = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
                    Cursor cursor = dataBaseData.getReadableDatabase().rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        do {
                            Interpretation i = new Interpretation(
                                    cursor.getString(cursor.
                                            getColumnIndex("subtitle")),
                                    cursor.getString(cursor.
                                            getColumnIndex("title")),
                                    cursor.getString(cursor.
                                            getColumnIndex("description")),
                                    cursor.getString(cursor.
                                            getColumnIndex("ext_desc_male")),
                                    cursor.getString(cursor.
                                            getColumnIndex("ext_desc_female")));
                            interpretationsList.add(i);

                        } while (cursor.moveToNext());
                    }
                    // Each cursor is closed before the next aspect's query is opened.
                    cursor.close();
                }

                if (interpretationsList.size() > 0) {
                    // A dialog opens only if at least one row was found; its title is the base
                    // chart planet's name at this position.
                    new DialogMultipleTexts(context, Core.DIALOG_THEME, Core.baseChart.getPlanets()[position].getPlanetEnum().getPlanetName(), interpretationsList).show();
                }

            } else {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
            }

        }

        private void buildSynastryInterpretations(int pos) {
            if ((Constants.VERSION != Constants.TYPE.FREE)
                    || (planetEnum == AW.PLANETS.Sun || planetEnum == AW.PLANETS.Moon || planetEnum == AW.PLANETS.AC)) {

                Selectors selectorsClass = new Selectors();
                // Synastry interpretations come from the selectors that Selectors builds for this
                // position rather than from a query in this class.
                ArrayList<Interpretation> interpretationsList = selectorsClass.getInterpretations(context, selectorsClass.buildSynastrySelectors(pos));
                if (interpretationsList.size() > 0) {
                    new DialogMultipleTexts(context, Core.DIALOG_THEME, Core.baseChart.getPlanets()[pos].getPlanetEnum().getPlanetName(), interpretationsList).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
            }
        }

    }

}
