/*
 * Runs the pattern screen's own creation first. From API 23, and only if every fingerprint
 * condition holds, it shows the fingerprint icon and starts listening with a FingerprintHandler
 * built for the locked package. onDestroy cancels that listen, so the sensor stops when the screen
 * goes.
 */
package com.velvavex.filelocker.applock.lo;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvavex.filelocker.applock.FingerprintHandler;
import com.velvavex.filelocker.applock.R;

import javax.crypto.Cipher;

/**
 * The pattern screen that a recognised finger unlocks too.
 */
public class PatternWithFingerprint extends Pattern {
    private FingerprintHandler helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 there is no FingerprintManager, so the screen stays pattern-only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String pkgName = getIntent().getStringExtra("pkgname");
        // Without a "pkgname" extra the screen locks this app itself, and a recognised finger then
        // opens the main screen.
        if (pkgName == null) {
            pkgName = getPackageName();
        }
        SharedPreferences prefs = getApplication().getSharedPreferences("MyPreferences", MODE_PRIVATE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // All five must hold: a sensor is present, the permission is granted, a finger is
        // enrolled, the lock screen is secure, and the "fp" setting is on (its default is true, as
        // in the settings tab).
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()
                && prefs.getBoolean("fp", true)) {
            // This no-argument instance only checks that a key and cipher can be made; the
            // listening is done by the second instance below.
            FingerprintHandler keyHelper = new FingerprintHandler();
            keyHelper.generateKey();
            if (keyHelper.cipherInit()) {
                findViewById(R.id.fp).setVisibility(View.VISIBLE);
                // The window manager and view are null because this screen has no overlay, so a
                // success only clears the flag and may open the main screen.
                helper = new FingerprintHandler(this, pkgName, prefs, null, null);
                helper.startAuth(fingerprintManager, new FingerprintManager.CryptoObject((Cipher) null));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.removeFingerPrint();
        }
        super.onDestroy();
    }
}
