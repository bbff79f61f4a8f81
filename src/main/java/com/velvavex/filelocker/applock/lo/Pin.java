/*
 * Makes the status bar transparent, then adds a full-screen RelativeLayout to this activity's
 * window manager and lets pinlockvews fill it for the locked package. The detach listener ties the
 * activity's life to that view: whatever removes it, the activity finishes. onDestroy removes the
 * view only if it is still attached, so finishing from elsewhere does not leave it behind.
 */
package com.velvavex.filelocker.applock.lo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavex.filelocker.applock.util.StatusBarUtil;

/**
 * The app's own PIN screen: pinlockvews' pad in a window of this activity. The right PIN (or
 * finger) removes that window, and the screen goes with it.
 */
public class Pin extends AppCompatActivity {
    private RelativeLayout pinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        String pkgName = getIntent().getStringExtra("pkgname");
        if (pkgName == null) {
            // Without a "pkgname" extra, the screen locks this app itself.
            pkgName = getPackageName();
        }
        pinLayout = new RelativeLayout(this);
        new pinlockvews(pinLayout, pkgName, this, getWindowManager());
        pinLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                finish();
            }
        });
        getWindowManager().addView(pinLayout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        // Removing a view that is not attached would throw, hence the check; removeViewImmediate
        // detaches it at once, before the activity goes.
        if (pinLayout.isAttachedToWindow()) {
            getWindowManager().removeViewImmediate(pinLayout);
        }
        super.onDestroy();
    }
}
