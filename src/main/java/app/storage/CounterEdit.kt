/*
 * DataStore transform that replaces the stored count with the given value instead of adding to it.
 */
package app.storage

import androidx.datastore.preferences.core.MutablePreferences

/** DataStore edit storing the count of uploaded log rows. */
class CounterEdit(private val count: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PrefStore.selectNumberKey] = count
    }
}
