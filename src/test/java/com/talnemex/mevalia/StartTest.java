/*
 * Robolectric checks of the launcher. The splash activity starts its next screen from a thread of
 * its own after a wait, so each test polls in real time for the started intent. With no terms flag
 * stored, the test expects the first-time terms screen and a finishing splash. With the flag set
 * and an old protocolDate, it expects the main navigation screen and the stored date moved to at
 * least the moment the test started.
 */
package com.talnemex.mevalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnemex.mevalia.core.ALPBaseNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher waits, stamps "protocolDate" and routes by the terms flag. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Polls, in real time, for the activity that the splash's own thread starts after its wait. */
    private static Intent waitForNextActivity(ALPSplashActivity splash) throws InterruptedException {
        // Fifteen seconds caps the wait. On timeout null is returned, and the caller's
        // getComponent call throws, which fails the test.
        long end = System.currentTimeMillis() + 15000;
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < end) {
            // The splash thread runs on real time, so the loop sleeps instead of idling a looper.
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstStartLandsOnTheTerms() throws Exception {
        ALPSplashActivity splash = Robolectric.buildActivity(ALPSplashActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        System.out.println("Start: ALPSplashActivity landed on " + next.getComponent().getShortClassName());
        assertEquals(ALPFirstTimeTermsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainScreenAndStampsToday() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MevaliaPreferences", Context.MODE_PRIVATE);
        // 86400000 ms is one day after the epoch, a date far in the past, so the later check
        // passes only if the splash rewrites it.
        prefs.edit().putBoolean("mevaliaAgbsAccepted", true).putLong("protocolDate", 86400000L).commit();
        // Taken before the splash is built, so any stamp the splash writes must be at least this
        // value.
        long before = System.currentTimeMillis();
        ALPSplashActivity splash = Robolectric.buildActivity(ALPSplashActivity.class).setup().get();
        Intent next = waitForNextActivity(splash);
        assertEquals(ALPBaseNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getLong("protocolDate", 0) >= before);
    }
}
