/*
 * Two uses of one class. Built with no arguments, it creates an AES/CBC/PKCS7 key that needs user
 * authentication, under a fixed alias in the Android key store, and cipherInit then tries to open
 * an encrypting cipher on that key; the boolean tells the caller whether fingerprint unlock can be
 * offered. Built with five arguments, it is the callback that startAuth hands to
 * FingerprintManager.authenticate. A success clears the package's "screen" flag, removes the given
 * overlay view if there is one, and opens the main screen when the locked package is this app.
 * removeFingerPrint cancels a listen that startAuth began.
 */
package com.velvavex.filelocker.applock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Fingerprint unlock. The no-argument form makes the key in the Android key store and the cipher
 * on it; the other listens for a finger and unlocks as the right PIN does.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    /**
     * Alias under which generateKey stores the key and cipherInit looks it up, so both must use
     * the same one.
     */
    private static final String KEY_NAME = "angaaFingerprintKey";
    private KeyStore keyStore;
    private Cipher cipher;
    private CancellationSignal cancellationSignal;
    /**
     * These five fields are set only by the five-argument constructor and stay null with the
     * no-argument one, so startAuth and onAuthenticationSucceeded need that form.
     */
    private Context context;
    private String packageName;
    private SharedPreferences prefs;
    private WindowManager windowManager;
    private View rootView;

    public FingerprintHandler() {
    }

    public FingerprintHandler(Context context, String packageName, SharedPreferences prefs, WindowManager windowManager, View rootView) {
        this.context = context;
        this.packageName = packageName;
        this.prefs = prefs;
        this.windowManager = windowManager;
        this.rootView = rootView;
    }

    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The key store must be loaded before use, and the Android key store takes a null load
            // parameter.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // setUserAuthenticationRequired(true) makes the key usable only after the user has
            // authenticated.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Any failure is only printed: keyStore may then be null or hold no key, and
            // cipherInit reports that by returning false.
            e.printStackTrace();
        }
    }

    /**
     * True when a cipher could be set up on the generated key.
     */
    public boolean cipherInit() {
        try {
            // The transformation built here is "AES/CBC/PKCS7Padding", matching the block mode and
            // padding the key was generated with.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            // Any exception here makes the result false, including a null keyStore when
            // generateKey failed before assigning it, or no key under the alias.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Without USE_FINGERPRINT granted, nothing is listened for and cancellationSignal keeps
        // its earlier value.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A new signal on each call is what lets removeFingerPrint cancel this particular listen.
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void removeFingerPrint() {
        // The signal is null before startAuth has run, or when startAuth returned early for lack
        // of permission.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The flag is keyed per package: for package "pkg" the key is "pkgscreen". commit writes
        // it synchronously, before the view is taken away.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(packageName + "screen", false);
        editor.commit();
        try {
            // Screens built with a null window manager or view skip the removal, and any removal
            // error, such as the view not being attached, is swallowed.
            if (windowManager != null && rootView != null) {
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
        }
        // The main screen opens only when the locked package is this app; for any other package,
        // clearing the flag and removing the overlay is the whole unlock.
        if (packageName.equals(context.getPackageName())) {
            Intent open = new Intent(context, angaaMainActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
