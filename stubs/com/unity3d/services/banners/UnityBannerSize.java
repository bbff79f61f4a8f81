// Stand-in for Unity Ads (an ad service): serves no ad; every load reports no fill.
package com.unity3d.services.banners;

public class UnityBannerSize {
    protected final int width, height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
