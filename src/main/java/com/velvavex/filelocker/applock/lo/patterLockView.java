/*
 * Shows a pattern lock screen inside the given RelativeLayout and unlocks the named package when
 * the drawn pattern's SHA-1 string equals the one stored under "pass". The constructor inflates
 * the layout, sets the package's icon and the background from preferences, attaches the pattern
 * listener and, on API 23 and later, tries to start fingerprint authentication. Each finished
 * gesture reaches doCreatePattern through the listener. A match clears the package's "screen"
 * flag, removes rootView from the window manager, releases the sound pool and stops fingerprint
 * listening if it was started. A mismatch shakes the icon and clears the grid.
 */
package com.velvavex.filelocker.applock.lo;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velvavex.filelocker.applock.FingerprintHandler;
import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.lo.view.LockPatternUtils;
import com.velvavex.filelocker.applock.lo.view.LockPatternView;
import com.velvavex.filelocker.applock.lo.view.LockPatternView.Cell;
import com.velvavex.filelocker.applock.lo.view.LockPatternView.DisplayMode;
import com.velvavex.filelocker.applock.lo.view.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class patterLockView {

    /**
     * Package the screen guards; used to load its icon and to build the "<package>screen"
     * preference key that is set to false on unlock.
     */
    private String packageName;
    private Context context;
    private RelativeLayout rootView;
    private SharedPreferences prefs;
    /**
     * Separate copy of an accepted-length gesture; this copy is hashed, while the listener's own
     * list is cleared after a mismatch.
     */
    private List<LockPatternView.Cell> lastPattern;
    /**
     * Window manager that rootView is removed from on unlock; when it is null, no removal is
     * attempted.
     */
    private WindowManager windowManager;
    private ImageView appIcon;
    /**
     * One-stream pool for the cell click sound, released on unlock together with the overlay.
     */
    private SoundPool soundPool;
    private int soundSP;
    private Vibrator vib;
    private LockPatternView lockPatternView;
    /**
     * keyHelper only generates the key and checks cipherInit; helper holds the running fingerprint
     * session and is told to stop on unlock.
     */
    private FingerprintHandler keyHelper;
    private FingerprintHandler helper;

    public patterLockView(RelativeLayout relativeLayout, String packageName, Context context, WindowManager windowManager) {

        this.context = context;
        this.windowManager = windowManager;
        this.rootView = relativeLayout;
        this.packageName = packageName;
        this.prefs = context.getSharedPreferences(
                "MyPreferences", Context.MODE_PRIVATE);
        // Must run before every findViewById below, since each lookup searches rootView.
        View.inflate(this.context, R.layout.angaascreen, rootView);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundSP = soundPool.load(this.context, R.raw.a, 1);
        vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        appIcon = rootView.findViewById(R.id.imageView1);

        // If the package is not installed, the exception is logged and the icon view is left as it
        // was.
        try {
            appIcon.setImageDrawable(this.context.getPackageManager()
                    .getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageView background = rootView.findViewById(R.id.bg_layout);
        // "bg" 0 selects a custom image stored as Base64 text under "bgg"; any other value is an
        // index into the gradient list, with 1 as the default.
        if (prefs.getInt("bg", 1) == 0) {
            // Any decode or load failure is caught, so the lock screen still appears without a
            // custom background.
            try {
                byte[] decodedBytes = Base64.decode(
                        prefs.getString("bgg", ""),
                        Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                        decodedBytes, 0, decodedBytes.length);

                Glide.with(this.context).load(decodedBitmap).thumbnail()
                        .into(background);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Index 0 is not reached from this branch because 0 takes the custom-image branch
            // above.
            Integer[] gradients = {R.drawable.trans,
                    R.drawable.gradient_one, R.drawable.gradient_two,
                    R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five,
                    R.drawable.gradient_six, R.drawable.gradient_seven,
                    R.drawable.gradient_eight, R.drawable.gradient_nine,
                    R.drawable.gradient_ten, R.drawable.gradient_eleven,
                    R.drawable.gradient_twelwe, R.drawable.gradient_thretin,
                    R.drawable.gradient_fifteen};
            background.setImageResource(gradients[prefs.getInt(
                    "bg", 1)]);
        }
        lockPatternView = rootView.findViewById(R.id.lock_pattern_view2);
        // Built-in tactile feedback is off because the listener vibrates itself according to the
        // "vib" preference.
        lockPatternView
                .setTactileFeedbackEnabled(false);
        lockPatternView
                .setOnPatternListener(mPatternViewListener);
        // The preference that turns vibration off also turns stealth mode on.
        if (!prefs.getBoolean("vib", true)) {
            lockPatternView.setInStealthMode(true);
        }
        // The fingerprint icon starts hidden and is shown only once authentication has actually
        // started.
        ImageView fp = rootView.findViewById(R.id.fp);
        fp.setVisibility(View.INVISIBLE);
        // FingerprintManager exists only from API 23, so older devices skip fingerprint entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintStarted = false;
            KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);

            // Each check must pass before the next runs; the "fp" log tag records the last step
            // reached, e.g. "3" means the permission was not granted.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                Log.e("fp", "1");
            } else {
                Log.e("fp", "2");
                if (ContextCompat.checkSelfPermission(this.context,
                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("fp", "3");

                } else {
                    Log.e("fp", "4");
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        Log.e("fp", "5");
                    } else {
                        Log.e("fp", "6");
                        if (!keyguardManager.isKeyguardSecure()) {
                            Log.e("fp", "7");

                        } else {

                            // "fp" defaults to true, so fingerprint is offered unless the user has
                            // turned it off.
                            if (prefs.getBoolean("fp", true)) {
                                Log.e("fp", "8");
                                keyHelper = new FingerprintHandler();
                                keyHelper.generateKey();
                                // Only when the cipher initialises is the icon shown and scanning
                                // started.
                                if (keyHelper.cipherInit()) {
                                    Log.e("fp", "9");
                                    fp.setVisibility(View.VISIBLE);
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject((Cipher) null);
                                    helper = new FingerprintHandler(this.context, packageName, prefs, windowManager, rootView);
                                    helper.startAuth(fingerprintManager, cryptoObject);
                                    // The unlock path checks this flag before using helper, which
                                    // stays null when any check above failed.
                                    fingerprintStarted = true;
                                }


                            }

                        }
                    }
                }

            }
        }

    }

    private final OnPatternListener mPatternViewListener = new OnPatternListener() {

        @Override
        public void onPatternStart() {
            // A new gesture resets the view to Correct after an earlier Wrong display.
            lockPatternView.setDisplayMode(DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<Cell> pattern) {
        }

        // Feedback comes from this MotionEvent overload; the plain overload does nothing. "sound"
        // defaults to off and "vib" to on.
        @Override
        public void onPatternCellAdded(List<Cell> pattern, MotionEvent event) {
            if (prefs.getBoolean("sound", false)) {
                soundPool.play(soundSP, 1, 1, 0, 0, 1);
            }
            if (prefs.getBoolean("vib", true)) {
                vib.vibrate(10);
            }
        }

        @Override
        public void onPatternDetected(List<Cell> pattern) {
            doCreatePattern(pattern);
        }
    };

    /**
     * Checks one finished gesture against the stored hash. Fewer than four cells is rejected at
     * once, without hashing, e.g. a three-cell stroke only turns the view Wrong.
     */
    public void doCreatePattern(List<Cell> pattern) {
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
        } else {

            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            lastPattern = new ArrayList<>();
            lastPattern.addAll(pattern);

            // When no "pass" is stored, the hash is compared with the string "1".
            if (LockPatternUtils.patternToSha1(lastPattern).equals(
                    prefs.getString("pass", "1"))) {

                SharedPreferences.Editor editor = prefs.edit();
                // Writes false under the package name plus "screen", e.g. "com.example.appscreen".
                editor.putBoolean(packageName + "screen", false);
                editor.commit();
                editor.apply();
                // A failed removeView is swallowed so the sound pool and fingerprint cleanup below
                // still run.
                try {
                    if (windowManager != null) {
                        windowManager.removeView(rootView);
                    } else {
                        windowManager = null;

                    }
                } catch (Exception e) {
                }
                soundPool.release();
                try {
                    // The API check matches the one that guards creating helper.
                    if (fingerprintStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        helper.removeFingerPrint();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On mismatch the icon shakes, and both the view's grid and the listener's cell
                // list are cleared for the next try.
                appIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                Log.e("pattern", "Wrong");
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                lockPatternView.clearPattern();
                pattern.clear();
            }
        }
    }

    /**
     * Set to false at the start of fingerprint setup on API 23 and later, and to true only after
     * startAuth has been called.
     */
    private boolean fingerprintStarted = false;
}
