package net.branolia.usefulqrcodereader;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner holder. layoutad is the view that the activity puts into its layout; it holds a
 * banner width px wide and height dp high. flag1, flag2 and setsize's flag are taken for the
 * callers' sake: nothing tells their use.
 */
public class AdBranolia {
    private static final String ADUNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String ADUNIT_JA = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    // timerexec runs once a second, so a failed banner is asked for again 30 s later.
    static final int RETRY_TICKS = 30;
    LinearLayout layoutad;
    private final Activity activity;
    private final AdView adView;
    private int failticks = -1;

    public AdBranolia(Activity activity, boolean flag1, boolean fjapanese, int width, int height, boolean flag2) {
        this.activity = activity;
        layoutad = new LinearLayout(activity);
        layoutad.setGravity(Gravity.CENTER);
        adView = new AdView(activity);
        adView.setAdUnitId(fjapanese ? ADUNIT_JA : ADUNIT);
        adView.setAdSize(new AdSize((int) (width / activity.getResources().getDisplayMetrics().density), height));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failticks = 0;
            }
        });
        layoutad.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setsize(width, height, false);
        loadad();
    }

    private void loadad() {
        failticks = -1;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setsize(int width, int height, boolean flag) {
        layoutad.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * activity.getResources().getDisplayMetrics().density)));
    }

    public void timerexec() {
        if ((failticks >= 0) && (++failticks >= RETRY_TICKS)) {
            loadad();
        }
    }

    public void doPause() {
        adView.pause();
    }

    public void doResume() {
        adView.resume();
    }

    public void doDestroy() {
        adView.destroy();
    }
}
