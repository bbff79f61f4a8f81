// Stand-in for Google Mobile Ads (an ad service): serves no ad; every load reports no fill.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    protected final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
