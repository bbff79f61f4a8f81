/*
 * Entry activity that, on each creation, makes sure the lock service is running and the wake-up
 * alarms are scheduled, then routes the user onward and finishes itself. With no saved lock it
 * opens the pattern setup screen. Otherwise it checks overlay and usage access, plus background
 * start on one manufacturer, and sends the user to the setup activity if any of these is missing.
 * If all are present, it opens the unlock screen chosen by the saved lock type. The prefs field
 * loaded in onCreate is read later by launchLockScreen, so that method must not run before prefs
 * is set.
 */
package com.velvavex.filelocker.applock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavex.filelocker.applock.lo.Pattern;
import com.velvavex.filelocker.applock.lo.PatternWithFingerprint;
import com.velvavex.filelocker.applock.lo.Pin;
import com.velvavex.filelocker.applock.lo.PinWithFingerprint;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import java.lang.reflect.Method;

import us.pelveno.myadslibrary.AdsManager;

public class angaaLauncherActivity extends AppCompatActivity {
    SharedPreferences prefs;


    /**
     * Queries an app-op by number through reflection. The result starts as true, so if the method
     * lookup, the call or the cast throws, the permission is reported as granted. When the call
     * succeeds, only MODE_ALLOWED counts as granted.
     */
    public static boolean canBackgroundStart(Context context) {
        boolean result = true;
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        try {
            Class clazz = ops.getClass();
            Method method = clazz.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});

            int op = 10021;
            // ops.checkOpNoThrow(op, uid, packageName)
            Object invoke = method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
            int val = ((Integer)invoke).intValue();
            result = (val == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = null;
            // On KitKat and earlier, mode stays 0, which equals MODE_ALLOWED, so those versions
            // always report usage access as granted.
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, this is treated as no access.
            return false;
        }
    }

    void launchLockScreen() {

        // LockType defaults to 6 when unset. Only 1 (pattern) and 0 (PIN) start a screen, so any
        // other value, including the default, just finishes this activity.
        if (prefs.getInt("LockType", 6) == 1) {
            // API 23 and up get the fingerprint-capable variant of each lock screen. Every variant
            // receives this app's own package name as pkgname.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent prompt = new Intent(getApplicationContext(), PatternWithFingerprint.class);
                prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                prompt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                prompt.putExtra("pkgname", getPackageName());
                startActivity(prompt);
            } else {
                Intent prompt = new Intent(getApplicationContext(), Pattern.class);
                prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                prompt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                prompt.putExtra("pkgname", getPackageName());
                startActivity(prompt);
            }
        } else if (prefs.getInt("LockType", 6) == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent prompt = new Intent(getApplicationContext(), PinWithFingerprint.class);
                prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                prompt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                prompt.putExtra("pkgname", getPackageName());
                startActivity(prompt);
            } else {
                Intent prompt = new Intent(getApplicationContext(), Pin.class);
                prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                prompt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                prompt.putExtra("pkgname", getPackageName());
                startActivity(prompt);
            }

        }

        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every route to the main screen starts here, so the ad config is in before it loads ads.
        AdsManager.retrieve_data();
        // Each call re-initialises the singleton with the application context, not with this
        // activity, so the stored context outlives the activity.
        boolean serviceRunning = angaaBackgroundManager.getInstance().
                init(angaaMyApplication.getAppContext()).isServiceRunning(angaalockServic.class);
        if (!serviceRunning) {
            angaaBackgroundManager.getInstance().
                    init(angaaMyApplication.getAppContext()).startService(angaalockServic.class);
        }
        // Alarms are scheduled on every launch, whether or not the service was already running.
        angaaBackgroundManager.getInstance().
                init(angaaMyApplication.getAppContext()).startAlarmManager();
            prefs = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            boolean lockSetup = prefs.getBoolean("LockSetup", false);
            // Without a saved lock, setup comes first, and the return skips the permission checks
            // below.
            if (!lockSetup) {
                startActivity(new Intent(getApplicationContext(), InsertPatternActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
        }
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                // && binds tighter than ||, so this reads as (API 23+ and no overlay) or no usage
                // access or no background start. Below API 23 the overlay check is therefore
                // skipped, but the other two checks still apply.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(angaaLauncherActivity.this) || !isAccessGranted() || !canBackgroundStart(this)) {
                    startActivity(new Intent(getApplicationContext(), angaaApplockSetupActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    launchLockScreen();
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(angaaLauncherActivity.this) || !isAccessGranted()) {
                startActivity(new Intent(getApplicationContext(), angaaApplockSetupActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


            } else {
                launchLockScreen();
            }


    }


}
