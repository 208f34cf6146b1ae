/*
 * Lets the user pick a location in one of three tabs: an offline database search, an online search
 * and manual entry. setContent opens the tab that fits the given location, and
 * setSortingButtonsBackgrounds switches tabs and hands each tab the current selection. Picking a
 * result in the offline or online tab stores it and calls onBackPressed. onBackPressed, also
 * reached by the back key, takes the manual tab's location when that tab is open and closes the
 * dialog only if isValidLocation accepts it. Callers read the result with getSelected.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.tabs.Tab_SearchManual;
import de.belbenex.tabs.Tab_SearchOffline;
import de.belbenex.tabs.Tab_SearchOnline;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

/**
 * Dialog for Search-Window for AstroWorx
 */
public class DialogLocationPicker extends Dialog implements View.OnClickListener {

    private TextView btnSearchOffline;
    private TextView btnSearchOnline;
    private TextView btnSearchManual;
    private View     view;
    private Tab_SearchOffline searchOffline;
    private Tab_SearchOnline  searchOnline;
    private Tab_SearchManual  searchManual;
    /**
     * True only while the manual tab is shown; it makes onBackPressed read the location from that
     * tab instead of using selected.
     */
    private boolean           manualLocation = false;
    private Location          selected;
    private Context context;

    private InputMethodManager imm;
    /**
     * Tab ids for setSelectedTab; any other value opens the offline tab.
     */
    public static final int TAB_OFFLINE = 1;
    public static final int TAB_ONLINE = 2;
    public static final int TAB_MANUAL = 3;
    /**
     * Passed on to the manual tab.
     */
    private AppCompatActivity activity;

    public DialogLocationPicker(AppCompatActivity activity, Context context, int resId, Location selected) {
        super(context, resId);
        this.selected = selected;
        this.context = context;
        this.activity = activity;
        this.setContent();
    }

    private void setContent()
    {
        imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // initialize dialog content view
        setContentView(R.layout.activity_settings_city);
        view = findViewById(R.id.search_mode_view);
        searchOffline = (Tab_SearchOffline) findViewById(R.id.tab_search_offline);
        searchOffline.setCallback(new Tab_SearchOffline.Callback() {
            @Override
            public void onItemClick(Location location) {
                selected = location;
                selected.toString();
                // Goes through the same validity check as the back key, so a picked result closes
                // the dialog only if it is valid.
                onBackPressed();
            }
        });
        searchOnline = (Tab_SearchOnline) findViewById(R.id.tab_search_online);
        searchOnline.setCallback(new Tab_SearchOnline.Callback() {
            @Override
            public void onItemClick(Location location) {
                selected = location;
                onBackPressed();
            }
        });
        searchManual = (Tab_SearchManual) findViewById(R.id.tab_search_manual);
        searchManual.setActivity(activity);
        btnSearchOffline = (TextView) findViewById(R.id.button_search_offline);
        btnSearchOnline  = (TextView) findViewById(R.id.button_search_online);
        btnSearchManual  = (TextView) findViewById(R.id.button_set_manual);
        btnSearchOffline.setOnClickListener(this);
        btnSearchOnline.setOnClickListener(this);
        btnSearchManual.setOnClickListener(this);
        // The starting tab follows the given location, which must not be null. A negative city id
        // opens the online tab, a location matching an offline database row opens the offline tab,
        // and anything else opens the manual tab.
        if(selected.getCityID() < 0) {
            setSortingButtonsBackgrounds(searchOnline, btnSearchOnline);
        } else if(selectedIsFromOfflineDB()){
            setSortingButtonsBackgrounds(searchOffline, btnSearchOffline);
        } else {
            setSortingButtonsBackgrounds(searchManual, btnSearchManual);
        }
        imm.showSoftInput(view, 0);
    }

