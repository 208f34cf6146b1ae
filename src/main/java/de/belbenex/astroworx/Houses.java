/*
 * Runs the house-system picker shared by chart screens and settings: it shows a selectable list in
 * the dialogs container while hiding the main view. After a pick it updates the labels and either
 * recomputes the global Core charts and reloads the pager, or stores the choice in preferences.
 * The constructor used fixes the mode: a non-null editor means settings, a non-null pager means a
 * live chart, and neither means only the text label is updated. For double charts two systems are
 * kept, one per chart, alongside a single one.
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

import de.belbenex.astrolib.AW.HOUSES;
import de.belbenex.astrolib.ChartNatal;

public class Houses implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/** The house system */
	private HOUSES houseSystem;
	/**
	 * First and second chart systems for double charts; null when built by a single-chart or
	 * settings constructor.
	 */
	private HOUSES houseSystem1;
	private HOUSES houseSystem2;
	/** Number the active page */
	private int page;
	/**
	 * Set while the picker is open and cleared on any pick or reset, so the owner can check
	 * isDialogIsActive() before handling Back.
	 */
	private boolean dialogIsActive = false;
	/** The context */
	private Context context;
	/** The ViewPager and the PagerAdapter */
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private LinearLayout dialogs;
	private View mainView;
	private TextView textViewIcon;
	private TextView textViewIcon1;
	private TextView textViewIcon2;
	private ListView listView;
	private AWList listAdapter;
    private SharedPreferences sharedPrefs;
	private long synChartID;
	private SharedPreferences.Editor editor;
	private TextView txtHouse;
	
	/**
	 * Double-chart mode: both icons show their own system, and the list starts marked with the
	 * first chart's system.
	 */
	public Houses(Context context, ViewPager mPager, FragmentPagerAdapter mPagerAdapter, TextView textViewIcon1, TextView textViewIcon2, HOUSES houseSystem1, HOUSES houseSystem2, LinearLayout dialogs, View mainView) {
		this.context = context;
		this.page = mPager.getCurrentItem();
		this.pager = mPager;
		this.adapter = mPagerAdapter;
		this.dialogs = dialogs;
		this.mainView = mainView;
		this.textViewIcon1 = textViewIcon1;
		this.textViewIcon2 = textViewIcon2;
		this.houseSystem1 = houseSystem1;
		this.houseSystem2 = houseSystem2;
		
		this.textViewIcon1.setText(this.houseSystem1.getHouseChars());
		this.textViewIcon2.setText(this.houseSystem2.getHouseChars());
		
		setList(this.houseSystem1);
		
		dialogs.findViewById(R.id.button_reset_houses).setOnClickListener(this);
	}
	
	public Houses(Context context, ViewPager mPager, FragmentPagerAdapter mPagerAdapter, TextView textViewIcon, HOUSES houseSystem, LinearLayout dialogs, View mainView) {
		this.context = context;
		this.page = mPager.getCurrentItem();
		this.pager = mPager;
		this.adapter = mPagerAdapter;
		this.dialogs = dialogs;
		this.mainView = mainView;
		this.textViewIcon = textViewIcon;
		this.houseSystem = houseSystem;
		
		setList(this.houseSystem);
		
		dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
	}
	
	/**
	 * Settings mode: houseListSel is an index into HOUSES.values(), and the editor is what later
	 * makes reset and item clicks persist the choice instead of recomputing charts.
	 */
	public Houses(Context context, TextView TexViewHouse, TextView textViewIcon, LinearLayout dialogs, View mainView, int houseListSel, SharedPreferences.Editor editor) {
		this.editor = editor;
		this.context = context;
		this.dialogs = dialogs;
		this.mainView = mainView;
		this.txtHouse = TexViewHouse;
		this.textViewIcon = textViewIcon;
		this.houseSystem = HOUSES.values()[houseListSel];
		this.editor = editor;
		
		this.txtHouse.setText(this.context.getString(Core.getResource(this.houseSystem.getHouseChars(), "string")));
		this.textViewIcon.setText(this.houseSystem.getHouseChars());
		
		setList(this.houseSystem);
		
		dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
	}
	
	/**
	 * Label-only mode: no pager, icon or editor, so a pick only changes txtHouse.
	 */
	public Houses(Context context, TextView TexViewHouse, HOUSES houseSystem, LinearLayout dialogs, View mainView) {
		this.context = context;
		this.dialogs = dialogs;
		this.mainView = mainView;
		this.txtHouse = TexViewHouse;
		this.houseSystem = houseSystem;
		
		this.txtHouse.setText(this.context.getString(Core.getResource(this.houseSystem.getHouseChars(), "string")));
		
		setList(this.houseSystem);
		
		dialogs.findViewById(R.id.button_reset_houses).setOnClickListener(this);
	}
	
	/**
	 * Builds a new list adapter each call with the given system marked. The reset-houses button
	 * listener is attached here for every mode, besides any reset button the constructor attaches.
	 */
	private void setList(HOUSES houses) {
		listAdapter = new AWList(context, AWList.ItemView.ItemWithSelected, houses);
		listAdapter.setShowHouses(true);
		listView = (ListView) dialogs.findViewById(R.id.show_house_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		dialogs.findViewById(R.id.button_reset_houses).setOnClickListener(this);
	}

	public boolean isDialogIsActive() {
		return dialogIsActive;
	}

	public void setDialogIsActive(boolean dialogIsActive) {
		this.dialogIsActive = dialogIsActive;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.settings_houses:
			case R.id.switchHouseSystem: // single chart houses dialog
				showTheDialog(this.houseSystem, R.id.dialog_show_houses);
				break;
			case R.id.house1System: // double chart house1 system
				// Records which side is being edited; onItemClick later reads textViewIcon's id to
				// decide whether houseSystem1 or houseSystem2 changes.
				textViewIcon = textViewIcon1;
				showTheDialog(this.houseSystem1, R.id.dialog_show_houses_double);
				break;
			case R.id.house2System: // double chart house2 system
				textViewIcon = textViewIcon2;
				showTheDialog(this.houseSystem2, R.id.dialog_show_houses_double);
				break;
			case R.id.single_houseSystem:
				showTheDialog(this.houseSystem, R.id.dialog_show_houses_single);
				break;
			case R.id.button_reset:
			case R.id.button_reset_houses:
				// Settings reset goes to Placidus and sets Core.HS to 0. Chart modes reset all
				// three systems to the stored default index Core.HS.
				if(editor != null) {
					houseSystem = HOUSES.Placidus;
					this.txtHouse.setText(this.context.getString(Core.getResource(this.houseSystem.getHouseChars(), "string")));
					this.textViewIcon.setText(this.houseSystem.getHouseChars());
					Core.HS = 0;
				} else {
					houseSystem = HOUSES.values()[Core.HS];
					houseSystem1 = HOUSES.values()[Core.HS];
					houseSystem2 = HOUSES.values()[Core.HS];
				}
				
				// txtHouse is null in the pager constructors, hence the check.
				if (this.txtHouse != null)
					this.txtHouse.setText(this.context.getString(Core.getResource(this.houseSystem.getHouseChars(), "string")));
				
				// Setting the same adapter again forces the pages to rebuild; the current page is
				// read first and restored so the user stays where they were.
				if(this.pager != null) {
					page = this.pager.getCurrentItem();
					this.pager.setAdapter(this.adapter);
					this.pager.setCurrentItem(page);
				}
				dialogIsActive = false;
				listAdapter.setSelectedListItemUnchecked();
				// The house id is used as the list position to mark.
				listAdapter.setSelectedListItem((houseSystem.getHouseID()));
				listAdapter.notifyDataSetChanged();
				listView.invalidate();
				// Reaches setChartView in chart mode, which recomputes Core charts with the reset
				// systems, and always closes the dialog.
				saveHouses();
			default:
				break;
		}
	}

	/**
	 * Marks the given system in the list before showing it; the second argument picks which dialog
	 * layout becomes visible.
	 */
	private void showTheDialog(HOUSES houseSystem, int id) {
		hideAllDialogsBut(id);
		listAdapter.setShowHouses(true);
		listAdapter.setListHouses(houseSystem);
		listAdapter.notifyDataSetInvalidated();
		dialogIsActive = true;
	}

	/**
	 * findViewById searches all descendants of dialogs, so the requested layout may be nested
	 * deeper than the hidden direct children.
	 */
	public void hideAllDialogsBut(int id) {
		View hideDialog;
		for(int i = 0; i < dialogs.getChildCount(); i++) {
			hideDialog = dialogs.getChildAt(i);
			hideDialog.setVisibility(View.GONE);
		}
		mainView.setVisibility(View.GONE);
		dialogs.setVisibility(View.VISIBLE);
		View layout = dialogs.findViewById(id);
		layout.setVisibility(View.VISIBLE);
	}
	
	public void changeView() {
		dialogs.setVisibility(View.GONE);
		mainView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
		// The clicked item's itemID, not its list position, is the HOUSES ordinal; e.g. itemID 2
		// selects HOUSES.values()[2] even if the list is ordered otherwise.
		AWListItem awListItem = (AWListItem) listAdapter.getListHouses().get(pos);
		int selectedItem = awListItem.itemID;
		houseSystem = HOUSES.values()[selectedItem];
		// Forecast and solar charts share one system, so both sides follow the pick. Synastry and
		// composite change only the side opened last. Every other chart type uses houseSystem
		// alone.
		switch(Core.CHART) {
			case Solar:
			case Forecast:
				houseSystem1 = HOUSES.values()[selectedItem];
				houseSystem2 = HOUSES.values()[selectedItem];
				break;
			case Synastry:
			case Composit:
				if(textViewIcon.getId() == R.id.house1System) {
					houseSystem1 = HOUSES.values()[selectedItem];
				} else if (textViewIcon.getId() == R.id.house2System) {
					houseSystem2 = HOUSES.values()[selectedItem];
				}
				break;
		default:
			break;
		}
		
		if (editor != null) {
			this.txtHouse.setText(this.context.getString(Core.getResource(HOUSES.values()[selectedItem].getHouseChars(), "string")));
			this.textViewIcon.setText(HOUSES.values()[selectedItem].getHouseChars());
		} else if(this.pager == null && editor == null) {
			this.txtHouse.setText(this.context.getString(Core.getResource(HOUSES.values()[selectedItem].getHouseChars(), "string")));
		} else {
			// Chart mode redraws the pager here, and saveHouses then recomputes the charts and
			// redraws it again.
			page = pager.getCurrentItem();
			this.pager.setAdapter(this.adapter);
			this.pager.setCurrentItem(page);
		}
		listAdapter.setSelectedListItemUnchecked();
		// Unlike reset, this marks the clicked position itself.
		listAdapter.setSelectedListItem(pos);
		listAdapter.notifyDataSetChanged();
		listView.invalidate();
		
		saveHouses();
	}
	
	/**
	 * Settings mode writes the house id under "housesystem_list" and mirrors it to Core.HS. Chart
	 * mode recomputes the charts, and label-only mode does neither. Every mode then closes the
	 * dialog.
	 */
	public void saveHouses() {
        if(editor != null) {
        	editor.putInt("housesystem_list", houseSystem.getHouseID());
            editor.commit();
            Core.HS = houseSystem.getHouseID();
        } else if (this.pager != null) {
        	setChartView();
		}
        changeView();
		dialogIsActive = false;
    }
	
	/**
	 * Writes the chosen systems into the global Core charts for the active chart type and redraws
	 * the pager. Each derived chart is rebuilt from the base chart only after the base chart has
	 * been recalculated, so it uses the new houses.
	 */
	private void setChartView() {
		switch (Core.CHART) {
		case Natal:
		case AstroTime:
			Core.chart.setHouseSystem(houseSystem.getHouseID());
			Core.chart.changeHouseSystem(houseSystem.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;
			textViewIcon.setText(houseSystem.getHouseChars());
			break;
		case Forecast:
			// Only houseSystem1 reaches the calculation; the forecast is rebuilt for its previous
			// UTC date from the recalculated base chart.
			Core.chart.setHouseSystem(houseSystem1.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;
			Core.chart.setChartForecast(Core.chart.getChartForecast().getChartDateUTC());
			Core.synChart = Core.baseChart.getChartForecast();
			textViewIcon1.setText(houseSystem1.getHouseChars());
			textViewIcon2.setText(houseSystem2.getHouseChars());
			break;
		case Solar:
			Core.chart.setHouseSystem(houseSystem1.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.baseChart = Core.chart;
			// The solar chart is rebuilt for the same year using the first planet's decimal degree
			// from the recalculated base chart.
			Core.chart.setChartSolar(Core.chart
					.getChartSolar().getChartDate().getYear(), Core.chart
					.getPlanets()[0].getDecDegree());
			Core.synChart = Core.baseChart.getChartSolar();
			textViewIcon1.setText(houseSystem1.getHouseChars());
			textViewIcon2.setText(houseSystem2.getHouseChars());
			break;
		case Synastry:
			// Each person's chart and its stored chart data get that side's system before
			// recalculation. Core.synChart must be a ChartNatal or the cast throws.
			Core.chart.setHouseSystem(houseSystem1.getHouseID());
			Core.chart.getChartData().setHouseSystem(houseSystem1.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.synChart.setHouseSystem(houseSystem2.getHouseID());
			Core.synChart.getChartData().setHouseSystem(
					houseSystem2.getHouseID());
			Core.synChart.calculateChart(Core.synChart.getChartData()
					.isBirthTimeUnknown());
			Core.chart.setChartSynastry((ChartNatal) Core.synChart);
			Core.baseChart = Core.chart;
			Core.synChart = Core.chart.getChartSynastry();
			textViewIcon1.setText(houseSystem1.getHouseChars());
			textViewIcon2.setText(houseSystem2.getHouseChars());
			break;
		case Combine:
			// Both source charts use the single system, and the combined chart becomes the base
			// chart.
			Core.chart.setHouseSystem(houseSystem.getHouseID());
			Core.chart.getChartData().setHouseSystem(houseSystem.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.synChart.setHouseSystem(houseSystem.getHouseID());
			Core.synChart.getChartData().setHouseSystem(
					houseSystem.getHouseID());
			Core.synChart.calculateChart(Core.synChart.getChartData()
					.isBirthTimeUnknown());
			Core.chart.setChartCombine((ChartNatal) Core.synChart);
			Core.baseChart = Core.chart.getChartCombine();
			textViewIcon.setText(houseSystem.getHouseChars());
			break;
		case Composit:
			// As for synastry, except the composite chart, not the first chart, becomes
			// Core.baseChart.
			Core.chart.setHouseSystem(houseSystem1.getHouseID());
			Core.chart.getChartData().setHouseSystem(houseSystem1.getHouseID());
			Core.chart.calculateChart(Core.chart.getChartData().isBirthTimeUnknown());
			Core.synChart.setHouseSystem(houseSystem2.getHouseID());
			Core.synChart.getChartData().setHouseSystem(
					houseSystem2.getHouseID());
			Core.synChart.calculateChart(Core.synChart.getChartData()
					.isBirthTimeUnknown());
			Core.chart.setChartComposit((ChartNatal) Core.synChart);
			Core.baseChart = Core.chart.getChartComposit();
			textViewIcon1.setText(houseSystem1.getHouseChars());
			textViewIcon2.setText(houseSystem2.getHouseChars());
			break;
		default:
			break;
		}
		setPager();
	}
	
	public void setSynChartID(long id) {
		this.synChartID = id;
	}
	
	private void setPager() {
		// Uses the page saved when the object was built or at the last redraw, not the pager's
		// current item.
		this.pager.setAdapter(this.adapter);
        this.pager.setCurrentItem(page);
	}
	
	/**
	 * Returns the single-chart or settings system, not houseSystem1 or houseSystem2.
	 */
	public int getSelected() {
		return houseSystem.getHouseID();
	}
}
