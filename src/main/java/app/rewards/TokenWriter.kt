package app.rewards

import androidx.datastore.preferences.core.edit
import app.storage.PrefStore
import app.util.AppUtils

/**
 * Stores the token under PrefStore.firebaseTokenKey in the app's DataStore.
 */
internal class TokenWriter(private val token: String) {

    @Throws(Exception::class)
    suspend fun write() {
        val context = AppUtils.getApp()
        PrefStore.getDataStore(context).edit { prefs ->
            prefs[PrefStore.firebaseTokenKey] = token
        }
    }
}
