package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.HOME;
import static com.velvavex.filelocker.applock.TestSupport.app;
import static com.velvavex.filelocker.applock.TestSupport.await;
import static com.velvavex.filelocker.applock.TestSupport.draw;
import static com.velvavex.filelocker.applock.TestSupport.idle;
import static com.velvavex.filelocker.applock.TestSupport.nextActivity;
import static com.velvavex.filelocker.applock.TestSupport.prefs;
import static com.velvavex.filelocker.applock.TestSupport.sha1;
import static com.velvavex.filelocker.applock.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvavex.filelocker.applock.rec.RepeaterReceiver;
import com.velvavex.filelocker.applock.rec.ServiceRestartedReciver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Robolectric tests of the lock service as it watches which app is in front through faked usage
 * events. The service checks on its own schedule, so each test moves an app to the front and waits
 * in real time for the overlay, or for enough ticks that none could appear, before checking
 * preferences or windows. Each test locks one chat package and stores both a PIN and a pattern;
 * the lock type picks which overlay shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String CHAT = "com.example.chat";
    private ServiceController<angaalockServic> service;
    private long clock;

    @Before
    public void lockChat() throws Exception {
        TestSupport.installHome();
        TestSupport.grant(true, true);
        new angaaSharedPreference().addLocked(app(), CHAT);
        prefs().edit().putString("pin", "2580").putString("pass", sha1(0, 4, 8, 5)).commit();
        // Events are stamped from twenty seconds ago upward, 100 ms apart, so each new one is the
        // latest while staying in the past.
        clock = System.currentTimeMillis() - 20000;
        front(HOME);
    }

    @After
    public void stop() throws Exception {
        if (service != null) {
            front(HOME);
            // Home is put in front and the service is given time to see it before it is destroyed.
            Thread.sleep(300);
            service.destroy();
        }
    }

    private void front(String packageName) {
        // The increment keeps event times strictly rising, so the newest event names the intended
        // app.
        shadowOf(app().getSystemService(UsageStatsManager.class)).addEvent(packageName, clock += 100,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private void start() {
        service = Robolectric.buildService(angaalockServic.class).create();
    }

    /**
     * Puts the app in front and waits for the overlay, or for a few ticks that must lay none.
     */
    private View overlayOver(String packageName, int padId) throws Exception {
        front(packageName);
        if (padId == 0) {
            // 700 ms spans several checks by the service, and no window holding imageView1 may
            // appear in that time.
            Thread.sleep(700);
            idle();
            assertNull(window(R.id.imageView1));
            return null;
        }
        // The pad's id picks which overlay is awaited: buttonDeleteBack for PIN,
        // lock_pattern_view2 for pattern.
        await(() -> window(padId) != null && window(padId).isAttachedToWindow());
        return window(padId);
    }

    private static void typePin(View pad) {
        for (int key : new int[]{R.id.button2, R.id.button5, R.id.button8, R.id.button0}) {
            pad.findViewById(key).performClick();
        }
        idle();
    }

    @Test
    public void serviceLocksOnlyLockedAppsAndTheRightPinOrHomeKeyRemovesTheOverlay() throws Exception {
        prefs().edit().putInt("LockType", 0).commit();
        start();
        // The service runs in the foreground with a notification titled with the app's name.
        assertEquals(app().getString(R.string.app_name),
                shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentTitle());
        // Neither this app nor an unlocked app gets an overlay.
        overlayOver(app().getPackageName(), 0);
        overlayOver("com.example.notes", 0);

        View pin = overlayOver(CHAT, R.id.buttonDeleteBack);
        typePin(pin);
        // The right PIN removes the overlay and clears the chat's screen flag.
        assertTrue(!pin.isAttachedToWindow());
        assertEquals(false, prefs().getBoolean(CHAT + "screen", true));

        // Leaving through home and coming back locks the chat again; the home key's close-dialogs
        // broadcast removes the overlay too.
        overlayOver(HOME, 0);
        View again = overlayOver(CHAT, R.id.buttonDeleteBack);
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(!again.isAttachedToWindow());

        // Stopped here so the after-test step finds no service; with the service gone the chat
        // opens unlocked.
        stop();
        service = null;
        overlayOver(CHAT, 0);
    }

    @Test
    public void systemUiAndInstallerAreLockedAsTheSettingsSay() throws Exception {
        // rt and unistall gate locking of the system UI and the package installer, and the running
        // service reads their new values.
        prefs().edit().putInt("LockType", 1).putBoolean("rt", false).putBoolean("unistall", false).commit();
        start();
        overlayOver("com.android.systemui", 0);
        overlayOver("com.android.packageinstaller", 0);

        prefs().edit().putBoolean("rt", true).putBoolean("unistall", true).commit();
        overlayOver(HOME, 0);
        View pattern = overlayOver("com.android.systemui", R.id.lock_pattern_view2);
        draw(pattern.findViewById(R.id.lock_pattern_view2), 0, 4, 8, 5);
        idle();
        assertTrue(!pattern.isAttachedToWindow());
        overlayOver(HOME, 0);
        // The installer under another package name is locked the same way.
        overlayOver("com.google.android.packageinstaller", R.id.lock_pattern_view2);
    }

    @Test
    public void inScreenlockModeAnUnlockedAppStaysOpenUntilTheScreenGoesOff() throws Exception {
        // In screenlock mode the right PIN opens the chat for the rest of the screen session:
        // going home and back shows no overlay.
        prefs().edit().putInt("LockType", 0).putBoolean("screenlock", true).commit();
        start();
        typePin(overlayOver(CHAT, R.id.buttonDeleteBack));
        overlayOver(HOME, 0);
        overlayOver(CHAT, 0);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off starts angaaScreenOnService, which is created here by hand since Robolectric
        // only records the start.
        Intent screenOn = shadowOf(app()).getNextStartedService();
        assertEquals(angaaScreenOnService.class.getName(), screenOn.getComponent().getClassName());
        Robolectric.buildService(angaaScreenOnService.class, screenOn).create();
        assertTrue(prefs().getBoolean(CHAT + "screen", false));
        // The screen service sets the chat's flag and also this fixed package's flag, after which
        // the chat locks again.
        assertTrue(prefs().getBoolean("com.letv.android.letvsafescreen", false));
        overlayOver(HOME, 0);
        overlayOver(CHAT, R.id.buttonDeleteBack);
    }

    @Test
    public void keepAliveBroadcastsStartTheServiceWhenItIsNotRunning() {
        // Boot and both alarm receivers share one behaviour, each tested alone.
        Intent[] broadcasts = {new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent(app(), RepeaterReceiver.class), new Intent(app(), ServiceRestartedReciver.class)};
        for (Intent broadcast : broadcasts) {
            app().sendBroadcast(broadcast);
            idle();
            assertEquals(angaalockServic.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), angaalockServic.class);
        // Once ActivityManager lists the lock service as running, the receivers start nothing.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(List.of(running));
        app().sendBroadcast(broadcasts[1]);
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void removedTaskSetsTheRestartAlarmsAndANewAppBringsUpTheApp() {
        start();
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        // Removing the task schedules two alarms that start the lock service.
        service.get().onTaskRemoved(new Intent());
        int restarts = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (shadowOf(alarm.operation).isServiceIntent() && angaalockServic.class.getName().equals(target.getComponent().getClassName())) {
                restarts++;
            }
        }
        assertEquals(2, restarts);

        // Installing a package brings up the launcher activity.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        idle();
        assertEquals(angaaLauncherActivity.class.getName(), nextActivity());
    }
}
