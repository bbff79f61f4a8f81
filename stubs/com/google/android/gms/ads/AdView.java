// Stand-in for Google Mobile Ads (an ad service): serves no ad; every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
