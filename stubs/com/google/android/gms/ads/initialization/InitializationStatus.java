// Stand-in for the Google Mobile Ads SDK's InitializationStatus: its presence tells that MobileAds was initialized.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
