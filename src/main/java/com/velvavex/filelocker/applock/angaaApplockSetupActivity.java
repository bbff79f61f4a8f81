/*
 * Each button starts a system settings screen. The overlay and usage-access buttons also start a
 * second activity right after, so it lands above that settings page. The overlay button does
 * nothing below API 23. The background button shows only when the manufacturer is "xiaomi", in any
 * letter case, and opens this app's details page. onRestart runs whenever the user comes back
 * after this activity was stopped; it hands control to the launcher activity and finishes, so this
 * screen is not left on the back stack.
 */
package com.velvavex.filelocker.applock;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Where the launcher sends a user who lacks a permission: one button per permission opens its
 * settings page with a hint over it. Coming back, the launcher checks again and routes on.
 */
public class angaaApplockSetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.angaaapplocksetup);
        findViewById(R.id.btnOverlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                    startActivity(new Intent(getApplicationContext(), trans.class));
                }
            }
        });
        findViewById(R.id.btnUsage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                startActivity(new Intent(getApplicationContext(), trans2.class));
            }
        });
        View background = findViewById(R.id.btnBackground);
        background.setVisibility("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? View.VISIBLE : View.GONE);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any return after being stopped, not only a return from settings, runs the launcher's
        // checks again.
        startActivity(new Intent(getApplicationContext(), angaaLauncherActivity.class));
        finish();
    }
}
