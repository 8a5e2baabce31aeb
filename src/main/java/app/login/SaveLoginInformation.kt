/*
 * Finishes a kind 2 login after the tokens are already set in memory. It emits loginSuccessful
 * true on Main, then writes the Firebase token, device id, expiry time, auth token and refresh
 * token to preferences through PrefStore.
 */
package app.login

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import app.storage.PrefStore
import app.storage.SaveDeviceIdAction
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.data.LoginInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveLoginInformation(viewModel: AndroidViewModel,loginInformationData: LoginInformationData) {
    // The event is sent before any write, so listeners may run before the tokens are on disk.
    withContext(Dispatchers.Main) {
        loginStateTrueEmitter()
    }

    val firebaseToken = CoinPlayApp.firebaseToken
    // Each edit is its own DataStore transaction, so a failure partway keeps the values already
    // written.
    PrefStore.getDataStore2(viewModel.getApplication())
        .edit(
            SetFirebaseToken(
                firebaseToken
            )
        )
    PrefStore.getDataStore2(viewModel.getApplication()).edit(SaveDeviceIdAction(CoinPlayApp.deviceId, null))
    PrefStore.setExpireTime(
        viewModel.getApplication(),
        loginInformationData.expire_time
    )
    PrefStore.setAuthToken(
        viewModel.getApplication(),
        loginInformationData.auth_token
    )
    PrefStore.setRefreshToken(
        viewModel.getApplication(),
        loginInformationData.refresh_token
    )
}