    /**
     * Checks whether the selected location matches an entry of the offline db
     *
     * @return boolean whether a matching city was found
     */
    private boolean selectedIsFromOfflineDB()
    {
        // Cities are joined to their region and to the country name in the app language. The WHERE
        // clause filters on the column aliases cy, rn and cn, which SQLite accepts.
        String query = "SELECT o.city AS cn, c.name AS rn, o.country AS cy, o.lat AS lat, " +
                "o.lng AS lng, o.timezone AS ctz, c.timezone AS rtz,l.`name` AS cyname " +
                "FROM app_Belbenex_Geodata_Cities AS o " +
                "LEFT JOIN app_Belbenex_Geodata_Regions AS c " +
                "ON c.region = o.region " +
                "AND c.country = o.country " +
                "LEFT JOIN ix_countries AS l " +
                "ON l.iso_alpha2 = o.country " +
                "AND l.language = ?" +
                " WHERE cy = ?" +
                " AND rn = ?" +
                " AND cn = ?";
        // Bound in placeholder order: language, ISO code, region, city.
        String[] args = new String[] {
                String.valueOf(Core.LANG),
                String.valueOf(selected.getIso()),
                String.valueOf(selected.getRegion()),
                String.valueOf(selected.getCity())
        };
        Cursor cursor = DataBase.getInstance(getContext(), DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query, args);
        try {
        if(cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                // A row matches when its localized country name is missing or equals the
                // location's country ignoring case, and when its latitude and longitude equal the
                // location's doubles exactly.
                if((cursor.getString(cursor.getColumnIndex("cyname")) == null || cursor.getString(cursor.getColumnIndex("cyname")).equalsIgnoreCase(selected.getCountry()))  //Country match
                && (cursor.getDouble(cursor.getColumnIndex("lat")) == selected.getLatitude()                                                                // Lat match
                && (cursor.getDouble(cursor.getColumnIndex("lng")) == selected.getLongitude()))) {                                                          //Lon match
                    // The city's own timezone is used, with the region's timezone as the fallback
                    // when the city has none.
                    String timezone = cursor.getString(cursor.getColumnIndex("ctz"));
                    if (timezone == null) {
                        timezone = cursor.getString(cursor.getColumnIndex("rtz"));
                    }
                    // A single fully matching row is enough to return true; the finally block
                    // still closes the cursor.
                    if (timezone.equalsIgnoreCase(selected.getTimezone())) {                     // Timezone match?
                        return true;
                    }
                }
            }
        }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Method for checking if location is set correctly
     *
     * @param location The location to check
     * @return boolean whether location is set correctly
     */
    private boolean isValidLocation(Location location)
    {
        // The check fails for null, a missing or empty city, or an ISO code that is missing or
        // longer than two characters; for example, a three-letter ISO code is rejected.
        if(location == null) {
            return false;
        }
        return !(location.getCity() == null || location.getCity().length() <= 0    // cityname must be set  & length > 0
                || location.getIso() == null || location.getIso().length() > 2);                     // iso must be set & <= 2
    }

    /**
     * Set the background color of Buttons and show the selected tab
     *
     * @param view       The tab view to show
     * @param btnFilter  the button belonging to the view
     */
    private void setSortingButtonsBackgrounds(View view, TextView btnFilter)
    {
        // Cleared first so that leaving the manual tab stops onBackPressed from reading it; only
        // the manual branch below sets it again.
        manualLocation = false;
        // All three buttons and tabs are reset to inactive and hidden before the chosen pair is
        // activated, so only one tab is visible afterwards.
        btnSearchOffline.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
        btnSearchOffline.setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
        searchOffline.setVisibility(View.GONE);
        btnSearchOnline.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
        btnSearchOnline.setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
        searchOnline.setVisibility(View.GONE);
        btnSearchManual.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
        btnSearchManual.setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
        searchManual.setVisibility(View.GONE);

        // highlight actual button
        btnFilter.setBackgroundColor(ContextCompat.getColor(context, Core.ACTIVE_BACK_COLOR));
        btnFilter.setTextColor(ContextCompat.getColor(context, Core.ACTIVE_TEXT_COLOR));
        view.setVisibility(View.VISIBLE);

        // Each tab receives the current selection as it opens; the online tab also builds its
        // content, and the offline tab gets setInit(false).
        if(view.getId() == R.id.tab_search_online) {
            searchOnline.setContent();
            searchOnline.setLocation(selected);
        } else if(view.getId() == R.id.tab_search_manual) {
            searchManual.setLocation(selected);
            manualLocation = true;
            // Hides the keyboard that setContent showed, since the manual tab is entered by hand.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            searchOffline.setLocation(selected);
            searchOffline.setInit(false);
        }
    }

    public Location getSelected()
    {
        return selected;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_search_offline:
                setSelectedTab(TAB_OFFLINE);
                break;
            case R.id.button_search_online:
                setSelectedTab(TAB_ONLINE);
                break;
            case R.id.button_set_manual:
                setSelectedTab(TAB_MANUAL);
                break;
        }
    }

    /**
     * Replaces the selection without switching tabs or passing it to any tab.
     */
    public void setSelected(Location value) { this.selected = value; }

    @Override
    public void onBackPressed()
    {
        // On the manual tab, the tab's location replaces selected before validation, even when it
        // then fails.
        if(manualLocation) {
            selected = searchManual.getLocation();
        }
        // An invalid location keeps the dialog open and shows a toast, so neither the back key nor
        // a picked result can close it.
        if(isValidLocation(selected)) {
            this.dismiss();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            super.onBackPressed();
        } else {
            Toast.makeText(context, R.string.location_not_valid, Toast.LENGTH_SHORT).show();
        }
    }

    public void setSelectedTab(int tab)
    {
        switch (tab) {
            case TAB_ONLINE:
                setSortingButtonsBackgrounds(searchOnline, btnSearchOnline);
                break;
            case TAB_OFFLINE:
                setSortingButtonsBackgrounds(searchOffline, btnSearchOffline);
                break;
            case TAB_MANUAL:
                setSortingButtonsBackgrounds(searchManual, btnSearchManual);
                break;
            default:
                setSortingButtonsBackgrounds(searchOffline, btnSearchOffline);
        }
    }
}
