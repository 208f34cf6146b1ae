/*
 * Shows the planet and house positions of two charts side by side, with a base chart in the first
 * columns and a second chart in the second columns. There are two lists, one for planets and one
 * for houses, and two buttons switch between them. Depending on the chart type in Core, a click on
 * a list item can build a dialog of interpretation texts from database rows. The click handlers
 * share the padding computed in onCreate and the single dialog field, which the close button and
 * onDetach dismiss. All chart data is read from static Core fields, which must already be filled
 * before the view is created.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Planet;
import de.belbenex.utils.TxtView;

import java.util.ArrayList;

/**
 * The fragment must be created before its view, because onCreateView and the click handlers use
 * the context and padding set in onCreate.
 */
public class Tab_Positions_Double extends Fragment {

	private ListView listPlanets;
	private ListView listHouses;
	private Button planetsButton;
	private Button housesButton;
	/**
	 * Padding in pixels, derived once in onCreate from the screen size and density. It sets dialog
	 * text spacing and divider margins.
	 */
	private int padding;
	private Context context;
	/**
	 * Holds the last dialog built by any click handler. Each click replaces it, so closeButton and
	 * onDetach only ever reach the newest dialog.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as context because the anonymous listeners need it long after this
		// method returns.
		context = getActivity();

		// larger screens get twice the padding
		int DPI = 5;
		// Masking screenLayout keeps only the size bucket. Large and xlarge screens raise the base
		// value from 5 to 10, and every other size keeps 5.
		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				DPI = 10;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				DPI = 10;
				break;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts the base value to pixels, and the cast truncates. For example, 5 at density 2.0
		// gives 10 px, 10 at density 2.0 gives 20 px, and 5 at density 1.5 gives 7 px.
		padding = (int) (DPI * metrics.density);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated with attachToRoot false, because the fragment framework adds the
		// returned view to the container itself.
		View rootView = inflater.inflate(R.layout.tab_positions, container, false);

		// Without a computed chart, the user is sent to the Start screen and this activity ends.
		// The inflated view is still returned, but no list or button is wired.
		if (Core.chart == null) {
			startActivity(new Intent(getActivity(), Start.class));
			getActivity().finish();
		} else {

			listPlanets = (ListView) rootView.findViewById(R.id.positionsPlanets);
			// Each row of the planets adapter pairs a base chart planet with the synChart planet
			// at the same index.
			listPlanets.setAdapter(new PositionsAdapter(Core.CONTEXT));

			listHouses = (ListView) rootView.findViewById(R.id.positionsHouses);
			listHouses.setAdapter(new HousesAdapter(Core.CONTEXT));
			// The houses list starts hidden, so the planets list is what the user sees first.
			listHouses.setVisibility(View.GONE);

			planetsButton = (Button) rootView.findViewById(R.id.planetsButton);
			planetsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listHouses.setVisibility(View.GONE);
					listPlanets.setVisibility(View.VISIBLE);
                }
			});

			housesButton = (Button) rootView.findViewById(R.id.housesButton);

			// The houses button disappears only when both charts lack a birth time. If either
			// chart has one, the button stays and toggles the lists.
			if (Core.baseChart.getChartData().isBirthTimeUnknown() == true
					&& Core.synChart.getChartData().isBirthTimeUnknown() == true) {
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

			// Planet items become clickable only for Forecast or Solar charts whose gender value
			// is below 2. The interpretation queries depend on this gender value.
			if ((Core.CHART == Core.RADIX.Forecast || Core.CHART == Core.RADIX.Solar)
					&& Core.chart.getChartData().getGender() < 2) {
				listPlanets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

						boolean found = false;
						// The free version allows interpretations only for Sun, Moon and AC. Any
						// other planet shows a toast and builds no dialog.
						if (Core.VERSION == Constants.TYPE.FREE
								&& Core.chart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Sun
								&& Core.chart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Moon
								&& Core.chart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.AC) {
							Toast.makeText(context, getString(R.string.buyProForMoreInterpretations),
									Toast.LENGTH_LONG).show();
						} else {
							// Each divider is one pixel high and spans the full width, with the
							// computed padding as its margin on all four sides.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 1);
							lp.setMargins(padding, padding, padding, padding);

							// A fresh dialog is built on every click and stored in the shared
							// field, so the close button wired below dismisses this one.
							dialog = new Dialog(context, R.attr.txtDialog);
							dialog.setContentView(R.layout.dialog_text_multiple);

							LinearLayout mainLayout = (LinearLayout) dialog
									.findViewById(R.id.mainLayout);
							LinearLayout layout = (LinearLayout) dialog
									.findViewById(R.id.textLayout);

							TextView dialogHeadline = (TextView) mainLayout.findViewById(
									R.id.dialogHeadline);
							// The headline is looked up as a string resource named after the
							// planet's enum constant.
							dialogHeadline.setText(Core.getResource(Core.chart.getPlanets()[position]
									.getPlanetEnum().toString(), "string"));

							String query;

							// Each forecast entry for the clicked row gives one selector. Every
							// selector is queried separately, filtered by selector and the current
							// language.
							for (int i = 0; i < Core.chart.getForecastPositions().get(position).size(); i++) {

								query = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = '" +
										Core.chart.getForecastPositions().get(position).get(i).getSelector() +
										"' AND language = '" + Core.LANG + "'";

								Cursor cursor = Core.DB_DATA.rawQuery(query, null);

								// Every matching row adds one block to the dialog: keyword and
								// title, subtitle, combined description, an empty spacer view and
								// a divider line.
								if (cursor.moveToFirst()) {
									found = true;

									do {
										TxtView textView = new TxtView(context, R.attr.formText,
												false);
										textView.setText(cursor.getString(cursor.getColumnIndex("keyword"))
												+":\n" + cursor.getString(cursor.getColumnIndex("title")));
										textView.setPadding(0, padding * 2, 0, padding);
										layout.addView(textView);

										textView = new TxtView(context, R.attr.small_text_headline,
												false);
										textView.setPadding(0, padding / 2, 0, padding * 2);
										textView.setText(cursor.getString(cursor.getColumnIndex(
												"subtitle")));
										layout.addView(textView);

										String n_desc = cursor.getString(cursor.getColumnIndex(
                                                "description"));
										String m_desc = cursor.getString(cursor.getColumnIndex(
                                                "ext_desc_male"));
										String f_desc = cursor.getString(cursor.getColumnIndex(
                                                "ext_desc_female"));

										String desc = "";

										// A description that is SQL NULL or the text "null" in any
										// case is skipped. Such a part adds nothing to the
										// combined text.
										if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
											desc += n_desc;
										}
										// The extra text is chosen by the base chart's gender. A
										// value of 0 takes the male column, and any other value
										// takes the female column.
										if (Core.baseChart.getChartData().getGender() == 0) {
											if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
												desc += m_desc;
											}
										} else {
											if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
												desc += f_desc;
											}
										}

										textView = new TxtView(context, R.attr.formText, false);
										textView.setText(desc);
										layout.addView(textView);

										textView = new TxtView(context, R.attr.formText, true);
										textView.setPadding(0, padding, 0, padding);
										layout.addView(textView);

										View view = new View(context);
										view.setBackgroundColor(Core.SUBLINE);
										view.setLayoutParams(lp);
										layout.addView(view);

									} while (cursor.moveToNext());
								}
								// Each cursor is closed before the next selector is queried.
								cursor.close();
							}

							mainLayout.findViewById(R.id.button).setOnClickListener(closeButton);
							// If no selector matched any row, the dialog is built but never shown,
							// so the click has no visible effect.
							if (found) {
								dialog.show();
							}
						}
					}
				});

				if (Core.CHART != Core.RADIX.Synastry) {
					// House items get a click handler only when the base chart's birth time is
					// known, since house positions depend on it.
					if (!Core.baseChart.isBirthTimeUnknown() && Core.chart.getChartData().getGender() < 2) {
						listHouses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								boolean found = false;
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, 1);
								lp.setMargins(padding, padding, padding, padding);

								dialog = new Dialog(context, R.attr.txtDialog);
								dialog.setContentView(R.layout.dialog_text_multiple);

								LinearLayout mainLayout = (LinearLayout) dialog
										.findViewById(R.id.mainLayout);
								LinearLayout layout = (LinearLayout) dialog
										.findViewById(R.id.textLayout);

								TextView dialogHeadline = (TextView) mainLayout.findViewById(
										R.id.dialogHeadline);
								// The headline uses a 1-based house number, so position 0 is shown
								// as house 1.
								dialogHeadline.setText(getString(R.string.house,
										"" + (position + 1)));

								String query;
								ArrayList<String> selectors = new ArrayList<String>();


								// Each house aspect for the clicked house is handled in turn. In
								// the free version, an aspect whose first planet is neither Sun
								// nor Moon shows a toast instead of being queried.
								for (int i = 0; i < Core.chart.getForecastHouseAspects()
										.get(position).size(); i++) {
									if (Core.VERSION == Constants.TYPE.FREE
											&& Core.chart.getForecastHouseAspects()
											.get(position).get(i).getPlanet1() != AW.PLANETS.Sun
											&& Core.chart.getForecastHouseAspects()
											.get(position).get(i).getPlanet1() != AW.PLANETS.Moon) {
										Toast.makeText(context,
														getString(R.string.buyProForMoreInterpretations),
														Toast.LENGTH_LONG).show();
									} else {
										// The same forecast table and row layout as the planet
										// dialog are used here, but the selector comes from the
										// house aspect.
										query = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = '" +
												Core.chart.getForecastHouseAspects()
												.get(position).get(i).getSelector() + "' AND language = '" + Core.LANG + "'";

										Cursor cursor = Core.DB_DATA.rawQuery(query, null);

										if (cursor.moveToFirst()) {
											found = true;

											do {
												TxtView textView = new TxtView(context, R.attr.formText,
														false);
												textView.setText(cursor.getString(cursor.getColumnIndex(
														"keyword"))
														+ ":\n" + cursor.getString(cursor.getColumnIndex(
														"title")));
												textView.setPadding(0, padding * 2, 0, padding);
												layout.addView(textView);

												textView = new TxtView(context, R.attr.small_text_headline,
														false);
												textView.setPadding(0, padding / 2, 0, padding * 2);
												textView.setText(cursor.getString(cursor.getColumnIndex(
														"subtitle")));
												layout.addView(textView);

												String n_desc = cursor.getString(cursor.getColumnIndex(
														"description"));
												String m_desc = cursor.getString(cursor.getColumnIndex(
														"ext_desc_male"));
												String f_desc = cursor.getString(cursor.getColumnIndex(
														"ext_desc_female"));

												String desc = "";

												if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
													desc += n_desc;
												}
												// As in the planet dialog, gender 0 picks the male
												// extension text and every other value picks the
												// female one.
												if (Core.baseChart.getChartData().getGender() == 0) {
													if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
														desc += m_desc;
													}
												} else {
													if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
														desc += f_desc;
													}
												}

												textView = new TxtView(context, R.attr.formText, false);
												textView.setText(desc);
												layout.addView(textView);

												textView = new TxtView(context, R.attr.formText, true);
												textView.setPadding(0, padding, 0, padding);
												layout.addView(textView);

												View view1 = new View(context);
												view1.setBackgroundColor(Core.SUBLINE);
												view1.setLayoutParams(lp);
												layout.addView(view1);

											} while (cursor.moveToNext());
										}
										cursor.close();
									}
									mainLayout.findViewById(R.id.button).setOnClickListener(closeButton);
									if (found) {
										dialog.show();
									}
								}
							}
						});
					}
				}
			}

			// Synastry clicks are enabled only when both charts have a gender value below 2.
			if (Core.CHART == Core.RADIX.Synastry &&Core.baseChart.getChartData().getGender() < 2
					&& Core.synChart.getChartData().getGender() < 2) {
				listPlanets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The gender letter is computed once, when the listener is created, from the
					// base chart alone: 0 gives "M", anything else "F". It filters every synastry
					// query.
					String gender = Core.baseChart.getChartData().getGender() == 0 ? "M" : "F";

					@Override
					public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

						boolean found = false;
						// The free version check is made on the base chart's planet at the clicked
						// row.
						if (Core.VERSION == Constants.TYPE.FREE
								&& Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Sun
								&& Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.Moon
								&& Core.baseChart.getPlanets()[position].getPlanetEnum() != AW.PLANETS.AC)
						{
							Toast.makeText(context,
											getString(R.string.buyProForMoreInterpretations),
											Toast.LENGTH_LONG).show();
						} else {
							String baseForename = Core.baseChart.getChartData().getForename();
							String synForename = Core.synChart.getChartData().getForename();
							ArrayList<String> selectors = new ArrayList<String>();

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 1);
							lp.setMargins(padding, padding, padding, padding);

							dialog = new Dialog(context, R.attr.txtDialog);
							dialog.setContentView(R.layout.dialog_text_multiple);

							LinearLayout mainLayout = (LinearLayout) dialog
									.findViewById(R.id.mainLayout);
							LinearLayout layout = (LinearLayout) dialog
									.findViewById(R.id.textLayout);

							TextView dialogHeadline = (TextView) mainLayout.findViewById(
									R.id.dialogHeadline);
							dialogHeadline.setText(Core.chart.getPlanets()[position]
									.getPlanetEnum().getPlanetName());

							// Element 0 of each chart's synastry list for this row feeds the sign
							// selectors. Elements from index 1 on are added further down.
							String sign1 = Core.baseChart.syn1.get(position).get(0);
							String sign2 = Core.synChart.syn2.get(position).get(0);

							// the first two positions have combined sign selectors
							if (sign1.equalsIgnoreCase(sign2) && position < 2) {
								selectors.add(sign1 +"_und_" + sign2);
							} else if (!sign1.equalsIgnoreCase(sign2) && position < 2) {
								selectors.add(sign1 + "_" + sign2);
								selectors.add(sign1);
								selectors.add(sign2);
							} else {
								selectors.add(sign1);
								selectors.add(sign2);
							}

							// House selectors are added for every row except the last two. With N
							// planets, rows 0 to N-3 get both charts' house selectors.
							if (position < Core.baseChart.getPlanets().length - 2) {
								selectors.add(Core.baseChart.synHouses1.get(position));
								selectors.add(Core.synChart.synHouses2.get(position));
							}

							int counter = Core.baseChart.syn1.get(position).size();
							if (counter > 0) {
								// The loop starts at 1 to skip the sign entry already used above.
								// A list of size 1 therefore adds nothing.
								for (int o = 1; o < counter; o ++) {
									selectors.add(Core.baseChart.syn1.get(position).get(o));
								}
							}

							counter = Core.synChart.syn2.get(position).size();
							if (counter > 0) {
								for (int o = 1; o < counter; o ++) {
									selectors.add(Core.synChart.syn2.get(position).get(o));
								}
							}

							String query;

							for (int i = 0; i < selectors.size(); i++) {
								// Each selector is queried against the synastry table, filtered by
								// language and by the gender letter.
								query = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = '" +
										selectors.get(i) +
										"' AND language = '" + Core.LANG + "' AND gender = '" + gender + "'";

								Cursor cursor = Core.DB_DATA.rawQuery(query, null);

								if (cursor.moveToFirst()) {
									found = true;

									do {
										// The placeholders "@Vorname1" and "@Vorname2" are
										// replaced with the base chart's and the second chart's
										// forenames. The same replacement runs on the description
										// below.
										String temp = cursor.getString(cursor.getColumnIndex("subtitle"));
										temp = temp.replace("@Vorname1", baseForename);
										String subtitle = temp.replace("@Vorname2", synForename);

										// Synastry blocks put the subtitle first and the title
										// second, the reverse of the forecast dialogs.
										TextView textView = new TxtView(context, R.attr.small_text_headline,
												false);
										textView.setText(subtitle);
										textView.setPadding(0, padding * 2, 0, padding);
										layout.addView(textView);

										textView = new TxtView(context, R.attr.formText,
												false);
										textView.setPadding(0, padding / 2, 0, padding * 2);
										textView.setText(cursor.getString(cursor.getColumnIndex(
												"title")));
										layout.addView(textView);


										temp = cursor.getString(cursor.getColumnIndex(
												"description"));

										temp = temp.replace("@Vorname1", baseForename);
										String desc = temp.replace("@Vorname2", synForename);

										textView = new TxtView(context, R.attr.formText, false);
										textView.setText(desc);
										layout.addView(textView);

										textView = new TxtView(context, R.attr.formText, true);
										textView.setPadding(0, padding, 0, padding);
										layout.addView(textView);

										View view = new View(context);
										view.setBackgroundColor(Core.SUBLINE);
										view.setLayoutParams(lp);
										layout.addView(view);

									} while (cursor.moveToNext());
								}
								cursor.close();
							}

							mainLayout.findViewById(R.id.button).setOnClickListener(closeButton);
							if (found) {
								dialog.show();
							}
						}
					}
				});
			}
		}
		return rootView;
	}

	/**
	 * Builds one row per planet, with base chart values in the columns marked 1 and second chart
	 * values in the columns marked 2. The fields are scratch values that every getView call
	 * overwrites.
	 */
	private class PositionsAdapter extends BaseAdapter {

