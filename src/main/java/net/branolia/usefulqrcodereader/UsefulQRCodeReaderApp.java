/*
 * Application class that keeps the shared ad helpers in static fields and starts the Mobile Ads
 * SDK when initializeMobileAdsSdk is called.
 */
package net.branolia.usefulqrcodereader;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class UsefulQRCodeReaderApp extends Application {
    // Set by UrlDisplayActivity.onCreate when Play services are available.
    static GoogleMobileAdsConsentManager googleMobileAdsConsentManager = null;
    static AppOpenManager appOpenManager = null;

    void initializeMobileAdsSdk() {
        MobileAds.initialize(this);
    }
}
