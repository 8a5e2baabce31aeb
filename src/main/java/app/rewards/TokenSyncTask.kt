/*
 * Sends a push token to the server through syncUser, with the standard headers and a bearer token.
 * The call is skipped when the token is empty, when it equals the value already in DataStore, or
 * when no auth token exists yet.
 */
package app.rewards

import android.text.TextUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.AppToken
import app.fold.TokenCallback
import app.login.enqueue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.storage.PrefStore
import app.util.AppUtils

internal class TokenSyncTask(private val token: String, private val manager: AuthManager) {

    @Throws(Exception::class)
    suspend fun sync() {
        if (TextUtils.isEmpty(token)) return

        // Set before the DataStore and auth checks, so it holds the newest non-empty token even
        // when the sync is skipped.
        AuthManager.pendingToken = token
        val existing = PrefStore.getDataStore(AppUtils.getApp()).data
            .map { it[PrefStore.firebaseTokenKey] }
            .first()
        if (existing == token) return

        if (TextUtils.isEmpty(CoinPlayApp.authToken)) return

        val api = ApiClient.createService()
        val headers = AuthManager.buildHeaders()
        headers["Authorization"] = "Bearer ${CoinPlayApp.authToken}"

        // Only enqueued here, and TokenCallback receives the token and handles the reply.
        api.syncUser(headers, AppToken(token)).enqueue(TokenCallback(token, 1))
    }
}
