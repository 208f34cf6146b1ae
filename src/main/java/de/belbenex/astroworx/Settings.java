/*
 * Shows the app's settings screen and saves each choice to the default shared preferences.
 * onCreate reads the stored theme and applies it before the layout is inflated. It then hands each
 * complex setting to a helper listener (houses, planets and aspects, colors, orbs, emphases);
 * these share the allDialogs container, the allSettings view and, for two of them, this activity's
 * editor. In the free build, several rows open a buy dialog instead. Country, language, theme and
 * the quick-info switch are handled by onClick here, and a language or theme change restarts the
 * screen. onBackPressed closes whichever helper dialog is open, or returns to Core when none is.
 */
package de.belbenex.astroworx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONException;

/**
 * This class is to create the screen with several settings for
 * the app like houses, possible aspects and possible planets,
 * language and theme.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {
    private String temp;
    /**
     * Assigned in onCreate and used by the dialogs and the country adapter, so onClick and
     * setAllCountries depend on onCreate having finished its else branch.
     */
    private Context context;
    private SharedPreferences sharedPrefs;
    /**
     * This editor is passed to Houses and PlanetsAndAspects; the click handlers below each open a
     * fresh editor of their own.
     */
    private SharedPreferences.Editor editor;

    private TextView txtCountry, txtLanguage, txtTheme;
    /**
     * Read once in onCreate with the default "blue" and passed to SettingsColors; a theme change
     * is only seen after the activity restarts.
     */
    private String theme;

    /**
     * Display labels; the click handlers index them with the same position as themes_values and
     * languages_values, so each pair is treated as parallel arrays.
     */
    private String[] themes, languages;
    private Switch quickInfoSwitch;

    /**
     * The helpers are kept as fields so onBackPressed can ask each one whether its dialog is
     * showing.
     */
    private SettingsColors colorsListener;
    private Houses houseListener;
    private PlanetsAndAspects planetsAndAspectsListener;
    private SettingsOrbs orbsListener;
    private SettingsEmphases emphasesListener;

    /**
     * Only created in the free build.
     */
    private View.OnClickListener buyDialogListener;

    /**
     * Replaced by every country query; the adapter is created once and then fed each new cursor.
     */
    private Cursor countryCursor;
    private CountryAdapter countryAdapter;
    private AlertDialog aDialog;

    private enum TYPE {
        houseSystem,
        country,
        language,
        countryKey,
        theme
    }

    /**
     * This function sets up the settings screen, applies the chosen theme
     * and registers the listeners for all settings.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the database, the activity leaves at once: no helper fields are set yet, so
        // onBackPressed takes its last branch, starts Core and finishes.
        if (Core.DB_DATA == null) onBackPressed();
        else {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            editor = sharedPrefs.edit();
            themes = getResources().getStringArray(R.array.themes);
            languages = getResources().getStringArray(R.array.languages);
            // Any stored value other than "blue" or "white" (compared ignoring case) leaves the
            // manifest theme and loads no color file; setTheme only works because it runs before
            // setContentView.
            theme = sharedPrefs.getString("theme_list", "blue");
            if (theme != null) {
                if (theme.equalsIgnoreCase("blue")) {
                    setTheme(R.style.Theme_Aw_blue);
                    Core.setColors("colors_aw_blue.astroworx");
                } else if (theme.equalsIgnoreCase("white")) {
                    setTheme(R.style.Theme_Aw_white);
                    Core.setColors("colors_aw_white.astroworx");
                }
            }
            if (Constants.VERSION == Constants.TYPE.FREE) {
                // The buy dialog is built once here; buyDialogListener only shows that same
                // instance.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.titleGetFull));
                builder.setMessage(getString(R.string.functionDisabledBuyApp));
                builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A market URI, so the system opens the store listing for this package.
                        intent.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
                        startActivity(intent);
                    }
                });
                // A null listener still closes the dialog, because AlertDialog buttons dismiss it
                // themselves.
                builder.setNeutralButton(R.string.button_close, null);
                aDialog = builder.create();
                buyDialogListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.show();
                    }
                };
            }
            setContentView(R.layout.settings);
            context = this;

            // Houses receives the label and icon to update, the shared dialog container, the
            // settings view it swaps with, the stored house-system index (0 if none) and the
            // shared editor.
            houseListener = new Houses(this, (TextView) findViewById(R.id.set_house),
                    (TextView) findViewById(R.id.icon_housesystem),
                    (LinearLayout) findViewById(R.id.allDialogs), findViewById(R.id.allSettings),
                    sharedPrefs.getInt("housesystem_list", 0), editor);
            findViewById(R.id.settings_houses).setOnClickListener(houseListener);

            // The stored planet and aspect selections default to 0 when nothing has been saved
            // yet.
            planetsAndAspectsListener = new PlanetsAndAspects(this,
                    (TextView) findViewById(R.id.icon_x_planets),
                    (TextView) findViewById(R.id.txtDefaultPlanets),
                    (TextView) findViewById(R.id.icon_x_aspects),
                    (TextView) findViewById(R.id.txtDefaultAspects),
                    (LinearLayout) findViewById(R.id.allDialogs),
                    findViewById(R.id.allSettings),
                    sharedPrefs.getInt("show_planets", 0),
                    sharedPrefs.getInt("show_aspects", 0),
                    editor);

            // The default labels are filled before any row can be clicked.
            planetsAndAspectsListener.setDefaultAspects();
            planetsAndAspectsListener.setDefaultPlanets();
            if (Constants.VERSION == Constants.TYPE.FREE) {
                findViewById(R.id.settings_planets).setOnClickListener(buyDialogListener);
                findViewById(R.id.settings_aspects).setOnClickListener(buyDialogListener);
            } else {
                findViewById(R.id.settings_planets).setOnClickListener(planetsAndAspectsListener);
                findViewById(R.id.settings_aspects).setOnClickListener(planetsAndAspectsListener);
            }


            // Country, language, theme and the quick-info switch are all routed to onClick below.
            findViewById(R.id.settings_country).setOnClickListener(this);

            txtCountry = (TextView) findViewById(R.id.set_country);
            // Shows the stored country name, or "Deutschland" when none is saved yet.
            txtCountry.setText(sharedPrefs.getString("country_name", "Deutschland"));

            findViewById(R.id.settings_language).setOnClickListener(this);
            txtLanguage = (TextView) findViewById(R.id.set_language);
            // Only two languages are distinguished: a stored "DE" in any case shows languages[0],
            // and any other value, for example "en", shows languages[1].
            if (sharedPrefs.getString("language_list", "DE").equalsIgnoreCase("DE"))
                txtLanguage.setText(languages[0]);
            else txtLanguage.setText(languages[1]);

            findViewById(R.id.settings_theme).setOnClickListener(this);
            txtTheme = (TextView) findViewById(R.id.set_theme);
            // Only "white" maps to themes[0]; "blue" or any other value shows themes[1].
            if (sharedPrefs.getString("theme_list", "blue").equalsIgnoreCase("white"))
                txtTheme.setText(themes[0]);
            else txtTheme.setText(themes[1]);

            colorsListener = new SettingsColors(this, theme,
                    (LinearLayout) findViewById(R.id.allDialogs), findViewById(R.id.allSettings));
            findViewById(R.id.settings_colors).setOnClickListener(colorsListener);

            orbsListener = new SettingsOrbs(this, (LinearLayout) findViewById(R.id.allDialogs),
                    findViewById(R.id.allSettings));
            if (Constants.VERSION == Constants.TYPE.FREE) {
                findViewById(R.id.settings_orbs).setOnClickListener(buyDialogListener);
            } else {
                findViewById(R.id.settings_orbs).setOnClickListener(orbsListener);
            }

            // The emphases helper is built in both builds, but the free build hides the row
            // instead of showing the buy dialog, so its dialog cannot open there.
            emphasesListener = new SettingsEmphases(this, (LinearLayout) findViewById(R.id.allDialogs),
                    findViewById(R.id.allSettings));
            if (Constants.VERSION == Constants.TYPE.FREE) {
                findViewById(R.id.settings_emphases).setVisibility(View.GONE);
            } else {
                findViewById(R.id.settings_emphases).setOnClickListener(emphasesListener);
            }

            quickInfoSwitch = (Switch) findViewById(R.id.set_quickinfo);
            // The switch mirrors the stored flag, and the click handler saves isChecked(), which
            // by then already holds the toggled state.
            quickInfoSwitch.setChecked(sharedPrefs.getBoolean("hide_quickinfo", false));
            quickInfoSwitch.setOnClickListener(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
    }


    /**
     * This function is the controller for all clicks which are happen on the screen.
     *
     * @param v are the clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_country:
                // A null search loads every country in the current language, and creates or
                // refreshes countryAdapter before the list is attached to it.
                setAllCountries(null, sharedPrefs.getString("language_list", "DE"));
                final Dialog dialog = new Dialog(context, R.attr.txtDialog);
                dialog.setContentView(R.layout.util_country_picker);
                dialog.setTitle(R.string.chooseCountry);
                final TextView search = (TextView) dialog.findViewById(R.id.country_picker_search);
                // Only afterTextChanged acts: each edit re-runs the query with the whole field
                // text. An empty field gives the pattern "%%", which matches every name again.
                search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setAllCountries(s.toString(), sharedPrefs.getString("language_list", "DE"));
                    }
                });
                ListView list = (ListView) dialog.findViewById(R.id.country_picker_listview);
                list.setAdapter(countryAdapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Row positions match countryCursor, because every query hands its cursor
                        // to the adapter as well as to this field.
                        countryCursor.moveToPosition(pos);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        // The two-letter code is stored under country_list and the display name
                        // under country_name; commit writes them synchronously before the label
                        // changes.
                        editor.putString("country_list", countryCursor.getString(countryCursor.getColumnIndexOrThrow("iso_alpha2")));
                        editor.putString("country_name", countryCursor.getString(countryCursor.getColumnIndexOrThrow("name")));
                        editor.commit();
                        txtCountry.setText(countryCursor.getString(countryCursor.getColumnIndexOrThrow("name")));
                        // The search field may still hold focus, so the keyboard is hidden before
                        // the dialog closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.settings_language:
                final Dialog dialogLang = new Dialog(context);
                dialogLang.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLang.setContentView(R.layout.dialog_with_list);
                TextView headlineLang = (TextView) dialogLang.findViewById(R.id.dialog_headline);
                headlineLang.setText(getString(R.string.pref_title_language));
                final String[] lang_values = getResources().getStringArray(R.array.languages_values);
                ArrayAdapter<String> adapterLang = new ArrayAdapter<String>(context, R.layout.util_row, languages);
                ListView listLang = (ListView) dialogLang.findViewById(R.id.dialog_listview);
                listLang.setAdapter(adapterLang);
                listLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        // The language is saved first, so the restarted Settings reads the new
                        // value in onCreate.
                        editor.putString("language_list", lang_values[pos]);
                        editor.commit();
                        txtLanguage.setText(languages[pos]);
                        dialogLang.dismiss();
                        // After the locale is updated, the screen is restarted so its resources
                        // are loaded in the new language; finish removes the old instance from the
                        // back stack.
                        Core.updateLanguage(getApplicationContext(), lang_values[pos]);
                        startActivity(new Intent(Settings.this, Settings.class));
                        finish();
                    }
                });
                dialogLang.show();
                break;
            case R.id.settings_theme:
                final Dialog dialogTheme = new Dialog(context);
                dialogTheme.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogTheme.setContentView(R.layout.dialog_with_list);
                TextView headline = (TextView) dialogTheme.findViewById(R.id.dialog_headline);
                headline.setText(R.string.pref_explanation_theme);
                final String[] theme_values = getResources().getStringArray(R.array.themes_values);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.util_row, themes);
                ListView listTheme = (ListView) dialogTheme.findViewById(R.id.dialog_listview);
                listTheme.setAdapter(adapter);
                listTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        // The restarted Settings reads theme_list in onCreate to choose its style
                        // and color file; Core.THEME carries the same value for other screens.
                        editor.putString("theme_list", theme_values[pos]);
                        editor.commit();
                        txtTheme.setText(themes[pos]);
                        dialogTheme.dismiss();
                        startActivity(new Intent(Settings.this, Settings.class));
                        Core.THEME = theme_values[pos];
                        finish();
                    }
                });
                dialogTheme.show();
                break;
            case R.id.set_quickinfo:
                // Only the boolean is saved; the screen reads it again the next time it is
                // created.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("hide_quickinfo", quickInfoSwitch.isChecked());
                editor.commit();
                break;
            default:
                break;
        }
    }

    /**
     * This function lists all existing countries from the library database table
     * and lists it. If there is any given string for
     * searching, a search query is sent to the database side, and
     * only respective results are shown.
     */
    private void setAllCountries(String search, String lang) {
        // iso_alpha3 is aliased to _id because CursorAdapter needs an _id column. The language and
        // the search text are bound as parameters, not pasted into the SQL.
        String query = "SELECT iso_alpha3 AS _id, iso_alpha2, `name` FROM app_Belbenex_Geodata_Countries " +
                "WHERE language = ?";
        String[] args;
        if (search != null) {
            query += " AND `name` LIKE ? ";
            // The pattern wraps the text in wildcards for a substring match: search "ger" with
            // lang "EN" gives the args ["EN", "%ger%"].
            args = new String[]{lang, "%" + search + "%"};
        } else args = new String[]{lang};
        query += " ORDER BY `name`";
        countryCursor = Core.DB_DATA.rawQuery(query, args);
        // The first call creates the adapter. Later calls use changeCursor, which also closes the
        // previous cursor, so only the latest one stays open.
        if (countryAdapter == null) countryAdapter = new CountryAdapter(context, countryCursor, true);
        else countryAdapter.changeCursor(countryCursor);
    }

    @Override
    protected void onDestroy() {
        // Closes the last cursor; earlier ones were already closed by changeCursor.
        if (countryCursor != null && !countryCursor.isClosed()) countryCursor.close();
        super.onDestroy();
    }

    /**
     * This methode will be called, when menu-button was pressed
     * and the options menu is shown.
     *
     * @param menu is the options menu
     * @return true if it is displayed now
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu_back item is handled in onOptionsItemSelected and leads to onBackPressed.
        inflater.inflate(R.menu.menu_back, menu);
        return true;
    }

    /**
     * This methode is handling the selected
     * options item from the menu.
     *
     * @param item is the selected item
     * @return true if a menu item was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_back:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This function handles the action if back-button was pressed
     * and then active dialog will be closed,
     * or the current view will be replaced
     * by the home-view.
     */
    @Override
    public void onBackPressed() {
        // Only the first helper with an open dialog is handled, checked in this fixed order.
        // Planets and aspects are saved before their view is swapped back.
        if (planetsAndAspectsListener != null && planetsAndAspectsListener.isDialogIsActive()) {
            planetsAndAspectsListener.savePlanetsAndAspects();
            planetsAndAspectsListener.changeView();
            planetsAndAspectsListener.setDialogIsActive(false);
        } else if (orbsListener != null && orbsListener.isDialogIsActive()) {
            // With the orb view open, Back only returns to the planet list; a second Back closes
            // the whole orbs dialog.
            if (orbsListener.isOrbViewIsActive()) orbsListener.switchPlanetsAndOrbView(false);
            else {
                orbsListener.changeView();
                orbsListener.setDialogIsActive(false);
                orbsListener.switchPlanetsAndOrbView(false);
            }
        } else if (emphasesListener != null && emphasesListener.isDialogIsActive()) {
            // A JSON failure while saving is only printed; the dialog still closes.
            try {
                emphasesListener.saveEmphases();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emphasesListener.changeView();
            emphasesListener.setDialogIsActive(false);
        } else if (colorsListener != null && colorsListener.isDialogIsActive()) {
            // The color picker steps back to the color list first. Colors are written to their
            // file only when the whole dialog closes, after it is hidden.
            if (colorsListener.isColorPickerViewIsActive()) colorsListener.switchListAndPickerView(false);
            else {
                colorsListener.changeView();
                colorsListener.setDialogIsActive(false);
                colorsListener.switchListAndPickerView(false);
                try {
                    colorsListener.saveColorsToJsonFile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no helper dialog open, Back starts Core and finishes this screen.
            startActivity(new Intent(this, Core.class));
            finish();
        }
    }

    /**
     * This class handles the request for countries from the
     * library database.
     */
    public class CountryAdapter extends CursorAdapter {

        /**
         * autoRequery is passed through unchanged; setAllCountries always passes true.
         */
        public CountryAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        /**
         * This function will be used if a new view will be created
         * from the CursorAdapter
         *
         * @param context
         * @param cursor
         * @param parent
         * @return the inflated View
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Uses the same util_row layout as the language and theme lists.
            return LayoutInflater.from(context).inflate(R.layout.util_row, parent, false);
        }

        /**
         * This function is called, when a view will be bound
         * with the data from a cursor. It shows the country name
         * in the row title.
         *
         * @param view
         * @param context
         * @param cursor
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Each row shows only the name column; the codes are read from the cursor when a row
            // is clicked.
            TextView tv = (TextView) view.findViewById(R.id.row_title);
            tv.setText(cursor.getString(cursor.getColumnIndex("name")));
        }
    }
}
