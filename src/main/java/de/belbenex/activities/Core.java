/*
 * Hosts the app's navigation drawer and swaps screens into one content frame, and also keeps the
 * process-wide static state that other classes read: theme colours, fonts, stored chart settings
 * and the currently selected charts. onCreate applies the chosen language and calls setStatics,
 * which loads preferences into the statics. It then calls setAstroWorxTheme, which needs the THEME
 * value that setStatics has just read. When the activity is opened to view a file or content URI,
 * it reads the data and hands it to AAF_Import instead of building its layout. Otherwise
 * onNavigationItemSelected sets CHART and the chart fields for each screen, and onBackPressed uses
 * CHART to decide between going back to the list and exiting.
 */
package de.belbenex.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.constants.Constants.KEYS;
import de.belbenex.constants.ConstantsAstroWorxLite;
import de.belbenex.constants.ConstantsAstroWorxPro;
import de.belbenex.constants.ConstantsGaliastro;
import de.belbenex.exportimport.aaf.AAF_Import;
import de.belbenex.fragments.Frag_Astrotime;
import de.belbenex.fragments.Frag_Combine;
import de.belbenex.fragments.Frag_Composit;
import de.belbenex.fragments.Frag_DegreeDirection;
import de.belbenex.fragments.Frag_Forecast;
import de.belbenex.fragments.Frag_ImportExport;
import de.belbenex.fragments.Frag_Imprint;
import de.belbenex.fragments.Frag_Info;
import de.belbenex.fragments.Frag_List;
import de.belbenex.fragments.Frag_PlanetArcDirection;
import de.belbenex.fragments.Frag_Progression;
import de.belbenex.fragments.Frag_Radix;
import de.belbenex.fragments.Frag_Settings;
import de.belbenex.fragments.Frag_Synastry;
import de.belbenex.utils.DebugClickListener;
import de.belbenex.utils.Enums;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.LanguageHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class Core extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**** FINAL Variables ****/
    public final static int ALL_COLORS =                            24;

    /**** String  Variables ****/
    public static String                                            THEME;
    public static String                                            PACKAGE_NAME;

    /**** boolean Variables ****/
    public static boolean                                           ISFROMLIST;
    public static boolean                                           ISLICENSED =    true;
    public static boolean                                           SORTBYFIRSTNAME;
    public static boolean                                           HIDE_QUICKINFO;
    public static boolean                                           TRANSITS_CALCULATED;
    /**
     * While true, onNavigationItemSelected swaps no fragment; it only closes the drawer and
     * returns false.
     */
    public static boolean                                           LIST_PREPARING;

    /**** int Variables ****/
    public static int                                               APP_THEME =                 R.style.Theme_Aw_white;
    public static int                                               DIALOG_THEME =              android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    public static int                                               DIALOG_THEME_MATERIAL =     android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    /**
     * Stored planets selection, read in setStatics and resetChartSettings with the AW factory
     * value as fallback; isXPlanets compares against it.
     */
    public static int                                               XP;
    /**
     * Stored aspects selection, loaded like XP; isXAspects compares against it.
     */
    public static int                                               XA;
    /**
     * Replaced by the stored preference in setStatics.
     */
    public static int                                               GRAPHIC_OPTIONS = Constants.GRAPHIC_OPTIONS_2;
    /**
     * These four hold R.color resource IDs, not resolved colour values, so they must be resolved
     * through resources before being drawn.
     */
    public static int                                               ACTIVE_BACK_COLOR;
    public static int                                               ACTIVE_TEXT_COLOR;
    public static int                                               INACTIVE_BACK_COLOR;
    public static int                                               INACTIVE_TEXT_COLOR;
    /**
     * Resolved colour values filled by index from R.array.colors in setAstroWorxTheme; they stay 0
     * until that method runs.
     */
    public static int                                               BLACK;
    public static int                                               WHITE;
    public static int                                               RED;
    public static int                                               BLUE;
    public static int                                               GREEN;
    public static int                                               YELLOW;
    public static int                                               PETROL;
    public static int                                               ORANGE;
    public static int                                               GREEN_LIGHT;
    public static int                                               TEXT;
    public static int                                               LINES;
    public static int                                               BACK_DEGREES;
    public static int                                               BACK_SIGNS;
    public static int                                               BACKGROUND;
    public static int                                               HEADLINE;
    public static int                                               SUBLINE;
    public static int                                               UNSET_BACK;
    public static int                                               UNSET_TEXT;
    /**
     * Display width in pixels, taken from the default display in setStatics.
     */
    public static int                                               WIDTH;

    /**** object Variables ****/
    public static AW.HOUSES                                     HS;
    public static Typeface                                      ASTRO_FONT;
    public static Typeface                                      REGULAR_FONT;
    public static Typeface                                      REGBOLD_FONT;
    /**
     * Application context stored by setStatics; onResume treats a null value as lost state.
     */
    public static Context                                       CONTEXT;
    public static AppCompatActivity                             ACTIVITY;
    public static Locale                                        LOC;
    /**
     * Which chart view is showing; None means the list or a screen without a chart, and
     * onBackPressed uses this to decide between going back to the list and exiting.
     */
    public static RADIX                                         CHART =         RADIX.None;
    public static Enums.Language                                LANG;
    /**
     * Cleared together with allItemChartList and chart when the list is opened after a synastry
     * view.
     */
    public static ArrayList<ChartData> charts;
    public static ArrayList<ItemChartList>                                 allItemChartList;

    /**** Objects ****/
    public static Charts                                        baseChart;
    /**
     * Second chart; allDataForDoubleChartAvailable needs it with chart data present.
     */
    public static Charts                                        synChart;
    /**
     * Currently selected chart; natal-based views open only when it is a ChartNatal.
     */
    public static Charts                                        chart;

    /**** Variables ****/
    private String                                              chartFile;

    /**** Views ****/
    private DrawerLayout                                        drawerLayout;
    private ActionBarDrawerToggle                               actionBarDrawerToggle;
    private NavigationView                                      navigationView;
    private Toolbar                                             toolbar;


    /**** Inherited Functions ****/

    /**
     * Call onResume on activity
     */
    @Override
    protected void onResume() {
       super.onResume();
       try {
           // Used as a null probe: when CONTEXT is null the call throws, so a new Core is started
           // and this one is finished, letting setStatics fill the statics again.
           CONTEXT.toString();
       } catch (NullPointerException ne) {
           Intent i = new Intent(getApplicationContext(), Core.class );
           startActivity(i);
           finish();
       }
    }

    /**
     * Import data if the Intent views a file, otherwise show the start screen
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen language is applied before setStatics and the layout, so strings and
        // resources loaded afterwards come from that locale.
        Configuration configuration = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(configuration, null);

        // Must run before setAstroWorxTheme because it reads THEME from preferences; with THEME
        // still null the theme check would throw.
        setStatics(Core.this, this.getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The theme is set before any setContentView so that views inflate with its styles and
        // attributes.
        setAstroWorxTheme(THEME);

        Intent intent = getIntent();
        String action = intent.getAction();

        // ACTION_VIEW means the app was opened with a file; compareTo returning 0 is a plain
        // equality test.
        if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0) {
                String scheme = intent.getScheme();
                ContentResolver resolver = getContentResolver();

                // Only file and content URIs are read; any other scheme gets a snackbar and the
                // activity stays without a layout.
                if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0 || scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                    Uri uri = intent.getData();

                    // try-with-resources closes the stream on every path; a URI that cannot be
                    // opened throws FileNotFoundException and is caught below.
                    try (InputStream ins = resolver.openInputStream(uri)) {
                        // The size is the number of bytes read from the opened stream. Files of
                        // 200 * 1024 = 204800 bytes or more are refused with a toast, and the
                        // activity stays open without a layout.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int n;
                        // Reading stops as soon as the buffer reaches the limit, so at most one
                        // extra chunk is held. For a 300000-byte file, 25 full chunks give 25 *
                        // 8192 = 204800, the loop ends and the toast is shown. For a 5000-byte
                        // file, one read returns 5000, the next returns -1, and the import starts.
                        while (out.size() < 200 * 1024 && (n = ins.read(chunk)) != -1) {
                            out.write(chunk, 0, n);
                        }
                        int size = out.size();

                        // Read the entire resource into a local byte buffer.
                        if (size < 200 * 1024) {
                            byte[] buffer = out.toByteArray();

                            Intent iaaf = new Intent( Core.this, AAF_Import.class );
                            // The bytes are decoded as UTF-8 and passed as the "aaf_input" text
                            // extra; finish() removes this layout-less Core so Back does not land
                            // on an empty screen.
                            iaaf.putExtra( "aaf_input", new String( buffer, "UTF-8" ) );
                            startActivity( iaaf );
                            finish();
                        } else {
                            Toast.makeText( Core.this, R.string.file_to_big, Toast.LENGTH_SHORT ).show();
                        }
                    } catch (FileNotFoundException e) {
                        // Read failures are only printed; the activity then stays open without
                        // content.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Works without setContentView because android.R.id.content always exists; its
                    // colours come from setAstroWorxTheme, which has already run.
                    showSnackbar( R.string.wrong_file_format );
                }
        } else {
            setContentView(R.layout.core);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawerLayout = findViewById(R.id.drawer_layout);

            // Links the toolbar's drawer icon to the drawer; the two string IDs serve as the open
            // and close descriptions.
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    try {
                        // Hides the soft keyboard when the drawer closes; with no focused view
                        // getCurrentFocus() is null and the thrown NullPointerException is
                        // swallowed.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(Core.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (NullPointerException ne) {
                        // no view has focus
                    }
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    try {
                        // Hides the keyboard when the drawer opens too, with the same null-focus
                        // case.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(Core.this.getCurrentFocus().getWindowToken(), 0);
                    } catch (NullPointerException ne) {
                        // no view has focus
                    }
                }
            };

            drawerLayout.setDrawerListener(actionBarDrawerToggle);
            // Brings the toolbar icon in line with the drawer's current open or closed state.
            actionBarDrawerToggle.syncState();

            navigationView = findViewById(R.id.nav_view);
            // Drawer taps and the start screen chosen below both go through
            // onNavigationItemSelected of this activity.
            navigationView.setNavigationItemSelectedListener(this);
            // An EXTRAS_DISPLAY extra picks the first screen: settings, the natal chart (only when
            // chart is set, otherwise no fragment is added), or the chart list for any other
            // value.
            if (this.getIntent().getExtras() != null && this.getIntent().hasExtra( AW.EXTRAS_DISPLAY )) {
                int display = this.getIntent().getIntExtra( AW.EXTRAS_DISPLAY, 0 );
                switch (display) {
                    case AW.DISPLAY_SETTINGS:
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_settings));
                        break;
                    case AW.DISPLAY_NATAL:
                        if (chart != null) {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_natal_chart));
                        }
                        break;
                    default:
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        break;
                }
            } else this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));

            // Debug builds show extra buttons, all handled by one DebugClickListener.
            if (Constants.DEBUG) {
                DebugClickListener d = new DebugClickListener();
                this.findViewById(R.id.debugButtons).setVisibility(View.VISIBLE);
                this.findViewById(R.id.btn_clear_chart1).setOnClickListener(d);
                this.findViewById(R.id.btn_clear_chart2).setOnClickListener(d);
                this.findViewById(R.id.btn_clear_chartdata).setOnClickListener(d);
                this.findViewById(R.id.btn_clear_context).setOnClickListener(d);
                this.findViewById(R.id.btn_clear_list).setOnClickListener(d);
            }
        }
    }

    /**
     * Shows a long snackbar in the current theme colours, with BACKGROUND text on a SUBLINE
     * background and up to five lines; it depends on setAstroWorxTheme having filled these
     * colours.
     */
    private void showSnackbar(int message) {
        View view = this.findViewById( android.R.id.content );
        Snackbar sb = Snackbar.make( view, message, Snackbar.LENGTH_LONG );
        View sbView = sb.getView();
        TextView tv = sbView.findViewById( R.id.snackbar_text );
        tv.setTextColor( BACKGROUND );
        tv.setMaxLines( 5 );
        sb.setActionTextColor( HEADLINE );
        sbView.setBackgroundColor( SUBLINE );
        sb.show();
    }

    /**
     * Set Language on change of display settings
     *
     * @param newConfig New configuration of activity
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation would otherwise put resources back on the system
        // locale, so the chosen language is applied again.
        Configuration configuration = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(configuration, null);
    }

    /**
     * Show the fragment for the selected navigation item
     *
     * @param item MenuItem selected
     * @return true unless the chart list is being prepared
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Looked up on each call, so it does not depend on the drawerLayout field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (!LIST_PREPARING) {
            FragmentManager manager = getSupportFragmentManager();
            // One transaction per call, replacing whatever is in content_frame and committed once
            // at the end. When a case falls back to the list, the nested call commits its own
            // transaction first and this one is then committed empty.
            FragmentTransaction transaction = manager.beginTransaction();

            switch (item.getItemId()) {
                // The combine, composit and synastry screens are opened without checking chart
                // here.
                case R.id.nav_combin_chart:
                    CHART = RADIX.Combine;
                    transaction.replace(R.id.content_frame, new Frag_Combine());
                    break;
                case R.id.nav_composit_chart:
                    CHART = RADIX.Composit;
                    transaction.replace(R.id.content_frame, new Frag_Composit());
                    break;
                case R.id.nav_synastry_chart:
                    CHART = RADIX.Synastry;
                    transaction.replace(R.id.content_frame, new Frag_Synastry());
                    break;
                case R.id.nav_solar_chart:
                    // Pattern shared by the natal-based modes: chart must be a ChartNatal, which
                    // is copied to baseChart before CHART is set; otherwise the list is shown with
                    // a hint to pick a chart first.
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.Solar;
                            // Solar and transit open the same fragment class; only the CHART value
                            // set here differs.
                            transaction.replace(R.id.content_frame, new Frag_Forecast());
                        } else {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                case R.id.nav_forecast_chart:
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.Transit;
                            transaction.replace(R.id.content_frame, new Frag_Forecast());
                        } else {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                case R.id.nav_progression_chart:
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.Progression;
                            transaction.replace( R.id.content_frame, new Frag_Progression() );
                        } else {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                case R.id.nav_planetarcdirection_chart:
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.PlanetArcDirection;
                            transaction.replace(R.id.content_frame, new Frag_PlanetArcDirection());
                        } else {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                case R.id.nav_degreedirection_chart:
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.DegreeDirection;
                            transaction.replace(R.id.content_frame, new Frag_DegreeDirection());
                        } else {
                            this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                // Leaving a synastry view for the list drops chart, charts and allItemChartList;
                // leaving any other mode keeps the selected chart.
                case R.id.nav_chart_list:
                    if (CHART == RADIX.Synastry) {
                        chart = null;
                        charts = null;
                        allItemChartList = null;
                    }
                    CHART = RADIX.None;
                    transaction.replace(R.id.content_frame, new Frag_List());
                    break;
                // Unlike the other natal-based modes there is no fallback to the list; without a
                // natal chart only the snackbar appears and the current fragment stays.
                case R.id.nav_natal_chart:
                    try {
                        if (chart != null && chart instanceof ChartNatal) {
                            baseChart = chart;
                            CHART = RADIX.Natal;
                            transaction.replace(R.id.content_frame, new Frag_Radix());
                        } else {
                            showSnackbar(R.string.select_chart_first);
                        }
                    } catch (NullPointerException ne) {
                        showSnackbar(R.string.select_chart_first);
                    }
                    break;
                // Settings, import/export, guide and imprint all clear the selected chart along
                // with CHART.
                case R.id.nav_settings:
                    CHART = RADIX.None;
                    chart = null;
                    transaction.replace(R.id.content_frame, new Frag_Settings());
                    break;
                case R.id.nav_import_export:
                    CHART = RADIX.None;
                    chart = null;
                    transaction.replace(R.id.content_frame, new Frag_ImportExport());
                    break;
                // Astro time leaves both CHART and chart unchanged.
                case R.id.nav_astrotime:
                    transaction.replace(R.id.content_frame, new Frag_Astrotime());
                    break;
                case R.id.nav_guide:
                    CHART = RADIX.None;
                    chart = null;
                    transaction.replace(R.id.content_frame, new Frag_Info());
                    break;
                case R.id.nav_imprint:
                    CHART = RADIX.None;
                    chart = null;
                    transaction.replace(R.id.content_frame, new Frag_Imprint());
                    break;
            }

            // commit() schedules the replacement; it runs after this method returns.
            transaction.commit();
            drawer.closeDrawer(GravityCompat.START);

            // Returns true even when a chart-based item fell back to the list.
            return true;
        } else {
            drawer.closeDrawer(GravityCompat.START);

            // While LIST_PREPARING is true the selection is refused and nothing is replaced.
            return false;
        }
    }

    /**
     * Set astroworx theme on first start or changing theme.
     *
     * @param theme Setting to set theme [blue, white, galiastro]
     */
    private void setAstroWorxTheme(String theme) {
        // theme must not be null, because equalsIgnoreCase is called on it directly.
        if (theme.equalsIgnoreCase("blue")) {
            setTheme( R.style.Theme_Aw_blue );
            // Loads the chart colour set for this theme through AW.setColors from the named asset.
            AW.setColors( getApplicationContext(), "colors_aw_blue.astroworx" );
            APP_THEME =                     R.style.Theme_Aw_blue;
            DIALOG_THEME =                  android.R.style.Theme_Holo_NoActionBar;
            DIALOG_THEME_MATERIAL = android.R.style.Theme_Material_NoActionBar_Fullscreen;
            // Resource IDs are stored here, not colour values; white and galiastro assign the same
            // four fields in a different order.
            ACTIVE_BACK_COLOR =             R.color.aw_blue_dark_blue;
            ACTIVE_TEXT_COLOR =             R.color.aw_blue_darkest_blue;
            INACTIVE_BACK_COLOR =           R.color.aw_blue_darker_blue;
            INACTIVE_TEXT_COLOR =           R.color.aw_blue_dark_blue;
        } else if (theme.equalsIgnoreCase("white")) {
            setTheme( R.style.Theme_Aw_white );
            AW.setColors( getApplicationContext(), "colors_aw_white.astroworx" );
            APP_THEME =                     R.style.Theme_Aw_white;
            DIALOG_THEME =                  android.R.style.Theme_Holo_Light_NoActionBar;
            DIALOG_THEME_MATERIAL = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
            ACTIVE_BACK_COLOR =             R.color.aw_white_lighter_green;
            INACTIVE_BACK_COLOR =           R.color.aw_white_lightest_green;
            ACTIVE_TEXT_COLOR =             R.color.aw_white_dark_green;
            INACTIVE_TEXT_COLOR =           R.color.aw_white_light_green;
        } else if (theme.equalsIgnoreCase("galiastro")) {
            setTheme( R.style.Theme_Galiastro );
            AW.setColors( getApplicationContext(), "colors_galiastro.astroworx" );
            APP_THEME =                     R.style.Theme_Galiastro;
            DIALOG_THEME =                  android.R.style.Theme_Holo_Light_NoActionBar;
            DIALOG_THEME_MATERIAL = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
            ACTIVE_BACK_COLOR =             R.color.grey_light_galiastro;
            INACTIVE_BACK_COLOR =           R.color.lighter_green_galiastro;
            ACTIVE_TEXT_COLOR =             R.color.aw_white;
            INACTIVE_TEXT_COLOR =           R.color.grey_dark_galiastro;
        }

        // Reads the shared colour list; an entry that is a theme attribute is resolved against the
        // current theme, which is why setTheme must run first, and a plain colour is read directly
        // with 0 as fallback.
        TypedArray typedColors = getResources().obtainTypedArray(R.array.colors);
        int[] ncolors = new int[typedColors.length()];
        for( int i = 0, max = ncolors.length; i < max; i++ ) {
            if(typedColors.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE){
                TypedValue colorValue = new TypedValue();
                // Passing true follows resource references, so colorValue.data ends up as the
                // final colour value.
                getTheme().resolveAttribute(typedColors.peekValue(i).data, colorValue, true);
                ncolors[i] = colorValue.data;
            } else {
                ncolors[i] = typedColors.getColor(i,0);
            }
        }
        // Releases the TypedArray once every value has been copied into ncolors.
        typedColors.recycle();

        // The array must have at least 17 entries, since indexes 0 to 16 are read; fewer would
        // throw ArrayIndexOutOfBoundsException.
        BLACK =         ncolors[0];
        WHITE =         ncolors[1];
        RED =           ncolors[2];
        BLUE =          ncolors[3];
        GREEN =         ncolors[4];
        YELLOW =        ncolors[5];
        PETROL =        ncolors[6];
        ORANGE =        ncolors[7];
        GREEN_LIGHT =   ncolors[8];
        TEXT =          ncolors[9];
        LINES =         ncolors[10];
        BACK_DEGREES =  ncolors[11];
        BACK_SIGNS =    ncolors[12];
        BACKGROUND =    ncolors[13];
        HEADLINE =      ncolors[14];
        SUBLINE =       ncolors[15];
        UNSET_BACK =    ncolors[16];
        // UNSET_TEXT reuses index 1, so it has the same colour as WHITE.
        UNSET_TEXT =    ncolors[1];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only delegates; no menu is inflated here.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // set on first back press while no chart is open, reset after two seconds
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Override Back pressed action
     */
    @Override
    public void onBackPressed() {
        // If a chart is opened, go to chart list without full close of app.
        if (CHART != RADIX.None) {
            // reset chart
            CHART = RADIX.None;

            // navigationView is null when Core started in the file-import branch; in that case a
            // fresh Core is launched and every activity of the task is finished.
            if (navigationView != null) {
                this.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_chart_list));
            } else {
                Intent i = new Intent( this, Core.class );
                startActivity(i);
                finishAffinity();
                // finishAndRemoveTask exists only from API 21, so older devices rely on
                // finishAffinity alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                }
            }
        }

        // Close app with double click on back button.
        else {
            // A second press while the flag is set ends the task and the whole process, which also
            // resets every static field.
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                }
                System.exit(0);
            }

            // The first press arms the flag and the handler clears it after 2000 ms. A press at 0
            // s and another at 1.5 s exits; a press at 0 s and another at 2.5 s counts as a new
            // first press.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText( this, getString( R.string.press_again_for_exit ), Toast.LENGTH_SHORT).show();

            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // reset runs on the UI thread.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**** Public Function ****/
    /**
     * Read Settings and set Values
     *
     * @param activity Activity for display size
     * @param context  Context of the screen
     */
    public static void setStatics(AppCompatActivity activity, Context context) {
        // Must run before setAstroWorxTheme and before any fragment reads the statics; it stores
        // the activity and context for later static use.
        ACTIVITY = activity;

        CONTEXT = context;

        // Each app edition registers its own settings items before the preferences are read.
        switch (Constants.VERSION) {
            case FREE:
                new ConstantsAstroWorxLite().setSettingsItems( context );
                break;
            case PAID:
                new ConstantsAstroWorxPro().setSettingsItems( context );
                break;
            case GALIASTRO:
                new ConstantsGaliastro().setSettingsItems( context );
                break;
        }

        // set fonts
        ASTRO_FONT =  Typeface.createFromAsset( context.getAssets(), Constants.FONT );
        REGULAR_FONT =  Typeface.createFromAsset( context.getAssets(), Constants.FONT_REGULAR );
        REGBOLD_FONT =  Typeface.createFromAsset( context.getAssets(), Constants.FONT_REGULAR_BOLD );


        // screen size
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // WIDTH is the x size in pixels reported by the default display.
        display.getSize(size);
        WIDTH = size.x;

        // read preferences and set variables
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT);

        HIDE_QUICKINFO = prefs.getBoolean( KEYS.Quickinfo.getKey(), (boolean) KEYS.Quickinfo.getDefaultValue() );

        THEME = prefs.getString( KEYS.Theme.getKey(), (String) KEYS.Theme.getDefaultValue() );

        SORTBYFIRSTNAME = prefs.getBoolean(KEYS.SortByFirstname.getKey(), (boolean) KEYS.SortByFirstname.getDefaultValue());

        GRAPHIC_OPTIONS = prefs.getInt(KEYS.GraphicOptions.getKey(), (int) KEYS.GraphicOptions.getDefaultValue());

        XP = prefs.getInt(KEYS.Planets.getKey(), AW.getFactoryPlanets());

        XA = prefs.getInt(KEYS.Aspects.getKey(), AW.getFactoryAspects());

        // The stored integer is an ordinal index, so a value outside the HOUSES range throws
        // ArrayIndexOutOfBoundsException.
        HS = AW.HOUSES.values()[prefs.getInt(KEYS.Housesystem.getKey(), (int) KEYS.Housesystem.getDefaultValue())];

        // The stored country replaces the key's default, so later reads of getDefaultValue return
        // it.
        KEYS.Country.setDefaultValue( prefs.getString(KEYS.Country.getKey(), KEYS.Country.getDefaultValue().toString() ) );

        // *** Transfer from astrolib ***
        AW.setAspectOrbs( context );
        // Aspect orbs, emphases, alternate signs and the country list are set up in AW on each
        // call.
        AW.setEmphases( context );
        AW.setAlternateSigns( prefs.getInt(KEYS.AlternateSigns.getKey(), AW.getFactoryAlternateSigns()) );
        AW.setCountryList();
    }

    /**
     * Reset planets, aspects and house system to the stored settings
     * @param CONTEXT Current application context (to read preferences)
     */
    public static void resetChartSettings(Context CONTEXT) {
        // Overwrites XP, XA and HS with the stored preferences, discarding any values held only in
        // memory; the parameter hides the static CONTEXT field.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CONTEXT);

        XP = prefs.getInt(KEYS.Planets.getKey(), AW.getFactoryPlanets());

        XA = prefs.getInt(KEYS.Aspects.getKey(), AW.getFactoryAspects());

        HS = AW.HOUSES.values()[prefs.getInt(KEYS.Housesystem.getKey(), (int) KEYS.Housesystem.getDefaultValue())];
    }

    /**
     * Set xAspects view and icon background for all modes.
     * @param isTrue  Is all Aspects view true and not one background.
     * @param xAspectsView View for setting background.
     */
    public static void setXAspectsView(boolean isTrue, TextView xAspectsView) {
        // true gives white text and the active aspects icon; false gives UNSET_TEXT, which is the
        // same colour, on the inactive icon, so only the background changes.
        if (isTrue) {
            xAspectsView.setTextColor(WHITE);
            xAspectsView.setBackgroundResource(R.drawable.icon_xa_active);
        } else {
            xAspectsView.setTextColor(UNSET_TEXT);
            xAspectsView.setBackgroundResource(R.drawable.icon_inactive);
        }

        // Asks the view to redraw with the new colours.
        xAspectsView.invalidate();
    }

    /**
     * Set xPlanets view and background for icon for all modes.
     * @param isTrue  Is all Planets view true and not one background.
     * @param xPlanetsView View for setting background.
     */
    public static void setXPlanetsView(boolean isTrue, TextView xPlanetsView) {
        // Same scheme as setXAspectsView, using the planets icon.
        if (isTrue) {
            xPlanetsView.setTextColor(WHITE);
            xPlanetsView.setBackgroundResource(R.drawable.icon_xp_active);
        } else {
            xPlanetsView.setTextColor(UNSET_TEXT);
            xPlanetsView.setBackgroundResource(R.drawable.icon_inactive);
        }

        xPlanetsView.invalidate();
    }

    /**
     * Check if the given aspects differ from the stored aspects setting.
     * @param   currXA current aspects value
     * @return true if they differ
     */
    public static boolean isXAspects(int currXA) {
        // true means the given selection differs from the stored one; with XA = 5, an argument of
        // 5 gives false and 7 gives true.
        if (currXA == XA) return false;
        else return true;
    }
    /**
     * Check if the given planets differ from the stored planets setting.
     * @param   currXP current planets value
     * @return true if they differ
     */
    public static boolean isXPlanets(int currXP) {
        // Same comparison against the stored planets value XP.
        if (currXP == XP) return false;
        else return true;
    }

    /**
     * Side effect: when chart exists but has no chart data, chart is set to null before false is
     * returned, so later calls see no selection.
     */
    public static boolean allDataForSingleChartAvailable() {
        if (chart != null && chart.getChartData() != null) return true;
        else {
            chart = null;
            return false;
        }
    }

    /**
     * Both charts and their data are required; if any part is missing, both chart and synChart are
     * cleared, e.g. a null synChart also drops chart.
     */
    public static boolean allDataForDoubleChartAvailable() {
        if (chart != null && chart.getChartData() != null && synChart != null && synChart.getChartData() != null) return true;
        else {
            chart = null;
            synChart = null;
            return false;
        }
    }

    /**
     * The mode in CHART; None is the value for the list and for screens without a chart, and
     * onBackPressed and the list branch compare against it.
     */
    public enum RADIX { None, Natal, AstroTime, Transit, Solar, Synastry, Combine, Composit, Progression, PlanetArcDirection, DegreeDirection, Chart7Rhythm}
}
