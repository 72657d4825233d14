/*
 * Holds at most one app-open ad and drives it from activity start events. The constructor
 * registers for lifecycle callbacks and starts a load. Each onActivityStarted tries to show the
 * ad, and dismissal clears it and loads again. isLoadingAd and isShowingAd stop a second load or a
 * second show while one is under way.
 */
package net.branolia.usefulqrcodereader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when an activity of the app comes to the front, if one is
 * loaded and none is showing. Without a loaded ad it asks for one instead.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private final UsefulQRCodeReaderApp app;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    public AppOpenManager(UsefulQRCodeReaderApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    /**
     * Returns early while a load is pending or an ad is held, so repeated activity starts never
     * stack requests. Both callbacks clear isLoadingAd. On failure appOpenAd stays null, so the
     * next activity start asks again.
     */
    private void fetchAd() {
        if (isLoadingAd || (appOpenAd != null)) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(app, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                isLoadingAd = false;
            }
        });
    }

    /**
     * The callback is set before show so that dismissal is seen. isShowingAd is set before show
     * and cleared only on dismissal, so activity starts during the ad return early instead of
     * showing it twice.
     */
    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd) {
            return;
        }
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
