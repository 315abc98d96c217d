// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which sends events to Google's
// servers: there is no Firebase project here, so events are written to the log and go no further.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void logEvent(String name, Bundle params) {
        Log.d("FA", "Logging event: " + name + (params == null ? "" : ", params: " + params));
    }
}
