/*
 * Handles taps on the three buttons of the permission prompt, chosen by index. Index 0, and any
 * value other than 1, reports false to the dialog's host callback. Index 1 reports true, then
 * opens the overlay-permission settings for the package, or, once overlays are allowed, the
 * usage-access settings with the request code UsageMonitor defines.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.usagemonitor.UsageMonitor
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp

internal class PermissionClickListener(private val dialog: PermissionDialog, private val i: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (i) {
            0 -> {
                (dialog.host as (Boolean) -> Unit).invoke(false)
            }

            1 -> {
                (dialog.host as (Boolean) -> Unit).invoke(true)
                // Overlay permission is checked first, so usage access is only requested once
                // overlays are already allowed.
                if (!Settings.canDrawOverlays(AppUtils.getAppContext())) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:com.zentetec.app.play")
                    )
                    // With no current activity, no settings screen opens, but the host has already
                    // been told true.
                    val activity = CoinPlayApp.currentActivity
                    if (activity != null) {
                        activity.startActivity(intent)
                    }
                } else {
                    val usageSettingsIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    val activity = CoinPlayApp.currentActivity
                    if (activity != null) {
                        activity.startActivityForResult(usageSettingsIntent, UsageMonitor.usageAccessRequestCode)
                    }
                }
            }

            else -> {
                (dialog.host as (Boolean) -> Unit).invoke(false)
            }
        }
    }
}
