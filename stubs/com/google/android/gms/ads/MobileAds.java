// Stand-in for the Google Mobile Ads SDK's MobileAds: there is no ad service here, so initializing only records it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {
    private static InitializationStatus status = null;

    public static void initialize(Context context) {
        status = new InitializationStatus();
    }

    /** Null until initialize has been called. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
