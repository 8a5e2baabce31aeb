/*
 * Gathers a snapshot of device identifiers, hardware, locale, display, network and integrity
 * signals, and packs it into one LogInfoData row together with the event origin and a
 * caller-supplied JSON payload. That row is inserted into the Room database held in
 * app.logDatabase, which LogDatabaseInit assigns, and its text form is then passed to
 * ConnectivityUtils.log. Each probe runs on its own, and several catch their own exceptions and
 * fall back to an empty string or false. A failure in one of those probes does not stop the row
 * from being built.
 */
package app.device

import android.app.ActivityManager
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import app.rewards.AuthManager
import app.storage.PrefStore
import app.storage.PreferenceMapper
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.db.LogInfoData
import org.json.JSONObject
import security.SuspiciousApps
import app.util.ConnectivityUtils
import kotlinx.coroutines.flow.first
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class DeviceLogger(
    private val app: CoinPlayApp,
    private val origin: String,
    private val activity: Activity,
    private val custom: JSONObject
) {
    suspend fun logDevice() {
        // The counter is bumped before anything is collected, so it also counts attempts whose
        // insert later fails.
        app.logCount.incrementAndGet()
        // Takes the first emission of the preference flow for selector 7; the cast throws if that
        // value is not a String.
        val userId = PreferenceMapper(PrefStore.getDataStore(app).data, 7)
            .first() as String
        val adsId = CoinPlayApp.advertisingId

        val imei = run {
            val telephonyManager =
                activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val permission = "android.permission.READ_PRECISE_PHONE_STATE"
            val permitted =
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
            // deviceId is read only when this permission is granted; otherwise the IMEI field is
            // an empty string.
            if (!permitted) {
                ""
            } else {
                @Suppress("DEPRECATION")
                val id = telephonyManager.deviceId
                // A null or empty id is normalised to an empty string so the column never gets
                // null.
                if (TextUtils.isEmpty(id)) "" else id
            }
        }

        val androidId = try {
            Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }

        val brand = Build.BRAND
        val model = Build.MODEL
        val os = Build.VERSION.RELEASE

        val language = try {
            val res = activity.resources
            val cfg = res.configuration
            val localeList = cfg.locales
            // Only the first locale in the list is used, so English in the US gives "en-US" and a
            // locale with no country gives "en-".
            val lCurrent = localeList.get(0)
            val l = lCurrent
            if (l == null) {
                ""
            } else {
                "${l.language}-${l.country}"
            }
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }

        // Total and available memory come from two separate MemoryInfo queries, so they are read
        // at slightly different moments.
        val mTotal = run {
            val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            memoryInfo.totalMem
        }

        val mAvailable = run {
            val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            memoryInfo.availMem
        }

        // Pixel sizes come from DisplayMetrics of the default display, queried once for the width
        // and again for the height.
        val displayWidth = run {
            val metricsCtor = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.getWindowManager().defaultDisplay.getMetrics(metricsCtor)
            metricsCtor.widthPixels
        }

        val displayHeight = run {
            val metricsCtor = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.getWindowManager().defaultDisplay.getMetrics(metricsCtor)
            metricsCtor.heightPixels
        }

        // The deprecated Display width and height getters are recorded alongside the metrics
        // values as separate columns.
        @Suppress("DEPRECATION")
        val screenWidth = activity.getWindowManager().defaultDisplay.getWidth()

        @Suppress("DEPRECATION")
        val screenHeight = activity.getWindowManager().defaultDisplay.getHeight()

        val now = System.currentTimeMillis()

        val netType = try {
            val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeId = connectivity.activeNetwork
            if (activeId == null) {
                ""
            } else {
                val capabilities = connectivity.getNetworkCapabilities(activeId)
                if (capabilities == null) {
                    ""
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    "wifi"
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    val telMan =
                        activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    @Suppress("DEPRECATION")
                    when (telMan.networkType) {
                        1, 2, 4, 7, 11 -> "2G"
                        3, 5, 6, 8, 9, 10, 12, 14, 15 -> "3G"
                        13, 18 -> "4G"
                        20 -> "5G"
                        else -> ""
                    }
                } else {
                    ""
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }

        val devMode = AuthManager.isDevOptionsEnabled()

        // Root check: "which su" first, then known su binary locations
        val jailbreak = run {
            var process: Process? = null
            var analyzeResult = false
            try {
                val cmdArr = arrayOf("/system/xbin/which", "su")
                val runtime = Runtime.getRuntime()
                val results = runtime.exec(cmdArr)
                process = results
                val streamsIn = results.inputStream
                val baseReader = InputStreamReader(streamsIn)
                val reader = BufferedReader(baseReader)
                val input = reader.readLine()
                // Any output line from which means an su binary was found; if running which
                // throws, the error is only printed and the result stays false.
                val result = input != null
                if (result) {
                    analyzeResult = true
                }
            } catch (err: Exception) {
                err.printStackTrace()
            } finally {
                // The child process is destroyed on every path, including after an exception.
                process?.destroy()
            }
            // The file scan runs only when which found nothing, and it stops at the first listed
            // path that exists.
            if (!analyzeResult) {
                val targets = listOf(
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/data/local/bin/su",
                    "/data/local/xbin/su"
                )
                try {
                    val length = targets.size
                    var index = 0
                    while (index < length) {
                        val t = targets[index]
                        val inner = File(t)
                        val ok = inner.exists()
                        if (ok) {
                            analyzeResult = true
                            break
                        }
                        index++
                    }
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
            analyzeResult
        }

        // This is true if any package in SuspiciousApps.PACKAGES is reported installed, and the
        // result is stored in the simulator column.
        val threat = SuspiciousApps.PACKAGES.any(ConnectivityUtils::isInstalled)

        // This is true for a non-private network, a connected VPN, or an enabled proxy;
        // short-circuiting skips the later checks once one holds.
        val net = !ConnectivityUtils.isPrivateNetwork(activity) ||
                AuthManager.isVpnConnected(activity) ||
                AuthManager.isProxyEnabled()

        // bundle and version are fixed literals rather than values read from the installed
        // package.
        val dobj = LogInfoData(
            id = null,
            event = origin,
            bundle = "com.zentetec.app.play",
            uid = userId,
            gaid = adsId,
            imei = imei,
            deviceId = androidId,
            brand = brand,
            model = model,
            version = "1.2.4",
            osv = os,
            language = language,
            totalMemory = mTotal,
            memorySize = mAvailable,
            widthPixels = displayWidth,
            heightPixels = displayHeight,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            timeStamp = now,
            netState = netType,
            debug = devMode,
            root = jailbreak,
            simulator = threat,
            vpn = net,
            data = custom.toString()
        )

        // Insert errors are printed and swallowed, so the row is still logged below even when it
        // was not stored.
        try {
            val dbObj = app.logDatabase
            dbObj.roomData.insert(dobj)
        } catch (err: Exception) {
            err.printStackTrace()
        }

        val extraLog = dobj.toString()
        ConnectivityUtils.log(extraLog)
    }
}
