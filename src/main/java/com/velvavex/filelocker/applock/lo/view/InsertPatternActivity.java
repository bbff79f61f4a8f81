/*
 * The pattern listener checks twice. The first pattern of four or more dots is kept as its SHA-1
 * hex; the second must hash the same, and a match opens the recovery dialog, while a mismatch
 * starts over. Only the dialog's OK with a non-empty answer writes anything: it commits the hash,
 * the answer, lock type 1 and the setup flag together, then returns to the launcher activity. On a
 * first run without "LockSetup", the intro is started over this screen.
 */
package com.velvavex.filelocker.applock.lo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.velvavex.filelocker.applock.R;
import com.velvavex.filelocker.applock.angaaLauncherActivity;
import com.velvavex.filelocker.applock.angaaintro;

import java.util.List;

/**
 * Sets up or changes the lock: a pattern of 4 or more dots, drawn twice, then the recovery answer
 * that the pattern screen's "forgot" dialog checks.
 */
public class InsertPatternActivity extends LockPatternActivity {
    private SharedPreferences prefs;
    private String firstPattern;

    private final LockPatternView.OnPatternListener listener = new LockPatternView.OnPatternListener() {
        public void onPatternStart() {
            // A new drawing clears a red Wrong mode left by a short or mismatched attempt.
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        public void onPatternCleared() {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent event) {
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A short attempt leaves firstPattern as it was, so a short confirmation does not
            // throw away the first drawing.
            if (pattern.size() < 4) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                setTitle(R.string.pattern_short);
                return;
            }
            // Only the hash is kept, and equal hashes mean the same dots in the same order:
            // 0-1-2-5 twice matches, but 0-1-2-5 then 2-1-0-5 does not.
            String sha1 = LockPatternUtils.patternToSha1(pattern);
            if (firstPattern == null) {
                firstPattern = sha1;
                // Clearing blanks the pad for the confirmation drawing.
                patternView.clearPattern();
                setTitle(R.string.confirm_pattern);
            } else if (firstPattern.equals(sha1)) {
                askRecoveryAnswer(sha1);
            } else {
                // A mismatch forgets the first pattern, so the next drawing is taken as a new
                // first one.
                firstPattern = null;
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                setTitle(R.string.pattern_differs);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // savedInstanceState is null only on a fresh start, so a recreated screen, for example
        // after rotation, does not start the intro again.
        if (savedInstanceState == null && !prefs.getBoolean("LockSetup", false)) {
            startActivityForResult(new Intent(this, angaaintro.class), angaaintro.REQUEST_CODE_INTRO);
        }
        setContentView(R.layout.angaascreen);
        setTitle(R.string.draw_pattern);
        patternView = findViewById(R.id.lock_pattern_view2);
        patternView.setOnPatternListener(listener);
    }

    void askRecoveryAnswer(final String sha1) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View dialogview = getLayoutInflater().inflate(R.layout.angaaforgetpass, null);
        alert.setTitle(R.string.recovery);
        alert.setView(dialogview);
        final EditText answer = dialogview.findViewById(R.id.editText2);
        Button ok = dialogview.findViewById(R.id.button1);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answerIs = answer.getText().toString();
                // An empty answer shakes the field and leaves the dialog open, because this button
                // belongs to the custom view, not to the dialog, so tapping it does not dismiss
                // the dialog.
                if (answerIs.isEmpty()) {
                    answer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                // "pass" holds the pattern's hash, never the dots; "Q" holds the answer exactly as
                // typed.
                editor.putString("pass", sha1);
                editor.putString("Q", answerIs);
                editor.putInt("LockType", 1);
                editor.putBoolean("LockSetup", true);
                editor.commit();
                startActivity(new Intent(getApplicationContext(), angaaLauncherActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        alert.create().show();
    }
}
