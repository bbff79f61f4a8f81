// Stand-in for Google Mobile Ads (an ad service): serves no ad; every load reports no fill.
package com.google.android.gms.ads;

public class AdError {
    protected final int code;
    protected final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
