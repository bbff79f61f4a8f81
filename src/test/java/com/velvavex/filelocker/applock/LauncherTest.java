package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.grant;
import static com.velvavex.filelocker.applock.TestSupport.nextActivity;
import static com.velvavex.filelocker.applock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velvavex.filelocker.applock.lo.PatternWithFingerprint;
import com.velvavex.filelocker.applock.lo.PinWithFingerprint;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(InsertPatternActivity.class.getName(), launch());

        prefs().edit().putBoolean("LockSetup", true).putInt("LockType", 1).commit();
        grant(false, true);
        assertEquals(angaaApplockSetupActivity.class.getName(), launch());
        grant(true, false);
        assertEquals(angaaApplockSetupActivity.class.getName(), launch());

        grant(true, true);
        assertEquals(PatternWithFingerprint.class.getName(), launch());
        prefs().edit().putInt("LockType", 0).commit();
        assertEquals(PinWithFingerprint.class.getName(), launch());
    }
}
