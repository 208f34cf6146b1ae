/*
 * Hosts the app's navigation drawer, swapping one fragment at a time into the content frame, and
 * holds process-wide static state that other classes read: context, databases, theme colors,
 * preferences and the current chart. setStatics fills that state first in onCreate and again in
 * onResume whenever CONTEXT is null, and setAstroWorxTheme then applies the theme and copies the
 * palette into the static color ints. A launch with a VIEW intent skips the UI, reads the file
 * fully and hands its text to AAF_Import. JSON settings files are copied from assets into private
 * storage on first use and always read from that private copy, so edits to the copy take
 * precedence over the assets.
 */
package de.belbenex.astroworx;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;

public class Core extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /** Enum for RADIX **/
    public enum RADIX {
        /**
         * Records which screen the content frame shows; None covers the list, import/export, info
         * and settings, and onBackPressed treats every other value as a chart screen to leave for
         * the chart list.
         */
        None,
        Natal,
        AstroTime,
        Forecast,
        Solar,
        Synastry,
        Combine,
        Composit
    }

    /**
     * Application context stored by setStatics and used by loadJSONFile, copyFileFromAssets and
     * getResource; while it is null those calls fail, which onResume detects to refill the
     * statics.
     */
    public static Context CONTEXT;
    public static final String BLUE_THEME_COLOR_FILE = "colors_aw_blue.astroworx";
    public static final String WHITE_THEME_COLOR_FILE = "colors_aw_white.astroworx";
    public static final String COLOR_FILE = "colors.astroworx";
    public static final String ASTROWORX_AAF = "astroworx.aaf";
    public static final String FILENAME_RADIX = "radix.jpg";
    public static final String FILENAME_ASPECTARIAN = "aspectarian.jpg";
    public static final String EMPHASIS_FILE = "emphasis.astroworx";
    public static final String ORB_FILE = "orbis.astroworx";
    /**
     * Width in pixels of the default display, measured in setStatics.
     */
    public static int WIDTH;
    public static String THEME;
    public static String COUNTRY;
    public static String LANG;
    /**
     * These color ints are filled by setAstroWorxTheme from entries 0 to 16 of R.array.colors, in
     * the order declared here, so reordering that array changes their meaning.
     */
    public static int BLACK;
    public static int WHITE;
    public static int RED;
    public static int BLUE;
    public static int GREEN;
    public static int YELLOW;
    public static int PETROL;
    public static int ORANGE;
    public static int GREEN_LIGHT;
    public static int TEXT;
    public static int LINES;
    public static int BACK_DEGREES;
    public static int BACK_SIGNS;
    public static int BACKGROUND;
    public static int HEADLINE;
    public static int SUBLINE;
    public static int UNSET_BACK;
    /**
     * Not read from the color array; setAstroWorxTheme copies it from LINES.
     */
    public static int UNSET_TEXT;
    /**
     * Preference ints read in setStatics; isXAspects and isXPlanets compare a given value against
     * XA and XP.
     */
    public static int XA;
    public static int XP;
    public static int HS;
    /**
     * Currently selected chart; the natal, forecast and solar entries need it non-null with an ID
     * above 0 and replace it with a freshly loaded ChartNatal of the same ID.
     */
    public static Charts chart;
    public static Charts baseChart;
    public static Charts synChart;
    public static boolean DEBUG = false;
    public static boolean EDIT = false;
    public static boolean ISFROMLIST = false;
    public static boolean HIDE_QUICKINFO = false;
    public static Constants.TYPE VERSION;
    public static Locale LOC;
    public static Typeface AF;
    public static RADIX CHART = RADIX.None;
    public static String PACKAGE_NAME;
    /**
     * The helper objects are rebuilt on every setStatics call, while the database handles are
     * opened only when still null and then kept for the whole process.
     */
    public static DataBase HELPER_CHARTS, HELPER_DATA;
    public static SQLiteDatabase DB_CHARTS, DB_DATA;
    private PlanetsAndAspects listener;
    private Houses houseListener;
    public static int flagMonthAndYear = 65556;
    /**
     * True for 2000 ms after a first back press on a non-chart screen; a second press in that
     * window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private NavigationView navigationView;
    /**
     * Set from the "showNatal" extra to open the natal chart instead of the chart list at startup.
     */
    private boolean showNatal = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Calling toString on a null CONTEXT throws, and the catch uses that to run setStatics
        // again, so static state is rebuilt before the resumed screen reads it.
        try {
            CONTEXT.toString();
        } catch (NullPointerException e) {
            /** set statics and context **/
            setStatics(this, getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** set statics and context **/
        setStatics(this, getApplicationContext());

        // Keeps the display awake while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Change the theme at startup
        setAstroWorxTheme(THEME);

        //Import File from AAF
        Intent intent = getIntent();
        String action = intent.getAction();
        // compareTo returning 0 means the action equals ACTION_VIEW; only then is the intent
        // handled as a file import instead of showing the drawer.
        if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0)
        {
            String scheme = intent.getScheme();
            ContentResolver resolver = getContentResolver();

            // Only file and content URIs are accepted, since both can be opened through the
            // ContentResolver.
            if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0
                    || scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0)
            {
                Uri uri = intent.getData();
                try {
                    InputStream imputStream = resolver.openInputStream(uri);

                    // The content is read in chunks until the end of the stream is reached.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // read returns the byte count of each chunk, or -1 at end of stream, so a
                    // 10000-byte file arrives as 4096, 4096 and 1808 bytes.
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = imputStream.read(chunk)) != -1) {
                        bytes.write(chunk, 0, n);
                    }
                    imputStream.close();
                    byte[] buffer = bytes.toByteArray();

                    Intent i = new Intent(this, AAF_Import.class);
                    // The bytes are decoded as UTF-8 and passed as the "aaf_input" extra;
                    // finishing here keeps this activity off the back stack behind the import
                    // screen.
                    String str = new String(buffer, "UTF-8");
                    i.putExtra("aaf_input", str);
                    startActivity(i);
                    finish();

                } catch (FileNotFoundException e) {e.printStackTrace();
                    Toast.makeText(this, "file could not be read", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (UnsupportedEncodingException e) {e.printStackTrace();
                    Toast.makeText(this, "file could not be read", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (IOException e) { e.printStackTrace();
                    Toast.makeText(this, "file could not be read", Toast.LENGTH_SHORT).show();
                    finish(); }
            }
            else
            {
                Toast.makeText(this, "wrong file format", Toast.LENGTH_SHORT).show();
            }
        }
        else {

            // Normal launch path: builds the toolbar, drawer and navigation view before choosing
            // the first screen.
            setContentView(R.layout.core);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The two 0 arguments are the open and close description string resources.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, 0, 0);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            //show natal chart if called from chart list
            Bundle extras = getIntent().getExtras();
            // Extras are null on a plain launcher start, leaving showNatal false.
            if (extras != null) {
                showNatal = extras.getBoolean("showNatal");
            }

            // The first screen is chosen by routing through onNavigationItemSelected, so CHART and
            // the content frame are set the same way as a user tap.
            if (showNatal) {
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_natal_chart));
            } else {
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (item.getItemId()) {
            case R.id.nav_chart_list:
                CHART = RADIX.None;
                ft.replace(R.id.content_frame, new Frag_Horoscopes());
                break;
            case R.id.nav_astrotime:
                CHART = RADIX.AstroTime;
                ft.replace(R.id.content_frame, new Frag_Astrotime());
                break;
            case R.id.nav_natal_chart:
                // A null chart throws on getChartID and lands in the catch, giving the same toast
                // as an ID of 0 or less.
                try {
                    if (chart.getChartID() > 0) {
                        chart = new ChartNatal(this, chart.getChartID());
                        baseChart = chart;
                        CHART = RADIX.Natal;
                        ft.replace(R.id.content_frame, new Frag_Radix());
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_forecast_chart:
                try {
                    // On a null chart this branch calls itself for the chart list, which commits
                    // its own transaction, and then this outer transaction commits with no
                    // changes.
                    if (chart.getChartID() > 0) {
                        chart = new ChartNatal(this, chart.getChartID());
                        baseChart = chart;
                        CHART = RADIX.Forecast;
                        ft.replace(R.id.content_frame, new Frag_Forecast());
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                    Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_solar_chart:
                try {
                    // Solar reuses Frag_Forecast; only CHART being Solar instead of Forecast tells
                    // the fragment which chart to build.
                    if (chart.getChartID() > 0) {
                        chart = new ChartNatal(this, chart.getChartID());
                        baseChart = chart;
                        CHART = RADIX.Solar;
                        ft.replace(R.id.content_frame, new Frag_Forecast());
                    } else {
                        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                    Toast.makeText(getApplicationContext(), R.string.select_chart_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_synastry_chart:
                CHART = RADIX.Synastry;
                ft.replace(R.id.content_frame, new Frag_Synastry());
                break;
            case R.id.nav_combin_chart:
                CHART = RADIX.Combine;
                ft.replace(R.id.content_frame, new Frag_Combine());
                break;
            case R.id.nav_composit_chart:
                CHART = RADIX.Composit;
                ft.replace(R.id.content_frame, new Frag_Composit());
                break;
            case R.id.nav_settings:
                CHART = RADIX.None;
                // Settings opens as its own activity and this one finishes, so the committed
                // transaction carries no fragment change.
                Intent settings = new Intent(this, Settings.class);
                startActivity(settings);
                finish();
                break;
            case R.id.nav_import_export:
                CHART = RADIX.None;
                ft.replace(R.id.content_frame, new ImportExport());
                break;
            case R.id.nav_about:
                CHART = RADIX.None;
                ft.replace(R.id.content_frame, new Frag_Info());
                break;
        }

        ft.commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * set themes
     */
    private void setAstroWorxTheme(String astroWorxTheme) {
        // Only "blue" and "white" (any case) set a theme and load a color file; any other value
        // keeps the manifest theme and the colors already in AW.
        if (astroWorxTheme.equalsIgnoreCase("blue")) {
            setTheme(R.style.Theme_Aw_blue);
            setColors(Core.BLUE_THEME_COLOR_FILE);
        } else if (astroWorxTheme.equalsIgnoreCase("white")) {
            setTheme(R.style.Theme_Aw_white);
            setColors(Core.WHITE_THEME_COLOR_FILE);
        }


        //String array from colors
        TypedArray colorsFromXML = getResources().obtainTypedArray(R.array.colors);
        int[] colors = new int[colorsFromXML.length()];

        for (int i = 0; i < colors.length; i++) {
            // Entries that reference a theme attribute are resolved against the theme set above,
            // so the same array yields different colors per theme; plain entries are read as fixed
            // colors.
            if (colorsFromXML.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE) {
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(colorsFromXML.peekValue(i).data, typedValue, true);
                colors[i] = typedValue.data;
            } else
                colors[i] = colorsFromXML.getColor(i, 0);
        }
        colorsFromXML.recycle();

        // Assumes the array has at least 17 entries; index 0 is BLACK through index 16 UNSET_BACK.
        Core.BLACK = colors[0];
        Core.WHITE = colors[1];
        Core.RED = colors[2];
        Core.BLUE = colors[3];
        Core.GREEN = colors[4];
        Core.YELLOW = colors[5];
        Core.PETROL = colors[6];
        Core.ORANGE = colors[7];
        Core.GREEN_LIGHT = colors[8];
        Core.TEXT = colors[9];
        Core.LINES = colors[10];
        Core.BACK_DEGREES = colors[11];
        Core.BACK_SIGNS = colors[12];
        Core.BACKGROUND = colors[13];
        Core.HEADLINE = colors[14];
        Core.SUBLINE = colors[15];
        Core.UNSET_BACK = colors[16];
        Core.UNSET_TEXT = Core.LINES;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: an open planets/aspects dialog is saved and closed,
        // then an open houses dialog, then any chart screen returns to the list, and only
        // otherwise does the double-press exit apply.
        if (listener != null && listener.isDialogIsActive()) {
            listener.savePlanetsAndAspects();
            listener.changeView();
            listener.setDialogIsActive(false);
        } else if (houseListener != null && houseListener.isDialogIsActive()) {
            houseListener.saveHouses();
            houseListener.changeView();
            houseListener.setDialogIsActive(false);
        } else if (CHART == RADIX.AstroTime ||
                CHART == RADIX.Natal ||
                CHART == RADIX.Forecast ||
                CHART == RADIX.Synastry ||
                CHART == RADIX.Combine ||
                CHART == RADIX.Composit ||
                CHART == RADIX.Solar) {
            CHART = RADIX.None;
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
        } else {
            // Double Back to EXIT
            if (doubleBackToExitPressedOnce) {
                finish();
                System.exit(0);
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.press_again_for_exit), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so two presses 3 seconds apart only show the toast
            // twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Initializes the static context, databases, font, display and preference values
     */
    public static void setStatics(Activity activity, Context context) {

        /** Context **/
        CONTEXT = context;

        /** DataBase Helpers **/
        HELPER_CHARTS = new DataBase(context, "astroworx_v2.sqlite");
        if (Core.DB_CHARTS == null) {
            HELPER_CHARTS.openDataBase("astroworx_v2.sqlite");
            Core.DB_CHARTS = HELPER_CHARTS.getReadableDatabase();
        }
        HELPER_DATA = new DataBase(context, "astroworx_data.sqlite");
        if (Core.DB_DATA == null) {
            HELPER_DATA.openDataBase("astroworx_data.sqlite");
            Core.DB_DATA = HELPER_DATA.getReadableDatabase();
        }

        /** packageName **/
        PACKAGE_NAME = context.getPackageName();

        /** Font **/
        AF = Typeface.createFromAsset(context.getAssets(), "astroworxFont.ttf");

        /** Display **/
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WIDTH = size.x;

        // The defaults are EN/GB, or DE/DE when the device language is German; they only apply
        // when the language or country preference has never been stored.
        LOC = activity.getResources().getConfiguration().locale;
        String lang = "EN";
        String country = "GB";
        if (Locale.GERMAN.getLanguage().equals(LOC.getLanguage())) {
            lang = "DE";
            country = "DE";
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
        VERSION = Constants.VERSION;
        HIDE_QUICKINFO = settings.getBoolean("hide_quickinfo", false);
        THEME = settings.getString("theme_list", "white");
        LANG = settings.getString("language_list", lang);
        // Applied right after reading the preference so later resource lookups use the chosen
        // language.
        Core.updateLanguage(CONTEXT, LANG);
        COUNTRY = settings.getString("country_list", country);
        XP = settings.getInt("show_planets", 0);
        XA = settings.getInt("show_aspects", 0);
        HS = settings.getInt("housesystem_list", 0);

        setAspectOrbs();
        setEmphases();

    }

    /**
     * Colors
     **/
    public static void setColors(String file) {
        try {
            JSONArray json = new JSONArray(loadJSONFile(file));
            AW.setAllColorsAndNames(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Emphasis information
     */
    public static void setEmphases() {
        try {
            JSONArray json = new JSONArray(loadJSONFile(EMPHASIS_FILE));
            AW.setEmphases(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Aspect Orb information
     */
    public static void setAspectOrbs() {
        try {
            JSONArray json = new JSONArray(loadJSONFile(ORB_FILE));
            AW.setAspectsOrbs(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the private copy of the file, first copying it from assets if it does not exist, and
     * returns its UTF-8 text or null on an IO error.
     */
    public static String loadJSONFile(String fileIn) {

        File file = new File(CONTEXT.getFilesDir(), fileIn);
        if (!file.exists()) {
            copyFileFromAssets(fileIn);
        }

        try {
            InputStream is = CONTEXT.openFileInput(fileIn);
            // The buffer is sized by available() and filled by a single read, so the whole file is
            // expected in one call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the asset's text and writes it under the same name to private storage in MODE_PRIVATE,
     * which overwrites any existing copy; failures in either step are only logged.
     */
    public static void copyFileFromAssets(String fileName) {
        String emphResult = null;
        try {
            InputStream imputStream = CONTEXT.getAssets().open(fileName);
            int size = imputStream.available();
            byte[] buffer = new byte[size];
            imputStream.read(buffer);
            imputStream.close();
            emphResult = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            FileOutputStream outputStream = CONTEXT.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(emphResult.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update language for app
     **/
    public static void updateLanguage(Context ctx, String lang) {
        // An empty value leaves the configuration unchanged; "_de" and "_en" map to German and
        // English, and other values are used as a language code, so "DE" becomes the language
        // "de".
        if (!"".equals(lang)) {
            Locale myLocale = new Locale(lang);
            if ("_de".equals(lang)) {
                myLocale = Locale.GERMAN;
            } else if ("_en".equals(lang)) {
                myLocale = Locale.ENGLISH;
            }

            Configuration cfg = new Configuration();
            cfg.locale = myLocale;
            // The new Configuration carries only the locale and is applied to the given context's
            // resources.
            ctx.getResources().updateConfiguration(cfg, null);
        }
    }

    /**
     * Shows the aspects toggle as active or inactive.
     */
    public static void setXAspectsView(boolean boolXA, TextView xA) {
        if (boolXA) {
            xA.setTextColor(Core.WHITE);
            xA.setBackgroundResource(R.drawable.icon_xa_active);
        } else {
            xA.setTextColor(Core.UNSET_TEXT);
            xA.setBackgroundResource(R.drawable.icon_inactive);
        }
        xA.invalidate();
    }
    /**
     * Shows the planets toggle as active or inactive.
     */
    public static void setXPlanetsView(boolean boolXP, TextView xP) {
        if (boolXP) {
            xP.setTextColor(Core.WHITE);
            xP.setBackgroundResource(R.drawable.icon_xp_active);
        } else {
            xP.setTextColor(Core.UNSET_TEXT);
            xP.setBackgroundResource(R.drawable.icon_inactive);
        }
        xP.invalidate();
    }

    /**
     * True when the given value differs from the stored XA preference, for example XA 0 and xA 1
     * gives true, xA 0 gives false.
     */
    public static boolean isXAspects(int xA) {
        return xA != XA;
    }
    public static boolean isXPlanets(int xP) {
        return xP !=XP;
    }
    /**
     * Kept so onBackPressed can save and close this listener's dialog before any navigation
     * happens.
     */
    public void setPlanetsAspectsListener(PlanetsAndAspects listener) {
        this.listener = listener;
    }
    public void setHouseListener(Houses listener) {
        this.houseListener = listener;
    }

    /**
     * Looks up a resource ID by name and type in this app's package; getIdentifier returns 0 when
     * no such resource exists, and a null name fails the assertion first.
     */
    public static int getResource(String stringFile, String resType) {
        Assert.assertNotNull(stringFile);
        return CONTEXT.getResources().getIdentifier(stringFile, resType, PACKAGE_NAME);
    }

    /**
     * Resolves a string through the static application context, so it works from classes without
     * their own Context once setStatics has run.
     */
    public static String getResource(int strRes) {
        return CONTEXT.getResources().getString(strRes);
    }

}
