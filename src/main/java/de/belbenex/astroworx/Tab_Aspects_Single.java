/*
 * Shows the aspects of the current base chart in two modes: a square grid of glyph cells and a
 * sortable list. Both are built in onCreateView, and the slider button switches between them. The
 * shared counter records the mode, even for the grid and odd for the list, so the click handler
 * uses it to decide how to turn a tapped position into an Aspect. A tapped aspect opens a dialog
 * with a three-line technical summary. For natal charts with a known gender, the dialog also shows
 * interpretation text looked up in the database; otherwise a smaller text-only dialog is shown.
 * Free builds show a buy prompt or a toast in place of the list mode and most interpretations.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW.ASPECTS;
import de.belbenex.astrolib.AW.GRID_TYPE;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astroworx.Constants.TYPE;
import de.belbenex.astroworx.Core.RADIX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tab_Aspects_Single extends Fragment implements OnClickListener {
	
	/**
	 * Holds the hosting activity, captured in onCreate; it is used to build the dialogs and toasts
	 * and to resolve colours.
	 */
	private Context context; 
	private Dialog dialog;
	/**
	 * counter counts presses of the slider button in the full version, and its parity selects grid
	 * or list mode. fontSize and gridWidth are pixel sizes computed once in onCreateView and read
	 * by AspectsGrid when it inflates cells.
	 */
	private int counter, fontSize, gridWidth;
	private Button button;
	private GridView gridView;
	private ListView list;
	private LinearLayout sortingButtons;
	private ImageView sortingPlanets, sortingAspects, sortingOrbs;
	/**
	 * Working copy of the base chart's aspects that the list shows and the sort buttons reorder in
	 * place, so sorting never changes the order of Core.baseChart.aspects.
	 */
	private List<Aspect> aspects;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_aspects, container, false);
        
        // Without a chart there is nothing to draw, so the else branch sends the user to the Start
        // activity instead.
        if (Core.chart != null) {
        	
        	//calculate gridWidth and font size
        	int cols = Core.baseChart.getPlanetsSize();
        	DisplayMetrics metrics = getResources().getDisplayMetrics();
    		// Splits the screen width evenly across the columns. For example, 1080 px over 12
    		// columns gives 90 px per cell; the integer division drops any remainder.
    		gridWidth = metrics.widthPixels / cols;
    		// Leaves 4 dp of padding inside each cell. At density 3.0, a 90 px cell gives 90 - 12
    		// = 78 px text.
    		fontSize = (int)(gridWidth - (4 * metrics.density));
    		
    		aspects = new ArrayList<Aspect>(Core.baseChart.aspects);
    		counter = 0;
    		
    		//lets fill the listview with the aspects
    		list = (ListView)rootView.findViewById(R.id.aspectsList);
    		list.setVisibility(View.GONE);
    		// The list starts hidden because the fragment opens in grid mode (counter 0).
    		list.setAdapter(new AspectsAdapter(Core.CONTEXT));
    		
        	//now lets fill the gridview
        	gridView = (GridView)rootView.findViewById(R.id.aspectsGrid);
        	gridView.setVisibility(View.VISIBLE);
        	gridView.setNumColumns(cols);
        	// The grid adapter reads Core.baseChart.rows, so the number of columns must match the
        	// planet count for each row of cells to line up.
        	gridView.setAdapter(new AspectsGrid(Core.CONTEXT));
        	
        	//attach the item click listener
        	list.setOnItemClickListener(showAspect);
        	// One listener serves both views, and it tells them apart through the counter parity
        	// rather than the parent view.
        	gridView.setOnItemClickListener(showAspect);
        	
        	//lets find the sorting buttons and listeners & hide them
        	sortingButtons = (LinearLayout)rootView.findViewById(R.id.sort_bar);
        	sortingPlanets = (ImageView)rootView.findViewById(R.id.sorting_planets);
        	sortingAspects = (ImageView)rootView.findViewById(R.id.sorting_aspects);
        	sortingOrbs = (ImageView)rootView.findViewById(R.id.sorting_orbs);
        	sortingPlanets.setOnClickListener(this);
        	sortingAspects.setOnClickListener(this);
        	sortingOrbs.setOnClickListener(this);
        	// Sorting only applies to the list, so the bar stays hidden until list mode is shown.
        	sortingButtons.setVisibility(View.GONE);  		
        	
        	//set background of active sorting item
        	setSortingButtonsBackgrounds(sortingPlanets);
        	
        	//now lets set up the button 
    		button = (Button) rootView.findViewById(R.id.sliderButton);
    		
    		button.setOnClickListener(new OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	// Free builds never switch to the list. The buy dialog is requested from the
    	        	// parent fragment, whose type depends on whether a composite or a single chart
    	        	// is open.
    	        	if (Core.VERSION == TYPE.FREE)
    	        	{
    	        		if (Core.CHART == RADIX.Composit) {
	    	        		Frag_ChartDouble p = (Frag_ChartDouble) Tab_Aspects_Single.this.getParentFragment();
	    					p.showBuyDialog();
    	        		} 
    	        		else {
	    	        		Frag_ChartSingle p = (Frag_ChartSingle) Tab_Aspects_Single.this.getParentFragment();
	    					p.showBuyDialog();    	        			
    	        		}
    				}
    				else
    				{
			        	//switch between grid & list view
			    		if (counter % 2 == 0) {
			    			// Even counter means the grid is visible, so this press switches to
			    			// the list and its sort bar.
			    			gridView.setVisibility(View.GONE);
			    			list.setVisibility(View.VISIBLE);
			    			sortingButtons.setVisibility(View.VISIBLE);
			    			button.setText(R.string.drawer_close);
			    		} else {
			    			// Going back to the grid recopies the aspects and marks the planets
			    			// button active again. The next time the list opens it shows the base
			    			// order, not the last sort.
			    			aspects = new ArrayList<Aspect>(Core.baseChart.aspects);
			    			setSortingButtonsBackgrounds(sortingPlanets);
			    			gridView.setVisibility(View.VISIBLE);
			    			list.setVisibility(View.GONE);
			    			sortingButtons.setVisibility(View.GONE);
			    			button.setText(R.string.drawer_open);
			    		}
			    		// Incremented only in the full version, so a free build stays at 0 and in
			    		// grid mode.
			    		counter++;
    				}
	            }
	        });
        }
        else
        {
        	// Finishing the activity after starting Start removes this screen from the back stack.
        	// The inflated layout is still returned, just without content.
        	Intent startIntent = new Intent(getActivity(), Start.class);
			startActivity(startIntent);
			getActivity().finish();
        }

        return rootView;
      }
    
    /**
     * Builds a dialog showing only the technical aspect text.
     */
    private Dialog createSmallDialog(String txt) 
    {
    	// Used as the fallback when no interpretation row exists, for non-natal charts, and when
    	// the gender is unknown.
    	Dialog sdialog;
    	sdialog = new Dialog(context);
    	sdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);       	
    	sdialog.setContentView(R.layout.dialog_text_single);
    	
    	//adjust the dialog
    	LinearLayout ll = (LinearLayout)sdialog.findViewById(R.id.mainLayout);
    	TextView txtAspect = (TextView)ll.findViewById(R.id.aspectTechnical);
    	txtAspect.setVisibility(View.VISIBLE);
    	txtAspect.setText(txt);
    	View btn = ll.findViewById(R.id.button); 
    	// closeButton dismisses the dialog field, so callers must assign this dialog to that field
    	// before the user can press the button.
    	btn.setOnClickListener(closeButton);
    	
    	return sdialog;
    }
     
    /**
     * Handle the click event
     */
    OnItemClickListener showAspect = new OnItemClickListener() {
			// Kept as fields of the listener and overwritten on every click; they only carry text
			// from the cursor into the dialog.
			String desc, f_desc, m_desc, n_desc; 
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In grid mode (even counter), only cells of type Aspect react, while planet and
				// empty cells are ignored. In list mode (odd counter), every row reacts.
				if (Core.baseChart.rows.get(position).getAspectType() == GRID_TYPE.Aspect
						|| counter % 2 != 0) {

					Aspect aspect;
					
					// Grid positions index the rows, and each Aspect cell stores the index of its
					// aspect in the base list. List positions index the local, possibly sorted,
					// copy directly.
					if (counter % 2 == 0)
					{
						int index = Core.baseChart.rows.get(position).getAspectID();
						aspect = Core.baseChart.aspects.get(index);
					}
					else
					{
						aspect = aspects.get(position);
					}

					// free version interprets only Sun, Moon and AC aspects
					if (Core.VERSION == TYPE.FREE
							&& aspect.getPlanet1() != PLANETS.Sun
							&& aspect.getPlanet1() != PLANETS.Moon
							&& aspect.getPlanet2() != PLANETS.AC) {
						// Reached in free builds when neither the first planet is Sun or Moon nor
						// the second is AC.
						Toast toast = Toast.makeText(context,
								getString(R.string.buyProForMoreInterpretations),
								Toast.LENGTH_LONG);
						toast.show();
					} else {

						// applying or separating
						String lt;
						
						// The applying or separating label becomes part of the second line of the
						// summary.
						if (aspect.isAppl()) {
							lt = getString(R.string.appl);
						} else {
							lt = getString(R.string.sepa);
						}

						// Builds three lines: the first planet with its sign and degree, then the
						// aspect name with its orb, the applying or separating label and the word
						// "to", then the second planet with its sign and degree. Planet names are
						// resolved through Core.getResource applied twice.
						String txt = String
								.format("%s %s %s (%s)\n%s %s (%s %s) %s\n%s %s %s (%s)",
										Core.getResource(Core.getResource(aspect
												.getPlanet1().toString(),
												"string")),
										Core.CONTEXT.getString(R.string.in),
										CalcHelper.getSign(
												aspect.getPlanet1deg())
												.getSignName(),
										CalcHelper.getArcDegree(aspect
												.getPlanet1deg()),
										Core.CONTEXT.getString(R.string.in),
										aspect.getAspectEnum().getAspectName(),
										CalcHelper.getArcDegree(aspect
												.getAspectOrbDec()),
										lt, Core.CONTEXT.getString(R.string.to),
										Core.getResource(Core.getResource(aspect
												.getPlanet2().toString(),
												"string")),
										Core.CONTEXT.getString(R.string.in),
										CalcHelper.getSign(
												aspect.getPlanet2deg())
												.getSignName(),
										CalcHelper.getArcDegree(aspect
												.getPlanet2deg()));

						// only for male & female gender -> unknown --> just the technical data
						if (Core.baseChart.getChartData().getGender() < 2) {

							// Built with the txtDialog attribute as its theme and without a title
							// flag, unlike the small dialog.
							dialog = new Dialog(context, R.attr.txtDialog);
							dialog.setContentView(R.layout.dialog_text_single);

							// get LinearLayout to set visibility
							LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.mainLayout);
							TextView txtAspect = (TextView) ll.findViewById(R.id.aspectTechnical);
							txtAspect.setVisibility(View.VISIBLE);
							ll.findViewById(R.id.aspectTechnicalBottom).setVisibility(View.VISIBLE);
							txtAspect.setText(txt);

							// Interpretations are only looked up for natal charts; other chart
							// types fall through to the small dialog.
							if (Core.CHART == RADIX.Natal) {

								// The selector and language are bound as arguments, and LIMIT 1
								// means only the first matching row is used.
								String sql = "SELECT * FROM app_Cortesi_Interpretations_Radix"
										+ " WHERE selector = ?"
										+ " AND language = ?"
										+ " LIMIT 1";

								Cursor cursor_aspects = Core.DB_DATA.rawQuery(
										sql, new String[] {
												String.valueOf(aspect.getSelector()),
												String.valueOf(Core.LANG) });

								// If no row matches, the large dialog built above is replaced, so
								// its close button is only wired inside this branch.
								if (cursor_aspects.moveToFirst()) {
									// show and fill all the textviews
									txtAspect = (TextView) ll
											.findViewById(R.id.aspectTxtSubline);
									txtAspect
											.setText(cursor_aspects.getString(cursor_aspects
													.getColumnIndex("subtitle")));
									txtAspect.setVisibility(View.VISIBLE);

									ll.findViewById(R.id.aspectTechnicalBottom)
											.setVisibility(View.VISIBLE);

									txtAspect = (TextView) ll
											.findViewById(R.id.aspectTxtHeadline);
									txtAspect
											.setText(cursor_aspects.getString(cursor_aspects
													.getColumnIndex("title")));
									txtAspect.setVisibility(View.VISIBLE);

									// prepare description text
									n_desc = cursor_aspects
											.getString(cursor_aspects
													.getColumnIndex("description"));
									m_desc = cursor_aspects
											.getString(cursor_aspects
													.getColumnIndex("ext_desc_male"));
									f_desc = cursor_aspects
											.getString(cursor_aspects
													.getColumnIndex("ext_desc_female"));

									// The general description comes first, followed by the
									// gender-specific extension. Null columns and the literal text
									// "null" are skipped, so an entry with neither gives an empty
									// body.
									desc = "";

									if (n_desc != null
											&& !n_desc
													.equalsIgnoreCase("null")) {
										desc += n_desc;
									}

									// Gender 0 takes the male extension; the only other value that
									// reaches here (1) takes the female one.
									if (Core.baseChart.getChartData()
											.getGender() == 0) {
										if (m_desc != null
												&& !m_desc
														.equalsIgnoreCase("null")) {
											desc += m_desc;
										}

									} else {
										if (f_desc != null
												&& !f_desc
														.equalsIgnoreCase("null")) {
											desc += f_desc;
										}
									}

									txtAspect = (TextView) ll
											.findViewById(R.id.aspectTxtSelector);
									txtAspect.setText(desc);
									txtAspect.setVisibility(View.VISIBLE);

									View txtBottom = ll
											.findViewById(R.id.aspectTxtCopy);
									txtBottom.setVisibility(View.VISIBLE);

									// set Listener to close the dialog
									View btn = ll
											.findViewById(R.id.button);
									btn.setOnClickListener(closeButton);

								} else {
									dialog = createSmallDialog(txt);
								}
								// Closed in both branches once the text has been copied into the
								// views.
								cursor_aspects.close();
							} else {
								dialog = createSmallDialog(txt);
							}

							// Shows whichever dialog ended up in the field: the filled large one
							// or its small replacement.
							dialog.show();
						} else {
							dialog = createSmallDialog(txt);
							dialog.show();
						}
					}
				}
			}
		};
		
		/**
		 * Dismisses whichever dialog was last stored in the dialog field.
		 */
		OnClickListener closeButton = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		
		@Override
		public void onClick(View v) {
			// Handles only the three sort buttons. Each sorts the working copy in place with its
			// comparator and highlights the button that was pressed.
			switch (v.getId()) {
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
			// A fresh adapter is set so the list redraws from the reordered copy.
			list.setAdapter(new AspectsAdapter(Core.CONTEXT));
		}	
		
		/**
		 * Picks the colour pair from the theme name: "blue" uses the blue pair, and any other
		 * theme uses the green pair.
		 */
		private void setSortingButtonsBackgrounds(ImageView sortingActive) {
			
			int inactiveBackColor, activeBackColor;
			
			if (Core.THEME.equalsIgnoreCase("blue")) {
				activeBackColor = R.color.aw_blue_dark_blue;
				inactiveBackColor = R.color.aw_blue_darker_blue;
			}
			else {
				activeBackColor = R.color.aw_white_lighter_green;
				inactiveBackColor = R.color.aw_white_lightest_green;
			}
			
			// All three buttons are reset to the inactive colour first, so only the chosen one
			// stays highlighted.
			sortingPlanets.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        	sortingAspects.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        	sortingOrbs.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));        	
        	sortingActive.setBackgroundColor(getResources().getColor(activeBackColor));
			
		}	
		
    @Override
    public void onDetach() {
        super.onDetach();
        
        // The NullPointerException catch covers a detach before any aspect dialog was opened, when
        // dialog is still null. It also covers a missing parent fragment.
        try {
        	if (Core.VERSION == TYPE.FREE) {
				if (Core.CHART == RADIX.Composit) {
					Frag_ChartDouble p = (Frag_ChartDouble) getParentFragment();
					p.dismissBuyDialog();
				} else {
					Frag_ChartSingle p = (Frag_ChartSingle) getParentFragment();
					p.dismissBuyDialog();
				}
			}
			// Only the last dialog opened is dismissed, because each click overwrites the field.
			dialog.dismiss();
		} catch (NullPointerException e) {}
    }
		
		/**
		 * Shared by both adapters; grid cells fill only aspectChar, while list rows use all five
		 * views.
		 */
		private static class ViewHolder { 
            public TextView planet1Char; 
            public TextView planet2Char;
            public TextView aspectChar;
            public TextView aspectName;
            public TextView aspectOrbit;
    } 
		
	/**
	 * The count and getItem come from Core.baseChart.aspects, while getView reads the local copy.
	 * The copy is made from that same list, so its size and the count match.
	 */
	private class AspectsAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		public AspectsAdapter(Context context) {}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
            ViewHolder holder; 

            if (convertView == null) { 
            	holder = new ViewHolder(); 

                convertView = inflater.inflate(R.layout.util_list_item_aspect, parent, false); 

                holder.planet1Char 	= (TextView)convertView.findViewById(R.id.itemChar);
                holder.planet2Char 	= (TextView) convertView.findViewById(R.id.planet2Char);
                holder.aspectChar 	= (TextView)convertView.findViewById(R.id.aspectChar);
                holder.aspectName 	= (TextView)convertView.findViewById(R.id.aspectName);
                holder.aspectOrbit 	= (TextView)convertView.findViewById(R.id.aspectOrbit);
                
                holder.planet1Char.setTypeface(Core.AF);
                holder.planet2Char.setTypeface(Core.AF);
                holder.aspectChar.setTypeface(Core.AF);
                
                convertView.setTag(holder); 

            } else { 
                holder = (ViewHolder) convertView.getTag(); 
            }
            
			// Position indexes the local copy, so the rows follow the current sort order.
			Aspect current = aspects.get(position);
			ASPECTS aspect = current.getAspectEnum();
			PLANETS planet1 = current.getPlanet1();
			PLANETS planet2 = current.getPlanet2();
			// The suffix " a" or " s" marks applying or separating after the orb.
			String appl = current.isAppl() ? " a" : " s";
			
			holder.planet1Char.setText(String.format("%c", (char) planet1.getPlanetChar())); 	
			holder.planet1Char.setTextColor(planet1.getPlanetColor());
			holder.planet2Char.setText(String.format("%c", (char) planet2.getPlanetChar())); 	
			holder.planet2Char.setTextColor(planet2.getPlanetColor());
			holder.aspectChar.setText(String.format("%c", (char) aspect.getAspectChar())); 	 	
			holder.aspectChar.setTextColor(aspect.getAspectColor());
			holder.aspectName.setText(aspect.getAspectName()); 
			holder.aspectOrbit.setText(CalcHelper.getArcDegree(current.getAspectOrbDec()) + appl); 
			
			return convertView;
		}
		
		@Override
		public Object getItem(int index) {
			return Core.baseChart.aspects.get(index);
		}
	
		@Override
		public long getItemId(int index) {
			return index;
		}
	
		@Override
		public int getCount() {
			return Core.baseChart.aspects.size();
		}
	
	}

	/**
	 * Draws Core.baseChart.rows, one cell per entry. Each entry's GRID_TYPE decides whether the
	 * cell shows a border, a planet glyph, an aspect glyph or nothing.
	 */
	private class AspectsGrid extends BaseAdapter {

		private final LayoutInflater inflater = LayoutInflater.from(getActivity());
		/**
		 * Reused scratch fields, overwritten on every getView call.
		 */
		private Aspect current;
		private ASPECTS aspect;
		private PLANETS planet;

		public AspectsGrid(Context context) {}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			ViewHolder holder; 
			
			if (convertView == null) { 
				// Square cells of gridWidth pixels are set only when a cell is inflated; recycled
				// views keep their size.
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(
						gridWidth, gridWidth);

				holder = new ViewHolder(); 
                convertView = inflater.inflate(R.layout.util_ascpect_grid, parent, false); 
                holder.aspectChar = (TextView)convertView.findViewById(R.id.aspect_grid); 
                holder.aspectChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                holder.aspectChar.setTypeface(Core.AF); 
				holder.aspectChar.setLayoutParams(p);
				
                convertView.setTag(holder); 
            } else { 
                holder = (ViewHolder) convertView.getTag(); 
            }
			
			//fill the textviews content
			current = Core.baseChart.rows.get(index);
			
			//fill the cells + color
			if (current.getAspectType() == GRID_TYPE.Grid)
			{
				// Grid cells are bordered but empty, so the grid lines stay visible where no
				// aspect exists.
				holder.aspectChar.setBackgroundResource(R.drawable.border);
				holder.aspectChar.setText("");
			}
			else if (current.getAspectType() == GRID_TYPE.Aspect)
			{
				holder.aspectChar.setBackgroundResource(R.drawable.border);
				
				aspect = current.getAspectEnum();
				
				holder.aspectChar.setText(String.format("%c", (char) aspect.getAspectChar())); 
				holder.aspectChar.setTextColor(aspect.getAspectColor());
			}
			else if (current.getAspectType() == GRID_TYPE.Planet)
			{
				// Planet cells have no border, which sets the planet glyphs apart from the
				// bordered aspect area.
				holder.aspectChar.setBackgroundResource(0);
				
				planet = current.getPlanet1();
				 
				holder.aspectChar.setText(String.format("%c", (char) planet.getPlanetChar()));
				holder.aspectChar.setTextColor(planet.getPlanetColor());
			}
			else
			{
				// Any other type is drawn as a blank cell without a border.
				holder.aspectChar.setBackgroundResource(0);
				holder.aspectChar.setText("");
			}
		
			return convertView;
		}

		@Override
		public Object getItem(int index) {
			return Core.baseChart.rows.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public int getCount() {
			return Core.baseChart.rows.size();
		}

	}
}
