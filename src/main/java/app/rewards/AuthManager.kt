/*
 * Gathers device and network signals and turns each positive one into a request header whose value
 * comes from RandomHeaders. Reward polling sends those headers with a bearer token, and token
 * refresh uses the same ApiClient service. The companion holds shared state: refreshing gates
 * pollRewards, ReturnBodyCallback resets lastRewardId to -1, and TokenSyncTask writes
 * pendingToken. syncToken moves push-token sync onto an IO coroutine.
 */
package app.rewards

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.provider.Settings
import android.text.TextUtils
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.net.body.RefreshTokenBody
import com.snail.antifake.jni.EmulatorDetectUtil
import app.util.EmulatorChecker
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.login.ResponseCallback
import app.login.SpinnerController
import app.login.enqueue
import security.RandomHeaders
import app.util.AppUtils
import app.util.ConnectivityUtils

class AuthManager private constructor() {

    /**
     * Returns at once, and the DataStore read and network call run later in a coroutine tied to no
     * lifecycle, so the caller gets no result or error back.
     */
    fun syncToken(token: String) {
        GlobalScope.launch(Dispatchers.IO) { TokenSyncTask(token, this@AuthManager).sync() }
    }

    companion object {

        @JvmField val instance = AuthManager()
        val refreshing = AtomicBoolean(false)
        @JvmField val lastRewardId = AtomicInteger(0)
        val lock = Any()
        var pendingToken = ""

        /**
         * Each check adds its header only when its condition is found, and most checks are wrapped
         * so that a failure just leaves that header out; App-Version is set on every map returned.
         */
        @JvmStatic fun buildHeaders(): HashMap<String, Any> {
            val headers = HashMap<String, Any>()
            try {
                // Either detector reporting an emulator is enough, but an exception from the first
                // one also skips the second.
                if (EmulatorDetectUtil.isEmulatorFromAll(AppUtils.getApp()) ||
                    EmulatorChecker.isEmulator(AppUtils.getApp())
                ) {
                    headers["X-Device-Random"] = RandomHeaders.instance.generate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (isDevOptionsEnabled()) {
                headers["X-Debug-Phone"] = RandomHeaders.instance.generate()
            }

            try {
                // The interception check needs a live activity; without one it falls through to
                // the VPN check, which returns false for a null context, and then to the proxy
                // check.
                val activity = CoinPlayApp.currentActivity
                if (activity != null && ConnectivityUtils.isNetworkIntercepted(activity)) {
                    headers["X-Network-Connection"] = RandomHeaders.instance.generate()
                } else if (isVpnConnected(CoinPlayApp.currentActivity)) {
                    headers["X-Network-Connection"] = RandomHeaders.instance.generate()
                } else {
                    try {
                        if (isProxyEnabled()) {
                            headers["X-Network-Connection"] = RandomHeaders.instance.generate()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val isCharging = run {
                // Registering a null receiver for the sticky battery intent just returns the last
                // broadcast; if there is none, status is null and counts as not charging.
                val status = AppUtils.getApp().registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

                // For example, BATTERY_STATUS_FULL counts as charging, while DISCHARGING or the -1
                // default does not.
                status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
            }
            if (isCharging) {
                headers["X-Battery-Status"] = RandomHeaders.instance.generate()
            }

            headers["App-Version"] = "1.2.4"

            try {
                // Root check: su must run and report the root user
                var isRooted = false
                try {
                    // If su is absent, exec throws an IOException, which is ignored and leaves
                    // isRooted false; any first output line other than exactly root also counts as
                    // not rooted.
                    val process = Runtime.getRuntime().exec("su -c whoami")
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    val result = reader.readLine()
                    reader.close()
                    process.waitFor()
                    isRooted = "root" == result
                } catch (ignored: IOException) {
                } catch (ignored: InterruptedException) {
                }
                if (isRooted) {
                    headers["X-Model-Random"] = RandomHeaders.instance.generate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return headers
        }

        fun isVpnConnected(context: Context?): Boolean {
            if (context == null) return false
            return try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // With no active network the capabilities are null, so the !! throws and the catch
                // returns false.
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)!!
                // Both are needed: a VPN transport without the internet capability does not count.
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun isDevOptionsEnabled(): Boolean {
            return try {
                // A missing setting reads as the default 0, which means disabled.
                Settings.Global.getInt(
                    AppUtils.getApp().contentResolver,
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                    0
                ) != 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun isProxyEnabled(): Boolean {
            return try {
                val host = System.getProperty("http.proxyHost")
                val portStr = System.getProperty("http.proxyPort")
                // A non-numeric port throws and is caught as false, and an empty or zero port also
                // gives false; for example, a host with port 8080 gives true.
                val port = if (!TextUtils.isEmpty(portStr)) portStr!!.toInt() else 0
                !TextUtils.isEmpty(host) && port != 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Sends the refresh token held in CoinPlayApp, and the reply is handled by
         * SpinnerController, which wraps listener.
         */
        fun refreshToken(listener: ResultCallback) {
            val api = ApiClient.createService()
            api.refreshToken(RefreshTokenBody(CoinPlayApp.refreshToken))
                .enqueue(SpinnerController(listener, 3))
        }

        @JvmStatic fun pollRewards() {
            // The check and the set run together under lock, so of two concurrent callers only one
            // sees false and sends the request; the other returns without polling.
            synchronized(lock) {
                if (refreshing.get()) return
                refreshing.set(true)
            }
            val api = ApiClient.createService()
            // buildHeaders returns a new map on each call, so adding Authorization here does not
            // touch other requests.
            val headers = buildHeaders()
            headers["Authorization"] = "Bearer ${CoinPlayApp.authToken}"
            api.getRewardsNotifyList(headers).enqueue(ResponseCallback(3))
        }
    }
}
