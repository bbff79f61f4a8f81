package com.velvavex.filelocker.applock.lo.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show the pattern pad.
 */
public class LockPatternActivity extends AppCompatActivity {
    protected LockPatternView patternView;
}
