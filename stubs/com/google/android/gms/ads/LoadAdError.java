// Stand-in for the Google Mobile Ads SDK's LoadAdError: what every load answers here, with no ad service.
package com.google.android.gms.ads;

public class LoadAdError {
    private LoadAdError() {
    }

    /** The failure of a load with no ad service behind it. */
    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
