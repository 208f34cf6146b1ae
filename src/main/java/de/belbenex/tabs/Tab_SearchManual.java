/*
 * Lets the user enter a place by hand: city and region text fields, a country chosen from a
 * database-backed list, latitude and longitude from degree dialogs or a map, and a time zone
 * picked from the platform's IDs or fetched from a geo web service. Every input writes straight
 * into one shared Location field, which setLocation replaces and mirrors into the views, and which
 * getSelected and getLocation both return. The map button passes whatever activity setActivity
 * stored. The country list keeps one cursor adapter across searches and swaps its cursor on each
 * keystroke.
 */
package de.belbenex.tabs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterCountryList;
import de.belbenex.adapter.AdapterDefaultList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogDegreePicker;
import de.belbenex.dialogs.DialogMap;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab_SearchManual extends LinearLayout implements View.OnClickListener {
    private static String TAG = "Tab_SearchManual";
    private Location location;
    private int offsetValue;
    private Context context;
    private AppCompatActivity activity;
    private Dialog offsetCorrection;
    /**
     * The country picker dialog, kept in a field so CountryItemClickListener can dismiss it after
     * a row is chosen.
     */
    private Dialog dialog;
    /**
     * Cursor from the latest country query. The item click listener reads rows from it by list
     * position, so it is always assigned together with the adapter's cursor in setAllCountries.
     */
    private Cursor countryCursor;
    private CursorAdapter countryAdapter;
    private InputMethodManager imm;
    /**
     * Created on the first online time zone lookup and reused for later ones.
     */
    private RequestQueue requestQueue;

    private EditText cityName, regionName;
    private TextView countryName, latitude, north, longitude, east, timezone, offset;

    public Tab_SearchManual(Context context) {
        super(context);
        setContent(context);
    }

    public Tab_SearchManual(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContent(context);
    }

    public Tab_SearchManual(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContent(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Tab_SearchManual(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContent(context);
    }

    /**
     * Every constructor funnels here. Inflating with this view as root attaches the layout's
     * children to it, so the findViewById calls below resolve inside this tab.
     */
    private void setContent(Context context) {
        this.context = context;
        inflate(context, R.layout.tab_search_manual, this);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        cityName = (EditText) findViewById(R.id.cityName);
        cityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied into the current location at once, so getSelected reflects
                // typed text without a separate save step.
                location.setCity(s.toString());
            }
        });

        regionName = (EditText) findViewById(R.id.regionName);
        regionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the city field: the region text is written into the location on every
                // change.
                location.setRegion(s.toString());
            }
        });
        countryName = (TextView) findViewById(R.id.countryName);

        latitude = (TextView) findViewById(R.id.latitude);
        north = (TextView) findViewById(R.id.north);

        longitude = (TextView) findViewById(R.id.longitude);
        east = (TextView) findViewById(R.id.east);

        timezone = (TextView) findViewById(R.id.timezone);

        // These three views and the three buttons below all route to onClick, which dispatches on
        // the view ID.
        latitude.setOnClickListener(this);
        longitude.setOnClickListener(this);
        countryName.setOnClickListener(this);

        findViewById(R.id.btn_search_on_map).setOnClickListener(this);
        findViewById(R.id.btn_search_timezone).setOnClickListener(this);
        findViewById(R.id.btn_select_timezone).setOnClickListener(this);

        // The tab starts with no location; with null, setLocation only clears the field and leaves
        // the views as inflated.
        setLocation(null);
    }

    public Location getSelected() {
        return this.location;
    }

    /**
     * Replaces the shared location and refreshes the labels. The ID is forced to 0 for every
     * location shown here, including ones returned by the map dialog or the time zone lookup.
     */
    public void setLocation(Location location) {
        this.location = location;

        if (this.location != null) {
            this.location.setID(0);

            cityName.setText(this.location.getCity());
            countryName.setText(this.location.getCountry());

            latitude.setText(CalcHelper.getDegreeStrNoPrefix(this.location.getLatitude()));
            // Hemisphere letter from the sign: latitude -33.9 shows S, while 0 counts as N.
            // Longitude below uses W and E the same way.
            north.setText(this.location.getLatitude() < 0 ? "S" : "N");

            longitude.setText(CalcHelper.getDegreeStrNoPrefix(this.location.getLongitude()));
            east.setText(this.location.getLongitude() < 0 ? "W" : "E");

            // A missing or empty zone falls back to UTC with zero offset, so the timezone label
            // never shows blank and later comparisons have an ID to work with.
            if(this.location.getTimezone() == null || this.location.getTimezone().length() == 0) {
                this.location.setTimezone("UTC");
                this.location.setOffsetDurationInMilis(0);
            }

            timezone.setText(this.location.getTimezone());
        }
    }

    @Override
    public void onClick(View v) {
        // IDs without a matching case fall through and do nothing.
        switch (v.getId()) {
            case R.id.latitude:
                showLatitudePicker(location.getLatitude());
                break;
            case R.id.longitude:
                showLongitudePicker(location.getLongitude());
                break;
            case R.id.countryName:
                showCountryPicker();
                break;
            case R.id.btn_search_on_map:
                showMap();
                break;
            case R.id.btn_search_timezone:
                detectTimezoneOnline();
                break;
            case R.id.btn_select_timezone:
                showTimezonePicker();
                break;
        }
    }

    /**
     * The map dialog starts from the current location. Android calls the dismiss listener on every
     * dismissal, and the dialog's location then passes through setLocation, so the ID reset and
     * the UTC fallback apply to it too.
     */
    private void showMap() {
        final DialogMap dialogMap = new DialogMap(activity, context, location, Core.DIALOG_THEME);
        dialogMap.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                location = dialogMap.getLocation();
                setLocation(location);
            }
        });
        dialogMap.show();
    }

    /**
     * Looks up the time zone for the current coordinates and replaces the location with the
     * result. The map below is sent as the POST body through getParams. The request queue is
     * created on the first call and reused.
     */
    private void detectTimezoneOnline() {
        // Coordinates go in as Java's default double text, so 48.137 becomes lat=48.137. The
        // language abbreviation and the account name come from shared constants.
        String url = Constants.GEO_SERVER + "/timezoneJSON?formatted=true&lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&lang=" + Core.LANG.getAbbrev() + "&username=" + Constants.GEO_USER;
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rawOffset", "0");
        jsonParams.put("timezoneId", "UTC");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Volley runs the request off the main thread and hands the parsed result to one of the
        // two listeners on the main thread.
        FetchTimezoneProgress jsonObjReq = new FetchTimezoneProgress(Request.Method.POST,
                url, jsonParams, createRequestSuccessListener(),
                createRequestErrorListener());
        requestQueue.add(jsonObjReq);
    }

    /**
     * Network failures, and the parse failures raised in FetchTimezoneProgress, both end here. The
     * user sees a toast and the current location is left unchanged.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                Log.d(TAG, String.valueOf(error));
            }
        };
    }

    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // A new Location is built from the response plus the current city and region text
                // and replaces the old object. Earlier choices are carried over only through those
                // two text fields, and the result then goes through setLocation.
                location = new Location(json, cityName.getText().toString(), regionName.getText().toString());
                setLocation(location);
            }
        };
    }

    /**
     * Lists every ID from TimeZone.getAvailableIDs and marks the one equal, ignoring case, to the
     * current zone. The list is built one entry per ID in order, so a clicked position indexes TZ
     * directly.
     */
    private void showTimezonePicker() {
        final String[] TZ = TimeZone.getAvailableIDs();

        ArrayList<AWListItem> list = new ArrayList<AWListItem>();
        for (int i = 0; i < TZ.length; i++) {
            list.add(new AWListItem(TimeZone.getTimeZone(TZ[i]).getID(), location.getTimezone().equalsIgnoreCase(TimeZone.getTimeZone(TZ[i]).getID())));
        }


        final Dialog dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.dialog_recyclerview);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        AdapterDefaultList.Callback callback = new AdapterDefaultList.Callback() {
            @Override
            public void onItemClick(int position) {
                timezone.setText(TimeZone.getTimeZone(TZ[position]).getID());
                location.setTimezone(TimeZone.getTimeZone(TZ[position]).getID());
                // The raw offset leaves out daylight saving, so Europe/Berlin stores 3600000 ms
                // all year.
                location.setOffsetDurationInMilis(TimeZone.getTimeZone(TZ[position]).getRawOffset());
                dialog.dismiss();
            }
        };
        recyclerView.setAdapter(new AdapterDefaultList(context, list, callback));
        dialog.show();
    }

    // Construct the data source
    private void setAllCountries(String searchString) {
        // SQL Anweisung zum Ermitteln der Länder in Abhängigkeit von der gesetzten Sprache
        String stmt2 = "SELECT geonameid as _id, iso_alpha2, `name` FROM ix_countries WHERE language = '" + Core.LANG + "'";
        ArrayList<String> args = new ArrayList<String>();
        // With null, every country of the current language is listed. Otherwise the term is
        // wrapped for a substring match, so "ger" becomes "%ger%".
        if (searchString != null) {
            stmt2 += " AND (`name` LIKE ? ";
            args.add("%" + searchString + "%");
            // falls es sich um ein Umlaut handelt, testen auf große Version
            if (searchString.startsWith("ä") || searchString.startsWith("ö") || searchString.startsWith("ü")) {
                stmt2 += " OR `name` LIKE ? ";
                args.add("%" + searchString.toUpperCase() + "%");
            }
            stmt2 += ") ";
        }

        stmt2 += " ORDER BY `name`";

        // Daten aus den Datensätzen ermitteln
        countryCursor = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(stmt2, args.toArray(new String[0]));
        // The first call creates the adapter; later calls use changeCursor, which closes the
        // previous cursor. showCountryPicker queries before binding the list, so the adapter
        // exists by then.
        if (countryAdapter == null) {
            // Create the adapter to convert the cursor to views
            countryAdapter = new AdapterCountryList(context, countryCursor, true);
        } else {
            countryAdapter.changeCursor(countryCursor);
        }
    }

    /**
     * The search field is prefilled with the current country, so the list opens already filtered,
     * and every keystroke runs a new query.
     */
    public void showCountryPicker() {
        setAllCountries(location != null ? location.getCountry() : null);

        // Create and show the dialog.
        dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.util_country_picker);

        ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(context.getString(R.string.chooseCountry));
        // This picker only searches the local database, so its online search button is hidden.
        dialog.findViewById(R.id.search_online).setVisibility(GONE);

        final EditText search = (EditText) dialog.findViewById(R.id.country_picker_search);
        search.setText(location.getCountry());
        // Puts the caret after the prefilled text so typing extends it.
        search.setSelection(search.getText().length());
        search.requestFocus();

        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setAllCountries(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        ListView listView = (ListView) dialog.findViewById(R.id.country_picker_listview);
        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(new CountryItemClickListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard once the user starts dragging the list, so it no longer
                // covers the results.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        dialog.show();
    }

    /**
     * Longitude is limited to 180 degrees, latitude below to 90. Android calls the dismiss
     * listener on every dismissal, and the listener copies the picked value into the label, the
     * hemisphere letter and the location.
     */
    private void showLongitudePicker(Double value) {
        final DialogDegreePicker dialog = new DialogDegreePicker(context, Core.DIALOG_THEME);
        dialog.getDegreePicker().setMaxValue(180);
        dialog.setPlusMinusValue(0);
        dialog.setValue(value, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg) {
                longitude.setText(dialog.getValueString());
                east.setText(dialog.getValueDouble() < 0 ? "W" : "E");
                location.setLongitude(dialog.getValueDouble());
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the longitude picker, with a 90 degree limit and N/S chosen from the sign.
     */
    private void showLatitudePicker(Double value) {
        final DialogDegreePicker dialog = new DialogDegreePicker(context, Core.DIALOG_THEME);
        dialog.getDegreePicker().setMaxValue(90);
        dialog.setPlusMinusValue(0);
        dialog.setValue(value, true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg) {
                latitude.setText(dialog.getValueString());
                north.setText(dialog.getValueDouble() < 0 ? "S" : "N");
                location.setLatitude(dialog.getValueDouble());
            }
        });
        dialog.show();
    }

    /**
     * The stored activity is read only by showMap.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the same object as getSelected.
     */
    public Location getLocation() {
        return location;
    }

    /*
     *
     * INNER CLASSES FOR ONCLICK EVENTS
     */

    private class CountryItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> list, View view, int position, long id) {
            // Get the cursor, positioned to the corresponding row in the result set
            countryCursor.moveToPosition(position);
            // The clicked position matches a cursor row because the adapter is built on this same
            // cursor. The ISO code and name columns come from the query in setAllCountries.
            location.setIsoAndCountry(countryCursor.getString(countryCursor.getColumnIndexOrThrow("iso_alpha2")), countryCursor.getString(countryCursor.getColumnIndexOrThrow("name")));
            countryName.setText(location.getCountry());

            // hide keyboard
            imm.hideSoftInputFromWindow(list.getWindowToken(), 0);
            dialog.dismiss();
        }
    }

    /**
     * A Volley request whose result is a JSONObject. getParams supplies the map as the POST form
     * body, parseNetworkResponse turns the bytes into JSON on a worker thread, and deliverResponse
     * passes the result to the success listener.
     */
    private class FetchTimezoneProgress extends Request<JSONObject> {
        private Response.Listener<JSONObject> listener;
        private Map<String, String> params;

        public FetchTimezoneProgress(int method, String url, Map<String, String> params,
                                     Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = reponseListener;
            this.params = params;
        }

        protected Map<String, String> getParams()
                throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The bytes are decoded with the charset named in the response headers.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                // Wraps the JSON together with a cache entry derived from the response headers.
                return Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Encoding and JSON failures both become a VolleyError with the no-connection
                // text, so a malformed reply shows the same toast as a network failure.
                return Response.error(new VolleyError(context.getString(R.string.no_connection)));
            } catch (JSONException je) {
                return Response.error(new VolleyError(context.getString(R.string.no_connection)));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }

    }
}
