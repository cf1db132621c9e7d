/*
 * Application subclass that publishes itself through getInstance once onCreate runs. It also gives
 * the path of the app's external Pictures directory and starts the Mobile Ads SDK at launch when
 * the adsEnabled flag is set.
 */
package com.kp.pdfreadutil;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MainApplication extends Application {
    private static MainApplication instance;

    /**
     * AdMob app ID, used when ads are enabled.
     */
    private final String ADS_APP_ID = "YOUR_ADMOB_APP_ID";
    private boolean adsEnabled = true;


    public static synchronized MainApplication getInstance() {
        return instance;
    }

    public String getPicturesPath() {
        try {
            // The trailing slash lets callers append file names; any exception, such as a null
            // directory when external storage is unavailable, gives an empty string.
            return getExternalFilesDir("Pictures").getAbsolutePath() + "/";
        } catch (Exception ignored) {
        }
        return "";
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initAds();
    }

    private void initAds() {
        if (isAdsEnabled())
            MobileAds.initialize(this, ADS_APP_ID);
    }
}
