/*
 * Drives LauncherActivity through its drawer rows, header views, menu items and back presses, and
 * checks which intent each one starts. Screen rows show a loaded interstitial first and start
 * their screen only once the main looper idles. Each start or store visit leaves a "Tracker" log
 * line, whose first word names it. Back on the launcher toggles the drawer, and two presses within
 * 500 ms show a rate dialog and kill the process. Every other screen sends back and up to the
 * launcher's static drawer. The last test checks that destroying the launcher removes the player
 * notification.
 */
package com.torlarex.johnhageessermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.torlarex.johnhageessermons.podcasts.PodcastActivity;
import com.torlarex.johnhageessermons.sermons.SermonsActivity;
import com.torlarex.johnhageessermons.socialnetwork.FacebookActivity;
import com.torlarex.johnhageessermons.socialnetwork.GoogleActivity;
import com.torlarex.johnhageessermons.socialnetwork.InstagramActivity;
import com.torlarex.johnhageessermons.socialnetwork.TwitterActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LauncherTest extends ScreenTestBase {
    /**
     * drawerLayout is static on LauncherActivity, so this reads the one drawer shared by every
     * screen, which is how the back test sees a finished screen open it.
     */
    private boolean drawerOpen() {
        return LauncherActivity.drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Keeps only the first space-separated word of each "Tracker" log message, in logging order.
     * For example, "SermonsActivity opened" gives "SermonsActivity".
     */
    private List<String> trackedScreens() {
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            screens.add(item.msg.split(" ")[0]);
        }
        return screens;
    }

    /**
     * The social and cancel views live in the NavigationView's first header view, not in its menu,
     * so they are reached through getHeaderView(0).
     */
    private void tapHeader(int viewId) {
        ((NavigationView) launcher.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(viewId).performClick();
    }

    /**
     * Some intents are started from the launcher and some from the application context, so the
     * launcher's queue is checked first and the application's queue only if that is empty.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDrawerOpensAndClosesFromHomeCancelAndARow() {
        // Home toggles the drawer: the first press opens it and the second closes it.
        shadowOf(launcher).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen());
        shadowOf(launcher).clickMenuItem(android.R.id.home);
        assertFalse(drawerOpen());

        shadowOf(launcher).clickMenuItem(android.R.id.home);
        // The header's cancel view must close an open drawer, as must tapping any row.
        tapHeader(R.id.tvCancel);
        assertFalse(drawerOpen());

        shadowOf(launcher).clickMenuItem(android.R.id.home);
        tapDrawerRow(R.id.nav_rateandshare_thisapp);
        assertFalse(drawerOpen());
    }

    @Test
    public void screenRowsShowTheLoadedInterstitialFirstOtherwiseStartAtOnce() {
        // With the interstitial loaded, the tap starts nothing at once. The screen starts only
        // after the main looper runs the pending work.
        tapDrawerRow(R.id.nav_sermons);
        assertNull(nextStarted());
        idle();
        assertEquals(SermonsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the closed interstitial is loaded again
        tapDrawerRow(R.id.nav_podcast);
        assertNull(nextStarted());
        idle();
        assertEquals(PodcastActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A new InterstitialAd that was never loaded takes the other path: the row starts its
        // screen at once, with no idle.
        launcher.interstitialAd = new InterstitialAd(launcher);
        tapDrawerRow(R.id.nav_sermons);
        assertEquals(SermonsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Every start logs one tracker line, with or without an interstitial, in tap order.
        assertEquals(List.of("SermonsActivity", "PodcastActivity", "SermonsActivity"), trackedScreens());
    }

    @Test
    public void rateAndMoreAppsRowsOpenTheStore() {
        tapDrawerRow(R.id.nav_rateandshare_thisapp);
        // The rate row opens the store page of the app's own package.
        assertEquals("market://details?id=com.torlarex.johnhageessermons", nextStarted().getDataString());
        tapDrawerRow(R.id.nav_rateandshare_moreapps);
        Intent moreApps = nextStarted();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The more-apps row searches the store by publisher name, with the space left unencoded in
        // the data string.
        assertEquals("market://search?q=pub:Christian Living", moreApps.getDataString());
        assertEquals(List.of("RateApp", "MoreApp"), trackedScreens());
    }

    @Test
    public void shareSendsTheStoreLink() {
        // Share sends plain text holding the app's https store address, not the market: address
        // that the rate row uses.
        shadowOf(launcher).clickMenuItem(R.id.action_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.torlarex.johnhageessermons",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socialRowsOpenTheirNetworksPages() {
        // The three arrays run in parallel: index i pairs a header view with the page class it
        // starts and the address that page loads.
        int[] rows = {R.id.tvFacebook, R.id.tvTwitter, R.id.tvInstagram, R.id.tvGoogle};
        Class<?>[] pages = {FacebookActivity.class, TwitterActivity.class, InstagramActivity.class, GoogleActivity.class};
        String[] addresses = {"https://www.facebook.com/", "https://twitter.com/", "https://www.instagram.com/", "https://plus.google.com/"};
        for (int i = 0; i < rows.length; i++) {
            tapHeader(rows[i]);
            // Header taps, like drawer rows, show their started intent only after the main looper
            // idles.
            idle();
            Intent intent = nextStarted();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // The test builds the started page from its own intent, because Robolectric does not
            // create started activities by itself. setup() runs onCreate, which loads the address.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            // SocialPageActivity passes a bare WebView to setContentView, so it is the only child
            // of the content frame.
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(addresses[i], shadowOf(webView).getLastLoadedUrl());
        }
        assertEquals(List.of("FacebookActivity", "TwitterActivity", "InstagramActivity", "GoogleActivity"), trackedScreens());
    }

    /** Presses back twice within 500 ms; returns the rate dialog, if one shows. */
    private AlertDialog exit() {
        // Forgets earlier kills, so answer() sees only the kill from this exit.
        ShadowProcess.clearKilledProcesses();
        launcher.onBackPressed();
        // The first press only warns; the second must follow within 500 ms, which it does here
        // because no looper time passes between the two.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        launcher.onBackPressed();
        // The dialog shows only after the main looper runs the work posted by the second press.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Every button must close the dialog and kill the process, whichever extra step it takes.
     */
    private void answer(AlertDialog dialog, int button) {
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backTogglesTheDrawerAndASecondBackWithin500msEndsTheApp() {
        // With no recent press, back opens the drawer. A second press 600 ms later falls outside
        // the 500 ms window, so it only closes the drawer and no dialog appears.
        launcher.onBackPressed();
        assertTrue(drawerOpen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        launcher.onBackPressed();
        assertFalse(drawerOpen());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog dialog = exit();
        // The neutral button exits without opening the store.
        answer(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertNull(nextStarted());

        dialog = exit();
        answer(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button also opens the store page to rate the app.
        assertEquals("market://details?id=com.torlarex.johnhageessermons", nextStarted().getDataString());

        dialog = exit();
        answer(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The negative button sets dontshowagain in the "apprater" preferences.
        assertTrue(launcher.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        // With dontshowagain set, no new dialog is made, so the latest dialog is still the one
        // answered above, yet the process is still killed.
        assertEquals(dialog, exit());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backOrUpOnAScreenOpensTheLaunchersDrawerAndLeaves() {
        // Back on a screen opens the launcher's shared drawer and finishes that screen.
        Activity sermons = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        sermons.onBackPressed();
        assertTrue(drawerOpen());
        assertTrue(sermons.isFinishing());

        // Closed again so the podcasts check can only pass if that screen reopens the drawer.
        LauncherActivity.drawerLayout.closeDrawer(Gravity.START);
        Activity podcasts = openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        podcasts.onBackPressed();
        assertTrue(drawerOpen());
        assertTrue(podcasts.isFinishing());

        Activity again = openFromDrawer(R.id.nav_podcast, PodcastActivity.class);
        // Up (home) on a screen finishes it the same way back does.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void destroyingTheLauncherCancelsThePlayersNotification() {
        // Playing the first row posts the player's notification, which is the one notification
        // counted here.
        Activity sermons = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        ((ListView) sermons.findViewById(R.id.lvSermons)).performItemClick(null, 0, 0);
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Destroying the launcher, not the sermons screen, must remove the notification.
        launcherController.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
