/*
 * Opens the sermons and podcasts screens and reads their list rows as "title|author|part" strings.
 * The rows come from the talks the server lists, and both screens show the same sorted talks with
 * a different part label. A reply that is not a JSON array leaves the list empty. A pause and
 * resume keeps the old rows until the new load is handed over. Server requests happen only inside
 * AsyncTask work, never on the main thread.
 */
package com.torlarex.johnhageessermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlarex.johnhageessermons.podcasts.PodcastActivity;
import com.torlarex.johnhageessermons.sermons.SermonsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SermonListTest extends ScreenTestBase {
    /**
     * Asks the adapter for a fresh row view rather than the list's child, so the row needs no
     * layout pass.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvTitleSermons)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tvAuthorSermons)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tvPartSermons)).getText();
    }

    @Test
    public void bothScreensShowTheServedTalks() {
        Activity sermons = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        ListView list = sermons.findViewById(R.id.lvSermons);
        assertEquals(3, list.getCount());
        // Sorted by name, every talk shows the same author, and the sermons screen labels its part
        // "Sermons".
        assertEquals("a-Faith|John Hagee|Sermons", row(list, 0));
        assertEquals("c-Love|John Hagee|Sermons", row(list, 2));

        Activity podcasts = openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        list = podcasts.findViewById(R.id.lvSermons);
        assertEquals(3, list.getCount());
        // The same talks on the podcasts screen carry the part "Podcasts".
        assertEquals("b-Hope|John Hagee|Podcasts", row(list, 1));
    }

    @Test
    public void anAnswerThatIsNoJsonArrayLeavesTheListEmpty() throws Exception {
        // A JSON object where an array is expected gives zero rows, not a crash.
        answerEverythingWith("{\"error\":\"busy\"}");
        Activity sermons = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        assertEquals(0, ((ListView) sermons.findViewById(R.id.lvSermons)).getCount());
    }

    @Test
    public void aShownListStaysWholeUntilTheReloadedOneIsHandedOver() {
        for (Class<? extends Activity> screen : List.of(SermonsActivity.class, PodcastActivity.class)) {
            ListView list = openFromDrawer(screen == SermonsActivity.class ? R.id.nav_sermons : R.id.nav_podcast, screen)
                    .findViewById(R.id.lvSermons);
            // A pause and resume starts a new load. Before the looper idles, the adapter must
            // still hold all 3 old rows.
            controller.pause().resume();
            assertEquals(3, list.getAdapter().getCount());
            idle();
            assertEquals(3, list.getCount());
        }
    }

    @Test
    public void theScreensReachTheServerOnlyFromTheBackground() throws Exception {
        answerEverythingWith("[]");
        List<Runnable> background = new ArrayList<>();
        // Queues every AsyncTask instead of running it, so the count below shows that opening both
        // screens made no request on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        assertEquals(0, requests.get());
        background.forEach(Runnable::run);
        // Running the queued tasks is what makes the requests.
        assertTrue(requests.get() > 0);
    }
}
