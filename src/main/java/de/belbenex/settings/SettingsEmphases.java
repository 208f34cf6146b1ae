/*
 * Lets the user edit emphasis values per planet, shown in planet groups under header rows, with
 * two buttons switching the adapter between the default values and the house values. A reset
 * button opens a dialog whose confirm button deletes the stored emphasis file, reloads the values
 * through AW.setEmphases and redraws the list. Leaving the screen writes every planet's two values
 * as a JSON array to that file and returns to Core. The buttons and the dialog confirm all go
 * through one onClick handler.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsEmphasis;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEmphases extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private AdapterSettingsEmphasis adapter;
    private TextView btnDefaultValues, btnHouseValues;
    private TextView[] allButtons;
    ArrayList<AWListItem> items;
    private int theme;
    /**
     * Reset confirmation dialog. It is created in the btn_reset branch, so the confirm branch that
     * dismisses it is only reachable after that branch has run.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);

        setTheme(theme);
        setTitle(R.string.emphasis);
        setEmphasesItems();
        setContent();
    }

    /**
     * Rebuilds items from scratch: one header row per planet group, followed by a row of item type
     * 5 for each planet in that group.
     */
    private void setEmphasesItems() {
        items = new ArrayList<>();
        for (int i = 0; i < AW.headlinesPlanetGroups.length; i++) {
            items.add(new AWListItem(getString(AW.headlinesPlanetGroups[i]), 0));
            for (AW.PLANETS planet : AW.groupedPlanets[i])
                items.add(new AWListItem(5, planet, Constants.KEYS.Planets));
        }
    }

    private void setContent() {
        setContentView(R.layout.settings_emphasis);
        btnDefaultValues = findViewById(R.id.btn_emphases_values);
        btnHouseValues = findViewById(R.id.btn_emphases_values_houses);
        allButtons = new TextView[]{btnDefaultValues, btnHouseValues};
        // Highlights btnDefaultValues as the selected one of the two toggle buttons at start.
        Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnDefaultValues);
        findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
        btnDefaultValues.setOnClickListener(this);
        btnHouseValues.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);

        adapter = new AdapterSettingsEmphasis(this, items);
        RecyclerView emphasisRecycler = findViewById(R.id.emphasisRecyclerView);
        emphasisRecycler.setLayoutManager(new LinearLayoutManager(this));
        emphasisRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The dialog's confirm button is given this same listener, so its id is handled here
        // alongside the screen's own buttons.
        switch (v.getId()) {
            case R.id.btn_emphases_values:
                adapter.setDefaultValues(true);
                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnDefaultValues);
                break;

            case R.id.btn_emphases_values_houses:
                adapter.setDefaultValues(false);
                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnHouseValues);
                break;

            case R.id.btn_reset:
                dialog = new Dialog(context, Core.DIALOG_THEME);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_reset_emphasis);
                TextView toolbarTitle = dialog.findViewById(R.id.toolbarTitle);
                toolbarTitle.setText(R.string.reset_emphasis);
                dialog.findViewById(R.id.button_reset_emphasis).setOnClickListener(this);
                dialog.show();
                break;

            case R.id.button_reset_emphasis:
                resetEmphases();
                dialog.dismiss();
                break;
        }
    }

    /**
     * The file is deleted before AW.setEmphases so that the reload starts without the saved
     * values; the list is then rebuilt and the adapter notified.
     */
    private void resetEmphases() {
        File f = new File(context.getFilesDir(), "emphasis.astroworx");
        if (f.exists()) f.delete();
        AW.setEmphases(context);
        setEmphasesItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes one JSON object per PLANETS value, holding getPlanetHouseValue under emphasish,
     * getPlanetValue under emphasis, and the planet id, and replaces the file's previous content.
     * Write errors are only printed, so a failed save passes silently.
     */
    public void saveEmphases() throws JSONException {
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();

        for (int i = 0; i < AW.PLANETS.values().length; i++) {
            jo = new JSONObject();
            jo.put("emphasish", AW.PLANETS.values()[i].getPlanetHouseValue());
            jo.put("emphasis", AW.PLANETS.values()[i].getPlanetValue());
            jo.put("planetId", AW.PLANETS.values()[i].getPlanetId());
            ja.put(jo);
        }

        try (FileOutputStream os = context.openFileOutput("emphasis.astroworx", Context.MODE_PRIVATE)) {
            os.write(ja.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Saving happens only here, so edits reach the file only when the user leaves by back. A
        // JSON error is printed and navigation to Core still proceeds.
        super.onBackPressed();
        try {
            saveEmphases();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, Core.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_SETTINGS);
        startActivity(intent);
        finish();
    }
}
