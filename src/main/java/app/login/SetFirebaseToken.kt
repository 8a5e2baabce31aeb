/*
 * Shaped as the transform that DataStore's edit takes, so the token is written inside one edit.
 */
package app.login

import androidx.datastore.preferences.core.MutablePreferences
import app.storage.PrefStore

/** DataStore edit that stores the push token under PrefStore.firebaseTokenKey (null as ""). */
class SetFirebaseToken(private val token: String?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PrefStore.firebaseTokenKey] = token.orEmpty()
    }
}
