/*
 * Shows an unlock screen. The drawn pattern is hashed with LockPatternUtils.patternToSha1 and
 * compared with the hash stored under "pass", and a match opens angaaMainActivity. onCreate reads
 * the preferences, shows the icon of the package named in the intent or stored under "pk", draws
 * the chosen background and keeps the screen in immersive full screen. The listener gives optional
 * sound and vibration for each cell and passes each finished pattern to doCreatePattern. A
 * forgotten-pattern dialog checks the typed text against the stored "Q" value and opens
 * InsertPatternActivity on a match.
 */
package com.velvavex.filelocker.applock.lo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.angaaMainActivity;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;
import com.velvavex.filelocker.applock.lo.view.LockPatternActivity;
import com.velvavex.filelocker.applock.lo.view.LockPatternUtils;
import com.velvavex.filelocker.applock.lo.view.LockPatternView;
import com.velvavex.filelocker.applock.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Pattern extends LockPatternActivity
{

    /**
     * Assigned in onCreate before the listener is attached, so every pattern callback can read it.
     */
    private SharedPreferences pref;
    private ImageView appIconView;
    private String pkgName;
    private SoundPool soundPool;
    /**
     * Sound id returned by SoundPool.load and passed to play for each added cell.
     */
    private int soundSP;
    private Vibrator vib;

    private List<LockPatternView.Cell> lastPattern;
    /**
     * Attached to patternView in onCreate. Of the two cell-added overloads, only the one that
     * takes a MotionEvent gives feedback.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }


        public void onPatternCleared() {


        }


        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {


        }


        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            doCreatePattern(pattern);

        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent event) {

            // Sound is off unless "sound" is stored as true, while vibration is on unless "vib" is
            // stored as false; each added cell gives a 10 ms buzz.
            if(pref.getBoolean("sound", false)) {
                soundPool.play(soundSP, 1, 1, 0, 0, 1);
            }
            if(pref.getBoolean("vib", true)) {
                vib.vibrate(10);
            }
        }
    };

    private Drawable icon = null;

    /**
     * A pattern of fewer than four cells is only marked wrong and left on screen. A longer one is
     * copied into lastPattern and hashed. If its hash equals the stored one, the view and the
     * listener's list are cleared and the main screen replaces this one; otherwise the app icon
     * shakes and the pattern is cleared.
     */
    public void doCreatePattern(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < 4) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }else{
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lastPattern = new ArrayList<LockPatternView.Cell>();
            lastPattern.addAll(pattern);

            final String drawnHash = LockPatternUtils.patternToSha1(lastPattern);
            String savedHash = pref.getString("pass", "1");

            if(drawnHash.equals(savedHash)) {

                patternView.clearPattern();
                pattern.clear();

                Intent intent_main = new Intent(getApplicationContext(), angaaMainActivity.class);
                // The intent is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_main);
                finish();
                // Called after finish, so the fade replaces the default animation for leaving this
                // screen.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }else {

                Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
                appIconView.startAnimation(animShake);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                patternView.clearPattern();
                pattern.clear();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of returning to the previous screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = this.getApplication().getSharedPreferences("MyPreferences", MODE_PRIVATE);

        // The extra "pkgname" names the app whose icon is shown; without it, the last value stored
        // under "pk" is used.
        pkgName = getIntent().getStringExtra("pkgname");
        if(pkgName == null) {
            pkgName = pref.getString("pk", "");
        }

        try {
            // An unknown package leaves icon null, so the image view is simply cleared.
            icon = getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = null;

            e.printStackTrace();
        }

        StatusBarUtil.setTransparent(this);

        setContentView(R.layout.angaascreen);

        // One stream at a time is enough for the short tap sound; the pool is released in
        // onDestroy.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundSP = soundPool.load(getApplicationContext(), R.raw.a, 1);

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        ImageView backgroundImg = findViewById(R.id.bg_layout);

        appIconView = findViewById(R.id.imageView1);

        try {
            appIconView.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A "bg" of 0 means a custom picture stored as Base64 text under "bgg". If decoding fails,
        // the exception is caught and the view keeps whatever the layout gave it.
        if(pref.getInt("bg", 1) == 0) {
            try {
                byte[] bytes = Base64.decode(pref.getString("bgg", ""), Base64.DEFAULT);
                Glide.with(getApplicationContext()).load(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)).thumbnail().into(backgroundImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            // Any other "bg" value indexes this 15-entry array, so it must be from 1 to 14; the
            // default 1 picks gradient_one, and index 0 is never reached from this branch.
            Integer[] gradients = {R.drawable.trans, R.drawable.gradient_one, R.drawable.gradient_two,
                    R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five,
                    R.drawable.gradient_six, R.drawable.gradient_seven, R.drawable.gradient_eight,
                    R.drawable.gradient_nine, R.drawable.gradient_ten, R.drawable.gradient_eleven,
                    R.drawable.gradient_twelwe, R.drawable.gradient_thretin, R.drawable.gradient_fifteen};
            backgroundImg.setImageResource(gradients[pref.getInt("bg", 1)]);
        }

        ImageView forgetPass = findViewById(R.id.forget);
        forgetPass.setVisibility(View.VISIBLE);
        forgetPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Pattern .this);
                final View dialogview = getLayoutInflater().inflate(R.layout.angaaforgetpass, null);
                alert.setView(dialogview);
                final AlertDialog dialog = alert.create();

                final EditText password = dialogview.findViewById(R.id.editText2);
                final Button ok = dialogview.findViewById(R.id.button1);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String passwordIs = password.getText().toString();

                        // Empty input only shakes the field.
                        if(passwordIs.isEmpty()) {

                            Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                            password.startAnimation(animShake);

                        }else {

                            // Needs an exact, case-sensitive match with the value stored under
                            // "Q".
                            if(pref.getString("Q", "").equals(passwordIs)) {

                                Intent intent_main = new Intent(getApplicationContext(), InsertPatternActivity.class);
                                intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent_main);
                                // Dismissing first keeps the dialog's window from outliving the
                                // finished activity.
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }else {

                                Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                                password.startAnimation(animShake);

                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        patternView = findViewById(R.id.lock_pattern_view2);
        // The view's own haptics are off because the listener vibrates for each cell according to
        // "vib". When "vib" is off, the view is also put in stealth mode.
        patternView.setTactileFeedbackEnabled(false);
        patternView.setOnPatternListener(mPatternViewListener);
        if(!pref.getBoolean("vib", true))
            patternView.setInStealthMode(true);

        // Kept so that onWindowFocusChanged can apply the same version check.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {

                            // Whenever the full-screen flag has been cleared, the same immersive
                            // flags are set again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                                |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });





        }
    }

    /**
     * Stays 0 until onCreate sets it.
     */
    private  int currentApiVersion;

    @Override
    protected void onPause() {
        super.onPause();



    }

    @Override
    protected void onDestroy() {
        // Releases the SoundPool made in onCreate; it can play nothing after this.
        soundPool.release();
        super.onDestroy();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, for instance after the forgotten-pattern dialog
        // closes, the immersive flags are applied again.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
