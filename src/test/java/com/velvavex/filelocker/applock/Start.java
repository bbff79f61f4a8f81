/*
 * Launches the app's launcher screen under Robolectric, with a local ad config server and a
 * keystore provider in place. It then walks every screen that screen starts, depth first. open
 * builds and sets up each activity and runs the main looper. It prints the screen's title and the
 * services it started, then recurses into started activities of the app's own package. The config
 * server is stopped only after the whole walk returns.
 */
package com.velvavex.filelocker.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app from its launcher icon on a fresh install, as Android's launcher would,
 * and prints each screen and service that it leads to. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // A null body serves stubs/ads-config.json and sets ads.config.url before any screen
        // exists.
        HttpServer config = TestSupport.serveConfig(null);
        Security.addProvider(new AndroidKeyStoreProvider());
        open(new Intent(TestSupport.app(), angaaLauncherActivity.class));
        config.stop(0);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work posted during setup, so the services and activities it starts are queued
        // before draining.
        TestSupport.idle();
        System.out.println("screen: " + screen.getSimpleName() + " \"" + activity.getTitle() + "\"");
        // Services are drained before activities, so each screen's services print right under it.
        for (Intent service; (service = shadowOf(TestSupport.app()).getNextStartedService()) != null; ) {
            System.out.println("service: " + service.getComponent().getShortClassName());
        }
        for (Intent next; (next = shadowOf(TestSupport.app()).getNextStartedActivity()) != null; ) {
            // Implicit intents (no component) and other packages' screens are printed only, never
            // built.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(TestSupport.app().getPackageName())) {
                open(next);
            } else {
                System.out.println("outside screen: " + next);
            }
        }
    }
}
