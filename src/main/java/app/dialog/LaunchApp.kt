/*
 * Starts the holder's target package through its launch intent, or falls back to
 * ConnectivityUtils.openAppPage; any exception is printed and swallowed.
 */
package app.dialog

import com.zentetec.app.play.CoinPlayApp
import app.util.ConnectivityUtils

fun launchApp(holder: TaskStageDialog) {
    try {
        val packageName = holder.targetPackage
        val launchIntent = CoinPlayApp.currentActivity
            ?.packageManager
            ?.getLaunchIntentForPackage(packageName)
        // The intent is null when the package has no launch intent or no current activity exists.
        if (launchIntent != null) {
            CoinPlayApp.currentActivity?.startActivity(launchIntent)
        } else {
            CoinPlayApp.currentActivity?.let { ConnectivityUtils.openAppPage(it, packageName) }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
