/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (not served by any registry).
 * Plain: with no ad server nothing ever calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
