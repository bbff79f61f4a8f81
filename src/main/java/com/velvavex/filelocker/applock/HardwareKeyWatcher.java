/*
 * Wraps a broadcast receiver for the close-system-dialogs action. startWatch registers it on the
 * given context and stopWatch unregisters it. Between the two, each broadcast whose "reason" extra
 * is "homekey" or "recentapps" calls the listener; other reasons, a missing reason or a missing
 * listener are ignored.
 */
package com.velvavex.filelocker.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the home key from the recent-apps key by the reason of ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HardwareKeyWatcher {
    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHardwareKeysPressedListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // The receiver reads mListener at each broadcast, so the listener can be set or
            // replaced at any time.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onRecentAppsPressed();
            }
        }
    };

    public interface OnHardwareKeysPressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    public HardwareKeyWatcher(Context context) {
        mContext = context;
    }

    public void setOnHardwareKeysPressedListenerListener(OnHardwareKeysPressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        // Call this only after startWatch: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
    }
}
