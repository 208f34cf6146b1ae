/*
 * Provides a view that searches places by name through the GeoNames web service and shows the hits
 * both as a list and as numbered markers on a Google map. setContent must be called after
 * construction: it inflates the layout, turns the keyboard's done action into a background search,
 * and starts the MapView so that onMapReady arrives later. Each search runs in its own
 * FetchLocationsProgress task, which builds Location objects off the main thread and then, on the
 * main thread, redraws the markers and replaces the list adapter. Tapping a row stores it as the
 * selected location and passes it to the external Callback. A location given through setLocation
 * before the map is ready is shown with a marker once onMapReady runs.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.belbenex.adapter.AdapterGeoLocations;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Location;

import java.util.ArrayList;
import java.util.Locale;

import org.geonames.FeatureClass;
import org.geonames.InsufficientStyleException;
import org.geonames.Style;
import org.geonames.Toponym;
import org.geonames.ToponymSearchCriteria;
import org.geonames.ToponymSearchResult;
import org.geonames.WebService;

public class Tab_SearchOnline extends LinearLayout implements OnMapReadyCallback {

    private static String TAG = "Tab_SearchOnline";
    private EditText locationSearch;
    /**
     * Stays null until onMapReady delivers the map, and setMarkers does nothing while it is null.
     */
    private GoogleMap mMap;

    private Context context;
    /**
     * Holds the selected place: it is set by setLocation or by tapping a result, and it is read by
     * getSelected and by onMapReady.
     */
    private Location location;
    /**
     * Receives each tapped result. It is dereferenced without a check, so it has to be set before
     * the user can tap a row.
     */
    public Callback callback;

    public interface Callback {
        public void onItemClick(Location item);
    }

    /**
     * Every constructor keeps the context, because setContent, the list and the search task use it
     * for inflation, system services and string resources.
     */
    public Tab_SearchOnline(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Tab_SearchOnline(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = 21)
    public Tab_SearchOnline(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public Tab_SearchOnline(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Call this once, before anything that looks up child views, because findViewById finds
     * nothing until the layout is inflated into this view.
     */
    public void setContent() {
        inflate(context, R.layout.tab_search_online, this);

        locationSearch = (EditText) findViewById(R.id.location_search);
        locationSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE starts a search and returns true to consume the event; any
                // other action returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The soft keyboard is hidden first, so it does not cover the results that are
                    // about to appear.
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(locationSearch.getWindowToken(), 0);

                    // Search Locations
                    new FetchLocationsProgress(v.getText().toString()).execute();
                    return true;
                }
                return false;
            }
        });

        // Initialize MapsView
        MapView mapView = findViewById(R.id.locationSearch);
        // The Maps SDK is initialized before map objects are used, so that later calls such as
        // CameraUpdateFactory work.
        MapsInitializer.initialize(context);

        // Initialize GoogleMaps
        MapView mapView1 = (MapView) findViewById(R.id.locationSearch);
        Bundle mapViewBundle = new Bundle();
        mapView1.onSaveInstanceState(mapViewBundle);
        // A plain view has no lifecycle of its own, so the MapView's onCreate and onResume are
        // called here by hand, in that order; the map does not render without them.
        mapView1.onCreate(mapViewBundle);
        mapView1.onResume();
        // Requests the GoogleMap; it comes back through onMapReady on this object.
        mapView1.getMapAsync(this);
    }

    /**
     * Each call installs a new layout manager and adapter, so results from an earlier search are
     * dropped. The "no results" placeholder becomes a row like any other.
     */
    private void setLocations(ArrayList<Location> list) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.locationsResult);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        AdapterGeoLocations.Callback callback = new AdapterGeoLocations.Callback() {
            @Override
            public void onItemClick(Location item) {
                // The selection is stored before it is forwarded, so getSelected already returns
                // it inside the callback.
                location = item;
                Tab_SearchOnline.this.callback.onItemClick(location);
            }
        };

        AdapterGeoLocations adapter = new AdapterGeoLocations(context, list, callback);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map is kept so that setMarkers can draw search results later.
        mMap = googleMap;

        if (mMap == null) {
            return;
        }

        // Add Zoom-Controls
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Disable Toolbar
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // A location preset through setLocation fills the search field with its city and becomes
        // the map's centre.
        if (location != null) {

            locationSearch.setText(location.getCity());

            // Center the map on the selected location
            if (mMap != null) {

                final LatLng place = new LatLng(location.getLatitude(), location.getLongitude());

                // Set marker
                mMap.addMarker(new MarkerOptions().position(place));
                CameraUpdate moveView = CameraUpdateFactory.newLatLng(place);
                CameraUpdate zoomView = CameraUpdateFactory.zoomTo(8);

                // moveCamera jumps to the place at once, and then animateCamera zooms to level 8
                // around that new centre.
                mMap.moveCamera(moveView);
                mMap.animateCamera(zoomView);
            }
        }
    }

    /**
     * Marker titles are 1-based list positions, e.g. the third result is titled "3". Until the map
     * is ready (never, without Google Play services) there is nothing to mark; the list still shows.
     */
    public void setMarkers(ArrayList<Location> list) {
        if (mMap == null) {
            return;
        }
        // clear removes every marker, including the one that onMapReady placed for a preset
        // location.
        mMap.clear();
        for (int i = 0; i < list.size(); i++) {
            // The title is the list position plus one, so the entry at index 0 shows "1".
            mMap.addMarker(new MarkerOptions().position(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude())).title(String.valueOf(i + 1)));
        }
    }

    /**
     * Runs one search on a worker thread in doInBackground, then hands the result to onPostExecute
     * on the main thread. A new instance is made for each search.
     */
    private class FetchLocationsProgress extends AsyncTask<Void, Void, ArrayList<Location>> {

        private String searchString;
        /**
         * Set in doInBackground when the returned list holds only the placeholder entry, and read
         * in onPostExecute.
         */
        private boolean noResults;

        public FetchLocationsProgress(String value) {
            this.searchString = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Location> doInBackground(Void... params) {
            Location mLocation;

            // The user name and the server are set globally on WebService before the request is
            // sent; the failover is the same server, so a failed request is not sent elsewhere.
            WebService.setUserName(Constants.GEO_USER);
            WebService.setGeoNamesServer(Constants.GEO_SERVER);
            WebService.setGeoNamesServerFailover(Constants.GEO_SERVER);
            ToponymSearchCriteria mSearchCriteria = new ToponymSearchCriteria();
            mSearchCriteria.setFeatureClass(FeatureClass.valueOf("P"));
            // The device's language is sent, so the service can return localized names.
            mSearchCriteria.setLanguage(Locale.getDefault().getLanguage());
            // The same text is used both as the name prefix and as the general query, so both
            // criteria apply to it.
            mSearchCriteria.setNameStartsWith(searchString);
            // FULL style is requested so that admin names and time zones come back. Without them
            // the getters throw InsufficientStyleException, and the catches below fall back to "".
            mSearchCriteria.setStyle(Style.FULL);
            mSearchCriteria.setQ(searchString);

            ArrayList<Location> items = new ArrayList<>();
            try {
                ToponymSearchResult searchResult = WebService.search(mSearchCriteria);

                // Counts the toponyms returned; zero switches to the placeholder branch below.
                int count = 0;
                for (Toponym toponym : searchResult.getToponyms()) {
                    count++;
                    String stateName, timezoneId;

                    try {
                        stateName = toponym.getAdminName1();
                    } catch (InsufficientStyleException e) {
                        e.printStackTrace();
                        stateName = "";
                    }

                    try {
                        timezoneId = toponym.getTimezone().getTimezoneId();
                    } catch (InsufficientStyleException e) {
                        e.printStackTrace();
                        timezoneId = "";
                    }

                    // The id is the negated GeoNames id, so id 2950159 is stored as -2950159.
                    mLocation = new Location(toponym.getGeoNameId() * -1, toponym.getName(), stateName, toponym.getLatitude(), toponym.getLongitude(), timezoneId, toponym.getCountryName(),0);
                    mLocation.setIso(toponym.getCountryCode());
                    items.add(mLocation);
                }
                if (count == 0) {
                    // The placeholder row carries the no_results text and coordinates 0,0.
                    // noResults makes onPostExecute pass an empty list to setMarkers, so no marker
                    // is drawn at 0,0.
                    mLocation = new Location("", context.getString(R.string.no_results), 0.0, 0.0);
                    items.add(mLocation);
                    noResults = true;
                }
                return items;
            } catch (Exception e) {
                // Any exception, network or parsing, turns into null, which onPostExecute reports
                // as a no_connection toast while the current list and markers stay as they are.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Location> mLocations) {
            if (mLocations == null) {
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
            } else {
                // The markers are redrawn first and the list is rebuilt after them; both come from
                // the same result list.
                setMarkers(noResults ? new ArrayList<Location>() : mLocations);
                setLocations(mLocations);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Location getSelected() {
        return location;
    }

    public void setLocation(Location location) {
        // This only stores the value; the map reflects it only when onMapReady runs after this
        // call.
        this.location = location;
    }
}
