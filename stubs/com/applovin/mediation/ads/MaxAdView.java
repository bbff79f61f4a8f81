// Stand-in for AppLovin MAX (an ad service): serves no ad; every load reports no fill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A banner that stays empty.
 */
public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void loadAd() {
    }
}
