/*
 * One delegate class whose role depends on kind and on the runtime type of holder: a Retrofit
 * callback, a Play Services task listener that resumes a coroutine continuation, a Lottie
 * animatable point value over a keyframe list, a Flow, and helpers that move a
 * SmartRefreshLayout's spinner and switch its refresh state. Most methods cast holder to the type
 * their role needs, so calling a method that does not match the constructed holder throws
 * ClassCastException. Kind 11 flows emit the holder once, and other flows run holder as a suspend
 * block. Kind 0 callbacks pass responses to a SocialAppViewModel, and other kinds report to a
 * ResultCallback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.login

import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.animation.content.TrimPathContent
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.utils.Utils
import com.airbnb.lottie.value.Keyframe
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.zentetec.app.play.main.data.LoginInformationData
import com.zentetec.app.play.net.ReturnBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.SafeCollector
import okhttp3.ConnectionPool
import app.rewards.LoginSessionTask
import app.rewards.ResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import com.scwang.smart.refresh.layout.api.RefreshComponent
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * Multi-purpose delegate: [kind] selects which role [holder] plays.
 */
class SpinnerController(
    val holder: Any,
    val kind: Int,
) : Callback<Any>, OnCompleteListener<Any>, AnimatableValue<PointF, PointF>, Flow<Any> {
    /**
     * Chooses the holder for the single-argument constructor. Kinds 8 and 5 start with an empty
     * list or an insertion-ordered set. Kind 11 starts with START, which collect emits. Any other
     * kind gets a new okhttp connection pool.
     */
    companion object {
        private fun initialHolder(kind: Int): Any = when (kind) {
            8 -> ArrayList<Any>()
            5 -> LinkedHashSet<Any>()
            11 -> SharingCommand.START
            else -> ConnectionPool()
        }
    }
    constructor(kind: Int) : this(initialHolder(kind), kind)

    /**
     * Builds a pool with no core threads, an unbounded maximum, a 60-second keep-alive and a
     * SynchronousQueue, so each submitted task is handed straight to an idle thread or a new one,
     * and threads idle for 60 seconds end; the pool is stored with kind 4.
     */
    constructor(threadFactory: ThreadFactory) : this(
        ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            threadFactory,
        ),
        4,
    )
    override suspend fun collect(collector: FlowCollector<Any>) {
        // Kind 11 emits the holder (START when built from the single-argument constructor) once
        // and completes without running any block.
        if (kind == 11) {
            collector.emit(holder)
            return
        }

        // Runs the stored block through a safe collector bound to the caller's context.
        val scope = SafeCollector(collector, coroutineContext)
        @Suppress("UNCHECKED_CAST")
        val block = holder as suspend FlowCollector<Any>.() -> Unit
        try {
            scope.block()
        } finally {
            // Runs in finally so the safe collector is released even when the block throws or is
            // cancelled.
            scope.releaseIntercepted()
        }
    }

    override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> {
        @Suppress("UNCHECKED_CAST")
        val items = holder as List<Keyframe<PointF>>
        // Only the first keyframe decides: a static first keyframe yields a point animation,
        // otherwise a path animation; an empty list throws IndexOutOfBoundsException here.
        return if (items[0].isStatic) PointKeyframeAnimation(items) else PathKeyframeAnimation(items)
    }

    override fun getKeyframes(): List<Keyframe<PointF>> {
        @Suppress("UNCHECKED_CAST")
        return holder as List<Keyframe<PointF>>
    }

    override fun isStatic(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val items = holder as List<Keyframe<PointF>>
        // The && short-circuits, so an empty list returns false without indexing; two keyframes
        // return false even if both are static.
        return items.size == 1 && items[0].isStatic
    }

    fun createBounceAnimator(velocity: Int): ValueAnimator {
        val layout = holder as SmartRefreshLayout
        return layout.g(velocity, 0, layout.C, layout.i)
    }

    /**
     * Walks the trim paths from last to first, skipping nulls and hidden ones; start and end are
     * scaled by 1/100 and offset by 1/360, so start 25, end 75 and offset 90 give 0.25, 0.75 and
     * 0.25.
     */
    fun applyPath(path: Path) {
        val animations = holder as ArrayList<TrimPathContent?>
        for (i in animations.size - 1 downTo 0) {
            val animation = animations[i]
            if (animation != null && !animation.isHidden) {
                Utils.applyTrimPathIfNeeded(
                    path,
                    animation.start.value / 100.0f,
                    animation.end.value / 100.0f,
                    animation.offset.value / 360.0f,
                )
            }
        }
    }

    fun moveSpinner(offset: Int, dragging: Boolean) {
        val layout = holder as SmartRefreshLayout
        // An unchanged offset returns early unless the component in u0 or v0, cast to W.b, returns
        // true from g(); it returns only when both are null or false.
        if (layout.d == offset) {
            val headerComponent = layout.u0
            if (headerComponent == null || !(headerComponent as W.b).g()) {
                val footerComponent = layout.v0
                if (footerComponent == null || !(footerComponent as W.b).g()) {
                    return
                }
            }
        }
        // The previous offset is kept before layout.d is overwritten, so later branches can tell
        // whether the offset changed or crossed zero.
        val oldOffset = layout.d
        layout.d = offset
        if (dragging) {
            val state = layout.B0
            // State changes from dragging happen only while dragging and when the current state
            // has its g or h flag set.
            if (state.g || state.h) {
                val headerHeightPx = layout.r0
                // Values below 10 are treated as ratios of j0 (l0 for the footer) and values of 10
                // or more as pixels: r0 = 2.5 with j0 = 100 gives 250, while r0 = 120 stays 120.
                val headerHeight = if (headerHeightPx < 10.0f) headerHeightPx * layout.j0 else headerHeightPx
                val footerHeightPx = layout.s0
                val footerHeight = if (footerHeightPx < 10.0f) footerHeightPx * layout.l0 else footerHeightPx
                // The first matching case wins: with header height 250, offset 300 picks p (or
                // nothing when already in r), and offset 100 picks l; a negative offset picks q
                // past the footer height or m otherwise, but only when W is false.
                when {
                    offset > headerHeight -> {
                        if (layout.A0 != RefreshState.r) {
                            layout.z0.k(RefreshState.p)
                        }
                    }
                    -offset > footerHeight && !layout.W -> layout.z0.k(RefreshState.q)
                    offset < 0 && !layout.W -> layout.z0.k(RefreshState.m)
                    offset > 0 -> layout.z0.k(RefreshState.l)
                }
            }
        }
        val offsetCallback = layout.w0
        val pull = SpinnerStyle.d
        if (offsetCallback != null) {
            var needInvalidate = false
            var callbackOffset = 0
            // callbackOffset stays 0 unless u0 (offset >= 0) or v0 (offset <= 0) passes layout.l;
            // leaving a side it was on also sets needInvalidate, with offset 0 reported.
            if (offset >= 0) {
                if (layout.l(layout.I, layout.u0)) {
                    callbackOffset = offset
                    needInvalidate = true
                } else if (oldOffset < 0) {
                    needInvalidate = true
                }
            }
            // At offset 0 both branches run and this one runs second, so its result overrides what
            // the header branch chose.
            if (offset <= 0) {
                if (layout.l(layout.J, layout.v0)) {
                    needInvalidate = true
                    callbackOffset = offset
                } else if (oldOffset > 0) {
                    needInvalidate = true
                    callbackOffset = 0
                }
            }
            if (needInvalidate) {
                layout.w0.d(callbackOffset, layout.v, layout.w)
                if (layout.W && layout.a0 && layout.K) {
                    val footer = layout.v0
                    // Footer translation is set only when W, a0 and K are all set, the footer is a
                    // RefreshFooter with style d and layout.k accepts F; negative offsets are
                    // clamped to a translation of 0.
                    val footerPull = if (footer is RefreshFooter) {
                        footer.getSpinnerStyle() == pull && layout.k(layout.F)
                    } else {
                        false
                    }
                    if (footerPull) {
                        layout.v0.getView().setTranslationY(Math.max(0, callbackOffset).toFloat())
                    }
                }
                val flag = SpinnerStyle.e
                val headerOverlay = layout.u0
                // A side counts as overlaid when G (H for the footer) is set and its style is e,
                // or when D0 (E0) is nonzero, which setComponentOffset writes.
                var hasHeaderOverlay = if (layout.G && headerOverlay != null && headerOverlay.getSpinnerStyle() === flag) {
                    true
                } else {
                    layout.D0 != 0
                }
                val footerOverlay = layout.v0
                var hasFooterOverlay = if (layout.H && footerOverlay != null && footerOverlay.getSpinnerStyle() === flag) {
                    true
                } else {
                    layout.E0 != 0
                }
                // Redraws only if an overlaid side is the one the offset is on or was on, e.g.
                // header overlay with callbackOffset 0 and oldOffset 40 still invalidates.
                if ((hasHeaderOverlay && (callbackOffset >= 0 || oldOffset > 0)) ||
                    (hasFooterOverlay && (callbackOffset <= 0 || oldOffset < 0))
                ) {
                    layout.invalidate()
                }
            }
        }
        // The header path runs when the offset is zero or positive, or has just left the positive
        // side; offset -30 after 20 gives shown 0.
        if ((offset >= 0 || oldOffset > 0) && layout.u0 != null) {
            val shown = Math.max(offset, 0)
            val maxHeader = layout.j0
            val headerRatio = layout.p0
            // Same below-10 ratio rule: p0 scaled by j0 gives headerOffset, and r0 the trigger
            // height; percent is shown over that height, so 125 over 250 gives 0.5, and a zero
            // height gives Infinity or NaN from float division.
            var headerOffset = if (headerRatio < 10.0f) {
                headerRatio * maxHeader
            } else {
                headerRatio
            }.toInt()
            val triggerHeight = layout.r0
            val percent = shown.toFloat() / (if (triggerHeight < 10.0f) triggerHeight * maxHeader else triggerHeight)
            // Header updates happen only when layout.k accepts E, or in state y when not dragging.
            if (layout.k(layout.E) || (layout.A0 == RefreshState.y && !dragging)) {
                // On a changed offset, style d translates the header view by the offset, and a
                // style with c set is remeasured to the offset height and laid out from top margin
                // plus n0.
                if (oldOffset != layout.d) {
                    val header = layout.u0
                    if (header.getSpinnerStyle() === pull) {
                        header.getView().setTranslationY(layout.d.toFloat())
                        if (layout.D0 != 0 && layout.x0 != null && !layout.l(layout.I, layout.u0)) {
                            layout.invalidate()
                        }
                    } else if (header.getSpinnerStyle().c) {
                        val view = header.getView()
                        val layoutParams = view.layoutParams
                        // Views without margin params take their margins from
                        // SmartRefreshLayout.N0.
                        val margins = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else SmartRefreshLayout.N0
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
                        val heightSpace = layout.d - margins.bottomMargin - margins.topMargin
                        // Offset 120 with top margin 10 and bottom margin 5 measures the view 105
                        // tall; heights below zero are clamped to 0.
                        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(Math.max(heightSpace, 0), View.MeasureSpec.EXACTLY))
                        val left = margins.leftMargin
                        val top = margins.topMargin + layout.n0
                        view.layout(left, top, view.measuredWidth + left, view.measuredHeight + top)
                    }
                    (layout.u0 as W.b).i(dragging, shown, maxHeader, headerOffset, percent)
                }
                // While dragging and g() is true, the horizontal position m and its fraction of
                // the width go to h; m 270 on width 1080 gives 0.25, and width 0 divides by 1
                // instead.
                if (dragging && (layout.u0 as W.b).g()) {
                    val dragX = layout.m.toInt()
                    val width = layout.width
                    val percentX = layout.m / if (width == 0) 1 else width
                    (layout.u0 as W.b).h(dragX, percentX, width)
                }
            }
        }
        // Mirror of the header path for the footer: shown is the size of a negative offset (offset
        // -80 gives 80), with l0, q0, s0, F and z in place of j0, p0, r0, E and y.
        if ((offset <= 0 || oldOffset < 0) && layout.v0 != null) {
            val shown = -Math.min(offset, 0)
            val maxFooter = layout.l0
            val footerRatio = layout.q0
            var footerOffset = if (footerRatio < 10.0f) {
                footerRatio * maxFooter
            } else {
                footerRatio
            }.toInt()
            val triggerHeight = layout.s0
            val percent = shown.toFloat() / (if (triggerHeight < 10.0f) triggerHeight * maxFooter else triggerHeight)
            if (layout.k(layout.F) || (layout.A0 == RefreshState.z && !dragging)) {
                if (oldOffset != layout.d) {
                    val footer = layout.v0
                    if (footer.getSpinnerStyle() === pull) {
                        footer.getView().setTranslationY(layout.d.toFloat())
                        if (layout.E0 != 0 && layout.x0 != null && !layout.l(layout.J, layout.v0)) {
                            layout.invalidate()
                        }
                    } else if (footer.getSpinnerStyle().c) {
                        val view = footer.getView()
                        val layoutParams = view.layoutParams
                        val margins = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else SmartRefreshLayout.N0
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY)
                        // The offset is negated because footer offsets are negative; -120 with
                        // margins 10 and 5 gives height 105.
                        val heightSpace = -layout.d - margins.bottomMargin - margins.topMargin
                        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(Math.max(heightSpace, 0), View.MeasureSpec.EXACTLY))
                        val left = margins.leftMargin
                        val top = margins.topMargin + layout.getMeasuredHeight() - layout.o0
                        // The footer is laid out upward so its bottom edge sits at top margin plus
                        // measured height minus o0.
                        view.layout(left, top - view.measuredHeight, view.measuredWidth + left, top)
                    }
                    (layout.v0 as W.b).i(dragging, shown, maxFooter, footerOffset, percent)
                }
                // Same drag report as for the header, with width 0 replaced by 1 in the division.
                if (dragging && (layout.v0 as W.b).g()) {
                    val dragX = layout.m.toInt()
                    val width = layout.width
                    val percentX = layout.m / if (width == 0) 1 else width
                    (layout.v0 as W.b).h(dragX, percentX, width)
                }
            }
        }
    }

    /**
     * Creates the Paint in x0 lazily on the first nonzero offset and never clears it here; stores
     * the offset in D0 when the component is u0 or in E0 when it is v0, which moveSpinner reads
     * for overlays and redraws, and any other component is ignored.
     */
    fun setComponentOffset(component: RefreshComponent, offset: Int) {
        val layout = holder as SmartRefreshLayout
        if (layout.x0 == null && offset != 0) {
            layout.x0 = Paint()
        }
        when (component) {
            layout.u0 -> layout.D0 = offset
            layout.v0 -> layout.E0 = offset
        }
    }

    fun setRefreshState(state: RefreshState) {
        val layout = holder as SmartRefreshLayout
        // Dispatches on the declaration order of the refresh states.
        when (state.ordinal) {
            // At offset 0 this switches to k unless already in k; at any other offset it calls
            // createBounceAnimator(0) and discards the animator; in k at offset 0 nothing happens.
            0 -> {
                val current = layout.A0
                val none = RefreshState.k
                if (current != none && layout.d == 0) {
                    layout.n(none)
                } else if (layout.d != 0) {
                    createBounceAnimator(0)
                }
            }
            // Header-side cases share a rule: if the current state's h flag is set or layout.k
            // rejects E, the state becomes only the vice state; otherwise n applies it.
            1 -> {
                if (layout.A0.h || !layout.k(layout.E)) {
                    layout.setViceState(RefreshState.l)
                } else {
                    layout.n(RefreshState.l)
                }
            }
            2 -> {
                val current = layout.A0
                // Footer-side cases check F instead, also need h and i clear, and drop to the vice
                // state when W, K and a0 are all set.
                if (layout.k(layout.F) && !current.h && !current.i && (!layout.W || !layout.K || !layout.a0)) {
                    layout.n(RefreshState.m)
                } else {
                    layout.setViceState(RefreshState.m)
                }
            }
            3 -> {
                if (layout.A0.h || !layout.k(layout.E)) {
                    layout.setViceState(RefreshState.n)
                } else {
                    // After applying n, this re-enters setRefreshState with k, so the state k
                    // handling runs next.
                    layout.n(RefreshState.n)
                    setRefreshState(RefreshState.k)
                }
            }
            4 -> {
                // Unlike ordinals 2 and 6, this check does not look at the current state's i flag.
                val locked = layout.k(layout.F) && !layout.A0.h && (!layout.W || !layout.K || !layout.a0)
                if (locked) {
                    layout.n(RefreshState.o)
                    setRefreshState(RefreshState.k)
                } else {
                    layout.setViceState(RefreshState.o)
                }
            }
            5 -> {
                val current = layout.A0
                if (!current.h && layout.k(layout.E)) {
                    layout.n(RefreshState.p)
                } else {
                    layout.setViceState(RefreshState.p)
                }
            }
            6 -> {
                val current = layout.A0
                val locked = layout.k(layout.F) && !current.h && !current.i && (!layout.W || !layout.K || !layout.a0)
                if (locked) {
                    layout.n(RefreshState.q)
                } else {
                    layout.setViceState(RefreshState.q)
                }
            }
            7 -> {
                val current = layout.A0
                if (current.h || !layout.k(layout.E)) {
                    layout.setViceState(RefreshState.r)
                } else {
                    layout.n(RefreshState.r)
                }
            }
            9 -> {
                val current = layout.A0
                if (current.h || !layout.k(layout.E)) {
                    layout.setViceState(RefreshState.t)
                } else {
                    layout.n(RefreshState.t)
                }
            }
            10 -> {
                val current = layout.A0
                if (current.h || !layout.k(layout.F)) {
                    layout.setViceState(RefreshState.u)
                } else {
                    layout.n(RefreshState.u)
                }
            }
            11 -> {
                layout.setStateRefreshing(true)
            }
            12 -> {
                layout.setStateLoading(true)
            }
            else -> {
                // Ordinal 8 and any ordinal above 12 reach here and are applied through n with no
                // checks.
                layout.n(state)
            }
        }
    }

    override fun onComplete(task: Task<Any>) {
        // The exception is checked first, so a failed task resumes with failure; a cancelled task
        // cancels the continuation with no cause; otherwise the task result resumes it.
        val error = task.exception
        @Suppress("UNCHECKED_CAST")
        val continuation = holder as CancellableContinuation<Any?>
        if (error != null) {
            continuation.resumeWith(Result.failure(error))
        } else if (task.isCanceled) {
            continuation.cancel(null)
        } else {
            continuation.resumeWith(Result.success(task.result))
        }
    }

    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        // Kind 0 ignores failures; other kinds report false to the ResultCallback holder.
        if (kind == 0) {
            return
        }
        (holder as ResultCallback).onResult(false)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (kind == 0) {
            val viewModel = holder as SocialAppViewModel
            // viewModelScope ties the caching work to the view model, which cancels it when the
            // view model is cleared; it runs on the IO dispatcher.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                CacheResponseImage(viewModel, response, null).run()
            }
            return
        }
        val callback = holder as ResultCallback
        // Success needs both HTTP 200 and body status 200L; then a non-null result cast to
        // LoginInformationData starts LoginSessionTask with the callback on GlobalScope IO, while
        // a null result returns without calling the callback.
        if (response.code() == 200) {
            val body = response.body() as ReturnBody<*>?
            if (body?.status == 200L) {
                val information = (response.body() as ReturnBody<*>?)?.result as LoginInformationData?
                if (information != null) {
                    GlobalScope.launch(Dispatchers.IO) {
                        LoginSessionTask(information, callback).run()
                    }
                }
                return
            }
        }
        // Any other HTTP code, or a body status other than 200L or a missing body, reports false.
        callback.onResult(false)
    }
}
