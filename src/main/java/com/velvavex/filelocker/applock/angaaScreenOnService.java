/*
 * Does all its work once in onCreate and then stops itself. It clears the lmg preference and sets
 * a true "<package>screen" flag in MyPreferences for a fixed list of system and vendor settings
 * packages and for every package in the locked list. onStartCommand and onBind add nothing, so
 * starting the service repeatedly just reruns the same writes.
 */
package com.velvavex.filelocker.applock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;

public class angaaScreenOnService extends Service {

    private SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();

        stopForeground(false);
        editor = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
        angaaSharedPreference sp = new angaaSharedPreference();
        // Each commit writes synchronously before the next put, so every flag is stored by the
        // time stopSelf runs.
        editor.putString("lmg", "");
        editor.commit();

        editor.putBoolean("com.android.systemuiscreen", true);
        editor.commit();
        editor.putBoolean("com.google.android.packageinstallerscreen", true);
        editor.commit();
        editor.putBoolean("com.android.packageinstallerscreen", true);
        editor.commit();
        editor.putBoolean("com.miui.securitycenterscreen", true);
        editor.commit();
        editor.putBoolean("com.coloros.safecenterscreen", true);
        editor.commit();
        editor.putBoolean("com.vivo.permissionmanagerscreen", true);
        editor.commit();
        editor.putBoolean("com.letv.android.letvsafescreen", true);
        editor.commit();
        editor.putBoolean("com.huawei.systemmanagerscreen", true);
        editor.commit();



        ArrayList<String> locked = sp.getLocked(getApplicationContext());
        // A null or empty locked list leaves only the fixed flags set.
        if (locked != null) {
            if (!locked.isEmpty()) {
                for (int i = 0; i < locked.size(); i++) {
                    // The key is the package name with screen appended; for example,
                    // com.example.app becomes com.example.appscreen.
                    editor.putBoolean(locked.get(i) + "screen", true);
                    editor.commit();
                }
            }
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
