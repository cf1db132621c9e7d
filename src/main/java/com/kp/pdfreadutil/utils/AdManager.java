/*
 * Loads AdMob banner and interstitial ads for one activity. setup must run first to store the
 * activity and the banner view; loadBanner requests a banner and shows or hides its view by the
 * load result. prepareInterstitial creates and loads an interstitial that requests a replacement
 * after each close, and showInterstitial shows it only once it has loaded.
 */
package com.kp.pdfreadutil.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    private Activity activity;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    public void loadBanner() {
        requestBannerAd();
    }

    private void requestBannerAd() {
        try {
            // Without a banner view from setup, nothing is requested.
            if (bannerAd == null) return;
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("A37906C68D3BC546035397868FB54D11")
                    .addTestDevice("DE92545248B49B64C11CA6E22F01C754")
                    .addTestDevice("7891036BA10E138397AAFB282D802339")
                    .build();
            bannerAd.loadAd(adRequest);
            // On failure the banner view is hidden so it leaves no empty space; on success it is
            // made visible.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DebugLog.logError("error loading AdMob Banner ad : " + errorCode, null);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    DebugLog.logError("AdMob banner ad onAdLoaded", null);
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
        }
    }

    public void setup(Activity ac, AdView banner) {
        activity = ac;
        bannerAd  = banner;
    }

    public void prepareInterstitial() {
        createInterstitial();
    }

    private void createInterstitial() {
        try {
            // The interstitial is built with the activity from setup, so prepareInterstitial must
            // follow setup; each call replaces the previous interstitial.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("A37906C68D3BC546035397868FB54D11")
                    .addTestDevice("DE92545248B49B64C11CA6E22F01C754")
                    .addTestDevice("7891036BA10E138397AAFB282D802339")
                    .build();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DebugLog.logError("error loading AdMob Interstitial ad : " + errorCode, null);
                }

                @Override
                public void onAdClosed() {
                    // After the user closes an ad, a new request starts so a later
                    // showInterstitial can find one loaded.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("A37906C68D3BC546035397868FB54D11")
                            .addTestDevice("DE92545248B49B64C11CA6E22F01C754")
                            .addTestDevice("7891036BA10E138397AAFB282D802339")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded() {
                    DebugLog.logError("AdMob Interstitial ad onAdLoaded", null);
                }
            });
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showInterstitial() {
        // Returns false when nothing was prepared or the load has not finished or has failed,
        // letting the caller go on without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
