/*
 * Runs the dialog that picks which planets and which aspects a chart shows, and keeps each choice
 * as an int bitmask with one bit per planet or aspect id. One ListView backed by AWList switches
 * between planet rows and aspect rows: onClick opens the dialog and picks the list, onItemClick
 * toggles rows, and savePlanetsAndAspects or the reset button turn the rows back into a mask.
 * setPlanets and setAspects store that mask, work out the "extended" flag against a reference mask
 * and return to the main view. When a ViewPager was given, the mask is also pushed into
 * Core.chart, setSpecials recomputes the charts for Core.CHART, and the pager is rebuilt on its
 * remembered page.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;

public class PlanetsAndAspects implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private View mainView;
	private LinearLayout dialogs;
	/**
	 * Reference masks for the pager and form constructors; the "extended" flags mean the current
	 * mask differs from these.
	 */
	private int defaultPlanets, defaultAspects;
	private TextView xPlanets, xAspects, dialogHeadline;
	/**
	 * show_planets and show_aspects hold the current bitmasks that the list rows are built from.
	 */
	private int show_planets, show_aspects, checkedPlanetsInt;
	/**
	 * timeUnkown makes mask building and name lists skip AC, IC, DC, MC, GP and Vertex; fromForm
	 * with timeUnkown changes how reset and row clicks behave.
	 */
	private boolean extended_planets, extended_aspects, dialogIsActive, fromForm, timeUnkown;
	/**
	 * When non-null, masks are written to preferences and compared against the factory masks from
	 * the enum visibility instead of defaultPlanets/defaultAspects.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPrefs;
	private TextView txtDefaultPlanets, txtDefaultAspects;
	private ListView listView;
	private AWList listAdapter;
	/**
	 * Chooses which list onItemClick toggles; onClick sets it each time the dialog opens.
	 */
	private boolean showPlanetList;
	private String temp;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	/**
	 * Pager position saved when the dialog opens and restored by setPager after the adapter is set
	 * again.
	 */
	private int page;
	/**
	 * Row id of the second chart; setSpecials reads it for Synastry, Combine and Composit, so
	 * setSynChartID must run before a save or reset on those charts.
	 */
	private long synChartID;
	
	/**
	 * Chart-screen constructor: the "extended" flags start false whatever masks are passed, and
	 * the default text views stay null, so only the x views get updated.
	 */
	public PlanetsAndAspects(Context context, ViewPager pager, FragmentPagerAdapter adapter, TextView xPlanets, TextView xAspects, LinearLayout dialogs,
			View main, int defaultPlanets, int defaultAspects, int planetsChecked, int aspectsChecked) {				
		this.fromForm = false;
		this.editor = null;
		this.extended_aspects = false;
		this.extended_planets = false;	
		this.dialogIsActive = false;		
		this.context = context;
		// Reads the pager at once, so this constructor needs a non-null pager.
		this.page = pager.getCurrentItem();
		this.pager = pager;
		this.adapter = adapter;
		this.dialogs = dialogs;
		this.mainView = main;
		this.xPlanets = xPlanets;
		this.xAspects = xAspects;
		this.timeUnkown = false;
		this.dialogHeadline = (TextView) dialogs.findViewById(R.id.dialog_headline);
		this.defaultPlanets = defaultPlanets;
		this.defaultAspects = defaultAspects;
		this.show_planets = planetsChecked;
		this.show_aspects = aspectsChecked;
		this.txtDefaultPlanets = null;
		this.txtDefaultAspects = null;		
		setLists();		
		dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
	}

	/**
	 * Form constructor: no pager, so a save never recalculates a chart; the flags come from
	 * comparing the checked masks with the given defaults.
	 */
	public PlanetsAndAspects(Context context, TextView xPlanets, TextView txtDefaultPlanets, TextView xAspects, 
			TextView txtDefaultAspects, LinearLayout dialogs, View main, int defaultPlanets, int defaultAspects, int planetsChecked, int aspectsChecked, boolean timeUnkown, boolean fromForm) {		
		this.fromForm = fromForm;
		this.editor = null;
		this.extended_aspects = false;
		this.extended_planets = false;
		this.context = context;
		this.dialogs = dialogs;
		this.mainView = main;		
		this.xPlanets = xPlanets;
		this.xAspects = xAspects;		
		this.timeUnkown = timeUnkown;
		this.dialogHeadline = (TextView) dialogs.findViewById(R.id.dialog_headline);
		this.show_planets = planetsChecked;
		this.defaultPlanets = defaultPlanets;
		this.show_aspects = aspectsChecked;
		this.defaultAspects = defaultAspects; 		
		this.txtDefaultPlanets = txtDefaultPlanets;
		this.txtDefaultAspects = txtDefaultAspects;
		
		// For example, aspectsChecked 7 against defaultAspects 3 sets extended_aspects to true.
		if (show_aspects != defaultAspects) {
			extended_aspects = true;
		}
		
		if (show_planets != defaultPlanets) {
			extended_planets = true;
		}
		
		setLists();
		
		dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
	}
	
	/**
	 * Constructor that stores the selection through the given preferences editor
	 * and compares it against the factory defaults.
	 */
	public PlanetsAndAspects(Context context, TextView xPlanets, TextView txtDefaultPlanets, TextView xAspects, 
			TextView txtDefaultAspects, LinearLayout dialogs, View main, int planetsChecked,
			int aspectsChecked, SharedPreferences.Editor editor) {		
		// defaultPlanets and defaultAspects stay 0 and fromForm and timeUnkown stay false here;
		// every comparison goes through getFactoryPlanets and getFactoryAspects instead.
		this.editor = editor;
		this.context = context;		
		this.dialogs = dialogs;
		this.mainView = main;
		this.xPlanets = xPlanets;
		this.xAspects = xAspects;
		this.dialogHeadline = (TextView) dialogs.findViewById(R.id.dialog_headline);
		this.show_planets = planetsChecked;
		this.show_aspects = aspectsChecked;
		this.txtDefaultPlanets = txtDefaultPlanets;
		this.txtDefaultAspects = txtDefaultAspects;

		
		if (show_aspects != getFactoryAspects()) {
			extended_aspects = true;
		}
		
		if (show_planets != getFactoryPlanets()) {
			extended_planets = true;
		}
		
		setLists();
		
		dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
	}
	
	/**
	 * Builds a new adapter from the current masks, so checks toggled in an earlier adapter are not
	 * carried over.
	 */
	private void setLists(){
		listAdapter = new AWList(
				this.context,
				show_planets,
				show_aspects,
				AWList.ItemView.OnOffItemWithCbx);
		listView = (ListView) dialogs.findViewById(R.id.show_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {		
	
		// Each open path sets which list is shown before showing the dialog; the three id groups
		// differ only in which dialog child is shown.
		switch (view.getId()){
		case R.id.settings_planets:
		case R.id.set_planets:
			listAdapter.setShowAspects(false);
			listAdapter.notifyDataSetInvalidated();
			showPlanetList = true;
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets);
			dialogIsActive = true;
			break;
		case R.id.settings_aspects:
		case R.id.set_aspects:
			showPlanetList = false;
			listAdapter.setShowAspects(true);
			listAdapter.notifyDataSetInvalidated();
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets);	
			dialogIsActive = true;			
			break;
		case R.id.xPlanets:
			// Remembers the current page so that setPager can return to it after the rebuild.
			if (pager != null){
				pager.invalidate();
				this.page = pager.getCurrentItem();
			}
			listAdapter.setShowAspects(false);
			listAdapter.notifyDataSetInvalidated();
			showPlanetList = true;
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets_double);			
			dialogIsActive = true;
			break;
		case R.id.xAspects:
			if (pager != null){
				pager.invalidate();
				this.page = pager.getCurrentItem();
			}
			showPlanetList = false;
			listAdapter.setShowAspects(true);
			listAdapter.notifyDataSetInvalidated();
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets_double);	
			dialogIsActive = true;
			break;		
		case R.id.single_xPlanets:
			if (pager != null){
				pager.invalidate();
				this.page = pager.getCurrentItem();
			}
			listAdapter.setShowAspects(false);
			listAdapter.notifyDataSetInvalidated();
			showPlanetList = true;
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets_single);			
			dialogIsActive = true;
			break;
		case R.id.single_xAspects:
			if (pager != null){
				pager.invalidate();
				this.page = pager.getCurrentItem();
			}
			showPlanetList = false;
			listAdapter.setShowAspects(true);
			listAdapter.notifyDataSetInvalidated();
			hideAllDialogsBut(R.id.dialog_show_aspects_and_planets_single);	
			dialogIsActive = true;
			break;		
		// Resets whichever list is on screen; listAdapter.isShowAspects tells planets from
		// aspects.
		case R.id.button_reset:
			if (!listAdapter.isShowAspects()) {
				int checkedPlanets;
				// Picks the reset mask: factory mask with an editor, the current checks minus the
				// house points for a form with unknown time, otherwise defaultPlanets.
				if (editor != null) {
					checkedPlanets = getFactoryPlanets();					
				} else if (timeUnkown && fromForm) {
					// Sets show_planets from the rows still checked, leaving out AC, IC, DC, MC,
					// GP and Vertex, so the reset keeps the user's other choices.
					setTimeUnkown(true);
					checkedPlanets = show_planets;
				} else {
					checkedPlanets = defaultPlanets;
				}
				
				if (pager != null) {
					pager.invalidate();
					this.page = pager.getCurrentItem();
					boolean timeunknown = false;
					// Birth time counts as unknown for Synastry, Combine and Composit if either
					// chart lacks it; chart types not listed keep false.
					switch (Core.CHART) {
					case Natal:
					case Forecast:
					case Solar:
						timeunknown = Core.chart.getChartData().isBirthTimeUnknown();
						break;
					case Synastry:
					case Combine:
					case Composit:
						if (Core.synChart.getChartData().isBirthTimeUnknown() || Core.baseChart.getChartData().isBirthTimeUnknown()) { 
							timeunknown = true;
						}
						break;
					default:
						break;					
					}
					// Rebuilds the rows for that flag; the rows are then overwritten with
					// checkedPlanets just below.
					setTimeUnkown(timeunknown);					
				}
				
				listAdapter.setListPlanets(checkedPlanets);
				listAdapter.notifyDataSetInvalidated();

				extended_planets = false;
				// Sets show_planets to checkedPlanets, which the next statement passes to the
				// chart.
				setPlanets(checkedPlanets);
								
				if (pager != null) {
					Core.chart.setShowPlanets(show_planets);
					setSpecials();
				}

			} else {
				// Aspects have no time-unknown case, so only the editor decides between factory
				// and default mask.
				int checkedAspects;
				if (editor != null) {
					checkedAspects = getFactoryAspects();
				} else {
					checkedAspects = defaultAspects;
				}
				if (pager != null) {
					Core.chart.setShowAspects(checkedAspects);
					setSpecials();
				}
				listAdapter.setListAspects(checkedAspects);
				listAdapter.notifyDataSetInvalidated();

				extended_aspects = false;
				setAspects(checkedAspects);
			}
			break;
		}
		
	}

	/**
	 * Saves the list on screen; with an editor the flag is worked out here, because setPlanets and
	 * setAspects only write it to preferences on that path.
	 */
	public void savePlanetsAndAspects() {		
		
		if (!listAdapter.isShowAspects()) {
			int checkedPlanets = calculateCheckedPlanets();		
			if (editor != null) {				
				extended_planets = checkedPlanets != getFactoryPlanets();									
			}
			if (pager != null) {
				Core.chart.setShowPlanets(checkedPlanets);
				setSpecials();
			}			
			setPlanets(checkedPlanets);
		} else {
			int checkedAspects = calculateCheckedAspects();
			if (editor != null) {				
				extended_aspects = checkedAspects != getFactoryAspects();									
			}
			if (pager != null) {
				Core.chart.setShowAspects(checkedAspects);
				setSpecials();
			}
			setAspects(checkedAspects);
		}		
	}

	/**
	 * Walks the enum in order, finds each value's row by a linear scan and adds 1 << id for
	 * checked rows; rows with ids 0 and 1 checked give 1 + 2 = 3. The scan goes up to the enum
	 * size, so the list must hold one row per enum value.
	 */
	private int calculateCheckedPlanets() {
		int checkedPlanets = 0;
		int counter = AW.PLANETS.values().length;
		AW.PLANETS tempP;
		for (int i = 0; i < counter ; i++) {
			tempP = AW.PLANETS.values()[i];			
			// With unknown time these points never get a bit, even when their row is checked.
			if (timeUnkown && (tempP == AW.PLANETS.AC || tempP == AW.PLANETS.IC || tempP == AW.PLANETS.DC ||
					tempP == AW.PLANETS.MC || tempP == AW.PLANETS.GP || tempP == AW.PLANETS.Vertex)) {
				continue;
			}
			for (int j = 0; j < counter; j++) {
				if (listAdapter.getListPlanets().get(j).planet == tempP) {
					if (listAdapter.getListPlanets().get(j).isChecked) {
						checkedPlanets += 1 << tempP.getPlanetId();
					}
					break;
				}
			}
		}
		
		return checkedPlanets;
	}
	
	/**
	 * Same scan as for planets, without skipping anything: any checked aspect row adds its bit.
	 */
	private int calculateCheckedAspects() {
		int checkedAspects = 0;
		int counter = AW.ASPECTS.values().length;
		AW.ASPECTS tempA;
		for (int i = 0; i < counter ; i++) {
			tempA = AW.ASPECTS.values()[i];
			for (int j = 0; j < counter; j++) {
				if (listAdapter.getListAspects().get(j).aspect == tempA) {
					if (listAdapter.getListAspects().get(j).isChecked) {
						checkedAspects += 1 << tempA.getAspectId();
					}
					break;
				}
			}
		}
		return checkedAspects;
	}
	
	/**
	 * Recomputes the charts for the active type after a mask change and sets Core.baseChart and
	 * Core.synChart. Combine and Composit make the derived chart the base chart, and Composit also
	 * loads synChart again from synChartID.
	 */
	private void setSpecials() {
		boolean timeunknown = false;
		switch (Core.CHART) {
		case Natal:
		case AstroTime:
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;			
			break;
		case Forecast:
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;
			Core.chart.setChartForecast(Core.chart.getChartForecast().getChartDateUTC());
			Core.synChart = Core.baseChart.getChartForecast();			
			break;
		case Solar:
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;
			Core.chart.setChartSolar(Core.chart.getChartSolar().getChartDate().getYear(), Core.chart.getPlanets()[0].getDecDegree());
			Core.synChart = Core.baseChart.getChartSolar();
			break;
		case Synastry:
			// Only the base chart's flag is used here, while reset also checks synChart.
			if (Core.baseChart.getChartData().isBirthTimeUnknown()) {
				timeunknown = true;
			}
			Core.chart.calculateChart(timeunknown);			
			Core.chart.setChartSynastry(synChartID);
			Core.baseChart = Core.chart;
			Core.synChart = Core.baseChart.getChartSynastry();
			break;
		case Combine:
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());			
			Core.chart.setChartCombine(synChartID);
			Charts combin = Core.chart.getChartCombine();									
			Core.baseChart = combin;			
			break;
		case Composit:
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.chart.setChartComposit(synChartID);
			Charts composit = Core.chart.getChartComposit();
			Core.baseChart = composit;
			Core.synChart = new ChartNatal (Core.CONTEXT, synChartID);			
			break;
		default:
			break;
		}			
		
		setPager();
	}
	
	/**
	 * Setting the same adapter again makes the pager rebuild its pages with the new charts; the
	 * saved page is then selected again.
	 */
	private void setPager(){
		pager.setAdapter(adapter);
		pager.setCurrentItem(page);
	}
	
	/**
	 * With an editor the flag and mask go to preferences and are committed at once; the
	 * extended_planets field is not changed on that path. Otherwise the flag follows
	 * defaultPlanets.
	 */
	public void setPlanets(int checkedPlanets){
		
		if (editor != null) {
			editor.putBoolean("extended_planets", (checkedPlanets == getFactoryPlanets()) ? false : true);
			editor.putInt("show_planets", checkedPlanets);
			editor.commit();
		} else {
			if (checkedPlanets != defaultPlanets){
				extended_planets = true;		
			} else {
				extended_planets = false;
			}
		}

		show_planets = checkedPlanets;			
		
		setDefaultPlanets();			
		// Refreshes the x view after setDefaultPlanets has already done so with the same flag,
		// then closes the dialog.
		Core.setXPlanetsView(extended_planets, xPlanets);
		
		changeView();
		dialogIsActive = false;
	}

	public void setDefaultPlanets() {
		if (txtDefaultPlanets != null) {
		txtDefaultPlanets.setText(getDefaultPlanets());
		txtDefaultPlanets.invalidate();
		}
		
		Core.setXPlanetsView(extended_planets, xPlanets);		
	}
	
	/**
	 * Lists the names of the planets whose bit is set in show_planets, skipping house points when
	 * time is unknown; two matches give "A, B" once the trailing ", " is cut off.
	 */
	private String getDefaultPlanets() {
		temp = "";
		for (int i = 0; i < AW.PLANETS.values().length; i++) {
			if (timeUnkown && (AW.PLANETS.values()[i] == AW.PLANETS.AC ||
				AW.PLANETS.values()[i] == AW.PLANETS.IC || 
				AW.PLANETS.values()[i] == AW.PLANETS.DC || 
				AW.PLANETS.values()[i] == AW.PLANETS.MC || 
				AW.PLANETS.values()[i] == AW.PLANETS.Vertex ||
				AW.PLANETS.values()[i] == AW.PLANETS.GP)) {
				
				continue;
			}
			if ((show_planets & 1 << AW.PLANETS.values()[i].getPlanetId()) != 0) {
				temp += AW.PLANETS.values()[i].getPlanetName() + ", "; 
			}			
		}		
		temp = temp.substring(0, temp.length() - 2);
		return temp;
	}
	
	public void setDefaultAspects() {
		if (txtDefaultAspects != null) {
		txtDefaultAspects.setText(getDefaultAspects());
		txtDefaultAspects.invalidate();
		}
		
		Core.setXAspectsView(extended_aspects, xAspects);		
	}
	
	/**
	 * Same as for planets, but the length check returns "" when no aspect bit is set.
	 */
	private String getDefaultAspects() {
		temp = "";
		for (int i = 0; i < AW.ASPECTS.values().length; i++) {
			if ((show_aspects & 1 << AW.ASPECTS.values()[i].getAspectId()) != 0) {
				temp += AW.ASPECTS.values()[i].getAspectName() + ", "; 
			}			
		}
		
		if (temp.length() > 2) {
			temp = temp.substring(0, temp.length() - 2);
		}
		
		return temp;
	}
	
	/**
	 * Factory mask: one bit for each aspect whose enum value is visible.
	 */
	private int getFactoryAspects() {
		int factoryAspects = 0;		
		for (int i = 0; i < AW.ASPECTS.values().length; i++) {
			if (AW.ASPECTS.values()[i].isVisible()) {
				factoryAspects += 1 << AW.ASPECTS.values()[i].getAspectId();
			}
		}
		return factoryAspects;
	}
	
	/**
	 * Factory mask: one bit for each planet whose enum value is visible.
	 */
	private int getFactoryPlanets() {		
		int factoryPlanets = 0;
		for (int i = 0; i < AW.PLANETS.values().length; i++) {
			if (AW.PLANETS.values()[i].isVisible()) {				
				factoryPlanets += 1 << AW.PLANETS.values()[i].getPlanetId();
			}
		}		
		
		return factoryPlanets;
	}

	/**
	 * Works like setPlanets, with aspect keys and defaultAspects.
	 */
	private void setAspects(int checkedAspects) {		
		if (editor != null) {
			editor.putBoolean("extended_aspects", (checkedAspects == getFactoryAspects()) ? false : true);
			editor.putInt("show_aspects", checkedAspects);
			editor.commit();
		} else {			
			if (checkedAspects != defaultAspects){
				extended_aspects = true;	
			} else {
				extended_aspects = false;
			}				 
		}
		
		show_aspects = checkedAspects;
		
		setDefaultAspects();		
		Core.setXAspectsView(extended_aspects, xAspects);
		
		changeView();
		dialogIsActive = false;
	}
	
	/**
	 * Hides every dialog child and the main view, then shows the container and only the requested
	 * child; the id has to be inside dialogs.
	 */
	public void hideAllDialogsBut(int dialogToShow) {
		for (int i = 0; i < dialogs.getChildCount(); i++) {
			dialogs.getChildAt(i).setVisibility(View.GONE);
		}
		
		mainView.setVisibility(View.GONE);
		dialogs.setVisibility(View.VISIBLE);
		dialogs.findViewById(dialogToShow).setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Swaps back to the main view; the dialog children keep their visibility until the next
	 * hideAllDialogsBut.
	 */
	public void changeView() {
		dialogs.setVisibility(View.GONE);
		mainView.setVisibility(View.VISIBLE);
		
	}
	
	public int getShow_aspects() {
		return show_aspects;
	}

	public int getShow_planets() {
		return show_planets;
	}

	/**
	 * Lets the host check whether the dialog is open, for example to close it instead of leaving
	 * the screen.
	 */
	public boolean isDialogIsActive() {
		return dialogIsActive;
	}

	public void setDialogIsActive(boolean dialogIsActive) {
		this.dialogIsActive = dialogIsActive;
	}

	public void setSynChartID(long synChartID) {
		this.synChartID = synChartID;
	}
	
	/**
	 * Only flips isChecked on the row; nothing is saved until savePlanetsAndAspects or reset runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (showPlanetList) {
			
			// The first two planet rows are locked and only show a toast.
			if (position < 2) {
				Toast.makeText(context, context.getString(R.string.sun_moon_must_be_checked), Toast.LENGTH_SHORT).show();				
			} else {
				// Settings screen (no pager, no form): plain toggle. Since && binds tighter than
				// ||, the next branch covers a form with unknown time, Natal with unknown time, or
				// Synastry where both charts lack the time.
				if (pager == null && !fromForm){
					listAdapter.getListPlanets().get(position).isChecked = listAdapter.getListPlanets().get(position).isChecked ? false : true;
					listAdapter.notifyDataSetInvalidated();
				} else if (timeUnkown && fromForm || Core.CHART == Core.RADIX.Natal && Core.baseChart.getChartData().isBirthTimeUnknown() ||
						Core.CHART == Core.RADIX.Synastry && (Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown())) {
					// In those cases the house points refuse to be checked or unchecked.
					if (listAdapter.getListPlanets().get(position).planet == AW.PLANETS.AC || 
							listAdapter.getListPlanets().get(position).planet == AW.PLANETS.IC || 
							listAdapter.getListPlanets().get(position).planet == AW.PLANETS.DC || 
							listAdapter.getListPlanets().get(position).planet == AW.PLANETS.MC || 
							listAdapter.getListPlanets().get(position).planet == AW.PLANETS.Vertex ||
							listAdapter.getListPlanets().get(position).planet == AW.PLANETS.GP ) {							
						
						Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
						return;
					} else {
						listAdapter.getListPlanets().get(position).isChecked = !listAdapter.getListPlanets().get(position).isChecked;
						listAdapter.notifyDataSetInvalidated();
					}
				} else {
					listAdapter.getListPlanets().get(position).isChecked = listAdapter.getListPlanets().get(position).isChecked ? false : true;
					listAdapter.notifyDataSetInvalidated();
				}
					
			}			
	} else {
		// Aspect rows have no lock; every position toggles.
		listAdapter.getListAspects().get(position).isChecked = listAdapter.getListAspects().get(position).isChecked ? false : true;
		listAdapter.notifyDataSetInvalidated();			
	}
	}

	/**
	 * The flag must be set first so that calculateCheckedPlanets drops the house points; the rows
	 * are then rebuilt from that mask, which unchecks those points.
	 */
	public void setTimeUnkown(boolean timeUnkown) {
		this.timeUnkown = timeUnkown;
		this.show_planets = calculateCheckedPlanets();
		this.listAdapter.setListPlanets(show_planets);
		this.listAdapter.notifyDataSetInvalidated();
	}
}
