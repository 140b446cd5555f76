/*
 * Robolectric test that records when SplashActivity calls showMain, and checks, once the activity
 * is finishing, that the call came at least three seconds after the test started.
 */
package com.calbedor.lib.activity;

import static org.junit.Assert.assertTrue;

import com.calbedor.xizang.gov.TestPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public static class Splash extends SplashActivity {
        long shownAt;

        protected void showMain() { shownAt = System.currentTimeMillis(); }
    }

    /** Job 23: showMain comes 3 s after the start, then the splash finishes. */
    @Test
    public void showsMainAfterThreeSeconds() throws Exception {
        long start = System.currentTimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestPortal.waitUntil(splash::isFinishing);
        // If showMain is never called, shownAt stays at 0, so the difference is negative and the
        // assertion fails.
        assertTrue(splash.shownAt - start >= 3000);
    }
}
