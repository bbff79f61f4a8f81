// Stand-in for the native-ad template view of the Google Mobile Ads templates: an empty frame.
package us.google.android.ads.nativetemplates2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView2 extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
