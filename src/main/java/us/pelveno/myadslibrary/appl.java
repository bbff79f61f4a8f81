package us.pelveno.myadslibrary;

import android.app.Application;
import android.content.Context;

/**
 * The ad library's Application: keeps the application context that AdsManager reads.
 */
public class appl extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
