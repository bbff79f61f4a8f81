package com.velvavex.filelocker.applock;

import android.content.Context;

import us.pelveno.myadslibrary.appl;

/**
 * The app's Application. The ad library's appl sets the one context that both read.
 */
public class angaaMyApplication extends appl {

    public static Context getAppContext() {
        return getContext();
    }
}
