/*
 * Shows the base chart's planet positions and house cusps as two alternative lists in one
 * fragment, with two buttons that switch which list is visible. Both adapters read their rows from
 * Core.baseChart on every getView, so each redraw reflects the chart current at that moment. For
 * natal charts whose gender value is below 2, tapping a planet row builds a dialog from database
 * interpretations keyed by that planet's selectors. onCreate prepares the context and pixel
 * padding that the tap handler uses. The dialog field is shared by the tap handler, closeButton
 * and onDetach.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Planet;
import de.belbenex.utils.TxtView;

import java.util.List;

public class Tab_Positions_Single extends Fragment {

    /**
     * Only one of the two lists is visible at a time, and the houses list starts hidden.
     */
    private ListView listPlanets;
    private ListView listHouses;
    private Button planetsButton;
    private Button housesButton;

    /**
     * The most recently built interpretation dialog; each qualifying tap replaces it, and
     * closeButton and onDetach dismiss whatever it holds.
     */
    private Dialog dialog;

    private Context context;
    /**
     * Spacing in pixels, computed in onCreate from 5 or 10 dp depending on screen size; it is used
     * for dialog text padding and divider margins.
     */
    private int padding;

    /**
     * Create view and set specifications and style.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.tab_positions, container, false);

        // Without a computed chart there is nothing to list, so the start screen is launched and
        // this activity finished; the inflated but empty view is still returned.
        if (Core.chart == null) {
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        } else {
            listPlanets = (ListView) view.findViewById(R.id.positionsPlanets);
            listPlanets.setAdapter(new PlanetsAdapter(Core.CONTEXT));
            listHouses = (ListView) view.findViewById(R.id.positionsHouses);
            listHouses.setAdapter(new HousesAdapter(Core.CONTEXT));
            // The planets list is shown first; the houses list appears only after the houses
            // button is tapped.
            listHouses.setVisibility(View.GONE);

            planetsButton = (Button) view.findViewById(R.id.planetsButton);
            planetsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listHouses.setVisibility(View.GONE);
                    listPlanets.setVisibility(View.VISIBLE);
                }
            });

            housesButton = (Button) view.findViewById(R.id.housesButton);
            // birthtime unknown
            if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
                // Without a birth time no house list is offered, so the button is hidden and never
                // gets a listener, and the houses list stays gone.
                housesButton.setVisibility(View.GONE);
            } else {
                housesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listHouses.setVisibility(View.VISIBLE);
                        listPlanets.setVisibility(View.GONE);
                    }
                });
            }

            // Interpretations are offered only for natal charts whose gender code is below 2; the
            // description step below treats 0 as male and any other value as female.
            if (Core.CHART == Core.RADIX.Natal && Core.baseChart.getChartData().getGender() < 2) {
                listPlanets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // free version only interprets Sun, Moon and AC
                        if (Core.VERSION == Constants.TYPE.FREE && Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Sun &&
                                Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Moon &&
                                Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.AC) {
                            // In the free version a tap on any planet other than Sun, Moon or AC
                            // only shows this message and builds no dialog.
                            Toast.makeText(context, getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
                        } else {
                            // Set only when some selector yields at least one row; if it stays
                            // false, the built dialog is never shown.
                            boolean interpretationsExist = false;
                            // One full-width, 1-pixel-high rule with padding margins on all sides,
                            // shared by every divider added below.
                            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            lineParams.setMargins(padding, padding, padding, padding);

                            // A new dialog is built on each tap and replaces the field, so
                            // closeButton acts on the latest one.
                            dialog = new Dialog(context, R.attr.txtDialog);
                            dialog.setContentView(R.layout.dialog_text_multiple);

                            LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLayout);
                            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.textLayout);
                            TextView dialogHeadline = (TextView) mainLayout.findViewById(R.id.dialogHeadline);
                            // The tapped row index picks both the planet here and its selector
                            // list, so list rows must stay in the order of getPlanets() and
                            // selectors.
                            dialogHeadline.setText(Core.baseChart.getPlanets()[position].getPlanetEnum().getPlanetName());

                            // interpretation selectors of the tapped planet
                            List<String> selectors = Core.baseChart.selectors.get(position);

                            // Each selector runs its own query filtered by Core.LANG, and its rows
                            // are appended after those of earlier selectors. Example: two
                            // selectors returning 1 and 2 rows give three text blocks, the first
                            // selector's block on top.
                            for (int i = 0; i < selectors.size(); i++) {
                                String chooseSQL = "SELECT * FROM app_Cortesi_Interpretations_Radix WHERE " +
                                        "selector = ? AND " +
                                        "language = ?";
                                // Selector and language are passed as bound arguments rather than
                                // joined into the SQL text.
                                Cursor chooseCur = Core.DB_DATA.rawQuery(chooseSQL,
                                        new String[]{String.valueOf(selectors.get(i)), String.valueOf(Core.LANG)});

                                // moveToFirst is false for an empty result, so that selector adds
                                // no views and leaves the flag unchanged.
                                if (chooseCur.moveToFirst()) {
                                    interpretationsExist = true;
                                    do {
                                        // Each row becomes five views in order: subtitle, title,
                                        // combined description, a TxtView whose third argument is
                                        // true and whose text is not set here, and a divider line.
                                        TxtView txtView = new TxtView(context, R.attr.formText, false);
                                        txtView.setText(chooseCur.getString(chooseCur.getColumnIndex("subtitle")));
                                        txtView.setPadding(0, padding * 2, 0, padding);
                                        layout.addView(txtView);

                                        TxtView txtHouse = new TxtView(context, R.attr.small_text_headline, false);
                                        txtHouse.setPadding(0, padding / 2, 0, padding * 2);
                                        txtHouse.setText(chooseCur.getString(chooseCur.getColumnIndex("title")));
                                        layout.addView(txtHouse);

                                        String n_desc = chooseCur.getString(chooseCur.getColumnIndex("description"));
                                        String m_desc = chooseCur.getString(chooseCur.getColumnIndex("ext_desc_male"));
                                        String f_desc = chooseCur.getString(chooseCur.getColumnIndex("ext_desc_female"));

                                        // The description is the general text plus one
                                        // gender-specific extension, skipping any value that is
                                        // null or the literal text "null" in any letter case.
                                        // Example: description "A", male extension "B", female
                                        // extension null gives "AB" for gender 0 and "A" for
                                        // gender 1.
                                        String desc = "";

                                        if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
                                            desc += n_desc;
                                        }

                                        if (Core.baseChart.getChartData().getGender() == 0) {
                                            if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
                                                desc += m_desc;
                                            }
                                        } else {
                                            if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
                                                desc += f_desc;
                                            }
                                        }

                                        TxtView txtText = new TxtView(context, R.attr.formText, false);
                                        txtText.setPadding(0, padding, 0, padding);
                                        txtText.setText(desc);
                                        layout.addView(txtText);

                                        TxtView txtAuthor = new TxtView(context, R.attr.formText, true);
                                        txtAuthor.setPadding(0, padding, 0, padding);
                                        layout.addView(txtAuthor);

                                        View subline = new View(context);
                                        subline.setBackgroundColor(Core.SUBLINE);
                                        subline.setLayoutParams(lineParams);
                                        layout.addView(subline);

                                    } while (chooseCur.moveToNext());

                                }
                                // Closed after each selector, whether or not it returned rows.
                                chooseCur.close();
                            }
                            // The close button is wired even when the dialog ends up not being
                            // shown.
                            mainLayout.findViewById(R.id.button).setOnClickListener(closeButton);

                            // If no selector matched any row, the dialog is dropped silently and
                            // no message is shown.
                            if (interpretationsExist) {
                                dialog.show();
                            }
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for the tap handler, which builds its toasts, dialogs and views with it.
        context = getActivity();
        int sizeInDp;
        // Large and extra-large screens get 10 dp, all others 5 dp. The int cast truncates: 5 dp
        // at density 2.0 gives 10 px, and at density 1.5 gives 7 px rather than 7.5.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            sizeInDp = 10;
        } else {
            sizeInDp = 5;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        padding = (int) (sizeInDp * metrics.density);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // dialog stays null until the first interpretation dialog is built; the catch covers
        // detaching before that happens.
        try {
            dialog.dismiss();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Dismisses whichever dialog the field holds at click time; each newly built dialog's button
     * is wired to this listener.
     */
    View.OnClickListener closeButton = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };


    /**
     * Row i shows Core.baseChart.getPlanets()[i], and the item id is i, so row index and array
     * index always match. The fields below are scratch values overwritten on every getView call.
     */
    private class PlanetsAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private Planet current;
        private AW.PLANETS planet;
        private AW.SIGNS sign;
        private String house = "";
        private int houseNo;

        public PlanetsAdapter(Context context) {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when none can be recycled; its views are looked up once
            // and kept in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.util_list_item_single_position, parent, false);
                // Assign all views to a holder to find them faster
                holder.planetName = (TextView) convertView.findViewById(R.id.planetName);
                holder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);
                holder.planetChar.setTypeface(Core.AF);
                holder.degree = (TextView) convertView.findViewById(R.id.degree);
                holder.signName = (TextView) convertView.findViewById(R.id.signName);
                holder.signChar = (TextView) convertView.findViewById(R.id.signChar);
                holder.signChar.setTypeface(Core.AF);
                holder.house = (TextView) convertView.findViewById(R.id.house);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            current = Core.baseChart.getPlanets()[position];
            planet = current.getPlanetEnum();
            // The sign is derived from the planet's decimal degree, while the text below shows its
            // arc-degree form.
            sign = CalcHelper.getSign(current.getDecDegree());

            holder.planetName.setText(getString(Core.getResource(planet.toString(), "string")));
            holder.signName.setText(sign.getSignName());
            // The retrograde text is appended directly after the arc degree with no separator.
            holder.degree.setText(current.getArcDegree() + current.getRetrograde());
            holder.planetChar.setText(String.format("%c", (char) planet.getPlanetChar()));
            holder.planetChar.setTextColor(planet.getPlanetColor());
            holder.signChar.setText(String.format("%c", (char) sign.getSignChar()));
            holder.signChar.setTextColor(sign.getSignColor());

            // The house label is hidden for AC, IC, DC and MC rows, and for every row when the
            // birth time is unknown.
            if (current.getPlanetEnum() == AW.PLANETS.AC || current.getPlanetEnum() == AW.PLANETS.IC || current.getPlanetEnum() == AW.PLANETS.DC
                    || current.getPlanetEnum() == AW.PLANETS.MC || Core.baseChart.getChartData().isBirthTimeUnknown()) {
                holder.house.setVisibility(View.GONE);
            } else {
                // A house number of 0 or less leaves the label empty but visible. When the planet
                // is at the end of its house, the next house is appended, wrapping 12 to 1: house
                // 5 gets "/6", and house 12 gets "/1".
                houseNo = current.getInHouseOfRad1();
                house = "";
                if (houseNo > 0) {
                    house = getString(R.string.house, "" + houseNo);

                    if (current.isAtEndOfHouse()) {
                        if (houseNo == 12) {
                            house += "/1";
                        } else {
                            house += "/" + (houseNo + 1);
                        }
                    }
                }
                holder.house.setText(house);
                // Visibility is set again because a recycled row may have been hidden for one of
                // the four excluded rows.
                holder.house.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // One row per entry of the planets array, read fresh on each call.
            return Core.baseChart.getPlanets().length;
        }

        @Override
        public Object getItem(int position) {
            return Core.baseChart.getPlanets()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * Row i shows cusp getHouses()[i] as house i+1, reusing the planet row layout with the sign
     * name in the name slot and the house label in the sign-name slot.
     */
    private class HousesAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private double current;
        private AW.SIGNS sign;

        public HousesAdapter(Context context) {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Colours, typeface and the hidden sign-glyph and house views are set once at
            // inflation; they persist through recycling because this list only recycles its own
            // rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.util_list_item_single_position, parent, false);
                // Assign all views to a holder to find them faster for list with text
                holder.planetName = (TextView) convertView.findViewById(R.id.planetName);
                holder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);
                holder.degree = (TextView) convertView.findViewById(R.id.degree);
                holder.signName = (TextView) convertView.findViewById(R.id.signName);

                holder.planetName.setTextColor(Core.SUBLINE);
                holder.signName.setTextColor(Core.SUBLINE);
                holder.planetChar.setTypeface(Core.AF);

                convertView.findViewById(R.id.signChar).setVisibility(View.GONE);
                convertView.findViewById(R.id.house).setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cusp position in degrees, from which the sign, glyph and arc-degree text all derive.
            current = Core.baseChart.getHouses()[position];
            sign = CalcHelper.getSign(current);

                holder.planetName.setText(sign.getSignName());
                // Houses are numbered from 1, so position 0 is labelled house 1 and position 11
                // house 12.
                holder.signName.setText(getString(R.string.house, "" + (position + 1)));

            holder.degree.setText(CalcHelper.getArcDegree(current));
            holder.planetChar.setText(String.format("%c", (char) sign.getSignChar()));
            holder.planetChar.setTextColor(sign.getSignColor());

            return convertView;
        }

        @Override
        public int getCount() {
            return Core.baseChart.getHouses().length;
        }

        @Override
        public Object getItem(int position) {
            return Core.baseChart.getHouses()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * Views of one row, cached as the row's tag; HousesAdapter leaves signChar and house unset.
     */
    private static class ViewHolder {

        public TextView planetName;
        public TextView planetChar;
        public TextView signChar;
        public TextView signName;
        public TextView degree;
        public TextView house;
    }
}
