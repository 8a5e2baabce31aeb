// Stand-in for Firebase Crashlytics: a failure handed to it is written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    public static void a(Exception e) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }
}
