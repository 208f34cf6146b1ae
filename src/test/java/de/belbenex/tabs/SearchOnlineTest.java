/*
 * Drives the app through Robolectric from the start screen into the chart list, then exercises the
 * location picker dialog against a local HTTP server started by GeoNamesStandIn. Each test gets a
 * fresh server and Core activity from setUp, and tearDown stops the server and restores the public
 * geonames address, because Constants.GEO_SERVER is static and would otherwise carry over into
 * later tests. Replies are handled off the main thread, so waitFor keeps draining the main looper
 * until a condition holds. search builds on waitFor: it types a term and waits for a new adapter
 * or a toast.
 */
package de.belbenex.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.belbenex.activities.AddEditChart;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogLocationPicker;
import de.belbenex.dialogs.DialogMap;
import de.belbenex.utils.Location;

import geonames.GeoNamesStandIn;

/** Online place search and time-zone lookup of the location picker, against the geonames stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchOnlineTest {

    private HttpServer server;
    private Core core;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system pick a free port, and the next line reads the chosen
        // port back.
        server = GeoNamesStandIn.start(0, Paths.get("stubs/geonames/places.tsv"));
        // This is set before any activity is built, so the picker's lookups in these tests go to
        // the local server.
        Constants.GEO_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Advances the main looper clock by 1500 ms so that Start's delayed work runs and its next
        // started intent can be used to build Core.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        core = Robolectric.buildActivity(Core.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once.
        server.stop(0);
        Constants.GEO_SERVER = "http://api.geonames.org";
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so that callbacks posted from
     * background threads run, then sleeps 20 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks the condition again because the loop also ends on timeout, and in that case the
        // test must fail here.
        assertTrue(done.getAsBoolean());
    }

    /** Types the term into the online tab and waits for the new result list (or a toast). */
    private RecyclerView search(DialogLocationPicker picker, String term) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.locationsResult);
        // The old adapter and the toast count are captured before the action so the wait can tell
        // that a reply came in. A different adapter object means results arrived, and one more
        // toast means an error. In the last test the adapter stays null, so only the toast count
        // moving from 1 to 2 ends the wait.
        RecyclerView.Adapter before = list.getAdapter();
        int toasts = ShadowToast.shownToastCount();
        EditText field = picker.findViewById(R.id.location_search);
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> list.getAdapter() != before || ShadowToast.shownToastCount() > toasts);
        // RecyclerView creates its row views only during layout, so measuring and laying it out at
        // 1080×1920 is what lets row() find children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * This is only valid after search has laid out the list. The headline text begins with the
     * row's 1-based position.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.headline)).getText().toString();
    }

    @Test
    public void searchListsThePlacesOfThePrefixAndPickingOneFillsTheChartsPlace() throws Exception {
        // a new chart, as the chart list's button opens it, and its place of birth
        core.findViewById(R.id.menu_new).performClick();
        // Builds the chart form from the intent that the menu button started.
        AddEditChart entry = Robolectric.buildActivity(AddEditChart.class, shadowOf(core).getNextStartedActivity()).setup().get();
        // the form is filled in the background; its chart type shows when it is done
        waitFor(() -> ((TextView) entry.findViewById(R.id.txtChartType)).length() > 0);
        entry.findViewById(R.id.placeOfBirth).performClick();
        DialogLocationPicker picker = (DialogLocationPicker) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.button_search_online).performClick();

        // A term with no match still yields a single row, which holds the no_results text numbered
        // 1.
        RecyclerView list = search(picker, "xyz");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 " + entry.getString(R.string.no_results), row(list, 0));

        list = search(picker, "M");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1 München", row(list, 0));
        assertEquals("2 Madrid", row(list, 1));
        assertEquals("3 Mumbai", row(list, 2));
        // The third row is Mumbai. Idling runs the dismissal and the form update before the
        // asserts.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        assertTrue(((TextView) entry.findViewById(R.id.cityOfBirthDetail)).getText().toString().startsWith("IN, Mumbai\n"));
        assertEquals("GMT +05:30", ((TextView) entry.findViewById(R.id.birthOffset)).getText().toString());
    }

    @Test
    public void timeZoneLookupSetsTheZoneOfTheNearestPlace() throws Exception {
        // a place entered by hand opens the picker on the manual tab
        DialogLocationPicker picker = new DialogLocationPicker(core, core, Core.DIALOG_THEME, new Location(0, "Tulln", "", 48.33, 16.05, ""));
        picker.show();
        TextView timezone = picker.findViewById(R.id.timezone);
        // A hand-entered place with an empty time zone shows "UTC", and the waits below treat that
        // text as "no answer yet".
        assertEquals("UTC", timezone.getText().toString());

        // the map can't draw here: going back from it keeps the place
        picker.findViewById(R.id.btn_search_on_map).performClick();
        DialogMap map = (DialogMap) ShadowDialog.getLatestDialog();
        // The map cannot draw under Robolectric, so leaving it must keep the picker's coordinates
        // exactly; the delta is 0.
        map.onBackPressed();
        assertFalse(map.isShowing());
        assertEquals(48.33, picker.getSelected().getLatitude(), 0);

        picker.findViewById(R.id.btn_search_timezone).performClick();
        waitFor(() -> !timezone.getText().toString().equals("UTC"));
        assertEquals("Europe/Vienna", timezone.getText().toString());

        // Going back is what puts the picker's current state into getSelected.
        picker.onBackPressed();
        Location place = picker.getSelected();
        assertEquals("Tulln", place.getCity());
        assertEquals("AT", place.getIso());
        assertEquals("Europe/Vienna", place.getTimezone());
        // 3600000 ms is one hour.
        assertEquals(3600000, place.getOffsetDurationInMilis());
    }

    @Test
    public void aLatitudeJustSouthOfTheEquatorEnteredByHandStaysSouth() {
        // Quito lies at 0°13' S: the degree picker shows 0 degrees and the letter S.
        DialogLocationPicker picker = new DialogLocationPicker(core, core, Core.DIALOG_THEME, new Location(0, "Quito", "", -0.22, -78.5, ""));
        picker.show();
        picker.findViewById(R.id.latitude).performClick();
        // Closes the latitude dialog without changing any value.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S", ((TextView) picker.findViewById(R.id.north)).getText().toString());
        picker.onBackPressed();
        // The tolerance of 1/3600 degree is one arc-second, which absorbs rounding through the
        // degree pickers. A sign flip would land at +0.22, which is 0.44 away and fails.
        assertEquals(-0.22, picker.getSelected().getLatitude(), 1.0 / 3600);
    }

    @Test
    public void timeZoneLookupKeepsAHalfHourOffset() throws Exception {
        DialogLocationPicker picker = new DialogLocationPicker(core, core, Core.DIALOG_THEME, new Location(0, "Pune", "", 18.52, 73.86, ""));
        picker.show();
        TextView timezone = picker.findViewById(R.id.timezone);
        picker.findViewById(R.id.btn_search_timezone).performClick();
        waitFor(() -> !timezone.getText().toString().equals("UTC"));
        assertEquals("Asia/Kolkata", timezone.getText().toString());

        picker.onBackPressed();
        // India is 5:30 hours ahead of UTC.
        assertEquals(19800000, picker.getSelected().getOffsetDurationInMilis());
    }

    @Test
    public void withoutTheServerBothCallsShowTheNoConnectionToast() throws Exception {
        // The server is stopped before the picker opens, so both the time-zone request and the
        // place search fail.
        server.stop(0);
        String noConnection = core.getString(R.string.no_connection);
        DialogLocationPicker picker = new DialogLocationPicker(core, core, Core.DIALOG_THEME, new Location(0, "Tulln", "", 48.33, 16.05, ""));
        picker.show();
        picker.findViewById(R.id.btn_search_timezone).performClick();
        // Exactly one toast is expected, so this relies on the toast count starting at zero in
        // each test.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        assertEquals("UTC", ((TextView) picker.findViewById(R.id.timezone)).getText().toString());

        picker.findViewById(R.id.button_search_online).performClick();
        RecyclerView list = search(picker, "mu");
        // search ended on the second toast. The adapter is still null, which shows that no result
        // list was ever set.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        assertEquals(null, list.getAdapter());
    }
}
