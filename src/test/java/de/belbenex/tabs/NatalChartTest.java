/*
 * Robolectric tests of the natal chart screen, drawn with native graphics on a fixed 400x800 dp
 * xhdpi screen so sizes and pixels are real. Before each test, the app and the statics the tabs
 * keep are reset, two chart files are written to the app folder under public Documents, and the
 * chart list is opened from Start through Core on the first chart. The page helper taps a tab
 * button and lays out the pager's current fragment; rows, column and text read the laid-out
 * RecyclerView rows, so assertions see only attached, visible text. The export tests run the image
 * task on its own executor while the main looper is idled step by step until the task hides the
 * preview. Other tests change chart settings and check the pages, the stored file and the toolbar
 * menu.
 */
package de.belbenex.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import de.belbenex.FreshApp;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.adapter.AdapterAspectsGrid;
import de.belbenex.adapter.AdapterAspectsList;
import de.belbenex.astrolib.Aspect;
import de.belbenex.exportimport.ExportChart;
import de.belbenex.fragments.Frag_ChartSingle;
import de.belbenex.fragments.Frag_Radix;

/**
 * The natal chart as the app opens it: Start -> Core -> chart list -> tap -> Frag_Radix with its
 * five pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp-xhdpi")
public class NatalChartTest {

    private Core core;

    @Before
    public void openChart() throws Exception {
        FreshApp.reset();
        // noteAndQuickInfoBar sets this static to true, so it is reset to keep the info bar open
        // for every other test.
        Core.HIDE_QUICKINFO = false;
        // The tabs keep the user's last choices in statics.
        Frag_ChartSingle.ADAPTER_TYPE = AdapterAspectsGrid.GRID;
        Frag_ChartSingle.ASPECT_SORT = AdapterAspectsList.SORT_BY_PLANET;
        Frag_ChartSingle.GRID_TYPE = AdapterAspectsGrid.GRID_TYPE_ASPECTS;
        Frag_ChartSingle.POSITIONS = 0;
        Frag_ChartSingle.TEXTS = 0;
        // AsyncTasks run on the calling thread, so chart loading is done when each call returns;
        // exportImage overrides this for one export.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The permission is granted before Start runs, so the chart files in public storage are
        // readable on launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_native", true).commit();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        // mkdirs is needed because the folder is absent on fresh emulated storage; the chart files
        // below would fail to write without it.
        folder.mkdirs();
        // 15 March 1980, 14:30 in Berlin (13:30 UTC): Sun at 25° Pisces; Placidus.
        String aaf = "#A93:Zeller,Anna,f,15.03.1980,14:30,Berlin,DE\r\n"
                + "#B93:*,52n31:12,013e24:38,01he00:00,m\r\n"
                + "#HPOS:PL,\r\n*********,*,*,\r\n*********,*,*\r\n"
                + "#COM:Born at home\r\n"
                + "#AW_BIR:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053\r\n"
                + "#AW_RES:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053\r\n"
                + "#AW_OPT:16383,1023,11,4,1\r\n";
        // The chart list shows this file, which the later tests reopen and inspect after settings
        // change.
        Files.write(new File(folder, "Anna_Zeller.aaf").toPath(), aaf.getBytes(StandardCharsets.UTF_8));
        // An event: 1 January 2000, 12:00 UT at Greenwich.
        String event = "#A93:Event,Millennium,e,01.01.2000,12:00,Greenwich,GB\r\n#B93:*,51n28:38,000e00:00,00he00:00,m\r\n"
                + "#AW_BIR:GB,England,Europe/London,0,Greenwich,51.47722,0.0\r\n#AW_RES:GB,England,Europe/London,0,Greenwich,51.47722,0.0\r\n"
                + "#AW_OPT:16383,1023,11,4,1\r\n";
        // A second chart, so the event test can switch from one chart to the other.
        Files.write(new File(folder, "Millennium_Event.aaf").toPath(), event.getBytes(StandardCharsets.UTF_8));

        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        core = Robolectric.buildActivity(Core.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(core.getMainLooper()).idle();
        // The exact display name is matched against the list rows; open asserts that the radix
        // fragment is shown.
        open("Anna Zeller");
    }

    /** Taps the chart's row in the chart list. */
    private void open(String chart) {
        RecyclerView rows = core.findViewById(R.id.chartList);
        // The list is laid out 4000 px tall so that every chart row is attached before it is
        // searched.
        layout(rows, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view are skipped; the loop does not stop, so every row with that
            // name gets clicked.
            if (name != null && name.getText().toString().equals(chart)) rows.getChildAt(i).performClick();
        }
        shadowOf(core.getMainLooper()).idle();
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_Radix);
    }

    private static void layout(View view, int height) {
        // With w400dp at xhdpi, density is 2 and the width is 800 px; pages and the wheel are
        // measured to this.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Shows pager page index and returns its view, laid out tall enough for every row. */
    private View page(int button) {
        // The tab button selects the pager page; instantiateItem then hands back the fragment for
        // the current position, and finishUpdate commits any pending fragment transaction so that
        // the fragment has a view.
        core.findViewById(button).performClick();
        shadowOf(core.getMainLooper()).idle();
        ViewPager pager = core.findViewById(R.id.viewPagerSingle);
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        shadowOf(core.getMainLooper()).idle();
        // A fixed 3000 px height is enough for the lists these tests read from a page.
        layout(tab.getView(), 3000);
        return tab.getView();
    }

    private static void save(View view, String name) throws Exception {
        // The PNG is written under target/ for viewing only and asserts nothing; FileOutputStream
        // throws if that folder is missing.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<View> rows(View page, int list) {
        RecyclerView rv = page.findViewById(list);
        // Without an item animator, views leaving after an adapter change are not kept beside the
        // new rows, so the child count matches what is shown.
        rv.setItemAnimator(null);
        // The whole page is laid out 10000 px tall, so the nested list gets room for every row;
        // this also lays out again after each click.
        layout(page, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Missing views and views that are INVISIBLE or GONE both give null, so callers skip them.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** The texts of one view id in every row that has it, top down. */
    private static List<String> column(View page, int list, int id) {
        List<String> texts = new ArrayList<>();
        // Rows whose view is missing or hidden are left out, so the result holds only the rows
        // that show that view.
        for (View row : rows(page, list)) if (text(row, id) != null) texts.add(text(row, id));
        return texts;
    }

    /** The first row of the text dialog that opened last. */
    private static View firstText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.content is the dialog's content root; the dialog must still be showing, or
        // the test fails here.
        return rows(dialog.findViewById(android.R.id.content), R.id.recyclerView).get(0);
    }

    private View positionRow(View page, String planet) {
        // Returns null when no row names the planet, and a later lookup on it then fails.
        for (View row : rows(page, R.id.positions)) if (planet.equals(text(row, R.id.planetName))) return row;
        return null;
    }

    @Test
    public void wheelIsDrawn() throws Exception {
        View page = page(R.id.button_radix);
        ViewGroup holder = page.findViewById(R.id.radixImage);
        // The holder must contain exactly one view, and the wheel must fill the screen width as a
        // square.
        assertEquals(1, holder.getChildCount());
        View wheel = holder.getChildAt(0);
        assertEquals(wheel.getResources().getDisplayMetrics().widthPixels, wheel.getWidth());
        assertEquals(wheel.getWidth(), wheel.getHeight());
        save(wheel, "natal-wheel");
        // A second bitmap is drawn for sampling. Every second pixel is read in both directions, so
        // about a quarter of all pixels are looked at.
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        int drawn = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                colours.add(bitmap.getPixel(x, y));
                // Any pixel that differs from Core.BACKGROUND counts as drawn.
                if (bitmap.getPixel(x, y) != Core.BACKGROUND) drawn++;
            }
        // Rings, sign glyphs in their colours, house lines and aspect lines.
        assertTrue(colours.size() > 20);
        // At least a tenth of the sampled pixels must be drawn: at 800x800 that is 160000 samples
        // and more than 16000 drawn.
        assertTrue(drawn > bitmap.getWidth() * bitmap.getHeight() / 4 / 10);
    }

    @Test
    public void aspectsGridAndListHoldTheChartsAspectsAndSort() {
        View page = page(R.id.button_aspects);
        // The expected count comes from the model: the grid must show one tagged cell per aspect
        // of the chart.
        int aspects = Core.chart.aspects.size();
        assertTrue(aspects > 20);
        int cells = 0;
        for (View cell : rows(page, R.id.aspectsGrid)) if (cell.getTag() instanceof de.belbenex.astrolib.Aspect) cells++;
        assertEquals(aspects, cells);

        // The slider switches to the list view, which must hold one aspect name per aspect.
        page.findViewById(R.id.sliderButton).performClick();
        assertEquals(aspects, column(page, R.id.aspectsGrid, R.id.aspectName).size());

        // By orb: headlines 0 °, 1 °, ... and every orb under the headline of its whole degrees.
        page.findViewById(R.id.sorting_orbs).performClick();
        int degrees = -1;
        for (View row : rows(page, R.id.aspectsGrid)) {
            if (text(row, R.id.headline) != null) {
                // Deleting every non-digit turns a headline such as "3 °" into 3; the headlines
                // must rise strictly, so no degree repeats.
                int next = Integer.parseInt(text(row, R.id.headline).replaceAll("\\D", ""));
                assertTrue(next > degrees);
                degrees = next;
            } else {
                // The regex keeps the leading digits before the degree sign, so an orb of "3°45'"
                // gives 3, which must equal the last headline.
                assertEquals(degrees, Integer.parseInt(text(row, R.id.aspectOrbit).replaceAll("^\\D*(\\d+)°.*", "$1")));
            }
        }

        // By aspect: one headline per aspect kind, its aspects under it.
        page.findViewById(R.id.sorting_aspects).performClick();
        List<String> headlines = new ArrayList<>();
        String current = null;
        for (View row : rows(page, R.id.aspectsGrid)) {
            // An aspect row's name, upper-cased, must equal the headline above it, as
            // "Conjunction" under "CONJUNCTION".
            if (text(row, R.id.headline) != null) headlines.add(current = text(row, R.id.headline));
            else assertEquals(current, text(row, R.id.aspectName).toUpperCase());
        }
        // When the set is as large as the list, no headline appears twice.
        assertEquals(new java.util.HashSet<>(headlines).size(), headlines.size());
        assertTrue(headlines.contains("CONJUNCTION"));

        // By planet: the Sun's aspects first.
        page.findViewById(R.id.sorting_planets).performClick();
        // The first headline read in sort-by-planet mode must be the Sun's.
        assertEquals("SUN", column(page, R.id.aspectsGrid, R.id.headline).get(0));
    }

    @Test
    public void aspectCellOpensItsText() {
        View page = page(R.id.button_aspects);
        for (View cell : rows(page, R.id.aspectsGrid)) {
            de.belbenex.astrolib.Aspect aspect = cell.getTag() instanceof de.belbenex.astrolib.Aspect ? (de.belbenex.astrolib.Aspect) cell.getTag() : null;
            // The order matters: only cells with Moon as first planet and Mercury as second are
            // clicked.
            if (aspect != null && aspect.getPlanet1() == de.belbenex.astrolib.AW.PLANETS.Moon && aspect.getPlanet2() == de.belbenex.astrolib.AW.PLANETS.Mercury) {
                cell.performClick();
            }
        }
        // The text dialog's first row must hold the title and the interpretation for the clicked
        // pair.
        View item = firstText();
        assertEquals("Moon conjunct Mercury", text(item, R.id.title));
        assertEquals("Interpretation of Moon conjunct Mercury.", text(item, R.id.description));
    }

    @Test
    public void eventChartAspectOpensItsPositions() {
        // The chart list is reselected from the drawer, because open searches the list view in
        // Core.
        core.onNavigationItemSelected(((NavigationView) core.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chart_list));
        shadowOf(core.getMainLooper()).idle();
        open("Millennium Event");
        // No text is stored for an event's aspects: the dialog shows the positions alone.
        View cell = null;
        // The first cell tagged with an Aspect is taken; without one, the click below throws.
        for (View row : rows(page(R.id.button_aspects), R.id.aspectsGrid)) if (cell == null && row.getTag() instanceof Aspect) cell = row;
        cell.performClick();
        TextView positions = firstText().findViewById(R.id.aspectTechnical);
        assertTrue(positions.isShown());
        assertTrue(positions.getHeight() > 0);
        // The text is passed as the failure message; it must begin with the first planet's name, a
        // space and the localized word for in.
        assertTrue(positions.getText().toString(), positions.getText().toString().startsWith(((Aspect) cell.getTag()).getPlanet1().getPlanetName() + " " + core.getString(R.string.in)));
    }

    @Test
    public void positionsListPlanetsWithSignsDegreesAndHouses() {
        View page = page(R.id.button_positions);
        // One visible planet name per planet in the chart.
        assertEquals(Core.chart.getPlanets().length, column(page, R.id.positions, R.id.planetName).size());
        View sun = positionRow(page, "Sun");
        assertEquals("Pisces", text(sun, R.id.signName));
        // The degree text is the failure message; only the degrees and minutes at its start are
        // compared.
        assertTrue(text(sun, R.id.degree), text(sun, R.id.degree).startsWith("25°07'"));
        // The fourth row down must be Venus, which fixes the order the positions are listed in.
        assertEquals("Venus", text(rows(page, R.id.positions).get(3), R.id.planetName));
        assertEquals("Taurus", text(positionRow(page, "Venus"), R.id.signName));

        sun.performClick();
        // Tapping a position row opens its text, titled with the planet and sign.
        assertEquals("Sun in Pisces", text(firstText(), R.id.title));

        // The houses button switches the same list to houses, which show their names in the
        // signName view.
        page.findViewById(R.id.housesButton).performClick();
        List<String> houses = column(page, R.id.positions, R.id.signName);
        assertEquals(12, houses.size());
        assertEquals("House 1", houses.get(0));
    }

    @Test
    public void emphasisShowsTheGroupsWithTheirValues() {
        View page = page(R.id.button_emphases);
        page.findViewById(R.id.btn_emphases_qualities).performClick();
        // In qualities mode the page shows two groups; the first belongs to the signs.
        List<View> groups = rows(page, R.id.emphasis_group);
        assertEquals(2, groups.size());
        View signs = groups.get(0);
        ImageView image = signs.findViewById(R.id.emphases_img);
        // The cast throws unless the group image is a BitmapDrawable, and the bitmap must not be
        // null.
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        // Only Pluto (in Libra) stands in a cardinal sign; the percentages add up to 100.
        float sum = 0;
        // The regex keeps the number on the last line before the percent sign, and a comma becomes
        // a dot: "Cardinal\n7,1%" gives 7.1.
        for (int id : new int[]{R.id.txt1, R.id.txt2, R.id.txt3}) sum += Float.parseFloat(text(signs, id).replaceAll("(?s).*\\n([0-9.,]+)%", "$1").replace(',', '.'));
        // Rounding the three shares may leave them off 100, so 0.2 is allowed.
        assertEquals(100f, sum, 0.2f);
        assertTrue(text(signs, R.id.txt1).startsWith("Cardinal"));
        RecyclerView lists = signs.findViewById(R.id.emphasis_lists);
        // The first child of the nested lists belongs to the first quality, and its planet list
        // has exactly one entry.
        RecyclerView cardinal = lists.getChildAt(0).findViewById(R.id.planetItems);
        assertEquals(1, cardinal.getAdapter().getItemCount());

        page.findViewById(R.id.btn_emphases_elements).performClick();
        assertTrue(text(rows(page, R.id.emphasis_group).get(0), R.id.txt4).startsWith("Water"));
        page.findViewById(R.id.btn_emphases_quadrants).performClick();
        // The quadrants view shows a single group.
        assertEquals(1, rows(page, R.id.emphasis_group).size());
    }

    @Test
    public void textsShowTheDatabaseRowsForTheSun() {
        View page = page(R.id.button_interpretations);
        page.findViewById(R.id.btn_categorized_texts).performClick();
        // In categorized mode, row 0 carries the planet headline and row 1 the position's subline.
        List<View> rows = rows(page, R.id.recyclerViewInterpretations);
        assertEquals("Sun", text(rows.get(0), R.id.headline));
        assertEquals("Sun in Pisces", text(rows.get(1), R.id.subline));

        page.findViewById(R.id.btn_continuous_text).performClick();
        // In continuous mode, the first row holds the title and the text itself.
        View first = rows(page, R.id.recyclerViewInterpretations).get(0);
        assertEquals("Sun in Pisces", text(first, R.id.title));
        assertEquals("Interpretation of Sun in Pisces.", text(first, R.id.description));
    }

    @Test
    public void anotherPlanetSelectionChangesThePages() throws Exception {
        // Chiron must be listed before the change, so its absence later is caused by the switch.
        assertTrue(column(page(R.id.button_positions), R.id.positions, R.id.planetName).contains("Chiron"));
        core.findViewById(R.id.single_xPlanets).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The white title lies on the app theme's dark primary colour.
        TypedValue primary = new TypedValue();
        core.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The title's background must be a ColorDrawable, and its colour must equal the resolved
        // colorPrimary.
        assertEquals(primary.data, ((ColorDrawable) picker.findViewById(R.id.toolbarTitle).getBackground()).getColor());
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        layout(list, 3000);
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Chiron".equals(text(list.getChildAt(i), R.id.headline)) && list.getChildAt(i).findViewById(R.id.switch_button) != null)
                list.getChildAt(i).findViewById(R.id.switch_button).performClick();
        // The dialog is dismissed and the looper idled, so the chart is recomputed before the
        // pages are read again.
        picker.dismiss();
        shadowOf(core.getMainLooper()).idle();

        List<String> planets = column(page(R.id.button_positions), R.id.positions, R.id.planetName);
        // One planet less than before: 13 rows.
        assertEquals(13, planets.size());
        assertFalse(planets.contains("Chiron"));
        // No aspect may keep Chiron as its second planet.
        for (de.belbenex.astrolib.Aspect aspect : Core.chart.aspects) assertNotEquals(de.belbenex.astrolib.AW.PLANETS.Chiron, aspect.getPlanet2());
        View aspects = page(R.id.button_aspects);
        aspects.findViewById(R.id.sliderButton).performClick();
        // The list view of the aspects must still hold one row per aspect of the changed chart.
        assertEquals(Core.chart.aspects.size(), column(aspects, R.id.aspectsGrid, R.id.aspectName).size());
        // The selection is stored with the chart.
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME), "Anna_Zeller.aaf");
        // The file was written with 16383, bits 0 to 13 set; 8191 has bits 0 to 12, so one bit of
        // value 8192 was cleared, matching the 13 planets left.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("#AW_OPT:8191,"));
    }

    @Test
    public void anotherHouseSystemChangesTheCusps() {
        View page = page(R.id.button_positions);
        page.findViewById(R.id.housesButton).performClick();
        // The cusp degrees under the starting system are kept to compare with those under the new
        // one.
        List<String> placidus = column(page, R.id.positions, R.id.degree);
        TextView system = core.findViewById(R.id.single_houseSystem);
        // The short code of the house system is shown in the toolbar.
        assertEquals("PL", system.getText().toString());

        system.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        layout(list, 3000);
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Koch".equals(text(list.getChildAt(i), R.id.itemName))) list.getChildAt(i).performClick();
        shadowOf(core.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals("KO", system.getText().toString());

        // The page is fetched again, so its rows are rebuilt for the new system.
        List<String> koch = column(page(R.id.button_positions), R.id.positions, R.id.degree);
        assertEquals(12, koch.size());
        // Same ascendant and MC, other intermediate cusps.
        assertEquals(placidus.get(0), koch.get(0));
        // Row 0 is house 1 (the ascendant) and row 9 is house 10 (the MC); rows 1 and 10 are
        // houses 2 and 11.
        assertEquals(placidus.get(9), koch.get(9));
        assertNotEquals(placidus.get(1), koch.get(1));
        assertNotEquals(placidus.get(10), koch.get(10));
    }

    @Test
    public void noteAndQuickInfoBar() {
        TextView note = core.findViewById(R.id.chartNotice);
        // The chart's comment makes the note view visible; tapping it shows the comment text in a
        // dialog.
        assertEquals(View.VISIBLE, note.getVisibility());
        note.performClick();
        // The description is looked up from the dialog's root view and trimmed before comparing.
        assertEquals("Born at home", text(ShadowDialog.getLatestDialog().findViewById(R.id.description).getRootView(), R.id.description).trim());

        View bar = core.findViewById(R.id.slide_up);
        // The bar's height is kept from before the slider tap; the bar must end up lower than
        // this.
        int open = bar.getLayoutParams().height;
        core.findViewById(R.id.info_bar_slider).performClick();
        // The slider sets the static and hides the chart buttons at once.
        assertTrue(Core.HIDE_QUICKINFO);
        assertEquals(View.GONE, core.findViewById(R.id.chartButtons).getVisibility());
        View root = core.getWindow().getDecorView();
        // Ten rounds of 50 ms, with a layout and a draw each, give an animation 500 ms of looper
        // time and frames to advance on.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            layout(root, 1600);
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), 1600, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(bar.getLayoutParams().height < open);
        // The laid-out height must match the layout params, so the shrunken height has been
        // applied.
        assertEquals(bar.getLayoutParams().height, bar.getHeight());
    }

    /** First and last pixel of the middle row (or column) that differ from the left edge's. */
    private static int[] drawn(Bitmap png, boolean row) {
        // The width is used for both directions, so the bitmap is taken as square; pixels are read
        // along the middle line, index n / 2, for 512 that is 256.
        int n = png.getWidth(), first = -1, last = -1;
        for (int i = 0; i < n; i++)
            if ((row ? png.getPixel(i, n / 2) : png.getPixel(n / 2, i)) != png.getPixel(0, n / 2)) {
                if (first < 0) first = i;
                last = i;
            }
        // Both entries stay -1 when nothing differs from the left edge.
        return new int[]{first, last};
    }

    /** Exports the chart's image at the size of the button, and waits until the task has hidden the image view again. */
    private Dialog exportImage(Fragment chart, int button) throws Exception {
        // The export menu item starts ExportChart, which is built from the captured intent; its
        // image button opens the dialog with the size buttons.
        chart.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_export));
        ExportChart export = Robolectric.buildActivity(ExportChart.class, shadowOf(core).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.btn_export_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image task waits for the layout of the wheel on the main thread, so it runs beside it.
        ExecutorService beside = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(beside);
        dialog.findViewById(button).performClick();
        View image = dialog.findViewById(R.id.shareView);
        // Each round gives the main looper 100 ms and the task thread 50 ms of real time; after
        // 200 rounds, about 10 s, the loop gives up, and the caller's assertions decide.
        for (int i = 0; i < 200 && image.getVisibility() != View.GONE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // shutdown does not wait for the task; the next test's @Before sets the synchronous
        // executor again.
        beside.shutdown();
        return dialog;
    }

    @Test
    public void anImageThatCannotBeSavedShowsTheExportError() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        // First a folder takes the image's file name, then the export folder's name leads below a file, so it can't be made.
        assertTrue(new File(folder, "Anna_Zeller-Natal_chart-512.png").mkdirs());
        File moved = new File(folder + "_moved");
        Fragment chart = core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Round 0 meets a folder with the image's file name; round 1 renames the folder and leaves
        // a symbolic link in its place that points below a file.
        for (int s = 0; s < 2; s++) {
            if (s == 1) {
                assertTrue(folder.renameTo(moved));
                Files.createSymbolicLink(folder.toPath(), new File(moved, "Anna_Zeller.aaf/images").toPath());
            }
            Dialog dialog = exportImage(chart, R.id.btn_export_small_jpg);
            assertEquals(View.GONE, dialog.findViewById(R.id.shareView).getVisibility());
            // One toast per failed export, so the count is 1 and then 2.
            assertEquals(s + 1, ShadowToast.shownToastCount());
            assertEquals(core.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exportedPngIsASquareWithARoundWheelAndTheChartData() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        // As on a device, the Documents folder lies in the external storage the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        Fragment chart = core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A 320 px wide screen, then one of 1080 x 1920.
        String[] screens = {"w320dp-h480dp-mdpi", "w360dp-h640dp-xxhdpi"};
        // The two buttons and the sizes they must produce go together by index.
        int[] buttons = {R.id.btn_export_small_jpg, R.id.btn_export_large_jpg}, sizes = {512, 1024};
        for (int s = 0; s < 2; s++) {
            // The screen configuration changes before each export, so the image size is checked
            // against two screen sizes.
            RuntimeEnvironment.setQualifiers(screens[s]);
            Dialog dialog = exportImage(chart, buttons[s]);
            View image = dialog.findViewById(R.id.shareView);
            // The file name ends with the size, so each button writes its own file.
            byte[] bytes = Files.readAllBytes(new File(folder, "Anna_Zeller-Natal_chart-" + sizes[s] + ".png").toPath());
            Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(sizes[s], png.getWidth());
            assertEquals(sizes[s], png.getHeight());
            // The wheel's ring is as wide as high.
            int[] across = drawn(png, true), down = drawn(png, false);
            // The ring must span more than three quarters of the image: for 512 px, more than 384.
            assertTrue(across[1] - across[0] > sizes[s] * 3 / 4);
            // The drawn spans across and down may differ by 2 px at most.
            assertEquals(across[1] - across[0], down[1] - down[0], 2);
            // Name, date and time: each line outside the ring and drawn, nearer the text's colour than the background's.
            TextView data = dialog.findViewById(R.id.chartData1);
            assertEquals("Anna Zeller\nMar 15, 1980\n14:30", data.getText().toString());
            // scale maps view pixels to image pixels; x and y are the start of the text layout
            // inside the data view's parent, its position plus its padding.
            float scale = (float) sizes[s] / image.getWidth(), x = data.getLeft() + data.getTotalPaddingLeft(), y = data.getTop() + data.getTotalPaddingTop();
            for (int line = 0; line < 3; line++) {
                int right = (int) ((x + data.getLayout().getLineRight(line)) * scale), bottom = (int) ((y + data.getLayout().getLineBottom(line)) * scale);
                // The bottom-right corner of each text line must lie farther from the ring's
                // centre than half the ring's width.
                assertTrue(Math.hypot((across[0] + across[1]) / 2f - right, (down[0] + down[1]) / 2f - bottom) > (across[1] - across[0]) / 2f);
                // Only red channels are compared: pixels in the line's box count when their red is
                // nearer the text colour's than the corner pixel's.
                int inColour = 0, text = Color.red(data.getCurrentTextColor()), back = Color.red(png.getPixel(0, 0));
                for (int py = (int) ((y + data.getLayout().getLineTop(line)) * scale); py < bottom; py++)
                    for (int px = (int) (x * scale); px < right; px++) {
                        int red = Color.red(png.getPixel(px, py));
                        if (Math.abs(red - text) < Math.abs(red - back)) inColour++;
                    }
                // At least 11 such pixels per line show that the line was drawn.
                assertTrue("line " + line, inColour > 10);
            }
        }
    }

    @Test
    public void menuOpensEditAndExportForTheChart() {
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) core.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_edit));
        assertNotNull(menu.findItem(R.id.menu_export));
        Fragment screen = core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Calling onOptionsItemSelected with a fake menu item reaches the fragment's handler
        // without any menu inflation or tapping.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_export));
        android.content.Intent export = shadowOf(core).getNextStartedActivity();
        assertEquals(de.belbenex.exportimport.ExportChart.class.getName(), export.getComponent().getClassName());
        // The export screen gets the path of the chart's file; only the file name is compared.
        assertEquals("Anna_Zeller.aaf", new File(export.getStringExtra("filename")).getName());

        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_edit));
        android.content.Intent edit = shadowOf(core).getNextStartedActivity();
        assertEquals(de.belbenex.activities.AddEditChart.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("editMode", false));
        // Opening the editor finishes this Core.
        assertTrue(core.isFinishing());

        // The form's planet and aspect buttons read whole: each pixel their words add lies on their shape.
        de.belbenex.activities.AddEditChart form = Robolectric.buildActivity(de.belbenex.activities.AddEditChart.class, edit).setup().get();
        shadowOf(form.getMainLooper()).idle();
        layout(form.getWindow().getDecorView(), 3000);
        for (TextView button : new TextView[]{form.findViewById(R.id.icon_x_planets), form.findViewById(R.id.icon_x_aspects)}) {
            // words holds the whole button and shape its background alone; each pixel where they
            // differ must lie where the background is fully opaque, so no part of the text falls
            // outside the shape.
            Bitmap words = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap shape = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(words));
            button.getBackground().draw(new Canvas(shape));
            for (int y = 0; y < words.getHeight(); y++)
                for (int x = 0; x < words.getWidth(); x++)
                    if (words.getPixel(x, y) != shape.getPixel(x, y)) assertEquals(button.getText() + " at " + x + "," + y, 255, Color.alpha(shape.getPixel(x, y)));
        }
        assertEquals("Planets", ((TextView) form.findViewById(R.id.icon_x_planets)).getText().toString());
        assertEquals("Aspects", ((TextView) form.findViewById(R.id.icon_x_aspects)).getText().toString());
    }
}
