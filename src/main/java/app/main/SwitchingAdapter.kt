/*
 * Each caller invokes the method of the interface it expects. kind matters only in methods with a
 * when: 1–6 for interpolation, 10–12 for version extraction, 15 for apply(Any?) and 16 for then.
 * The corner-size, completion and failure methods ignore kind. Any unlisted kind falls to the else
 * branch without error, for example kind 10 used as a Transformer casts its value to
 * MessagingClientEventExtension.
 */
package app.main

import android.content.Context
import android.text.Editable
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import app.rewards.AuthManager
import app.util.ConnectivityUtils
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent

/**
 * Shared implementation of several single-method callbacks; [kind] selects the behaviour.
 */
class SwitchingAdapter(private val kind: Int) : OnCompleteListener<String>, Interpolator,
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    LibraryVersionComponent.VersionExtractor<Context>, OnFailureListener, Transformer<Any?, Any?>,
    Continuation<Any?, Any?> {

    /**
     * Caps an absolute corner radius at half the shorter side. A radius of 40 on a 60×100 rect
     * gives min(40, 30) = 30. Other corner size types are returned unchanged.
     */
    override fun apply(size: CornerSize): CornerSize {
        return if (size is AbsoluteCornerSize) CornerSize { minOf(size.cornerSize, minOf(it.width(), it.height()) / 2f) } else size
    }

    /**
     * A value of the wrong type for the chosen branch throws ClassCastException.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            15 -> DataTransportCrashlyticsReportSender.a(value as CrashlyticsReport)
            else -> (value as MessagingClientEventExtension).toByteArray()
        }
    }

    /**
     * A null editable counts as length 0.
     */
    fun countLength(editable: Editable?): Int {
        return editable?.length ?: 0
    }

    override fun extract(context: Context): String {
        return when (kind) {
            // Features are checked in the order tv, watch, auto, embedded, and the first match
            // wins. A device with none of them yields an empty string.
            10 -> if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv" else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch" else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto" else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded" else ""
            11 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
            // Slashes in the installer name become underscores. A missing installer yields an
            // empty string.
            12 -> context.packageManager.getInstallerPackageName(context.packageName)?.replace('/', '_') ?: ""
            else -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
        }
    }

    /**
     * The argument passed does not equal kind: kinds 1–4 pass 0–3, kind 5 passes 6, kind 6 passes
     * 5, and any other kind passes 4. A new interpolator is fetched on every call.
     */
    override fun getInterpolation(fraction: Float): Float {
        return when (kind) {
            1 -> Transition.getInterpolator(0, null).getInterpolation(fraction)
            2 -> Transition.getInterpolator(1, null).getInterpolation(fraction)
            3 -> Transition.getInterpolator(2, null).getInterpolation(fraction)
            4 -> Transition.getInterpolator(3, null).getInterpolation(fraction)
            5 -> Transition.getInterpolator(6, null).getInterpolation(fraction)
            6 -> Transition.getInterpolator(5, null).getInterpolation(fraction)
            else -> Transition.getInterpolator(4, null).getInterpolation(fraction)
        }
    }

    override fun onComplete(task: Task<String>) {
        val token = com.zentetec.app.play.main.ui.activity.MainActivity.INITIAL_VALUE
        // Failed tasks are ignored here. On success, result!! throws if the task's result is null.
        if (task.isSuccessful) {
            val result = task.result
            ConnectivityUtils.i("google login ok")
            AuthManager.instance.syncToken(result!!)
        }
    }

    override fun onFailure(e: Exception) {
        FirebaseCrashlytics.a(e)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            // Both branches receive the task unchanged; only the method called differs.
            16 -> FcmBroadcastProcessor.d(task)
            else -> FcmBroadcastProcessor.c(task)
        }
    }
}
