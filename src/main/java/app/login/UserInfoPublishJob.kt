/*
 * Stores the user info in CoinDetailsHolder, emits true on "user_info", and then starts persisting
 * it on IO. run returns without waiting for that save.
 */
package app.login

import androidx.lifecycle.viewModelScope
import app.storage.CoinDetailsHolder
import app.storage.EventBus
import com.zentetec.app.play.main.data.UserInformationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoPublishJob(
    private val userInfo: UserInformationData,
    private val viewModel: HomeViewModel
) {

    suspend fun run() {

        CoinDetailsHolder.userInfoData.value = userInfo

        EventBus.getStream("user_info").emit(true)

        viewModel.viewModelScope.launch(Dispatchers.IO) {
            UserInfoSaveJob(userInfo).run()
        }
    }
}
