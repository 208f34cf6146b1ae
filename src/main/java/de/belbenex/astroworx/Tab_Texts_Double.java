/*
 * Shows interpretation texts for a chart pair, in one of two modes picked from Core.CHART. For
 * forecast or solar charts, aspects are gathered from the current chart, filtered, deduplicated
 * and turned into a flat list of keyword headers and titled entries read from the database. For
 * synastry, one expandable group is built per base-chart planet, and each group holds texts looked
 * up by selector strings. The fragment fills shared lists first (forecastSelectors and isHeader,
 * or planet and texts), and its adapters read those lists directly. A tap opens a Dialog kept in
 * the shared dialog field, which closeButton and onDetach dismiss.
 */
package de.belbenex.astroworx;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.utils.TxtView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tab_Texts_Double extends Fragment {
	
	private Context context;
	
	/**
	 * One row per list position: a header row holds {keyword}, an entry row holds {title,
	 * selector}; index i here and in isHeader always describe the same row.
	 */
	private ArrayList<String[]> forecastSelectors;
	/**
	 * Row kind for the same index as forecastSelectors; true marks a header row, which has no
	 * selector at index 1.
	 */
	private ArrayList<Boolean> isHeader;

	/**
	 * One Interpretation per included base-chart planet; its index is the group position of the
	 * expandable list.
	 */
	protected List<Interpretation> planet;
	/**
	 * Scratch buffer refilled for each planet in setInterpretationsForSynastry and copied into
	 * that planet's Interpretation.
	 */
	protected List<Texts> texts;
	
	private InterpretationsForecast forecastAdapter;
	
	private int iconUp;
	private int iconDown;
	
	/**
	 * The most recently opened text dialog; closeButton and onDetach both act on whatever this
	 * currently holds.
	 */
	protected Dialog dialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = getActivity();
        
        // If the resource lookup throws a NullPointerException, the user is sent to the Start
        // activity and this activity is finished; the icon ids then stay 0.
        try {
            iconUp = Core.getResource("icon_arrow_up", "drawable");
            iconDown = Core.getResource("icon_arrow_down", "drawable");
        } catch (NullPointerException e) {
            startActivity(new Intent(getActivity(), Start.class));
            getActivity().finish();
        }
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_interpretations, container, false);
		ExpandableListView synastryList = (ExpandableListView) view.findViewById(R.id.synastryList);
        ListView forecastList = (ListView) view.findViewById(R.id.forecastList);
        
        // Only forecast, solar and synastry charts get an adapter; for any other chart type both
        // lists stay visible and empty.
        if (Core.CHART == Core.RADIX.Forecast || Core.CHART == Core.RADIX.Solar) {
			forecastSelectors = new ArrayList<String[]>();
			isHeader = new ArrayList<Boolean>();
			
			synastryList.setVisibility(View.GONE);
			
			// The adapter has to exist before setInterpretationsForForecast runs, because that
			// method fills the rows through addItem and addSectionHeaderItem, which write into the
			// lists created just above.
			forecastAdapter = new InterpretationsForecast(getActivity());
			setInterpretationsForForecast();
	    	forecastList.setAdapter(forecastAdapter);
			forecastList.setOnItemClickListener(forecastTextDialog);
		} else if (Core.CHART == Core.RADIX.Synastry) {
			planet = new ArrayList<Interpretation>();
			texts = new ArrayList<Texts>();
			
			forecastList.setVisibility(View.GONE);

			// planet and texts are allocated above because this call clears and fills them, and
			// the adapter reads planet afterwards.
			setInterpretationsForSynastry();
			
			synastryList.setAdapter(new InterpretationsList());
			synastryList.setGroupIndicator(null);
			synastryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@SuppressLint("InflateParams")
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Resolves the txtDialog theme attribute to a concrete style resource id, so
					// the Dialog gets the theme's text-dialog style.
					TypedValue dialogTheme = new TypedValue();
					context.getTheme().resolveAttribute(R.attr.txtDialog, dialogTheme, true);
					dialog = new Dialog(context, dialogTheme.resourceId);
	    			dialog.setContentView(R.layout.dialog_text_single);
		
	    			LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLayout);
	    			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.textLayout);
		
		    		TextView dialogHeadline = (TextView) mainLayout.findViewById(R.id.dialogHeadline);
		    		dialogHeadline.setText(getString(R.string.informations));
		    	
		    		TextView headline = (TextView) layout.findViewById(R.id.aspectTxtHeadline);
		    		// groupPosition indexes planet and childPosition indexes that group's texts,
		    		// matching how InterpretationsList lays out the rows.
		    		headline.setText(planet.get(groupPosition).texts.get(childPosition).headline);
		    		headline.setVisibility(View.VISIBLE);
		    		
		    		TextView subtitle = (TextView) layout.findViewById(R.id.aspectTxtSubline);
		    		subtitle.setText(planet.get(groupPosition).texts.get(childPosition).subline);
					subtitle.setVisibility(View.VISIBLE);
		
					// The dialog layout is inflated fresh on each click, so a new TxtView is
					// appended each time without removing an old one.
					TxtView text = new TxtView(context, R.attr.formText, false);
		    		text.setText(planet.get(groupPosition).texts.get(childPosition).description);
					layout.addView(text);
		
					dialog.findViewById(R.id.aspectTxtCopy).setVisibility(View.VISIBLE);
		    		dialog.findViewById(R.id.button).setOnClickListener(closeButton);
		    		dialog.show();
					// Returning false reports the click as not consumed.
					return false;
				}
			});
		}
        
    	return view;
    }

	/**
	 * Dismisses whichever dialog was last stored in the dialog field.
	 */
	View.OnClickListener closeButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    dialog.dismiss();
		}
    };
	
	AdapterView.OnItemClickListener forecastTextDialog = new AdapterView.OnItemClickListener() {
 		@SuppressLint("InflateParams")
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view,
 				int position, long id) {
 			// Header rows have no selector and open nothing.
 			if (isHeader.get(position)) { // header selected
 				
 			} else {
 				dialog = new Dialog(context, R.attr.txtDialog);
 				dialog.setContentView(R.layout.dialog_text_single);
 				
 				LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.textLayout);
 				// Index 1 is the row's selector; only entry rows have it, which is why headers are
 				// excluded above.
 				Cursor cursor = Core.DB_DATA.rawQuery("SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = '"+forecastSelectors.get(position)[1]+"' AND language = '"+Core.LANG+"'", null);
 				
 				// Only the first matching row is used; if nothing matches, the dialog still opens
 				// with its text views left as inflated.
 				if (cursor.moveToFirst()) {
 					String n_desc;
 					String m_desc;
 					String f_desc;

 					TextView subtitle = (TextView) layout.findViewById(R.id.aspectTxtSubline);
 					subtitle.setText(cursor.getString(cursor.getColumnIndex("keyword"))+":\n"+cursor.getString(cursor.getColumnIndex("title")));
 					subtitle.setVisibility(View.VISIBLE);
 					
 					TextView headline = (TextView) layout.findViewById(R.id.aspectTxtHeadline);
 					headline.setText(cursor.getString(cursor.getColumnIndex("subtitle")));
 					headline.setVisibility(View.VISIBLE);

 					// Builds the text as the general description followed by one gender extension;
 					// a column value that is null or the literal text "null" adds nothing.
 					// Example: description "A", ext_desc_male "B", gender 0 gives "AB".
 					n_desc = cursor.getString(cursor.getColumnIndex("description"));
 					m_desc = cursor.getString(cursor.getColumnIndex("ext_desc_male"));
 					f_desc = cursor.getString(cursor.getColumnIndex("ext_desc_female"));
 					String desc = "";
 					if (n_desc != null && !n_desc.equalsIgnoreCase("null")) {
 						desc = desc + n_desc;
 					}
 					// Gender 0 takes the male extension; any other value takes the female one.
 					if (Core.baseChart.getChartData().getGender() == 0) {
 						if (m_desc != null && !m_desc.equalsIgnoreCase("null")) {
 	 						desc = desc + m_desc;
 	 					}
 					} else {
 						if (f_desc != null && !f_desc.equalsIgnoreCase("null")) {
 	 						desc = desc + f_desc;
 	 					}
 					}

 					TextView text = (TextView) layout.findViewById(R.id.aspectTxtSelector);
 					text.setText(desc);
 					text.setVisibility(View.VISIBLE);
 				}
 				cursor.close();

 				dialog.findViewById(R.id.aspectTxtCopy).setVisibility(View.VISIBLE);
 				dialog.findViewById(R.id.button).setOnClickListener(closeButton);
 				dialog.show();
 			}
 		}
 		
 	};
 	
	/**
	 * Holds no data of its own: the count, items and row kinds come straight from the fragment's
	 * forecastSelectors and isHeader lists.
	 */
	@SuppressLint("InflateParams")
    private class InterpretationsForecast extends BaseAdapter {

		private LayoutInflater inflater;
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		
		// Constructor
        public InterpretationsForecast(Context context) {
        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    
        // Entry added to list
	    public void addItem(final String item, String selector) {
	    	// Both parallel lists are appended together so their indexes stay aligned;
	    	// notifyDataSetChanged refreshes an attached list.
	    	forecastSelectors.add(new String[]{item, selector});
	        isHeader.add(false);
	        notifyDataSetChanged();
		}
	    
	    // Header added to list
	    public void addSectionHeaderItem(final String keyword) {
	    	// A header stores only its keyword, so index 1 must never be read for it.
	    	forecastSelectors.add(new String[]{keyword});
	        isHeader.add(true);
	        notifyDataSetChanged();
		}
        
        // Item type (header, entry)
        @Override
        public int getItemViewType(int position) {
        	// Header rows map to TYPE_SEPARATOR and use a different layout from entry rows.
        	return isHeader.get(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }
        
        @Override
        public int getViewTypeCount() {
        	// Must match the two values getItemViewType returns, so that a recycled convertView
        	// always comes from a row of the same kind.
        	return 2;
        }

        // Item properties (number, content, id)
        @Override
        public int getCount() {
        	return forecastSelectors.size();
        }

        @Override
        public String getItem(int position) {
        	// The visible text: the keyword for headers, the title for entries.
        	return forecastSelectors.get(position)[0];
        }

        @Override
        public long getItemId(int position) {
        	return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
      	  
        	int rowType = getItemViewType(position);
        	  
        	// A recycled view already carries the holder for its row type, which getViewTypeCount
        	// guarantees, so only new views inflate a layout.
        	if (convertView == null) {
        		holder = new ViewHolder();
        		switch (rowType) {
        			case TYPE_ITEM:
        				convertView = inflater.inflate(R.layout.util_row, null);
        				holder.headline = (TextView) convertView.findViewById(R.id.row_title);
        				break;
        			case TYPE_SEPARATOR:
        				convertView = inflater.inflate(R.layout.text_item, null);
        				holder.headline = (TextView) convertView.findViewById(R.id.row_separator);
        				break;
        			}
        			convertView.setTag(holder);
        	} else {
        		holder = (ViewHolder) convertView.getTag();
        	}

        	holder.headline.setText(forecastSelectors.get(position)[0]);
      	  
        	return convertView;
        }

    }
    
	/**
	 * Collects forecast positions, house aspects and plain aspects that have a non-empty selector,
	 * removes duplicate selectors, orders the rest by keyword, then adds one entry per database
	 * row and a header each time the keyword changes.
	 */
	private void setInterpretationsForForecast() {
		ArrayList<Aspect> selectors = new ArrayList<Aspect>();
		int counter;
		AW.PLANETS planet;
		
		for (int i = 0; i < Core.chart.getForecastPositions().size(); i++) { // positions
			counter = Core.chart.getForecastPositions().get(i).size();
			for (int p = 0; p < counter; p++) {
				planet = Core.chart.getForecastPositions().get(i).get(p).getPlanet1();
				// Free version: only aspects whose first planet is Sun, Moon or AC. Paid version:
				// all of them. Any other VERSION value keeps none.
				if ((Core.VERSION == Constants.TYPE.FREE && (planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.AC)) || Core.VERSION == Constants.TYPE.PAID) {
					// An empty selector has no text to look up, so it is skipped.
					if (!Core.chart.getForecastPositions().get(i).get(p).getSelector().equalsIgnoreCase("")) {
						selectors.add(Core.chart.getForecastPositions().get(i).get(p));
					}
				}
			}
		}
		
		for (int i = 0; i < Core.chart.getForecastHouseAspects().size(); i++) { // house aspects
			counter = Core.chart.getForecastHouseAspects().get(i).size();
			for (int h = 0; h < counter; h++) {
				planet = Core.chart.getForecastHouseAspects().get(i).get(h).getPlanet1();
				if ((Core.VERSION == Constants.TYPE.FREE && (planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.AC)) || Core.VERSION == Constants.TYPE.PAID) {
					if (!Core.chart.getForecastHouseAspects().get(i).get(h).getSelector().equalsIgnoreCase("")) {
						selectors.add(Core.chart.getForecastHouseAspects().get(i).get(h));
					}
				}
			}
		}
		
		counter = Core.chart.getForecastAspects().size();
		for (int a = 0; a < counter; a++) { // normal aspects
			planet = Core.chart.getForecastAspects().get(a).getPlanet1();
			if ((Core.VERSION == Constants.TYPE.FREE && (planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon || planet == AW.PLANETS.AC)) || Core.VERSION == Constants.TYPE.PAID) {
				if (!Core.chart.getForecastAspects().get(a).getSelector().equalsIgnoreCase("")) {
					selectors.add(Core.chart.getForecastAspects().get(a));
				}
			}
		}
		
		// sort array by selector
		Collections.sort(selectors, new Comparator<Aspect>() {
		    @Override
		    public int compare(Aspect arg1, Aspect arg2) {
		        // Sorting by selector puts equal selectors next to each other, which the single
		        // deduplication pass below relies on.
		        return arg1.getSelector().compareTo(arg2.getSelector());
		    }
		});
		
		// remove duplicates
		String selector = "";
		// Keeps the first aspect of each run of selectors that are equal ignoring case. After a
		// removal, d is decremented so the element that shifted into slot d is checked next.
		// Example: A, A, B removes the second A, then tests B at index 1.
		for (int d = 0; d < selectors.size(); d++) {
			if (selector.equalsIgnoreCase(selectors.get(d).getSelector())) {
				selectors.remove(d);
				d--;
			} else {
				selector = selectors.get(d).getSelector();
			}
		}

		// sort array by keyword
		Collections.sort(selectors, new Comparator<Aspect>() {
		    @Override
		    public int compare(Aspect arg1, Aspect arg2) {
		        // Collections.sort is stable, so aspects with the same keyword keep their selector
		        // order from the first sort.
		        return arg1.getKeyword().compareTo(arg2.getKeyword());
		    }
		});

		// get texts
		String keyword = "";
		// keyword carries over between selectors, so consecutive rows with the same database
		// keyword share one header. Example: keywords X, X, Y give header X, two entries, header
		// Y, one entry.
		for (int s = 0; s < selectors.size(); s++) {
			String query = "SELECT keyword,title FROM app_Cortesi_Interpretations_Forecast WHERE selector = '"+selectors.get(s).getSelector()+"' AND language = '"+Core.LANG+"'";
			Cursor cursor = Core.DB_DATA.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					if (!keyword.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("keyword")))) {
						keyword = cursor.getString(cursor.getColumnIndex("keyword"));
						forecastAdapter.addSectionHeaderItem(keyword);
					}
					// Every matching database row adds its own entry, and all of these carry the
					// same selector.
					forecastAdapter.addItem(cursor.getString(cursor.getColumnIndex("title")), selectors.get(s).getSelector());
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
	
	/**
	 * Walks the base-chart planets in order, builds the selector strings for each included planet,
	 * queries the synastry table for each selector, and adds one Interpretation group. counter
	 * moves through getSynastryAspects and assumes the aspects run in consecutive blocks per first
	 * planet, in the same order as the planets.
	 */
	private void setInterpretationsForSynastry() {
		String baseForename = Core.baseChart.getChartData().getForename();
		String synForename = Core.synChart.getChartData().getForename();
		int iterator = Core.baseChart.getPlanets().length;
		int counter = 0;
		int aspIterator;
		planet.clear();
		
		String gender = "";
		// The gender column filter is "M" when the base chart's gender is 0, otherwise "F".
		if (Core.baseChart.getChartData().getGender() == 0) {
			gender = "M";
		} else {
			gender = "F";
		}
		
		for (int i = 0; i < iterator; i++) {
			ArrayList<String> selectors = new ArrayList<String>();
			selectors.clear();
			// texts is reused across planets, so it is cleared here and copied when the group is
			// created.
			texts.clear();
			
			// In the free version only Sun, Moon and AC get texts; the else branch still advances
			// counter for skipped planets.
			if (Core.VERSION != Constants.TYPE.FREE || Core.baseChart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.Sun || Core.baseChart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.Moon || Core.baseChart.getPlanets()[i].getPlanetEnum() == AW.PLANETS.AC) {
				String sign1 = Core.baseChart.syn1.get(i).get(0);
				String sign2 = Core.synChart.syn1.get(i).get(0);
				int o;
				int selectorIterator;
				// For the first two planet indexes, equal signs give a single "_und_" combined
				// selector, and different signs give a "_" combined selector plus each sign alone.
				// Other planets get the two sign selectors only. The comparison reads syn1 of both
				// charts, while the selectors take syn2 from synChart.
				if (sign1.equalsIgnoreCase(sign2) && i < 2) {
					selectors.add(Core.baseChart.syn1.get(i).get(0)+"_und_"+Core.synChart.syn2.get(i).get(0));
				} else if (!sign1.equalsIgnoreCase(sign2) && i < 2) {
					selectors.add(Core.baseChart.syn1.get(i).get(0)+"_"+Core.synChart.syn2.get(i).get(0));
					selectors.add(Core.baseChart.syn1.get(i).get(0));
					selectors.add(Core.synChart.syn2.get(i).get(0));
				} else {
					selectors.add(Core.baseChart.syn1.get(i).get(0));
					selectors.add(Core.synChart.syn2.get(i).get(0));
				}
				
				// House selectors are added for every planet except the last two in the planet
				// array.
				if (i < Core.baseChart.getPlanets().length-2) {
					selectors.add(Core.baseChart.synHouses1.get(i));
					selectors.add(Core.synChart.synHouses2.get(i));
				}
	
				// Index 0 of each list was already used as the sign selector, so only entries from
				// index 1 onward are added here.
				if (Core.baseChart.syn1.get(i).size() > 0) {
					for (o = 1; o < Core.baseChart.syn1.get(i).size(); o++) {
						selectors.add(Core.baseChart.syn1.get(i).get(o));
					}
				}
				if (Core.synChart.syn2.get(i).size() > 0) {
					for (o = 1; o < Core.synChart.syn2.get(i).size(); o++) {
						selectors.add(Core.synChart.syn2.get(i).get(o));
					}
				}
				// Takes aspects from counter onward while their first planet is this planet and
				// stops at the first mismatch. Example: aspects Sun, Sun, Moon: for Sun, counter
				// goes 0→2, and Moon then starts at 2.
				aspIterator = Core.baseChart.getSynastryAspects().size();
				for (int k = counter; k < aspIterator; k++) {
					if (Core.baseChart.getSynastryAspects().get(k).getPlanet1() == Core.baseChart.getPlanets()[i].getPlanetEnum()) {
						selectors.add(Core.baseChart.getSynastryAspects().get(k).getSelector());
						counter++;
					} else {
						break;
					}
				}
	
				selectorIterator = selectors.size();
				for (int j = 0; j < selectorIterator; j++) {
					Cursor cursor;
					
					// Every row for this selector, language and gender becomes one Texts entry;
					// selectors without rows add nothing.
					String query_isSpecific = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = '"+selectors.get(j)+"' AND language = '"+Core.LANG+"' AND gender = '"+gender+"'";
					cursor = Core.DB_DATA.rawQuery(query_isSpecific, null);
		
					if (cursor.moveToFirst()) {
						do {
							String temp;
							String replaceTemp;
							String namesReplacedSub;
							String namesReplacedDesc;
							temp = cursor.getString(cursor.getColumnIndex("subtitle"));
							// The two placeholder tokens are replaced with the forenames of the
							// base and synastry charts in the subtitle and description; the title
							// is used unchanged.
							replaceTemp = temp.replace("@Vorname1", baseForename);
							namesReplacedSub = replaceTemp.replace("@Vorname2", synForename);
							temp = cursor.getString(cursor.getColumnIndex("description"));
							replaceTemp = temp.replace("@Vorname1", baseForename);
							namesReplacedDesc = replaceTemp.replace("@Vorname2", synForename);
							texts.add(new Texts(cursor.getString(cursor.getColumnIndex("title")), namesReplacedSub, namesReplacedDesc));
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
				// Copying the list means that clearing texts for the next planet does not empty
				// this group.
				planet.add(new Interpretation(Core.baseChart.getPlanets()[i].getPlanetEnum(), new ArrayList<Texts>(texts)));
			} else {
				// Aspects of a skipped planet are passed over so the next planet's scan starts at its own run.
				while (counter < Core.baseChart.getSynastryAspects().size() && Core.baseChart.getSynastryAspects().get(counter).getPlanet1() == Core.baseChart.getPlanets()[i].getPlanetEnum()) {
					counter++;
				}
			}
		}
	}
	
	/**
	 * Groups are the planet entries, and children are the Texts of each group, both indexed
	 * straight into the fragment's planet list.
	 */
	@SuppressLint("InflateParams")
    private class InterpretationsList extends BaseExpandableListAdapter {

    	private final LayoutInflater inflater;

        public InterpretationsList() {
    		super();
    		
    		inflater = LayoutInflater.from(getActivity());
    	} 

    	/**
    	 * Planet of the group bound most recently; it is set and read only within getGroupView.
    	 */
    	private AW.PLANETS current;
    	
    	@Override
    	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    		ViewHolder groupHolder = null;
    		
    		if (convertView == null) {
				groupHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_cats, parent, false);
				groupHolder.planet = (TextView) convertView.findViewById(R.id.itemName);
				groupHolder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);
				groupHolder.planetChar.setTypeface(Core.AF);
				groupHolder.icon = (ImageView) convertView.findViewById(R.id.iconArrow);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (ViewHolder) convertView.getTag();
			}

    		current = planet.get(groupPosition).planet;
    		
    		// The display name is the string resource whose name equals the enum constant's name.
    		groupHolder.planet.setText(getString(Core.getResource(current.toString(), "string")));
    		// Shows the planet's glyph character in the Core.AF typeface, coloured with the
    		// planet's colour.
    		groupHolder.planetChar.setText(String.format("%c", (char) current.getPlanetChar()));
    		groupHolder.planetChar.setTextColor(current.getPlanetColor());
			
			// set the icon based on the group's expanded state
            if (isExpanded)
            	groupHolder.icon.setImageResource(iconUp);
            else
            	groupHolder.icon.setImageResource(iconDown);

    		return convertView;
    	}

    	@Override
    	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
    			View convertView, ViewGroup parent) {
    		ViewHolder viewHolder = null;
    		
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
    			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    			viewHolder.headline = (TextView) convertView.findViewById(android.R.id.text1);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}
    		// A child row shows only the headline; the subline and description appear in the click
    		// dialog.
    		viewHolder.headline.setText(planet.get(groupPosition).texts.get(childPosition).headline);

    		return convertView;
    	}

    	@Override
    	public Object getChild(int groupPosition, int childPosition) {
    		return planet.get(groupPosition).texts.get(childPosition);
    	}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}

    	@Override
    	public int getChildrenCount(int position) {
    		return planet.get(position).texts.size();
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
    	public boolean hasStableIds() {
    		// Ids are plain positions; they stay valid because the lists are not changed once the
    		// adapter is attached.
    		return true;
    	}

    	@Override
    	public boolean isChildSelectable(int arg0, int arg1) {
    		return true;
    	}
    }

	/**
	 * Closes any open dialog so it does not outlive the fragment; when no dialog was ever opened,
	 * dialog is null and the exception is ignored.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		try {
			dialog.dismiss();
		} catch (NullPointerException e) {}
	}
	
	/**
	 * Shared by both adapters; each row layout fills only the fields it uses, and the others stay
	 * null.
	 */
	private static class ViewHolder {
		public TextView headline;
        public TextView planet;
        public TextView planetChar;
		public TextView copy;
        public TextView description;
        public ImageView icon;
	}

	/**
	 * One expandable group: a base-chart planet and its own copy of the texts passed in.
	 */
	private class Interpretation {
		AW.PLANETS planet;
		ArrayList<Texts> texts;
		
		public Interpretation(AW.PLANETS gPlanet, ArrayList<Texts> gTexts) {
			this.planet = gPlanet;
			this.texts = new ArrayList<Texts>(gTexts);
		}
	}

	/**
	 * One interpretation text; the three-argument constructor is the one the synastry loader uses,
	 * and it leaves keyword null.
	 */
	private class Texts {
		String headline;
		String subline;
		String description;
		String keyword;
		
		public Texts(String gHeadline, String gSubline, String gDesc) {
			this.headline = gHeadline;
			this.subline = gSubline;
			this.description = gDesc;
		}
		
		public Texts(String keyword, String title) {
			this.headline = title;
			this.keyword = keyword;
		}
	}
}
