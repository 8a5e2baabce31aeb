// Stand-in for Data Transport runtime's ClientHealthMetricsStore: the client's health metrics.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface ClientHealthMetricsStore {
    Object loadClientMetrics();
}
