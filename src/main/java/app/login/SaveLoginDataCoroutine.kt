/*
 * Marks the session as logged in on Main, then stores the device id and the login response's
 * expire time, auth token and refresh token in PrefStore.
 */
package app.login

import android.app.Application
import androidx.datastore.preferences.core.edit
import app.storage.EventBus
import app.storage.PrefStore
import app.storage.SaveDeviceIdAction
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.LoginInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Publishes login success state and persists credentials.
 */
internal suspend fun HomeViewModel.saveLoginData(
    loginInformationData: LoginInformationData
) {
    // The event is emitted before any write, so listeners see success even if a later write
    // throws.
    withContext(Dispatchers.Main) {
        EventBus.instance.channel("loginSuccessful").emitValue(true)
    }

    // SaveDeviceIdAction gets CoinPlayApp.deviceId and null; saveTokens leaves out this step.
    PrefStore.getDataStore(getApplication<Application>()).edit(SaveDeviceIdAction(CoinPlayApp.deviceId, null))
    PrefStore.setExpireTime(getApplication<Application>(), loginInformationData.expire_time)
    PrefStore.setAuthToken(getApplication<Application>(), loginInformationData.auth_token)
    PrefStore.setRefreshToken(getApplication<Application>(), loginInformationData.refresh_token)
}
