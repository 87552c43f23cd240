/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served by any registry).
 * Plain: it logs the request; with no ad server no ad ever loads, so the listener is not called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested: " + adUnitId);
    }

    public void show() {
        Log.i("Ads", "interstitial shown: " + adUnitId);
    }
}
