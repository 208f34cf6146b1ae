/*
 * A RecyclerView adapter that shows one row per house, with two degree columns side by side:
 * objects1 in the first column and objects2 in the second. Each value is turned into a zodiac
 * sign, a glyph and an arc-degree text. Which columns, icon and click handling appear depends on
 * global state in Core: the chart mode, the language, each chart's birth-time flag and its
 * forecast house aspects. In Transit or Solar mode, tapping a row queries the forecast
 * interpretation table for the aspects of that house and shows the matches in a
 * DialogMultipleTexts.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class AdapterHousesDouble extends RecyclerView.Adapter {

    private Context context;
    /**
     * Degree values for the first column, one per house and indexed by adapter position.
     */
    private double[] objects1;
    /**
     * Second-column values, read at the same index as objects1, so this array needs at least as
     * many entries as objects1.
     */
    private double[] objects2;

    public AdapterHousesDouble(Context context, double[] objects1, double[] objects2) {
        this.context = context;
        this.objects1 = objects1;
        this.objects2 = objects2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new HolderHousesDouble(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_position_double, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((HolderHousesDouble) holder).bindValues(objects1[position], objects2[position], position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from objects1 alone; a shorter objects2 would make onBindViewHolder
        // throw ArrayIndexOutOfBoundsException.
        return objects1.length;
    }

    /**
     * The ViewHolder
     */
    public class HolderHousesDouble extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView planetName;
        private TextView planetChar;
        private TextView signName1;
        private TextView signChar1;
        private TextView degree1;

        private TextView signName2;
        private TextView signChar2;
        private TextView degree2;
        private ImageView textIcon;

        public HolderHousesDouble(View v) {
            super(v);

            planetName = (TextView) itemView.findViewById(R.id.planetName);
            planetChar = (TextView) itemView.findViewById(R.id.itemChar);

            signName1 = (TextView) itemView.findViewById(R.id.signName1);
            signChar1 = (TextView) itemView.findViewById(R.id.signChar1);
            degree1 = (TextView) itemView.findViewById(R.id.degree1);

            signName2 = (TextView) itemView.findViewById(R.id.signName2);
            signChar2 = (TextView) itemView.findViewById(R.id.signChar2);
            degree2 = (TextView) itemView.findViewById(R.id.degree2);

            textIcon = (ImageView) itemView.findViewById(R.id.textIcon);

            signChar1.setTypeface(Core.ASTRO_FONT);
            signChar2.setTypeface(Core.ASTRO_FONT);
            // Every row is a house, so the label text is set once per holder; the row's number is
            // written into planetChar during binding.
            this.planetName.setText(context.getString(R.string.hous));

            // The shared double-position layout has house columns, which are hidden because each
            // row is itself a house.
            itemView.findViewById(R.id.house1).setVisibility(View.GONE);
            itemView.findViewById(R.id.house2).setVisibility(View.GONE);

        }

        public void bindValues(double degree1, double degree2, int position) {

            AW.SIGNS sign1 = CalcHelper.getSign(degree1);
            // House numbers are 1-based: position 0 shows "1".
            this.planetChar.setText(String.valueOf(position+1));

            //If Birthtime is unknown, we remove house-details
            if (Core.baseChart.getChartData().isBirthTimeUnknown()) {

                this.signName1.setVisibility(View.GONE);
                this.signChar1.setVisibility(View.GONE);
                this.signChar1.setVisibility(View.GONE);
                this.degree1.setVisibility(View.GONE);

            } else {

                this.signName1.setText(sign1.getSignName());
                // The sign code is cast to char and formatted with %c, then drawn in the
                // ASTRO_FONT typeface set in the constructor.
                this.signChar1.setText(String.format("%c", (char) sign1.getSignChar()));
                this.signChar1.setTextColor(sign1.getSignColor());
                this.degree1.setText(CalcHelper.getArcDegree(degree1));
            }

            AW.SIGNS sign2 = CalcHelper.getSign(degree2);

            //If Birthtime is unknown, we remove house-details
            if (Core.synChart.getChartData().isBirthTimeUnknown()) {

                this.signName2.setVisibility(View.GONE);
                this.signChar2.setVisibility(View.GONE);
                this.signChar2.setVisibility(View.GONE);
                this.degree2.setVisibility(View.GONE);

            } else {

                this.signName2.setText(sign2.getSignName());
                this.signChar2.setText(String.format("%c", (char) sign2.getSignChar()));
                this.signChar2.setTextColor(sign2.getSignColor());
                this.degree2.setText(CalcHelper.getArcDegree(degree2));
            }

            // The icon can appear only when the chart mode is none of the four listed modes, the
            // language is DE, the chart type is one of the first two enum constants (ordinal below
            // 2) and the birth time is known. Any other case hides it.
            if(Core.CHART != Core.RADIX.Synastry && Core.CHART != Core.RADIX.Progression && Core.CHART != Core.RADIX.DegreeDirection && Core.CHART != Core.RADIX.PlanetArcDirection && Core.LANG == Enums.Language.DE && Core.baseChart.getChartData().getCharttype().ordinal() < 2 && !Core.baseChart.getChartData().isBirthTimeUnknown()) {

                // getForecastHouseAspects is indexed by row position, so it needs one list per
                // house; a non-empty list means there is text to show.
                if(Core.baseChart.getForecastHouseAspects().get(position).size() > 0) {

                    textIcon.setVisibility(View.VISIBLE);

                } else {

                    textIcon.setVisibility(View.GONE);
                }

            } else {

                textIcon.setVisibility(View.GONE);
            }

            //Click Listener is only for Transit, Solar and Synastry
            if((Core.CHART == Core.RADIX.Synastry || Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) && Core.baseChart.getChartData().getCharttype().ordinal() < 2) {

                itemView.setOnClickListener(this);
            }
        }

        /**
         * Click-Listener
         */
        @Override
        public void onClick(View view) {

            // The row's current adapter position is used as the house index for the lookup.
            int pos = getAdapterPosition();

            if(Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) {

                //If Birthtime is unknown, no interpretations
                if(!Core.chart.getChartData().isBirthTimeUnknown()) buildTransitInterpretations(pos);
            }

            if(Core.CHART == Core.RADIX.Synastry) {

                if(Core.synChart.getChartData().getCharttype().ordinal() < 2) {

                    //Synastry not implemented
                }
            }
        }

        /**
         * Builds the cortesi-interpretations for transits
         */
        private void buildTransitInterpretations(int position) {

            // This gathers every matching database row for all aspects of the given house into one
            // list, so a single dialog shows them all.
            ArrayList<Interpretation> interpretations = new ArrayList<Interpretation>();

            ArrayList<Aspect> tempAspects = Core.chart.getForecastHouseAspects().get(position);

            for(Aspect aspect : tempAspects) {

                // In the FREE version, an aspect whose first planet is neither Sun nor Moon is
                // skipped and a toast is shown. Each such aspect raises its own toast, so three
                // skipped aspects give three toasts.
                if(Constants.VERSION == Constants.TYPE.FREE && aspect.getPlanet1() != AW.PLANETS.Sun && aspect.getPlanet1() != AW.PLANETS.Moon) {

                    Toast.makeText(AdapterHousesDouble.this.context, AdapterHousesDouble.this.context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
                    continue;
                }

                // The database instance is looked up again for every aspect that passes the
                // version check.
                DataBase dataBase = DataBase.getInstance(AdapterHousesDouble.this.context, DataBase.DB_NAME_DATA);
                SQLiteDatabase db = dataBase.getReadableDatabase();

                String query = "SELECT * FROM app_Cortesi_Interpretations_Forecast" +
                        " WHERE selector = ? AND language = ?";
                // The aspect's selector and the current language are bound as query parameters in
                // their string form.
                Cursor c = db.rawQuery(query, new String[] {String.valueOf(aspect.getSelector()), String.valueOf(Core.LANG)});

                if (c.moveToFirst()) {

                    do {

                        // The keyword and title are joined with a colon and a line break: keyword
                        // "K" and title "T" give "K:\nT".
                        String extTitle = c.getString(c.getColumnIndex("keyword")) + ":\n" + c.getString(c.getColumnIndex("title"));

                        Interpretation interpretation;
                        interpretation = new Interpretation(extTitle,
                                c.getString(c.getColumnIndex("subtitle")),
                                c.getString(c.getColumnIndex("description")),
                                c.getString(c.getColumnIndex("ext_desc_male")),
                                c.getString(c.getColumnIndex("ext_desc_female")));

                        interpretations.add(interpretation);

                    } while (c.moveToNext());
                }

                // The cursor is closed after each aspect's query, before the next one is opened.
                c.close();
            }

            // If no aspect produced a row, because all were skipped or nothing matched, no dialog
            // is shown.
            if(interpretations.size() > 0) {

                // The heading names the house of this row, counted from 1 as in bindValues.
                DialogMultipleTexts dmt = new DialogMultipleTexts(AdapterHousesDouble.this.context, Core.DIALOG_THEME,
                        AdapterHousesDouble.this.context.getString(R.string.hous) + " " + (position + 1), interpretations);
                dmt.show();
            }
        }
    }
}
