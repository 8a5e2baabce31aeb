/*
 * A Flow over DataStore preferences that emits one chosen entry each time the preferences change,
 * mapped by PrefValueCollector.
 */
package app.storage

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** The stored preferences mapped to one value; kind picks the key (see [PrefValueCollector]). */
class PreferenceMapper(private val upstream: Flow<Preferences>, private val kind: Int) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) =
        upstream.collect(PrefValueCollector(collector, kind))

    /** The current value, typed as the caller reads it. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <R> first(): R = (this as Flow<Any>).first() as R
}
