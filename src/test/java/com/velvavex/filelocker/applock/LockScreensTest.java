package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.app;
import static com.velvavex.filelocker.applock.TestSupport.find;
import static com.velvavex.filelocker.applock.TestSupport.draw;
import static com.velvavex.filelocker.applock.TestSupport.nextActivity;
import static com.velvavex.filelocker.applock.TestSupport.prefs;
import static com.velvavex.filelocker.applock.TestSupport.sha1;
import static com.velvavex.filelocker.applock.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velvavex.filelocker.applock.lo.Pattern;
import com.velvavex.filelocker.applock.lo.PatternWithFingerprint;
import com.velvavex.filelocker.applock.lo.Pin;
import com.velvavex.filelocker.applock.lo.patterLockView;
import com.velvavex.filelocker.applock.lo.pinlockvews;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import java.security.Security;
import java.time.Duration;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the lock screens: the intro slides, pattern creation with its security
 * answer, the pattern and PIN screens, the forgot-pattern path, and fingerprint unlocking of both
 * activities and window overlays. Secrets are stored as the app reads them: the pattern as
 * TestSupport.sha1 of its dot indexes under "pass", the PIN as plain digits under "pin", and the
 * answer under "Q".
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * Fills the newest alert dialog's answer box and presses its confirm button; used for both the
     * set-up question and the forgot-pattern check.
     */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText2)).setText(text);
        dialog.findViewById(R.id.button1).performClick();
    }

    private Pattern pattern(Class<? extends Pattern> screen) throws Exception {
        // The right pattern is dots 0, 4, 8, 5 and the right answer is blue; the package extra
        // names this app itself.
        prefs().edit().putString("pass", sha1(0, 4, 8, 5)).putString("Q", "blue").putInt("LockType", 1).commit();
        Intent intent = new Intent(app(), screen).putExtra("pkgname", app().getPackageName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void introStepsThroughThreeSlides() {
        angaaintro intro = Robolectric.buildActivity(angaaintro.class).setup().get();
        View root = intro.findViewById(android.R.id.content);
        assertNotNull(find(root, app().getString(R.string.page1_title)));
        // Next and Skip each advance one slide here; no toast shows until Skip is pressed on the
        // last slide.
        find(root, "Next").performClick();
        assertNotNull(find(root, app().getString(R.string.page2title)));
        find(root, "Skip").performClick();
        assertNotNull(find(root, app().getString(R.string.page3title)));
        assertNull(ShadowToast.getTextOfLatestToast());
        find(root, "Skip").performClick();
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        find(root, "Get started").performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        // With skip disabled the same control reads Back, and on the first slide it still ends
        // with the done toast.
        Intent backOnly = new Intent(app(), angaaintro.class).putExtra(angaaintro.EXTRA_SKIP_ENABLED, false);
        angaaintro second = Robolectric.buildActivity(angaaintro.class, backOnly).setup().get();
        ShadowToast.reset();
        find(second.findViewById(android.R.id.content), "Back").performClick();
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setUpStoresAPatternOfFourOrMoreDotsAndTheAnswer() throws Exception {
        InsertPatternActivity setUp = Robolectric.buildActivity(InsertPatternActivity.class).setup().get();
        // Pattern creation first starts the intro for a result.
        assertEquals(angaaintro.class.getName(), shadowOf(setUp).getNextStartedActivityForResult().intent.getComponent().getClassName());
        View pad = setUp.findViewById(R.id.lock_pattern_view2);
        draw(pad, 0, 1, 2);
        // Three dots are rejected as too short, and a second drawing that differs from the first
        // is rejected too.
        assertEquals(app().getString(R.string.pattern_short), setUp.getTitle());
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 4);
        assertEquals(app().getString(R.string.pattern_differs), setUp.getTitle());
        // Dots 2, 0, 6 pass over 1 and 3, which the pad adds to the pattern, so five dots 2, 1, 0,
        // 3, 6 are stored, enough to pass the four-dot rule.
        draw(pad, 2, 0, 6);
        draw(pad, 2, 0, 6);
        // An empty answer saves nothing; the answer blue then stores the hash, the answer,
        // LockType 1 and LockSetup, and opens the launcher.
        answer("");
        assertFalse(prefs().contains("pass"));
        answer("blue");
        assertEquals(sha1(2, 1, 0, 3, 6), prefs().getString("pass", null));
        assertEquals("blue", prefs().getString("Q", null));
        assertEquals(1, prefs().getInt("LockType", 6));
        assertTrue(prefs().getBoolean("LockSetup", false));
        assertEquals(angaaLauncherActivity.class.getName(), nextActivity());
        assertTrue(setUp.isFinishing());
    }

    @Test
    public void patternScreenOpensTheMainScreenOnlyForTheRightPattern() throws Exception {
        Pattern screen = pattern(Pattern.class);
        View pad = screen.findViewById(R.id.lock_pattern_view2);
        draw(pad, 0, 1, 2, 5);
        // A wrong four-dot pattern starts an animation on imageView1 and opens nothing.
        assertNotNull(screen.findViewById(R.id.imageView1).getAnimation());
        assertNull(nextActivity());
        // Two dots, 0 and 4, are ignored without opening anything.
        draw(pad, 0, 4);
        assertNull(nextActivity());
        draw(pad, 0, 4, 8, 5);
        assertEquals(angaaMainActivity.class.getName(), nextActivity());
        assertTrue(screen.isFinishing());

        screen = pattern(Pattern.class);
        // Back on the lock screen opens the home screen through an ACTION_MAIN intent.
        screen.onBackPressed();
        assertEquals(Intent.ACTION_MAIN, nextActivity());
    }

    @Test
    public void forgotReopensTheSetUpOnlyForTheRightAnswer() throws Exception {
        Pattern screen = pattern(Pattern.class);
        screen.findViewById(R.id.forget).performClick();
        // Empty and wrong answers leave the user on the lock screen; the stored answer reopens
        // pattern creation.
        answer("");
        answer("red");
        assertNull(nextActivity());
        answer("blue");
        assertEquals(InsertPatternActivity.class.getName(), nextActivity());
    }

    @Test
    public void pinScreenOpensTheMainScreenOnlyForTheRightPin() {
        prefs().edit().putInt("LockType", 0).putString("pin", "2580").commit();
        Pin screen = Robolectric.buildActivity(Pin.class, new Intent().putExtra("pkgname", app().getPackageName())).setup().get();
        TestSupport.idle();
        // The PIN pad lives in a separate window found by its delete key, not in the activity's
        // layout; idling first lets it attach.
        View pad = window(R.id.buttonDeleteBack);
        assertTrue(pad.isAttachedToWindow());
        // 1234 is wrong, so nothing opens and the activity stays.
        for (int key : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            pad.findViewById(key).performClick();
        }
        // The pad takes no digits until the wrong PIN's dots clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(nextActivity());
        assertFalse(screen.isFinishing());
        for (int key : new int[]{R.id.button2, R.id.button5, R.id.button8, R.id.button0}) {
            pad.findViewById(key).performClick();
        }
        assertEquals(angaaMainActivity.class.getName(), nextActivity());
        // After the right PIN the pad window is removed once pending work runs, and the activity
        // finishes.
        TestSupport.idle();
        assertFalse(pad.isAttachedToWindow());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecognisedFingerUnlocksTheLockScreenAndTheOverlay() throws Exception {
        // Registers a keystore provider under the platform name so fingerprint key setup can run
        // off-device.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        // Fakes fingerprint hardware with one enrolled finger, a secure keyguard and the
        // fingerprint permission.
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        prefs().edit().putBoolean("fp", false).commit();
        Pattern off = pattern(PatternWithFingerprint.class);
        // With the fp preference off the fingerprint icon is hidden even though the hardware is
        // ready.
        assertEquals(View.INVISIBLE, off.findViewById(R.id.fp).getVisibility());

        prefs().edit().putBoolean("fp", true).commit();
        Pattern screen = pattern(PatternWithFingerprint.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fp).getVisibility());
        // A successful scan opens the main screen and closes the lock screen without any pattern.
        fingerprints.authenticationSucceeds();
        assertEquals(angaaMainActivity.class.getName(), nextActivity());
        assertTrue(screen.isFinishing());

        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout overlay = new RelativeLayout(app());
        // The overlay view builds its PIN pad into the given layout for com.example.chat; a
        // recognised finger removes the layout from the window manager and writes false under the
        // package name plus screen.
        new pinlockvews(overlay, "com.example.chat", app(), windowManager);
        windowManager.addView(overlay, new WindowManager.LayoutParams());
        TestSupport.idle();
        assertTrue(overlay.isAttachedToWindow());
        fingerprints.authenticationSucceeds();
        TestSupport.idle();
        assertFalse(overlay.isAttachedToWindow());
        assertFalse(prefs().getBoolean("com.example.chatscreen", true));
    }

    @Test
    public void lockScreensOpenWithoutFingerprintsOnADeviceThatHasNone() throws Exception {
        // Without a fingerprint service, both the activity and the two overlay views hide the
        // icon, and the overlays are built with no window manager.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        assertEquals(View.INVISIBLE, pattern(PatternWithFingerprint.class).findViewById(R.id.fp).getVisibility());
        RelativeLayout pin = new RelativeLayout(app());
        new pinlockvews(pin, "com.example.chat", app(), null);
        RelativeLayout pattern = new RelativeLayout(app());
        new patterLockView(pattern, "com.example.chat", app(), null);
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.fp).getVisibility());
        assertEquals(View.INVISIBLE, pattern.findViewById(R.id.fp).getVisibility());
    }
}
