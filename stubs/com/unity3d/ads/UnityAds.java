// Stand-in for Unity Ads (an ad service): serves no ad; every load reports no fill.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is ever ready; a show reports that it could not show to the listeners.
 */
public class UnityAds {
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static String gameId;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, SHOW_ERROR
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        UnityAds.gameId = gameId;
    }

    public static void load(String placementId) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
        }
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }
}
