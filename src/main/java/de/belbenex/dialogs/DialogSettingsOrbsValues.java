/*
 * Shows the orb value of one planet, the passed item, for each major and minor aspect in one chart
 * mode (natal, transit or synastry), chosen by listType. setOrbsItems builds headline and aspect
 * rows whose seek values come from the matching AW orbit table, and setContent shows them through
 * AdapterSettingsOrbsValues under the planet's glyph and name. On back the dialog closes, and all
 * three orb tables for every planet are written as JSON to an app file.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsOrbsValues;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.SettingsOrbs;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogSettingsOrbsValues extends Dialog {
    private final Context context;
    private ArrayList<AWListItem> orbsItems; // beinhaltet ALLE Aspekt Items
    private AdapterSettingsOrbsValues adapter;
    /**
     * The planet row that opened the dialog; its itemID indexes the first dimension of the orbit
     * tables.
     */
    private final AWListItem item;
    /**
     * One of SettingsOrbs.RADIX, FORECAST or SYNASTRY; picks both the orbit table and the title.
     */
    private final int listType;

    public DialogSettingsOrbsValues(Context context, @StyleRes int themeResId, AWListItem item, int listType) {
        super(context, themeResId);
        this.context = context;
        this.item = item;
        this.listType = listType;
        setOrbsItems();
        setContent();
    }

    private void setOrbsItems() {
        AWListItem item;
        // Each row pairs with the headline at the same index, so both arrays need the same length.
        AW.ASPECTS[][] groupedAspects = new AW.ASPECTS[][]{
                {AW.ASPECTS.Conjunction, AW.ASPECTS.Opposition, AW.ASPECTS.Square, AW.ASPECTS.Trine, AW.ASPECTS.Sextile},
                {AW.ASPECTS.Semisextile, AW.ASPECTS.Quincunx, AW.ASPECTS.Halfsquare, AW.ASPECTS.Sesquisquare, AW.ASPECTS.Quintile, AW.ASPECTS.Biquintile}
        };

        String[] headline = {context.getString(R.string.major_aspects), context.getString(R.string.minor_aspects) };

        this.orbsItems = new ArrayList<AWListItem>();
        for (int i = 0; i < headline.length; i++) {
            this.orbsItems.add(new AWListItem(headline[i], 0));
            for (int c = 0; c < groupedAspects[i].length; c++) {
                AW.ASPECTS aspect = groupedAspects[i][c];
                // Type 1 rows whose glyph is the aspect's char code formatted as a one-character
                // string.
                this.orbsItems.add(
                        item = new AWListItem(
                                aspect.getAspectId(),
                                String.format("%c", (char) aspect.getAspectChar()),
                                aspect.getAspectName(),
                                aspect.getAspectColor(),
                                1
                        )
                );
                // 0 = radix, 1 = forecast, 2 = synastry
                switch (this.listType) {
                    // The local item shadows the field, so the planet id is read through
                    // this.item; an unknown listType leaves seekValue at its default.
                    case SettingsOrbs.RADIX:
                        item.seekValue = AW.radixOrbits[this.item.itemID][aspect.getAspectId()];
                        break;
                    case SettingsOrbs.FORECAST:
                        item.seekValue = AW.forecastOrbits[this.item.itemID][aspect.getAspectId()];
                        break;
                    case SettingsOrbs.SYNASTRY:
                        item.seekValue = AW.synastryOrbits[this.item.itemID][aspect.getAspectId()];
                        break;
                }
            }
        }
    }

    public void setContent() {
        setContentView(R.layout.dialog_settings_emphasis);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        int titleRes;
        // Unknown values fall back to the natal title.
        switch (listType) {
            case SettingsOrbs.FORECAST:
                titleRes = R.string.title_transit;
                break;
            case SettingsOrbs.SYNASTRY:
                titleRes = R.string.title_synastry;
                break;
            case SettingsOrbs.RADIX:
            default:
                titleRes = R.string.title_natal;
                break;
        }
        toolbarTitle.setText(titleRes);
        ((TextView)findViewById(R.id.itemName)).setText(this.item.itemName);
        TextView itemChar = findViewById(R.id.itemChar);
        // The glyph is drawn in the app's astrology font and in the planet's colour.
        Typeface font = Core.ASTRO_FONT;
        itemChar.setTypeface(font);
        itemChar.setTextColor(this.item.itemColor);
        itemChar.setText(this.item.itemChar);

        adapter = new AdapterSettingsOrbsValues(context, orbsItems, item.itemID, listType);
        RecyclerView recyclerView = findViewById(R.id.emphasisRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Dismisses first, then saves; a JSON error is only logged, with the dialog already
        // closed.
        super.onBackPressed();
        try {
            saveOrbsToJsonFile();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveOrbsToJsonFile() throws JSONException {

        JSONArray jsonOrbs = new JSONArray();

        JSONObject jsonPlanetAspects;
        JSONArray jsonOrbisNatal;
        JSONArray jsonOrbisTransit;
        JSONArray jsonOrbisSynastry;

        // Each table needs at least one row per PLANETS value and one column per ASPECTS value, or
        // the loops throw ArrayIndexOutOfBoundsException.
        int numberOfPlanets = AW.PLANETS.values().length;
        int numberOfAspects = AW.ASPECTS.values().length;

        for (int p = 0; p < numberOfPlanets; p++) {
            jsonPlanetAspects = new JSONObject();
            jsonOrbisNatal = new JSONArray();
            jsonOrbisTransit = new JSONArray();
            jsonOrbisSynastry = new JSONArray();
            // The row index p is written as planetId; each object also holds three arrays of
            // numberOfAspects orbs, e.g.
            // {"planetId":0,"orbisRadix":[...],"orbisForecast":[...],"orbisSynastry":[...]}.
            jsonPlanetAspects.put("planetId", p);
            for (int a = 0; a < numberOfAspects; a++) {
                jsonOrbisNatal.put(AW.radixOrbits[p][a]);
                jsonOrbisTransit.put(AW.forecastOrbits[p][a]);
                jsonOrbisSynastry.put(AW.synastryOrbits[p][a]);
            }
            jsonPlanetAspects.put("orbisRadix", jsonOrbisNatal);
            jsonPlanetAspects.put("orbisForecast", jsonOrbisTransit);
            jsonPlanetAspects.put("orbisSynastry", jsonOrbisSynastry);
            jsonOrbs.put(jsonPlanetAspects);
        }
        String filePath = "orbis.astroworx";
        // Mode 0 is MODE_PRIVATE, so the file in app storage is replaced on each save; I/O errors
        // are printed and swallowed.
        try (FileOutputStream outputStream = context.openFileOutput(filePath, 0)) {
            // The whole array is written as one JSON text, encoded with the platform default
            // charset.
            outputStream.write(String.valueOf(jsonOrbs).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}
