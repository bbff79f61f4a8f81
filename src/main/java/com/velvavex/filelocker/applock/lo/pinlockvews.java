/*
 * Shows a four-digit PIN lock screen inside the given RelativeLayout and unlocks the named package
 * when the typed digits equal the "pin" preference. The constructor inflates the layout and sets
 * the app icon and background. It wires one shared handler to the ten digit buttons, plus
 * backspace and exit buttons, and gives all of them the background chosen by "PinType". It then
 * tries to start fingerprint authentication on API 23 and later. Typed digits build up in
 * userEntered and are mirrored by four dot images. inputLocked blocks typing and deleting for half
 * a second after a wrong PIN. Unlocking, or exiting to the home screen on versions before API 26,
 * removes the overlay, stops fingerprint listening if it was started and releases the sound pool.
 */
package com.velvavex.filelocker.applock.lo;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velvavex.filelocker.applock.FingerprintHandler;
import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.angaaMainActivity;

import javax.crypto.Cipher;

public class pinlockvews {

    private RelativeLayout rootLayout;
    private WindowManager windowManager;
    private ImageView appIcon;
    private SharedPreferences prefs;
    private SoundPool soundPool;
    private int soundSP;
    private Vibrator vib;

    /**
     * Four dot images; index i is filled when at least i+1 digits are typed. Assigned after the
     * backspace listener is set, but read only inside click handlers, which run after the
     * constructor returns.
     */
    private ImageView pinBoxArray[];
    /**
     * True only during the 500 ms reset after a wrong PIN; the digit and backspace handlers still
     * play sound and vibrate, but change nothing while it is set.
     */
    boolean inputLocked = false;
    /**
     * Digits typed so far, from 0 to 4 characters; its length always equals the number of filled
     * dots.
     */
    private String userEntered = "";
    /**
     * Key background shapes indexed by the "PinType" preference; the default 0 selects the first
     * entry.
     */
    protected Integer[] pinTypeDrawables = {R.drawable.trans,
            R.drawable.circle_white_alpha, R.drawable.rectangle, R.drawable.triangle,
            R.drawable.hexa, R.drawable.pin5, R.drawable.pin6, R.drawable.pin7,
            R.drawable.pin8, R.drawable.pin9, R.drawable.pin10, R.drawable.pin11};
    /**
     * Running fingerprint session, created only when every fingerprint check in the constructor
     * passes.
     */
    private FingerprintHandler helper;

