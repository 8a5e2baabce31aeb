// Stand-in for Data Transport runtime's Uploader: its critical section that logs the upload state (nothing to log here).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class Uploader {
    public static Object c(Uploader uploader) {
        return null;
    }
}
