/*
 * Plays the three talks from the sermons and podcasts lists and checks the player screen's
 * controls against the static LauncherActivity.mediaPlayer. Time moves only when the main looper
 * is idled, which both runs ShadowMediaPlayer's playback and updates the screen. Rows are sorted:
 * 0 is a-Faith, 1 is b-Hope and 2 is c-Love. Shuffle and repeat modes are saved across reopening
 * the screen. Completions follow the repeat and shuffle modes, and a talk that fails to load
 * leaves the play button showing.
 */
package com.torlarex.johnhageessermons;

import static com.torlarex.johnhageessermons.LauncherActivity.mediaPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlarex.johnhageessermons.podcasts.PodcastActivity;
import com.torlarex.johnhageessermons.sermons.SermonsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class PlayerTest extends ScreenTestBase {
    /**
     * Set by open() or openFromDrawer. Every helper below reads views from whichever screen was
     * opened last.
     */
    private Activity screen;

    private void open() {
        screen = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
    }

    /**
     * Uses the row's position as both position and id, which the list's click handling receives.
     */
    private void tapRow(int position) {
        ListView list = screen.findViewById(R.id.lvSermons);
        list.performItemClick(null, position, position);
    }

    private void tap(int buttonId) {
        screen.findViewById(buttonId).performClick();
    }

    private boolean shows(int viewId) {
        return screen.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private String text(int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /**
     * Advances the main looper's clock, which drives the player's position, its completion and the
     * screen's timed updates.
     */
    private static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void playToTheEnd() {
        // 100 ms past the 60 000 ms length of every talk, so the completion has surely fired.
        play(Duration.ofMillis(DURATION_MS + 100));
    }

    /**
     * Fails unless the player is running, then returns the title the detail view shows.
     */
    private String playing() {
        assertTrue(mediaPlayer.isPlaying());
        return text(R.id.tvTitleSermonDetail);
    }

    @Test
    public void tappingARowPlaysIt() {
        open();
        tapRow(1);
        assertEquals("b-Hope", playing());
        assertTrue(shows(R.id.btnPauseSermonDetail));
        assertFalse(shows(R.id.btnPlaySermonDetail));
        // The total time is minutes and seconds: 60 000 ms shows as "1:00".
        assertEquals("1:00", text(R.id.tvTimeSermonDetail));
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 111's content intent leads back to SermonsActivity.
        assertEquals(SermonsActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(111).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        play(Duration.ofMillis(2500));
        // 2 500 ms shows as "0:02", so the shown seconds are truncated. The seek bar counts
        // milliseconds, so its progress is at least 2 000.
        assertEquals("0:02", text(R.id.tvPlayTimeSermonDetail));
        assertTrue(((SeekBar) screen.findViewById(R.id.sbSermonDetail)).getProgress() >= 2000);

        // Reopening the screen restores the title, the pause button and the total time from the
        // shared player that is still playing.
        open();
        assertEquals("b-Hope", playing());
        assertTrue(shows(R.id.btnPauseSermonDetail));
        assertEquals("1:00", text(R.id.tvTimeSermonDetail));
    }

    @Test
    public void theControlsPlayPauseSkipAndSeek() {
        open();
        // With no row tapped yet, play starts the first row.
        tap(R.id.btnPlaySermonDetail);
        assertEquals("a-Faith", playing());
        tap(R.id.btnPauseSermonDetail);
        assertFalse(mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlaySermonDetail));
        tap(R.id.btnPlaySermonDetail);
        assertEquals("a-Faith", playing());
        // Tapping the play button, hidden while playing, stops playback too.
        tap(R.id.btnPlaySermonDetail);
        assertFalse(mediaPlayer.isPlaying());

        // Keeps the old player to check that skipping releases it (state END) and does not reuse
        // it.
        MediaPlayer faith = mediaPlayer;
        tap(R.id.btnSermonNextDetail);
        assertEquals("b-Hope", playing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(faith).getState());
        tap(R.id.btnSermonPreviousDetail);
        assertEquals("a-Faith", playing());

        SeekBar seekBar = screen.findViewById(R.id.sbSermonDetail);
        // setProgress alone only moves the bar. The position is applied once the bar gets a touch,
        // and half a second later the shown time reads 0:30.
        seekBar.setProgress(30_000);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        play(Duration.ofMillis(500));
        assertEquals("0:30", text(R.id.tvPlayTimeSermonDetail));
    }

    @Test
    public void previousAndNextWrapAroundTheEndsOfTheList() {
        open();
        tapRow(0);
        // Previous from row 0 wraps to the last row, and next from the last row wraps to row 0.
        tap(R.id.btnSermonPreviousDetail);
        assertEquals("c-Love", playing());
        tap(R.id.btnSermonNextDetail);
        assertEquals("a-Faith", playing());
    }

    @Test
    public void shuffleAndRepeatModesAreSavedAndRestored() {
        open();
        // Shuffle toggles between off and on. Repeat cycles off, then one, then all, then off,
        // with only the button of the current mode visible.
        tap(R.id.btnSermonShuffleOffDetail);
        assertTrue(shows(R.id.btnSermonShuffleOnDetail));
        assertFalse(shows(R.id.btnSermonShuffleOffDetail));
        tap(R.id.btnSermonRepeatOffDetail);
        assertTrue(shows(R.id.btnSermonRepeatOneDetail));
        tap(R.id.btnSermonRepeatOneDetail);
        assertTrue(shows(R.id.btnSermonRepeatAllDetail));
        assertFalse(shows(R.id.btnSermonRepeatOneDetail));

        // Reopening the screen must show the modes set above.
        open();
        assertTrue(shows(R.id.btnSermonShuffleOnDetail));
        assertFalse(shows(R.id.btnSermonShuffleOffDetail));
        assertTrue(shows(R.id.btnSermonRepeatAllDetail));
        assertFalse(shows(R.id.btnSermonRepeatOffDetail));

        // One more tap each brings both back to off, which also survives reopening.
        tap(R.id.btnSermonShuffleOnDetail);
        tap(R.id.btnSermonRepeatAllDetail);
        open();
        assertTrue(shows(R.id.btnSermonShuffleOffDetail));
        assertTrue(shows(R.id.btnSermonRepeatOffDetail));
        assertFalse(shows(R.id.btnSermonRepeatAllDetail));
    }

    @Test
    public void withoutRepeatOrShuffleACompletedTalkStops() {
        open();
        tapRow(0);
        playToTheEnd();
        assertFalse(mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlaySermonDetail));
        // After completion the player is rewound to position 0 once the main looper runs.
        idle();
        assertEquals(0, mediaPlayer.getCurrentPosition());
    }

    @Test
    public void repeatOnePlaysTheSameTalkAgain() {
        open();
        // One tap moves repeat from off to one.
        tap(R.id.btnSermonRepeatOffDetail);
        tapRow(1);
        playToTheEnd();
        assertEquals("b-Hope", playing());
        assertTrue(shows(R.id.btnPauseSermonDetail));
    }

    @Test
    public void repeatAllPlaysTheNextTalkAndWrapsAround() {
        open();
        // Two taps move repeat from off to all.
        tap(R.id.btnSermonRepeatOffDetail);
        tap(R.id.btnSermonRepeatOneDetail);
        tapRow(2);
        // Completion of the last row under repeat all wraps to a-Faith.
        playToTheEnd();
        assertEquals("a-Faith", playing());
    }

    @Test
    public void shuffleWithOrWithoutRepeatAllPlaysEveryTalkInTheShuffleOrder() {
        // each completion is reported by the player's stand-in, so none can pass unseen
        open();
        tap(R.id.btnSermonShuffleOffDetail);
        for (boolean repeatAll : new boolean[] {false, true}) {
            if (repeatAll) {
                tap(R.id.btnSermonRepeatOffDetail);
                tap(R.id.btnSermonRepeatOneDetail);
            }
            tapRow(0);
            Set<String> played = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                // Fires the completion at once instead of idling through the whole talk. Three
                // completions from row 0 must give three different titles, so the shuffle order
                // covers every talk.
                shadowOf(mediaPlayer).invokeCompletionListener();
                played.add(playing());
            }
            assertEquals(3, played.size());
        }
    }

    @Test
    public void thePodcastsScreenPlaysToo() {
        // The podcasts screen shares the same player and the same button ids.
        screen = openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        tap(R.id.btnSermonRepeatOffDetail);
        tap(R.id.btnSermonRepeatOneDetail);
        tapRow(2);
        assertEquals("c-Love", playing());
        playToTheEnd();
        assertEquals("a-Faith", playing());
        MediaPlayer faith = mediaPlayer;
        tap(R.id.btnSermonPreviousDetail);
        assertEquals("c-Love", playing());
        // Stepping back from the wrapped a-Faith goes to c-Love and releases the a-Faith player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(faith).getState());
    }

    @Test
    public void aTalkThatCannotBeLoadedIsNotStartedOnEitherScreen() {
        // ShadowMediaPlayer throws this IOException for exactly this address, the one the server
        // hands out for b-Hope. Other talks still load.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:"
                + System.getProperty("http.proxyPort") + "/media/b-Hope.wav"), new IOException("unreachable"));
        open();
        tapRow(1);
        assertTrue(shows(R.id.btnPlaySermonDetail));
        assertFalse(shows(R.id.btnPauseSermonDetail));
        // The podcasts screen must handle the same failure and keep its play button showing.
        screen = openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        tapRow(1);
        assertTrue(shows(R.id.btnPlaySermonDetail));
        assertFalse(shows(R.id.btnPauseSermonDetail));
    }
}
