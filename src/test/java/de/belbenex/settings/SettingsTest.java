/*
 * Robolectric tests that open the settings list from Core's drawer and follow each row into its
 * screen, checking the value written to the default SharedPreferences and what Core or AW read
 * back. The @Before method resets the app, makes AsyncTasks run synchronously, and walks Start to
 * Core to the settings entry; every test then starts from that Core. startRow taps a row by its
 * visible text, checks which activity the tap started and builds it from the captured intent. When
 * a settings screen is left, coreAfter builds the Core it started and checks that the settings
 * fragment is shown again, so each round trip ends in a fresh Core.
 */
package de.belbenex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.belbenex.FreshApp;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants.KEYS;
import de.belbenex.fragments.Frag_Settings;

/** The settings list as the drawer opens it, and each screen its rows start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Replaced by coreAfter whenever a settings screen is left, so later taps reach the Core that
     * is current.
     */
    private Core core;
    /**
     * The store the settings screens write to and the tests read back from.
     */
    private SharedPreferences prefs;

    @Before
    public void openSettingsFromDrawer() throws Exception {
        FreshApp.reset();
        // With Runnable::run as executor, an AsyncTask's work runs on the calling thread, so its
        // result is in place when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The 1500 ms of idle main-looper time let Start's pending work run before its next
        // started activity is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        core = Robolectric.buildActivity(Core.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(core.getMainLooper()).idle();
        NavigationView nav = core.findViewById(R.id.nav_view);
        core.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        shadowOf(core.getMainLooper()).idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(core);
    }

    @After
    public void englishAgain() {
        // The language test leaves the app in German; restoring Locale.US after every test keeps
        // the English string comparisons of later tests valid.
        Locale.setDefault(Locale.US);
    }

    /** Lays the list out in full and returns the row at pos. */
    private static View row(RecyclerView list, int pos) {
        // An exact 20000 px height gives every row room to attach, so
        // findViewHolderForAdapterPosition finds a holder for any position; measuring again on
        // each call picks up rows the adapter has changed since.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps the row that shows the text: its switch if it has one. */
    private static void tap(RecyclerView list, String text) {
        // Positions are searched in adapter order and the first row whose subtree holds exactly
        // the text is tapped, so duplicate texts always hit the upper row. For a row with a
        // switch, the switch itself is clicked so its own listener runs.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            if (holdsText(v, text)) {
                Switch s = v.findViewById(R.id.switch_button);
                if (s != null) s.performClick(); else v.performClick();
                return;
            }
        }
        // A string that matches no row fails here with the text named, instead of a null pointer
        // later.
        throw new AssertionError("no row " + text);
    }

    private static boolean holdsText(View v, String text) {
        // contentEquals compares the CharSequence exactly and case-sensitively; since Switch and
        // Button extend TextView, they match on their own text and are not searched further.
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (holdsText(((ViewGroup) v).getChildAt(i), text)) return true;
        // The subtree is searched depth first; a leaf that is not a TextView gives false.
        return false;
    }

    /** Taps a row of the settings list and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> startRow(Class<T> screen, int title) {
        tap(core.findViewById(R.id.recyclerViewItems), core.getString(title));
        // getNextStartedActivity removes the intent from the queue; a null here means the tap
        // started nothing.
        Intent next = shadowOf(core).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's list exists; the controller is
        // returned so a caller can pause and resume the screen later.
        return Robolectric.buildActivity(screen, next).setup();
    }

    private <T extends Activity> T openRow(Class<T> screen, int title) {
        return startRow(screen, title).get();
    }

    /** The Core a settings screen starts when it is left: it shows the settings again. */
    private Core coreAfter(Activity screen) {
        // The screen must start Core with display set to 1; the default of 0 makes a missing extra
        // fail the assertion.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("display", 0));
        Core c = Robolectric.buildActivity(Core.class, next).setup().get();
        shadowOf(c.getMainLooper()).idle();
        assertTrue(c.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_Settings);
        return c;
    }

    @Test
    public void defaultsAreStoredAndReadByCore() {
        SettingsDefault houses = openRow(SettingsDefault.class, R.string.houseSystem);
        tap(houses.findViewById(R.id.default_settings_items), houses.getString(R.string.KO));
        // The fallback of -1 makes a missing entry fail the assertion instead of matching a
        // default.
        assertEquals(AW.HOUSES.Koch.getHouseID(), prefs.getInt(KEYS.Housesystem.getKey(), -1));
        core = coreAfter(houses);
        // Core.HS is static, so this checks what the rebuilt Core read from the stored value.
        assertEquals(AW.HOUSES.Koch, Core.HS);

        // the planets start from the set new charts get, and stay open for more changes
        SettingsDefault planets = openRow(SettingsDefault.class, R.string.planets);
        tap(planets.findViewById(R.id.default_settings_items), AW.PLANETS.Chiron.getPlanetName());
        // There is one bit per planet id, and clearing bit 1 << id removes Chiron alone; for an id
        // of 11, for example, the mask would be factory & ~2048.
        int withoutChiron = AW.getFactoryPlanets() & ~(1 << AW.PLANETS.Chiron.getPlanetId());
        assertEquals(withoutChiron, prefs.getInt(KEYS.Planets.getKey(), -1));
        assertFalse(planets.isFinishing());
        // Back press is what leaves this screen, since the tap above kept it open.
        planets.onBackPressed();
        core = coreAfter(planets);
        assertEquals(withoutChiron, Core.XP);

        SettingsDefault theme = openRow(SettingsDefault.class, R.string.theme);
        tap(theme.findViewById(R.id.default_settings_items), theme.getString(R.string.theme_dark_blue));
        // The theme is stored as a string key, not as an int like the other defaults.
        assertEquals("blue", prefs.getString(KEYS.Theme.getKey(), null));
        core = coreAfter(theme);
        assertEquals(R.style.Theme_Aw_blue, Core.APP_THEME);
        TypedValue background = new TypedValue();
        core.getTheme().resolveAttribute(R.attr.awBackground, background, true);
        assertEquals(core.getColor(R.color.aw_blue_darkest_blue), background.data);
        // After the theme change, the Sun's colour in AW must equal this fixed value.
        assertEquals(Color.parseColor("#ffc107"), AW.PLANETS.Sun.getPlanetColor());

        SettingsDefault language = openRow(SettingsDefault.class, R.string.language);
        // The language row is matched by the text "Deutsch", so the same tap works whatever
        // language the list is currently shown in; the stored index is 1.
        tap(language.findViewById(R.id.default_settings_items), "Deutsch");
        assertEquals(1, prefs.getInt(KEYS.Language.getKey(), -1));
        core = coreAfter(language);
        // The rebuilt Core and its settings list must now show German strings.
        assertEquals("Einstellungen", core.getTitle().toString());
        assertTrue(holdsText(core.findViewById(R.id.recyclerViewItems), "Allgemein"));
    }

    @Test
    public void aPickedColourIsWrittenToTheThemeFileAndReadBackByAW() {
        SettingsColors colors = openRow(SettingsColors.class, R.string.colors);
        colors.findViewById(R.id.button_color_aspects).performClick();
        tap(colors.findViewById(R.id.colorRecyclerView), AW.ASPECTS.Trine.getAspectName());
        Dialog picker = ShadowDialog.getLatestDialog();
        // Row 4 of the colour grid is the fifth swatch. The dialog is dismissed and the looper
        // idled before the stored colour is read, so whatever the dismissal triggers has run.
        row(picker.findViewById(R.id.colorFields), 4).findViewById(R.id.itemColor).performClick();
        picker.dismiss();
        shadowOf(colors.getMainLooper()).idle();

        // Both colours are zeroed first, so matching values afterwards prove that setColors read
        // them again from the file.
        AW.ASPECTS.Trine.setAspectColor(0);
        AW.PLANETS.Sun.setPlanetColor(0);
        AW.setColors(colors, "colors_aw_white.astroworx");
        // the palette's fifth swatch, and the planets as the theme file gave them
        assertEquals(Color.parseColor("#fb8c00"), AW.ASPECTS.Trine.getAspectColor());
        assertEquals(Color.parseColor("#e08a00"), AW.PLANETS.Sun.getPlanetColor());
        colors.onBackPressed();
        coreAfter(colors);
    }

    @Test
    public void aTransitOrbDraggedInItsDialogIsSavedOnBackAndReadBackByAW() {
        SettingsOrbs orbs = openRow(SettingsOrbs.class, R.string.orb_values);
        orbs.findViewById(R.id.button_orbs_forecast).performClick();
        tap(orbs.findViewById(R.id.orbsRecyclerView), AW.PLANETS.Moon.getPlanetName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(orbs.getString(R.string.title_transit), ((TextView) dialog.findViewById(R.id.toolbarTitle)).getText().toString());
        // the first aspect row under the headline: Conjunction, dragged to 4.5 degrees
        SeekBar seek = row(dialog.findViewById(R.id.emphasisRecyclerView), 1).findViewById(R.id.seekValue);
        // Progress counts tenths of a degree: 45 becomes 4.5f in the forecast orbs.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 45, true);
        // Back on the dialog stores the orb; no other save step is taken.
        dialog.onBackPressed();

        // Nulling both arrays makes setAspectOrbs build them anew from the stored values.
        AW.radixOrbits = null;
        AW.forecastOrbits = null;
        AW.setAspectOrbs(orbs);
        assertEquals(4.5f, AW.forecastOrbits[AW.PLANETS.Moon.getPlanetId()][AW.ASPECTS.Conjunction.getAspectId()], 0.001f);
        // Only the forecast orb changed; the radix orb for the same pair must still be 10.
        assertEquals(10f, AW.radixOrbits[AW.PLANETS.Moon.getPlanetId()][AW.ASPECTS.Conjunction.getAspectId()], 0.001f);
    }

    @Test
    public void aHouseEmphasisIsSavedOnBackAndReadBackByAW() {
        SettingsEmphases emphases = openRow(SettingsEmphases.class, R.string.emphasis);
        emphases.findViewById(R.id.btn_emphases_values_houses).performClick();
        RecyclerView list = emphases.findViewById(R.id.emphasisRecyclerView);
        // Here progress is taken as is: 12 becomes a house value of 12, not 1.2 as with the orbs.
        SeekBar seek = row(list, 2).findViewById(R.id.seekValue);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 12, true);
        emphases.onBackPressed();
        coreAfter(emphases);

        // Both values are zeroed, so the assertions below show setEmphases reloaded each one.
        AW.PLANETS.Moon.setPlanetValue(0);
        AW.PLANETS.Moon.setPlanetHouseValue(0);
        AW.setEmphases(emphases);
        assertEquals(12, AW.PLANETS.Moon.getPlanetHouseValue());
        // The planet value, also zeroed above, must come back as 6, so a house change leaves it
        // intact.
        assertEquals(6, AW.PLANETS.Moon.getPlanetValue());
    }

    @Test
    public void graphicOptionsSwitchBitsAndTheStartPointMovesOne() {
        // The controller is kept so the screen can be paused and resumed after the start point
        // changes.
        ActivityController<SettingsGraphics> controller = startRow(SettingsGraphics.class, R.string.graphics);
        SettingsGraphics graphics = controller.get();
        RecyclerView list = graphics.findViewById(R.id.default_settings_items);
        // A single bit of Core.GRAPHIC_OPTIONS; it must start cleared, so the tap below is seen to
        // set it.
        int roman = 1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId();
        assertEquals(0, Core.GRAPHIC_OPTIONS & roman);
        tap(list, graphics.getString(R.string.radix_house_number_roman));
        assertEquals(roman, Core.GRAPHIC_OPTIONS & roman);
        // The stored int equals the whole mask, so the other bits are written along with the
        // changed one.
        assertEquals(Core.GRAPHIC_OPTIONS, prefs.getInt(KEYS.GraphicOptions.getKey(), 0));

        // the start point opens SettingsDefault, which comes back here
        tap(list, graphics.getString(R.string.startpoint));
        Intent next = shadowOf(graphics).getNextStartedActivity();
        // The start point screen learns which setting it edits from the KEYS ordinal in the
        // settings extra.
        assertEquals(KEYS.StartPoint.ordinal(), next.getIntExtra("settings", -1));
        SettingsDefault start = Robolectric.buildActivity(SettingsDefault.class, next).setup().get();
        assertEquals(start.getString(R.string.desc_startpoints), ((TextView) start.findViewById(R.id.settings_description)).getText().toString());
        tap(start.findViewById(R.id.default_settings_items), start.getString(R.string.startpoint_libra));
        // Choosing a start point finishes the screen at once, unlike the planets screen.
        assertTrue(start.isFinishing());
        // Shift binds tighter than &, so this is GRAPHIC_OPTIONS & (1 << id); the AC bit is
        // cleared while the Libra bit is set, so only one start point stays active.
        assertEquals(0, Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.RadixStartpointAC.getId());
        assertTrue((Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.RadixStartpointLibra.getId()) != 0);
        assertEquals(Core.GRAPHIC_OPTIONS, prefs.getInt(KEYS.GraphicOptions.getKey(), 0));

        // Pausing and resuming the graphics screen must refresh its rows, so row 1 shows the start
        // point chosen on the other screen.
        controller.pause().resume();
        assertTrue(holdsText(row(list, 1), graphics.getString(R.string.startpoint_libra)));
        graphics.onBackPressed();
        coreAfter(graphics);
        // The roman numerals bit set at the start survives the start point change and the trip
        // back to Core.
        assertTrue((Core.GRAPHIC_OPTIONS & roman) != 0);
    }

    @Test
    public void aSwitchFlippedBeforeACountryIsPickedStaysFlipped() {
        RecyclerView list = core.findViewById(R.id.recyclerViewItems);
        // The key's own default is used, so the flip below is checked against the real starting
        // state.
        boolean sort = prefs.getBoolean(KEYS.SortByFirstname.getKey(), (Boolean) KEYS.SortByFirstname.getDefaultValue());
        tap(list, core.getString(R.string.pref_explanation_sortbyfirstname));
        assertEquals(!sort, prefs.getBoolean(KEYS.SortByFirstname.getKey(), sort));
        tap(list, core.getString(R.string.country));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView countries = picker.findViewById(R.id.country_picker_listview);
        // The clicked view is made with the adapter's getView for position 0, since the dialog's
        // ListView is never laid out and holds no child views.
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, countries.getAdapter().getItemId(0));
        // After the country pick has rebuilt the list, every row carrying the sort text must still
        // show its switch in the flipped state.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (holdsText(row(list, i), core.getString(R.string.pref_explanation_sortbyfirstname)))
                assertEquals(!sort, ((Switch) row(list, i).findViewById(R.id.switch_button)).isChecked());
        assertEquals(!sort, prefs.getBoolean(KEYS.SortByFirstname.getKey(), sort));
    }

    @Test
    public void theCountryPickerStoresTheIsoCode() {
        RecyclerView list = core.findViewById(R.id.recyclerViewItems);
        tap(list, core.getString(R.string.country));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView countries = picker.findViewById(R.id.country_picker_listview);
        ((EditText) picker.findViewById(R.id.country_picker_search)).setText("bulg");
        // Each lowercase fragment typed into the search field narrows the list to a single entry.
        assertEquals(1, countries.getAdapter().getCount());
        assertTrue(holdsText(countries.getAdapter().getView(0, null, countries), "Bulgaria"));
        ((EditText) picker.findViewById(R.id.country_picker_search)).setText("switz");
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, countries.getAdapter().getItemId(0));
        // Picking an entry closes the picker, stores the ISO code and shows the country name in
        // row 2.
        assertFalse(picker.isShowing());
        assertEquals("CH", prefs.getString(KEYS.Country.getKey(), null));
        assertTrue(holdsText(row(list, 2), "Switzerland"));
    }

}