		private Planet current;
		private String house = "";
		private int houseNo;
		private AW.SIGNS sign;
		private AW.PLANETS planet;
		private final LayoutInflater inflater;

		/**
		 * The context argument is ignored. The inflater is taken from the fragment's activity.
		 */
		public PositionsAdapter(Context context) {
			inflater = LayoutInflater.from(getActivity());
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {

			ViewHolder holder;
			// Row views are inflated once and reused, and the holder caches their child views so
			// findViewById runs only on first inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.util_list_item_double_position,
						parent, false);
				holder.planetName = (TextView) convertView.findViewById(R.id.planetName);
				holder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);
				// Glyph columns use the Core.AF typeface, so the character codes set below display
				// as symbols.
				holder.planetChar.setTypeface(Core.AF);

				holder.signName1 = (TextView) convertView.findViewById(R.id.signName1);
				holder.signChar1 = (TextView) convertView.findViewById(R.id.signChar1);
				holder.signChar1.setTypeface(Core.AF);
				holder.degree1 = (TextView) convertView.findViewById(R.id.degree1);
				holder.house1 = (TextView) convertView.findViewById(R.id.house1);

				holder.signName2 = (TextView) convertView.findViewById(R.id.signName2);
				holder.signChar2 = (TextView) convertView.findViewById(R.id.signChar2);
				holder.signChar2.setTypeface(Core.AF);
				holder.degree2 = (TextView) convertView.findViewById(R.id.degree2);
				holder.house2 = (TextView) convertView.findViewById(R.id.house2);

