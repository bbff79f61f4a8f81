package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.app;
import static com.velvavex.filelocker.applock.TestSupport.await;
import static com.velvavex.filelocker.applock.TestSupport.find;
import static com.velvavex.filelocker.applock.TestSupport.idle;
import static com.velvavex.filelocker.applock.TestSupport.install;
import static com.velvavex.filelocker.applock.TestSupport.nextActivity;
import static com.velvavex.filelocker.applock.TestSupport.prefs;
import static com.velvavex.filelocker.applock.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.velvavex.filelocker.applock.ad.AllAppFragment;
import com.velvavex.filelocker.applock.lo.Pattern;
import com.velvavex.filelocker.applock.lo.Pin;
import com.velvavex.filelocker.applock.lo.view.InsertPatternActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric tests of the main screen: its two tabs, the app list with search and locking, the
 * settings switches and PIN, and the lock screens' look. Each test reaches the screen as the
 * launcher icon would, after the ad config has been fetched from a local server with every admob
 * choice swapped for the network under test, so locking goes through that network's interstitial.
 * The app list fills from a background load, so checks wait until every adapter row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private HttpServer config;

    @After
    public void stopConfig() {
        if (config != null) {
            config.stop(0);
        }
    }

    /**
     * The main screen as a user reaches it from the launcher icon, with the ad config served as the
     * given network.
     */
    private angaaMainActivity open(String network) throws Exception {
        // Replacing the quoted name swaps every network choice in the stub at once; for admob the
        // body is served unchanged.
        String body = new String(Files.readAllBytes(Paths.get("stubs/ads-config.json")), "UTF-8");
        config = TestSupport.serveConfig(body.replace("\"admob\"", "\"" + network + "\""));
        install("com.example.zebra", "Zebra");
        install("com.example.apple", "Apple");
        install("com.example.mail", "mail");
        TestSupport.installHome();
        // The home package is also installed as an app named Home, which the list must still leave
        // out.
        install(TestSupport.HOME, "Home");
        Robolectric.buildActivity(angaaLauncherActivity.class).setup();
        SharedPreferences ads = PreferenceManager.getDefaultSharedPreferences(app());
        // Waits until the fetched choice is in the preferences, so the main screen reads the
        // network under test.
        await(() -> network.equals(ads.getString("interstisial_network_choice", null)));
        return Robolectric.buildActivity(angaaMainActivity.class).setup().get();
    }

    private static List<String> rows(RecyclerView list) throws Exception {
        // Ready once the adapter has items and each has a laid-out child, so names are read from
        // real rows, not a partial layout.
        await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name_tv)).getText().toString());
        }
        return names;
    }

    private static Fragment tab(angaaMainActivity main, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type, or null when there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static int drawn(ImageView view) {
        // Compares drawables by the resource id they were inflated from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenShowsTheAppListAndTheSettingsTabs() throws Exception {
        angaaMainActivity main = open("admob");
        ViewPager pager = main.findViewById(R.id.pager);
        // The pager has exactly two pages, apps then settings, each backed by its fragment, and
        // the search box sits in the activity's window.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Settings", pager.getAdapter().getPageTitle(1));
        assertNotNull(tab(main, AllAppFragment.class));
        assertNotNull(tab(main, SettingMainActivity.class));
        assertNotNull(find(main.getWindow().getDecorView(), SearchView.class));
    }

    @Test
    public void appListIsSortedWithoutThisAppOrHomeAndTheSearchNarrowsIt() throws Exception {
        angaaMainActivity main = open("admob");
        RecyclerView list = main.findViewById(R.id.recyclerViewAppLockList);
        // Order puts capitals before lowercase, so mail comes last; this app and the home package
        // are absent.
        assertEquals(List.of("Apple", "Zebra", "mail"), rows(list));
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        // The query matches regardless of case: ZE finds Zebra, and an empty query restores the
        // full list.
        search.setQuery("ZE", false);
        idle();
        assertEquals(List.of("Zebra"), rows(list));
        search.setQuery("", false);
        idle();
        assertEquals(List.of("Apple", "Zebra", "mail"), rows(list));
    }

    @Test
    public void appListIsHandedOverOnTheMainThreadAndALoadOutlivesTheScreenTurning() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Captures each AsyncTask body instead of running it, so the test decides when each list
        // load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        install("com.example.apple", "Apple");
        ActivityController<angaaMainActivity> screen = Robolectric.buildActivity(angaaMainActivity.class).setup();
        RecyclerView before = screen.get().findViewById(R.id.recyclerViewAppLockList);
        // Recreating starts a second load; the first belongs to the destroyed screen.
        screen.recreate();
        loads.remove(0).run();
        // The result is not handed over inside the background body; it reaches the old adapter
        // only once the main looper runs.
        assertEquals(0, before.getAdapter().getItemCount());
        idle();
        assertEquals(1, before.getAdapter().getItemCount());
        // The second load fills the list of the recreated screen.
        loads.remove(0).run();
        assertEquals(List.of("Apple"), rows(screen.get().findViewById(R.id.recyclerViewAppLockList)));
    }

    private static void togglesTheLock(angaaMainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyclerViewAppLockList);
        rows(list);
        // Row 1 is Zebra in the sorted list; its padlock starts unlocked.
        ImageView padlock = list.getChildAt(1).findViewById(R.id.chk);
        assertEquals(R.drawable.unlocked, drawn(padlock));
        // Tapping the padlock locks Zebra, and tapping the row unlocks it, each updating both the
        // stored list and the icon.
        padlock.performClick();
        assertEquals(List.of("com.example.zebra"), new angaaSharedPreference().getLocked(app()));
        assertEquals(R.drawable.locked, drawn(padlock));
        list.getChildAt(1).performClick();
        assertEquals(List.of(), new angaaSharedPreference().getLocked(app()));
        assertEquals(R.drawable.unlocked, drawn(padlock));
    }

    @Test
    public void padlockLocksAndUnlocksAnAppAfterTheInterstitial() throws Exception {
        togglesTheLock(open("admob"));
    }

    @Test
    public void padlockLocksAndUnlocksAnAppWithApplovin() throws Exception {
        togglesTheLock(open("applovin"));
    }

    @Test
    public void padlockLocksAndUnlocksAnAppWithFacebook() throws Exception {
        togglesTheLock(open("facebook"));
    }

    @Test
    public void settingsSwitchesAndPinChangeWhatTheLockScreensRead() throws Exception {
        angaaMainActivity main = open("admob");
        View settings = tab(main, SettingMainActivity.class).getView();
        // Each switch is paired by position with its preference key; a tap must store the opposite
        // of its shown state.
        String[] keys = {"on", "sound", "vib", "fp", "screenlock", "rt", "unistall"};
        int[] ids = {R.id.set_on, R.id.set_sound, R.id.set_vib, R.id.set_fp, R.id.set_screenlock, R.id.set_rt, R.id.set_unistall};
        for (int i = 0; i < keys.length; i++) {
            SwitchCompat toggle = settings.findViewById(ids[i]);
            boolean was = toggle.isChecked();
            toggle.performClick();
            assertEquals(keys[i], !was, prefs().getBoolean(keys[i], was));
        }

        settings.findViewById(R.id.set_pin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText pin = find(dialog.getWindow().getDecorView(), EditText.class);
        // A three-digit PIN is refused and leaves pin unset; a four-digit one switches LockType to
        // PIN.
        pin.setText("123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().contains("pin"));
        settings.findViewById(R.id.set_pin).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, prefs().getInt("LockType", 6));

        // The PIN screen accepts the new 4321 and opens the main screen.
        Robolectric.buildActivity(Pin.class).setup();
        idle();
        View pad = window(R.id.buttonDeleteBack);
        for (int key : new int[]{R.id.button4, R.id.button3, R.id.button2, R.id.button1}) {
            pad.findViewById(key).performClick();
        }
        assertEquals(angaaMainActivity.class.getName(), nextActivity());

        // The pattern entry reopens pattern creation.
        settings.findViewById(R.id.set_pattern).performClick();
        assertEquals(InsertPatternActivity.class.getName(), nextActivity());
    }

    @Test
    public void settingsChooseTheLockScreensLook() throws Exception {
        angaaMainActivity main = open("admob");
        Fragment fragment = tab(main, SettingMainActivity.class);
        ((Spinner) fragment.getView().findViewById(R.id.set_bg)).setSelection(3);
        ((Spinner) fragment.getView().findViewById(R.id.set_pin_type)).setSelection(2);
        // Idling lets the spinner callbacks store the choices before the lock screens read them.
        idle();
        Pattern pattern = Robolectric.buildActivity(Pattern.class).setup().get();
        // Background choice 3 gives the pattern screen gradient_three, and PIN style 2 gives key 5
        // the rectangle drawable.
        assertEquals(R.drawable.gradient_three, drawn(pattern.findViewById(R.id.bg_layout)));
        Robolectric.buildActivity(Pin.class).setup();
        idle();
        assertEquals(R.drawable.rectangle, shadowOf(window(R.id.buttonDeleteBack).findViewById(R.id.button5).getBackground()).getCreatedFromResId());

        ((Spinner) fragment.getView().findViewById(R.id.set_bg)).setSelection(0);
        // Choice 0 asks for an image through the system picker instead of a built-in background.
        idle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 PNG is served at a content URI and returned as the picked image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/picked.png");
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image sets bg to 0 and stores something non-empty under bgg.
        assertEquals(0, prefs().getInt("bg", 1));
        assertFalse(prefs().getString("bgg", "").isEmpty());
    }
}
