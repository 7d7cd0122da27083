package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's interstitial (README, "Stand-ins"): no network and nothing
 * shown. A loaded ad counts as ready, isLoaded() says so, and show() uses it up.
 */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }

    /**
     * Unlike the SDK, the listener is dropped and never called.
     */
    public void setAdListener(AdListener listener) {
    }
}
