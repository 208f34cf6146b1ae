/*
 * Walks the chart list and the chart form under Robolectric the way a user would: each test resets
 * the app, runs AsyncTasks inline, seeds AAF files into the chart folder and starts the app from
 * Start, then reads the list back as the headline and name texts of its laid-out rows. Some tests
 * turn on the show_native preference for natal mode; without it a fresh install lists charts in
 * transit mode, with transit rows. Form tests fill AddEditChart, pick a place from the offline
 * search and check the written AAF file, and other tests drive the long-press menu, swipe deletion
 * with its undo snackbar and timer, the name filter and a restart in German.
 */
package de.belbenex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.belbenex.FreshApp;
import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;

/**
 * The chart list and the chart form as the app joins them: Start -> Core -> Frag_List ->
 * AddEditChart, the long-press menu, swipe deletion, the name filter and the transit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartListTest {

    /**
     * The app's chart folder under public Documents, where seed writes and the form saves.
     */
    private File folder;

    @Before
    public void freshInstall() throws Exception {
        FreshApp.reset();
        // The list's tasks run at once, so each step ends with its result on screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only storage is granted here; one test denies it again to check the save retry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Not created here: a test that seeds nothing starts with no chart folder.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
    }

    @After
    public void englishAgain() {
        // Puts the JVM default locale back to US after each test, so a test that restarts the app
        // in German leaves no German default for the next.
        Locale.setDefault(Locale.US);
    }

    private void seed(String first, String last) throws Exception {
        folder.mkdirs();
        // The A93 row holds the last name first; every seeded chart has the same birth data and
        // places, so charts differ only by name.
        String aaf = "#A93:" + last + "," + first + ",f,15.03.1980,14:30,Berlin,DE\r\n"
                + "#B93:*,52n31:12,013e24:38,01he00:00,m\r\n"
                + "#AW_BIR:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053\r\n"
                + "#AW_RES:DE,Hamburg,Europe/Berlin,0,Hamburg,53.55073,9.99302\r\n"
                + "#AW_OPT:16383,1023,11,4,1\r\n";
        // The file is named first_last.aaf, the names the list and the assertions use.
        Files.write(new File(folder, first + "_" + last + ".aaf").toPath(), aaf.getBytes(StandardCharsets.UTF_8));
    }

    private void natalMode() {
        // commit rather than apply writes the preference at once, before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("show_native", true).commit();
    }

    /** Starts the app from its launcher and returns Core showing the chart list. */
    private Core openApp() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Lets work that Start schedules for later run before Start's started intent is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Start's next started intent is the one that opens Core.
        return openCore(shadowOf(start).getNextStartedActivity());
    }

    private static Core openCore(Intent intent) {
        Core core = Robolectric.buildActivity(Core.class, intent).setup().get();
        shadowOf(core.getMainLooper()).idle();
        return core;
    }

    private static Frag_List list(Core core) {
        // The fragment in the content frame, whose swipe and menu callbacks the tests call
        // directly.
        return (Frag_List) core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.chartList);
        // Rows on their way out would otherwise stay children until their animation has run.
        rv.setItemAnimator(null);
        // Exact measure and layout at 1080 by 4000 px make the recycler bind its rows as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The headline or the chart name of every row, top down. */
    private static List<String> shown(Activity activity) {
        RecyclerView rv = rows(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Headline rows show a section letter and chart rows a name; each row is read by
            // whichever of the two views it has.
            TextView text = row.findViewById(R.id.headline) != null ? row.findViewById(R.id.headline) : row.findViewById(R.id.name);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static AddEditChart openForm(Activity from) {
        // The intent the caller started last must open AddEditChart; it is consumed here.
        Intent form = shadowOf(from).getNextStartedActivity();
        assertEquals(AddEditChart.class.getName(), form.getComponent().getClassName());
        AddEditChart activity = Robolectric.buildActivity(AddEditChart.class, form).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** Types Anna Zeller and picks München in the offline place search; returns the picker. */
    private static Dialog fillAnnaZellerBornInMunich(AddEditChart form) {
        ((EditText) form.findViewById(R.id.firstName)).setText("Anna");
        ((EditText) form.findViewById(R.id.lastName)).setText("Zeller");
        // Tapping the place of birth opens the place picker dialog.
        form.findViewById(R.id.placeOfBirth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.city_picker_search)).setText("Mün");
        ListView cities = picker.findViewById(R.id.city_picker_listview);
        // The typed prefix must match exactly one city of the offline list, which is then picked.
        assertEquals(1, cities.getAdapter().getCount());
        // The adapter's own view for position 0 is passed, as a ListView passes it on a real tap.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, cities.getAdapter().getItemId(0));
        // Idling lets the form take the picked city, which the tests then check.
        shadowOf(form.getMainLooper()).idle();
        return picker;
    }

    private static void tapSnackbar(Activity activity, int id) {
        // Snackbars are queued app-wide: one left from an earlier screen first slides out.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Clicks the view of that id in the current snackbar.
        activity.findViewById(id).performClick();
    }

    private String read(String name) throws Exception {
        // Reads a file of the chart folder as UTF-8.
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void chartAddedThroughTheFormIsAFileAndListedUnderItsLetter() throws Exception {
        natalMode();
        Core core = openApp();
        // No chart folder yet: the list must not stay "preparing", or the add button does nothing.
        assertFalse(Core.LIST_PREPARING);
        // The empty view shows, so the list has finished loading even with no folder.
        assertEquals(View.VISIBLE, core.findViewById(R.id.empty).getVisibility());
        core.findViewById(R.id.menu_new).performClick();
        AddEditChart form = openForm(core);

        Dialog picker = fillAnnaZellerBornInMunich(form);
        assertFalse(picker.isShowing());
        assertTrue(((TextView) form.findViewById(R.id.cityOfBirthDetail)).getText().toString().contains("München"));

        // No residence: the form offers the birth place and saves on yes.
        form.findViewById(R.id.button_save).performClick();
        // The dialog offers the birth place as residence; its positive button accepts and saves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(form.getMainLooper()).idle();

        String aaf = read("Anna_Zeller.aaf");
        // The A93 row holds the last and first names and the sex m, which the test never sets in
        // the form.
        assertTrue(aaf, aaf.startsWith("#A93:Zeller,Anna,m,"));
        // Birth and residence carry the same place after the yes.
        assertTrue(aaf, aaf.contains("#AW_BIR:DE,Bayern,Europe/Berlin,2867714,München,"));
        assertTrue(aaf, aaf.contains("#AW_RES:DE,Bayern,Europe/Berlin,2867714,München,"));
        // Without a stored selection a new chart takes the factory planets and aspects.
        assertTrue(aaf, aaf.contains("#AW_OPT:" + AW.getFactoryPlanets() + "," + AW.getFactoryAspects() + ","));
        assertTrue(form.isFinishing());

        // The new chart opens; the drawer leads back to the list, which shows it under its
        // first letter (names start with the first name by default).
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("display", 0));
        // Core.chart already holds the new chart before Core is built from the intent.
        assertEquals("Anna Zeller", Core.chart.getChartData().getName());
        Core again = openCore(opened);
        again.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chart_list));
        shadowOf(again.getMainLooper()).idle();
        // One section letter and the new chart below it.
        assertEquals(List.of("A", "Anna Zeller"), shown(again));
    }

    @Test
    public void savingWithoutALastNameIsRefused() {
        Core core = openApp();
        core.findViewById(R.id.menu_new).performClick();
        AddEditChart form = openForm(core);
        ((EditText) form.findViewById(R.id.firstName)).setText("Anna");
        form.findViewById(R.id.button_save).performClick();
        shadowOf(form.getMainLooper()).idle();

        // The error shows in a snackbar and the form stays open.
        assertEquals(form.getString(R.string.error_lastName), ((TextView) form.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(form.isFinishing());
        // Either there is no folder or it is empty: nothing was written.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void savingAgainAfterTheStoragePermissionWasDeniedKeepsTheBirthTime() throws Exception {
        // The first save then cannot write.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Core core = openApp();
        core.findViewById(R.id.menu_new).performClick();
        AddEditChart form = openForm(core);
        fillAnnaZellerBornInMunich(form);
        form.findViewById(R.id.button_save).performClick();
        // Accepts the birth place as residence; with storage denied no file results.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(form.getMainLooper()).idle();
        assertFalse(new File(folder, "Anna_Zeller.aaf").exists());

        // Granted now, the second tap saves the time the form shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reads the time the form shows now, after the failed attempt, to compare with the saved
        // file.
        String time = ((TextView) form.findViewById(R.id.setTimeOfBirth)).getText().toString();
        form.findViewById(R.id.button_save).performClick();
        shadowOf(form.getMainLooper()).idle();
        String aaf = read("Anna_Zeller.aaf");
        // The fifth comma field (index 4) of the A93 row is the time: in
        // #A93:Zeller,Anna,m,date,time the pieces are 0 to 4.
        assertEquals(aaf, time, aaf.split("\r\n")[0].split(",")[4]);
    }

    @Test
    public void editingFromTheContextMenuRewritesTheFile() throws Exception {
        // A fresh install lists in transit mode.
        seed("Anna", "Berg");
        seed("Jane", "Doe");
        Core core = openApp();
        // Rows are headline, chart, headline, chart, so child 3 is the chart under the second
        // letter.
        rows(core).getChildAt(3).performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The menu's own recycler needs a layout before its rows exist.
        menu.layout(0, 0, 1080, 4000);
        List<String> entries = new ArrayList<>();
        View edit = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.menuTitle);
            // Rows without a title view are left out of the count.
            if (title == null) continue;
            entries.add(title.getText().toString());
            if (title.getText().toString().equals(core.getString(R.string.button_edit))) edit = menu.getChildAt(i);
        }
        // The long-press menu has nine titled entries.
        assertEquals(9, entries.size());
        // edit stays null when no entry carries the edit label, and the click then throws and
        // fails the test.
        edit.performClick();

        AddEditChart form = openForm(core);
        EditText lastName = form.findViewById(R.id.lastName);
        assertEquals("Doe", lastName.getText().toString());
        // The form opens with the stored last name and birth time.
        assertEquals("14:30", ((TextView) form.findViewById(R.id.setTimeOfBirth)).getText().toString());
        // A place found online reopens on the online tab, and closing the picker keeps its id.
        form.findViewById(R.id.placeOfBirth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // A place stored with a city id opens the picker on its online tab.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tab_search_online).getVisibility());
        picker.onBackPressed();
        shadowOf(form.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.firstName)).setText("Zoe");
        lastName.setText("Dole");
        form.findViewById(R.id.button_save).performClick();
        shadowOf(form.getMainLooper()).idle();

        // The file with the old name is removed after the rename.
        assertFalse(new File(folder, "Jane_Doe.aaf").exists());
        // The B93 row is rebuilt from the AW_BIR decimal 52.52437, so it reads 52n31:28 rather
        // than the seeded 52n31:12: 31.462 minutes, then 27.7 seconds, rounds to 28.
        String aaf = read("Zoe_Dole.aaf");
        // The same birth moment and offset as before the edit.
        assertTrue(aaf, aaf.startsWith("#A93:Dole,Zoe,f,15.03.1980,14:30,Berlin,DE\r\n#B93:*,52n31:28,013e24:38,01he00:00,m"));
        assertTrue(aaf, aaf.contains("#AW_BIR:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053"));

        // The kept list shows the chart under its new letter, with its transits, and the old letter is gone.
        Core again = openCore(shadowOf(form).getNextStartedActivity());
        again.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chart_list));
        shadowOf(again.getMainLooper()).idle();
        assertEquals(List.of("A", "Anna Berg", "Z", "Zoe Dole"), shown(again));
        // Child 3, the renamed chart's row, shows its transits in transit mode.
        assertEquals(View.VISIBLE, rows(again).getChildAt(3).findViewById(R.id.wrapperTransit1).getVisibility());
    }

    @Test
    public void aLongPressInNatalModeOpensTheChartMenuAndStaysOnTheList() throws Exception {
        natalMode();
        seed("Anna", "Berg");
        Core core = openApp();
        // Child 1 is the chart under the first headline.
        View row = rows(core).getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // A real touch instead of performLongClick: down, then the clock moves 100 ms past the
        // long-press timeout so the long-press callback fires, then up at the same point.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(core.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The content frame still holds the list, so the up event did not open the chart as a tap
        // would.
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_List);
    }

    @Test
    public void swipeDeletesAfterTheUndoTimeAndUndoKeepsTheChart() throws Exception {
        natalMode();
        seed("Anna", "Berg");
        seed("Bob", "Kurz");
        Core core = openApp();
        assertEquals(List.of("A", "Anna Berg", "B", "Bob Kurz"), shown(core));

        // Calls the swipe callback directly with adapter position 1, the first chart; it leaves
        // the list at once together with its now empty section.
        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        assertEquals(List.of("B", "Bob Kurz"), shown(core));
        tapSnackbar(core, R.id.snackbar_action);
        // Four seconds pass the deletion delay, and the file is still there because undo canceled
        // it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(new File(folder, "Anna_Berg.aaf").exists());
        assertEquals(List.of("A", "Anna Berg", "B", "Bob Kurz"), shown(core));

        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        // After three seconds the file still exists and after four it is gone, so the deletion
        // runs between 3 and 4 seconds after the swipe.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(new File(folder, "Anna_Berg.aaf").exists());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(new File(folder, "Anna_Berg.aaf").exists());
        // Two entries remain, as many as the rows shown: the B headline and its chart.
        assertEquals(2, Core.allItemChartList.size());
        assertTrue(new File(folder, "Bob_Kurz.aaf").exists());
    }

    @Test
    public void anUndoneSwipeKeepsItsChartWhenAnotherIsSwipedSoonAfter() throws Exception {
        natalMode();
        seed("Anna", "Berg");
        seed("Bob", "Kurz");
        Core core = openApp();
        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        tapSnackbar(core, R.id.snackbar_action);
        // After the undo the second chart sits at position 3 again; it is swiped before the first
        // swipe's deletion time would have come.
        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(3), ItemTouchHelper.LEFT, 3);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(new File(folder, "Anna_Berg.aaf").exists());
        // Four seconds later only the second chart's file is gone.
        assertFalse(new File(folder, "Bob_Kurz.aaf").exists());
    }

    @Test
    public void undoAfterAnEarlierSectionWasSwipedAwayRestoresOnlyTheChart() throws Exception {
        natalMode();
        seed("Anna", "Berg");
        seed("Ben", "Lang");
        seed("Bob", "Kurz");
        Core core = openApp();
        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        // The first chart is deleted for good and its A section is gone.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(List.of("B", "Ben Lang", "Bob Kurz"), shown(core));

        // Position 2 is the second chart of the B section.
        list(core).onSwiped(rows(core).findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT, 2);
        tapSnackbar(core, R.id.snackbar_action);
        // Undo puts back only the chart, into its B section; no A headline returns.
        assertEquals(List.of("B", "Ben Lang", "Bob Kurz"), shown(core));
    }

    @Test
    public void theNameFilterNarrowsTheList() throws Exception {
        natalMode();
        seed("Anna", "Berg");
        seed("Hanna", "Roth");
        seed("Bob", "Kurz");
        Core core = openApp();
        ((EditText) core.findViewById(R.id.chartSearch)).setText("ANN");
        assertEquals(List.of("A", "Anna Berg", "H", "Hanna Roth"), shown(core));
        ((EditText) core.findViewById(R.id.chartSearch)).setText("");
        // Clearing the filter shows every chart again.
        assertEquals(List.of("A", "Anna Berg", "B", "Bob Kurz", "H", "Hanna Roth"), shown(core));
    }

    @Test
    public void transitModeShowsTransitRowsAndTheMenuSwitchesToNatal() throws Exception {
        seed("Anna", "Berg");
        Core core = openApp();
        View row = rows(core).getChildAt(1);
        assertNotNull(row.findViewById(R.id.wrapperTransit1));
        boolean anyTransit = false;
        for (int id : new int[]{R.id.wrapperTransit1, R.id.wrapperTransit2, R.id.wrapperTransit3})
            anyTransit |= row.findViewById(id).getVisibility() == View.VISIBLE;
        // At least one of the three transit rows is shown.
        assertTrue(anyTransit);

        // The transit menu item switches the list to natal mode.
        list(core).onOptionsItemSelected(new RoboMenuItem(R.id.menu_transit));
        shadowOf(core.getMainLooper()).idle();
        row = rows(core).getChildAt(1);
        assertEquals(null, row.findViewById(R.id.wrapperTransit1));
        assertNotNull(row.findViewById(R.id.location));
        // The switch is stored as show_native, the preference natalMode sets.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core).getBoolean("show_native", false));
    }

    @Test
    public void theNewChartListOfADoubleChartShowsTransitRowsThatFilterAndOpenTheForecast() throws Exception {
        seed("Anna", "Berg");
        seed("Hanna", "Roth");
        Core core = openApp();
        // As Frag_ChartDouble's new-chart menu opens it.
        core.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Frag_Chartlist()).commitNow();
        shadowOf(core.getMainLooper()).idle();
        // This list shows both charts with transit rows although show_native is not set.
        assertEquals(List.of("A", "Anna Berg", "H", "Hanna Roth"), shown(core));
        assertNotNull(rows(core).getChildAt(1).findViewById(R.id.wrapperTransit1));
        ((EditText) core.findViewById(R.id.chartSearch)).setText("HANNA");
        // With the filter, the one match is listed without a headline, so child 0 is that chart.
        assertEquals(List.of("Hanna Roth"), shown(core));
        rows(core).getChildAt(0).performClick();
        shadowOf(core.getMainLooper()).idle();
        // A tap in this list opens the forecast, not the radix.
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_Forecast);
        assertEquals("Hanna Roth", Core.chart.getChartData().getName());
    }

    @Test
    public void chartsFromBulgariaAndTurkeyAreListedAndOpenWithTheirCountryInEnglishAndGerman() throws Exception {
        natalMode();
        folder.mkdirs();
        // Places as the manual tab gives them to AAF_Export, the coordinates from tzdata's zone1970.tab.
        String[][] charts = {
                {"Ivan_Petrov", "#A93:Petrov,Ivan,m,15.03.1980,14:30,Sofia,BG\r\n#B93:*,42n41:00,023e19:00,02he00:00,m\r\n", "BG,,Europe/Sofia,0,Sofia,42.68333,23.31667"},
                {"Ayse_Kaya", "#A93:Kaya,Ayse,f,15.03.1980,14:30,Istanbul,TR\r\n#B93:*,41n01:00,028e58:00,03he00:00,m\r\n", "TR,,Europe/Istanbul,0,Istanbul,41.01667,28.96667"}};
        // Each file holds the A93 and B93 rows, AW_BIR and AW_RES from the same place fields, and
        // the AW_OPT row of seed.
        for (String[] c : charts)
            Files.write(new File(folder, c[0] + ".aaf").toPath(), (c[1] + "#AW_BIR:" + c[2] + "\r\n#AW_RES:" + c[2] + "\r\n#AW_OPT:16383,1023,11,4,1\r\n").getBytes(StandardCharsets.UTF_8));

        Core core = openApp();
        // Sorted by first name, one headline per letter.
        assertEquals(List.of("A", "Ayse Kaya", "I", "Ivan Petrov"), shown(core));
        assertEquals("(TR) Istanbul", ((TextView) rows(core).getChildAt(1).findViewById(R.id.location)).getText().toString());
        // The location reads as the country code in parentheses, then the city.
        assertEquals("(BG) Sofia", ((TextView) rows(core).getChildAt(3).findViewById(R.id.location)).getText().toString());
        rows(core).getChildAt(3).performClick();
        shadowOf(core.getMainLooper()).idle();
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_Radix);
        // The code BG is resolved to the country's English name.
        assertEquals("Bulgaria", Core.chart.getChartData().getBirthLocation().getCountry());

        // The next start in German.
        FreshApp.reset();
        // Stores German as the app's language by its enum ordinal before the restart.
        PreferenceManager.getDefaultSharedPreferences(core).edit().putInt(Constants.KEYS.Language.getKey(), Enums.Language.DE.ordinal()).commit();
        core = openApp();
        // Child 1 is now the chart whose code is TR, whose country name must come in German.
        rows(core).getChildAt(1).performClick();
        shadowOf(core.getMainLooper()).idle();
        assertEquals("Türkei", Core.chart.getChartData().getBirthLocation().getCountry());
    }
}
