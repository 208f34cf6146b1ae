/*
 * Drives a settings list in a RecyclerView whose rows are headlines, tappable entries or switch
 * rows, chosen by each item's type 0, 1 or 3. Tapping an entry either starts a settings activity
 * with the current theme or, for country and place, opens a dialog. The tapped position is kept in
 * adapterIndex so the dialog's result can be written back into that row before the whole list is
 * redrawn. Switch rows save their state to the default shared preferences, mirror some of it into
 * static fields on Core, and report graphic option changes through Callback. The country dialog is
 * fed by a database cursor that is queried again each time the search text changes.
 */
package de.belbenex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogLocationPicker;
import de.belbenex.settings.SettingsColors;
import de.belbenex.settings.SettingsDefault;
import de.belbenex.settings.SettingsEmphases;
import de.belbenex.settings.SettingsGraphics;
import de.belbenex.settings.SettingsLicense;
import de.belbenex.settings.SettingsOrbs;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

import java.util.ArrayList;

public class AdapterFragSettings extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept apart from context because the location dialog is given the activity as well as the
     * context.
     */
    private final AppCompatActivity activity;
    private Context context;
    private ArrayList<AWListItem> objects;
    private Callback callback;
    /**
     * Position of the row whose picker is open. HolderItem.onClick sets it before
     * showCountryPicker or showLocationPicker, and their results are written to this index, so
     * those pickers rely on being opened from a row tap.
     */
    int adapterIndex = 0;
    /**
     * Result of the latest country query. Each search change replaces it, and the list's item
     * click reads it to map a tapped position to an ISO code and a name.
     */
    private Cursor scursor;
    /**
     * Created on the first country query and afterwards only given new cursors, so one adapter
     * serves every opening of the country dialog.
     */
    private AdapterCountryList countryAdapter;

    /********************************************************************************************************************\
     Constructor

     \********************************************************************************************************************/

    public AdapterFragSettings(AppCompatActivity activity, Context context, ArrayList<AWListItem> objects, Callback callback) {

        this.context = context;
        this.activity = activity;
        this.objects = objects;
        this.callback = callback;

    }

    /** RecyclerView Adapter Methods ********************************************************************************************/

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 0 = headline, 1 = content, 3 = content with switch
        switch (viewType) {

            case 0:
                return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));

            case 1:
                return new HolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_settings, parent, false));

            case 3:
                return new HolderItemToggle(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_toggle, parent, false));

        }

        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The switch below casts the holder by the item's type. getItemViewType reported that same
        // type for this position, so each cast meets the holder that onCreateViewHolder built for
        // it.
        AWListItem listItem;
        listItem = objects.get(position);
        boolean showDivider;

        switch (listItem.getItemType()) {

            case 0:

                HolderHeadline viewHolder = (HolderHeadline) holder;
                AWListItem item = objects.get(position);
                viewHolder.bindValues(item.itemName);
                break;

            case 1:

                // no divider directly above a headline
                showDivider = !(objects.size() > position + 1 && objects.get(position + 1).getItemType() == 0);

                // Example of the divider rule: with items [content, toggle, headline], the toggle
                // at position 1 hides its divider because position 2 is a headline. A last item
                // keeps its divider, since size > position + 1 fails.
                HolderItem holderItem = (HolderItem) holder;
                holderItem.bindValues(objects.get(position), (showDivider ? View.VISIBLE : View.GONE));
                break;

            case 3:

                showDivider = !(objects.size() > position + 1 && objects.get(position + 1).getItemType() == 0);

                HolderItemToggle holderItemToggle = (HolderItemToggle) holder;
                holderItemToggle.bindValues(objects.get(position), (showDivider ? View.VISIBLE : View.GONE));

                // The holder keeps its own callback reference. When the adapter has none, the
                // holder's field is left as it was, which for a new holder is null.
                if (callback != null) {

                    holderItemToggle.callback = callback;

                }

                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's raw type, so every item in the list needs type 0, 1 or 3 to get a
        // holder.
        return objects.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Row for plain entries: it shows the setting's name and current value and dispatches a tap by
     * the item's key.
     */
    public class HolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headline, subline;
        private View divider;

        public HolderItem(View itemView) {

            super(itemView);

            this.headline = (TextView) itemView.findViewById(R.id.headline);
            this.subline = (TextView) itemView.findViewById(R.id.subline);
            this.divider = itemView.findViewById(R.id.divider);


        }

        public void bindValues(AWListItem listItem, int visible) {

            headline.setText(listItem.itemName);
            // For the Country key the stored value is looked up in the database to get the text
            // shown; every other key shows defaultValue as it is.
            subline.setText(listItem.key == Constants.KEYS.Country ?
                    DataBase.getCountryNameFromDB(context, listItem.defaultValue) :
                    listItem.defaultValue);

            divider.setVisibility(visible);

            // The tag carries the bound item, so onClick reads the row's data from the clicked
            // view instead of from a position.
            itemView.setTag(listItem);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            AWListItem settingsListItem = (AWListItem) view.getTag();
            Intent myIntent = null;
            // The key is cast to Constants.KEYS here, so rows of this type must carry such a key.
            Constants.KEYS key = (Constants.KEYS) settingsListItem.key;

            switch (key) {

                case OrbValues:
                    myIntent = new Intent(context, SettingsOrbs.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    context.startActivity(myIntent);
                    break;

                case Colors:
                    myIntent = new Intent(context, SettingsColors.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    context.startActivity(myIntent);
                    break;

                case Emphasis:
                    myIntent = new Intent(context, SettingsEmphases.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    context.startActivity(myIntent);
                    break;

                case GraphicOptions:
                    myIntent = new Intent(context, SettingsGraphics.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    context.startActivity(myIntent);
                    break;

                case Country:
                    // getAdapterPosition gives the row's position at the moment of the click; the
                    // picker's result is later written to this index.
                    adapterIndex = getAdapterPosition();
                    showCountryPicker();
                    break;

                case AstrotimePlace:
                    adapterIndex = getAdapterPosition();
                    showLocationPicker();
                    break;

                case Licensing:
                    myIntent = new Intent(context, SettingsLicense.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    context.startActivity(myIntent);
                    break;

                // Every other key opens one shared settings screen. That screen learns which
                // setting to show from the key's ordinal in the settings extra, so reordering the
                // enum changes the values passed.
                default:
                    myIntent = new Intent(context, SettingsDefault.class);
                    myIntent.putExtra("theme", Core.APP_THEME);
                    myIntent.putExtra("settings", settingsListItem.key.ordinal());
                    context.startActivity(myIntent);
                    break;

            }

        }
    }

    /********************************************************************************************************************\
     Location Picker

     \********************************************************************************************************************/

    private void showLocationPicker() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Same object as sharedPref; the final reference is the one the dismiss listener captures.
        final SharedPreferences preferences = sharedPref;
        // Reads the saved place as JSON. When nothing is stored, the string form of a built-in
        // default Location is parsed instead. If parsing still yields null, the lines below fall
        // back to that default and write it back, so the preference holds a value afterwards.
        Location l = new Gson().fromJson(sharedPref.getString(Constants.KEYS.AstrotimePlace.getKey(), new Location(2867714L, context).toString()), Location.class);
        Location loc = l == null ? new Location(2867714L, context) : l;
        if (l == null) {

            preferences.edit().putString(Constants.KEYS.AstrotimePlace.getKey(), loc.toString()).apply();

        }

        // The dialog starts from the current place.
        final DialogLocationPicker dlp = new DialogLocationPicker(activity, context, Core.DIALOG_THEME, loc);
        dlp.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs on every dismissal, so whatever the dialog reports as selected at that
                // moment is saved as JSON, whether or not a new place was picked.
                preferences.edit()
                        .putString(Constants.KEYS.AstrotimePlace.getKey(), dlp.getSelected().toString())
                        .apply();

                // The enum's default value and the tapped row both get the ISO-and-city text, so
                // the row's subline shows it after notifyDataSetChanged redraws the list.
                Constants.KEYS.AstrotimePlace.setDefaultValue(dlp.getSelected().getIsoAndCity());
                objects.get(adapterIndex).defaultValue = dlp.getSelected().getIsoAndCity();
                AdapterFragSettings.this.notifyDataSetChanged();

            }

        });

        dlp.show();

    }

    /********************************************************************************************************************\
     Country Picker

     \********************************************************************************************************************/

    public void showCountryPicker() {

        // Runs the unfiltered query first, so countryAdapter exists and holds all countries before
        // it is attached to the list below. Without this step the first opening would hand the
        // list a null adapter.
        setAllCountries(null);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Dialog dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.util_country_picker);

        final TextView title = (TextView) dialog.findViewById(R.id.toolbarTitle);
        title.setText(context.getString(R.string.chooseCountry));

        // The picker layout's online search control is hidden, leaving only the local database
        // search.
        View online = dialog.findViewById(R.id.search_online);
        online.setVisibility(View.GONE);
        // Opens the keyboard for the search field. It is hidden again after a selection.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView search = (TextView) dialog.findViewById(R.id.country_picker_search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Queries again on every edit. Typing 'fr' runs two queries, for 'f' and then
                // 'fr', and each replaces scursor and the adapter's cursor.
                setAllCountries(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        ListView lv = (ListView) dialog.findViewById(R.id.country_picker_listview);
        lv.setAdapter(countryAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // scursor is the cursor the adapter is showing, so the clicked list position
                // indexes its row directly. The ISO code and the display name are read from that
                // row.
                scursor.moveToPosition(position);
                setCountry(scursor.getString(scursor.getColumnIndexOrThrow("iso_alpha2")),
                        scursor.getString(scursor.getColumnIndexOrThrow("name")));
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                dialog.dismiss();

            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden as soon as the list is dragged by touch, so it does not
                // cover the results while browsing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Detaches the query result from the shared adapter when the dialog closes; the
                // next opening queries again through setAllCountries(null).
                countryAdapter.changeCursor(null);
            }
        });

        dialog.show();


    }

    private void setCountry(String c, String n) {

        // The preference stores the ISO code, while the row and the enum's default value get the
        // display name.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constants.KEYS.Country.getKey(), c).apply();
        Constants.KEYS.Country.setDefaultValue(n);
        objects.get(adapterIndex).defaultValue = n;
        AdapterFragSettings.this.notifyDataSetChanged();

    }

    private void setAllCountries(String filter) {

        // The _id alias exposes geonameid under the row id column name that Android cursor
        // adapters use. Rows are limited to the current app language.
        final String query = "SELECT geonameid as _id, iso_alpha2, `name` FROM ix_countries WHERE language = '" + Core.LANG + "'";
        String temp = query;
        ArrayList<String> args = new ArrayList<>();

        // A null filter, as on opening, lists all countries. Any text, even empty, adds a
        // substring match: the filter 'ger' becomes the argument '%ger%', and empty text becomes
        // '%%', which matches every name.
        if (filter != null) {

            temp += " AND (`name` LIKE ? ";
            args.add("%" + filter + "%");

            // LIKE is case-insensitive for ASCII only, so umlauts are also searched in upper case
            if (filter.startsWith("ä") || filter.startsWith("ö") || filter.startsWith("ü")) {

                // Only the first character is checked, but the whole filter is upper-cased: 'öst'
                // adds the second pattern '%ÖST%', while 'aö' gets no second pattern.
                temp += " OR `name` LIKE ? ";
                args.add("%" + filter.toUpperCase() + "%");

            }

            // Closing the parenthesis keeps the OR grouped, so the language condition applies to
            // both patterns.
            temp += ") ";
        }

        temp += " ORDER BY `name`";

        DataBase mOpenHelper = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
        SQLiteDatabase mDataBase = mOpenHelper.getReadableDatabase();
        // The filter text is passed as bound arguments, one per ? placeholder, in the order they
        // were added.
        scursor = mDataBase.rawQuery(temp, args.toArray(new String[0]));

        if (countryAdapter == null) {

            countryAdapter = new AdapterCountryList(context, scursor, true);

        } else {

            // Later queries swap the cursor into the existing adapter, which updates a list that
            // is already showing in an open dialog.
            countryAdapter.changeCursor(scursor);

        }
    }

    /********************************************************************************************************************\
     Misc

     \********************************************************************************************************************/

    public interface Callback {

        /**
         * Reports a switch change by adapter position and new state.
         */
        public void onItemToggle(int id, boolean isChecked);

    }

    public class HolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        public TextView headline;
        public Switch switchButton;
        public TextView itemChar;
        private AWListItem item;
        private Callback callback;
        private View divider;

        public HolderItemToggle(View itemView) {

            super(itemView);

            this.headline = (TextView) itemView.findViewById(R.id.headline);
            this.divider = itemView.findViewById(R.id.divider);
            this.switchButton = (Switch) itemView.findViewById(R.id.switch_button);
            this.itemChar = (TextView) itemView.findViewById(R.id.itemChar);
            this.itemChar.setVisibility(View.GONE);
            // Marks the holder as not recyclable, so RecyclerView does not hand it to another
            // position.
            this.setIsRecyclable(false);

        }

        public void bindValues(AWListItem listItem, int visibility) {

            // Kept so that a switch change also updates the item's isChecked and a later rebind
            // shows the new state.
            item = listItem;

            headline.setText(listItem.itemName);

            // The listener is removed before setChecked and attached after it, so the restored
            // state is not handled as a change.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(listItem.isChecked);
            // The key may be a Constants.KEYS or an AW.GRAPHIC_OPTIONS value; onCheckedChanged
            // dispatches on its type.
            switchButton.setTag(listItem.key);
            switchButton.setOnCheckedChangeListener(this);

            divider.setVisibility(visibility);

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor;
            if (item != null) item.isChecked = b;

            // Each key handled below saves a boolean under the key's preference name. A key that
            // is not listed only updates the item.
            if (compoundButton.getTag() instanceof Constants.KEYS) {

                Constants.KEYS key = (Constants.KEYS) compoundButton.getTag();

                editor = preferences.edit();

                switch (key) {

                    case CompositMode:
                    case DisplaySignImageInList:
                    case AstrotimeMode:

                        editor.putBoolean(key.getKey(), b);
                        editor.apply();
                        break;

                    case SortByFirstname:

                        // Besides being saved, this key sets the static sort flag and discards the
                        // chart lists cached in Core.
                        Core.SORTBYFIRSTNAME = b;

                        editor.putBoolean(key.getKey(), b);
                        editor.apply();

                        Core.charts = null;
                        Core.allItemChartList = null;
                        break;

                    case Quickinfo:

                        Core.HIDE_QUICKINFO = b;
                        editor.putBoolean(key.getKey(), b);
                        editor.apply();
                        break;

                }

            } else if (compoundButton.getTag() instanceof AW.GRAPHIC_OPTIONS) {

                AW.GRAPHIC_OPTIONS option = (AW.GRAPHIC_OPTIONS) compoundButton.getTag();

                if (option != null) {

                    // Core.GRAPHIC_OPTIONS is a bit mask with one bit per option id. Checking id 1
                    // on a mask of 5 gives 5 + 2 = 7, and unchecking id 2 then gives 7 - 4 = 3.
                    // Adding and subtracting act as setting and clearing a bit only while the
                    // switch and the mask agree before the change.
                    int options = Core.GRAPHIC_OPTIONS;
                    options = b ? options + (1 << option.getId()) : options - (1 << option.getId());
                    Core.GRAPHIC_OPTIONS = options;

                    // The new mask is stored as an int under the GraphicOptions key, so the static
                    // field and the preference hold the same value.
                    preferences.edit().putInt(Constants.KEYS.GraphicOptions.getKey(), options).apply();

                    // Callback nehme ich nur beim Graphik-Sysnthesestate
                    if (callback != null) {

                        callback.onItemToggle(getAdapterPosition(), b);

                    }

                }
            }
        }
    }

}
