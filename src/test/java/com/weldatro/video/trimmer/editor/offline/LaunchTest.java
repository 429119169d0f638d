/*
 * Runs the splash screen and follows the screen it opens: the terms until the PrivacyPolicy
 * preference firstCreated is true, then home. Accepting the terms writes that flag. Back on the
 * splash must stop it from opening anything, and Back on the terms finishes that screen.
 */
package com.weldatro.video.trimmer.editor.offline;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
/** The splash goes to the terms or to home, and accepting the terms is stored. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity afterSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits, with an 8000 limit, for the screen the splash starts later; the splash must
        // finish as it does so.
        Activity next = Host.awaitNext(8000);
        assertNotNull("the splash opened no screen", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void freshInstallGoesToTermsThenAcceptedGoesHome() throws Exception {
        Host.prepare();
        assertEquals(TermsAndConditions.class, afterSplash().getClass());
        // Writes the accepted flag directly, so the next splash goes home.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE)
                .edit().putBoolean("firstCreated", true).commit();
        assertEquals(HomeActivity.class, afterSplash().getClass());

        // Empties earlier starts so that only a start made after Back would count.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        assertNull("Back during the splash closed the app", Host.awaitNext(4000));
    }

    @Test
    public void acceptStoresTheFlagAndOpensHomeAndBackEndsTheTask() throws Exception {
        Host.prepare();
        TermsAndConditions terms = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        terms.findViewById(R.id.btn_accept).performClick();
        // Accept stores firstCreated as true, finishes the terms and starts home.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE)
                .getBoolean("firstCreated", false));
        assertTrue(terms.isFinishing());
        assertEquals(HomeActivity.class, Host.startNext().getClass());

        TermsAndConditions again = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
