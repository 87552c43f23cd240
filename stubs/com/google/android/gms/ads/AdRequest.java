/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (not served by any registry).
 * Plain: there is no ad server; a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
