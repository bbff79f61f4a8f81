/*
 * Loads and shows banner, interstitial and native ads from AppLovin MAX, Google Mobile Ads, Meta
 * Audience Network and Unity Ads. For each ad format, the network is picked by a string stored in
 * default SharedPreferences. retrieve_data starts FetchAdConfig, which downloads a JSON document
 * off the main thread and copies each field of its "ads" object into those preferences. The
 * dispatchers loadBannerAd, loadInterstatialAd, showInterstatialAd and show_native then branch on
 * the stored choice. Loaded interstitials live in static fields that the matching show method
 * reads, so a network's load call has to run before its show call. Callers learn that an
 * interstitial is over through AdFinished.onAdFinished.
 */
package us.pelveno.myadslibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import us.google.android.ads.nativetemplates2.TemplateView2;

/**
 * Static holder for every ad network the app uses. The network choice and unit ids are read from
 * the default SharedPreferences under keys that FetchAdConfig.onPostExecute writes, so every load
 * or show call uses whatever values are stored when it runs; keys not stored yet read as empty
 * strings.
 */
public class AdsManager {
    /**
     * Connect timeout in milliseconds for FetchAdConfig: 10000 ms gives the server 10 seconds to
     * accept the connection.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Read timeout in milliseconds for FetchAdConfig: 15000 ms, so a stalled response body fails
     * after 15 seconds of silence.
     */
    public static final int READ_TIMEOUT = 15000;
    private static final String LOG_TAG = "AppOpenManager";
    private static Application myApplication;
    /**
     * Set only by the callbacks of loadAdmobInterStatial: the loaded ad on success, null on
     * failure. It is also null before the first load, which showAdmobInterstatial checks for.
     */
    static InterstitialAd admobInterstitial;
    private static InterstitialAdListener interstitialAdListenerfan;
    private static NativeBannerAd nativeAd;
    private static AdView adView;
    /**
     * Passed to UnityAds.initialize as its test-mode flag on every loadunityinter call.
     */
    private static Boolean testMode = true;
    /**
     * Replaced by a new object on every LoadInterstitalAdapplovin call, so a listener set on the
     * old object does not carry over. Public, and null until the first load.
     */
    public static MaxInterstitialAd interstitialAdapplovin;
    /**
     * Holds the last MAX native ad that loaded, so the next successful load can destroy it before
     * storing its own.
     */
    public static MaxAd nativeAdlovin;
    /**
     * Created by loadinterstitialfanad; showinterstitialfanad calls methods on it directly, so
     * loadinterstitialfanad has to run first.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;
    private static BannerView unityBanner;
    private static boolean isShowingAd = false;
    private static AppOpenAd appOpenAd = null;
    private static AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private static long loadTime = 0;
    /**
     * Used as the context for NativeBannerAdView.render in nativefanad; it has to hold an Activity
     * by the time a Meta native banner finishes loading.
     */
    static Activity currentActivity;
    /**
     * Ignores its argument; all state is static, so the methods work without an instance.
     */
    public AdsManager(Context context) {


    }

    /**
     * Builds a fresh MAX interstitial for the id stored under "applovin_inter" and starts loading
     * it. No listener is attached here: showInterstitialAdapplovin attaches one afterwards, and
     * showinterstitialapplovindirect polls isReady instead.
     */
    public static void LoadInterstitalAdapplovin(Activity activity) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("applovin_inter", "");
        // If the config has not been fetched yet, the id is the empty default.
        interstitialAdapplovin = new MaxInterstitialAd(id, activity);
        interstitialAdapplovin.loadAd();


    }

    /**
     * Requests a Google native ad for the id under "admob_native". When it arrives, the container
     * is revealed and the ad is handed to the template view. No failure listener is registered, so
     * on failure the layout keeps whatever visibility it had.
     */
    public static void call_native_ad(TemplateView2 smallnativeAdView, RelativeLayout layout) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String id = SettingData.getString("admob_native", "");
        AdLoader adLoader = new AdLoader.Builder(appl.getContext(), id).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                // The container becomes visible only once an ad exists, so callers can keep it
                // hidden until then.
                layout.setVisibility(View.VISIBLE);
                Log.d("ads", "load");
                smallnativeAdView.setNativeAd(nativeAd);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Creates a new MAX native loader for the id under "applovin_native". On success, the previous
     * ad kept in nativeAdlovin is destroyed through this loader, and the new ad's view is appended
     * to the layout.
     */
    public static void createNativeAd_applovin(TemplateView2 smallnativeAdView, RelativeLayout layout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String id = SettingData.getString("applovin_native", "");
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(id, appl.getContext());


        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd maxAd) {
                layout.setVisibility(View.VISIBLE);
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (nativeAdlovin != null) {
                    nativeAdLoader.destroy(nativeAdlovin);
                }

                // Save ad for cleanup.
                nativeAdlovin = maxAd;

                // Add ad view to view.
                layout.addView(nativeAdView);
            }

            // Failures are ignored, so the layout stays as it was.
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback

            }
        });

