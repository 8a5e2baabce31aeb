/*
 * Records a token both in CoinPlayApp.firebaseToken and in DataStore; the in-memory value is set
 * first, so it changes even if the DataStore edit then throws.
 */
package app.rewards

import androidx.datastore.preferences.core.edit
import app.storage.PrefStore
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp

/**
 * Stores the token under PrefStore.firebaseTokenKey in the app's DataStore.
 */
internal class TokenWriter(private val token: String) {

    @Throws(Exception::class)
    suspend fun write() {
        val context = AppUtils.getApp()
        CoinPlayApp.firebaseToken = token
        PrefStore.getDataStore(context).edit { prefs ->
            prefs[PrefStore.firebaseTokenKey] = token
        }
    }
}
