/*
 * Stand-in for the Google Mobile Ads service, which is not rebuilt here: there is no ad server, so
 * nothing is set up and every ad request fails with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
