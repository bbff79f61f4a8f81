/*
 * Holds one shared application Context and uses it to check whether a service class is running, to
 * start a service in the way the platform version needs, and to schedule two one-shot wake-up
 * broadcasts. Callers get the single instance, call init with a context, and then chain one of the
 * other methods. Every public method other than getInstance and init throws a RuntimeException if
 * init has not supplied a context yet.
 */
package com.velvavex.filelocker.applock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.velvavex.filelocker.applock.rec.RepeaterReceiver;
import com.velvavex.filelocker.applock.rec.ServiceRestartedReciver;

public class angaaBackgroundManager {
    private static angaaBackgroundManager mInstance = null;
    private Context ctx;
    /**
     * Delay in milliseconds: the first alarm fires 15000 ms after scheduling and the second fires
     * 15000 ms after that.
     */
    private static final int period = 15000;
    private angaaBackgroundManager() {

    }

    private void checkContext() {
        if (ctx == null) {
            throw new RuntimeException("Context can not be null: Initialize context first");
        }
    }

    /**
     * Creates the instance on the first call; later calls return the same object, holding whatever
     * context was set last.
     */
    public static angaaBackgroundManager getInstance() {
        if(mInstance != null) {
            return mInstance;
        }
        mInstance = new angaaBackgroundManager();
        return mInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundServices(Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        ctx.startForegroundService(intent);
    }


    public angaaBackgroundManager init(Context context) {
        this.ctx = context;
        return this  ;
    }

    public boolean isServiceRunning(Class<?> cls) {
        checkContext();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A service counts as running only if its fully qualified class name matches one of the
        // entries the platform reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void startAlarmManager(){
        checkContext();
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, ServiceRestartedReciver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(ctx, 54321, intent, 0);
        // This is a one-shot alarm; setting it again with an equal PendingIntent replaces the
        // pending alarm instead of adding a second one.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period, pintent);

        startAlarmManagerScreen();
    }

    public void startAlarmManagerScreen(){
        checkContext();
        AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, RepeaterReceiver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(ctx, 84794, intent, 0);
        // Fires at now + 15000 + 15000, so 30 s after scheduling and 15 s after the first alarm
        // when both are set together.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period + 15000, pintent);
    }

    public void startService(Class<?> cls) {
        checkContext();
        // Android 8.0 and later use startForegroundService, after which the started service must
        // call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundServices(cls);
        } else {
            Intent i = new Intent(ctx, cls);
            ctx.startService(i);
        }
    }
}
