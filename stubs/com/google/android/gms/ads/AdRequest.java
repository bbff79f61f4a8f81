// Stand-in for Google Mobile Ads (an ad service): serves no ad; every load reports no fill.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
