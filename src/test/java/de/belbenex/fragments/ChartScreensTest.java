/*
 * Robolectric tests that start the app from its launcher, open each forecast and partner chart
 * screen from the navigation drawer, and check the second chart's planet longitudes against fixed
 * reference values. Before each test, two chart files are written to the public documents folder,
 * the default zones are pinned to UTC, the Joda clock is frozen, and paused AsyncTasks run inline,
 * so each calculation has finished before its assertion. The helpers drive the screens: openApp
 * goes from the launcher to Core, open selects a drawer item, and click, pickDate and pickChart
 * work views and dialogs. idle drains the main looper around a full layout pass. Results are read
 * from static fields on Core (chart, baseChart, synChart) that the screens fill in, so each read
 * must follow an idle call.
 */
package de.belbenex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.belbenex.FreshApp;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartAstroTime;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Location;

/**
 * The chart screens with a second chart, opened from the drawer as the app does. Reference values are
 * Debian's swetest 2.10.03; Anna: 15.03.1980 13:30 UT (Sun 355.1220743, Moon 337.7131006), Ben:
 * 02.08.1975 05:15 UT (Sun 129.3124310).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

    /**
     * Natal Sun longitude of the first seeded chart in decimal degrees. The solar return chart
     * must reproduce it, and the degree direction tests add their arcs to it.
     */
    private static final double NATAL_SUN = 355.1220743;
    /**
     * Set by openApp so stopClock can pause the activity; it stays null when a test never opens
     * the app.
     */
    private ActivityController<Core> controller;
    /**
     * Default zone from before the test, kept because setUp replaces the JVM-wide default and
     * stopClock must put it back.
     */
    private TimeZone zone;

    /**
     * Static screen settings on Frag_ChartDouble and Frag_ChartSingle outlive a single test in the
     * same JVM. They are reset here so every test starts in grid aspect mode with POSITIONS at 0.
     */
    @Before
    public void freshInstall() throws Exception {
        FreshApp.reset();
        Frag_ChartDouble.setAdapterType(AdapterAspectsGrid.GRID);
        Frag_ChartDouble.POSITIONS = 0;
        Frag_ChartSingle.setAdapterType(AdapterAspectsGrid.GRID);
        Frag_ChartSingle.POSITIONS = 0;
        zone = TimeZone.getDefault();
        // Both the java.util and the Joda default zones are set, so dates built or shown by either
        // library come out in UTC whatever the machine's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
        // Freezes Joda's notion of now, so transits and directions computed for the present match
        // the asserted references. Tests that check a running clock move it explicitly.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 1, 10, 0, DateTimeZone.UTC).getMillis());
        // AsyncTasks run on the calling thread, so background chart calculations are complete by
        // the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The storage permission is granted before any activity starts, because the seeded chart
        // files live in shared external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mkdirs is needed because the emulated storage of a fresh test starts empty.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        folder.mkdirs();
        // The birth time written here is a local clock time. The class comment gives the UT
        // instant that the reference positions use, one hour earlier.
        seed(folder, "Anna_Berg.aaf", "#A93:Berg,Anna,f,15.03.1980,14:30,Berlin,DE\r\n#B93:*,52n31:28,013e24:38,01he00:00,m\r\n"
                + "#AW_BIR:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053\r\n"
                + "#AW_RES:DE,Hamburg,Europe/Berlin,0,Hamburg,53.55073,9.99302\r\n#AW_OPT:16383,1023,11,4,1\r\n");
        seed(folder, "Ben_Kurz.aaf", "#A93:Kurz,Ben,m,02.08.1975,06:15,München,DE\r\n#B93:*,48n08:15,011e34:32,01he00:00,m\r\n"
                + "#AW_BIR:DE,Bayern,Europe/Berlin,2867714,München,48.13743,11.57549\r\n"
                + "#AW_RES:DE,Bayern,Europe/Berlin,2867714,München,48.13743,11.57549\r\n#AW_OPT:16383,1023,11,4,1\r\n");
        // commit writes synchronously, so the preference is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_native", true).commit();
    }

    /**
     * Pauses the activity before the real clock and the previous default zones come back, so later
     * tests in the same JVM see the system time and zone.
     */
    @After
    public void stopClock() {
        if (controller != null) controller.pause();
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /**
     * Files.write creates or truncates the file, and UTF-8 keeps non-ASCII place names such as
     * München intact.
     */
    private static void seed(File folder, String name, String aaf) throws Exception {
        Files.write(new File(folder, name).toPath(), aaf.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app from its launcher; with a chart file name, that chart is the one opened. */
    private Core openApp(String chart) {
        // Idling 1.5 seconds of looper time lets work that Start posted, including delayed work,
        // run. getNextStartedActivity then yields the intent Start sent, and Core is built from
        // it.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(Core.class, shadowOf(start).getNextStartedActivity()).setup();
        Core core = controller.get();
        idle(core);
        // Replaces the static current chart with the named file's chart without going through the
        // chart list. Screens opened afterwards use it as the natal chart.
        if (chart != null) Core.chart = new ChartNatal(core, chart);
        return core;
    }

    /**
     * Selects the drawer item as a tap would. The returned fragment is the new screen only because
     * idle has run the fragment transaction first.
     */
    private static Fragment open(Core core, int navItem) {
        core.onNavigationItemSelected(((NavigationView) core.findViewById(R.id.nav_view)).getMenu().findItem(navItem));
        idle(core);
        return core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Layout can post more work, such as RecyclerView binding, so the looper is drained both
     * before and after the layout pass.
     */
    private static void idle(Core core) {
        shadowOf(core.getMainLooper()).idle();
        layout(core.getWindow().getDecorView());
        shadowOf(core.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // An exact 1080 by 8000 pixel size makes lists tall enough to bind every row at once.
        // getChildCount then covers all items, not just one screenful.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    private static void click(Core core, Fragment f, int id) {
        click(core, f.getView(), id);
    }

    private static void click(Core core, View root, int id) {
        // performClick runs the click listener directly, whether or not the view is visible on
        // screen.
        root.findViewById(id).performClick();
        idle(core);
    }

    private static RecyclerView list(View root, int id) {
        // Lists inside dialogs are outside the activity's decor view, so they are measured and
        // laid out here before their children are read.
        RecyclerView rv = root.findViewById(id);
        layout(rv);
        return rv;
    }

    /** Chooses a date in the picker row's date dialog. */
    private static void pickDate(Core core, Fragment f, int year, int month, int day) {
        click(core, f, R.id.setDate);
        // The latest dialog is the one the setDate click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        // No confirm button is pressed; the chosen date has taken effect once the dismiss and the
        // following idle have run.
        dialog.dismiss();
        idle(core);
    }

    /** Taps the row of a chart in the chart picker dialog. */
    private static void pickChart(Core core, Fragment f, int chooser, String name) {
        click(core, f, chooser);
        // The dialog's content view is laid out so the chart list binds its rows. Each row's name
        // text is then compared with the display name, given as first name then surname.
        RecyclerView rows = list(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.chartList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.name);
            // Every row whose name matches is clicked, so two charts with the same name would both
            // be tapped.
            if (text != null && text.getText().toString().equals(name)) rows.getChildAt(i).performClick();
        }
        idle(core);
    }

    private static double sun(Charts chart) {
        // Indexes the planet array by the Sun's enum ordinal. planet below searches by enum
        // instead, for lookups that should not depend on array position.
        return chart.getPlanets()[AW.PLANETS.Sun.ordinal()].getDecDegree();
    }

    private static Planet planet(Charts chart, AW.PLANETS p) {
        // A linear search; a missing planet fails the test with that planet's name.
        for (Planet planet : chart.getPlanets()) if (planet.getPlanetEnum() == p) return planet;
        throw new AssertionError(p + " not shown");
    }

    /** The positions page lists the second chart beside the first, the aspects page the aspects between them. */
    private static void assertDoublePages(Core core, Fragment f, List<Aspect> aspects) {
        click(core, f, R.id.button_positions);
        RecyclerView rows = list(f.getView(), R.id.positions);
        // The row count is checked through the adapter, while the loop below compares only the
        // rows that are bound.
        assertEquals(Core.baseChart.getPlanets().length, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            Planet base = Core.baseChart.getPlanets()[i], second = Core.synChart.getPlanets()[i];
            assertEquals(base.getPlanetEnum().getPlanetName(), ((TextView) rows.getChildAt(i).findViewById(R.id.planetName)).getText().toString());
            // The shown text is the arc-degree string with the retrograde marker appended
            // directly, with no separator.
            assertEquals(base.getArcDegree() + base.getRetrograde(), ((TextView) rows.getChildAt(i).findViewById(R.id.degree1)).getText().toString());
            assertEquals(second.getArcDegree() + second.getRetrograde(), ((TextView) rows.getChildAt(i).findViewById(R.id.degree2)).getText().toString());
        }

        click(core, f, R.id.button_aspects);
        // After the slider button is pressed, the grid adapter is read. Items of view type 0 are
        // not counted, and every other item must match one aspect in the given list.
        click(core, f, R.id.sliderButton);
        RecyclerView.Adapter<?> shown = list(f.getView(), R.id.aspectsGrid).getAdapter();
        int rowsOfAspects = 0;
        for (int i = 0; i < shown.getItemCount(); i++) if (shown.getItemViewType(i) != 0) rowsOfAspects++;
        assertTrue(aspects.size() > 0);
        assertEquals(aspects.size(), rowsOfAspects);
        for (Aspect a : aspects) {
            // Each aspect must carry the exact longitudes of its planets: planet 1 from the base
            // chart and planet 2 from the second chart.
            assertEquals(planet(Core.baseChart, a.getPlanet1()).getDecDegree(), a.getPlanet1deg(), 1e-9);
            assertEquals(planet(Core.synChart, a.getPlanet2()).getDecDegree(), a.getPlanet2deg(), 1e-9);
            // Gives the separation on the shorter arc, 0 to 180. Example: 350 and 10 give 340 +
            // 180 = 520, which normalises to 160; 160 − 180 = −20, so the separation is 20.
            double separation = Math.abs(CalcHelper.degToNorm(a.getPlanet1deg() - a.getPlanet2deg() + 180) - 180);
            // The orb is the distance from the exact aspect angle. Both sides are compared as
            // absolute values, so the stored orb's sign is not checked.
            assertEquals(Math.abs(separation - a.getAspectEnum().getAspectDegree()), Math.abs(a.getAspectOrbDec()), 1e-6);
        }
    }

    /** The single-chart pages of a combined or composite chart show Core.baseChart and its own aspects. */
    private static void assertSinglePages(Core core, View root) {
        // Buttons are looked up under root because combined and composite screens embed a
        // single-chart view inside the fragment.
        click(core, root, R.id.button_positions);
        RecyclerView rows = list(root, R.id.positions);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Planet p = Core.baseChart.getPlanets()[i];
            assertEquals(p.getArcDegree() + p.getRetrograde(), ((TextView) rows.getChildAt(i).findViewById(R.id.degree)).getText().toString());
        }
        click(core, root, R.id.button_aspects);
        click(core, root, R.id.sliderButton);
        RecyclerView.Adapter<?> shown = list(root, R.id.aspectsGrid).getAdapter();
        int rowsOfAspects = 0;
        for (int i = 0; i < shown.getItemCount(); i++) if (shown.getItemViewType(i) != 0) rowsOfAspects++;
        assertTrue(rowsOfAspects > 0);
        // The count must match the base chart's own aspect list, not a list of aspects between two
        // charts.
        assertEquals(Core.baseChart.aspects.size(), rowsOfAspects);
    }

    /** Picks both charts in the chooser of a partner screen and starts the calculation. */
    private static void chooseAnnaAndBen(Core core, Fragment f) {
        pickChart(core, f, R.id.txtChooseFirst, "Anna Berg");
        // The calculate button stays hidden until both charts have been picked.
        assertEquals(View.GONE, f.getView().findViewById(R.id.calcButton).getVisibility());
        pickChart(core, f, R.id.txtChooseSecond, "Ben Kurz");
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.calcButton).getVisibility());
        // The button_save click starts the calculation; the asserting tests then read
        // Core.baseChart and Core.synChart.
        click(core, f, R.id.button_save);
    }

    @Test
    public void transitsFollowTheChosenDate() {
        Core core = openApp("Anna_Berg.aaf");
        Fragment f = open(core, R.id.nav_forecast_chart);
        assertTrue(f instanceof Frag_Forecast);
        // Sun longitude of the transit chart at the frozen clock.
        assertEquals(71.4005599, sun(Core.synChart), 1e-3);

        pickDate(core, f, 2024, 6, 10);
        // The chosen day keeps the frozen clock's time of day, 10:00 UT.
        assertEquals(new DateTime(2024, 6, 10, 10, 0, DateTimeZone.UTC).getMillis(), Core.synChart.getChartData().getChartDateUTC().getMillis());
        assertEquals(80.0180260, sun(Core.synChart), 1e-3);
        assertEquals("10", ((TextView) f.getView().findViewById(R.id.day)).getText().toString());
        assertDoublePages(core, f, Core.chart.getForecastAspects());

        click(core, f, R.id.changeDayPrev);
        // One day back moves the Sun from 80.0180260 to 79.0615281, about 0.9565 degrees.
        assertEquals(79.0615281, sun(Core.synChart), 1e-3);
        assertEquals("9", ((TextView) f.getView().findViewById(R.id.day)).getText().toString());
        // Texts are offered in German only.
        assertEquals(View.GONE, f.getView().findViewById(R.id.button_interpretations).getVisibility());

        // "Now" opens the transits of the present moment again.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        // The refresh item replaces the screen with a new fragment, so the check below compares
        // object identity. The transits return to the frozen clock's moment.
        idle(core);
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) != f);
        assertEquals(71.4005599, sun(Core.synChart), 1e-3);
    }

    @Test
    public void solarReturnOfTheChosenYear() {
        Core core = openApp("Anna_Berg.aaf");
        Fragment f = open(core, R.id.nav_solar_chart);
        // CHART is a static on Core that the drawer selection sets; here it must be the Solar
        // mode.
        assertEquals(Core.RADIX.Solar, Core.CHART);
        DateTime date = Core.synChart.getChartData().getChartDateUTC();
        assertEquals(2024, date.getYear());
        // The return falls in the natal month, because the Sun reaches its natal longitude once a
        // year around the birthday.
        assertEquals(3, date.getMonthOfYear());
        assertEquals(NATAL_SUN, sun(Core.synChart), 1e-3);

        click(core, f, R.id.setDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The solar date dialog hides the day picker and offers only the year.
        assertEquals(View.GONE, dialog.findViewById(R.id.datePicker).getVisibility());
        ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(2000);
        dialog.dismiss();
        idle(core);
        assertEquals(2000, Core.synChart.getChartData().getChartDateUTC().getYear());
        assertEquals(NATAL_SUN, sun(Core.synChart), 1e-3);
        assertEquals("2000", ((TextView) f.getView().findViewById(R.id.year)).getText().toString());
        assertDoublePages(core, f, Core.chart.getForecastAspects());

        click(core, f, R.id.changeYearNext);
        // The next-year button moves the return forward by exactly one year, and the Sun stays at
        // its natal longitude.
        assertEquals(2001, Core.synChart.getChartData().getChartDateUTC().getYear());
        assertEquals(NATAL_SUN, sun(Core.synChart), 1e-3);
    }

    @Test
    public void progressionOfTheChosenDate() {
        Core core = openApp("Anna_Berg.aaf");
        Fragment f = open(core, R.id.nav_progression_chart);
        assertTrue(f instanceof Frag_Progression);
        // Progressed positions are checked with a looser tolerance of 5e-3 degrees.
        assertEquals(38.6120218, sun(Core.synChart), 5e-3);

        pickDate(core, f, 2010, 3, 15);
        assertEquals(24.7471925, sun(Core.synChart), 5e-3);
        // The house2System view must be hidden on the progression screen.
        assertEquals(View.GONE, f.getView().findViewById(R.id.house2System).getVisibility());
        assertDoublePages(core, f, Core.chart.getProgressionAspects());
    }

    @Test
    public void planetArcDirectionFollowsDateAndPlanet() {
        Core core = openApp("Anna_Berg.aaf");
        Fragment f = open(core, R.id.nav_planetarcdirection_chart);
        pickDate(core, f, 2010, 3, 15);
        // Sun arc: the directed Sun is the progressed Sun.
        assertEquals(24.7471925, sun(Core.synChart), 5e-3);

        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_choose_settings));
        // The settings dialog lists planets. The Moon row that has an itemChar view is clicked to
        // make it the directing planet.
        RecyclerView planets = list(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.recyclerView);
        for (int i = 0; i < planets.getChildCount(); i++) {
            TextView name = planets.getChildAt(i).findViewById(R.id.headline);
            if (name.getText().toString().equals(AW.PLANETS.Moon.getPlanetName()) && planets.getChildAt(i).findViewById(R.id.itemChar) != null)
                planets.getChildAt(i).performClick();
        }
        idle(core);
        // Moon arc: progressed Moon 16.2916127 - natal Moon 337.7131006, added to the natal Sun.
        assertEquals(33.7005864, sun(Core.synChart), 2e-2);
        assertDoublePages(core, f, Core.chart.getProgressionAspects());
    }

    @Test
    public void degreeDirectionFollowsDateAndDegrees() {
        Core core = openApp("Anna_Berg.aaf");
        Fragment f = open(core, R.id.nav_degreedirection_chart);
        // One degree a year: 44.214 years on 01.06.2024.
        assertEquals(CalcHelper.degToNorm(NATAL_SUN + 44.2140974), sun(Core.synChart), 1e-3);
        pickDate(core, f, 2010, 3, 15);
        // 29.9988725 years pass from birth to the chosen date, so the rate of one degree a year
        // adds that many degrees.
        assertEquals(CalcHelper.degToNorm(NATAL_SUN + 29.9988725), sun(Core.synChart), 1e-3);

        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_choose_settings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rate picker starts at one degree.
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.degreePicker)).getValue());
        ((NumberPicker) dialog.findViewById(R.id.degreePicker)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.minutePicker)).setValue(30);
        dialog.dismiss();
        idle(core);
        // 2 degrees 30 minutes is 2.5 degrees a year. 2.5 × 29.9988725 = 74.9971813, and adding
        // the natal Sun gives 430.1192556, which normalises to 70.1192556.
        assertEquals(CalcHelper.degToNorm(NATAL_SUN + 2.5 * 29.9988725), sun(Core.synChart), 1e-3);
        assertDoublePages(core, f, Core.chart.getProgressionAspects());
    }

    @Test
    public void synastryOfTwoChosenCharts() {
        // Partner screens take their charts from their own choosers, so no current chart is
        // loaded.
        Core core = openApp(null);
        Fragment f = open(core, R.id.nav_synastry_chart);
        // The double chart view stays hidden until both charts are chosen and calculated.
        assertEquals(View.GONE, f.getView().findViewById(R.id.double_chart).getVisibility());
        chooseAnnaAndBen(core, f);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.double_chart).getVisibility());
        assertEquals("Anna Berg", Core.baseChart.getChartData().getName());
        assertEquals(NATAL_SUN, sun(Core.baseChart), 1e-3);
        // Sun reference of the second seeded chart, its natal position unchanged.
        assertEquals(129.3124310, sun(Core.synChart), 1e-3);
        assertDoublePages(core, f, Core.chart.getSynastryAspects());

        // The emphasis page draws both charts' qualities side by side.
        click(core, f, R.id.button_emphases);
        RecyclerView groups = list(f.getView(), R.id.emphasis_group);
        assertTrue(groups.getChildCount() > 0);
        // The first emphasis group must show a drawn image and also the second chart's planet
        // items.
        assertTrue(((android.widget.ImageView) groups.getChildAt(0).findViewById(R.id.emphases_img)).getDrawable() != null);
        assertTrue(groups.getChildAt(0).findViewById(R.id.synPlanetItems) != null);
    }

    @Test
    public void synastryWithoutBirthTimesOpensTheEmphasesAfterQuadrantsWereChosen() throws Exception {
        // Both birth times unknown ("*").
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        // Exact replacements of the birth-time fields ",14:30," and ",06:15," with ",*," mark both
        // times as unknown.
        for (String name : new String[]{"Anna_Berg.aaf", "Ben_Kurz.aaf"}) {
            File file = new File(folder, name);
            Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(",14:30,", ",*,").replace(",06:15,", ",*,").getBytes(StandardCharsets.UTF_8));
        }
        // The quadrants were the last emphasis shown on a synastry.
        Frag_ChartDouble.EMPHASIS = 3;
        Core core = openApp(null);
        Fragment f = open(core, R.id.nav_synastry_chart);
        chooseAnnaAndBen(core, f);
        assertTrue(Core.baseChart.getChartData().isBirthTimeUnknown() && Core.synChart.getChartData().isBirthTimeUnknown());

        click(core, f, R.id.button_emphases);
        // Without birth times the quadrant button is hidden, even though the stored emphasis asked
        // for it.
        assertEquals(View.GONE, f.getView().findViewById(R.id.btn_emphases_quadrants).getVisibility());
        // The qualities of the signs, as there are no houses.
        assertEquals(1, list(f.getView(), R.id.emphasis_group).getAdapter().getItemCount());
    }

    @Test
    public void combineIsTheChartOfTheMidpointInTime() {
        Core core = openApp(null);
        Fragment f = open(core, R.id.nav_combin_chart);
        chooseAnnaAndBen(core, f);
        View chart = f.getView().findViewById(R.id.single_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The combine chart is cast for the instant halfway between the two UT birth instants
        // given in the class comment.
        assertEquals(new DateTime(1977, 11, 22, 21, 22, 30, DateTimeZone.UTC).getMillis(), Core.baseChart.getChartData().getChartDateUTC().getMillis());
        assertEquals(240.4739056, sun(Core.baseChart), 1e-3);
        // The combine result is a single chart, so its pages are checked against its own positions
        // and aspects.
        assertSinglePages(core, chart);
    }

    @Test
    public void compositeTakesTheMidpointsOfThePlanets() {
        Core core = openApp(null);
        Fragment f = open(core, R.id.nav_composit_chart);
        chooseAnnaAndBen(core, f);
        View chart = f.getView().findViewById(R.id.double_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Midpoint of 355.1220743 and 129.3124310 on the shorter arc.
        assertEquals(62.2172527, sun(Core.baseChart), 1e-3);
        assertSinglePages(core, chart);

        // Chiron off here leaves the listed chart as it was: opened from the list, it still shows Chiron.
        click(core, f, R.id.xPlanets);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView planets = list(picker.findViewById(android.R.id.content), R.id.recyclerView);
        for (int i = 0; i < planets.getChildCount(); i++) {
            TextView headline = planets.getChildAt(i).findViewById(R.id.headline);
            if (headline != null && headline.getText().toString().equals("Chiron") && planets.getChildAt(i).findViewById(R.id.switch_button) != null)
                planets.getChildAt(i).findViewById(R.id.switch_button).performClick();
        }
        picker.dismiss();
        idle(core);
        // The chart list is opened from the drawer, and the first seeded chart's row is clicked.
        RecyclerView rows = list(open(core, R.id.nav_chart_list).getView(), R.id.chartList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.name);
            if (text != null && text.getText().toString().equals("Anna Berg")) rows.getChildAt(i).performClick();
        }
        idle(core);
        assertEquals("Anna Berg", Core.chart.getChartData().getName());
        // planet throws if Chiron is absent, so this call is the assertion that the listed chart
        // still has it.
        planet(Core.chart, AW.PLANETS.Chiron);
    }

    @Test
    public void compositeOfChartsShowingFewerPlanetsIsBuilt() throws Exception {
        // Ben shows the Sun alone: his chart keeps one planet's lists while the composite runs
        // over his whole planet array.
        File ben = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME), "Ben_Kurz.aaf");
        // Only the first value of the options line changes; the rest of the file stays as seeded.
        Files.write(ben.toPath(), new String(Files.readAllBytes(ben.toPath()), StandardCharsets.UTF_8).replace("#AW_OPT:16383,", "#AW_OPT:1,").getBytes(StandardCharsets.UTF_8));
        Core core = openApp(null);
        Fragment f = open(core, R.id.nav_composit_chart);
        chooseAnnaAndBen(core, f);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.double_chart).getVisibility());
        // The Sun midpoint matches the full-option case, so the composite is built from the Sun
        // positions alone.
        assertEquals(62.2172527, sun(Core.baseChart), 1e-3);
    }

    @Test
    public void astrotimeShowsTheTimeOfTheStoredPlace() {
        Core core = openApp(null);
        // The place is stored as a Location string before the screen opens, so the screen reads it
        // on creation.
        PreferenceManager.getDefaultSharedPreferences(core).edit()
                .putString(Constants.KEYS.AstrotimePlace.getKey(), new Location(2911298L, core).toString()).commit();
        Fragment f = open(core, R.id.nav_astrotime);
        // 10:00 UT is 12:00 summer time in Hamburg, whatever the device's zone (UTC here)
        String shown = ((TextView) f.getView().findViewById(R.id.single_birthDateTime)).getText().toString();
        // The shown text is also the assertion message, so a failure prints the whole string.
        assertTrue(shown, shown.endsWith(" 12:00:00"));
    }

    @Test
    public void astrotimeShowsNowAtTheStoredPlaceAndPlayStops() throws Exception {
        Core core = openApp(null);
        PreferenceManager.getDefaultSharedPreferences(core).edit()
                .putString(Constants.KEYS.AstrotimePlace.getKey(), new Location(2911298L, core).toString()).commit();
        Fragment f = open(core, R.id.nav_astrotime);
        assertTrue(Core.chart instanceof ChartAstroTime);
        // The chart's birth location must carry the stored place's latitude.
        assertEquals(53.57532, Core.chart.getChartData().getBirthLocation().getLatitude(), 1e-5);
        assertEquals("DE, Hamburg", ((TextView) f.getView().findViewById(R.id.single_birthLocation)).getText().toString());
        // The Sun at the frozen clock matches the transit reference, since both use the same
        // moment.
        assertEquals(71.4005599, sun(Core.chart), 1e-3);
        click(core, f, R.id.button_positions);
        RecyclerView rows = list(f.getView(), R.id.positions);
        Planet sun = Core.chart.getPlanets()[0];
        assertEquals(sun.getArcDegree() + sun.getRetrograde(), ((TextView) rows.getChildAt(0).findViewById(R.id.degree)).getText().toString());

        // The clock runs: at the next ten-second mark the chart is that moment's.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 1, 10, 0, 10, DateTimeZone.UTC).getMillis());
        // The sleep is real time. The chart then takes up the clock value set just above, and idle
        // runs what was posted to the looper.
        Thread.sleep(1500);
        idle(core);
        assertEquals(10, Core.chart.getChartData().getChartDateUTC().getSecondOfMinute());

        // Stop keeps the moment on this screen; play goes on from now.
        RoboMenuItem playStop = new RoboMenuItem(R.id.menu_refresh);
        // The first press of the play/stop item stops the clock.
        f.onOptionsItemSelected(playStop);
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 1, 10, 0, 20, DateTimeZone.UTC).getMillis());
        Thread.sleep(1500);
        idle(core);
        // Unlike refresh on the transit screen, play/stop keeps the same fragment.
        assertSame(f, core.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(10, Core.chart.getChartData().getChartDateUTC().getSecondOfMinute());

        // Left while stopped and opened again, the screen stays stopped until play goes on from now.
        open(core, R.id.nav_chart_list);
        f = open(core, R.id.nav_astrotime);
        // The second shown on reopening is recorded, whatever it is; it must not change while the
        // clock moves on.
        int opened = Core.chart.getChartData().getChartDateUTC().getSecondOfMinute();
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 1, 10, 0, 30, DateTimeZone.UTC).getMillis());
        Thread.sleep(1500);
        idle(core);
        assertEquals(opened, Core.chart.getChartData().getChartDateUTC().getSecondOfMinute());
        // The same item now resumes play, and the chart jumps to the frozen clock's 30 seconds.
        f.onOptionsItemSelected(playStop);
        idle(core);
        assertEquals(30, Core.chart.getChartData().getChartDateUTC().getSecondOfMinute());
    }
}
