/*
 * Robolectric tests that launch Start, follow the activity it starts into Core, and then pick a
 * drawer item to check the screen that item opens. openFromDrawer is the path both tests share. It
 * idles the main looper 1500 ms so Start's pending work runs, builds Core from the intent Start
 * issued, and selects the menu item on Core directly. html passes a string resource through
 * Html.fromHtml, so expected texts match what a TextView shows once the markup is parsed. The
 * tests then inspect the guide's list and its dialogs, and the imprint's feedback mail and privacy
 * page.
 */
package de.belbenex.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.belbenex.activities.ActivityPrivacy;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

/** The guide and the imprint, opened from Core's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Each looper idle after a step runs the work that step posted, so the fragment and views it
     * creates exist before they are looked up.
     */
    private Core openFromDrawer(int navId) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity hands back the intent Start issued, so Core is built with the
        // same extras a real launch would give it.
        Core core = Robolectric.buildActivity(Core.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(core.getMainLooper()).idle();
        NavigationView nav = core.findViewById(R.id.nav_view);
        // The listener is called directly instead of tapping the drawer, so no drawer opening or
        // animation is involved.
        core.onNavigationItemSelected(nav.getMenu().findItem(navId));
        shadowOf(core.getMainLooper()).idle();
        return core;
    }

    /**
     * Html.fromHtml strips the tags and decodes entities, so the plain strings of both sides can
     * be compared with assertEquals.
     */
    private static String html(Core core, int id) {
        return Html.fromHtml(core.getString(id)).toString();
    }

    @Test
    public void guideListsItsEntriesAndEachOpensItsText() {
        Core core = openFromDrawer(R.id.nav_guide);
        RecyclerView list = core.findViewById(R.id.recyclerViewItems);
        // A RecyclerView attaches child views only after measure and layout; an exact 4000 px
        // height leaves room for all eight rows, so getChildAt(7) below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(core.getString(R.string.title_create_charts), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // a text entry: its title in the dialog's bar and its HTML text
        list.getChildAt(3).performClick();
        // getLatestDialog returns the dialog shown last, here the one the click on row 3 opened.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(core.getString(R.string.title_natal), ((TextView) dlg.findViewById(R.id.toolbarTitle)).getText().toString());
        LinearLayout text = dlg.findViewById(R.id.textLayout);
        assertEquals(1, text.getChildCount());
        assertEquals(html(core, R.string.info_natal), ((TextView) text.getChildAt(0)).getText().toString());

        // the last entry: the zodiac layout with the sign glyphs and their images
        list.getChildAt(7).performClick();
        dlg = ShadowDialog.getLatestDialog();
        assertEquals(core.getString(R.string.title_zodiac), ((TextView) dlg.findViewById(R.id.toolbarTitle)).getText().toString());
        TextView pisces = dlg.findViewById(R.id.pisces);
        // The sign's char code is cast to char and made a one-character string, which is what the
        // glyph's TextView must show; its text colour must equal the colour from the same enum.
        assertEquals(String.valueOf((char) AW.SIGNS.Pisces.getSignChar()), pisces.getText().toString());
        assertEquals(AW.SIGNS.Pisces.getSignColor(), pisces.getCurrentTextColor());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.img_pisces).getVisibility());
    }

    @Test
    public void imprintSendsFeedbackWithTheVersionAndOpensThePrivacyPage() throws Exception {
        Core core = openFromDrawer(R.id.nav_imprint);
        assertEquals(html(core, R.string.info_about), ((TextView) core.findViewById(R.id.info_about)).getText().toString());

        core.findViewById(R.id.sendFeedback).performClick();
        Intent chooser = shadowOf(core).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@software.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback StarChart Android 3.2.2", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only containment is checked, because the mail text holds more than the API level.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("API " + android.os.Build.VERSION.SDK_INT));

        // the privacy page opens in the app's theme, here the dark blue one
        int theme = Core.APP_THEME;
        Core.APP_THEME = R.style.Theme_Aw_blue;
        core.findViewById(R.id.openPrivacy).performClick();
        Core.APP_THEME = theme;
        Intent privacy = shadowOf(core).getNextStartedActivity();
        assertEquals(ActivityPrivacy.class.getName(), privacy.getComponent().getClassName());
        // Building the privacy page from the captured intent lets the test read the theme the page
        // really got.
        ActivityPrivacy page = Robolectric.buildActivity(ActivityPrivacy.class, privacy).setup().get();
        assertEquals(html(core, R.string.privacy_text), ((TextView) page.findViewById(R.id.privacyText)).getText().toString());
        TypedValue background = new TypedValue();
        // With resolveRefs true, resolveAttribute follows references down to the final colour in
        // data, which must be the darkest blue.
        page.getTheme().resolveAttribute(R.attr.awBackground, background, true);
        assertEquals(core.getColor(R.color.aw_blue_darkest_blue), background.data);
    }
}
