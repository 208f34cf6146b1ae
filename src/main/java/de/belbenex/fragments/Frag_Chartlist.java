package de.belbenex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterChartListDefault;
import de.belbenex.adapter.ChartListTransitAdapter;
import de.belbenex.adapter.RecyclerViewItemTouchHelper;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.UtilSorterNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * Fragment showing the charts in the chart-directory.
 */
public class Frag_Chartlist extends Fragment implements View.OnClickListener, RecyclerViewItemTouchHelper.RecyclerItemTouchHelperListener {

    private int   cols;
    private boolean      showNative;
    private boolean      signedIn;
    private FirebaseUser user;
    private SharedPreferences      sharedPrefs;
    private SharedPreferences.Editor editor;

    private ArrayList<ChartData>     charts;
    private ArrayList<ItemChartList> allItemChartList;
    private ArrayList<ItemChartList> shownItemChartList;

    private View               view;
    private TextView           empty;
    private TextView           search;
    private FloatingActionButton menu_new;
    private SwipeRefreshLayout   swipeContainer;
    private RecyclerView         recyclerView;
    private ItemTouchHelper.SimpleCallback itemTouchHelperCallback;

    private RecyclerView.Adapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sharedPrefs.edit();
        showNative = sharedPrefs.getBoolean("show_native", false);

