/*
 * Lets the user choose a color for one list item from a fixed palette and previews it on the
 * item's symbol. The palette comes from one of two JSON assets, chosen by Constants.VERSION, and
 * each entry gives light, medium and dark shades, stored in that order. A tap on a grid cell
 * writes that shade directly into the item that was passed in, and the caller reads it back
 * through getItemToColor.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColorsValues;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogColorPicker extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final Context context;
    private TextView itemChar;
    private String[] hexColors;
    private int[] parsedColors;
    private AWListItem itemToColor;

    public DialogColorPicker(Context context, int theme, AWListItem item) {
        super(context, theme);
        itemToColor = item;
        this.context = context;
        // 24 slots hold eight palette entries at three shades each.
        hexColors = new String[24];
        parsedColors = new int[24];
        // Colors load first so the adapter already gets a filled palette in setContent.
        loadColors();
        setContent();
    }

    public void setContent() {
        setContentView(R.layout.dialog_color_picker);

        ((TextView)findViewById(R.id.itemName)).setText(itemToColor.itemName);
        itemChar = findViewById(R.id.itemChar);
        // The symbol is drawn in Core.ASTRO_FONT and starts in the item's current color.
        itemChar.setTypeface(Core.ASTRO_FONT);
        itemChar.setTextColor(itemToColor.itemColor);
        itemChar.setText(itemToColor.itemChar);

        RecyclerView recyclerView = findViewById(R.id.colorFields);
        // Three columns match the three shades per palette entry, so each grid row shows one entry
        // as light, medium and dark.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        AdapterSettingsColorsValues.Callback callback = new AdapterSettingsColorsValues.Callback() {
            @Override
            public void onItemClick(int pos) {
                // pos follows the same order loadColors used to fill the array, so position 4 is
                // the medium shade of the second entry.
                itemToColor.itemColor = parsedColors[pos];
                itemChar.setTextColor(itemToColor.itemColor);
            }
        };

        AdapterSettingsColorsValues adapter = new AdapterSettingsColorsValues(context, itemToColor, parsedColors, callback);
        recyclerView.setAdapter(adapter);
    }

    private void loadColors() {
        try {
            JSONArray colors;
            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                colors = new JSONArray(AW.loadJSONFile(context, "colors_ga.astroworx"));
            } else {
                colors = new JSONArray(AW.loadJSONFile(context, "colors_aw.astroworx"));
            }
            // c moves forward by three for each JSON object; an array with more than eight objects
            // would run past the 24 slots.
            int c = 0;
            for (int i = 0; i < colors.length(); i++) {
                JSONObject colorValue = colors.getJSONObject(i);
                hexColors[c] = colorValue.getString("light");
                parsedColors[c] = Color.parseColor(colorValue.getString("light"));
                c++;
                hexColors[c] = colorValue.getString("medium");
                parsedColors[c] = Color.parseColor(colorValue.getString("medium"));
                c++;
                hexColors[c] = colorValue.getString("dark");
                parsedColors[c] = Color.parseColor(colorValue.getString("dark"));
                c++;
            }
        } catch (JSONException e) {
            // If the JSON fails to load or parse, loading stops and unfilled slots keep their
            // defaults: null strings and 0 colors.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public AWListItem getItemToColor() {
        return itemToColor;
    }
}
