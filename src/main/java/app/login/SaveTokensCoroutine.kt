/*
 * Marks the session as logged in on Main, then stores the expire time, auth token and refresh
 * token, leaving the device id untouched.
 */
package app.login

import android.app.Application
import app.storage.EventBus
import app.storage.PrefStore
import com.zentetec.app.play.main.data.LoginInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Publishes login success state and persists authentication credentials.
 */
internal suspend fun HomeViewModel.saveTokens(
    loginInformationData: LoginInformationData
) {
    // Success is published before the three writes, whose order has no effect on one another.
    withContext(Dispatchers.Main) {
        EventBus.instance.channel("loginSuccessful").emitValue(true)
    }

    PrefStore.setExpireTime(getApplication<Application>(), loginInformationData.expire_time)
    PrefStore.setAuthToken(getApplication<Application>(), loginInformationData.auth_token)
    PrefStore.setRefreshToken(getApplication<Application>(), loginInformationData.refresh_token)
}
