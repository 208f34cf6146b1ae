/*
 * Shows and resets the aspect orb values for three chart types: natal (RADIX), forecast and
 * synastry. onCreate applies language and theme, builds the row list in setOrbArray, and only then
 * runs setContent, because the adapter is created with that list. The three tab buttons change
 * listType on the same adapter and move the highlight among allButtons. The reset button opens a
 * dialog whose buttons send clicks back to onClick; a per-type reset overwrites that type's rows
 * in the static AW orb tables from the default asset and then writes all three tables to the app's
 * private orb file, while the "all" reset copies the asset file wholesale.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsOrbs;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsOrbs extends AppCompatActivity implements View.OnClickListener {


    /**
     * Type codes shared with the adapter and resetOrbs; resetOrbs additionally treats 3 as all
     * three types together.
     */
    public static final int RADIX = 0;
    public static final int FORECAST = 1;
    public static final int SYNASTRY = 2;

    /**
     * Starts at RADIX, matching the button highlighted at the end of onCreate.
     */
    private int listType = RADIX;

    private Context context;

    private ArrayList<AWListItem> items;
    private AdapterSettingsOrbs adapter;

    private TextView btnOrbsRadix;
    private TextView btnOrbsTransit;
    private TextView btnOrbsSynastry;

    /**
     * Passed to Functions together with the chosen button so only that one gets the selected
     * background.
     */
    private TextView[] allButtons;

    /**
     * Kept as a field because the dialog's own buttons are handled in a later onClick call, which
     * dismisses it; those cases can only fire after the btn_reset case has assigned it.
     */
    private Dialog resetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LanguageHelper languageHelper = new LanguageHelper();
        Configuration config = languageHelper.setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        int theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) {
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }
        setTheme(theme);
        // Must run before setContent, which hands items to the adapter.
        setOrbArray();
        setContent();
        Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnOrbsRadix);
    }

    private void setContent() {
        setContentView(R.layout.settings_orbs);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.orb_values);

        btnOrbsRadix = findViewById(R.id.button_orbs_radix);
        btnOrbsRadix.setOnClickListener(this);
        btnOrbsTransit = findViewById(R.id.button_orbs_forecast);
        btnOrbsTransit.setOnClickListener(this);
        btnOrbsSynastry = findViewById(R.id.button_orbs_synastry);
        btnOrbsSynastry.setOnClickListener(this);

        allButtons = new TextView[] {btnOrbsRadix, btnOrbsTransit, btnOrbsSynastry};

        findViewById(R.id.btn_reset).setOnClickListener(this);

        // The adapter keeps this one instance; tab changes call setListType instead of building a
        // new adapter.
        adapter = new AdapterSettingsOrbs(this, items, listType);
        RecyclerView recyclerView = findViewById(R.id.orbsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void setOrbArray() {
        // Three groups in display order: ten planets, six asteroids and nine sensitive points;
        // aLists[i] belongs under the heading tList[i].
        AW.PLANETS[][] aLists = new AW.PLANETS[][]{
                new AW.PLANETS[]{AW.PLANETS.Sun,AW.PLANETS.Moon,
                        AW.PLANETS.Mercury,AW.PLANETS.Venus,
                        AW.PLANETS.Mars,AW.PLANETS.Jupiter,
                        AW.PLANETS.Saturn,AW.PLANETS.Uranus,
                        AW.PLANETS.Neptune,AW.PLANETS.Pluto},
                new AW.PLANETS[]{AW.PLANETS.Chiron,
                        AW.PLANETS.Ceres, AW.PLANETS.Juno,
                        AW.PLANETS.Pallas, AW.PLANETS.Pholus,
                        AW.PLANETS.Vesta},
                new AW.PLANETS[]{ AW.PLANETS.MeanNodeAsc,
                        AW.PLANETS.MeanNodeDsc, AW.PLANETS.Lilith,
                        AW.PLANETS.GP, AW.PLANETS.Vertex,
                        AW.PLANETS.AC,  AW.PLANETS.MC,
                        AW.PLANETS.IC,  AW.PLANETS.DC}
        };
        String[] tList = new String[]{
                getString(R.string.planets),
                getString(R.string.asteroids),
                getString(R.string.sensitive_points)
        };
        items = new ArrayList<>();
        // Each group adds a heading row followed by its members, giving 1+10+1+6+1+9 = 28 rows.
        for (int listToAdd = 0, c = tList.length; listToAdd < c; listToAdd++) {
            // Heading rows carry only a title and end with 0, while member rows end with 1.
            items.add(new AWListItem(tList[listToAdd], 0));
            for (AW.PLANETS planetEnum : aLists[listToAdd]) {
                // The glyph code is cast to char and formatted with %c into a one-character
                // string.
                items.add(new AWListItem(planetEnum.getPlanetId(), String.format("%c", (char) planetEnum.getPlanetChar()), planetEnum.getPlanetName(), planetEnum.getPlanetColor(), 1));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_reset:
                // The dialog's buttons register this activity as listener, so their clicks arrive
                // in this same switch.
                resetDialog = new Dialog(context, Core.DIALOG_THEME);
                resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                resetDialog.setContentView(R.layout.dialog_reset_orbs);
                ((TextView) resetDialog.findViewById(R.id.toolbarTitle)).setText(R.string.reset_orbs);
                resetDialog.findViewById(R.id.button_reset_orbs_all).setOnClickListener(this);
                resetDialog.findViewById(R.id.button_reset_orbs_natal).setOnClickListener(this);
                resetDialog.findViewById(R.id.button_reset_orbs_forecast).setOnClickListener(this);
                resetDialog.findViewById(R.id.button_reset_orbs_synastry).setOnClickListener(this);
                resetDialog.show();
                break;

            case R.id.button_reset_orbs_all:
                // Unlike the per-type cases, this path does not go through resetOrbs: it copies
                // the asset file and then calls AW.setAspectOrbs.
                AW.copyFileFromAssets(context, "orbis.astroworx");
                AW.setAspectOrbs(context);
                resetDialog.dismiss();
                Toast.makeText(context, R.string.orbs_all_reset_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_reset_orbs_forecast:
                // A JSONException from resetOrbs is only logged; the dialog still closes and the
                // success toast still shows.
                try {
                    resetOrbs(FORECAST, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resetDialog.dismiss();
                Toast.makeText(context, R.string.orbs_forecast_reset_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_reset_orbs_synastry:
                try {
                    resetOrbs(SYNASTRY, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resetDialog.dismiss();
                Toast.makeText(context, R.string.orbs_synastry_reset_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_reset_orbs_natal:
                try {
                    resetOrbs(RADIX, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resetDialog.dismiss();
                Toast.makeText(context, R.string.orbs_natal_reset_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.button_orbs_radix:
                listType = RADIX;
                // Only the type changes; the list of rows stays the same.
                adapter.setListType(listType);
                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnOrbsRadix);
                break;

            case R.id.button_orbs_forecast:
                listType = FORECAST;
                adapter.setListType(listType);
                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnOrbsTransit);
                break;

            case R.id.button_orbs_synastry:
                listType = SYNASTRY;
                adapter.setListType(listType);
                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnOrbsSynastry);
                break;
        }
    }

    /**
     * Overwrites one type's rows in the static orb tables with the asset defaults, then serialises
     * all three tables to the private orb file, so the other two types are saved with whatever
     * they currently hold in memory.
     */
    private void resetOrbs(int listTypeToReset, int planetToReset) throws JSONException {
        JSONArray aspectOrbs = getDefaultOrbs();
        JSONObject planetAspects;
        planetToReset = 6 & 0;
        // The position pO of each entry in the default array is used as the row index into the AW
        // tables, and position o inside an orb array as the aspect index, so the asset's order
        // must match those tables.
        for (int pO = 0; pO < aspectOrbs.length(); pO++) {
            try {
                planetAspects = aspectOrbs.getJSONObject(pO);
                for (int p2 = 0; p2 < planetAspects.length(); p2++) {
                    // RADIX or 3 (all) selects this block; the forecast and synastry blocks below
                    // follow the same pattern with their own keys.
                    if (listTypeToReset == RADIX || listTypeToReset == 3) {
                        JSONArray orbisRadixArray = planetAspects.getJSONArray("orbisRadix");
                        float[] orbisRadixFloatArray = new float[orbisRadixArray.length()];
                        for (int o = 0; o < orbisRadixArray.length(); o++) {
                            // Going through toString lets integer and decimal JSON numbers both
                            // parse, e.g. 8 becomes "8" and then 8.0f.
                            orbisRadixFloatArray[o] = Float.valueOf(orbisRadixArray.get(o).toString());
                            AW.radixOrbits[pO][o] = orbisRadixFloatArray[o];
                        }
                    }
                    if (listTypeToReset == FORECAST || listTypeToReset == 3) {
                        JSONArray orbisArray = planetAspects.getJSONArray("orbisForecast");
                        float[] orbisFloatArray = new float[orbisArray.length()];
                        for (int o = 0; o < orbisArray.length(); o++) {
                            orbisFloatArray[o] = Float.valueOf(orbisArray.get(o).toString());
                            AW.forecastOrbits[pO][o] = orbisFloatArray[o];
                        }
                    }
                    if (listTypeToReset == SYNASTRY || listTypeToReset == 3) {
                        JSONArray orbisSynastryArray = planetAspects.getJSONArray("orbisSynastry");
                        float[] orbisSynastryFloatArray = new float[orbisSynastryArray.length()];
                        for (int o = 0; o < orbisSynastryArray.length(); o++) {
                            orbisSynastryFloatArray[o] = Float.valueOf(orbisSynastryArray.get(o).toString());
                            AW.synastryOrbits[pO][o] = orbisSynastryFloatArray[o];
                        }
                    }
                }
            } catch (JSONException e) {
                // The catch sits inside the loop, so a malformed entry is skipped and later
                // entries are still applied.
                e.printStackTrace();
            }
        }

        // Rebuilt for every planet and aspect, each object holding planetId p and one value per
        // aspect for each of the three types; the tables must cover all PLANETS and ASPECTS
        // values.
        JSONArray jPlanets = new JSONArray();
        for (int p = 0; p < AW.PLANETS.values().length; p++) {
            JSONObject planetOrbs = new JSONObject();

            JSONArray orbsRadix = new JSONArray();
            JSONArray orbsForecast = new JSONArray();
            JSONArray orbsSynastry = new JSONArray();
            planetOrbs.put("planetId", p);
            // Add numbers to JSON array
            for (int r = 0; r < AW.ASPECTS.values().length; r++) {
                orbsRadix.put(AW.radixOrbits[p][r]);
                orbsForecast.put(AW.forecastOrbits[p][r]);
                orbsSynastry.put(AW.synastryOrbits[p][r]);
            }

            // Add that JSON array to the JSON object
            planetOrbs.put("orbisRadix", orbsRadix);
            planetOrbs.put("orbisForecast", orbsForecast);
            planetOrbs.put("orbisSynastry", orbsSynastry);

            jPlanets.put(planetOrbs);

        }
        // MODE_PRIVATE replaces any existing file, try-with-resources closes the stream, and write
        // errors are only logged.
        try (FileOutputStream outputStream = context.openFileOutput("orbis.astroworx", Context.MODE_PRIVATE)) {
            // getBytes uses the platform default charset, while getDefaultOrbs reads the asset as
            // UTF-8.
            outputStream.write(jPlanets.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole default orb asset into one string, with the buffer sized from available(),
     * and parses it as a JSON array of per-planet entries.
     */
    private JSONArray getDefaultOrbs() throws JSONException {
        String sDefault = null;
        try {
            InputStream is = context.getAssets().open("orbis.astroworx");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            sDefault = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException is only logged, after which sDefault is still null when it is parsed
        // here.
        return new JSONArray(sDefault);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Core.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Returns to the main activity showing the settings display; only this activity is
        // finished, not the whole task.
        intent.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_SETTINGS);
        startActivity(intent);
        finish();
    }

}
