/*
 * Runs as a foreground service that covers locked apps with a full-screen pattern or PIN overlay.
 * A timer task polls the foreground package every 200 ms (500 ms before Lollipop), decides whether
 * it is locked, and shows the overlay through launcheNew, which then waits until the home app is
 * in front and removes it again. The last package let through is kept as "oldlok" in
 * SharedPreferences, so the same app is not covered again until another package has come to the
 * front. onCreate must set up prefs, editor and the period before lockCheck starts the timer, and
 * onDestroy undoes its receivers and notification.
 */
package com.velvavex.filelocker.applock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.velvavex.filelocker.applock.lo.patterLockView;
import com.velvavex.filelocker.applock.lo.pinlockvews;
import com.velvavex.filelocker.applock.rec.BootReciver;
import com.velvavex.filelocker.applock.rec.NewAppAddReceiver;
import com.velvavex.filelocker.applock.rec.RepeaterReceiver;
import com.velvavex.filelocker.applock.rec.ScreenOnOffReciever;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class angaalockServic extends Service {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Single background thread: it runs every lock check and also the blocking wait inside
     * launcheNew, so no further checks run while an overlay is waiting for the home screen.
     */
    private Timer timer = new Timer();
    /**
     * Written by the timer task before isSystemUiForeground and isUninstallerForeground read it,
     * which is why those two take no argument.
     */
    private String currentPackage = "";
    private BroadcastReceiver screenOnOffReciever;
    private BroadcastReceiver bootReceiver;
    private BroadcastReceiver newAppReceiver;
    /**
     * Polling period in milliseconds; onCreate overwrites it before lockCheck, because the period
     * is fixed when the task is scheduled.
     */
    private int time = 500;
    private angaaSharedPreference angaaSharedPreference;

    //HardwareKeyWatcher
    private HardwareKeyWatcher mHardwareKeyWatcher;

    /**
     * Uses the system resources, so this is the whole display as the platform reports it, not this
     * service's window.
     */
    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private void lockCheck() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Every tick re-arms the same one-shot alarm (request code 5333, same intent) 60 s
                // ahead, and setting an equal PendingIntent replaces the earlier alarm, so
                // BootReciver is only reached once ticks have stopped for about a minute.
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + (1000 * 60), PendingIntent.getBroadcast(getApplicationContext(), 5333,
                                new Intent(getApplicationContext(), BootReciver.class), 0));
                // A missing "on" flag counts as true, so locking is active until it is explicitly
                // turned off.
                if (prefs.getBoolean("on", true)) {
                    currentPackage = currentActivty();
                    boolean isLockedapp = checkLockedItem(currentPackage) || isSystemUiForeground() || isUninstallerForeground();

                    // The service's own package and the last recorded package are skipped. Example
                    // with screenlock off: opening locked app A records oldlok=A and shows the
                    // overlay; later ticks see A equal to oldlok and do nothing; switching to
                    // unlocked app B records B, so returning to A locks again.
                    if (!currentPackage.equals(getPackageName()) && !currentPackage.equals(prefs.getString("oldlok", "abc"))) {
                        if (isLockedapp == false) {
                            editor.putString("oldlok", currentPackage);
                            editor.commit();

                        } else {
                            // In screenlock mode oldlok is not updated for a locked app, so the
                            // per-package flag "<package>screen", true when missing, alone decides
                            // whether the overlay is shown again.
                            if (prefs.getBoolean("screenlock", false)) {


                                if (prefs.getBoolean(currentPackage + "screen", true)) {
                                    launcheNew(currentPackage);
                                }

                            } else {


                                editor.putString("oldlok", currentPackage);
                                editor.commit();
                                launcheNew(currentPackage);


                            }
                        }


                    }

                }

            }
        }, 10, time);


    }

    /**
     * A null list from getLocked is treated as no locked apps.
     */
    public boolean checkLockedItem(String packageName) {
        ArrayList<String> lockedApps = angaaSharedPreference.getLocked(getApplicationContext());
        return lockedApps != null && lockedApps.contains(packageName);
    }

    /**
     * Up to KitKat watch this reads the top running task; later it scans usage events from 30 s
     * before to 10 s after now and keeps the package of the last MOVE_TO_FOREGROUND event. If no
     * such event falls in that window, the result is an empty string.
     */
    public String currentActivty() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            // Takes the first entry without checking, so it relies on at least one running task
            // being returned.
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
            return topTask.topActivity.getPackageName();

        } else {


            long time = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            // We get usage stats for the last 30 seconds
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

            UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 1000 * 30, System.currentTimeMillis() + 1000 * 10);
            String result = "";
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    result = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return result;

            } else {
                return "";
            }


        }


    }

    private WindowManager windowManager;
    private RelativeLayout overlayLayout;

    /**
     * Reads the platform "status_bar_height" dimension; returns 0 when that resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * params, windowManager and overlayLayout are shared by the show and remove steps and by the
     * home-key listener; each launcheNew call replaces them, so only the newest overlay can be
     * removed through these fields.
     */
    private WindowManager.LayoutParams params;

    /* Shows the lock overlay for the given package, then waits until the home screen
     * is in front and removes the overlay again.
     * */
    public void launcheNew(String packageName) {
        try {
            // Window work is posted to the main looper because launcheNew is called from the Timer
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    params = new WindowManager.LayoutParams();
                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // From Oreo an overlay window must use TYPE_APPLICATION_OVERLAY; older
                        // releases use TYPE_PHONE with the same flags.
                        params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,

                                PixelFormat.TRANSLUCENT);
                    } else {

                        params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.TYPE_PHONE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                                PixelFormat.TRANSLUCENT);
                    }
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    // The overlay is made taller than the display by both system bars. Example:
                    // metrics 1080 wide and 1920 high, status bar 63, navigation bar 126; portrait
                    // gives 1080 by 1920+126+63 = 2109, and landscape puts that sum into the width
                    // instead.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        params.width = getScreenHeight() + getNavigationBarHeight() + getStatusBarHeight();
                        params.height = getScreenWidth();
                    } else {
                        params.height = getScreenHeight() + getNavigationBarHeight() + getStatusBarHeight();
                        params.width = getScreenWidth();
                    }
                    params.gravity = Gravity.CENTER;

                    overlayLayout = new RelativeLayout(angaalockServic.this, null);


                    overlayLayout.setFitsSystemWindows(false);
                    // LockType 1 selects the pattern view; any other value, including the default
                    // 6, selects the PIN view. The view object is not kept here; it receives the
                    // layout, the package and the window manager.
                    if (prefs.getInt("LockType", 6) == 1) {
                        new patterLockView(overlayLayout, packageName, angaalockServic.this, windowManager);

                    } else {
                        new pinlockvews(overlayLayout, packageName, angaalockServic.this, windowManager);

                    }

                    // canDrawOverlays exists only from API 23, so releases up to Lollipop MR1 add
                    // the view directly; without the permission the layout is built but never
                    // added, and the wait below still runs.
                    if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) || Settings.canDrawOverlays(angaalockServic.this)){
                        windowManager.addView(overlayLayout, params);
                    }

                }
            });
            // Spins on the calling thread, querying the foreground package each pass, and ends
            // only when it equals the default home app's package.
            while (true) {
                if (currentActivty().equals(getHomePackageName())) {
                    break;
                }
            }
            // Posted to the same main looper after the show step, so the removal always runs after
            // the add.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (windowManager != null) {
                            // removeView throws when the view is not attached, for example after
                            // the home-key listener already removed it or when it was never added;
                            // that exception is swallowed.
                            windowManager.removeView(overlayLayout);
                        } else {
                            windowManager = null;
                        }

                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Resolves the default handler for a MAIN/HOME intent, which is the launcher that launcheNew
     * waits for.
     */
    String getHomePackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }


    int getNavigationBarHeight() {

        // Reads the platform "navigation_bar_height" dimension through the application's context
        // and returns 0 when it is absent.
        Resources resources = angaaMyApplication.getAppContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;

    }

    void showForegroundNotification() {

        // Below Lollipop nothing is posted and startForeground is never called, so the service
        // runs as a plain background service there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);

            String channelId = "CHANNEL_131";
            // The user-visible name of the channel.
            CharSequence name = getResources().getString(R.string.app_name);
            // Channels exist only from Oreo; the builder below must use the same channel id for
            // the notification to appear.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // Create a notification channel
                NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }


            NotificationCompat.Builder builder = new NotificationCompat.Builder
                    (this, channelId);
            // Ongoing and not auto-cancelled, so the user cannot swipe it away; tapping it opens
            // angaaLauncherActivity.
            builder.setOngoing(true).setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.ppfg)).setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), angaaLauncherActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

            builder.setSmallIcon(R.drawable.locked);
            builder.setColor(getResources().getColor(R.color.colorAccent));

            // notify and startForeground use the same id 121, so only one notification is shown,
            // and onDestroy cancels that id.
            notificationManager.notify(121, builder.build());
            Notification n = builder.build();
            startForeground(121, n);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Lollipop and newer poll every 200 ms, older releases every 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            time = 200;
        } else {
            time = 500;
        }

        prefs = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
        angaaSharedPreference = new angaaSharedPreference();
        showForegroundNotification();

        lockCheck();
        // BroadcastReceiver for screen on and off
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOnOffReciever = new ScreenOnOffReciever();
        registerReceiver(screenOnOffReciever, screenFilter);
        // BroadcastReceiver for boot, package restarted and package replaced
        IntentFilter filter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        bootReceiver = new BootReciver();
        registerReceiver(bootReceiver, filter);
        // BroadcastReceiver for newly added apps
        IntentFilter newAppFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry the package as data, which only a filter with its scheme matches.
        newAppFilter.addDataScheme("package");
        newAppReceiver = new NewAppAddReceiver();
        registerReceiver(newAppReceiver, newAppFilter);
        // Pressing home removes the current overlay directly; the recent-apps key is ignored.
        mHardwareKeyWatcher = new HardwareKeyWatcher(this);
        mHardwareKeyWatcher.setOnHardwareKeysPressedListenerListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(overlayLayout);
                    } else {
                        windowManager = null;
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onRecentAppsPressed() {
            }
        });

        mHardwareKeyWatcher.startWatch();

    }

    @Override
    public void onDestroy() {
        // Stops the polling, so that a restarted service does not run a second timer beside it.
        timer.cancel();
        // Each receiver registered in onCreate is unregistered here; unregistering one that was
        // never registered would throw.
        unregisterReceiver(screenOnOffReciever);
        unregisterReceiver(newAppReceiver);
        unregisterReceiver(bootReceiver);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(121);
        // An explicit broadcast to RepeaterReceiver is sent each time the service is destroyed.
        Intent i = new Intent(this, RepeaterReceiver.class);
        sendBroadcast(i);
        mHardwareKeyWatcher.stopWatch();
        super.onDestroy();
    }

    // When the task is removed from the recent screen, schedule a restart of this service
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Two one-shot alarms target this service, with request codes 54321 and 124. The first
        // fires about 5 seconds later on the elapsed-time clock, the second about 10 seconds later
        // on the wall clock.
        super.onTaskRemoved(rootIntent);
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 5000,
                PendingIntent.getService(getApplicationContext(), 54321,
                        restartServiceIntent, PendingIntent.FLAG_ONE_SHOT));

        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 10000,
                PendingIntent.getService(this, 124, new Intent(getApplicationContext(),
                                this.getClass()),
                        PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * True only while the "rt" option (true when missing) is on and the foreground package is the
     * system UI, so that package is treated as locked.
     */
    boolean isSystemUiForeground() {
        boolean show = prefs.getBoolean("rt", true);
        if (show == true) {
            return currentPackage.equals("com.android.systemui");
        }
        return false;
    }

    /**
     * While the "unistall" option (true when missing) is on, a fixed set of seven installer and
     * security or permission settings packages is treated as locked.
     */
    boolean isUninstallerForeground() {
        boolean show = prefs.getBoolean("unistall", true);
        if (show == true) {
            return (currentPackage.equals("com.google.android.packageinstaller") || currentPackage.equals("com.android.packageinstaller") || currentPackage.equals("com.miui.securitycenter") || currentPackage.equals("com.coloros.safecenter") || currentPackage.equals("com.vivo.permissionmanager") || currentPackage.equals("com.letv.android.letvsafe") || currentPackage.equals("com.huawei.systemmanager"));
        } else {
            return false;
        }
    }

    /**
     * Binding is not supported; clients can only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, and it is not used here.
        return START_STICKY;
    }
}
