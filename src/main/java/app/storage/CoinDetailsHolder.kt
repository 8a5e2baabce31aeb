/*
 * Process-wide LiveData for the user's profile and coin details; userInfo and userInfoData are the
 * same object under two names.
 */
package app.storage

import androidx.lifecycle.MutableLiveData
import com.zentetec.app.play.main.data.CoinDetailsData
import com.zentetec.app.play.main.data.UserInformationData

/** The signed-in user's profile and coin details, as the pages observe them. */
object CoinDetailsHolder {
    val userInfoData = MutableLiveData<UserInformationData>()
    val details = MutableLiveData<CoinDetailsData>()

    val userInfo: MutableLiveData<UserInformationData> get() = userInfoData
}
