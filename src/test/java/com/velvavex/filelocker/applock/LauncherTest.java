/*
 * Robolectric tests of the launcher's routing and of the permission set-up screen. Each launch
 * starts the lock service first, then opens one screen chosen from the stored lock settings and
 * the two permission grants; the set-up screen opens a hint and a system settings page per button,
 * and returns to the launcher once both grants hold.
 */
package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.grant;
import static com.velvavex.filelocker.applock.TestSupport.nextActivity;
import static com.velvavex.filelocker.applock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvavex.filelocker.applock.lo.PatternWithFingerprint;
import com.velvavex.filelocker.applock.lo.PinWithFingerprint;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Starts the app as its launcher icon does; the lock service starts whatever the route.
     */
    private String launch() {
        Robolectric.buildActivity(angaaLauncherActivity.class).setup();
        assertEquals(angaalockServic.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
        return nextActivity();
    }

    @Test
    public void routesByLockAndPermissions() {
        // With nothing stored, the first launch goes to pattern creation.
        assertEquals(InsertPatternActivity.class.getName(), launch());

        prefs().edit().putBoolean("LockSetup", true).putInt("LockType", 1).commit();
        // Lacking either grant, a configured lock still routes to the set-up screen.
        grant(false, true);
        assertEquals(angaaApplockSetupActivity.class.getName(), launch());
        grant(true, false);
        assertEquals(angaaApplockSetupActivity.class.getName(), launch());

        grant(true, true);
        // With both grants, LockType 1 opens the pattern screen and 0 the PIN screen, both with
        // fingerprint support.
        assertEquals(PatternWithFingerprint.class.getName(), launch());
        prefs().edit().putInt("LockType", 0).commit();
        assertEquals(PinWithFingerprint.class.getName(), launch());
    }

    @Test
    public void setUpScreenOpensEachPermissionPageWithItsHintAndMovesOnWhenBack() {
        ActivityController<angaaApplockSetupActivity> setUp = Robolectric.buildActivity(angaaApplockSetupActivity.class).setup();
        // Each permission button opens its hint activity first and then the settings page, so the
        // two starts are read in that order.
        setUp.get().findViewById(R.id.btnOverlay).performClick();
        assertEquals(trans.class.getName(), nextActivity());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity());
        setUp.get().findViewById(R.id.btnUsage).performClick();
        assertEquals(trans2.class.getName(), nextActivity());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity());
        assertEquals(View.GONE, setUp.get().findViewById(R.id.btnBackground).getVisibility());

        trans hint = Robolectric.buildActivity(trans.class).setup().get();
        hint.findViewById(R.id.toast_layout_root).performClick();
        assertTrue(hint.isFinishing());

        // Setting this manufacturer makes the background-start button appear; it then opens the
        // app's details page.
        ShadowBuild.setManufacturer("Xiaomi");
        View background = Robolectric.buildActivity(angaaApplockSetupActivity.class).setup().get().findViewById(R.id.btnBackground);
        assertEquals(View.VISIBLE, background.getVisibility());
        background.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity());

        grant(true, true);
        // Coming back to the set-up screen with both grants in place sends the user to the
        // launcher and closes set-up.
        setUp.pause().stop().restart().start().resume();
        assertEquals(angaaLauncherActivity.class.getName(), nextActivity());
        assertTrue(setUp.get().isFinishing());
    }
}
