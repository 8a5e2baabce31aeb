/*
 * Carries out the page's requests to leave the app, always through the activity currently in
 * front; with no current activity nothing happens.
 */
package app.jsbridge

import app.util.ConnectivityUtils
import com.zentetec.app.play.CoinPlayApp

/** openBrowserOrApp type 1: the page's link opens outside the app. */
suspend fun OpenWebPage(url: String) {
    CoinPlayApp.currentActivity?.let { ConnectivityUtils.openLink(it, url) }
}

/** openBrowserOrApp type 2: the named app opens when installed, else the link, else its store page. */
suspend fun OpenAppPage(bundle: String, url: String) {
    val activity = CoinPlayApp.currentActivity ?: return
    // An empty package name skips the lookup.
    val launchIntent = if (bundle.isEmpty()) null else activity.packageManager.getLaunchIntentForPackage(bundle)
    // With an empty package name and an empty link, no branch matches and nothing opens.
    when {
        launchIntent != null -> activity.startActivity(launchIntent)
        url.isNotEmpty() -> ConnectivityUtils.openLink(activity, url)
        bundle.isNotEmpty() -> ConnectivityUtils.openAppPage(activity, bundle)
    }
}
