/*
 * Device and network helpers reached through static calls. Package lookups go through the
 * application's PackageManager, and link opening starts ACTION_VIEW activities from the Activity
 * passed in. The two network checks look at the device's interfaces and at the active network's
 * addresses. Every method catches its own failures and returns a fixed fallback (false, true, or a
 * printed stack trace) instead of throwing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import java.net.Inet4Address
import java.net.NetworkInterface

/** Installed-app checks, store/link opening, network traits and the debug log. */
object ConnectivityUtils {
    /**
     * Both log levels use this one tag, so filtering on it shows all of these debug and info
     * lines.
     */
    private const val TAG = "CoinPlay"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }

    /** True when the package is installed on this device. */
    @JvmStatic
    fun isInstalled(packageName: String): Boolean = try {
        // Flags 0 asks for no extra package data, since only whether the lookup succeeds matters.
        // Only NameNotFoundException is caught; any other failure propagates to the caller.
        AppUtils.getApp().packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = isInstalled(packageName)

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean = isInstalled(packageName)

    /** Opens the package's store page, in the store app when there is one, else in a browser. */
    @JvmStatic
    fun openAppPage(activity: Activity, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
            openLink(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** Opens a link with whatever app handles it. */
    @JvmStatic
    fun openLink(activity: Activity, link: String) {
        try {
            // Failures, such as no app handling the link, are printed and not thrown, so the
            // caller gets no signal.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** True when traffic runs through a tunnel interface (tun, ppp, pptp) that is up. */
    @JvmStatic
    fun isNetworkIntercepted(activity: Activity): Boolean = try {
        // getNetworkInterfaces may return null, which is read as no interfaces and gives false. A
        // tun0 that is down does not count; a ppp0 that is up does.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any {
            it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp") || it.name.startsWith("pptp"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * True when the active network's IPv4 addresses are private (site-local or loopback), as on
     * home Wi-Fi and carrier networks; also true when there is nothing to inspect.
     */
    @JvmStatic
    fun isPrivateNetwork(context: Context): Boolean = try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val addresses = cm.getLinkProperties(cm.activeNetwork)?.linkAddresses.orEmpty()
            .map { it.address }.filterIsInstance<Inet4Address>()
        addresses.all { it.isSiteLocalAddress || it.isLoopbackAddress || it.isLinkLocalAddress }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure here, for example a missing network-state permission, reads as private.
        true
    }
}
