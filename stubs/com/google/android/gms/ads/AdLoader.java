/*
 * Stand-in for the Google Mobile Ads service: the loading that AdView and InterstitialAd share. With
 * no ad server each load ends in onAdFailedToLoad, delivered later on the main thread as the service
 * would, to the listener set by then.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
    AdListener adListener;

    void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