// Load a native ad.
        nativeAdLoader.loadAd();
    }

    /**
     * Starts an asynchronous Google interstitial load. admobInterstitial keeps its previous value
     * until one of the callbacks below replaces it.
     */
    public static void loadAdmobInterStatial(Activity activity) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("admob_inter", "");
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure sends the next showAdmobInterstatial call
                        // down its fallback branch, which finishes at once and retries the load.
                        admobInterstitial = null;
                    }
                });
    }

    /**
     * Reads "banner_network_choice", trims it and compares it case-insensitively, so " AdMob "
     * selects showadmobbanner. Any other value, including the empty default before the config
     * arrives, shows no banner. The four names are distinct, so at most one branch runs.
     */
    public static void loadBannerAd(Activity activity, LinearLayout bannerLayout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String bannerNetwork = SettingData.getString("banner_network_choice", "");

        if (bannerNetwork.trim().equalsIgnoreCase("applovin")) {
            Log.d("net", "iron");
            loading_banner_applovin(activity, bannerLayout);
        }

        if (bannerNetwork.trim().equalsIgnoreCase("facebook")) {
            Log.d("net", "face");
            showfanbanner(activity, bannerLayout);
        }
        if (bannerNetwork.trim().equalsIgnoreCase("admob")) {
            Log.d("net", "admob");
            showadmobbanner(activity, bannerLayout);
        }
        if (bannerNetwork.trim().equalsIgnoreCase("unity")) {
            Log.d("net", "admob");
            showunitybanner(activity, bannerLayout);
        }
    }

    /**
     * Preloads an interstitial for the network under "interstisial_network_choice", using the same
     * trimmed, case-insensitive matching as loadBannerAd. A later showInterstatialAd call then
     * finds an ad in the static fields.
     */
    public static void loadInterstatialAd(Activity activity) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String interstitialAd = SettingData.getString("interstisial_network_choice", "");

        if (interstitialAd.trim().equalsIgnoreCase("applovin")) {
            Log.e("iron", "done");
            LoadInterstitalAdapplovin(activity);
        }

        if (interstitialAd.trim().equalsIgnoreCase("facebook")) {
            Log.e("applov", "done");
            loadinterstitialfanad(activity);
        }

        if (interstitialAd.trim().equalsIgnoreCase("admob")) {
            Log.e("admob", "done");
            loadAdmobInterStatial(activity);
        }
        if (interstitialAd.trim().equalsIgnoreCase("unity")) {
            Log.e("admob", "done");
            loadunityinter(activity);
        }

    }

    /**
     * The MaxAdView is added to the layout before loadAd, so it takes its place in the layout even
     * before an ad arrives.
     */
    public static void loading_banner_applovin(Activity activity, LinearLayout layout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("applovin_banner", "");
        MaxAdView adView = new MaxAdView(id, activity);
        layout.addView(adView);
        adView.loadAd();
    }

    /**
     * Replaces the static Meta interstitial with a new one for the id under "facebook_inter" and
     * loads it without a listener. showinterstitialfanad later starts a load that carries its
     * listener.
     */
    public static void loadinterstitialfanad(Activity activity) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String id = SettingData.getString("facebook_inter", "");
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, id);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd.loadAd();

    }

    /**
     * Initializes Unity Ads with the stored game id and testMode on every call, then requests the
     * placement stored under "unity_inter". showunityinter checks that same placement with
     * isReady.
     */
    public static void loadunityinter(Activity activity) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("unity_inter", "");
        String unity_id = SettingData.getString("unity_gameid", "");

        UnityAds.initialize(activity, unity_id, testMode);
        UnityAds.load(id);

    }

    /**
     * Loads a Meta native banner for the id under "facebook_native". On load, it is rendered at
     * HEIGHT_120 with currentActivity and appended to the layout, which is then made visible.
     * Errors are only logged.
     */
    public static void nativefanad(RelativeLayout layout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String id = SettingData.getString("facebook_native", "");
        nativeAd = new NativeBannerAd(appl.getContext(), id);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("ContentValues", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("ContentValues", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                layout.setVisibility(View.VISIBLE);
                // Render the native banner into the container
                View view = NativeBannerAdView.render(currentActivity, nativeAd, NativeBannerAdView.Type.HEIGHT_120);
                layout.addView(view);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("ContentValues", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("ContentValues", "Native ad impression logged!");
            }
        };
        // The listener goes in through the load config, so the callbacks above belong to this load
        // of this nativeAd object.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Returns immediately. The preferences change later, in onPostExecute on the main thread, so
     * load calls made before then still read the old or empty values.
     */
    public static void retrieve_data() {

        new FetchAdConfig().execute();
    }

    /**
     * When a loaded ad exists, it is shown, and both dismissal and show failure call adFinished
     * and then start loading the next ad. Without an ad, adFinished runs at once and a load
     * starts, so the next call may find one.
     */
    private static void showAdmobInterstatial(Activity activity, AdFinished adFinished) {


        if (admobInterstitial != null) {
            admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adFinished.onAdFinished();
                    loadAdmobInterStatial(activity);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    adFinished.onAdFinished();
                    loadAdmobInterStatial(activity);


                }
            });
            // The callback is set before show so that the dismissal and failure events of this
            // showing reach it.
            admobInterstitial.show(activity);
        } else {
            adFinished.onAdFinished();
            loadAdmobInterStatial(activity);
        }

    }

    /**
     * Dispatches on the same key as loadInterstatialAd, but only facebook, admob and unity have
     * branches here. For any other stored value, including applovin and the empty default, nothing
     * runs and adFinished is not called by this method.
     */
    public static void showInterstatialAd(Activity activity, AdFinished adFinished) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String interstitialAd = SettingData.getString("interstisial_network_choice", "");

        if (interstitialAd.trim().equalsIgnoreCase("facebook")) {
            showinterstitialfanad(adFinished);

        }

        if (interstitialAd.trim().equalsIgnoreCase("admob")) {

            showAdmobInterstatial(activity, adFinished);

        }

        if (interstitialAd.trim().equalsIgnoreCase("unity")) {

            showunityinter(activity, adFinished);

        }
    }

    /**
     * Does not show anything by itself. It only attaches a listener to the current MAX
     * interstitial, so LoadInterstitalAdapplovin must have created one first. The ad is shown from
     * onAdLoaded, which needs a load to complete after this listener is attached.
     */
    public static void showInterstitialAdapplovin(Activity activity, AdFinished adFinished) {
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Shows the interstitial as soon as a load completes, without checking isReady.
                interstitialAdapplovin.showAd();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                adFinished.onAdFinished();
                // A load failure still lets the caller continue, and a fresh load starts on a new
                // MaxInterstitialAd object.
                LoadInterstitalAdapplovin(activity);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {


                adFinished.onAdFinished();

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                adFinished.onAdFinished();

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                adFinished.onAdFinished();
                LoadInterstitalAdapplovin(activity);

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                // Optional ad event tracking callback

            }
        };
        interstitialAdapplovin.setListener(adListener);
    }

    /**
     * Dispatches native ads on "native_network_choice" with the same trimmed, case-insensitive
     * match. The Meta branch hides the template view, because nativefanad renders its own view
     * straight into the layout.
     */
    public static void show_native(TemplateView2 smallnativeAdView, RelativeLayout layout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String bannerNetwork = SettingData.getString("native_network_choice", "");

        if (bannerNetwork.trim().equalsIgnoreCase("applovin")) {
            createNativeAd_applovin(smallnativeAdView, layout);

        }

        if (bannerNetwork.trim().equalsIgnoreCase("admob")) {
            call_native_ad(smallnativeAdView, layout);

        }
        if (bannerNetwork.trim().equalsIgnoreCase("facebook")) {
            smallnativeAdView.setVisibility(View.GONE);
            nativefanad(layout);
        }


    }

    /**
     * Uses the fixed FULL_BANNER size and the id under "admob_banner". Size and unit id are set
     * before loadAd, since the Google SDK needs both before a request. The view joins the layout
     * before the ad arrives.
     */
    public static void showadmobbanner(Activity activity, LinearLayout layout) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("admob_banner", "");
        BaseAdView mAdView = new com.google.android.gms.ads.AdView(activity);
        mAdView.setAdSize(AdSize.FULL_BANNER);
        mAdView.setAdUnitId(id);
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Replaces the static Meta banner with a 50-pixel-high banner for the id under
     * "facebook_banner", adds it to the layout and loads it.
     */
    public static void showfanbanner(Activity activity, LinearLayout layout) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(appl.getContext());
        String id = SettingData.getString("facebook_banner", "");
        adView = new AdView(activity, id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        layout.addView(adView);
        adView.loadAd();
    }

    /**
     * Shows the MAX interstitial only when it exists and is ready. Otherwise it does nothing and
     * reports nothing back to the caller.
     */
    public static void showinterstitialapplovindirect(Activity activity) {
        if (interstitialAdapplovin != null && interstitialAdapplovin.isReady()) {
            interstitialAdapplovin.showAd();
        }
    }

    /**
     * Shows the Meta interstitial only if it has already loaded, then starts a new load that
     * carries a listener. That listener calls adFinished on dismissal and on error. If the ad was
     * not loaded and the new load succeeds, onAdLoaded only logs, so adFinished is not called.
     */
    public static void showinterstitialfanad(AdFinished adFinished) {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        interstitialAdListenerfan = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                adFinished.onAdFinished();
                // Starts loading the next ad on the same object, so a later call finds isAdLoaded
                // true.
                interstitialAd.loadAd();
                Log.e("ContentValues", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
                adFinished.onAdFinished();
                // Errors still release the caller, then a fresh load is attempted.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerfan).build());


    }

    /**
     * Builds a 320 by 50 Unity banner for the id under "unity_banner". Unlike the other banner
     * methods, the view is added to the layout only in onBannerLoaded, so a failed load leaves the
     * layout unchanged.
     */
    public static void showunitybanner(Activity activity, LinearLayout layout) {

        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("unity_banner", "");

        unityBanner = new BannerView(activity, id, new UnityBannerSize(320, 50));
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                layout.addView(unityBanner);

            }

            @Override
            public void onBannerClick(BannerView bannerView) {

            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }
        });
        unityBanner.load();
    }

    /**
     * Shows the placement under "unity_inter" if Unity reports it ready, and calls adFinished at
     * once if not. It then registers a new listener on each call, whose finish and error callbacks
     * call adFinished.
     */
    public static void showunityinter(Activity activity, AdFinished adFinished) {
        SharedPreferences SettingData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String id = SettingData.getString("unity_inter", "");

        if (UnityAds.isReady(id)) {
            UnityAds.show(activity, id);
        } else {
            adFinished.onAdFinished();
        }
        UnityAds.addListener(new IUnityAdsListener() {
                                 @Override
                                 public void onUnityAdsReady(String s) {

                                 }

                                 @Override
                                 public void onUnityAdsStart(String s) {

                                 }

                                 @Override
                                 public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                     adFinished.onAdFinished();
                                 }

                                 @Override
                                 public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                     Log.e("ContentValues", "onUnityAdsError: " + unityAdsError.toString());
                                     adFinished.onAdFinished();

                                 }
                             }


        );


    }


    /**
     * Fetches the remote ad config. doInBackground returns either the response body or an error
     * text, and onPostExecute parses that string as JSON. Error texts and "unsuccessful" are not
     * JSON, so they end in the caught JSONException and the stored preferences keep their old
     * values.
     */
    private static class FetchAdConfig extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so that the finally block of the third try can disconnect the connection
         * opened in the second.
         */
        HttpURLConnection connection;
        URL apiUrl = null;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


            // A malformed URL ends the task early, with the exception text as its result.
            try {
                // The system property "ads.config.url" points the fetch at another server.
                apiUrl = new URL(System.getProperty("ads.config.url", "https://config.example/ads/VelvaVex-LockAppsFiles.json"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {


                // openConnection only prepares the request. Nothing is sent until getResponseCode
                // below, so the timeouts and method must be set before that call.
                connection = (HttpURLConnection) apiUrl.openConnection();
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setRequestMethod("GET");




            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {

                // getResponseCode performs the GET. Any status other than 200, redirects included,
                // yields the string "unsuccessful".
                int response_code = connection.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = connection.getInputStream();
                    // The reader uses the platform default charset, which is UTF-8 on Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line terminators, so lines are joined with no separator. That
                    // keeps JSON valid, because JSON strings cannot contain raw line breaks.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }


                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();

            } finally {
                // Runs on every exit from this try, including the returns, so the connection is
                // released after both success and failure.
                connection.disconnect();
            }
        }

        /**
         * Runs on the main thread. getString throws when a key is absent, and each value is
         * applied before the next key is read. If "unity_gameid" is missing, for example, the
         * three network choices plus unity_inter and unity_banner are saved, and every key after
         * it keeps its old value.
         */
        @Override
        protected void onPostExecute(String result) {


            try {

                JSONObject jsonObject = new JSONObject(result);
                JSONObject ads = jsonObject.getJSONObject("ads");

                // apply writes to memory at once and to disk in the background, so reads right
                // after this already see the new value.
                String banner_network_choice = ads.getString("banner_network_choice");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("banner_network_choice", banner_network_choice).apply();

                String interstisial_network_choice = ads.getString("interstisial_network_choice");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("interstisial_network_choice", interstisial_network_choice).apply();

                String native_network_choice = ads.getString("native_network_choice");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("native_network_choice", native_network_choice).apply();

                String unity_inter = ads.getString("unity_inter");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("unity_inter", unity_inter).apply();

                String unity_banner = ads.getString("unity_banner");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("unity_banner", unity_banner).apply();

                String unity_gameid = ads.getString("unity_gameid");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("unity_gameid", unity_gameid).apply();

                String applovin_inter = ads.getString("applovin_inter");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("applovin_inter", applovin_inter).apply();

                String applovin_banner = ads.getString("applovin_banner");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("applovin_banner", applovin_banner).apply();

                String applovin_native = ads.getString("applovin_native");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("applovin_native", applovin_native).apply();

                String facebook_inter = ads.getString("facebook_inter");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("facebook_inter", facebook_inter).apply();

                String facebook_banner = ads.getString("facebook_banner");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("facebook_banner", facebook_banner).apply();

                String facebook_native = ads.getString("facebook_native");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("facebook_native", facebook_native).apply();

                String admob_inter = ads.getString("admob_inter");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("admob_inter", admob_inter).apply();

                String admob_banner = ads.getString("admob_banner");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("admob_banner", admob_banner).apply();
                String admob_native = ads.getString("admob_native");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("admob_native", admob_native).apply();
                // Stored as a string like the rest; nothing in this class reads it.
                String clicks_number = ads.getString("clicks_number");
                PreferenceManager.
                        getDefaultSharedPreferences(appl.getContext()).
                        edit().
                        putString("clicks_number", clicks_number).apply();


            } catch (JSONException e) {
                Log.e("data", e.toString());
            }
        }
    }

    /**
     * Called by the show methods when the caller may continue: after an interstitial closes,
     * fails, or was not available to show.
     */
    public interface AdFinished {
        public void onAdFinished();

    }

    }
