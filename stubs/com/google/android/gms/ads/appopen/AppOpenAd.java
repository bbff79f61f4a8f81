// Stand-in for Google Mobile Ads (an ad service): serves no ad; every load reports no fill.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
    }
}
