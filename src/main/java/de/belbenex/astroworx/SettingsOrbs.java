/*
 * Lets the user edit the aspect orbs stored in AW's static radixOrbits, forecastOrbits and
 * synastryOrbits tables, indexed by planet and aspect. A planet list opens a per-aspect editor in
 * which each aspect has a SeekBar and an EditText kept in step: progress is the orb times ten. The
 * chart-type buttons first store the shown sliders into the current table row, then load another.
 * Saving and resetting write all three tables as a JSON array to the private file orbis.astroworx.
 * Resetting reads the defaults from the asset of the same name and affects one planet or every
 * planet, depending on orbViewIsActive.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static de.belbenex.astrolib.AW.ASPECTS;
import static de.belbenex.astrolib.AW.PLANETS;
import static de.belbenex.astrolib.AW.forecastOrbits;
import static de.belbenex.astrolib.AW.radixOrbits;
import static de.belbenex.astrolib.AW.synastryOrbits;

/**
 * Acts as the single listener for the buttons, the sliders and the planet list, so all of them
 * share the selected planet, the chart type and the view flags held here.
 */
public class SettingsOrbs implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Used for resources, inflation, toasts, the assets and the private file output.
     */
    private Context
            context;

    /**
     * Screen that is hidden while the dialog container is shown, and shown again by changeView.
     */
    private View
            mainView;

    /**
     * Reset confirmation dialog, created anew each time a reset button is pressed; its option
     * buttons dismiss it.
     */
    private Dialog
            dialog;

    // set while values are written programmatically so the text watchers ignore the change
    private boolean
            init;

    /**
     * Container whose children are the settings dialogs; all view lookups in this class go through
     * it.
     */
    private LinearLayout
            dialogs;

    /**
     * Indexed by ASPECTS ordinal and filled only by setSeekBarsAndValues, so code that reads it
     * needs that method to have run first.
     */
    private SeekBar[]
            seekBars;

    /**
     * Text fields for the orb values, indexed by ASPECTS ordinal like seekBars.
     */
    private EditText[]
            seekValues;

    /**
     * Kept across calls so that each EditText gets only one watcher, even though
     * setSeekBarsAndValues runs again for each planet and chart type.
     */
    private CustomTextWatcher[]
            textWatchers = new CustomTextWatcher[ASPECTS.values().length];

    /**
     * orbViewIsActive decides whether a reset affects only the selected planet or every planet;
     * the other two flags are read and cleared through the public accessors.
     */
    private boolean
            orbViewIsActive = false,
            resetDialogIsActive = false,
            dialogIsActive;

    /**
     * planetPos is an index into PLANETS; chartType selects the table: 0 radix, 1 forecast, 2
     * synastry.
     */
    private int
            planetPos,
            chartType;

    private TextView
            buttonNatal,
            buttonSynastry,
            buttonForecast;

    /**
     * Wires the planet list and the buttons only; the sliders are looked up later, once a planet
     * is picked.
     */
    public SettingsOrbs(Context context, LinearLayout dialogs, View mainView) {

        this.context = context;
        this.dialogs = dialogs;
        this.mainView = mainView;

        ListView orb_planet = (ListView) dialogs.findViewById(R.id.orb_planet_list);

        seekBars = new SeekBar[ASPECTS.values().length];
        seekValues = new EditText[ASPECTS.values().length];

        orb_planet.setAdapter(new OrbPlanets());
        orb_planet.setOnItemClickListener(this);

        setListenerToButtons();
    }

    /**
     * Loads the selected planet's orbs for the current chartType into every slider and text field.
     * For example, an orb of 7.5 becomes progress 75 on a 0–100 bar and the text "7.5".
     */
    private void setSeekBarsAndValues() {
        int seekbarID, tvID;

        TextView tv = (TextView) dialogs.findViewById(R.id.planet);
        tv.setText(PLANETS.values()[planetPos].getPlanetName());

        for (int i = 0; i < ASPECTS.values().length; i++) {
            // View ids are found by name: "seek", "sign2" or "asp_val" followed by the aspect
            // constant's name, so the layout must contain an id for every ASPECTS value.
            seekbarID = context.getResources().getIdentifier("seek" + ASPECTS.values()[i].toString(), "id", context.getPackageName());
            seekBars[i] = (SeekBar) dialogs.findViewById(seekbarID);
            // A maximum of 100 with a scale of ten limits the sliders to orbs from 0.0 to 10.0 in
            // steps of 0.1.
            seekBars[i].setMax(100);

            switch (chartType) {
                case 0:
                    seekBars[i].setProgress((int) (radixOrbits [planetPos][i] * 10.0f));
                    break;
                case 1:
                    seekBars[i].setProgress((int) (forecastOrbits [planetPos][i] * 10.0f));
                    break;
                case 2:
                    seekBars[i].setProgress((int) (synastryOrbits [planetPos][i] * 10.0f));
                    break;
                default:
                    break;
            }

            // The listener is attached after the first setProgress, so the first load fills the
            // sliders without calling onProgressChanged.
            seekBars[i].setOnSeekBarChangeListener(this);

            tvID = context.getResources().getIdentifier("sign2" + ASPECTS.values()[i].toString(), "id", context.getPackageName());
            TextView tv1 = (TextView) dialogs.findViewById(tvID);
            tv1.setTypeface(Core.AF);
            tv1.setTextColor(ASPECTS.values()[i].getAspectColor());
            // Shows the aspect's symbol as a single character, in the Core.AF typeface and the
            // aspect's own colour.
            tv1.setText(String.format("%c", (char) ASPECTS.values()[i].getAspectChar()));

            tvID = context.getResources().getIdentifier("asp_val" + ASPECTS.values()[i].toString(), "id", context.getPackageName());
            seekValues[i] = (EditText) dialogs.findViewById(tvID);

            // init stays true while the text is set here, so the text watcher does not parse the
            // text back and move the slider.
            init = true;
            switch (chartType) {
                case 0:
                    seekValues[i].setText(String.format("%.1f",radixOrbits [planetPos][i]));
                    break;
                case 1:
                    seekValues[i].setText(String.format("%.1f",forecastOrbits [planetPos][i]));
                    break;
                case 2:
                    seekValues[i].setText(String.format("%.1f",synastryOrbits [planetPos][i]));
                    break;
                default:
                    break;
            }

            // The watcher is attached only the first time, because the same EditText views are
            // reused for every planet.
            if (textWatchers[i] == null) {
                textWatchers[i] = new CustomTextWatcher(i);
                seekValues[i].addTextChangedListener(textWatchers[i]);
            }
            init = false;
        }
    }

    /**
     * The three chart-type buttons are kept in fields so setSortingButtonsBackgrounds can recolour
     * them.
     */
    private void setListenerToButtons() {
        dialogs.findViewById(R.id.button_save_orbs).setOnClickListener(this);
        dialogs.findViewById(R.id.button_reset_orbs).setOnClickListener(this);
        dialogs.findViewById(R.id.button_reset_orbs_planetview).setOnClickListener(this);

        buttonNatal = (TextView) dialogs.findViewById(R.id.button_orbs_radix);
        buttonForecast = (TextView) dialogs.findViewById(R.id.button_orbs_forecast);
        buttonSynastry = (TextView) dialogs.findViewById(R.id.button_orbs_synastry);

        buttonNatal.setOnClickListener(this);
        buttonForecast.setOnClickListener(this);
        buttonSynastry.setOnClickListener(this);
    }

    /**
     * Caches a list row's two TextViews in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        /**
         * views showing a planet from the PLANETS enumeration
         */
        public TextView
                planetChar,
                planet;
    }

    /**
     * Lists every PLANETS value in ordinal order, so a row's position is the planet index that
     * onItemClick stores in planetPos.
     */
    private class OrbPlanets extends BaseAdapter {

        /**
         * Holds the planet of the row bound most recently; it is overwritten by each getView call.
         */
        AW.PLANETS
                current;

        @Override
        public int getCount() {
            return AW.PLANETS.values().length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the rows carry no other data object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder groupHolder;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {

                groupHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.list_cats, parent, false);
                groupHolder.planet = (TextView) convertView.findViewById(R.id.itemName);
                groupHolder.planetChar = (TextView) convertView.findViewById(R.id.itemChar);
                groupHolder.planetChar.setTypeface(Core.AF);

                convertView.setTag(groupHolder);
            } else
                groupHolder = (ViewHolder) convertView.getTag();

            this.current = AW.PLANETS.values()[position];
            // The label comes from a string resource found through Core.getResource with the enum
            // constant's name.
            groupHolder.planet.setText(context.getString(Core.getResource(current.toString(), "string")));
            groupHolder.planetChar.setText(String.format("%c", (char) current.getPlanetChar()));
            groupHolder.planetChar.setTextColor(this.current.getPlanetColor());

            return convertView;
        }
    }

    /**
     * Hides every child of the container and the main view, then shows only the child with resID.
     * resID must belong to a child of the container.
     */
    public void hideAllDialogsBut(int resID) {
        for (int i = 0; i < dialogs.getChildCount(); i++)
            dialogs.getChildAt(i).setVisibility(View.GONE);

        this.mainView.setVisibility(View.GONE);
        this.dialogs.setVisibility(View.VISIBLE);

        this.dialogs.findViewById(resID).setVisibility(View.VISIBLE);
    }

    /**
     * Returns from the dialog container to the main view.
     */
    public void changeView() {
        this.dialogs.setVisibility(View.GONE);
        this.mainView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between the planet list and the orb editor and records which one is showing; the
     * reset handlers read this flag.
     */
    public void switchPlanetsAndOrbView(boolean showOrbs) {
        if (showOrbs) {
            this.dialogs.findViewById(R.id.planet_list).setVisibility(View.GONE);
            this.dialogs.findViewById(R.id.orb_view).setVisibility(View.VISIBLE);
        } else {
            this.dialogs.findViewById(R.id.planet_list).setVisibility(View.VISIBLE);
            this.dialogs.findViewById(R.id.orb_view).setVisibility(View.GONE);
        }

        orbViewIsActive = showOrbs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the orb settings dialog alone in the container and marks the dialog as open.
            case R.id.settings_orbs:
                hideAllDialogsBut(R.id.dialog_set_orbs);
                dialogIsActive = true;
                break;

            // Saves every table, including the sliders on screen, and returns to the planet list;
            // a JSON error is only printed.
            case R.id.button_save_orbs:
                try {
                    saveOrbsToJsonFile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switchPlanetsAndOrbView(false);
                break;

            case R.id.button_orbs_radix:
                // The sliders are stored into the old chart type's row before chartType changes.
                // Reversing these two steps would write the sliders into the new chart's row and
                // lose the edits.
                setStaticValues();
                chartType = 0;
                setSeekBarsAndValues();
                setSortingButtonsBackgrounds(this.buttonNatal);
                break;

            case R.id.button_orbs_forecast:
                setStaticValues();
                chartType = 1;
                setSeekBarsAndValues();
                setSortingButtonsBackgrounds(this.buttonForecast);
                break;

            case R.id.button_orbs_synastry:
                setStaticValues();
                chartType = 2;
                setSeekBarsAndValues();
                setSortingButtonsBackgrounds(this.buttonSynastry);
                break;

            case R.id.button_reset_orbs_planetview:
            // Both reset buttons open the same dialog; the scope of the reset is chosen later by
            // orbViewIsActive.
            case R.id.button_reset_orbs:
                this.dialog = new Dialog(context);
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(R.layout.dialog_reset_orbs);
                TextView textView = (TextView) this.dialog.findViewById(R.id.reset_orb_of_planet);

                // In the orb editor the dialog text names the selected planet; otherwise the
                // layout's own text is kept.
                if (orbViewIsActive) {
                    textView.setText(context.getString(R.string.reset_orbs_of_planet,
                            context.getString(Core.getResource(AW.PLANETS.values()[planetPos].toString(), "string"))));
                }

                this.dialog.findViewById(R.id.button_reset_orbs_all).setOnClickListener(this);
                this.dialog.findViewById(R.id.button_reset_orbs_natal).setOnClickListener(this);
                this.dialog.findViewById(R.id.button_reset_orbs_forecast).setOnClickListener(this);
                this.dialog.findViewById(R.id.button_reset_orbs_synastry).setOnClickListener(this);
                this.dialog.show();

                resetDialogIsActive = true;
                break;

            case R.id.button_reset_orbs_all:
                try {
                    // In the orb editor this resets the selected planet in all three tables and
                    // reloads the sliders. In the list, the whole file is replaced with the asset
                    // copy and Core.setAspectOrbs is called.
                    if (orbViewIsActive) {
                        resetOrbs(3, planetPos);
                        setSeekBarsAndValues();
                    } else {
                        Core.copyFileFromAssets("orbis.astroworx");
                        Core.setAspectOrbs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.dialog.dismiss();
                resetDialogIsActive = false;
                break;

            case R.id.button_reset_orbs_natal:
                try {
                    // With the list showing, resetOrbs ignores pos because orbViewIsActive is
                    // false, so the 0 passed here selects no planet.
                    if (orbViewIsActive) {
                        resetOrbs(0, planetPos);
                        setSeekBarsAndValues();
                    } else
                        resetOrbs(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.dialog.dismiss();
                resetDialogIsActive = false;
                break;

            case R.id.button_reset_orbs_forecast:
                try {
                    // Same scope choice as the natal reset, applied to the forecast table (chart
                    // 1).
                    if (orbViewIsActive) {
                        resetOrbs(1, planetPos);
                        setSeekBarsAndValues();
                    } else
                        resetOrbs(1, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.dialog.dismiss();
                resetDialogIsActive = false;
                break;

            case R.id.button_reset_orbs_synastry:
                try {
                    // Same scope choice as the natal reset, applied to the synastry table (chart
                    // 2).
                    if (orbViewIsActive) {
                        resetOrbs(2, planetPos);
                        setSeekBarsAndValues();
                    } else
                        resetOrbs(2, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.dialog.dismiss();
                resetDialogIsActive = false;
                break;
        }
    }

    /**
     * Paints all three chart-type buttons inactive, then the given one active, using the blue
     * palette or, for any other theme, the green and white one.
     */
    private void setSortingButtonsBackgrounds(TextView buttonActive) {

        int
                activeTextColor, activeBackColor,
                inactiveTextColor, inactiveBackColor;

        if (Core.THEME.equalsIgnoreCase("blue")) {
            activeTextColor = R.color.aw_white;
            activeBackColor = R.color.aw_blue_dark_blue;
            inactiveTextColor = R.color.aw_blue_dark_blue;
            inactiveBackColor = R.color.aw_blue_darker_blue;

        } else {
            activeTextColor = R.color.aw_white_dark_green;
            activeBackColor = R.color.aw_white_lightest_green;
            inactiveTextColor = R.color.aw_white_lighter_green;
            inactiveBackColor = R.color.aw_white;

        }

        buttonNatal.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        buttonNatal.setTextColor(ContextCompat.getColor(context, inactiveTextColor));

        this.buttonForecast.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        this.buttonForecast.setTextColor(ContextCompat.getColor(context, inactiveTextColor));

        this.buttonSynastry.setBackgroundColor(ContextCompat.getColor(context, inactiveBackColor));
        this.buttonSynastry.setTextColor(ContextCompat.getColor(context, inactiveTextColor));

        buttonActive.setBackgroundColor(ContextCompat.getColor(context, activeBackColor));
        buttonActive.setTextColor(ContextCompat.getColor(context, activeTextColor));
    }

    /**
     * Copies default orbs from the asset into the static tables, then writes all three tables to
     * the private file. chart is 0 radix, 1 forecast, 2 synastry or 3 all of them. pos restricts
     * the reset to one planet only while the orb editor is showing. For example, chart 1 with pos
     * 4 in the editor changes forecastOrbits[4] alone.
     */
    private void resetOrbs(int chart, int pos) throws JSONException {
        JSONArray array, jsonArray = getDefaultOrbs();

        // Entries of the default array are matched to planets by their position in the array, not
        // by planetId.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // A JSON error here is printed and the loop moves on to the next planet, so the
                // other entries are still applied.
                JSONObject obj = jsonArray.getJSONObject(i);
                for (int j = 0; j < obj.length(); j++) {
                    if (chart == 0 || chart == 3) {
                        array = obj.getJSONArray("orbisRadix");
                        for (int k = 0; k < array.length(); k++) {
                            if (orbViewIsActive) {
                                // The check is made per entry: with the editor showing, only the
                                // entry at index pos is copied.
                                if (i == pos)
                                    radixOrbits[i][k] = Float.valueOf(array.get(k).toString());
                            } else
                                radixOrbits[i][k] = Float.valueOf(array.get(k).toString());
                        }
                    }

                    if (chart == 1 || chart == 3) {
                        array = obj.getJSONArray("orbisForecast");
                        for (int k = 0; k < array.length(); k++) {
                            if (orbViewIsActive) {
                                if (i == pos)
                                    forecastOrbits[i][k] = Float.valueOf(array.get(k).toString());
                            } else
                                forecastOrbits[i][k] = Float.valueOf(array.get(k).toString());
                        }
                    }

                    if (chart == 2 || chart == 3) {
                        array = obj.getJSONArray("orbisSynastry");
                        for (int k = 0; k < array.length(); k++) {
                            if (orbViewIsActive) {
                                if (i == pos)
                                    synastryOrbits[i][k] = Float.valueOf(array.get(k).toString());
                            } else
                                synastryOrbits[i][k] = Float.valueOf(array.get(k).toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Builds the file content from the tables as they are now. It uses the same layout as
        // saveOrbsToJsonFile, so unchanged rows are written back as they were.
        JSONArray allOrbs = new JSONArray();
        JSONObject obj;
        JSONArray radixOrbs, forecastOrbs, synastryOrbs;

        for (int i = 0; i < PLANETS.values().length; i++) {
            obj = new JSONObject();

            radixOrbs = new JSONArray();
            forecastOrbs = new JSONArray();
            synastryOrbs = new JSONArray();

            obj.put("planetId", i);

            for (int j = 0; j < ASPECTS.values().length; j++) {
                radixOrbs.put(radixOrbits[i][j]);
                forecastOrbs.put(forecastOrbits[i][j]);
                synastryOrbs.put(synastryOrbits[i][j]);
            }

            obj.put("orbisRadix", radixOrbs);
            obj.put("orbisForecast", forecastOrbs);
            obj.put("orbisSynastry", synastryOrbs);

            allOrbs.put(obj);
        }

        try {
            // MODE_PRIVATE replaces the existing app-private file of this name; a write error is
            // only printed.
            FileOutputStream outputStream = context.openFileOutput("orbis.astroworx", Context.MODE_PRIVATE);
            outputStream.write(allOrbs.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole default asset into a buffer sized by available(), decodes it as UTF-8 and
     * parses it as a JSON array.
     */
    private JSONArray getDefaultOrbs() throws JSONException {
        String json = null;
        try {
            InputStream is = context.getAssets().open("orbis.astroworx");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return new JSONArray(json);
    }

    /**
     * Stores the sliders on screen first, then writes one object per planet with planetId and its
     * three orb arrays, each with one value per aspect.
     */
    private void saveOrbsToJsonFile() throws JSONException {
        setStaticValues();

        JSONArray allOrbs = new JSONArray();
        JSONObject obj;
        JSONArray radixOrbs, forecastOrbs, synastryOrbs;

        for (int i = 0; i < PLANETS.values().length; i++) {
            obj = new JSONObject();

            radixOrbs = new JSONArray();
            forecastOrbs = new JSONArray();
            synastryOrbs = new JSONArray();

            obj.put("planetId", i);

            for (int j = 0; j < ASPECTS.values().length; j++) {
                radixOrbs.put(radixOrbits[i][j]);
                forecastOrbs.put(forecastOrbits[i][j]);
                synastryOrbs.put(synastryOrbits[i][j]);
            }

            obj.put("orbisRadix", radixOrbs);
            obj.put("orbisForecast", forecastOrbs);
            obj.put("orbisSynastry", synastryOrbs);

            allOrbs.put(obj);
        }

        try {
            FileOutputStream outputStream = context.openFileOutput("orbis.astroworx", Context.MODE_PRIVATE);
            outputStream.write(allOrbs.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new row from the slider progress divided by ten and puts it in place of the current
     * planet's row in the table chosen by chartType; progress 75 gives 7.5. Any other chartType
     * changes nothing.
     */
    private void setStaticValues() {
        // A new array is put in place of the old row instead of writing into the old one.
        float value[] = new float[ASPECTS.values().length];

        for (int i = 0; i < ASPECTS.values().length; i++)
            value[i] = (float) seekBars[i].getProgress() / 10.0f;

        switch (chartType) {
            case 0:
                radixOrbits [planetPos] = value;
                break;
            case 1:
                forecastOrbits [planetPos] = value;
                break;
            case 2:
                synastryOrbits [planetPos] = value;
                break;

            default:
                break;
        }
    }

    public boolean isDialogIsActive() {
        return dialogIsActive;
    }

    public void setDialogIsActive(boolean dialogIsActive) {
        this.dialogIsActive = dialogIsActive;
    }

    /**
     * Mirrors a slider move into its text field, with one decimal; progress 42 shows "4.2".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        int tvID = 0;

        // Finds the slider's index by its view id; if none matches, index 0 is used.
        for (int i = 0; i < seekBars.length; i++)
            if (seekBars[i].getId() == id) {
                tvID = i;
                break;
            }

        seekValues[tvID].setText(String.format("%.1f", (float) progress / 10.0f));

    }

    /**
     * Turns typed text into an orb and moves the matching slider; onProgress is the aspect index
     * of the field it watches.
     */
    private class CustomTextWatcher implements TextWatcher {

        private int onProgress;

        public CustomTextWatcher(int onProgress) {
            this.onProgress = onProgress;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Parses the text with the default locale's number format, so "7,5" is read in locales
         * that use a decimal comma. If that fails, commas become dots and Float.valueOf is tried.
         * If both fail, as for empty text, the slider's current value is kept.
         */
        private float normalizedInput(String s) {
            float res;
            Locale locale = Locale.getDefault();
            NumberFormat numberFormat = DecimalFormat.getInstance(locale);

            try {
                Number number = numberFormat.parse(s);
                res = number.floatValue();
            } catch (ParseException e) {
                s = s.replaceAll(",", ".");
                try {
                    res = Float.valueOf(s);
                } catch (NumberFormatException nfe) {
                    res = (float) seekBars[onProgress].getProgress() / 10.0f;
                }
            }

            // Values outside 0–10 show a toast. Values above 10 are lowered by 10 until they are
            // at most 10, so 23 becomes 3. Negative values are returned unchanged.
            if (res > 10 || res < 0)
                Toast.makeText(context, context.getString(R.string.maximum_orb), Toast.LENGTH_SHORT).show();

            while (res > 10)
                res -= 10;

            return res;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips text set by this class while init is true.
            if (init)
                return;

            float value = normalizedInput(s.toString());

            // The field is rewritten to the normalized value with init set, so the rewrite does
            // not come back into this method.
            init = true;

            seekValues[onProgress].setText(String.format("%.1f", value));

            init = false;

            // Moves the slider to match; 3.0 becomes progress 30.
            seekBars[onProgress].setProgress((int) (value * 10.0f));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Opens the orb editor for the tapped planet, always starting on the natal table with its
     * button highlighted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // planetPos and chartType are set before setSeekBarsAndValues, which reads both.
        planetPos = position;
        chartType = 0;
        orbViewIsActive = true;

        setSeekBarsAndValues();
        switchPlanetsAndOrbView(true);
        setSortingButtonsBackgrounds(buttonNatal);
    }

    public boolean isResetDialogIsActive() {
        return resetDialogIsActive;
    }

    public void setResetDialogIsActive(boolean dialogIsActive) {
        this.resetDialogIsActive = dialogIsActive;
    }

    public boolean isOrbViewIsActive() {
        return orbViewIsActive;
    }

    public void setOrbViewIsActive(boolean orbViewIsActive) {
        this.orbViewIsActive = orbViewIsActive;
    }

    /**
     * Returns the reset dialog most recently created, or null if no reset has been opened yet.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
