/*
 * The process-wide hub. onCreate records itself in the companion so static helpers can reach it,
 * reads the device id and starts tracking the front activity. It then launches three independent
 * IO coroutines: one opens the log database, one loads the advertising id and one runs the
 * usage-monitor loop. The companion fields hold the session (tokens, ids, current activity) for
 * any caller; no locking is used beyond the atomics on the instance. logEvent hands each event to
 * DeviceLogger on IO without waiting, so a caller never learns whether the row was stored.
 */
package com.zentetec.app.play

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import app.device.AdvertisingIdLoader
import app.device.DeviceLogger
import app.device.LogDatabaseInit
import app.usagemonitor.UsageMonitorLoop
import com.zentetec.app.play.db.LogInfoDatabase
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** The Application: process-wide session state, the log database and the background loops. */
open class CoinPlayApp : Application() {

    /** The log_info database, opened by LogDatabaseInit. */
    lateinit var logDatabase: LogInfoDatabase
    /** Rows in log_info: counted when the database opens, then one more per logged event. */
    val logCount = AtomicInteger(0)
    /** Rows uploaded so far (persisted as selectNumber). */
    val totalLogCount = AtomicInteger(0)
    /** Smallest row id not yet uploaded. */
    val logQueryLimit = AtomicInteger(1)
    /** Set while an app-log upload is in flight. */
    val uploading = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, because the deviceId getter, AppUtils and the coroutines below
        // all read app.
        app = this
        // androidId() turns a null setting into "", which the getter then treats as not yet read.
        Companion.deviceId = androidId()
        appId = packageName
        // Registered before any activity is created, so the first activity is tracked too.
        registerActivityLifecycleCallbacks(ActivityTracker())
        // The three launches run in no fixed order. Code that touches logDatabase before
        // LogDatabaseInit finishes reaches an uninitialised lateinit, and a failed init is only
        // printed, which leaves it uninitialised.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                LogDatabaseInit(this@CoinPlayApp).init()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        GlobalScope.launch(Dispatchers.IO) { AdvertisingIdLoader(this@CoinPlayApp).load() }
        GlobalScope.launch(Dispatchers.IO) { UsageMonitorLoop() }
    }

    @SuppressLint("HardwareIds")
    private fun androidId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Records one event with a device snapshot (DeviceLogger), off the main thread. */
    fun logEvent(event: String, custom: JSONObject, activity: Activity) {
        // Fire-and-forget: each event gets its own coroutine, so two events may be stored in
        // either order; failures are printed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                DeviceLogger(this@CoinPlayApp, event, activity, custom).logDevice()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Alias of logEvent.
     */
    fun trackEvent(event: String, custom: JSONObject, activity: Activity) = logEvent(event, custom, activity)

    /** Keeps currentActivity on the activity in front. */
    private class ActivityTracker : ActivityLifecycleCallbacks {
        // Created, started and resumed all set the current activity, so the newest activity to
        // reach any of these states becomes current; pausing and stopping leave it set.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity)
        override fun onActivityStarted(activity: Activity) = track(activity)
        override fun onActivityResumed(activity: Activity) = track(activity)
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The identity check means destroying an older activity does not clear a newer one
            // that has come to the front.
            if (currentActivity === activity) currentActivity = null
        }

        private fun track(activity: Activity) {
            // An activity that is not a ComponentActivity leaves the current one unchanged.
            if (activity is ComponentActivity) currentActivity = activity
        }
    }

    companion object {
        @JvmField
        val appTag: String = "CoinPlayApp"

        /** This process's application object, set first thing in onCreate. */
        lateinit var app: CoinPlayApp
            private set

        /** The activity in front, or null. */
        @JvmField
        var currentActivity: ComponentActivity? = null

        var mainActivity: MainActivity? = null

        /** ANDROID_ID, read in onCreate (and again on use while still empty). */
        var deviceId: String = ""
            get() {
                // The isInitialized check keeps a read before onCreate from throwing; such a read
                // returns "".
                if (field.isEmpty() && ::app.isInitialized) field = app.androidId()
                return field
            }

        var appId: String? = null

        /** Google advertising id (AdvertisingIdLoader); empty until loaded. */
        var advertisingId: String = ""
        /**
         * An alias with no storage of its own.
         */
        var gaid: String
            get() = advertisingId
            set(value) { advertisingId = value }

        /** The session's access token; `token` is the same value. */
        @JvmField
        var authToken: String = ""
        /**
         * An alias of authToken with no storage of its own.
         */
        var token: String
            get() = authToken
            set(value) { authToken = value }

        /** The session's refresh token. */
        var refreshToken: String = ""

        /** The push (FCM) token. */
        var firebaseToken: String = ""
    }
}