				holder.textIcon = (ImageView) convertView.findViewById(R.id.textIcon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The same index reads the base chart here and the synChart further down. Both planet
			// arrays must therefore have at least as many entries as getCount returns.
			current = Core.baseChart.getPlanets()[position];
			planet = current.getPlanetEnum();
			sign = CalcHelper.getSign(current.getDecDegree());

			holder.planetName.setText(planet.getPlanetName());
			// The planet's character code is cast to char and formatted as a one-character string
			// for the glyph column.
			holder.planetChar.setText(String.format("%c", (char) planet.getPlanetChar()));
			holder.planetChar.setTextColor(planet.getPlanetColor());

			// When the birth time is unknown, sign and degree are hidden for the birth-time
			// points. The else branch makes them visible again, which a recycled row that hid them
			// needs.
			if (Core.baseChart.getChartData().isBirthTimeUnknown()
					&& (planet == AW.PLANETS.AC || planet == AW.PLANETS.IC || planet == AW.PLANETS.DC
					|| planet == AW.PLANETS.MC || planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)) {
				holder.signChar1.setVisibility(View.GONE);
				holder.signName1.setVisibility(View.GONE);
				holder.degree1.setVisibility(View.GONE);
			} else {
				holder.signChar1.setVisibility(View.VISIBLE);
				holder.signName1.setVisibility(View.VISIBLE);
				holder.degree1.setVisibility(View.VISIBLE);

				holder.signName1.setText(sign.getSignName());
				holder.signChar1.setText(String.format("%c", (char) sign.getSignChar()));
				holder.signChar1.setTextColor(sign.getSignColor());
				holder.degree1.setText(current.getArcDegree() + current.getRetrograde());
			}

			// The house column is hidden for AC, MC, DC and IC, and for a chart without birth
			// time.
			if (planet == AW.PLANETS.AC || planet == AW.PLANETS.MC || planet == AW.PLANETS.DC
					|| planet == AW.PLANETS.IC || Core.baseChart.getChartData().isBirthTimeUnknown()) {
				holder.house1.setVisibility(View.GONE);
			} else {
				houseNo = current.getInHouseOfRad1();
				// For a positive house number, a position at the end of its house also names the
				// next house, and house 12 wraps to 1. For example, 5 gives "…5/6" and 12 gives
				// "…12/1".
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
				holder.house1.setText(house);
				holder.house1.setVisibility(View.VISIBLE);
			}

			// The second chart's planet for the same row fills the columns marked 2, using the
			// same visibility rules as the base chart.
			current = Core.synChart.getPlanets()[position];
			planet = current.getPlanetEnum();
			sign = CalcHelper.getSign(current.getDecDegree());

			if (Core.synChart.getChartData().isBirthTimeUnknown()
					&& (planet == AW.PLANETS.AC || planet == AW.PLANETS.IC || planet == AW.PLANETS.DC
					|| planet == AW.PLANETS.MC || planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)) {
				holder.signName2.setVisibility(View.GONE);
				holder.signChar2.setVisibility(View.GONE);
				holder.degree2.setVisibility(View.GONE);
			} else {
				holder.signName2.setVisibility(View.VISIBLE);
				holder.signChar2.setVisibility(View.VISIBLE);
				holder.degree2.setVisibility(View.VISIBLE);

				holder.signName2.setText(sign.getSignName());
				holder.signChar2.setText(String.format("%c", (char) sign.getSignChar()));
				holder.signChar2.setTextColor(sign.getSignColor());
				holder.degree2.setText(current.getArcDegree() + current.getRetrograde());
			}

			if (planet == AW.PLANETS.AC || planet == AW.PLANETS.IC || planet == AW.PLANETS.DC ||
					planet == AW.PLANETS.MC || Core.synChart.getChartData().isBirthTimeUnknown()) {
				holder.house2.setVisibility(View.GONE);
			} else {
				houseNo = current.getInHouseOfRad1();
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
				holder.house2.setText(house);
				holder.house2.setVisibility(View.VISIBLE);
			}

			int count = 0;

			// The text icon appears only outside synastry, for German language, a base gender
			// below 2 and at least one forecast entry for this row. It marks rows that may have
			// interpretations.
			if (Core.CHART != Core.RADIX.Synastry && Core.LANG.equalsIgnoreCase("DE")
					&& Core.baseChart.getChartData().getGender() < 2) {
				count = Core.baseChart.getForecastPositions().get(position).size();
			}

			if (count > 0) {
				holder.textIcon.setVisibility(View.VISIBLE);
			} else {
				holder.textIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		public int getCount() {
			// The row count comes from Core.chart, while the cells are read from baseChart and
			// synChart.
			return Core.chart.getPlanets().length;
		}

		public Object getItem(int position) {
			return Core.chart.getPlanets()[position];
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Builds one row per house cusp, pairing the base chart's cusp with the second chart's cusp at
	 * the same index.
	 */
	private class HousesAdapter extends BaseAdapter {

		private double current;
		private AW.SIGNS sign;
		private final LayoutInflater inflater;

		public HousesAdapter(Context context) {
			inflater = LayoutInflater.from(getActivity());
		}

		public View getView(int position, View convertView, final ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.util_list_item_double_position,
						parent, false);

				holder.planetName = (TextView) convertView.findViewById(R.id.planetName);
				holder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);

				holder.signName1 = (TextView) convertView.findViewById(R.id.signName1);
				holder.signChar1 = (TextView) convertView.findViewById(R.id.signChar1);
				holder.degree1 = (TextView) convertView.findViewById(R.id.degree1);

				holder.signName2 = (TextView) convertView.findViewById(R.id.signName2);
				holder.signChar2 = (TextView) convertView.findViewById(R.id.signChar2);
				holder.degree2 = (TextView) convertView.findViewById(R.id.degree2);

				holder.textIcon = (ImageView) convertView.findViewById(R.id.textIcon);

				holder.signChar1.setTypeface(Core.AF);
				holder.signChar2.setTypeface(Core.AF);

				// The label and the hidden house columns are the same for every house row, so they
				// are set only when a row is inflated.
				holder.planetName.setText(getString(R.string.hous));
				convertView.findViewById(R.id.house1).setVisibility(View.GONE);
				convertView.findViewById(R.id.house2).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A cusp is a decimal degree, and its sign and arc degree are both derived from that
			// one value.
			current = Core.baseChart.getHouses()[position];

			sign = CalcHelper.getSign(current);

			// The glyph column shows the 1-based house number instead of a symbol.
			holder.planetChar.setText(String.valueOf(position + 1));

			if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
				holder.signName1.setVisibility(View.GONE);
				holder.signChar1.setVisibility(View.GONE);
				holder.signChar1.setVisibility(View.GONE);
				holder.degree1.setVisibility(View.GONE);
			} else {
				holder.signName1.setText(sign.getSignName());
				holder.signChar1.setText(String.format("%c", (char) sign.getSignChar()));
				holder.signChar1.setTextColor(sign.getSignColor());
				holder.degree1.setText(CalcHelper.getArcDegree(current));
			}

			current = Core.synChart.getHouses()[position];
			sign = CalcHelper.getSign(current);

			if (Core.synChart.getChartData().isBirthTimeUnknown()) {
				holder.signName2.setVisibility(View.GONE);
				holder.signChar2.setVisibility(View.GONE);
				holder.signChar2.setVisibility(View.GONE);
				holder.degree2.setVisibility(View.GONE);
			} else {
				holder.signName2.setText(sign.getSignName());
				holder.signChar2.setText(String.format("%c", (char) sign.getSignChar()));
				holder.signChar2.setTextColor(sign.getSignColor());
				holder.degree2.setText(CalcHelper.getArcDegree(current));
			}

			// The icon appears only outside synastry, for German language, a base gender below 2,
			// a known birth time and at least one forecast aspect for this house.
			if (Core.CHART != Core.RADIX.Synastry && Core.LANG.equalsIgnoreCase("DE")
					&& Core.baseChart.getChartData().getGender() < 2 &&
					!Core.baseChart.getChartData().isBirthTimeUnknown()) {
				if (Core.baseChart.getForecastHouseAspects().get(position).size() > 0) {
				holder.textIcon.setVisibility(View.VISIBLE);
				} else {
					holder.textIcon.setVisibility(View.GONE);
				}
			} else {
				holder.textIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		public int getCount() {
			// The row count comes from the base chart's houses, and the second chart's houses are
			// read at the same index.
			return Core.baseChart.getHouses().length;
		}

		public Object getItem(int position) {
			return Core.baseChart.getHouses()[position];
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Both adapters use this holder. HousesAdapter never fills house1 or house2, and hides those
	 * views directly instead.
	 */
	private static class ViewHolder {
		public TextView planetName;
		public TextView planetChar;
		public TextView signName1;
		public TextView signChar1;
		public TextView degree1;
		public TextView house1;

		public TextView signName2;
		public TextView signChar2;
		public TextView degree2;
		public TextView house2;

		public ImageView textIcon;
	}

	/**
	 * Dismisses whatever dialog the shared field holds at click time, which is the one most
	 * recently built by a click handler.
	 */
	View.OnClickListener closeButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The NullPointerException catch covers the case where no item was ever clicked and no
			// dialog exists yet.
			dialog.dismiss();
		} catch(NullPointerException e) {
		}
	}
}
