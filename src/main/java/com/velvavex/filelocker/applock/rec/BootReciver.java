package com.velvavex.filelocker.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvavex.filelocker.applock.angaaBackgroundManager;
import com.velvavex.filelocker.applock.angaalockServic;

/**
 * Boot, package restart or replace, and the lock service's one-minute alarm: starts the lock
 * service when it isn't running.
 */
public class BootReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        angaaBackgroundManager manager = angaaBackgroundManager.getInstance().init(context.getApplicationContext());
        if (!manager.isServiceRunning(angaalockServic.class)) {
            manager.startService(angaalockServic.class);
        }
    }
}
