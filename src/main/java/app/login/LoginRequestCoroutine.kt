package app.login

import api.CoinApi
import app.rewards.ApiClient
import app.rewards.AuthManager
import app.storage.PrefStore
import app.storage.PreferenceMapper
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.LoginBody
import kotlinx.coroutines.flow.first

/**
 * Requests guest login asynchronously.
 */
internal suspend fun HomeViewModel.requestLogin() {
    // Keys 7 and 6 are each read once with first(); either value may be null.
    val savedUserId: String? = PreferenceMapper(
        PrefStore.getDataStore(AppUtils.getApp()).data,
        7
    ).first()
    val savedUserCode: String? = PreferenceMapper(
        PrefStore.getDataStore(AppUtils.getApp()).data,
        6
    ).first()
    val callback = LoginResponseCallback(this, 3)
    (ApiClient.createService() as CoinApi)
        .guestLogin(
            LoginBody(
                CoinPlayApp.deviceId,
                "com.zentetec.app.play",
                if (!savedUserCode.isNullOrEmpty() && !savedUserId.isNullOrEmpty()) savedUserId else null
            ),
            AuthManager.buildHeaders().apply {
                // The saved user id goes in the body and the user code in the "code" header only
                // when both saved values are non-empty; otherwise a bare guest login is sent.
                if (!savedUserCode.isNullOrEmpty() && !savedUserId.isNullOrEmpty()) {
                    put("code", savedUserCode)
                }
            }
        )
        .enqueue(callback)
}
