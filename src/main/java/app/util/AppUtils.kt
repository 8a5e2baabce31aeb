/*
 * Static entry points for Java code. Every app or context getter reads CoinPlayApp.app, so none of
 * them works until the Application's onCreate has set it. The failure helpers rethrow a
 * coroutine's stored failure. The file-level Suppress lets this file call Kotlin's internal
 * Result.throwOnFailure directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.Context
import com.zentetec.app.play.CoinPlayApp
import kotlin.throwOnFailure

/** Access to the application object, and Kotlin helpers the Java coroutine bodies call. */
object AppUtils {
    @JvmStatic
    fun getApp(): CoinPlayApp = CoinPlayApp.app

    /** The application as the event logger (logEvent/trackEvent). */
    @JvmStatic
    fun eventTracker(): CoinPlayApp = getApp()

    @JvmStatic
    fun currentApp(): CoinPlayApp = getApp()

    @JvmStatic
    fun appContext(): Context = getApp().applicationContext

    @JvmStatic
    fun getAppContext(): Context = appContext()

    @JvmStatic
    fun getContext(): Context = appContext()

    /** Rethrows the failure a coroutine was resumed with (Kotlin's Result.throwOnFailure). */
    @JvmStatic
    fun throwOnFailure(result: Any?) = result.throwOnFailure()

    @JvmStatic
    fun checkResult(result: Any?) = result.throwOnFailure()

    @JvmStatic
    fun <T> listOf(element: T): List<T> = kotlin.collections.listOf(element)
}
