/*
 * Offline city search. Typing queries a local geodata database for up to 25 cities whose names
 * start with the text, and tapping a row loads that city as a Location, selects it and reports it
 * to the callback. The init flag decides whether keystrokes run queries: while it is true, only
 * setLocation does. The result cursor is tied to window attachment: it is released on detach and
 * rebuilt from the last search on attach.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import de.belbenex.adapter.AdapterCityList;
import de.belbenex.astro.R;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

public class Tab_SearchOffline extends LinearLayout {
    private static String TAG = "Tab_SearchOffline";
    private EditText cityName;
    private ListView listView;
    private Location selected;
    private Cursor cityCursor;
    private CursorAdapter cityAdapter;
    /**
     * Starts true, so typing runs no query until setInit(false) is called, while setLocation still
     * queries directly.
     */
    private boolean init = true;
    private Callback callback;
    /**
     * The last search term, null for an unfiltered list. onAttachedToWindow uses it to rebuild the
     * cursor after a detach.
     */
    private String lastSearch;

    public Tab_SearchOffline(Context context) {
        super(context);
        setContent(context);
    }

    public Tab_SearchOffline(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContent(context);
    }

    public Tab_SearchOffline(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContent(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Tab_SearchOffline(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContent(context);
    }

    private void setContent(final Context context) {
        inflate(context, R.layout.tab_search_offline, this);

        cityName = (EditText) findViewById(R.id.city_picker_search);
        cityName.requestFocus();
        // This runs from the constructor, where selected is still null, so the field always starts
        // empty.
        cityName.setText(selected != null ? selected.getCity() : "");
        cityName.setSelection(cityName.getText().length());
        cityName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!init) setAllCitys(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        listView = (ListView) findViewById(R.id.city_picker_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemID) {
                cityCursor.moveToPosition(position);
                // The row's _id column holds the geonameid, from which a full Location is built.
                // setLocation requeries with its city, and the callback then receives the same
                // object.
                Location location = new Location(cityCursor.getLong(cityCursor.getColumnIndexOrThrow("_id")), context);
                setLocation(location);
                callback.onItemClick(location);
            }
        });

    }

    public Location getSelected() {
        return this.selected;
    }

    /**
     * An empty city name means no filter, so "" lists the first 25 cities by name. Once init is
     * false, the setText below fires the text watcher and runs the same query a second time.
     */
    public void setLocation(Location location) {
        this.selected = location;
        if (this.selected != null) {
            setAllCitys(this.selected.getCity().length() != 0 ? this.selected.getCity() : null);
            cityName.setText(this.selected.getCity());
        } else {
            setAllCitys(null);
        }
    }

    // Construct the data source
    private void setAllCitys(String searchString) {
        // SQL Anweisung zum Ermitteln der Städte anhand des Suchbegriffs
        String stmt2 = "";
        String searchString2 = searchString;
        lastSearch = searchString;
        if (searchString != null) {
            // Hochkommas für SQL verdoppeln
            if (searchString.contains("'")) {
                // Each single quote is doubled so it stays inside the SQL string literal:
                // "L'Aquila" becomes "L''Aquila".
                int i = 0;
                String searchString3 = "";
                while (i < searchString2.length()) {
                    if (String.valueOf(searchString.charAt(i)).equals("'")) {
                        searchString3 += "''";
                    } else {
                        searchString3 += String.valueOf(searchString2.charAt(i));
                    }
                    i++;
                }
                searchString2 = searchString3;
            }
            // A trailing % only, so this is a prefix match: "Ber" finds cities that start with
            // Ber. The LEFT JOIN keeps cities with no matching region, leaving rn and countryname
            // null.
            stmt2 = "SELECT o.geonameid AS _id, o.city AS cn, c.name AS rn, o.lat AS lat, o.lng AS lng,c.country AS countryname FROM app_Belbenex_Geodata_Cities AS o LEFT JOIN app_Belbenex_Geodata_Regions AS c ON c.region = o.region AND c.country = o.country  WHERE `city` LIKE '" + searchString2 + "%' ";
        } else {
            stmt2 = "SELECT o.geonameid AS _id, o.city AS cn, c.name AS rn, o.lat AS lat, o.lng AS lng,c.country AS countryname FROM app_Belbenex_Geodata_Cities AS o LEFT JOIN app_Belbenex_Geodata_Regions AS c ON c.region = o.region AND c.country = o.country ";
        }

        // Results are sorted by city and limited to 25, whether or not a filter was given.
        stmt2 += " ORDER BY o.city LIMIT 25";

        // Daten aus den Datensätzen ermitteln
        cityCursor = DataBase.getInstance(getContext(), DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(stmt2, null);

        // changeCursor closes the previous cursor. The adapter is set on the list on every call.
        if (cityAdapter == null) {
            // Create the adapter to convert the cursor to views
            cityAdapter = new AdapterCityList(getContext(), cityCursor, true);
        } else {
            cityAdapter.changeCursor(cityCursor);
        }
        listView.setAdapter(cityAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only after a detach (adapter present, cursor cleared) is the list rebuilt from the last
        // search.
        if (cityAdapter != null && cityCursor == null) setAllCitys(lastSearch);
    }

    @Override
    protected void onDetachedFromWindow() {
        // changeCursor(null) closes the current cursor. Clearing the field marks it for rebuilding
        // in onAttachedToWindow.
        if (cityAdapter != null) cityAdapter.changeCursor(null);
        cityCursor = null;
        super.onDetachedFromWindow();
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onItemClick(Location location);
    }
}
