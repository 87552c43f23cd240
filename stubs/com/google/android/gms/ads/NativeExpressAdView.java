/*
 * Stand-in for the Google Mobile Ads SDK's NativeExpressAdView (not served by any registry).
 * Plain: an empty view that logs each ad request; there is no ad server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "native ad requested");
    }
}
