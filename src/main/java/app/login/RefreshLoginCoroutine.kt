/*
 * Picks one of three outcomes from the stored session: request Google login, enqueue a token
 * refresh with a kind-4 LoginResponseCallback, or announce success and load users and messages.
 */
package app.login

import api.CoinApi
import app.rewards.ApiClient
import app.storage.EventBus
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.RefreshTokenBody

/**
 * Checks the saved session and refreshes guest authentication tokens when needed.
 */
internal suspend fun HomeViewModel.refreshLogin(
    savedToken: String?,
    packageName: String?,
    lastLoginTime: Long,
    now: Long
) {
    val callback = LoginResponseCallback(this, 4)
    if (
        savedToken.isNullOrEmpty() ||
        packageName != CoinPlayApp.deviceId
    ) {
        EventBus.instance.channel("google_login").emitValue(true)
        return
    }
    // Example with cacheDuration 600: lastLoginTime 1000 and now 2000 give -1000, and the elapsed
    // 1000 is under 2400, so the token is refreshed; with now 5000 the elapsed 4000 is over 2400,
    // so Google login is requested.
    if (lastLoginTime - now <= cacheDuration) {
        if ((now - lastLoginTime) > cacheDuration * 4L) {
            EventBus.instance.channel("google_login").emitValue(true)
            return
        }
        (ApiClient.createService() as CoinApi)
            .refreshToken(RefreshTokenBody(CoinPlayApp.refreshToken))
            .enqueue(callback)
        return
    }
    // Reached only when lastLoginTime is more than cacheDuration ahead of now.
    EventBus.instance.channel("loginSuccessful").emitValue(true)
    requestUserList()
    requestMessages()
}

/** What StartupLoader runs on Main: refreshLogin with the stored session. */
internal class RefreshLoginCoroutine(
    private val savedToken: String?, private val packageName: String?,
    private val lastLoginTime: Long, private val now: Long, private val viewModel: HomeViewModel
) {
    suspend fun run() = viewModel.refreshLogin(savedToken, packageName, lastLoginTime, now)
}
