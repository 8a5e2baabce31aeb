/*
 * Two independent static helpers, a build-property test for emulators and a density-based unit
 * conversion; neither keeps any state.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue

/** Emulator detection from the build traits, and dp-to-pixel conversion. */
object EmulatorChecker {
    /**
     * Reads only the static Build fields, so the result is fixed for the whole process; any one
     * matching trait is enough to make it true.
     */
    @JvmStatic
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("google_sdk") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.contains("sdk") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))

    /** dp to whole pixels with the context's display density (the system's when null). */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        // applyDimension multiplies dp by the display density and toInt truncates the result: 10.5
        // dp at density 3.0 gives 31.5, which becomes 31.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }
}
