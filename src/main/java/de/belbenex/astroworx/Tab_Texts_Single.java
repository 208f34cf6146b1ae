/*
 * Builds one chart's interpretation list as a fragment. setInterpretations walks the planets of
 * Core.chart together with its aspect list, looks up a text for each selector in Core.DB_DATA and
 * groups the results per planet in planet. The InterpretationsList adapter shows those groups in
 * an expandable list. Tapping a child opens a dialog with that text's headline, subline and
 * description. getGroupView uses the arrow icons that onCreate resolves, and the dialog field is
 * shared by the click handler, closeButton and onDetach.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import de.belbenex.astrolib.AW;

import java.util.ArrayList;
import java.util.List;

public class Tab_Texts_Single extends Fragment {

	/**
	 * Drawable ids for the group arrow, resolved in onCreate; getGroupView shows up for expanded
	 * groups and down for collapsed ones.
	 */
	private int iconUp;
	private int iconDown;

	private Context context;
	/**
	 * Holds the most recently opened text dialog so closeButton and onDetach can dismiss it; each
	 * child click replaces it.
	 */
	private Dialog dialog;

	/**
	 * One entry per shown planet, in chart order; the adapter's group and child positions index
	 * straight into this list.
	 */
	private List<Interpretation> planet;
	/**
	 * Scratch list for the texts of the planet being built in setInterpretations; it is copied
	 * into each Interpretation and then cleared.
	 */
	private List<Texts> texts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// If Core.getResource throws a NullPointerException here, the fragment starts Start and
		// finishes the hosting activity instead of going on.
		try {
			iconUp = Core.getResource("icon_arrow_up", "drawable");
			iconDown = Core.getResource("icon_arrow_down", "drawable");
		} catch (NullPointerException e) {
			startActivity(new Intent(getActivity(), Start.class));
			getActivity().finish();
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_interpretations, container, false);

		// Fresh lists each time the view is created, so a recreated view does not append a second
		// copy of the groups.
		planet = new ArrayList<Interpretation>();
		texts = new ArrayList<Texts>();

		setInterpretations();

		ExpandableListView listview = (ExpandableListView) view.findViewById(R.id.synastryList);
		listview.setAdapter(new InterpretationsList());
		listview.setGroupIndicator(null);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The dialog theme is resolved from the txtDialog attribute of the current theme,
				// so it follows whatever theme the activity applies.
				TypedValue dialogTheme = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.txtDialog, dialogTheme, true);
				dialog = new Dialog(context, dialogTheme.resourceId);
				dialog.setContentView(R.layout.dialog_text_single);

				TextView headline = (TextView) dialog.findViewById(R.id.aspectTxtSubline);
				// headline, subline and description are read from the tapped planet's Texts at
				// childPosition, the same object getChild returns.
				headline.setText(planet.get(groupPosition).interpretations.get(childPosition).headline);
				headline.setVisibility(TextView.VISIBLE);

				TextView subtitle = (TextView) dialog.findViewById(R.id.aspectTxtHeadline);
				subtitle.setText(planet.get(groupPosition).interpretations.get(childPosition).subline);
				subtitle.setVisibility(TextView.VISIBLE);

				TextView text = (TextView) dialog.findViewById(R.id.aspectTxtSelector);
				text.setText(planet.get(groupPosition).interpretations.get(childPosition).description);
				text.setVisibility(TextView.VISIBLE);

				dialog.findViewById(R.id.aspectTxtCopy).setVisibility(TextView.VISIBLE);

				dialog.findViewById(R.id.button).setOnClickListener(closeButton);

				dialog.show();

				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});

		// In the FREE version only Sun, Moon and AC get groups (see setInterpretations), so the
		// more_interpretations view is made visible.
		if (Core.VERSION == Constants.TYPE.FREE) {
			view.findViewById(R.id.more_interpretations).setVisibility(TextView.VISIBLE);
		}

		return view;
	}

	/**
	 * Relies on Core.chart.aspects being grouped by getPlanet1 in the same order as getPlanets(),
	 * because one aspect index i runs forward across all planets and each planet takes only the
	 * unbroken run of aspects starting at i. Example: with planets Sun, Moon, Mars and aspects
	 * Sun–Moon, Sun–Mars, Moon–Mars, Sun takes i 0 and 1, Moon takes i 2 and Mars takes none. An
	 * aspect that breaks this order is not added to its planet's group.
	 */
	private void setInterpretations() {

		// FETCH INTERPRETATIONS FROM DATABASE

		int x, i = 0;
		int iterator = Core.chart.getPlanets().length;
		int iterator_aspect = Core.chart.aspects.size();

		// loop planets

		for (x = 0; x < iterator; x++) {
			// In the FREE version every planet other than Sun, Moon and AC gets no group, but its
			// aspects are still stepped over so i reaches the next planet's run.
			if ((Core.VERSION == Constants.TYPE.FREE) && (!(Core.chart.getPlanets()[x].getPlanetEnum() == AW.PLANETS.Sun || Core.chart.getPlanets()[x].getPlanetEnum() == AW.PLANETS.Moon || Core.chart.getPlanets()[x].getPlanetEnum() == AW.PLANETS.AC))) {
				while (i < iterator_aspect && Core.chart.aspects.get(i).getPlanet1() == Core.chart.getPlanets()[x].getPlanetEnum()) {
					i++;
				}
				continue;
			}

			// creating data for each planet

			String sql;
			// The planet's own selectors from Core.chart.selectors at the same index x are copied,
			// so adding aspect selectors does not change the chart's list.
			List<String> selectors = new ArrayList<String>(Core.chart.selectors.get(x));

			// check for aspects
			while (i < iterator_aspect) {
				if (Core.chart.aspects.get(i).getPlanet1() == Core.chart.getPlanets()[x].getPlanetEnum()) {
					selectors.add(Core.chart.aspects.get(i).getSelector());
					i++;
				} else {
					break;
				}
			}

			int iterator_selector = selectors.size();

			// data for each selector

			for (int j = 0; j < iterator_selector; j++) {

				// LIMIT 1 keeps at most one row per selector and language, so each selector adds
				// zero or one text; a selector with no row is left out.
				sql = "SELECT * FROM app_Cortesi_Interpretations_Radix WHERE selector = ? AND language = ? LIMIT 1";

				Cursor cursor = Core.DB_DATA.rawQuery(sql, new String[] { String.valueOf(selectors.get(j)), String.valueOf(Core.LANG) });

				String n_desc, m_desc, f_desc;

				if (cursor.moveToFirst()) {
					do {
						n_desc = cursor.getString(cursor.getColumnIndex("description"));
						m_desc = cursor.getString(cursor.getColumnIndex("ext_desc_male"));
						f_desc = cursor.getString(cursor.getColumnIndex("ext_desc_female"));

						String desc = "";

						// Parts stored as SQL NULL or as the text "null" are skipped; the general
						// text is followed by the male extension when gender is 0 and by the
						// female one otherwise.
						if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
							desc += n_desc;
						}
						if (Core.chart.getChartData().getGender() == 0) {
							if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
								desc += m_desc;
							}
						} else {
							if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
								desc += f_desc;
							}
						}

						texts.add(new Texts(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("subtitle")), desc));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// The texts are copied before texts is cleared, so each Interpretation keeps its own
			// list; a planet whose selectors found no rows still gets a group with no children.
			planet.add(new Interpretation(Core.chart.getPlanets()[x].getPlanetEnum(), new ArrayList<Texts>(texts)));
			texts.clear();
		}

	}

	private class Interpretation {
		// container for interpretation
		AW.PLANETS planet;
		ArrayList<Texts> interpretations = new ArrayList<Texts>();

		public Interpretation(AW.PLANETS planet, ArrayList<Texts> interpretations) {
			this.planet = planet;
			this.interpretations = interpretations;
		}
	}

	private class Texts {
		// container for short texts
		String headline;
		String subline;
		String description;

		public Texts(String headline, String subline, String description) {
			this.headline = headline;
			this.subline = subline;
			this.description = description;
		}
	}

	/**
	 * Groups are the entries of planet and children their interpretations; ids are the positions,
	 * and hasStableIds reports them as stable.
	 */
	private class InterpretationsList extends BaseExpandableListAdapter {
		private final LayoutInflater inflater;
		private AW.PLANETS current;

		public InterpretationsList() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
			final ViewHolder textholder;

			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if (v == null) {
				textholder = new ViewHolder();
				v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

				textholder.headline = (TextView) v.findViewById(android.R.id.text1);
				v.setTag(textholder);
			} else {
				textholder = (ViewHolder) v.getTag();
			}

			textholder.headline.setText(planet.get(groupPosition).interpretations.get(childPosition).headline);
			return v;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return planet.get(groupPosition).interpretations.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int position) {
			return planet.get(position).interpretations.size();
		}

		@Override
		public Object getGroup(int position) {
			return planet.get(position);
		}

		@Override
		public int getGroupCount() {
			return planet.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
			final ViewHolder item;

			if (v == null) {
				item = new ViewHolder();
				v = inflater.inflate(R.layout.list_cats, parent, false);

				item.planet = (TextView) v.findViewById(R.id.itemName);
				item.planetChar = (TextView) v.findViewById(R.id.itemChar);
				// The glyph view uses the Core.AF typeface and shows getPlanetChar as a single
				// char in the planet's color.
				item.planetChar.setTypeface(Core.AF);
				item.icon = (ImageView) v.findViewById(R.id.iconArrow);

				v.setTag(item);
			} else {
				item = (ViewHolder) v.getTag();
			}

			current = planet.get(groupPosition).planet;

			// The planet's display name is the string resource whose name is the enum's toString
			// value.
			item.planet.setText(getString(Core.getResource(current.toString(), "string")));
			item.planetChar.setText(String.format("%c", (char) current.getPlanetChar()));
			item.planetChar.setTextColor(current.getPlanetColor());

			if (isExpanded) // The group is expanded
				item.icon.setImageResource(iconUp);
			else
				// The group is collapsed
				item.icon.setImageResource(iconDown);

			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Shared by group and child rows: child rows fill only headline, group rows fill icon, planet
	 * and planetChar.
	 */
	private static class ViewHolder {
		public TextView headline;
		public ImageView icon;
		public TextView planet;
		public TextView planetChar;
	}

	/**
	 * Dismisses whichever dialog is in the dialog field, which is the last one opened.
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
		// dialog is null until a child has been tapped; the NullPointerException from that case is
		// swallowed so detaching without a dialog does nothing.
		try {
			dialog.dismiss();
		} catch (NullPointerException e) {
			// no dialog was opened
		}

	}

}
