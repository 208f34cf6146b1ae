/*
 * Shows one settings screen chosen by a Constants.KEYS value from the launching intent, lists
 * every option for that setting with the current choice checked, and writes the user's pick back
 * to the default SharedPreferences. onCreate applies the stored language, the theme and the key.
 * getItems then reads the current preference and builds the rows, and setContent hands them to the
 * adapter together with a click callback. Single-choice settings save the picked value and return
 * to Core through onBackPressed, while Planets, Aspects and AlternateSigns stay open and re-encode
 * all checked rows as an int bitmask on each click, using the static bit helpers.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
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
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

public class SettingsDefault extends AppCompatActivity {

    /**
     * Which setting this screen edits. It is set in onCreate and read by getItems, the click
     * callback and getSettingsDescription, so it must be set before any of them run.
     */
    private Constants.KEYS key;
    /**
     * Default SharedPreferences, read in getItems and written in the click callback.
     */
    private SharedPreferences preferences;
    private int theme, stringResId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before any getString or setContentView call, so that titles and
        // item labels resolve in the user's chosen language.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Without a theme extra the white theme is used; if the extra exists but is not an int,
        // getIntExtra returns the blue theme instead. setTheme has to run before the layout is
        // inflated.
        theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) {
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }
        setTheme(theme);

        key = Constants.KEYS.Language;
        // The settings extra is an index into Constants.KEYS.values(), so it depends on the enum's
        // declaration order, and an index outside that range throws
        // ArrayIndexOutOfBoundsException. Without the extra the Language screen is shown.
        if (getIntent().hasExtra("settings")) {
            key = Constants.KEYS.values()[getIntent().getIntExtra("settings", 0)];
        }

        setContent(getItems());
    }

    /**
     * Builds one row per option for the current key and marks the row matching the stored
     * preference as checked. Header rows use the two-argument constructor and carry no option, and
     * a key with no case here yields an empty list.
     */
    private ArrayList<AWListItem> getItems() {
        ArrayList<AWListItem> items = new ArrayList<>();

        switch (key) {
            case Language:

                Enums.Language currentLanguage;
                // The language may be stored either as an int or as a string. Reading a string
                // entry with getInt throws ClassCastException, so the string form is read instead,
                // defaulting to "_en".
                try {
                    int languageValue = preferences.getInt(key.getKey(), 0);
                    currentLanguage = LanguageHelper.getLanguageByValue(languageValue);
                } catch (ClassCastException e) {
                    String languageValue = preferences.getString(key.getKey(), "_en");
                    currentLanguage = LanguageHelper.getLanguageByString(languageValue);
                }

                for (Enums.Language language : Enums.Language.values()) {
                    items.add(new AWListItem(1, getString(language.getStringResID()), language, currentLanguage == language, language.getIcon(this), key));
                }
                break;

            case Theme:
                String currentTheme = preferences.getString(key.getKey(), "white");
                for (Enums.Theme theme1 : Enums.Theme.values()) {
                    // Galiastro is never offered as a row on this screen.
                    if (theme1 != Enums.Theme.Galiastro) {
                        items.add(new AWListItem(1, getString(theme1.getStringResID()), theme1,
                                currentTheme.equalsIgnoreCase(theme1.getSettingsName()), 0, key));
                    }
                }
                break;

            case Lilith:
                // Lilith, MeanNode, GP and OrbCalculationMode store the enum ordinal, so a row is
                // checked when its ordinal equals the stored int, and reordering those enums
                // changes what a stored value means. A missing entry selects ordinal 0.
                int currentLilithValue = preferences.getInt(key.getKey(), 0);
                for (Enums.Lilith lilith : Enums.Lilith.values()) {
                    items.add(new AWListItem(1, getString(lilith.getStringResID()), lilith,
                            currentLilithValue == lilith.ordinal(), 0, key));
                }
                break;

            case MeanNode:
                int currentMeanNodeValue = preferences.getInt(key.getKey(), 0);
                for (Enums.MeanNode meanNode : Enums.MeanNode.values()) {
                    items.add(new AWListItem(1, getString(meanNode.getStringResID()), meanNode,
                            currentMeanNodeValue == meanNode.ordinal(), 0, key));
                }
                break;

            case GP:
                int currentGPValue = preferences.getInt(key.getKey(), 0);
                for (Enums.GPCalcModes mode : Enums.GPCalcModes.values()) {
                    items.add(new AWListItem(1, getString(mode.getStringResID()), mode,
                            currentGPValue == mode.ordinal(), 0, key));
                }
                break;

            case OrbCalculationMode:
                int currentOrbCalculationModeValue = preferences.getInt(key.getKey(), 0);
                for (Enums.OrbCalculationMode mode : Enums.OrbCalculationMode.values()) {
                    items.add(new AWListItem(1, getString(mode.getStringResID()), mode,
                            currentOrbCalculationModeValue == mode.ordinal(), 0, key));
                }
                break;

            case Housesystem:
                // Houses are listed in groups, each preceded by its header row. They are matched
                // by getHouseID rather than by ordinal, which is also the value the callback
                // stores.
                int currentSettingsHouse = preferences.getInt(key.getKey(), 0);
                for (int j = 0; j < AW.headlinesHouseGroups.length; j++) {
                    items.add(new AWListItem(getString(AW.headlinesHouseGroups[j]), 0));
                    for (int i = 0; i < AW.groupedHouses[j].length; i++) {

                        items.add(new AWListItem(4, getString(AW.groupedHouses[j][i].getStrResID()),
                                AW.groupedHouses[j][i],
                                currentSettingsHouse == AW.groupedHouses[j][i].getHouseID(), 0, key));
                    }
                }
                break;

            case StartPoint:
                // The stored start point is a GRAPHIC_OPTIONS ordinal, defaulting to
                // RadixStartpointAC; only the options in AW.startPoints are offered.
                int startPoint = preferences.getInt(Constants.KEYS.StartPoint.getKey(), AW.GRAPHIC_OPTIONS.RadixStartpointAC.ordinal());
                for (AW.GRAPHIC_OPTIONS option : AW.startPoints) {
                    items.add(new AWListItem(1, getString(option.getStrResID()), option, startPoint == option.ordinal(), 0, key));
                }
                break;

            case Planets:
                // Planets are kept as a bitmask in which bit getPlanetId is set for each enabled
                // planet; with a stored value of 9, the planets with ids 0 and 3 are checked. A
                // missing entry falls back to AW.getFactoryPlanets().
                int currentPlanets = preferences.getInt(key.getKey(), AW.getFactoryPlanets());
                for (int j = 0; j < AW.headlinesPlanetGroups.length; j++) {
                    items.add(new AWListItem(getString(AW.headlinesPlanetGroups[j]), 0));
                    for (int i = 0; i < AW.groupedPlanets[j].length; i++) {
                        items.add(new AWListItem(3, AW.groupedPlanets[j][i].getPlanetName(),
                                AW.groupedPlanets[j][i], ((1 << AW.groupedPlanets[j][i].getPlanetId()) & currentPlanets) != 0, 0, key));
                    }
                }
                break;

            case Aspects:
                // Aspects use the same bitmask scheme keyed by getAspectId, falling back to
                // AW.getFactoryAspects().
                int currentAspects = preferences.getInt(key.getKey(), AW.getFactoryAspects());
                for (int j = 0; j < AW.headlinesAspectGroups.length; j++) {
                    items.add(new AWListItem(getString(AW.headlinesAspectGroups[j]), 0));
                    for (int i = 0; i < AW.groupedAspects[j].length; i++) {
                        items.add(new AWListItem(3, AW.groupedAspects[j][i].getAspectName(),
                                AW.groupedAspects[j][i], ((1 << AW.groupedAspects[j][i].getAspectId()) & currentAspects) != 0, 0, key));
                    }
                }
                break;

            case AlternateSigns:
                // Alternate signs use a bitmask over ALTERNATE_CHARS ordinals. Within each group
                // the first entry is labelled as the default and the rest as alternate 1, 2 and so
                // on. These rows use item type 6, which getAlternateSignsBitValue filters on.
                int currentAlternateSigns = preferences.getInt(key.getKey(), AW.getFactoryAlternateSigns());
                for (int j = 0; j < AW.headlinesCharsGroups.length; j++) {
                    items.add(new AWListItem(AW.headlinesCharsGroups[j], 0));

                    for (int i = 0; i < AW.groupedChars[j].length; i++) {
                        items.add(new AWListItem(6, i == 0 ? getString(R.string.default_str) :
                                getString(R.string.alternate) + " " + i, AW.groupedChars[j][i],
                                ((1 << AW.groupedChars[j][i].ordinal()) & currentAlternateSigns) != 0, key));
                    }
                }
                break;

            case CalculationMode:
                // Calculation modes are compared by getSE_ID, not by ordinal. TROPICAL is placed
                // alone under the tropical header, and every other mode goes under the sidereal
                // header.
                int currentCalculationMode = preferences.getInt(key.getKey(), (int) key.getDefaultValue());
                items.add(new AWListItem(getString(R.string.tropical), 0));
                items.add(new AWListItem(1, getString(Enums.CalculationMode.TROPICAL.getStringResID()),
                        Enums.CalculationMode.TROPICAL, currentCalculationMode == Enums.CalculationMode.TROPICAL.getSE_ID(), 0, key));
                items.add(new AWListItem(getString(R.string.sidreal), 0));
                for (Enums.CalculationMode calculationMode : Enums.CalculationMode.values()) {
                    if (calculationMode != Enums.CalculationMode.TROPICAL) {
                        items.add(new AWListItem(1, getString(calculationMode.getStringResID()), calculationMode,
                                currentCalculationMode == calculationMode.getSE_ID(), 0, key));
                    }
                }
                break;
        }
        return items;
    }

    /**
     * Inflates the layout, sets the title and the optional description, and wires the list to the
     * adapter. The callback captures the same items list that is passed to the adapter here.
     */
    private void setContent(ArrayList<AWListItem> items) {
        setContentView(R.layout.activity_settings_default);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(key.getTitleResID());
        final TextView settings_description = findViewById(R.id.settings_description);
        // A null description hides the text view entirely instead of leaving it blank.
        if (getSettingsDescription() == null) settings_description.setVisibility(View.GONE);
        else settings_description.setText(getSettingsDescription());

        final RecyclerView recyclerView = findViewById(R.id.default_settings_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AdapterSettingsDefault.Callback mCallback = new AdapterSettingsDefault.Callback() {
            @Override
            public void onItemClick(int position) {
                // The row's enum value is cast to the type matching key, so each branch relies on
                // getItems having filled items for that same key.
                Enum object = items.get(position).object;

                switch (key) {
                    case Language:
                        // Language is stored as the enum ordinal int, which is the form getItems
                        // tries first.
                        preferences.edit().putInt(Constants.KEYS.Language.getKey(), ((Enums.Language) object).ordinal()).apply();
                        onBackPressed();
                        break;

                    case Theme:
                        preferences.edit().putString(Constants.KEYS.Theme.getKey(), ((Enums.Theme) object).getSettingsName()).apply();
                        onBackPressed();
                        break;

                    case Lilith:
                        preferences.edit().putInt(Constants.KEYS.Lilith.getKey(), ((Enums.Lilith) object).ordinal()).apply();
                        onBackPressed();
                        break;

                    case MeanNode:
                        preferences.edit().putInt(Constants.KEYS.MeanNode.getKey(), ((Enums.MeanNode) object).ordinal()).apply();
                        onBackPressed();
                        break;

                    case GP:
                        preferences.edit().putInt(Constants.KEYS.GP.getKey(), ((Enums.GPCalcModes) object).ordinal()).apply();
                        onBackPressed();
                        break;

                    case OrbCalculationMode:
                        preferences.edit().putInt(Constants.KEYS.OrbCalculationMode.getKey(), ((Enums.OrbCalculationMode) object).ordinal()).apply();
                        onBackPressed();
                        break;

                    case Housesystem:
                        // The house system is stored by getHouseID, matching how getItems checks
                        // the row.
                        preferences.edit().putInt(Constants.KEYS.Housesystem.getKey(), ((AW.HOUSES) object).getHouseID()).apply();
                        onBackPressed();
                        break;

                    case StartPoint:
                        AW.GRAPHIC_OPTIONS option = (AW.GRAPHIC_OPTIONS) object;

                        // Core.GRAPHIC_OPTIONS is a bitmask: the old start point's bit is
                        // subtracted and the new one added, which requires the old bit to be set
                        // at this point. For example, moving from an option with id 2 to one with
                        // id 5 removes 4 and adds 32.
                        AW.GRAPHIC_OPTIONS oldOption = AW.GRAPHIC_OPTIONS.values()[preferences.getInt(Constants.KEYS.StartPoint.getKey(), AW.GRAPHIC_OPTIONS.RadixStartpointAC.ordinal())];
                        Core.GRAPHIC_OPTIONS -= 1 << oldOption.getId();
                        Core.GRAPHIC_OPTIONS += 1 << option.getId();

                        // Both the chosen start point and the updated graphic options mask are
                        // persisted, so the two stay consistent on the next read.
                        preferences.edit().putInt(Constants.KEYS.StartPoint.getKey(), option.ordinal()).apply();
                        preferences.edit().putInt(Constants.KEYS.GraphicOptions.getKey(), Core.GRAPHIC_OPTIONS).apply();
                        // onBackPressed(true) only runs the framework back handling and skips the
                        // Core relaunch done by the no-argument override; finish then closes this
                        // screen.
                        onBackPressed(true);
                        finish();
                        break;

                    case Planets:
                        // Multi-select: the row is toggled in place and the whole mask is
                        // recomputed from all rows, while the screen stays open for further
                        // changes.
                        items.get(position).isChecked = !items.get(position).isChecked;
                        Integer planets = getPlanetBitValue(items);
                        preferences.edit().putInt(Constants.KEYS.Planets.getKey(), planets).apply();
                        break;

                    case Aspects:
                        items.get(position).isChecked = !items.get(position).isChecked;
                        Integer aspects = getAspectBitValue(items);
                        preferences.edit().putInt(Constants.KEYS.Aspects.getKey(), aspects).apply();
                        break;

                    case AlternateSigns:
                        // Unlike the Planets and Aspects branches, no isChecked flag is flipped
                        // here. The mask is built from the flags as they stand, then applied to AW
                        // at once as well as persisted.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        Integer currentAlternateSignsInt = getAlternateSignsBitValue(items);
                        AW.setAlternateSigns(currentAlternateSignsInt);
                        preferences.edit().putInt(Constants.KEYS.AlternateSigns.getKey(), currentAlternateSignsInt).apply();
                        break;

                    case CalculationMode:
                        preferences.edit().putInt(Constants.KEYS.CalculationMode.getKey(), ((Enums.CalculationMode) object).getSE_ID()).apply();
                        onBackPressed();
                        break;
                }
            }
        };

        recyclerView.setAdapter(new AdapterSettingsDefault(this, items, mCallback));
    }

    /**
     * Sums 1 << ordinal for every checked row of item type 6, skipping header rows and other
     * types. With checked entries of ordinals 1 and 4 the result is 2 + 16 = 18.
     */
    public static int getAlternateSignsBitValue(ArrayList<AWListItem> items) {
        int alternateSignsBitValue = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 6 && items.get(i).isChecked) {
                alternateSignsBitValue += (1 << ((AW.ALTERNATE_CHARS) items.get(i).object).ordinal());
            }
        }
        return alternateSignsBitValue;
    }

    /**
     * Sums 1 << getPlanetId over the checked rows of item type 3, giving the mask that getItems
     * reads back.
     */
    public static int getPlanetBitValue(ArrayList<AWListItem> items) {
        int planetBitValue = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 3 && items.get(i).isChecked) {
                planetBitValue += 1 << ((AW.PLANETS) items.get(i).object).getPlanetId();
            }
        }
        return planetBitValue;
    }

    /**
     * Works like getPlanetBitValue but casts to ASPECTS and uses getAspectId; the cast requires
     * every type-3 row in items to hold an ASPECTS value.
     */
    public static int getAspectBitValue(ArrayList<AWListItem> items) {
        int aspectBitValue = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 3 && items.get(i).isChecked) {
                aspectBitValue += 1 << ((AW.ASPECTS) items.get(i).object).getAspectId();
            }
        }
        return aspectBitValue;
    }

    /**
     * Overload used after a start point change: it performs the plain framework back action only
     * when actionDone is true and does nothing otherwise.
     */
    public void onBackPressed(boolean actionDone) {
        if (actionDone) super.onBackPressed();
    }

    /**
     * Leaves the settings screen by launching Core with the settings display extra and
     * FLAG_ACTIVITY_NO_HISTORY, then finishes every activity of this affinity; on Lollipop and
     * later the task is also removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, Core.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_SETTINGS);
        startActivity(intent);
        finishAffinity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask();
    }

    /**
     * Returns the explanatory text for the current key, or null when there is none, which makes
     * setContent hide the description view. Because the cases are ordinals, reordering
     * Constants.KEYS changes which text appears.
     */
    public String getSettingsDescription() {
        String description;
        // selected by the key's position in Constants.KEYS
        switch (key.ordinal()) {
            case 3:
                description = getString(R.string.desc_language);
                break;
            case 2:
                description = getString(R.string.desc_theme);
                break;
            case 0:
                description = getString(R.string.desc_housesystem);
                break;
            case 21:
                description = getString(R.string.desc_startpoints);
                break;
            case 7:
                description = getString(R.string.desc_planets);
                break;
            case 8:
                description = getString(R.string.desc_aspects);
                break;
            default:
                description = null;
        }
        return description;
    }
}
