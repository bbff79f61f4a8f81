/*
 * Forwards each screen on or off broadcast to angaaScreenOnService by starting it; the receiver
 * reads nothing from the intent.
 */
package com.velvavex.filelocker.applock.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvavex.filelocker.applock.angaaScreenOnService;

/**
 * Screen on or off: angaaScreenOnService resets the relock flags.
 */
public class ScreenOnOffReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, angaaScreenOnService.class));
    }
}
