// Stand-in for Firebase Analytics, which is not rebuilt here: the app uses only its type.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