    public pinlockvews(RelativeLayout relativeLayout, final String packageName, final Context context, WindowManager windowManager) {
        this.rootLayout = relativeLayout;
        this.windowManager = windowManager;
        this.prefs = context.getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);
        // Must run before the lookups below, since each one searches rootLayout.
        View.inflate(context, R.layout.angaapin, rootLayout);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundSP = soundPool.load(context, R.raw.a, 1);
        vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);

        appIcon = rootLayout.findViewById(R.id.imageView1);
        // If the package is not found, icon stays null and setImageDrawable(null) leaves the icon
        // view empty.
        Drawable icon = null;
        try {
             icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            appIcon.setImageDrawable(icon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView background = rootLayout.findViewById(R.id.bg_layout);
        // "bg" 0 selects a custom Base64 image stored under "bgg"; other values index the gradient
        // list, with 1 as the default.
        if (prefs.getInt("bg", 1) == 0) {
            // Decode or load failures are caught, so the screen still shows without a custom
            // background.
            try {

                byte[] decodedBytes = Base64.decode(
                        prefs.getString("bgg", ""),
                        Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                        decodedBytes, 0, decodedBytes.length);

                Glide.with(context).load(decodedBitmap).thumbnail()
                        .into(background);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Index 0 is not reached from this branch because 0 takes the custom-image branch.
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

        FrameLayout imageButtonBackspace = rootLayout.findViewById(R.id.buttonDeleteBack);
        // Backspace gives feedback and animates even while input is locked; only the edit itself
        // is skipped.
        imageButtonBackspace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("sound", false)) {
                    soundPool.play(soundSP, 1, 1, 0, 0, 1);
                }
                if (prefs.getBoolean("vib", true)) {
                    vib.vibrate(10);
                }
                v.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.anim_larger));
                if (!inputLocked) {
                    // Removes the last digit and empties the dot at the new length, e.g. "123"
                    // becomes "12" and pinBoxArray[2] is emptied. Nothing happens when no digit is
                    // typed.
                    if (userEntered.length() > 0) {
                        userEntered = userEntered.substring(0,
                                userEntered.length() - 1);
                        pinBoxArray[userEntered.length()]
                                .setImageResource(R.drawable.empty_dot);
                    }
                }
            }
        });


        pinBoxArray = new ImageView[]{rootLayout.findViewById(R.id.pinBox0),
                rootLayout.findViewById(R.id.pinBox1),
                rootLayout.findViewById(R.id.pinBox2),
                rootLayout.findViewById(R.id.pinBox3)};

        // Shared by all ten digit buttons; digitForButton maps the clicked view's id to its digit.
        View.OnClickListener buttonsPinHandler = new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("sound", false)) {
                    soundPool.play(soundSP, 1, 1, 0, 0, 1);
                }
                if (prefs.getBoolean("vib", true)) {
                    vib.vibrate(10);
                }
                // While locked, a press only gives sound and vibration; no digit is added and no
                // animation plays.
                if (!inputLocked) {
                    v.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.anim_larger));
                    // Appends the digit and fills the dot at the new length minus one, e.g. "12"
                    // plus "7" gives "127" and fills pinBoxArray[2].
                    if (userEntered.length() < 4) {
                        userEntered += digitForButton(v);
                        pinBoxArray[userEntered.length() - 1]
                                .setImageResource(R.drawable.filled_dot);
                        // Compares only once the typed length equals the stored PIN's length; with
                        // no PIN stored, "0000" is used, so the check happens at four digits.
                        if (userEntered.length() == prefs.getString("pin",
                                "0000").length()) {
                            if (userEntered.equals(prefs.getString("pin",
                                    "0000"))) {
                                // When the guarded package is this app itself, angaaMainActivity
                                // is opened before the overlay is removed.
                                if (packageName.equals(context.getPackageName()
                                )) {
                                    Intent open = new Intent(context,
                                            angaaMainActivity.class);
                                    context.startActivity(open);
                                }
                                // Writes false under the package name plus "screen", e.g.
                                // "com.example.appscreen".
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(packageName + "screen", false);
                                editor.commit();
                                editor.apply();

                                // Exceptions from stopping fingerprint or removing the view are
                                // swallowed, so the sound pool is still released afterwards.
                                try {
                                    if (fingerprintStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        helper.removeFingerPrint();
                                    }
                                    if (pinlockvews.this.windowManager != null) {
                                        pinlockvews.this.windowManager.removeView(rootLayout);
                                    } else {
                                        pinlockvews.this.windowManager = null;
                                    }
                                } catch (Exception e) {
                                }
                                soundPool.release();


                            } else {
                                // Wrong PIN: the icon shakes, input is locked, and after 500 ms
                                // all four dots are emptied and typing is allowed again.
                                appIcon.startAnimation(AnimationUtils
                                        .loadAnimation(context,
                                                R.anim.shake));

                                inputLocked = true;
                                // The Handler is bound to the thread running the click, the main
                                // thread, so the reset also runs there and may touch the views.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pinBoxArray[0]
                                                .setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[1]
                                                .setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[2]
                                                .setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[3]
                                                .setImageResource(R.drawable.empty_dot);
                                        userEntered = "";
                                        inputLocked = false;
                                    }
                                }, 500);

                            }
                        }
                    } else {
                        // Reached only when four digits are shown but none of the lengths 1 to 4
                        // matched the stored PIN's length. The dots are cleared and the pressed
                        // digit becomes the first one again.
                        pinBoxArray[0].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[1].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[2].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[3].setImageResource(R.drawable.empty_dot);
                        userEntered = "";
                        userEntered += digitForButton(v);
                        Log.v("PinView", "User entered " + userEntered.length() + " digit(s)");
                        pinBoxArray[userEntered.length() - 1]
                                .setImageResource(R.drawable.filled_dot);
                    }

                }
            }
        };
        // Only these ten buttons get the digit handler, so digitForButton always receives one of
        // its ten ids.
        FrameLayout button0 = rootLayout.findViewById(R.id.button0);
        button0.setOnClickListener(buttonsPinHandler);
        FrameLayout button1 = rootLayout.findViewById(R.id.button1);
        button1.setOnClickListener(buttonsPinHandler);
        FrameLayout button2 = rootLayout.findViewById(R.id.button2);
        button2.setOnClickListener(buttonsPinHandler);
        FrameLayout button3 = rootLayout.findViewById(R.id.button3);
        button3.setOnClickListener(buttonsPinHandler);
        FrameLayout button4 = rootLayout.findViewById(R.id.button4);
        button4.setOnClickListener(buttonsPinHandler);
        FrameLayout button5 = rootLayout.findViewById(R.id.button5);
        button5.setOnClickListener(buttonsPinHandler);
        FrameLayout button6 = rootLayout.findViewById(R.id.button6);
        button6.setOnClickListener(buttonsPinHandler);
        FrameLayout button7 = rootLayout.findViewById(R.id.button7);
        button7.setOnClickListener(buttonsPinHandler);
        FrameLayout button8 = rootLayout.findViewById(R.id.button8);
        button8.setOnClickListener(buttonsPinHandler);
        FrameLayout button9 = rootLayout.findViewById(R.id.button9);
        button9.setOnClickListener(buttonsPinHandler);
        FrameLayout buttonExit= rootLayout.findViewById(R.id.buttonExit);
        // Every digit key, backspace and exit gets the same "PinType" background.
        button0.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button1.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button2.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button3.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button4.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button5.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button6.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button7.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button8.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        button9.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        imageButtonBackspace.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        buttonExit.setBackgroundResource(pinTypeDrawables[prefs.getInt("PinType", 0)]);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exit acts only below API 26; from Android O onward the click does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    if (prefs.getBoolean("sound", false)) {
                        soundPool.play(soundSP, 1, 1, 0, 0, 1);
                    }
                    if (prefs.getBoolean("vib", true)) {
                        vib.vibrate(10);
                    }
                    v.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.anim_larger));
                    // The home screen is launched first, then the overlay is removed, fingerprint
                    // listening is stopped and the pool is released, each step with its own catch.
                    goToHome(context);
                    try {
                        if (pinlockvews.this.windowManager != null) {
                            pinlockvews.this.windowManager.removeView(rootLayout);
                        } else {
                            pinlockvews.this.windowManager = null;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (fingerprintStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            helper.removeFingerPrint();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    soundPool.release();

                }

            }
        });
        // Same fingerprint setup as the pattern screen: the icon stays hidden unless hardware,
        // permission, enrolled fingers, a secure keyguard and the "fp" preference (on by default)
        // all allow it and the cipher initialises.
        ImageView fp = rootLayout.findViewById(R.id.fp);
        fp.setVisibility(View.INVISIBLE);
        fingerprintStarted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {

                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

                } else {

                    if (fingerprintManager.hasEnrolledFingerprints()) {

                        if (keyguardManager.isKeyguardSecure()) {
                            if (prefs.getBoolean("fp", true)) {

                                FingerprintHandler keyHelper = new FingerprintHandler();
                                keyHelper.generateKey();
                                if (keyHelper.cipherInit()) {

                                    fp.setVisibility(View.VISIBLE);
                                    // The CryptoObject is built with a null cipher; keyHelper is
                                    // used only to decide whether scanning starts.
                                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject((Cipher) null);
                                    helper = new FingerprintHandler(context, packageName, prefs, windowManager, rootLayout);
                                    helper.startAuth(fingerprintManager, cryptoObject);
                                    // Lets the unlock and exit paths know that helper exists; it
                                    // stays null when any check fails.
                                    fingerprintStarted = true;
                                }

                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * False unless startAuth was called in the constructor; guards every use of helper.
     */
    private boolean fingerprintStarted = false;
    /**
     * Returns "0" to "9" for the ten digit button ids and null for any other view. Java string
     * concatenation would append "null", but the digit handler is attached only to those ten
     * buttons.
     */
    String digitForButton(View button) {
        String digit = null;
        if (button.getId() == R.id.button0) {
            digit = "0";
        } else if (button.getId() == R.id.button1) {
            digit = "1";
        } else if (button.getId() == R.id.button2) {
            digit = "2";
        } else if (button.getId() == R.id.button3) {
            digit = "3";
        } else if (button.getId() == R.id.button4) {
            digit = "4";
        } else if (button.getId() == R.id.button5) {
            digit = "5";
        } else if (button.getId() == R.id.button6) {
            digit = "6";
        } else if (button.getId() == R.id.button7) {
            digit = "7";
        } else if (button.getId() == R.id.button8) {
            digit = "8";
        } else if (button.getId() == R.id.button9) {
            digit = "9";
        }
        return digit;
    }

    /**
     * Sends the user to the launcher. FLAG_ACTIVITY_NEW_TASK is needed because the context here
     * may not be an Activity, and starting an activity from such a context requires that flag.
     */
    void goToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