        user = FirebaseAuth.getInstance().getCurrentUser();
        // signedIn reflects the auth state only at creation time. It is not updated while the
        // fragment lives.
        signedIn = user != null ? true : false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_chartlist);
        view = inflater.inflate(R.layout.frag_chartlist, container, false);
        empty = (TextView) view.findViewById(R.id.empty);
        menu_new = (FloatingActionButton) view.findViewById(R.id.menu_new);
        recyclerView = (RecyclerView) view.findViewById(R.id.chartList);

        cols = 1;
        int orientation = this.getResources().getConfiguration().orientation;
        // Masking keeps only the screen-size bits of screenLayout, so it can be compared with
        // SCREENLAYOUT_SIZE_XLARGE.
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            cols = 1;

        // Landscape, or any extra-large screen even in portrait, gets two columns. Every other
        // case keeps the single column.
        if (   (orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                )
            cols = 2;

        GridLayoutManager mgr =  new GridLayoutManager(getContext(), cols);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(adapter.getItemViewType(position)) {
                    // View type 0 is a headline and spans every column. With cols = 2, a headline
                    // takes the full row and cards sit two per row. The adapter is read lazily, so
                    // this lookup only runs once an adapter is set.
                    case 0: return cols;       // Headline occupies number of cols
                    default: return 1;         // Card item occupies 1 column
                }
            }
        });

        recyclerView.setLayoutManager(mgr);

        // Pull to refresh:
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh always reads the folder again and then rebuilds the list with a
                // forced refresh.
                new FetchChartsFromFolderProgress().execute();
            }
        });
        // Configure the refreshing colors:
        swipeContainer.setColorSchemeResources(android.R.color.transparent,
                android.R.color.transparent,
                android.R.color.transparent,
                android.R.color.transparent);

        // Add-Button with this fragment as the onClick-Listener:
        menu_new.setOnClickListener(this);
        search = (TextView) view.findViewById(R.id.chartSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the search field filters again from the full list, not from the
                // previous result.
                setCharts(s.toString());
            }
        });

        // Only left swipes are reported. No drag directions are enabled.
        itemTouchHelperCallback = new RecyclerViewItemTouchHelper(0, ItemTouchHelper.LEFT, this);

        // Warn if chart-sync is enabled, but no user is signed in:
        if (  ( sharedPrefs.getInt(AW.KEY_SYNC,AW.SYNC_DISABLED) != AW.SYNC_DISABLED )
                && ( (signedIn != true) || (user == null)  )
                ) {
            Toast.makeText(getContext(), R.string.synchronisation_failed, Toast.LENGTH_SHORT).show();
        } else if ( ( sharedPrefs.getInt(AW.KEY_SYNC,AW.SYNC_DISABLED) != AW.SYNC_DISABLED )
                && (signedIn == true)
                ) {

            // Nothing to do when signed in with sync enabled.

        }

        return view;
    }

    /**
     * Method to search for a name(fragment) in all charts.
     * @param name The string to search for.
     */
    private void setCharts(String name) {

        ArrayList<ItemChartList> searchedCharts = new ArrayList<>();
        if ( ( allItemChartList != null ) && (name != null) && (name.length() > 0) ) {

            // Resetting the chart-mode, since that public value is modified in the transit-mode:
            Core.CHART = Core.RADIX.None;

            // Looping the original array:
            for (ItemChartList itemChartList : allItemChartList) {

                // Skip the headlines:
                if (itemChartList.getType() != 0) {

                    String compareCompleteName = ((ItemDefaultChartList) itemChartList).getChartData().getName().toLowerCase();

                    if (compareCompleteName.contains(name.toLowerCase())) {
                        searchedCharts.add(itemChartList);
                    } // end of compare

                } // end of headline-check

            } // end of full chartlist

            if ( showNative ) {
                // adapter is still null until the first list task has finished, so filtering
                // before then changes nothing.
                if ( adapter != null ) {
                    ((AdapterChartListDefault) adapter).setItems(searchedCharts);
                    shownItemChartList = searchedCharts;
                }
            } else {
                if ( adapter != null ) {
                    ((ChartListTransitAdapter) adapter).setItems(searchedCharts);
                }
            }

        } else {

            // An empty query restores the full unfiltered list. A non-empty query before the list
            // exists leaves the adapter contents unchanged.
            if ( name.length() == 0 ) {

                if ( showNative ) {

                    if ( allItemChartList != null ) {
                        ((AdapterChartListDefault) adapter).setItems(allItemChartList);
                        shownItemChartList = allItemChartList;
                    }

                } else {

                    if ( allItemChartList != null ) {
                        ((ChartListTransitAdapter) adapter).setItems(allItemChartList);
                    }

                }

            }
        }

        if ( adapter != null ) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuse the already loaded charts, otherwise read them from the folder:
        if ( Core.charts != null ) {

            charts = Core.charts;
            if ( showNative ) {
                // A forced rebuild happens only when this fragment has no item list yet. Otherwise
                // the task reuses the list cached in Core.
                new ProgressTask(allItemChartList != null ? false : true ).execute();
            } else {
                new TransitProgressTask(allItemChartList != null ? false : true).execute();
            }

        } else {
            new FetchChartsFromFolderProgress().execute();
        }

    }

    /**
     * onClick-method for the add-button.
     * @param view The clicked view.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.menu_new:

                // Check, if the version is a FREE version and limit the number of charts:
                if (    ( Core.charts != null )
                        && ( Core.charts.size() >= 2 )
                        && ( Constants.VERSION == Constants.TYPE.FREE )
                        ) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle(getString(R.string.titleGetFull));
                    builder.setMessage(getString(R.string.only5ChartsBuyApp));
                    builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
                            startActivity(i);
                        }
                    });
                    builder.setNeutralButton(R.string.button_close, null);

                    Dialog dialog = builder.create();
                    dialog.show();

                } else {

                    final Intent intent = new Intent(getActivity(), AddEditChart.class);

                    intent.putExtra("theme", Core.APP_THEME);
                    intent.putExtra("editMode", false);

                    startActivity(intent);

                    getActivity().finish();

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Only for deleting in Native-mode, for now:
        if ( (showNative) && (viewHolder instanceof AdapterChartListDefault.ChartItemHolder) ) {

            // Each swipe arms deletion again. Only the snackbar's undo action clears it before the
            // delayed runnable runs.
            final boolean[] delete = {true};

            ItemDefaultChartList compareItem;
            final ItemDefaultChartList deletedItem;

            // The adapter position is used as an index into shownItemChartList, the list the
            // adapter currently shows, in the same order.
            compareItem = (ItemDefaultChartList) shownItemChartList.get(viewHolder.getAdapterPosition());
            final String name = compareItem.getChartData().getName();
            // filename and delete are captured locals, so the delayed runnable and the undo
            // action only affect the chart of this swipe.
            final String filename = compareItem.getChartData().getFilename();

            // Remove item and save index for undeletion:
            deletedItem = compareItem;
            // The position is captured before removeItem shifts the following items, so undo can
            // reinsert at the original slot.
            final int deletedIndex = viewHolder.getAdapterPosition();

            // Actually displaying the removal:
            ((AdapterChartListDefault) adapter).removeItem(viewHolder.getAdapterPosition());

            // Show a snackbar with the possible option to restore:
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), name + " " + getString(R.string.deleted), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete[0] = false;
                    ((AdapterChartListDefault) adapter).restoreItem(deletedItem, deletedIndex);
                }
            });

            // Beautify the snackbar:
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Core.BACKGROUND);
            textView.setMaxLines(5);

            snackbar.setActionTextColor(Core.HEADLINE);
            sbView.setBackgroundColor(Core.SUBLINE);

            snackbar.show();

            // Delay the actual removal from the directory so it can still be undone:
            final Handler handler = new Handler();
            // The file is removed only 3500 ms after the swipe, and only if undo has not set delete
            // to false in the meantime. Only a natal-mode swipe removes a chart, so only it arms
            // the removal. The handler runs on the looper of the thread that created it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delete[0]) {
                        Functions.deleteChartfile(filename, true);
                    }
                }
            }, 3500);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.chartlist_optionsmenu, menu);
        // The first menu item is labelled with the mode it switches to, not the mode currently
        // shown.
        menu.getItem(0).setTitle(getString(showNative ? R.string.title_transit:R.string.natal));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_transit:
                // The new mode is written synchronously with commit before the list is rebuilt for
                // that mode with a forced refresh.
                showNative = !showNative;
                editor.putBoolean("show_native", showNative );
                editor.commit();

                if ( showNative ) {
                    new ProgressTask(true).execute();
                } else {
                    new TransitProgressTask(true).execute();
                }

                item.setTitle(getString(showNative ? R.string.title_transit:R.string.natal));
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Private subclass for asynchronous loading of the chart list.
     */
    private class ProgressTask extends AsyncTask<String, Void, ArrayList<ItemChartList>> {

        private boolean doRefresh;

        // Constructor:
        public ProgressTask(boolean doRefresh) {
            this.doRefresh = doRefresh;
        }

        /**
         * This method is executed prior to the doInBackground-method.
         */
        @Override
        protected void onPreExecute() {
            // Actually displaying a loading symbol:
            swipeContainer.setRefreshing(true);
        }

        /**
         * The method that is executed in the new thread.
         * @param strings The parameters passed into this method.
         * @return The list of charts.
         */
        @Override
        protected ArrayList<ItemChartList> doInBackground(String... strings) {
            ArrayList<ItemChartList> allItemChartList;

            // The list is rebuilt only when forced and charts exist. Otherwise the list already
            // shared in Core.allItemChartList is reused, so a non-forced run after a mode switch
            // shows the items built by the other task.
            if ( charts != null && charts.size() > 0 && doRefresh) {

                char    index;
                String  curIndex = "";

                allItemChartList = new ArrayList<>();

                Core.CHART = Core.RADIX.None;

                // Looping all charts to add the index headlines:
                for (final ChartData c : charts) {

                    char indexFirstname;

                    // Each chart needs at least one non-empty name part. An empty forename falls
                    // back to the lastname and vice versa, but substring(0,1) throws if both are
                    // empty.
                    indexFirstname = ( c.getForename().length() == 0 )
                            ? c.getLastname().toLowerCase().substring(0,1).toCharArray()[0]
                            : c.getForename().toLowerCase().substring(0,1).toCharArray()[0];

                    // Indexing by lastname:
                    index = ( c.getLastname().length() == 0 )
                            ? c.getForename().toLowerCase().substring(0,1).toCharArray()[0]
                            : c.getLastname().toLowerCase().substring(0,1).toCharArray()[0];

                    index = Core.SORTBYFIRSTNAME
                            ? indexFirstname
                            : index;

                    // Header Item
                    if (!curIndex.equalsIgnoreCase(String.valueOf(index))) {
                        curIndex = String.valueOf(index);
                        allItemChartList.add(new ItemHeadline(curIndex.toUpperCase()));
                    }

                    allItemChartList.add(new ItemDefaultChartList(c, getContext()));
                }

                // The list is published to Core so that later tasks and onResume can reuse it
                // without rebuilding.
                Core.allItemChartList = allItemChartList;
            } else {
                // Falling back to an empty list makes onPostExecute skip its update and keep the
                // current adapter.
                allItemChartList = Core.allItemChartList != null ? Core.allItemChartList : new ArrayList<ItemChartList>();

            }

            return allItemChartList;
        }

        /**
         * This method is executed after the doInBackground-method (once done).
         * @param itemChartLists The output from the doInBackground-method.
         */
        @Override
        protected void onPostExecute(ArrayList<ItemChartList> itemChartLists) {
            allItemChartList = itemChartLists;

            // An empty result leaves the previous adapter, the options menu and the empty view as
            // they were. Only the spinner is stopped.
            if ( itemChartLists != null && itemChartLists.size() > 0 ) {

                setHasOptionsMenu(true);

                empty.setVisibility(View.GONE);

                // Putting the current chartList into the recyclerView:
                adapter = new AdapterChartListDefault(getActivity(), itemChartLists); // chartList
                shownItemChartList = itemChartLists;
                recyclerView.setAdapter(adapter);

                // Attach ItemTouchListener (needs to be done after adapter is constructed:
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                itemTouchHelper.attachToRecyclerView(recyclerView);

            }

            // Show the list now
            swipeContainer.setRefreshing(false);

        }
    }

    private class TransitProgressTask extends AsyncTask<String, Void, ArrayList<ItemChartList>> {

        private boolean doRefresh;

        // Constructor:
        public TransitProgressTask(boolean doRefresh) {
            this.doRefresh = doRefresh;
        }

        /**
         * This method is executed prior to the doInBackground-method.
         */
        @Override
        protected void onPreExecute() {
            // Actually displaying a loading symbol:
            swipeContainer.setRefreshing(true);
        }

        /**
         * The method that is executed in the new thread.
         * @param strings The parameters passed into this method.
         * @return The list of charts.
         */
        @Override
        protected ArrayList<ItemChartList> doInBackground(String... strings) {
            ArrayList<ItemChartList> allItemChartList;

            if ( charts != null && charts.size() > 0 && doRefresh) {

                char index;
                String curIndex = "";

                allItemChartList = new ArrayList<>();

                // Core.CHART is set to Transit while the forecasts are built. onPostExecute sets
                // it back to None, and setCharts resets it too before filtering.
                Core.CHART = Core.RADIX.Transit;

                // Looping all charts to add the index headlines:
                for (final ChartData c : charts) {

                    char indexFirstname;

                    indexFirstname = (c.getForename().length() == 0)
                            ? c.getLastname().toLowerCase().substring(0,1).toCharArray()[0]
                            : c.getForename().toLowerCase().substring(0,1).toCharArray()[0];

                    // Indexing by lastname:
                    index = (c.getLastname().length() == 0)
                            ? c.getForename().toLowerCase().substring(0,1).toCharArray()[0]
                            : c.getLastname().toLowerCase().substring(0,1).toCharArray()[0];

                    index = Core.SORTBYFIRSTNAME
                            ? indexFirstname
                            : index;

                    // Header Item
                    if (!curIndex.equalsIgnoreCase(String.valueOf(index))) {
                        curIndex = String.valueOf(index);
                        allItemChartList.add(new ItemHeadline(curIndex.toUpperCase()));
                    }

                    // A forecast for the current moment is computed per chart, which is why this
                    // runs off the main thread.
                    ChartNatal forecast = new ChartNatal(getContext(), c.getFilename());
                    forecast.setChartForecast(new DateTime(DateTime.now()));

                    ArrayList<Aspect> planets      = new ArrayList<>();
                    ArrayList<Aspect> angles       = new ArrayList<>();
                    ArrayList<Aspect> transneptun   = new ArrayList<>();

                    // Forecast aspects are grouped by their second planet. Sun to Venus go to
                    // planets, Mars to Saturn to angles, and Uranus through Lilith to transneptun.
                    // Any other planet is ignored.
                    for ( int j = 0; j < forecast.getForecastAspects().size(); j++) {

                        final AW.PLANETS planet = forecast.getForecastAspects().get(j).getPlanet2();
                        switch ( planet ) {

                            // Categorize all planets involved in forecast aspects:
                            case Sun:
                            case Moon:
                            case Mercury:
                            case Venus:
                                planets.add(forecast.getForecastAspects().get(j));
                                break;

                            case Mars:
                            case Jupiter:
                            case Saturn:
                                angles.add(forecast.getForecastAspects().get(j));
                                break;

                            case Uranus:
                            case Neptune:
                            case Pluto:
                            case Chiron:
                            case Lilith:
                                transneptun.add(forecast.getForecastAspects().get(j));
                                break;

                            default:
                                break;

                        }

                    }

                    // Randomly picking aspects:
                    Random rand = new Random();
                    Aspect planetAspect = null;
                    Aspect angleAspect = null;
                    Aspect transneptunAspect = null;

                    // Random.nextInt needs a positive bound, so each pick is guarded by a size
                    // check and stays null when its group is empty.
                    if ( planets.size() > 0 )
                        planetAspect = planets.get(rand.nextInt(planets.size())) ;

                    if ( angles.size() > 0 )
                        angleAspect = angles.get(rand.nextInt(angles.size())) ;

                    if ( transneptun.size() > 0 )
                        transneptunAspect = transneptun.get(rand.nextInt(transneptun.size())) ;

                    // The row shows the picked aspects, and a tap opens the computed forecast.
                    ItemDefaultChartList item = new ItemDefaultChartList(c, getContext());
                    item.setChartNatal(forecast);
                    item.setAspect1(planetAspect);
                    item.setAspect2(angleAspect);
                    item.setAspect3(transneptunAspect);
                    allItemChartList.add(item);
                }

                Core.allItemChartList = allItemChartList;
            } else {
                // Unlike the native task there is no empty-list fallback here. A null result is
                // filtered by the size check in onPostExecute.
                allItemChartList = Core.allItemChartList;
            }

            return allItemChartList;
        }

        /**
         * This method is executed after the doInBackground-method (once done).
         * @param itemChartLists The output from the doInBackground-method.
         */
        @Override
        protected void onPostExecute(ArrayList<ItemChartList> itemChartLists) {
            allItemChartList = itemChartLists;

            if ( itemChartLists != null && itemChartLists.size() > 0 ) {

                setHasOptionsMenu(true);

                empty.setVisibility(View.GONE);

                // Putting the current chartList into the recyclerView:
                if (itemChartLists != null) {

                    adapter = new ChartListTransitAdapter(getActivity(), itemChartLists); // chartList
                    recyclerView.setAdapter(adapter);

                    // Attach ItemTouchListener (needs to be done after adapter is constructed:
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                }

            }

            // Show the list now
            swipeContainer.setRefreshing(false);
            // The chart mode goes back to None only after the transit adapter has been created.
            Core.CHART = Core.RADIX.None;
        }

    }

    /**
     * Private subclass for asynchronous loading of the chart list.
     */
    private class FetchChartsFromFolderProgress extends AsyncTask<Void, Void, ArrayList<ChartData>> {

        /**
         * This method is executed prior to the doInBackground-method.
         */
        @Override
        protected void onPreExecute() {
            // Actually displaying a loading symbol:
            swipeContainer.setRefreshing(true);
        }

        /**
         * The method that is executed in the new thread.
         * @param voids The parameters passed into this method.
         * @return The list of charts.
         */
        @Override
        protected ArrayList<ChartData> doInBackground(Void... voids) {
            AAF_Validator avaf = new AAF_Validator(getContext());
            ArrayList<ChartData> charts;
            charts = avaf.importChartsFromAppFolder();

            // This sort uses the same first-name or last-name key as the headline grouping in the
            // list tasks. Changing one without the other splits letter groups.
            Collections.sort(charts, new UtilSorterNames(Core.SORTBYFIRSTNAME));

            return charts;
        }

        /**
         * This method is executed after the doInBackground-method (once done).
         * @param charts The output from the doInBackground-method.
         */
        @Override
        protected void onPostExecute(ArrayList<ChartData> charts) {

            // The loaded charts are stored in Core so that onResume reuses them instead of reading
            // the folder again.
            Core.charts = charts;
            Frag_Chartlist.this.charts = Core.charts;

            swipeContainer.setRefreshing(false);
            // An empty or missing folder hides the list and the search field, shows the empty
            // message and removes the options menu, so the mode toggle cannot be used.
            if ( (Frag_Chartlist.this.charts != null) && (Frag_Chartlist.this.charts.size() > 0) ) {

                if ( showNative ) {
                    // A forced rebuild is required because the chart data was just reloaded, and
                    // the cached item list may describe old charts.
                    new ProgressTask(true).execute();
                } else {
                    new TransitProgressTask(true).execute();
                }
                empty.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.GONE);
                empty.setText(R.string.message_horoscopelist_empty);
                empty.setVisibility(View.VISIBLE);

                search.setVisibility(View.GONE);

                setHasOptionsMenu(false);
            }
        }

    }

}
