/*
 * Opens the sermons screen and checks the banner when the served ad status is true: the banner
 * replaces adView, shows each served ad's texts, colours and images, and opens that ad's store
 * address on a tap. After TIME_DELAY of idle main-looper time, the next ad shows. Pausing the
 * screen freezes the rotation. Any other status keeps adView and hides the banner. Every test
 * drives time only through the main looper, so rotation happens only when the test idles it.
 */
package com.torlarex.johnhageessermons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.johnhageessermons.sermons.SermonsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The own-ads banner, with the ads of stubs/ads/ads.json served by the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBannerTest extends ScreenTestBase {
    /**
     * One rotation step: idling the main looper this long moves the banner from "Prayer Journal"
     * to "Daily Verses" in the first test.
     */
    private static final Duration TIME_DELAY = Duration.ofMillis(5000);
    private Activity screen;

    private String title() {
        return ((TextView) screen.findViewById(R.id.tvMyAdsName)).getText().toString();
    }

    /**
     * Reads the pixel at (8, 8) of an image view's bitmap, so each served image is told apart by
     * its colour. The cast throws if the image view does not hold a BitmapDrawable.
     */
    private int centre(int imageViewId) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(imageViewId)).getDrawable()).getBitmap().getPixel(8, 8);
    }

    @Test
    public void theBannerShowsTheServedAdsInTurnAndOpensTheirUrl() {
        screen = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        View banner = screen.findViewById(R.id.llMyAds);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // When the banner is shown, adView must be GONE; the third test checks the reverse case.
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        // the first tick runs at once, so the second ad shows first
        assertEquals("Prayer Journal", title());
        TextView description = screen.findViewById(R.id.tvMyAdsDescription);
        assertEquals("Keep your prayers in one place", description.getText().toString());
        assertEquals(Color.parseColor("#B71C1C"), ((TextView) screen.findViewById(R.id.tvMyAdsName)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4E342E"), description.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEBEE"), ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(Color.parseColor("#C62828"), centre(R.id.imgMyAds));
        assertEquals(Color.parseColor("#1565C0"), centre(R.id.imgDownloadAds));

        // The tap must start an ACTION_VIEW intent for the store address of the ad shown now, not
        // of the first served ad.
        banner.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.prayerjournal", opened.getDataString());

        // After one step, the banner's background, image and click target all switch to the next
        // ad together.
        shadowOf(Looper.getMainLooper()).idleFor(TIME_DELAY);
        assertEquals("Daily Verses", title());
        assertEquals(Color.parseColor("#E8F5E9"), ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(Color.parseColor("#2E7D32"), centre(R.id.imgMyAds));
        banner.performClick();
        assertEquals("market://details?id=com.example.dailyverses", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterPauseTheBannerNoLongerRotates() {
        screen = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        // Pausing right after opening and then idling three steps must leave the first shown ad in
        // place. Any tick that survived the pause would change the title.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(TIME_DELAY.multipliedBy(3));
        assertEquals("Prayer Journal", title());
    }

    @Test
    public void aStatusOtherThanTrueLeavesTheAdViewShowing() throws Exception {
        // Every request, including the ad status request, now gets this body, so the status is the
        // string "false".
        answerEverythingWith("{\"status\":\"false\"}");
        screen = openFromDrawer(R.id.nav_sermons, SermonsActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llMyAds).getVisibility());
    }
}
