/*
 * Checks the start path: Start must hand over to Core and finish, and Core must then show the
 * chart list with its navigation view.
 */
package de.belbenex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import de.belbenex.astro.R;
import de.belbenex.fragments.Frag_List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensCoreWithTheChartList() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Advances the main looper by 1.5 s so that work Start posted with a delay up to then runs
        // before the started intent is read.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Core.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Core is built from the very intent Start sent. Its looper is idled so pending fragment
        // transactions are done before content_frame is checked.
        Core core = Robolectric.buildActivity(Core.class, next).setup().get();
        shadowOf(core.getMainLooper()).idle();
        assertTrue(core.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_List);
        RecyclerView list = core.findViewById(R.id.chartList);
        assertNotNull(list);
        assertNotNull(core.findViewById(R.id.nav_view));
    }
}
