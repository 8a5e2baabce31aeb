// Stand-in for Data Transport runtime's WorkInitializer: schedules the pending upload contexts (none here).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class WorkInitializer {
    public static Object a(WorkInitializer initializer) {
        return null;
    }
}
