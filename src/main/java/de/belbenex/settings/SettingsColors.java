/*
 * Lets the user view and change the display colors of planets, aspects, signs and the element-type
 * groups. The colors live in setters and getters on the AW enums. setColorArrays reads them into
 * four lists of title rows and item rows, one per tab, and the tab buttons switch which list the
 * RecyclerView adapter shows. Tapping a row opens DialogColorPicker. When it is dismissed, the new
 * color is written back to the matching enum and every color is saved as JSON to the theme's file
 * in private storage. The reset dialog reloads one group, or all colors, from the theme's bundled
 * asset file, then rebuilds the lists.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColors;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.dialogs.DialogColorPicker;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsColors extends AppCompatActivity implements View.OnClickListener {
    //statics for qualities, elements, energies and quadrants
    private static final int quadrants = 3;
    /**
     * These four constants are the case labels for the loop index over elemTitles in
     * setColorArrays, so their values must follow the order of that title array: qualities,
     * elements, energies, quadrants.
     */
    private static final int qualities = 0;
    private static final int elements = 1;
    private static final int energies = 2;

    /**
     * Holds the activity itself; it is passed to AW.copyFileFromAssets and AW.setColors on
     * reset-all.
     */
    private Context context;
    /**
     * Style resource chosen in onCreate; it also decides which color file name is used.
     */
    private int theme;
    /**
     * Color file for the current theme. It is written by saveColorsToJsonFile, read from assets by
     * loadColorsFromJsonFile and handed to AW on reset-all.
     */
    private String filename;

    /**
     * Kept as a field so that the reset cases in onClick, which run on a later click, can dismiss
     * the dialog opened by btn_reset.
     */
    private Dialog dialog;
    /**
     * The four tab buttons. They are passed with the selected one to
     * Functions.setSortingTextViewButtonsBackgrounds so the tab highlight follows the active list.
     */
    private TextView[] allButtons;

    private TextView btnColorPlanets;
    private TextView btnColorAspects;
    private TextView btnColorSigns;
    private TextView btnColorElements;

    /**
     * Set by onItemClick before the picker opens, then replaced by the picker's result in
     * onDismiss.
     */
    private AWListItem itemToColor = null;
    /**
     * Index of the tapped row in activeItems, title rows included; only the ELEMENTLIST branch of
     * saveColorToStaticValue reads it.
     */
    private int positionToColor;

    // listToColor:
    // 0 = Planets, 1 = Aspects, 2 = signs, 3 = Elements etc.
    private int listToColor = 0;

    /**
     * The same adapter instance is kept for the activity's lifetime; tab switches and resets only
     * swap its list through setObjects.
     */
    private RecyclerView colorRecyclerView;
    private AdapterSettingsColors adapter;
    private DialogColorPicker dialogColorPicker;

    //the planets, elements, etc
    private ArrayList<AWListItem> planetItems;
    private ArrayList<AWListItem> aspectItems;
    private ArrayList<AWListItem> signItems;
    private ArrayList<AWListItem> elementItems;
    //the list currently shown, references one of the lists above
    private ArrayList<AWListItem> activeItems;

    //first and last position of each group in the elements list
    private int[] qualityIndizes = new int[2];
    /**
     * Each pair is a closed range in elementItems: index 0 is the group's title row and index 1 is
     * its last item row. If the quality enum had three values, qualities would span [0,3] and the
     * elements title would sit at 4, so the ranges never overlap.
     */
    private int[] elementIndizes = new int[2];
    private int[] energyIndizes = new int[2];
    private int[] quadrantIndizes = new int[2];

    /**
     * Values for listToColor, which picks the active list and the enum that receives a saved
     * color; the same values are passed to loadColorsFromJsonFile as itemType.
     */
    private final static int PLANETLIST = 0;
    private final static int ASPECTLIST = 1;
    private final static int SIGNLIST = 2;
    private final static int ELEMENTLIST = 3;

    /**
     * Activity creation and launch
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language config is applied next, before any getString call, so that the titles built
        // in setColorArrays use the chosen language.
        super.onCreate(savedInstanceState);

        context = this;

        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        Resources resources = getResources();

        //noinspection deprecation
        resources.updateConfiguration(config, null);

        // Used when the intent carries no theme extra.
        theme = R.style.Theme_Aw_white;

        if (getIntent().hasExtra("theme")) {
            //extract the theme from the bundle
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }

        //set the theme
        setTheme(theme);

        // Each of the three themes maps to its own color file, so changes made under one theme
        // don't touch another's colors.
        switch(theme) {
            case R.style.Theme_Aw_blue:
                filename = "colors_aw_blue.astroworx";
                break;
            case R.style.Theme_Aw_white:
                filename = "colors_aw_white.astroworx";
                break;
            case R.style.Theme_Galiastro:
                filename = "colors_galiastro.astroworx";
                break;
        }

        //set ourselves a custom title for the activity
        setTitle(R.string.colors);

        // Must run before setContent, because the adapter is built around activeItems, which is
        // only assigned here.
        setColorArrays();

        setContent();

        // Runs after setContent because allButtons and btnColorPlanets are assigned there; the
        // planets tab is highlighted because listToColor starts at PLANETLIST.
        Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnColorPlanets);
    }

    /**
     * Builds all four lists from the colors the AW enums hold right now. Each group gets a title
     * row, made with the title string and 0, followed by one row per value with id, symbol, name
     * and color. It is called at start and after every reset, and it replaces all four lists with
     * new instances. Any list reference held elsewhere, such as in the adapter, goes stale until
     * setObjects is called.
     */
    private void setColorArrays() {
        //restore the data
        //first we create the lists
        //PLANET LIST

        //the arrays
        AW.PLANETS[][] types = new AW.PLANETS[][] {
                {
                        AW.PLANETS.Sun,
                        AW.PLANETS.Moon,
                        AW.PLANETS.Mercury,
                        AW.PLANETS.Venus,
                        AW.PLANETS.Mars,
                        AW.PLANETS.Jupiter,
                        AW.PLANETS.Saturn,
                        AW.PLANETS.Uranus,
                        AW.PLANETS.Neptune,
                        AW.PLANETS.Pluto,
                },
                {
                        AW.PLANETS.Chiron,
                        AW.PLANETS.Ceres,
                        AW.PLANETS.Juno,
                        AW.PLANETS.Pallas,
                        AW.PLANETS.Pholus,
                        AW.PLANETS.Vesta,
                },
                {
                        AW.PLANETS.MeanNodeAsc,
                        AW.PLANETS.MeanNodeDsc,
                        AW.PLANETS.Lilith,
                        AW.PLANETS.GP,
                        AW.PLANETS.Vertex,
                        AW.PLANETS.AC,
                        AW.PLANETS.MC,
                        AW.PLANETS.IC,
                        AW.PLANETS.DC,
                }
        };

        // Entry i of titles heads row i of types, so both arrays must keep the same length and
        // order.
        String[] titles = new String[] {
             getString(R.string.planets),
                getString(R.string.asteroids),
                getString(R.string.sensitive_points)
        };

        // Resulting layout: planets title, ten planets, asteroids title, six asteroids,
        // sensitive-points title, nine points.
        planetItems = new ArrayList<>();

        // iterate over the titles
        for (int i = 0; i < titles.length; i++) {
            // add the first title item
            planetItems.add(new AWListItem(titles[i], 0));

            // Casting the int symbol code to char and formatting with %c turns it into a
            // one-character string for the symbol column.
            for (AW.PLANETS type : types[i]) {
                //planets
                planetItems.add(new AWListItem(
                        type.getPlanetId(),
                        String.format("%c", (char) type.getPlanetChar()),
                        type.getPlanetName(),
                        type.getPlanetColor(),
                        SettingsColors.ASPECTLIST));
            }
        }

        //ASPECT LIST

        //arrays with types
        AW.ASPECTS[][] aspects = new AW.ASPECTS[][] {
                {
                        AW.ASPECTS.Conjunction,
                        AW.ASPECTS.Opposition,
                        AW.ASPECTS.Square,
                        AW.ASPECTS.Trine,
                        AW.ASPECTS.Sextile,
                },
                {
                        AW.ASPECTS.Semisextile,
                        AW.ASPECTS.Quincunx,
                        AW.ASPECTS.Halfsquare,
                        AW.ASPECTS.Sesquisquare,
                        AW.ASPECTS.Quintile,
                        AW.ASPECTS.Biquintile,
                }
        };

        // Paired by index with the rows of aspects: major aspects first, then minor ones.
        String[] aspectChapters = new String[] {
                getString(R.string.major_aspects),
                getString(R.string.minor_aspects)
        };

        aspectItems = new ArrayList<>();

        for (int i = 0; i < aspectChapters.length; i++) {
            //chapter title
            aspectItems.add(new AWListItem(aspectChapters[i], 0));

            //the aspects in this chapter
            for (AW.ASPECTS type : aspects[i]) {
                //aspects
                aspectItems.add(new AWListItem(
                        type.getAspectId(),
                        String.format("%c", (char) type.getAspectChar()),
                        type.getAspectName(),
                        type.getAspectColor(),
                        SettingsColors.ASPECTLIST));
            }
        }

        //SIGN LIST

        //SIGNS type arrays
        AW.SIGNS[][] signs = new AW.SIGNS[][] {
                {
                        AW.SIGNS.Aries,
                        AW.SIGNS.Leo,
                        AW.SIGNS.Sagittarus,
                },
                {
                        AW.SIGNS.Taurus,
                        AW.SIGNS.Virgo,
                        AW.SIGNS.Capricorn,

                },
                {
                        AW.SIGNS.Gemini,
                        AW.SIGNS.Libra,
                        AW.SIGNS.Aquarius,
                },
                {
                        AW.SIGNS.Cancer,
                        AW.SIGNS.Scorpio,
                        AW.SIGNS.Pisces,

                }
        };

        // Paired by index with the rows of signs, which are grouped by element rather than listed
        // in zodiac order: Aries, Leo and Sagittarus under fire, and so on.
        String[] signTitles = new String[] {
                getString(R.string.Firesigns),
                getString(R.string.Earthsigns),
                getString(R.string.Airsigns),
                getString(R.string.Watersigns)
        };

        signItems = new ArrayList<>();

        for (int i = 0; i < signTitles.length; i++) {
            signItems.add(new AWListItem(signTitles[i], 0));

            for (AW.SIGNS sign : signs[i]) {
                signItems.add(new AWListItem(
                        sign.getSignId(),
                        String.format("%c", (char) sign.getSignChar()),
                        sign.getSignName(),
                        sign.getSignColor(),
                        SettingsColors.ASPECTLIST));
            }
        }

        //ELEMENT LIST

        //types
        String[] elemTitles = new String[] {
                getString(R.string.qualities),
                getString(R.string.elements),
                getString(R.string.energies),
                getString(R.string.quadrants)
        };

        elementItems = new ArrayList<>();

        // Unlike the other lists, these groups take every value of their enum through values(),
        // and their item ids are ordinals. This is why saveColorToStaticValue needs the index
        // ranges to tell them apart.
        for (int i = 0; i < elemTitles.length; i++) {
            // The title is added before each range start is recorded, so size() - 1 at that point
            // is the title's own index. With an empty list, the qualities title lands at 0 and
            // qualityIndizes[0] becomes 0.
            elementItems.add(new AWListItem(elemTitles[i], 0));
            switch(i) {
                case qualities:
                    //the first index
                    qualityIndizes[0] = elementItems.size() - 1;

                    for (AW.QUALITY quality : AW.QUALITY.values()) {
                        //QUALITY
                        elementItems.add(new AWListItem(
                                quality.ordinal(),
                                String.format("%c", (char) quality.getSignChar()),
                                quality.getQualityName(),
                                quality.getQualityColor(),
                                SettingsColors.ASPECTLIST));
                    }

                    //the second index
                    qualityIndizes[1] = elementItems.size() - 1;
                    break;
                case elements:
                    //the first index
                    elementIndizes[0] = elementItems.size() - 1;

                    for (AW.ELEMENT element : AW.ELEMENT.values()) {
                        //ELEMENTS
                        elementItems.add(new AWListItem(
                                element.ordinal(),
                                String.format("%c", (char) element.getChar()),
                                element.getElementName(),
                                element.getElementColor(),
                                SettingsColors.ASPECTLIST));
                    }

                    //the second index
                    elementIndizes[1] = elementItems.size() - 1;
                    break;
                case energies:
                    //the first index
                    energyIndizes[0] = elementItems.size() - 1;

                    for (AW.ENERGIES energy : AW.ENERGIES.values()) {
                        //ENERGY
                        elementItems.add(new AWListItem(
                                energy.ordinal(),
                                String.format("%c", (char) energy.getSignChar()),
                                energy.getEnergyName(),
                                energy.getEnergyColor(),
                                SettingsColors.ASPECTLIST));
                    }

                    //the second index
                    energyIndizes[1] = elementItems.size() - 1;
                    break;
                case quadrants:
                    //the first index
                    quadrantIndizes[0] = elementItems.size() - 1;

                    for (AW.QUADRANTS quadrant : AW.QUADRANTS.values()) {
                        //QUADRANT
                        elementItems.add(new AWListItem(
                                quadrant.ordinal(),
                                String.format("%c", (char) quadrant.getSignChar()),
                                quadrant.getQuadrantName(),
                                quadrant.getQuadrantColor(),
                                SettingsColors.ASPECTLIST));
                    }

                    //the second index
                    quadrantIndizes[1] = elementItems.size() - 1;
                    break;
            }


        }

        // Re-selecting by listToColor after a rebuild keeps the view on the tab the user had open
        // when a reset ran.
        switch(listToColor) {
            case PLANETLIST:
                activeItems = planetItems;
                break;
            case ASPECTLIST:
                activeItems = aspectItems;
                break;
            case SIGNLIST:
                activeItems = signItems;
                break;
            case ELEMENTLIST:
                activeItems = elementItems;
                break;
        }
    }

    /**
     * Inflates the layout, wires the tab buttons and the reset button to this activity's onClick,
     * and attaches the adapter. Its callback turns a row tap into a color-picker dialog.
     */
    private void setContent() {

        // setContentView must run before findViewById, or every lookup below finds nothing.
        setContentView(R.layout.settings_colors);

        //get the objects for the menu buttons
        //planet
        btnColorPlanets = findViewById(R.id.button_color_planets);
        btnColorPlanets.setOnClickListener(this);

        //aspects
        btnColorAspects = findViewById(R.id.button_color_aspects);
        btnColorAspects.setOnClickListener(this);

        //signs
        btnColorSigns = findViewById(R.id.button_color_signs);
        btnColorSigns.setOnClickListener(this);

        //elements
        btnColorElements = findViewById(R.id.button_color_elements);
        btnColorElements.setOnClickListener(this);

        //array
        allButtons = new TextView[] { btnColorPlanets, btnColorAspects, btnColorSigns, btnColorElements };

        //reset button
        findViewById(R.id.btn_reset).setOnClickListener(this);

        //create and set the adapter for the main list
        AdapterSettingsColors.Callback mCallback = new AdapterSettingsColors.Callback()
        {
            // Tap handler passed to the adapter; the activity keeps all selection state itself.
            @Override
            public void onItemClick(int position)
            {
                //set the item to color
                itemToColor = activeItems.get(position);
                positionToColor = position;

                //generate a dialog
                showColorPickerDialog();
            }
        };

        //create the adapter
        adapter = new AdapterSettingsColors(this, activeItems, mCallback);

        //set the recycler view
        colorRecyclerView = findViewById(R.id.colorRecyclerView);
        // A vertical linear layout shows the active list as a single column of rows.
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        colorRecyclerView.setAdapter(adapter);
    }

    /**
     * Opens a new picker for itemToColor each time. All saving happens in the dismiss listener, so
     * any way of closing the dialog leads to the write-back and the file save.
     */
    private void showColorPickerDialog() {
        dialogColorPicker = new DialogColorPicker(this, Core.DIALOG_THEME, itemToColor);
        dialogColorPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Order matters here: the item is taken from the dialog first, then the list is
                // refreshed, the enum is updated from that item, and finally the file is written
                // from the enum values.
                try {
                    //get the colored item from the dialog
                    itemToColor = dialogColorPicker.getItemToColor();

                    //notify the changes of the dataset
                    adapter.notifyDataSetChanged();

                    /*
                        save to the static values of the specific item according to the
                        itemType
                     */
                    saveColorToStaticValue(itemToColor.itemID, itemToColor.itemColor);

                    //save the data into the json file
                    saveColorsToJsonFile();

                } catch (JSONException e) {
                    // A JSON failure is only printed. The enum keeps the new color in memory even
                    // if the file was not saved.
                    e.printStackTrace();
                }
            }
        });
        dialogColorPicker.show();
    }

    /**
     * Copies one picked color back to the enum its row came from. Planets, aspects and signs index
     * values() by itemID, so the id stored in the row must equal that enum constant's position.
     */
    private void saveColorToStaticValue(int itemID, int itemColor) {

        switch(listToColor) {
            //planets
            case PLANETLIST:
                AW.PLANETS.values()[itemID].setPlanetColor(itemColor);
                break;
            //aspects
            case ASPECTLIST:
                AW.ASPECTS.values()[itemID].setAspectColor(itemColor);
                break;
            //signs
            case SIGNLIST:
                AW.SIGNS.values()[itemID].setSignColor(itemColor);
                break;
            //elements
            case ELEMENTLIST:
                //check if the positionToColor is in the range of the quadrants
                if (positionToColor >= quadrantIndizes[0] && positionToColor <= quadrantIndizes[1]) {
                    AW.QUADRANTS.values()[itemID].setQuadrantColor(itemColor);
                }
                //check if the position to color is in the range of the qualities
                else if (positionToColor >= qualityIndizes[0] && positionToColor <= qualityIndizes[1]) {
                    AW.QUALITY.values()[itemID].setQualityColor(itemColor);
                }
                //check if the position to color is in the range of the energies
                else if (positionToColor >= energyIndizes[0] && positionToColor <= energyIndizes[1]) {
                    AW.ENERGIES.values()[itemID].setEnergyColor(itemColor);
                }
                //check if the position to color is in the range of the elements
                else if (positionToColor >= elementIndizes[0] && positionToColor <= elementIndizes[1]) {
                    AW.ELEMENT.values()[itemID].setElementColor(itemColor);
                }
                break;
        }
    }

    /**
     * Serialises every color group into a JSON array of seven objects. Each object has a forID
     * naming its group and one entry per enum value, keyed by id or ordinal, holding a color
     * string. loadColorsFromJsonFile looks up the same forID names and keys, so any change here
     * must be mirrored there.
     */
    public void saveColorsToJsonFile() throws JSONException {

        JSONArray array = new JSONArray();

        JSONObject obj;

        //first array: PLANETS
        obj = new JSONObject();

        //for ID
        obj.put("forID", "planets");

        //planets
        for (AW.PLANETS p : AW.PLANETS.values()) {
            // Masking with 0xFFFFFF keeps only the RGB bits, so alpha is dropped: 0xFFFF8800
            // becomes "#FF8800". On reload, Color.parseColor reads six-digit strings as fully
            // opaque.
            obj.put(String.valueOf(p.getPlanetId()), String.format("#%06X", 0xFFFFFF & p.getPlanetColor()));
        }

        array.put(obj);

        //second array: ASPECTS
        obj = new JSONObject();

        //for ID
        obj.put("forID", "aspects");

        //aspects
        for (AW.ASPECTS a : AW.ASPECTS.values()) {
            obj.put(String.valueOf(a.getAspectId()), String.format("#%06X", 0xFFFFFF & a.getAspectColor()));
        }

        array.put(obj);

        //third array: SIGNS
        obj = new JSONObject();

        //for ID
        obj.put("forID", "signs");

        //signs
        for (AW.SIGNS s : AW.SIGNS.values()) {
            obj.put(String.valueOf(s.getSignId()), String.format("#%06X", 0xFFFFFF & s.getSignColor()));
        }

        array.put(obj);

        //fourth array: ELEMENTS
        obj = new JSONObject();

        //for ID
        obj.put("forID", "elements");

        //elements
        for (AW.ELEMENT e : AW.ELEMENT.values()) {
            // Elements, qualities, energies and quadrants are keyed by ordinal, matching the ids
            // given to their rows in setColorArrays.
            obj.put(String.valueOf(e.ordinal()), String.format("#%06X", 0xFFFFFF & e.getElementColor()));
        }

        array.put(obj);

        //fifth array: QUALITIES
        obj = new JSONObject();

        //for ID
        obj.put("forID", "qualities");

        //qualities
        for (AW.QUALITY q : AW.QUALITY.values()) {
            obj.put(String.valueOf(q.ordinal()), String.format("#%06X", 0xFFFFFF & q.getQualityColor()));
        }

        array.put(obj);

        //sixth array: ENERGIES
        obj = new JSONObject();

        //for ID
        obj.put("forID", "energies");

        //energies
        for (AW.ENERGIES en : AW.ENERGIES.values()) {
            obj.put(String.valueOf(en.ordinal()), String.format("#%06X", 0xFFFFFF & en.getEnergyColor()));
        }

        array.put(obj);

        //seventh array: QUADRANTS
        obj = new JSONObject();

        //for ID
        obj.put("forID", "quadrants");

        //quadrants
        for (AW.QUADRANTS q : AW.QUADRANTS.values()) {
            obj.put(String.valueOf(q.ordinal()), String.format("#%06X", 0xFFFFFF & q.getQuadrantColor()));
        }

        array.put(obj);

        //Write the data into the file
        try {
            String fileContents = array.toString();

            // MODE_PRIVATE writes into the app's own files directory and replaces whatever the
            // file held before.
            FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(fileContents.getBytes());
            fos.close();
        } catch (Exception e) {
            // Any write failure is only printed, and the previous file contents may then be lost.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the four tabs, the reset button and the five buttons inside the reset
        // dialog, because setContent and the btn_reset case both register this activity as the
        // listener.
        switch (view.getId()) {
            case R.id.btn_reset:
                // A new dialog is built on each press and stored in the field, so the reset cases
                // below dismiss the latest one.
                dialog = new Dialog(this, Core.DIALOG_THEME);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_reset_colors);

                //set the title
                TextView dTitle = dialog.findViewById(R.id.toolbarTitle);
                dTitle.setText(R.string.reset_colors);

                //set onClickListeners
                //reset all
                dialog.findViewById(R.id.button_reset_colors_all).setOnClickListener(this);

                //planets
                dialog.findViewById(R.id.button_reset_colors_planets).setOnClickListener(this);

                //aspects
                dialog.findViewById(R.id.button_reset_colors_aspects).setOnClickListener(this);

                //signs
                dialog.findViewById(R.id.button_reset_colors_signs).setOnClickListener(this);

                //elements
                dialog.findViewById(R.id.button_reset_colors_elements).setOnClickListener(this);

                dialog.show();
                break;
            case R.id.button_reset_colors_planets:
                //restore the planets from the json file
                try {
                    // Reloads only the planet colors from the bundled asset. Inside that call,
                    // every group is then saved to the theme file.
                    loadColorsFromJsonFile(PLANETLIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                //reload the arrays
                setColorArrays();
                // setColorArrays replaced the list objects, so the adapter must be given the new
                // activeItems before it is notified, or it would keep showing the old list.
                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_reset_colors_aspects:
                //restore the aspects from the json file
                try {
                    loadColorsFromJsonFile(ASPECTLIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                //reload the arrays
                setColorArrays();
                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_reset_colors_signs:
                //restore the signs from the json file
                try {
                    loadColorsFromJsonFile(SIGNLIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                //reload the arrays
                setColorArrays();
                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_reset_colors_elements:
                //restore the elements from the json file
                try {
                    loadColorsFromJsonFile(ELEMENTLIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                //reload the arrays
                setColorArrays();
                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();
                break;
            // Unlike the per-group resets, this case does not go through loadColorsFromJsonFile.
            // It passes filename to AW.copyFileFromAssets and then AW.setColors, and only
            // afterwards rebuilds the lists.
            case R.id.button_reset_colors_all:
                //copy the file from assets
                AW.copyFileFromAssets(context, filename);

                //set the colors anew
                AW.setColors(context, filename);

                dialog.dismiss();

                //reload the arrays
                setColorArrays();
                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();

                break;

            //the menu buttons
            case R.id.button_color_aspects:
                // listToColor and activeItems must change together: onItemClick reads from
                // activeItems while saveColorToStaticValue branches on listToColor. Tapping a row
                // after switching only one of them would write the color to the wrong enum.
                listToColor = ASPECTLIST;
                activeItems = aspectItems;

                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();

                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnColorAspects);
                break;
            case R.id.button_color_elements:
                listToColor = ELEMENTLIST;
                activeItems = elementItems;

                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();

                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnColorElements);
                break;
            case R.id.button_color_planets:
                listToColor = PLANETLIST;
                activeItems = planetItems;

                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();

                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnColorPlanets);
                break;
            case R.id.button_color_signs:
                listToColor = SIGNLIST;
                activeItems = signItems;

                adapter.setObjects(activeItems);
                adapter.notifyDataSetChanged();

                Functions.setSortingTextViewButtonsBackgrounds(getApplicationContext(), allButtons, btnColorSigns);
                break;
        }
    }

    /**
     * Restores the default colors of one tab's groups from the theme's bundled asset, not from the
     * file that saveColorsToJsonFile writes. Then it saves every group, so the defaults become the
     * stored colors for that tab.
     */
    public void loadColorsFromJsonFile(int itemType) throws JSONException {
        String stringJSON = null;

        //read the file from the assets
        try {
            InputStream is = getAssets().open(filename);

            // The buffer is sized by available() and filled with a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            stringJSON = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        //read the string into the array
        JSONArray array = new JSONArray(stringJSON);

        // Each array entry is handled in its own try, so a bad or unmatched entry is printed and
        // skipped while the rest are still applied.
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject obj;

            try {
                obj = array.getJSONObject(i);
                //planets
                if (obj.getString("forID").equalsIgnoreCase("planets") && itemType == PLANETLIST) {
                    // A group is applied only when its forID matches (ignoring case) and itemType
                    // asks for it. With itemType PLANETLIST, only the planets object changes
                    // anything.
                    for (AW.PLANETS p : AW.PLANETS.values()) {
                        // Color.parseColor turns a stored string such as "#FF8800" into an opaque
                        // int color. A missing key or malformed string stops this group's loop at
                        // that value.
                        p.setPlanetColor(Color.parseColor(obj.getString(String.valueOf(p.getPlanetId()))));
                    }
                }
                //signs
                else if (obj.getString("forID").equalsIgnoreCase("signs") && itemType == SIGNLIST) {
                    for (AW.SIGNS s : AW.SIGNS.values()) {
                        s.setSignColor(Color.parseColor(obj.getString(String.valueOf(s.getSignId()))));
                    }
                }
                //aspects
                else if (obj.getString("forID").equalsIgnoreCase("aspects") && itemType == ASPECTLIST) {
                    for (AW.ASPECTS a : AW.ASPECTS.values()) {
                        a.setAspectColor(Color.parseColor(obj.getString(String.valueOf(a.getAspectId()))));
                    }
                }
                //elements
                else if (obj.getString("forID").equalsIgnoreCase("elements") && itemType == ELEMENTLIST) {
                    // ELEMENTLIST matches four forIDs (elements, qualities, energies and
                    // quadrants), so resetting the elements tab restores all four groups shown in
                    // that list.
                    for (AW.ELEMENT e : AW.ELEMENT.values()) {
                        e.setElementColor(Color.parseColor(obj.getString(String.valueOf(e.ordinal()))));
                    }
                }
                //qualities
                else if (obj.getString("forID").equalsIgnoreCase("qualities") && itemType == ELEMENTLIST) {
                    for (AW.QUALITY q : AW.QUALITY.values()) {
                        q.setQualityColor(Color.parseColor(obj.getString(String.valueOf(q.ordinal()))));
                    }
                }
                //energies
                else if (obj.getString("forID").equalsIgnoreCase("energies") && itemType == ELEMENTLIST) {
                    for (AW.ENERGIES en : AW.ENERGIES.values()) {
                        en.setEnergyColor(Color.parseColor(obj.getString(String.valueOf(en.ordinal()))));
                    }
                }
                //quadrants
                else if (obj.getString("forID").equalsIgnoreCase("quadrants") && itemType == ELEMENTLIST) {
                    for (AW.QUADRANTS qu : AW.QUADRANTS.values()) {
                        qu.setQuadrantColor(Color.parseColor(obj.getString(String.valueOf(qu.ordinal()))));
                    }
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        //Write the changed data into the json file
        saveColorsToJsonFile();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then this navigates to Core with the settings
        // display extra and closes this activity.
        super.onBackPressed();

        Intent intent = new Intent(this, Core.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the started Core activity out of the history stack once
        // the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(AW.EXTRAS_DISPLAY, AW.DISPLAY_SETTINGS);
        startActivity(intent);
        finish();
    }
}
