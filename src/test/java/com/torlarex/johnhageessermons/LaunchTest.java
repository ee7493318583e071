/*
 * Builds the app's launch activity from the manifest through StartApp.launch and checks that it is
 * LauncherActivity, that it is resumed, and that its action bar shows the app's title.
 */
package com.torlarex.johnhageessermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void appStartsOnTheLauncherScreen() throws Exception {
        // launch() resolves the launcher class from the package's launch intent, so this fails if
        // the manifest points anywhere else.
        Activity activity = StartApp.launch().get();
        assertTrue(activity instanceof LauncherActivity);
        assertTrue(activity.isResumed());
        assertEquals("John Hagee's Sermons", activity.getActionBar().getTitle().toString());
    }
}
