/*
 * DataStore transform that overwrites the google_gid entry with the given id and touches no other
 * key.
 */
package app.storage

import androidx.datastore.preferences.core.MutablePreferences

/**
 * DataStore edit storing the device id the session was signed in with (google_gid); the startup
 * check only reuses a session saved on this device id.
 */
class SaveDeviceIdAction(private val deviceId: String, private val unused: Any?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PrefStore.googleGidKey] = deviceId
    }
}
