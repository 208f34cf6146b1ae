/*
 * Shows the aspects between two charts (synastry, or forecast and solar against the base chart) in
 * one of two modes: a square grid built from Core.chart.getSynRows(), or a sortable list held in
 * the aspects field. The slider button flips between the modes, and the parity of counter records
 * which one is visible. Both click listeners read that parity to decide whether a tapped position
 * indexes the grid rows or the list. A tap on an aspect opens a dialog with a technical summary,
 * plus interpretation text from Core.DB_DATA when a matching row exists. The shared dialog field
 * is what closeButton dismisses.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.ASPECTS;
import de.belbenex.astrolib.AW.GRID_TYPE;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astroworx.Constants.TYPE;
import de.belbenex.astroworx.Core.RADIX;

import java.util.ArrayList;
import java.util.Collections;

public class Tab_Aspects_Double extends Fragment implements View.OnClickListener{

	private Context context;
	private GridView gridView;
	private int gridWidth;
	private int fontSize;
	private ListView list;
	private ArrayList<Aspect> aspects;
	private Frag_ChartDouble parent;
	private Dialog dialog;
	private Button button;
	private LinearLayout sortingButtons;
	private ImageView sortingPlanets;
	private ImageView sortingAspects;
	private ImageView sortingOrbs;

	/**
	 * Even means grid mode and odd means list mode. Each toggle in the non-free version increments
	 * it, and the item listeners test it with % 2.
	 */
	private int counter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// The parent fragment must be a Frag_ChartDouble, or this cast throws. It is used here
		// only to show the buy dialog.
		this.parent = (Frag_ChartDouble)getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_aspects, container, false);

		// With no chart loaded, the user is sent back to Start and the activity finishes. The
		// inflated but unwired view is still returned.
		if(Core.chart==null){
			startActivity(new Intent(getActivity(), Start.class));
			getActivity().finish();
		}else{
			try{
				// The chart's list is copied into a new ArrayList, so sorting in list mode
				// reorders only this copy and never the chart's own list.
				if(Core.CHART==RADIX.Synastry){
					aspects = new ArrayList<Aspect>(Core.chart.getSynastryAspects());
				}else{
					aspects = new ArrayList<Aspect>(Core.chart.getForecastAspects());
				}
			}catch(NullPointerException n){
				startActivity(new Intent(getActivity(), Start.class));
				getActivity().finish();
				return view;
			}

			// One column per planet plus one header column. For example, 12 planets give 13
			// columns.
			int numCols = Core.chart.getPlanets().length+1;

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Cell width is the screen width minus a 10dp margin, divided by the column count. For
			// example, 1080 px at density 3 gives (1080 - 30) / 13 = 80 px, and the font is 80 -
			// 15 = 65 px, so each glyph nearly fills its square cell.
			int screenWidth = (int)(metrics.widthPixels-(10f*metrics.density))/numCols;
			this.gridWidth = screenWidth;
			this.fontSize = (int)(gridWidth - 5f*metrics.density);

			// Starting at zero puts the tab in grid mode, which matches the hidden list and sort
			// bar below.
			this.counter = 0;

			/** ListView **/
			this.list = (ListView)view.findViewById(R.id.aspectsList);
			list.setVisibility(View.GONE);
			list.setAdapter(new AspectsAdapter(Core.CONTEXT));

			/** GridView **/
			this.gridView = (GridView) view.findViewById(R.id.aspectsGrid);
			gridView.setNumColumns(numCols);
			gridView.setAdapter(new AspectsGrid(Core.CONTEXT));
			// Both views share one listener chosen by chart type. Any other RADIX value leaves
			// them without a click listener.
			if(Core.CHART==RADIX.Forecast||Core.CHART==RADIX.Solar){
				list.setOnItemClickListener(showFCAspect);
				gridView.setOnItemClickListener(showFCAspect);
			}else if(Core.CHART==RADIX.Synastry){
				list.setOnItemClickListener(showSynAspect);
				gridView.setOnItemClickListener(showSynAspect);
			}

			/** Sorting **/
			sortingButtons = (LinearLayout)view.findViewById(R.id.sort_bar);
			sortingPlanets = (ImageView)view.findViewById(R.id.sorting_planets);
			sortingAspects = (ImageView)view.findViewById(R.id.sorting_aspects);
			sortingOrbs = (ImageView)view.findViewById(R.id.sorting_orbs);
			sortingPlanets.setOnClickListener(this);
			sortingAspects.setOnClickListener(this);
			sortingOrbs.setOnClickListener(this);
			sortingButtons.setVisibility(View.GONE);
			// The planet sort button is highlighted as active whenever the sort bar is reset.
			setSortingButtonsBackgrounds(sortingPlanets);

			/** Button **/
			button = (Button)view.findViewById(R.id.sliderButton);
			button.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Free users get the purchase prompt instead of the list mode, and counter is
					// not advanced, so the tab stays in grid mode.
					if(Core.VERSION==TYPE.FREE){
						parent.showBuyDialog();
					}else{
						if(counter%2==0){
							gridView.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							sortingButtons.setVisibility(View.VISIBLE);
							button.setText(R.string.drawer_close);
						}else{
							// Returning to the grid reloads the aspects from the chart, which
							// drops any sort order applied in list mode. The list adapter reads
							// this field on every call, so it picks up the new list.
							if(Core.CHART==RADIX.Synastry){
								aspects = new ArrayList<Aspect>(Core.chart.getSynastryAspects());
							}else{
								aspects = new ArrayList<Aspect>(Core.chart.getForecastAspects());
							}
							gridView.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
							sortingButtons.setVisibility(View.GONE);
							setSortingButtonsBackgrounds(sortingPlanets);
							button.setText(R.string.drawer_open);
						}
						counter++;
					}
				}
			});
		}
		return view;
	}

	/**
	 * Shared by both adapters. The grid cells fill only aspectChar.
	 */
	private static class ViewHolder {
		public TextView planet1Char;
		public TextView planet2Char;
		public TextView aspectChar;
		public TextView aspectName;
		public TextView aspectOrbit;
		public ImageView textIcon;
	}

	/**
	 * Reads the outer aspects field on every call, so a reassigned or re-sorted list is what it
	 * shows once it is redrawn.
	 */
	private class AspectsAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		/**
		 * Scratch values overwritten in each getView call. They carry no meaning between calls.
		 */
		private Aspect current;
		private ASPECTS aspect;
		private PLANETS planet1;
		private PLANETS planet2;
		private String appl;

		/**
		 * The inflater is taken from the hosting activity rather than from the constructor
		 * argument.
		 */
		public AspectsAdapter(Context context){
			this.inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return aspects.size();
		}

		@Override
		public Object getItem(int location) {
			return aspects.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.util_list_item_aspect, parent, false);
				holder.planet1Char = (TextView)convertView.findViewById(R.id.itemChar);
				holder.planet2Char = (TextView)convertView.findViewById(R.id.planet2Char);
				holder.aspectChar = (TextView)convertView.findViewById(R.id.aspectChar);
				holder.aspectName = (TextView)convertView.findViewById(R.id.aspectName);
				holder.aspectOrbit = (TextView)convertView.findViewById(R.id.aspectOrbit);
				holder.textIcon = (ImageView) convertView.findViewById(R.id.aspectTextIcon);
				holder.textIcon.setVisibility(View.INVISIBLE);
				holder.planet1Char.setTypeface(Core.AF);
				holder.planet2Char.setTypeface(Core.AF);
				holder.aspectChar.setTypeface(Core.AF);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			current = aspects.get(position);
			aspect = current.getAspectEnum();
			planet1 = current.getPlanet1();
			planet2 = current.getPlanet2();
			// " a" marks an applying aspect and " s" a separating one. It is appended to the orb
			// text.
			appl = (current.isAppl()) ? " a" : " s";

			// Planet and aspect codes are cast to char and drawn as glyphs in the Core.AF
			// typeface.
			holder.planet1Char.setText(String.format("%c", (char)planet1.getPlanetChar()));
			holder.planet1Char.setTextColor(planet1.getPlanetColor());
			holder.planet2Char.setText(String.format("%c", (char)planet2.getPlanetChar()));
			holder.planet2Char.setTextColor(planet2.getPlanetColor());
			holder.aspectChar.setText(String.format("%c", (char)aspect.getAspectChar()));
			holder.aspectChar.setTextColor(aspect.getAspectColor());
			holder.aspectName.setText(aspect.getAspectName());
			holder.aspectOrbit.setText(CalcHelper.getArcDegree(current.getAspectOrbDec())+appl);

			// The icon signals that an interpretation text may exist: a non-synastry chart, German
			// language, gender 0 or 1, and a non-empty selector. Every branch sets visibility,
			// because recycled rows would otherwise keep the previous row's icon.
			if(Core.CHART!=RADIX.Synastry&&Core.LANG.equalsIgnoreCase("DE")&&Core.baseChart.getChartData().getGender()<2){
				if(current.getSelector().equalsIgnoreCase("")){
					holder.textIcon.setVisibility(View.INVISIBLE);
				}else{
					holder.textIcon.setVisibility(View.VISIBLE);
				}
			}else{
				holder.textIcon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Lays out Core.chart.getSynRows() row by row across numCols columns. Each row's GRID_TYPE
	 * decides how its cell looks.
	 */
	private class AspectsGrid extends BaseAdapter {

		private final LayoutInflater inflater;

		private Aspect current;
		private ASPECTS aspect;
		private PLANETS planet;

		public AspectsGrid(Context context) {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public Object getItem(int position) {
			// Reads the chart directly rather than the aspects field, so sorting the list never
			// changes the grid.
			return Core.chart.getSynRows().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return Core.chart.getSynRows().size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Cells are made gridWidth square, with the font sized in pixels. This is set only
				// when a cell is first created, since recycled cells keep it.
				AbsListView.LayoutParams gridItemLP = new AbsListView.LayoutParams(gridWidth,gridWidth);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.util_ascpect_grid, parent, false);
				holder.aspectChar = (TextView)convertView.findViewById(R.id.aspect_grid);
				holder.aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				holder.aspectChar.setTypeface(Core.AF);
				holder.aspectChar.setLayoutParams(gridItemLP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			current = Core.chart.getSynRows().get(position);

			// Grid cells are empty and bordered, Aspect cells are bordered and show the aspect
			// glyph, Planet cells are borderless headers with the planet glyph, and any other type
			// is blank and borderless. Background and text are set in every branch because cells
			// are recycled.
			if(current.getAspectType()==GRID_TYPE.Grid){
				holder.aspectChar.setBackgroundResource(R.drawable.border);
				holder.aspectChar.setText("");
			}else if(current.getAspectType()==GRID_TYPE.Aspect){
				holder.aspectChar.setBackgroundResource(R.drawable.border);
				aspect = current.getAspectEnum();
				holder.aspectChar.setText(String.format("%c", (char)aspect.getAspectChar()));
				holder.aspectChar.setTextColor(aspect.getAspectColor());
			}else if(current.getAspectType()==GRID_TYPE.Planet){
				holder.aspectChar.setBackgroundResource(0);
				planet = current.getPlanet1();
				holder.aspectChar.setText(String.format("%c", (char)planet.getPlanetChar()));
				holder.aspectChar.setTextColor(planet.getPlanetColor());
			}else{
				holder.aspectChar.setBackgroundResource(0);
				holder.aspectChar.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Builds a possessive form: a name ending in s or S gets a bare apostrophe, and any other name
	 * gets 's. For example, "Thomas" becomes "Thomas'" and "Anna" becomes "Anna's". An empty name
	 * yields just "'s".
	 */
	private String getForenameS(String forename) {
		return (forename.length()>=1&&forename.substring(forename.length()-1).equalsIgnoreCase("s"))?forename+"'":forename+"'s";
	}

	/**
	 * The listener's string fields are reused across clicks and rebuilt on each one.
	 */
	AdapterView.OnItemClickListener showFCAspect = new AdapterView.OnItemClickListener() {
		String foreName;
		String query;
		String desc;
		String n_desc;
		String m_desc;
		String f_desc;

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// In grid mode only Aspect cells respond, and the cell's aspect ID indexes the chart's
			// forecast aspects. In list mode the position indexes the aspects field directly, so
			// any row responds.
			if(Core.chart.getSynRows().get(position).getAspectType()==GRID_TYPE.Aspect||counter%2!=0){
				Aspect asp;
				if(counter%2==0){
					int gridItem = Core.chart.getSynRows().get(position).getAspectID();
					asp = Core.chart.getForecastAspects().get(gridItem);
				}else{
					asp = aspects.get(position);
				}

				// The free version opens only aspects whose first planet is the Sun or Moon, or
				// whose second point is the AC. All others show the purchase toast.
				if(Core.VERSION!=TYPE.FREE
						|| asp.getPlanet1()==PLANETS.Sun || asp.getPlanet1()==PLANETS.Moon || asp.getPlanet2()==PLANETS.AC){
					String forename1;
					// Falls back to the full name when no forename is stored.
					if(Core.baseChart.getChartData().getForename()!=null){
						forename1 = Core.baseChart.getChartData().getForename();
					}else{
						forename1 = Core.baseChart.getChartData().getName();
					}

					String appl;
					if(asp.isAppl()){
						appl = getString(R.string.appl);
					}else{
						appl = getString(R.string.sepa);	
					}
					// Three lines: the person's planet with its sign and degree, then the aspect
					// with its orb and applying or separating state, then the transit planet with
					// its sign and degree.
					String aspect = String.format("%s %s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s (%s)", 
							getForenameS(forename1),
							Core.getResource(Core.getResource(asp.getPlanet1().toString(), "string")), Core.CONTEXT.getString(R.string.in), 
							CalcHelper.getSign(asp.getPlanet1deg()).getSignName(), CalcHelper.getArcDegree(asp.getPlanet1deg()),
							Core.CONTEXT.getString(R.string.in), asp.getAspectEnum().getAspectName(), CalcHelper.getArcDegree(asp.getAspectOrbDec()),
							appl, Core.CONTEXT.getString(R.string.to),
							"Transit-"+Core.getResource(Core.getResource(asp.getPlanet2().toString(), "string")), Core.CONTEXT.getString(R.string.in), 
							CalcHelper.getSign(asp.getPlanet2deg()).getSignName(), CalcHelper.getArcDegree(asp.getPlanet2deg()));

					// Interpretation text is tried only for gender 0 or 1 with a non-empty
					// selector, and only if a row matches the selector and language. Every other
					// path shows the small dialog with the technical text alone.
					if(Core.baseChart.getChartData().getGender()<2){
						if(!asp.getSelector().equalsIgnoreCase("")){						
							query = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ? AND language = ?";
							Cursor cur = Core.DB_DATA.rawQuery(query, new String[]{String.valueOf(asp.getSelector()), String.valueOf(Core.LANG)});
							if(cur.moveToFirst()){

								dialog = new Dialog(context, R.attr.txtDialog);
								dialog.setContentView(R.layout.dialog_text_single);
								LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLayout);

								//Aspekt
								TextView txtAspectTechnical = (TextView) mainLayout.findViewById(R.id.aspectTechnical);
								txtAspectTechnical.setVisibility(View.VISIBLE);
								mainLayout.findViewById(R.id.aspectTechnicalBottom).setVisibility(View.VISIBLE);
								txtAspectTechnical.setText(aspect);

								//Subtitle:
								TextView txtAspectSubline = (TextView) mainLayout.findViewById(R.id.aspectTxtSubline);
								// The subline reads "keyword:" followed by the title on a new
								// line.
								txtAspectSubline.setText(cur.getString(cur.getColumnIndex("keyword"))+":\n"+cur.getString(cur.getColumnIndex("title")));
								txtAspectSubline.setVisibility(View.VISIBLE);

								//Headline:
								TextView txtAspectHeadline = (TextView) mainLayout.findViewById(R.id.aspectTxtHeadline);
								txtAspectHeadline.setText(cur.getString(cur.getColumnIndex("subtitle")));
								txtAspectHeadline.setVisibility(View.VISIBLE);

								//Text:
								n_desc = cur.getString(cur.getColumnIndex("description"));
								m_desc = cur.getString(cur.getColumnIndex("ext_desc_male"));
								f_desc = cur.getString(cur.getColumnIndex("ext_desc_female"));
								// The text is the general description plus the gender-specific
								// extension, male for gender 0 and female otherwise. A column that
								// is null, or holds the literal text "null", is left out.
								desc="";

								if(n_desc!=null &&!n_desc.equalsIgnoreCase("null")){
									desc+=n_desc;
								}

								if(Core.baseChart.getChartData().getGender()==0){
									if(m_desc!=null &&!m_desc.equalsIgnoreCase("null")){
										desc+=m_desc;
									}
								}else{
									if(f_desc!=null &&!f_desc.equalsIgnoreCase("null")){
										desc+=f_desc;
									}
								}
								TextView txtSelector = (TextView) mainLayout.findViewById(R.id.aspectTxtSelector);
								txtSelector.setText(desc);
								txtSelector.setVisibility(View.VISIBLE);
								mainLayout.findViewById(R.id.aspectTxtCopy).setVisibility(View.VISIBLE);

								//Close Button:
								View btnClose = mainLayout.findViewById(R.id.button);
								// The close button dismisses whatever the shared dialog field
								// holds, which is this dialog until another one is created.
								btnClose.setOnClickListener(closeButton);
							}else{
								dialog = createSmallDialog(aspect);
							}
							// The cursor is closed whether or not a row was found, before the
							// dialog is shown.
							cur.close();
						}else{
							dialog = createSmallDialog(aspect);
						}
						dialog.show();
					}else{
						dialog = createSmallDialog(aspect);
						dialog.show();
					}
				}else{
					Toast.makeText(context, getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Mirrors showFCAspect for synastry. Aspects come from getSynastryAspects, and the second
	 * person's name comes from Core.synChart.
	 */
	AdapterView.OnItemClickListener showSynAspect = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			if(Core.chart.getSynRows().get(position).getAspectType()==GRID_TYPE.Aspect||counter%2!=0){
				Aspect asp;
				if(counter%2==0){
					int gridItem = Core.chart.getSynRows().get(position).getAspectID();
					asp = Core.chart.getSynastryAspects().get(gridItem);
				}else{
					asp = aspects.get(position);
				}

				if(Core.VERSION!=TYPE.FREE
						|| asp.getPlanet1()==PLANETS.Sun || asp.getPlanet1()==PLANETS.Moon || asp.getPlanet2()==PLANETS.AC){
					String appl;
					if(asp.isAppl()){
						appl = getString(R.string.appl);
					}else{
						appl = getString(R.string.sepa);	
					}

					String forename1;
					if(Core.baseChart.getChartData().getForename()!=null){
						forename1 = Core.baseChart.getChartData().getForename();
					}else{
						forename1 = Core.baseChart.getChartData().getName();
					}

					String forename2;
					if(Core.synChart.getChartData().getForename()!=null){
						forename2 = Core.synChart.getChartData().getForename();
					}else{
						forename2 = Core.synChart.getChartData().getName();
					}

					// Unlike the forecast text, the third line starts with the second person's
					// possessive name instead of a "Transit-" prefix.
					String aspect = String.format("%s %s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s %s (%s)", 
							getForenameS(forename1),
							Core.getResource(Core.getResource(asp.getPlanet1().toString(), "string")), Core.CONTEXT.getString(R.string.in), 
							CalcHelper.getSign(asp.getPlanet1deg()).getSignName(), CalcHelper.getArcDegree(asp.getPlanet1deg()),
							Core.CONTEXT.getString(R.string.in), asp.getAspectEnum().getAspectName(), CalcHelper.getArcDegree(asp.getAspectOrbDec()),
							appl, Core.CONTEXT.getString(R.string.to), getForenameS(forename2),
							Core.getResource(Core.getResource(asp.getPlanet2().toString(), "string")), Core.CONTEXT.getString(R.string.in), 
							CalcHelper.getSign(asp.getPlanet2deg()).getSignName(), CalcHelper.getArcDegree(asp.getPlanet2deg()));
					// Both charts must have gender 0 or 1. The base chart's gender alone chooses
					// between the M and F rows.
					if(Core.baseChart.getChartData().getGender()<2&&Core.synChart.getChartData().getGender()<2){

						String gender;
						if(Core.baseChart.getChartData().getGender()==0){
							gender="M";
						}else{
							gender="F";
						}
						// The selector is passed as it is, without the empty check the forecast
						// listener makes. The gender column narrows the match further.
						String query = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ? AND language = ? AND gender = ?";
						Cursor cur = Core.DB_DATA.rawQuery(query, new String[]{String.valueOf(asp.getSelector()), String.valueOf(Core.LANG), gender});
						if(cur.moveToFirst()){
							dialog = new Dialog(context, R.attr.txtDialog);
							dialog.setContentView(R.layout.dialog_text_single);
							LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainLayout);

							//Aspekt
							TextView txtAspectTechnical = (TextView) mainLayout.findViewById(R.id.aspectTechnical);
							txtAspectTechnical.setVisibility(View.VISIBLE);
							mainLayout.findViewById(R.id.aspectTechnicalBottom).setVisibility(View.VISIBLE);
							txtAspectTechnical.setText(aspect);

							//Subtitle:
							String temp_sub = cur.getString(cur.getColumnIndex("subtitle"));
							// Replaces the name placeholders in subtitle and description, so both
							// columns must be non-null here.
							String tempS =  temp_sub.replace("@Vorname1", forename1);
							tempS = tempS.replace("@Vorname2", forename2);

							//text
							String temp_txt = cur.getString(cur.getColumnIndex("description"));
							String tempT =  temp_txt.replace("@Vorname1", forename1);
							tempT = tempT.replace("@Vorname2", forename2);

							// Here the subline takes the subtitle column and the headline takes
							// the title column. The forecast dialog maps these columns
							// differently.
							TextView txtAspectSubline = (TextView) mainLayout.findViewById(R.id.aspectTxtSubline);
							txtAspectSubline.setText(tempS);
							txtAspectSubline.setVisibility(View.VISIBLE);

							//Headline:
							TextView txtAspectHeadline = (TextView) mainLayout.findViewById(R.id.aspectTxtHeadline);
							txtAspectHeadline.setText(cur.getString(cur.getColumnIndex("title")));
							txtAspectHeadline.setVisibility(View.VISIBLE);

							//Text:
							TextView txtSelector = (TextView) mainLayout.findViewById(R.id.aspectTxtSelector);
							txtSelector.setText(tempT);
							txtSelector.setVisibility(View.VISIBLE);
							mainLayout.findViewById(R.id.aspectTxtCopy).setVisibility(View.VISIBLE);

							//Close Button:
							View btnClose = mainLayout.findViewById(R.id.button);
							btnClose.setOnClickListener(closeButton);
						}else{
							dialog = createSmallDialog(aspect);
						}
						cur.close();
						dialog.show();
					}else{
						dialog = createSmallDialog(aspect);
						dialog.show();
					}
				}else{
					Toast.makeText(Tab_Aspects_Double.this.context, getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Shared by every dialog built in this fragment. It dismisses the latest one assigned to the
	 * dialog field.
	 */
	View.OnClickListener closeButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	/**
	 * Builds a title-less dialog where only the technical text is made visible. The returned
	 * dialog is not yet shown.
	 */
	private Dialog createSmallDialog(String stringText) {
		Dialog dialogSmall = new Dialog(context);
		dialogSmall.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSmall.setContentView(R.layout.dialog_text_single);
		LinearLayout mainLayout = (LinearLayout) dialogSmall.findViewById(R.id.mainLayout);
		TextView txtAspectTechnical = (TextView) mainLayout.findViewById(R.id.aspectTechnical);
		txtAspectTechnical.setVisibility(View.VISIBLE);
		txtAspectTechnical.setText(stringText);

		View btnClose = mainLayout.findViewById(R.id.button);
		btnClose.setOnClickListener(closeButton);

		return dialogSmall;
	}

	/**
	 * Sorts the list in place with the chosen comparator and highlights that button. A fresh
	 * adapter then forces the list to redraw. The sort bar is visible only in list mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.sorting_planets:
				Collections.sort(aspects, new UtilSorterPlanet());
				setSortingButtonsBackgrounds(sortingPlanets);
				break;
			case R.id.sorting_aspects:
				Collections.sort(aspects, new UtilSorterAspect());
				setSortingButtonsBackgrounds(sortingAspects);
				break;
			case R.id.sorting_orbs:
				Collections.sort(aspects, new UtilSorterOrb());
				setSortingButtonsBackgrounds(sortingOrbs);
				break;
			default:
				break;
		}
		// Runs for every click, including ids matched by no case.
		list.setAdapter(new AspectsAdapter(Core.CONTEXT));
	}

	/**
	 * Resets all three buttons to the inactive color, then marks the given one active. The theme
	 * "blue" picks the blue pair, and any other theme picks the green pair.
	 */
	private void setSortingButtonsBackgrounds(ImageView sortingActive) {
		int aktiv;
		int inaktiv;

		if(Core.THEME.equalsIgnoreCase("blue")){
			aktiv = R.color.aw_blue_dark_blue;
			inaktiv = R.color.aw_blue_darker_blue;
		}else{
			aktiv = R.color.aw_white_lighter_green;
			inaktiv = R.color.aw_white_lightest_green;
		}

		sortingPlanets.setBackgroundColor(ContextCompat.getColor(context, inaktiv));
		sortingAspects.setBackgroundColor(ContextCompat.getColor(context, inaktiv));
		sortingOrbs.setBackgroundColor(ContextCompat.getColor(context, inaktiv));
		sortingActive.setBackgroundColor(this.getResources().getColor(aktiv));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
