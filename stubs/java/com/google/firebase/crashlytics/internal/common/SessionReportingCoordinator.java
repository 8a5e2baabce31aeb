// Stand-in for Crashlytics' SessionReportingCoordinator: whether a report send completed.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

public final class SessionReportingCoordinator {
    public static boolean b(SessionReportingCoordinator coordinator, Task<?> task) {
        return task.isSuccessful();
    }
}
