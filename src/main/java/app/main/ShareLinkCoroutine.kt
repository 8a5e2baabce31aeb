/*
 * Reads a share code and, if present, saves it through InviteCodeSaver on the main thread before
 * anything else.
 */
package app.main

import app.share.ShareCodeReader
import app.storage.PrefStore
import app.storage.PreferenceMapper
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.main.ui.activity.ShareActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 处理分享码, 然后读取本地存储的数据.
suspend fun shareLinkCoroutine(activity: ShareActivity) {
    val inviteCode = ShareCodeReader.read(activity)
    if (!inviteCode.isNullOrEmpty()) {
        withContext(Dispatchers.Main, block = InviteCodeSaver(activity, inviteCode))
    }
    try {
        val appId = CoinPlayApp.appId
        // Only with an appId does it wait for the first value of the mapped getDataStore2 data
        // flow; read errors are printed and ignored.
        if (!appId.isNullOrEmpty()) {
            val dataStore = PrefStore.getDataStore2(AppUtils.getApp()).data
            val mappedData = PreferenceMapper(dataStore, 3)
            mappedData.first<Any?>()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
