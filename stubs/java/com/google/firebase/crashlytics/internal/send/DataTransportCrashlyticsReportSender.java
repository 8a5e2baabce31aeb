// Stand-in for Crashlytics' DataTransportCrashlyticsReportSender: its report-to-bytes transform.
package com.google.firebase.crashlytics.internal.send;

import java.nio.charset.StandardCharsets;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class DataTransportCrashlyticsReportSender {
    public static byte[] a(CrashlyticsReport report) {
        // Uses toString, where Crashlytics encodes JSON.
        return String.valueOf(report).getBytes(StandardCharsets.UTF_8);
    }
}
