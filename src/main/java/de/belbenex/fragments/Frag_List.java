/*
 * Loads saved charts into a RecyclerView grid and shows them as natal or transit items, with
 * alphabetical headline rows, text search, pull-to-refresh and swipe-left deletion with undo. When
 * the view is created, it reuses the cached Core.allItemChartList if there is one. Otherwise
 * readChartsFromFolder starts one FetchChartsFromFolderAsync per .aaf file, and the task whose
 * result brings charts.size() up to all sorts the list, adds headers, caches it and shows it.
 * CastProgress converts items to transit items in the background and rebinds the adapter. charts
 * is the displayed list given to the adapter, allItems is the unfiltered copy used for search and
 * deletion, and Core.LIST_PREPARING blocks new charts and mode switches while loading.
 */
package de.belbenex.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterChartList;
import de.belbenex.adapter.RecyclerViewItemTouchHelper;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.SampleRecycler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Frag_List extends Fragment implements View.OnClickListener,
        RecyclerViewItemTouchHelper.RecyclerItemTouchHelperListener {

    private Context context;

    /**
     * Number of chart results still expected: set to the directory's file count, then lowered for
     * each file without the .aaf ending and each file that yields no ChartData, so the loading
     * tasks can tell when the last one has finished.
     */
    private int all = 0;
    /**
     * Grid span count; headline rows span all of it.
     */
    private int cols;

    private FloatingActionButton menu_new;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AdapterChartList adapter;
    private EditText search;
    private ArrayList<ItemChartList> charts;
    private ArrayList<ItemChartList> allItems;
    private TextView empty;
    private SharedPreferences sharedPrefs;
    /**
     * Persisted under "show_native": true lists natal items, false lists transit items.
     */
    private boolean showNative;
    private View view;
    private AAF_Validator validator;
    private SwipeRefreshLayout swipeContainer;
    private ItemTouchHelper.SimpleCallback itemTouchHelperCallback;
    private ItemTouchHelper itemTouchHelper;

    // better practice to do initialization in #onCreate()
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = getActivity();

	    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    // Defaults to false, so a fresh install starts in transit mode.
	    showNative = sharedPrefs.getBoolean("show_native", false);
	}

    // inflate the fragment layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
	    getActivity().setTitle(R.string.title_chartlist);

	    view = inflater.inflate(R.layout.frag_chartlist, container, false);
	    empty = view.findViewById(R.id.empty);
	    menu_new = view.findViewById(R.id.menu_new);
	    recyclerView = view.findViewById(R.id.chartList);
	    search = view.findViewById(R.id.chartSearch);

	    cols = 1;
	    int orientation = getResources().getConfiguration().orientation;
	    int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

	    // Portrait gives one column, but the landscape/xlarge check runs after it, so an xlarge
	    // screen in portrait still ends up with two.
	    if (orientation == Configuration.ORIENTATION_PORTRAIT)
		cols = 1;

	    if (orientation == Configuration.ORIENTATION_LANDSCAPE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		cols = 2;

	    charts = new ArrayList<>();

	    // setup adapter to display items
	    adapter = new AdapterChartList(getActivity(), charts, showNative);
	    layoutManager = new GridLayoutManager(context, cols);
	    // Type 0 rows (headlines) return cols so they fill a whole row; every other row takes one
	    // cell, e.g. with cols = 2 a headline spans both columns and charts sit two per row.
	    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
		    switch(adapter.getItemViewType(position)){
			case 0: return cols;
			case 1: default: return 1;
		    }
		}
	    });

	    recyclerView.setLayoutManager(layoutManager);
	    recyclerView.setAdapter(adapter);

	    swipeContainer = view.findViewById(R.id.swipeContainer);
	    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
		    // Clearing the text fires the watcher below, which filters only when the layout is not
		    // refreshing, so the reload is not competing with a filter pass.
		    search.getText().clear();
		    readChartsFromFolder();
		}
	    });

	    swipeContainer.setColorSchemeResources(android.R.color.transparent,
			android.R.color.transparent,
			android.R.color.transparent,
			android.R.color.transparent);

	    menu_new.setOnClickListener(this);

	    // setup listener to filter display items by text
	    search.addTextChangedListener(new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    // not implemented
		}

		public void beforeTextChanged(CharSequence s, int start,  int count, int after){
		    // not implemented
		}

		public void afterTextChanged(Editable s) {
		    // Filtering is skipped during a refresh because charts is then being rebuilt by the
		    // loading tasks.
		    if (!swipeContainer.isRefreshing())
			filterCharts(s.toString());
		}
	    });

	    // setup listener to perform swipe actions
	    itemTouchHelperCallback = new RecyclerViewItemTouchHelper(0,
			ItemTouchHelper.LEFT, this);
	    // Only left swipes are handled; the helper is attached to the RecyclerView only once data
	    // is shown.
	    itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);

	    return view;
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	swipeContainer.setRefreshing(true);

	// A cached list from an earlier load is copied twice so filtering charts never alters allItems
	// or the cache.
	if (Core.allItemChartList != null){
	    charts = new ArrayList<>(Core.allItemChartList);
	    allItems = new ArrayList<>(Core.allItemChartList);

	    boolean isTransitCalculated = !showNative && Core.TRANSITS_CALCULATED;
	    boolean chartsContainsDefaultChartList = false;

	    // In transit mode, the cached list is reused as-is only if its item at index 1 is a chart
	    // that casts to ItemDefaultChartList with a natal chart; a failed cast or null leaves the
	    // flag false.
	    if (isTransitCalculated && charts.size() > 1 && charts.get(1) != null && charts.get(1).getType() == 1) {

		try {
		    if (((ItemDefaultChartList) charts.get(1)).getChartNatal() != null)
			chartsContainsDefaultChartList = true;

		} catch (ClassCastException | NullPointerException e) {
		    // is natal
		}
	    }

	    if (showNative || chartsContainsDefaultChartList) {
		adapter.setObjects(charts);
		adapter.notifyDataSetChanged();
		itemTouchHelper.attachToRecyclerView(recyclerView);

		swipeContainer.setRefreshing(false);

		if (charts.size() > 0)
		    setHasOptionsMenu(true);

		recyclerView.invalidate();
	    } else {

		// The cached items are not yet usable for the current mode, so they are converted in the
		// background before being shown.
		new CastProgress().execute();

	    }
	} else {
	    readChartsFromFolder();
	}
    }

	// read the charts from the directory on first launch or when pull-refreshing
	// start background thread that processes itemCharts and updates the AdapterChartList
	private void readChartsFromFolder() {
	    Core.LIST_PREPARING = true;
	    charts.clear();
	    // A placeholder adapter is shown while files are parsed; the real adapter is set back when
	    // loading ends.
	    recyclerView.setAdapter(new SampleRecycler());
	    validator = new AAF_Validator(context);

	    File dir = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);

	    if (dir.exists()) {
		File[] dirFiles = dir.listFiles();
		// listFiles returns null if the directory cannot be read, which is treated as zero files.
		int count = (dirFiles == null) ? 0 : dirFiles.length;
		all = count;

		// loop through files in directory and add to list
		for (int i = 0; i < count; i++) {
		    // check if filename ends with .aaf
		    File f = dirFiles[i];
		    // The match is case-insensitive, so "Chart.AAF" counts; directories never do.
		    boolean hasAafDot = f.isFile() && f.getName().toLowerCase().endsWith(".aaf");

		    if (hasAafDot) {
			// onPostExecute runs on the main thread, as this loop does, so no task can compare
			// against all until the loop has finished adjusting it.
			new FetchChartsFromFolderAsync(dirFiles[i]).execute();
            // reduce all by one if has not .aaf ending
		    } else
			all--;
		}
	    } else {
		Log.d("AAF_Import", "directory does not exist.");
		all = 0;
	    }
	    // With no .aaf files, or no folder, no task is started, so nothing else would end the
	    // refresh or show the empty view.
	    if (all == 0) {
		recyclerView.setAdapter(adapter);
		setHasOptionsMenu(false);
		empty.setVisibility(View.VISIBLE);
		Core.LIST_PREPARING = false;
		swipeContainer.setRefreshing(false);
	    }
	}

    // filter the list by the search text
    private void filterCharts(String text) {
        // Any non-empty text keeps only non-headline items whose lowercased name contains the
        // lowercased text, then addListHeaders rebuilds headlines, e.g. "ma" over Mars, Mary and
        // Bob keeps Mars and Mary under a new "M"; empty text restores allItems with its
        // headlines, and a null allItems leaves the list empty.
        charts.clear();

        if (allItems != null && text != null && text.length() > 0) {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).getType() == 0)
                    continue;

                String s = allItems.get(i).getName().toLowerCase();

                if (s.contains(text.toLowerCase()))
                    charts.add(allItems.get(i));
            }

        } else if (allItems != null && (text == null || text.length() == 0))
            charts.addAll(allItems);

        addListHeaders();
    }

    // onClick listener
    @Override
    public void onClick(View view) {
        // Ignored while the list is loading; opens the editor in create mode and closes the host
        // activity.
        if (view.getId() == R.id.menu_new && !Core.LIST_PREPARING) {
            Intent i = new Intent(getActivity(), AddEditChart.class);
            i.putExtra("theme", Core.APP_THEME);
            i.putExtra("editMode", false);
            startActivity(i);
            getActivity().finish();
        }
    }

    //Callback for recyclerview swipe
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
	// The holder's current adapter position is used, not the position argument; headline rows
	// (type 0) cannot be deleted.
	final int adapterPosition = viewHolder.getAdapterPosition();

	if (charts.get(adapterPosition).getType() != 0) {

	    ItemDefaultChartList item = (ItemDefaultChartList) charts.get(adapterPosition);
	    // Each swipe has its own flag, so an undo of another swipe does not keep this one.
	    final boolean[] deleteThis = {true};

	    // the removed item
	    final String name = item.getName();

	    // remove the item from adapter
	    adapter.removeItem(adapterPosition);

	    // showing snackbar with Undo option
	    Snackbar snackbar = Snackbar
			.make(getActivity().findViewById(android.R.id.content), name + " " + getString(R.string.deleted), Snackbar.LENGTH_LONG);

	    snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    // undo is selected, restore the deleted item
		    deleteThis[0] = false;
		    // Puts the same item back at the index it was swiped from.
		    adapter.restoreItem(item, adapterPosition);
		}
	    });

	    // snackbar properties
	    View sbView = snackbar.getView();
	    TextView textView = sbView.findViewById(R.id.snackbar_text);
	    textView.setTextColor(Core.BACKGROUND);
	    textView.setMaxLines(5);
	    snackbar.setActionTextColor(Core.HEADLINE);
	    sbView.setBackgroundColor(Core.SUBLINE);
	    snackbar.show();

	    // after 3.5 seconds remove the item and delete its file, unless undo was selected
	    new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
		    if (deleteThis[0]) {
			// If the item is the only one under its headline (a headline before it, and a headline
			// or the list end after it), the headline goes too and ai moves back one; e.g.
			// [A-head, Anna, B-head, Bob] deleting Bob: ai = 3, index 2 is removed, ai = 2, then
			// Bob is removed.
			int ai = allItems.indexOf(item);
			int prevIndex = ai - 1;
			int nextIndex = ai + 1;
			boolean hasGroupName = ai > 0 && (allItems.get(prevIndex).getType() == 0);
			boolean groupIsFree = allItems.size() > nextIndex && (allItems.get(nextIndex).getType() == 0);
			boolean isLastItem = allItems.size() == nextIndex;

			if (hasGroupName && (groupIsFree || isLastItem)) {
			    allItems.remove(prevIndex);
			    ai = prevIndex;
			}

			// item might have been deleted from folder
			try {
			    // Covers an index no longer in range when the item is already gone from the list.
			    allItems.remove(ai);
			} catch (ArrayIndexOutOfBoundsException e) {}

			Core.allItemChartList = new ArrayList<>(allItems);
			// The stored filename from the fetch task identifies which file to delete.
			Functions.deleteChartfile(item.getChartData().getFilename(), true);
		    }
		}
	    }, 3500);
	}
    }

	// inflate and manage options menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.chartlist_optionsmenu, menu);

	    // While loading, the inflated title is kept; otherwise the item is labelled with the mode
	    // it switches to.
	    if (!Core.LIST_PREPARING)
	    	menu.findItem(R.id.menu_transit).setTitle(getString(showNative ? R.string.title_transit : R.string.natal));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.menu_transit) {
		if (!Core.LIST_PREPARING){
	            // The new mode is saved before converting so the next launch starts in it.
	            showNative = !showNative;
	            sharedPrefs.edit().putBoolean("show_native", showNative).apply();
	            item.setTitle(getString(showNative ? R.string.title_transit : R.string.natal));

	            new CastProgress().execute();
		}
        }

	    return super.onOptionsItemSelected(item);
	}


	@Override
	public void onResume() {
	    super.onResume();
	    context = getActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

    /*
		add a headline for every first letter that has none yet,
		then sort the list
	 */
    private void addListHeaders() {
	// Relies on charts being sorted so names with the same first letter are adjacent; group holds
	// the last headline or letter seen, and each new headline is appended and moved into place by
	// the final sort. The loop reads size on each pass, so appended headlines are visited too.
	String group = "";

	for (int i = 0; i < charts.size(); i++) {
	    if (charts.get(i).getType() == 0) // already has group name in list
			group = charts.get(i).getName().toLowerCase();

	    if (charts.get(i).getType() == 1) {  // item is not a ItemHeadline item

	    	String chartname = charts.get(i).getName().toLowerCase();

	    	// Empty names get no headline.
	    	if (chartname.length() > 0) {
	    	    String firstLetter = chartname.substring(0, 1);
	    	    if (!group.equalsIgnoreCase(firstLetter)) {
	    	    	charts.add(new ItemHeadline(firstLetter.toUpperCase()));
	    	    	group = firstLetter;
		  	}
	    	}
	    }
	}

	Collections.sort(charts);
	adapter.notifyDataSetChanged();
    }
    private void setItems(){
	// Snapshot after headers are added, so search and the cache both include headlines.
	allItems = new ArrayList<>(charts);
	Core.allItemChartList = new ArrayList<>(allItems);
    }

    private class CastProgress extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
	    Core.LIST_PREPARING = true;
	    swipeContainer.setRefreshing(true);
	}

	@Override
	protected Void doInBackground(Void... voids) {
	    // Items are only converted when switching to transit mode with transits not yet
	    // calculated; otherwise this step does nothing and onPostExecute only rebinds.
	    if (!showNative && !Core.TRANSITS_CALCULATED) {
		for (int i = 0; i < charts.size(); i++) {
		    if (charts.get(i).getType() == 1)
			charts.get(i).castToTransitItem();
		}
	    }

	    return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
	    swipeContainer.setRefreshing(false);
	    // A new adapter is built because showNative is fixed at construction and may have changed.
	    adapter = new AdapterChartList(getActivity(), charts, showNative);
	    recyclerView.setAdapter(adapter);
	    itemTouchHelper.attachToRecyclerView(recyclerView);
	    recyclerView.invalidate();
	    if (charts.size() > 0)
		setHasOptionsMenu(true);

	    Core.LIST_PREPARING = false;
	}
    }

	/*
		background async task that uses the aaf file from the folder and create a ItemChart
	 */
	public class FetchChartsFromFolderAsync extends AsyncTask<Void, Void, ChartData> {
		private File f;

		public FetchChartsFromFolderAsync(File f) {
		    this.f = f;
		    // Each new load marks transits as not calculated until a parsed chart is cast in
		    // transit mode.
		    Core.TRANSITS_CALCULATED = false;

		    if (!swipeContainer.isRefreshing())
		    	swipeContainer.setRefreshing(true);

		}

		@Override
		protected ChartData doInBackground(Void... voids) {
		    ChartData cd = null;
		    String aaf93string = validator.getAafStream(f);

		    // Both record markers must be present; the text is split into records on "#A93:", and
		    // since cd is overwritten, a file with several valid records yields only the last one.
		    if (aaf93string != null && aaf93string.contains("#A93:") && aaf93string.contains("#B93:")) {
		    	boolean result;
			ContentValues cv;

			for (String oneAaf : aaf93string.split("\\#A93:")) {

			    if (oneAaf.length() > 0) {
			        cv = validator.getChartValuesFromAafString(oneAaf);
			        result = (cv != null);

				if (result) {
				    // The filename is stored so a later swipe-delete can remove this file.
				    cv.put("filename", f.getName());
				    cd = new ChartData(context, cv);
				}
			    }
			}
		    }

		    return cd;
		}

	    @Override
	    protected void onPostExecute(ChartData chartData) {
		boolean result = (chartData != null);

		if (result) {

		    // add items to charts list
		    ItemDefaultChartList chart = new ItemDefaultChartList(chartData, context);

		    if (!showNative) {
		        Core.TRANSITS_CALCULATED = true;

                chart.castToTransitItem();
                charts.add(chart);
            }else{
                charts.add(chart);
            }
		} else {
		    // Lowering all keeps the completion check reachable, e.g. with three .aaf files and
		    // one broken, all becomes 2 and the second good result finishes the load.
		    all--;     // file is broken, a invalid aaf file
		}

		// add headlines, set items and display items to user
		if (charts.size() == all) {
		    // Sorting before adding headlines is needed because addListHeaders expects names with
		    // the same first letter to be adjacent.
		    Collections.sort(charts);
		    addListHeaders();
		    setItems();

		    setHasOptionsMenu(charts.size() > 0);
		    empty.setVisibility(charts.size() > 0 ? View.GONE : View.VISIBLE);
                    // Replaces the placeholder adapter set in readChartsFromFolder.
                    recyclerView.setAdapter(adapter);
		    itemTouchHelper.attachToRecyclerView(recyclerView);

		    swipeContainer.setRefreshing(false);

		    adapter.notifyDataSetChanged();
		    Core.LIST_PREPARING = false;
		}
	    }
	}
}
