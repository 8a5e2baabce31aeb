/*
 * Waits briefly, then looks for the invite prefix in the first clipboard item and stores the text
 * after it as the activity's invite code. Whatever happens while reading, mainReady is set and
 * submitInviteCode is called afterwards, so submission never waits on the clipboard.
 */
package app.main

import android.content.ClipboardManager
import android.content.Context
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.delay

// 延迟后从剪贴板读取邀请码, 然后提交.
suspend fun clipboardCheckCoroutine(activity: MainActivity) {
    delay(800L)
    try {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard.hasPrimaryClip()) {
            val primary = clipboard.getPrimaryClip()
            if (primary != null && primary.getItemCount() > 0) {
                val text = primary.getItemAt(0).text!!
                if (text.indexOf(activity.inviteCodePrefix) > -1) {
                    // Keeps everything after the prefix, wherever it stands: "Join inviteCode:AB12"
                    // gives "AB12".
                    activity.inviteCode = text.subSequence(text.indexOf(activity.inviteCodePrefix) + activity.inviteCodePrefix.length, text.length).toString()
                }
            }
        }
    } catch (error: Exception) {
        error.printStackTrace()
    }
    // Runs after the catch, so a failed clipboard read still lets submission proceed.
    activity.mainReady.set(true)
    activity.submitInviteCode()
}
