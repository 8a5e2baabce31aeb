// Stand-in for Data Transport runtime's EventStore: drops old events.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore {
    /** Deletes expired events; the count removed. */
    int cleanUp();
}
