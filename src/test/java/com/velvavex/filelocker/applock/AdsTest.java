/*
 * Robolectric tests of AdsManager: fetching the ad config into the default shared preferences, and
 * loading and showing banner, native and interstitial ads for each of four network choices.
 * Background fetches run inline and a local HTTP server serves the config, so each test runs the
 * real fetch synchronously before it checks preferences or views.
 */
package com.velvavex.filelocker.applock;

import static com.velvavex.filelocker.applock.TestSupport.app;
import static com.velvavex.filelocker.applock.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import us.google.android.ads.nativetemplates2.TemplateView2;
import us.pelveno.myadslibrary.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final SharedPreferences ads = PreferenceManager.getDefaultSharedPreferences(app());

    @Before
    public void fetchInPlace() {
        // Runs each AsyncTask body on the calling thread, so retrieve_data finishes its network
        // read before idle() delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void retrieve(String body, boolean serverUp) throws Exception {
        HttpServer server = TestSupport.serveConfig(body);
        // Stopping the server before the fetch makes the request fail, which is how the
        // down-server case is produced.
        if (!serverUp) {
            server.stop(0);
        }
        AdsManager.retrieve_data();
        idle();
        server.stop(0);
    }

    @Test
    public void retrieveDataFillsEveryAdPreference() throws Exception {
        retrieve(null, true);
        // Every key under the stub's "ads" object must arrive as a string preference with the same
        // value; the key doubles as the failure message.
        JSONObject expected = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ads-config.json")), "UTF-8")).getJSONObject("ads");
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, expected.getString(key), ads.getString(key, null));
        }
    }

    @Test
    public void retrieveDataChangesNothingWithTheServerDownOrNoAdsInTheBody() throws Exception {
        ads.edit().putString("banner_network_choice", "unity").commit();
        retrieve(null, false);
        retrieve("{\"config\": {\"banner_network_choice\": \"admob\"}}", true);
        // Neither a failed fetch nor a body lacking "ads" may add or overwrite a preference, so
        // the single value set beforehand is all that remains.
        assertEquals(1, ads.getAll().size());
        assertEquals("unity", ads.getString("banner_network_choice", null));
    }

    @Test
    public void eachNetworkLoadsAndShowsOnTheStandIns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String network : new String[]{"admob", "facebook", "applovin", "unity"}) {
            ads.edit().putString("banner_network_choice", network).putString("native_network_choice", network)
                    .putString("interstisial_network_choice", network).commit();
            LinearLayout banner = new LinearLayout(activity);
            AdsManager.loadBannerAd(activity, banner);
            // A loaded banner adds one child view to the container, except for unity, which adds
            // none here.
            assertEquals(network, network.equals("unity") ? 0 : 1, banner.getChildCount());

            RelativeLayout nativeBox = new RelativeLayout(activity);
            nativeBox.setVisibility(View.GONE);
            TemplateView2 template = new TemplateView2(activity, null);
            AdsManager.show_native(template, nativeBox);
            assertEquals(View.GONE, nativeBox.getVisibility());
            // The native container stays hidden for every network, while the template is shown for
            // all but facebook.
            assertEquals(network.equals("facebook") ? View.GONE : View.VISIBLE, template.getVisibility());

            boolean[] finished = {false};
            AdsManager.loadInterstatialAd(activity);
            AdsManager.showInterstatialAd(activity, () -> finished[0] = true);
            // The completion callback runs right away unless the network is applovin, whose
            // interstitial is not ready and does not call back during the test.
            assertEquals(network, !network.equals("applovin"), finished[0]);
        }
        assertNull(AdsManager.nativeAdlovin);
        assertFalse(AdsManager.interstitialAdapplovin.isReady());
    }
}
