/*
 * Robolectric tests of the ad wiring, seen through UrlDisplayActivity. They check that the consent
 * and app-open managers are set up once, that the banner sits in layoutads, and that its pause,
 * resume and destroy follow the activity. They also cover the retry after a failed banner load and
 * the ad area sizes on a small and a tall screen. Each test first resets the static managers,
 * since these outlive an activity and would carry over from earlier tests.
 */
package net.branolia.usefulqrcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlDisplayActivity.class);

    @Before
    public void resetStatics() {
        UsefulQRCodeReaderApp.googleMobileAdsConsentManager = null;
        UsefulQRCodeReaderApp.appOpenManager = null;
    }

    /**
     * Returns the first child of the layoutads container, which these tests treat as the banner
     * holder; the holder's own first child is the AdView.
     */
    private static ViewGroup banner(UrlDisplayActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutads)).getChildAt(0);
    }

    @Test
    public void onCreateGathersConsentAndStartsAdsOnce() {
        // This is captured before start because the stub's status is null until initialize runs
        // and is a new object on each call, so assertNotSame shows that initialize ran.
        InitializationStatus before = MobileAds.getInitializationStatus();
        UrlDisplayActivityTest.start(intent);
        AppOpenManager appOpenManager = UsefulQRCodeReaderApp.appOpenManager;

        assertNotNull(UsefulQRCodeReaderApp.googleMobileAdsConsentManager);
        assertNotNull(appOpenManager);
        assertNotSame(before, MobileAds.getInitializationStatus());
        // A second activity start must keep the same AppOpenManager while the static field is set,
        // so the manager is made only once.
        UrlDisplayActivityTest.start(intent);
        assertSame(appOpenManager, UsefulQRCodeReaderApp.appOpenManager);
    }

    @Test
    public void bannerSitsInLayoutadsAndFollowsTheActivity() {
        ActivityController<UrlDisplayActivity> controller = UrlDisplayActivityTest.start(intent);
        ViewGroup banner = banner(controller.get());
        AdView adView = (AdView) banner.getChildAt(0);

        controller.pause();
        assertTrue(adView.isPaused());
        controller.resume();
        assertFalse(adView.isPaused());
        // After destroy, the AdView is marked destroyed and the holder is detached from its
        // parent.
        controller.pause().stop().destroy();
        assertTrue(adView.isDestroyed());
        assertNull(banner.getParent());
    }

    @Test
    public void failedBannerIsAskedAgainAfterRetryTicks() {
        ActivityController<UrlDisplayActivity> controller = UrlDisplayActivityTest.start(intent);
        // Pausing stops the activity's own timer, so only the ticks below count.
        UrlDisplayActivity activity = controller.pause().get();
        AdView adView = (AdView) banner(activity).getChildAt(0);
        // Wraps the listener the app installed, so each failure is counted and still reaches
        // AdBranolia, which restarts its tick count from 0.
        AdListener listener = adView.getAdListener();
        int[] failures = {0};
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failures[0]++;
                listener.onAdFailedToLoad(error);
            }
        });

        // The first failed load happened in setup, before the wrapper, so failticks is already 0.
        // At tick 30 the banner reloads and fails once, which resets the count; tick 60 fails
        // again. The count is therefore tick / 30: 0 for ticks 1 to 29, 1 for ticks 30 to 59 and 2
        // at tick 60. Idling after each tick makes the check come after any work posted to the
        // main looper.
        for (int tick = 1; tick <= 2 * AdBranolia.RETRY_TICKS; tick++) {
            activity.new MyTimerTask().run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tick / AdBranolia.RETRY_TICKS, failures[0]);
        }
    }

    @Test
    public void smallScreenHasNoNativeAdAreaAndA50dpBanner() {
        UrlDisplayActivity activity = UrlDisplayActivityTest.start(intent).get();
        float density = activity.getResources().getDisplayMetrics().density;

        // With the default qualifiers, the native ad frame is hidden and the banner is 50 dp,
        // turned into px with the density, e.g. 50 * 2.0 = 100 px.
        assertEquals(View.GONE, activity.findViewById(R.id.adframe).getVisibility());
        assertEquals((int) (50 * density), banner(activity).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tallScreenShowsAdSpaceTextWithoutAnAdAndA90dpBanner() {
        UrlDisplayActivity activity = UrlDisplayActivityTest.start(intent).get();
        float density = activity.getResources().getDisplayMetrics().density;

        // On a 411 x 891 dp screen the native ad frame shows, but with no ad shown the placeholder
        // text stays visible and ad_view stays gone. The banner grows to 90 dp.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adframe).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_spacetext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals((int) (90 * density), banner(activity).getLayoutParams().height);
    }
}
