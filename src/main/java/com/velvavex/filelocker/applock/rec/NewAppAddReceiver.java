package com.velvavex.filelocker.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvavex.filelocker.applock.angaaLauncherActivity;

/**
 * A new app was installed: brings up the app, so that it can be locked from the list.
 */
public class NewAppAddReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, angaaLauncherActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
