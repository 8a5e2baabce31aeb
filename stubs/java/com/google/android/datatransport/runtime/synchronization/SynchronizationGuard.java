// Stand-in for Data Transport runtime's SynchronizationGuard: work run under its lock.
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }
}
