/*
 * Stand-in for the Google Mobile Ads service's interstitial: its loads never bring an ad, so it is
 * never loaded and there is nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        loader.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
