/*
 * Drives the color settings panel: a list of planets, aspects or signs, a 24-cell palette grid,
 * and a reset dialog, with this one object as the click listener for the list, grid, tab buttons
 * and reset buttons. The constructor fills the palette from the bundled colors file, binds the
 * list and grid, and highlights the planets tab. Tapping a list row stores its position and swaps
 * in the grid. Tapping a grid cell writes that palette color into the matching AW enum constant
 * and swaps back. The tab buttons set listToColor, which every later lookup uses to pick the enum
 * group, and per-group resets reapply colors from the theme's asset file and then write all
 * current colors to internal storage under the same name.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.belbenex.astrolib.AW;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsColors implements View.OnClickListener,  AdapterView.OnItemClickListener{
    private Context context;
    private LinearLayout dialogs;
    /**
     * These flags are exposed through getters so the host can tell which layer is showing.
     * dialogIsActive is set when the panel opens and is cleared only through its setter.
     */
    private boolean dialogIsActive;
    private boolean colorPickerViewIsActive;
    private boolean resetDialogIsActive;
    private View mainView;
    private ListView colorListView;
    private GridView colorList;
    private AWList adapter;
    private ColorGrid colorGridAdapter;
    private TextView buttonAspects, buttonSigns, buttonPlanets;
    private Dialog dialog;
    /**
     * Hex strings kept parallel to parsedColors, slot for slot.
     */
    private String[] hexColors;
    private int[] parsedColors;
    private static final int ALL_COLORS = 24;
    /**
     * listToColor picks the group: 0 planets, 1 aspects, 2 signs. itemToColor is a row position in
     * the adapter's current list, not an enum index, and is turned into one through that row's
     * itemID.
     */
    private int listToColor = 0, itemToColor = 0;
    private String filename;
    /**
     * Height of one palette cell in pixels, a ninth of the screen height.
     */
    private final int pickerCellHeight;



    public SettingsColors(Context context, String theme, LinearLayout dialogs, View mainView){
        this.context = context;
        this.dialogs = dialogs;
        this.mainView = mainView;
        // Any theme other than white, with case ignored, uses the blue file. The same name serves
        // both the asset read in loadColorsFromJsonFile and the internal file written by
        // saveColorsToJsonFile.
        this.filename = theme.equalsIgnoreCase("white") ? "colors_aw_white.astroworx" : "colors_aw_blue.astroworx";

        // Sized for eight palette entries of three shades each.
        hexColors = new String[ALL_COLORS];
        parsedColors =  new int[ALL_COLORS];

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This must be assigned before setLists creates ColorGrid, whose shared LayoutParams read
        // it. For example, a 1920 px tall screen gives 213 px cells.
        pickerCellHeight = metrics.heightPixels / 9;



        // Order matters: the palette is parsed before the grid can draw, and the tab buttons are
        // looked up in setListenerToButtons before setSortingButtonsBackgrounds paints them. The
        // planets tab starts active, matching listToColor's initial 0.
        loadColors();
        setLists();
        setListenerToButtons();

        setSortingButtonsBackgrounds(buttonPlanets);
    }

    private void setLists(){
        adapter = new AWList(context, AWList.ItemView.ColorItem);
        colorListView = (ListView) dialogs.findViewById(R.id.color_listview);
        colorListView.setAdapter(adapter);
        // The list and the grid share this listener; onItemClick tells them apart by the parent's
        // id.
        colorListView.setOnItemClickListener(this);

        colorGridAdapter = new ColorGrid();
        colorList = (GridView) dialogs.findViewById(R.id.view_color_picker);
        colorList.setAdapter(colorGridAdapter);
        colorList.setOnItemClickListener(this);
    }


    private void setListenerToButtons(){
        dialogs.findViewById(R.id.button_reset_colors).setOnClickListener(this);

        buttonPlanets = (TextView) dialogs.findViewById(R.id.button_color_planets);
        buttonAspects = (TextView) dialogs.findViewById(R.id.button_color_aspects);
        buttonSigns = (TextView) dialogs.findViewById(R.id.button_color_signs);

        buttonPlanets.setOnClickListener(this);
        buttonAspects.setOnClickListener(this);
        buttonSigns.setOnClickListener(this);

    }


    /**
     * Hides every direct child of the dialogs container and the main view, then reveals the
     * container and only the requested panel. changeView undoes the container and main view swap
     * but leaves the panels' visibility as it was.
     */
    public void hideAllDialogsBut(int resID){
        for(int i = 0; i < dialogs.getChildCount(); i++){
            dialogs.getChildAt(i).setVisibility(View.GONE);
        }
        mainView.setVisibility(View.GONE);

        dialogs.setVisibility(View.VISIBLE);
        dialogs.findViewById(resID).setVisibility(View.VISIBLE);
    }

    public void changeView(){
        dialogs.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    // each JSON entry holds a light, medium and dark shade, stored one after another
    private void loadColors(){
        // counter runs across entries, so entry k fills slots 3k, 3k+1 and 3k+2. The file must
        // therefore hold at most eight entries to fit the 24 slots.
        int counter = 0;
        try {
            JSONArray jsonArray = new JSONArray(Core.loadJSONFile("colors.astroworx"));
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                hexColors[counter] = obj.getString("light");
                parsedColors[counter] = Color.parseColor(obj.getString("light"));
                counter++;
                hexColors[counter] = obj.getString("medium");
                parsedColors[counter] = Color.parseColor(obj.getString("medium"));
                counter++;
                hexColors[counter] = obj.getString("dark");
                parsedColors[counter] = Color.parseColor(obj.getString("dark"));
                counter++;
            }
        } catch (JSONException e) {
            // A malformed entry stops the filling there; the remaining slots keep null and 0.
            e.printStackTrace();
        }
    }

    public boolean isDialogIsActive() {
        return dialogIsActive;
    }

    public void setDialogIsActive(boolean dialogIsActive) {
        this.dialogIsActive = dialogIsActive;
    }

    /**
     * Serializes the live colors of every planet, aspect and sign into three objects tagged by
     * forID, each keyed by an item's id as a string. Masking with 0xFFFFFF drops alpha, so
     * 0xFF336699 becomes "#336699". Private mode replaces any earlier contents of the file.
     */
    public void saveColorsToJsonFile() throws JSONException {
        JSONArray allColors = new JSONArray();
        JSONObject tempColors = new JSONObject();
        tempColors.put("forID", "planets");

        for(int i = 0; i < AW.PLANETS.values().length; i++)
            tempColors.put(String.valueOf(AW.PLANETS.values()[i].getPlanetId()), String.format("#%06X", (0xFFFFFF & AW.PLANETS.values()[i].getPlanetColor())));
        allColors.put(tempColors);

        JSONObject tempColors1 = new JSONObject();
        tempColors1.put("forID", "aspects");
        for(int i = 0; i < AW.ASPECTS.values().length; i++)
            tempColors1.put(String.valueOf(AW.ASPECTS.values()[i].getAspectId()), String.format("#%06X", (0xFFFFFF & AW.ASPECTS.values()[i].getAspectColor())));
        allColors.put(tempColors1);

        JSONObject tempColors2 = new JSONObject();
        tempColors2.put("forID", "signs");
        for(int i = 0; i < AW.SIGNS.values().length; i++)
            tempColors2.put(String.valueOf(AW.SIGNS.values()[i].getSignId()), String.format("#%06X", (0xFFFFFF & AW.SIGNS.values()[i].getSignColor())));

        allColors.put(tempColors2);
        try {
            FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(allColors.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * forType uses the same codes as listToColor: 0 planets, 1 aspects, 2 signs. Defaults are read
     * from the theme file in the app's assets, not from internal storage, and only the matching
     * group is applied, so the other groups keep their current colors. Ending with
     * saveColorsToJsonFile persists the reset together with the untouched groups.
     */
    public void loadColorsFromJsonFile(int forType) throws JSONException {

        String json = null;
        try {
            InputStream is = context.getAssets().open(this.filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        JSONArray jsonArray = new JSONArray(json);
        for(int i = 0; i < jsonArray.length(); i++){
            // Each entry has its own catch, so a missing key in one group stops that group part
            // way but the loop still visits the remaining entries.
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                if(obj.getString("forID").equalsIgnoreCase("planets") && forType == 0){
                    for (int j = 0; j < AW.PLANETS.values().length; j++)
                        AW.PLANETS.values()[j].setPlanetColor(Color.parseColor(obj.getString(String.valueOf(AW.PLANETS.values()[j].getPlanetId()))));
                } else if(obj.getString("forID").equalsIgnoreCase("signs") && forType == 2){
                    for (int j = 0; j < AW.SIGNS.values().length; j++)
                        AW.SIGNS.values()[j].setSignColor(Color.parseColor(obj.getString(String.valueOf(AW.SIGNS.values()[j].getSignId()))));
                } else if(obj.getString("forID").equalsIgnoreCase("aspects") && forType == 1){
                    for (int j = 0; j < AW.ASPECTS.values().length; j++)
                        AW.ASPECTS.values()[j].setAspectColor(Color.parseColor(obj.getString(String.valueOf(AW.ASPECTS.values()[j].getAspectId()))));
                }
                adapter.notifyDataSetInvalidated();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveColorsToJsonFile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_colors:
                hideAllDialogsBut(R.id.dialog_set_colors);
                // Marks the panel active for isDialogIsActive.
                dialogIsActive = true;
                break;
            case R.id.button_color_planets:
                listToColor = 0;
                adapter.setShowSigns(false);
                adapter.setShowAspects(false);
                adapter.notifyDataSetInvalidated();

                setSortingButtonsBackgrounds(buttonPlanets);
                break;
            case R.id.button_color_aspects:
                // listToColor must change together with the adapter's flag, so that
                // saveColorToStaticValue and getColorOfItemToColor read the same list that is
                // shown.
                listToColor = 1;
                adapter.setShowAspects(true);
                adapter.notifyDataSetInvalidated();

                setSortingButtonsBackgrounds(buttonAspects);
                break;
            case R.id.button_color_signs:
                listToColor = 2;
                adapter.setShowSigns(true);
                adapter.notifyDataSetInvalidated();

                setSortingButtonsBackgrounds(buttonSigns);
                break;
            case R.id.button_reset_colors:
                // Dismisses a dialog left over from an earlier reset before building a new one,
                // since the reset buttons below only hide it.
                if (dialog != null)
                    dialog.dismiss();
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_reset_colors);
                // The four reset buttons reuse this listener and land in the cases below.
                dialog.findViewById(R.id.button_reset_colors_all).setOnClickListener(this);
                dialog.findViewById(R.id.button_reset_colors_planets).setOnClickListener(this);
                dialog.findViewById(R.id.button_reset_colors_aspects).setOnClickListener(this);
                dialog.findViewById(R.id.button_reset_colors_signs).setOnClickListener(this);
                dialog.show();
                resetDialogIsActive = true;
                break;
            case R.id.button_reset_colors_all:
                // Resets every group through Core using the theme file name, then rebuilds all
                // three adapter lists so the rows show the new colors.
                Core.copyFileFromAssets(filename);
                Core.setColors(filename);

                adapter.setListPlanets(0);
                adapter.setListSigns();
                adapter.setListAspects(0);
                adapter.notifyDataSetInvalidated();

                resetDialogIsActive = false;
                // hide keeps the dialog object alive; it is dismissed the next time the reset
                // dialog is opened.
                dialog.hide();
                break;
            case R.id.button_reset_colors_planets:
                try {
                    // Reloads the planet defaults and saves them. A JSONException is only printed,
                    // and the list is rebuilt either way.
                    loadColorsFromJsonFile(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setListPlanets(0);
                adapter.notifyDataSetInvalidated();

                resetDialogIsActive = false;
                dialog.hide();
                break;
            case R.id.button_reset_colors_aspects:
                try {
                    loadColorsFromJsonFile(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setListAspects(0);
                adapter.notifyDataSetInvalidated();

                resetDialogIsActive = false;
                dialog.hide();
                break;
            case R.id.button_reset_colors_signs:
                try {
                    loadColorsFromJsonFile(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setListSigns();
                adapter.notifyDataSetInvalidated();

                resetDialogIsActive = false;
                dialog.hide();
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a grid tap, position is a palette index; for a list tap, it is a row in the current
        // group.
        if(parent.getId() == R.id.view_color_picker){
            saveColorToStaticValue(listToColor, itemToColor, position);
            switchListAndPickerView(false);
            colorPickerViewIsActive = false;
        } else {
            itemToColor = position;
            colorPickerViewIsActive = true;
            switchListAndPickerView(true);
            // Redraws every cell so the check mark moves to the newly chosen row's color.
            colorGridAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Looks up the row's itemID, uses it as an index into the enum's values(), stores the palette
     * color there and rebuilds that adapter list. Nothing is written to disk here, so
     * saveColorsToJsonFile must be called for the change to persist. For example, listToColor 1,
     * row 3 and cell 5 set the aspect whose id is in row 3 to parsedColors[5].
     */
    private void saveColorToStaticValue(int listToColor, int itemToColor, int colorIndex){
        int id;
        switch (listToColor){
            case 0:
                id = adapter.getListPlanets().get(itemToColor).itemID;
                AW.PLANETS.values()[id].setPlanetColor(parsedColors[colorIndex]);
                adapter.setListPlanets(0);
                break;
            case 1:
                id = adapter.getListAspects().get(itemToColor).itemID;
                AW.ASPECTS.values()[id].setAspectColor(parsedColors[colorIndex]);
                adapter.setListAspects(0);
                break;
            case 2:
                id = adapter.getListSigns().get(itemToColor).itemID;
                AW.SIGNS.values()[id].setSignColor(parsedColors[colorIndex]);
                adapter.setListSigns();
                break;
        }
        adapter.notifyDataSetInvalidated();
    }



    private void setSortingButtonsBackgrounds(TextView buttonActive){
        int activeTextColor, activeBackColor, inactiveTextColor, inactiveBackColor;
        // A THEME of blue selects the blue palette; any other value uses the white palette.
        if(Core.THEME.equalsIgnoreCase("blue")){
            activeTextColor = R.color.aw_white;
            activeBackColor = R.color.aw_blue_dark_blue;
            inactiveTextColor =  R.color.aw_blue_dark_blue;
            inactiveBackColor =  R.color.aw_blue_darker_blue;
        } else {
            activeTextColor = R.color.aw_white_dark_green;
            activeBackColor = R.color.aw_white_lightest_green;
            inactiveTextColor = R.color.aw_white_lighter_green;
            inactiveBackColor =  R.color.aw_white;
        }

        // All three buttons are painted inactive first, so the active one, painted last, always
        // ends with the active colors even if it was already active.
        buttonPlanets.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        buttonPlanets.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        buttonAspects.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        buttonAspects.setTextColor(ContextCompat.getColor(context, inactiveTextColor));
        buttonSigns.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        buttonSigns.setTextColor(ContextCompat.getColor(context, inactiveTextColor));

        buttonActive.setBackgroundColor(ContextCompat.getColor(context, activeBackColor));
        buttonActive.setTextColor(ContextCompat.getColor(context, activeTextColor));
    }

    /**
     * Shows either the group list or the palette grid, never both, and keeps
     * colorPickerViewIsActive in step.
     */
    public void switchListAndPickerView(boolean setPickerVisible){
        if(setPickerVisible){
            dialogs.findViewById(R.id.list_color_groups).setVisibility(View.GONE);
            dialogs.findViewById(R.id.view_color_picker).setVisibility(View.VISIBLE);
        } else {
            dialogs.findViewById(R.id.list_color_groups).setVisibility(View.VISIBLE);
            dialogs.findViewById(R.id.view_color_picker).setVisibility(View.GONE);
        }

        colorPickerViewIsActive = setPickerVisible;
    }

    public boolean isResetDialogIsActive() {
        return resetDialogIsActive;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setResetDialogIsActive(boolean resetDialogIsActive) {
        this.resetDialogIsActive = resetDialogIsActive;
    }

    public boolean isColorPickerViewIsActive() {
        return colorPickerViewIsActive;
    }


    /**
     * Palette grid adapter: positions map one to one onto parsedColors, and getItem and getItemId
     * just return the position.
     */
    private class ColorGrid extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * A single LayoutParams instance is shared by every inflated cell, so all cells get the
         * height pickerCellHeight.
         */
        private AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pickerCellHeight);

        @Override
        public int getCount() {
            return ALL_COLORS;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when no view is recycled; the holder kept in the tag saves the
            // findViewById lookup on reuse.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.util_ascpect_grid, parent, false);
                holder.planet  = (TextView) convertView.findViewById(R.id.aspect_grid);
                holder.planet.setTextColor(Color.BLACK);

                holder.planet.setLayoutParams(lp);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The mark test below compares full ARGB ints, so a cell is marked only when the
            // item's stored color equals it exactly. If the palette holds duplicate colors, each
            // of those cells is marked.
            holder.planet.setBackgroundColor(parsedColors[position]);

            // mark the color currently assigned to the selected item
            if(getColorOfItemToColor() == parsedColors[position]){
                // Html.fromHtml with a mode flag exists from API 24 (N); older releases use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    holder.planet.setText(Html.fromHtml("\u2714", Html.FROM_HTML_MODE_LEGACY));
                else
                    holder.planet.setText(Html.fromHtml("\u2714"));

                if(position == 23 || position == 20){
                    holder.planet.setTextColor(Color.WHITE);
                } else {
                    holder.planet.setTextColor(Color.BLACK);
                }
            } else {
                // Clearing is needed because a recycled cell may still carry a mark from another
                // position.
                holder.planet.setText("");
            }
            return convertView;
        }

        /**
         * Reads the current color of the selected row through the same listToColor and itemToColor
         * pair as saveColorToStaticValue. A group code outside 0 to 2 returns 0.
         */
        private int getColorOfItemToColor(){
            int id, planetColor = 0;
            switch (listToColor){
                case 0:
                    id = adapter.getListPlanets().get(itemToColor).itemID;
                    planetColor = AW.PLANETS.values()[id].getPlanetColor();
                    break;
                case 1:
                    id = adapter.getListAspects().get(itemToColor).itemID;
                    planetColor = AW.ASPECTS.values()[id].getAspectColor();
                    break;
                case 2:
                    id = adapter.getListSigns().get(itemToColor).itemID;
                    planetColor = AW.SIGNS.values()[id].getSignColor();
                    break;
            }
            return planetColor;
        }
    }

    /**
     * Cell holder kept in the view's tag; ColorGrid reads only planet.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView planetChar;
        public TextView planet;
    }
}
