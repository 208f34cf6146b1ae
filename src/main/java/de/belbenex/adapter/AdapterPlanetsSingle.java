/*
 * Shows a single-column list of one chart's planet positions: name, glyph, sign, degree and house.
 * In natal mode with a gender chart type, rows become clickable. A click reads the selector
 * strings stored for that position in Core.baseChart.selectors and queries the radix
 * interpretation table once per selector. It rewrites the titles for the mean node from its MK_
 * sign and house selectors and shows the results in a dialog. The free version offers this only
 * for Sun, Moon and AC.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;
import java.util.List;

public class AdapterPlanetsSingle extends RecyclerView.Adapter {

    private Context context;
    private Planet[] objects;

    public AdapterPlanetsSingle(Context context, Planet[] objects) {
        this.context = context ;
        this.objects = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent , int viewType ) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HolderPlanetSingle(inflater.inflate( R.layout.util_list_item_position_single, parent, false ));
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder , int index ) {
        ( (HolderPlanetSingle) holder ).bindValues(objects[index], index);
    }

    @Override
    public int getItemCount() {
        return objects.length;
    }

    public class HolderPlanetSingle extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView planetName;
        private TextView degree;
        private TextView signName;
        private TextView house;
        private TextView planetChar;
        private TextView signChar;

        private AW.PLANETS planetEnum;
        /**
         * The bound planet is kept so that onClick can read its sign when it builds mean node
         * titles.
         */
        private Planet p;

        public HolderPlanetSingle(View itemView) {
            super(itemView);

            planetName = itemView.findViewById(R.id.planetName);
            planetChar = itemView.findViewById(R.id.itemChar);
            planetChar.setTypeface(Core.ASTRO_FONT);
            degree = itemView.findViewById(R.id.degree);
            signName = itemView.findViewById(R.id.signName);
            signChar = itemView.findViewById(R.id.signChar);
            signChar.setTypeface(Core.ASTRO_FONT);
            house = itemView.findViewById(R.id.house);

        }

        public void bindValues(Planet p, int position) {

            this.p = p;
            planetEnum = p.getPlanetEnum();
            AW.SIGNS sign = CalcHelper.getSign(p.getDecDegree());

            planetName.setText(planetEnum.getPlanetName());
            signName.setText(sign.getSignName());
            degree.setText(p.getArcDegree() + p.getRetrograde());

            planetChar.setText(String.format("%c", (char) planetEnum.getPlanetChar() ) );
            planetChar.setTextColor(planetEnum.getPlanetColor());

            signChar.setText(String.format("%c", (char) sign.getSignChar()));
            signChar.setTextColor(sign.getSignColor());

            setHouseNoStr(p);

            // Only natal charts of type genderFemale or genderMale get a click listener; other
            // rows stay inert.
            if (Core.CHART == Core.RADIX.Natal) {
                AW.CHARTTYPE type = Core.baseChart.getChartData().getCharttype();
                if(type == AW.CHARTTYPE.genderFemale || type == AW.CHARTTYPE.genderMale) {
                    itemView.setTag(position);
                    itemView.setOnClickListener(this);
                }
            }

        }

        /**
         * Same house text rules as the double list, except visibility always follows the base
         * chart's birth-time flag. For example, house 12 at the end of the house gives the house
         * text plus "/1".
         */
        private void setHouseNoStr(Planet p1) {
            String houseNoStr = "";

            if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
                house.setVisibility(View.GONE);
            }
            else {
                house.setVisibility(View.VISIBLE);
                int houseNo = p1.getInHouseOfRad1();
                if (houseNo > 0) {
                    houseNoStr = context.getString(R.string.house, ""+houseNo);
                    if (p1.isAtEndOfHouse()) {
                        houseNoStr += houseNo == 12 ? "/1" : "/" + (houseNo + 1);
                    }
                }
            }
            house.setText(houseNoStr);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in bindValues, not from the adapter position.
            int position = (int) v.getTag();

            if ((Constants.VERSION != Constants.TYPE.FREE)
                    || (planetEnum == AW.PLANETS.Sun || planetEnum == AW.PLANETS.Moon || planetEnum == AW.PLANETS.AC)) {
                // The selector list for this row drives everything below. An empty list yields no
                // queries and no dialog.
                List<String> tempResult = Core.baseChart.selectors.get(position);
                ArrayList<Interpretation> interpretationsList = new ArrayList<>();
                int len = tempResult.size();
                // The loop index can also be advanced inside the body, to consume a house selector
                // that has been merged into the preceding sign title.
                for (int i = 0; i < len; i++) {

                    StringBuilder sb = new StringBuilder();
                    sb.append("SELECT * FROM " + "app_Cortesi_Interpretations_Radix");
                    sb.append(" WHERE ");
                    sb.append("selector")
                            .append(" = ")
                            .append("'")
                            .append(tempResult.get(i))
                            .append("'")
                            .append(" AND ");
                    sb.append("language")
                            .append(" = ")
                            .append("'")
                            .append(Core.LANG)
                            .append("'");

                    String query = sb.toString();
                    DataBase dataBaseData = DataBase
                            .getInstance(context, DataBase.DB_NAME_DATA);
                    Cursor cursor = dataBaseData.getReadableDatabase()
                            .rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        do {
                            String textTitle = cursor.getString(cursor
                                    .getColumnIndex("title"));

                            // Only mean node rows get rewritten titles; every other planet keeps
                            // the title column from the database.
                            if (planetEnum == AW.PLANETS.MeanNodeAsc) {

                                // Check for MK_ sign selector and
                                // create title according the selector
                                if (tempResult.get(i).matches("(\\bMK_[A-Z]{3}\\b)")) {
                                    // A sign selector is MK_ followed by exactly three capital
                                    // letters. The title becomes the node name, the "in" string
                                    // and the name of the planet's own sign.
                                    textTitle = String.format("%s %s %s",
                                            AW.PLANETS.MeanNodeAsc.getPlanetName(),
                                            context.getString(R.string.in),
                                            p.getPlanetSign().getSignName());

                                    // append the house if the following entry
                                    // is a house selector matching the sign
                                    // Skip if birth chart without exact time
                                    if (!Core.chart.getChartData().isBirthTimeUnknown()) {
                                        // The lookahead runs only for charts with a known birth
                                        // time and only if another selector follows.
                                        int index = i+1;
                                        if (len > index) {
                                            if (tempResult.get(index) != null) {
                                                // Check if entry is a house selector
                                                if (tempResult.get(index).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                                    // assign only the number from the string
                                                    String str = tempResult.get(index).replaceAll("\\D+","");
                                                    // For example, "MK_3" has its non-digits stripped to
                                                    // "3", giving houseNumber 2.
                                                    int houseNumber = Integer.valueOf(str)-1;
                                                    // The house is merged only when the zero-based house
                                                    // number equals the ordinal of the planet's sign,
                                                    // e.g. ordinal 2 with "MK_3".
                                                    if (p.getPlanetSign().ordinal() == houseNumber) {
                                                        textTitle += String.format(" und in %s %s",
                                                                context.getString(R.string.hous), str);
                                                        // Advancing i means the merged house selector gets
                                                        // no query and no entry of its own.
                                                        i++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Check for MK_ house selectors and
                                // create title according the selector
                                else if (tempResult.get(i).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                    // A standalone house selector such as "MK_10" gets the title
                                    // node name, "in", the house word and "10".
                                    textTitle = String.format("%s %s %s %s",
                                            AW.PLANETS.MeanNodeAsc.getPlanetName(),
                                            context.getString(R.string.in),
                                            context.getString(R.string.hous),
                                            tempResult.get(i).replaceAll("\\D+",""));
                                }
                            }

                            // The other fields come straight from the row's columns; only the
                            // title may have been rewritten.
                            Interpretation interpretation =
                                    new Interpretation(
                                            cursor.getString(cursor.getColumnIndex("subtitle")),
                                            textTitle,
                                            cursor.getString(cursor.getColumnIndex("description")),
                                            cursor.getString(cursor.getColumnIndex("ext_desc_male")),
                                            cursor.getString(cursor.getColumnIndex("ext_desc_female")));
                            interpretationsList.add(interpretation);

                        } while (cursor.moveToNext());

                    }
                    // Each cursor is closed before the next selector's query is opened.
                    cursor.close();
                }
                // The dialog opens only when rows were found; its title is the planet name at the
                // clicked position.
                if (interpretationsList.size() > 0) {
                    DialogMultipleTexts d = new DialogMultipleTexts(context, Core.DIALOG_THEME, Core.baseChart.getPlanets()[position].getPlanetEnum().getPlanetName(), interpretationsList);
                    d.show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
            }
        }
    }

}
