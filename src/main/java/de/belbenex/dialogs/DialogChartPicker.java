/*
 * Lets the user pick a saved chart for slot one or two, with a live name search and
 * pull-to-refresh. The list starts as a copy of the shared Core.allItemChartList. The search field
 * filters that copy into charts, and addListHeaders adds one letter headline per starting letter
 * before sorting. When no list is held, a background task scans .aaf files in a documents folder,
 * builds the list and stores it back in Core.allItemChartList for later dialogs. A tap writes the
 * picked chart into Core's static fields and closes the dialog.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterChartList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DialogChartPicker extends Dialog {
    
    private final Context context;
    private final FragmentActivity activity;
    private final Core.RADIX chartType;
    private RecyclerView recyclerView;
    private AdapterChartList adapter;
    /**
     * The list shown by the adapter; filtering and headline insertion change it in place.
     */
    private ArrayList<ItemChartList> charts;
    /**
     * Unfiltered source list that searches run against. It is kept apart from charts so that
     * clearing the search brings back every entry.
     */
    private ArrayList<ItemChartList> allItems;
    private SwipeRefreshLayout swipeContainer;
    private int cols;
    
    public DialogChartPicker(@NonNull Context context, int theme, FragmentActivity fragment,
                             int chartNo, int cols, Core.RADIX type) {
        super(context, theme);
        this.context = context;
        this.activity = fragment;
        this.chartType = type;
        this.cols = cols;
        
        // Both lists are new copies, so filtering here does not change the shared Core list
        // itself.
        charts = (Core.allItemChartList != null) ? new ArrayList<>(Core.allItemChartList) : new ArrayList<>();
        allItems = (Core.allItemChartList != null) ? new ArrayList<>(Core.allItemChartList) : new ArrayList<>();
        setContent(chartNo);
    }
    
    
    private void setContent(int chartNo) {
        setContentView(R.layout.dialog_chart_picker);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(context.getString(R.string.chooseChart) + " " + chartNo);
        
        // Filter the list while typing
        ((TextView) findViewById(R.id.chartSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            
            @Override
            public void afterTextChanged(Editable editable) {
                setCharts(editable.toString());
            }
        });
        
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
        // Fixes the column count at setup for the span lookup, where view type 0 spans every
        // column and all other types take one.
        int finalCols = cols;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) != 0) ? 1 : finalCols;
            }
        });
        
        adapter = new AdapterChartList(activity, charts, true);
        adapter.setChartType(chartType);
        adapter.setCallback(new AdapterChartList.Callback() {
            @Override
            public void onItemClick(ChartNatal chart) {
                // Slot 1 sets Core.chart and, unless the chart type is Composit, Core.baseChart
                // too; any other slot number sets Core.synChart.
                if (chartNo == 1) {
                    Core.chart = chart;
                    if (chartType != Core.RADIX.Composit) {
                        Core.baseChart = Core.chart;
                    }
                } else {
                    Core.synChart = chart;
                }
                dismiss();
            }
        });
        
        recyclerView = findViewById(R.id.chartList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new BuildChartlist().execute();
            }
        });
        // All four progress colors are transparent.
        swipeContainer.setColorSchemeResources(android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent);
    }
    
    
    /**
     * A non-empty search keeps only non-headline entries whose name contains the text, ignoring
     * case, so "ann" matches both "Anna" and "Johann". Old headlines are dropped and rebuilt by
     * addListHeaders. Null or empty text restores every item.
     */
    private void setCharts(String searchString) {
        charts.clear();
        if (allItems != null && searchString != null && searchString.length() > 0) {
            for (ItemChartList chart : allItems) {
                if (chart.getType() != 0 &&
                        chart.getName().toLowerCase().contains(searchString.toLowerCase())) {
                    charts.add(chart);
                }
            }
        } else {
            if (allItems != null && (searchString == null || searchString.length() == 0)) {
                charts.addAll(allItems);
            }
        }
        addListHeaders();
    }
    
    
    /**
     * Walks only the first num entries, so headlines appended at the end are not revisited. test
     * holds the current letter: a type 0 entry sets it, and a type 1 entry whose first letter
     * differs appends a headline for that letter. For Anna, Bert with no headlines it appends "A"
     * and then "B", and the sort then applies the items' own ordering. A letter gets a single
     * headline only when entries sharing it are adjacent, and type 1 names must be non-empty for
     * substring to work.
     */
    private void addListHeaders() {
        String test = "";
        int num = charts.size();
        String first;
        
        for (int i = 0; i < num; i++) {
            if (charts.get(i).getType() == 0) {
                test = charts.get(i).getName().toLowerCase();
            }
            if (charts.get(i).getType() == 1) {
                first = charts.get(i).getName().toLowerCase().substring(0, 1);
                if (!test.equalsIgnoreCase(first)) {
                    charts.add(new ItemHeadline(first.toUpperCase()));
                    test = first;
                }
            }
        }
        Collections.sort(charts);
        adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Reloads the chart list off the main thread while the swipe indicator spins.
     */
    private class BuildChartlist extends AsyncTask<Void, Void, Void> {
    
        @Override
        protected void onPreExecute() {
            // A swipe already starts the indicator, so it is switched on here only when the task
            // was started some other way.
            if (!swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(true);
            }
        }
    
        @Override
        protected Void doInBackground(Void... voids) {
            // Work happens only when allItems is null: the shared list is copied if present,
            // otherwise the folder is scanned.
            if (allItems == null) {
                if (Core.allItemChartList != null) {
                    allItems = new ArrayList<>(Core.allItemChartList);
                    charts = new ArrayList<>(Core.allItemChartList);
                    setCharts(null);
                } else {
                    charts = new ArrayList<>();
                    AAF_Validator validator = new AAF_Validator(DialogChartPicker.this.getContext());
                    // Charts are read from a folder named by Constants.DIR_NAME inside the public
                    // documents directory.
                    File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
                    if (exportDir.exists()) {
                        // Get all files
                        File[] files = exportDir.listFiles();
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, and that counts as zero files here.
                        int fileCount = (files == null) ? 0 : files.length;
                        for (int f = 0; f < fileCount; f++) {
                            File file = files[f];
                            if (file.isFile()) {
                                if (file.getName().toLowerCase().endsWith(".aaf")) {
                                    // Read .aaf file
                                    String content = validator.getAafStream(file);
                                    // Only files that hold both the "#A93:" and "#B93:" markers
                                    // are parsed.
                                    if (content != null && (content.contains("#A93:") && content.contains("#B93:"))) {
                                        // Analyze file content
                                        String[] contentChartItems = content.split("\\#A93:");
                                        for (String chartItems : contentChartItems) {
                                            if (chartItems.length() > 0) {
                                                ContentValues chartVals = validator.getChartValuesFromAafString(chartItems);
                                                if (chartVals != null) {
                                                    // The source file name is stored with the chart
                                                    // values.
                                                    chartVals.put("filename", file.getName());
                                                    charts.add(new ItemDefaultChartList(new ChartData(DialogChartPicker.this.getContext(), chartVals), DialogChartPicker.this.getContext()));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sorting first places entries with the same first letter next to each other,
                    // so addListHeaders adds one headline per letter.
                    Collections.sort(charts);
                    addListHeaders();
                    allItems = new ArrayList<>(charts);
                    // Set static var for faster access
                    Core.allItemChartList = new ArrayList<>(allItems);
                }
            }
            return null;
        }
    
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread: it stops the indicator and attaches the adapter again so
            // the list is redrawn.
            swipeContainer.setRefreshing(false);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
