/*
 * Lists the graphic options as switches under three headlines and shows the start point as a
 * separate row. getItems reads each switch's state from its bit in Core.GRAPHIC_OPTIONS and the
 * start point from the preferences. onResume rebuilds the list each time, so it reflects values
 * changed elsewhere. The toggle callback only mirrors the switch into the list item; the adapter
 * does the storing. Leaving with back reopens Core on its settings display.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterFragSettings;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

/**
 * Graphic options: one switch per bit of Core.GRAPHIC_OPTIONS, grouped by chart, aspectarian and
 * emphasis. The adapter's switch rows store each bit. The start points exclude each other, so they
 * are one row that opens SettingsDefault for StartPoint, which comes back here.
 */
public class SettingsGraphics extends AppCompatActivity {

    /**
     * Row i holds the options listed under headlines[i]. getItems indexes this array by the
     * headline index, so both must keep the same number of groups.
     */
    private static final AW.GRAPHIC_OPTIONS[][] groupedOptions = new AW.GRAPHIC_OPTIONS[][]{
            {AW.GRAPHIC_OPTIONS.RadixRetrograde, AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns,
                    AW.GRAPHIC_OPTIONS.RadixHousesOutside, AW.GRAPHIC_OPTIONS.RadixHousesWithPositions,
                    AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions, AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow,
                    AW.GRAPHIC_OPTIONS.RadixShowInnerCircle, AW.GRAPHIC_OPTIONS.RadixShowAspectInLine,
                    AW.GRAPHIC_OPTIONS.RadixShowAspectLineThickness, AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous,
                    AW.GRAPHIC_OPTIONS.RadixHouseNumberRome},
            {AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa, AW.GRAPHIC_OPTIONS.AspectarianShowOrbit},
            {AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent, AW.GRAPHIC_OPTIONS.EmphasisShowAxesInHemisphere}
    };
    private static final int[] headlines = new int[]{R.string.title_radix, R.string.aspectarian, R.string.emphasis};

    private ArrayList<AWListItem> items;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chosen language is applied to the resources before the layout is inflated, so its
        // strings come out in that language.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);

        // Without the extra the white theme applies; setTheme comes before setContentView so the
        // layout is inflated with it.
        int theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        setTheme(theme);

        setContentView(R.layout.activity_settings_default);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.graphics);
        findViewById(R.id.settings_description).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.default_settings_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The list is built anew on each return, so the start point row shows what SettingsDefault
     * stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        items = getItems();
        recyclerView.setAdapter(new AdapterFragSettings(this, this, items, new AdapterFragSettings.Callback() {
            // The adapter reports the row through id, which is used directly as the position in
            // items.
            @Override
            public void onItemToggle(int id, boolean isChecked) {
                // keeps the row's item in step with its switch
                items.get(id).isChecked = isChecked;
            }
        }));
    }

    private ArrayList<AWListItem> getItems() {
        ArrayList<AWListItem> list = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        for (int i = 0; i < headlines.length; i++) {
            list.add(new AWListItem(getString(headlines[i]), 0));
            if (i == 0) {
                // The preference holds an ordinal of AW.GRAPHIC_OPTIONS, defaulting to
                // RadixStartpointAC. A stored value outside values() throws
                // ArrayIndexOutOfBoundsException.
                AW.GRAPHIC_OPTIONS startPoint = AW.GRAPHIC_OPTIONS.values()[preferences.getInt(Constants.KEYS.StartPoint.getKey(),
                        AW.GRAPHIC_OPTIONS.RadixStartpointAC.ordinal())];
                list.add(new AWListItem(getString(R.string.startpoint), 1, getString(startPoint.getStrResID()), Constants.KEYS.StartPoint));
            }
            for (AW.GRAPHIC_OPTIONS option : groupedOptions[i]) {
                // Shift binds tighter than &, so the test is mask & (1 << id). With mask 10
                // (binary 1010) the option with id 1 is on and the one with id 2 is off. Type 3
                // rows are switches, type 1 is the start point row and type 0 the headlines.
                list.add(new AWListItem(getString(option.getStrResID()), 3,
                        (Core.GRAPHIC_OPTIONS & 1 << option.getId()) != 0, option));
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does not just close the screen: Core is started anew with the settings display
        // requested. NO_HISTORY keeps that instance off the back stack once it is left.
        Intent intent = new Intent(this, Core.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_SETTINGS);
        startActivity(intent);
        finish();
    }
}
