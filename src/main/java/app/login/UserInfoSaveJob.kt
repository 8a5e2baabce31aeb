/*
 * Saves the user id and code to the DataStore, writing null fields as empty strings.
 */
package app.login

import androidx.datastore.preferences.core.edit
import app.storage.PrefStore
import app.util.AppUtils
import com.zentetec.app.play.main.data.UserInformationData

class UserInfoSaveJob(
    private val userInfo: UserInformationData
) {

    suspend fun run() {

        // The two edits are separate transactions. If the first throws, the second is skipped.
        // Errors are printed and not rethrown.
        try {
            PrefStore.getDataStore2(AppUtils.getApp()).edit { prefs ->
                prefs[PrefStore.userIdKey] = userInfo.userId ?: ""
            }

            PrefStore.getDataStore2(AppUtils.getApp()).edit { prefs ->
                prefs[PrefStore.userCodeKey] = userInfo.code ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
