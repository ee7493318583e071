/*
 * Before each test, checks that the JVM proxy points at the local port, fills a temporary media
 * folder with three empty talks, starts StandInServer on them and launches the app. AsyncTasks run
 * inline and every media source reports 60 000 ms, so a single idle() finishes a screen's loading.
 * Tests may swap the server for a fixed-answer HttpServer on the same port, and the teardown stops
 * whichever one is running. openFromDrawer is the usual way to reach a screen: it taps the row,
 * idles, then builds the started activity and keeps its controller.
 */
package com.torlarex.johnhageessermons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the stand-in server on a media folder of three talks and opens the app's screens as a person does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * Length in milliseconds that every media source reports, so 60 000 is shown as "1:00".
     */
    static final int DURATION_MS = 60_000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File media;
    StandInServer server;
    HttpServer fixed;
    /** The requests that the fixed server of answerEverythingWith has had. */
    final AtomicInteger requests = new AtomicInteger();
    /**
     * Kept so tests can destroy the launcher; launcher is the activity it built.
     */
    ActivityController<? extends Activity> launcherController;
    LauncherActivity launcher;
    /** The controller of the screen that openFromDrawer opened last. */
    ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        InetSocketAddress proxy = (InetSocketAddress) ProxySelector.getDefault()
                .select(URI.create("http://sermons.invalid/")).get(0).address();
        assertEquals("127.0.0.1:" + System.getProperty("http.proxyPort"),
                proxy.getHostString() + ":" + proxy.getPort());
        media = folder.newFolder("media");
        // Empty files created out of alphabetical order; the screens still list them as a-Faith,
        // b-Hope, c-Love.
        for (String name : new String[] {"b-Hope.wav", "a-Faith.wav", "c-Love.wav"}) {
            new File(media, name).createNewFile();
        }
        server = StandInServer.start(media);
        // Runs every AsyncTask on the calling thread, so server requests finish inside the call
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The player field is static, so it is cleared here; a player left over from another test
        // would change what the screens show.
        LauncherActivity.mediaPlayer = null;
        // ShadowMediaPlayer needs info for each source. Every source gets 60 000 ms with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        launcherController = StartApp.launch();
        launcher = (LauncherActivity) launcherController.get();
    }

    @After
    public void stopServer() {
        // Only one server is running at a time, because answerEverythingWith stops the first one
        // before starting its own.
        if (fixed != null) {
            fixed.stop(0);
        } else {
            server.stop();
        }
    }

    /** Puts a server that answers every request with the same body in the stand-in's place. */
    void answerEverythingWith(String body) throws Exception {
        // The original server is stopped first, freeing the proxy port for the new one.
        server.stop();
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        fixed.createContext("/", exchange -> {
            requests.incrementAndGet();
            // body.length() counts chars but getBytes() writes bytes, so the bodies passed in must
            // be ASCII for the two to match.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        fixed.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds rows by item id rather than position, so it holds if the rows are reordered. An id
     * with no row clicks nothing.
     */
    void tapDrawerRow(int itemId) {
        ListView drawer = launcher.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemIdAtPosition(i) == itemId) {
                drawer.performItemClick(null, i, itemId);
            }
        }
    }

    /** Taps a drawer row of the launcher, then creates the screen that it starts. */
    <T extends Activity> T openFromDrawer(int itemId, Class<T> screen) {
        tapDrawerRow(itemId);
        // The screen may start only after posted work such as the interstitial runs, so the looper
        // is idled before reading the started intent.
        idle();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. The idle that follows lets the screen's loads and
        // posted updates finish.
        controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return screen.cast(controller.get());
    }
}
