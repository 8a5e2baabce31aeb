// Stand-in for Crashlytics' CrashlyticsReport model.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
}
