/*
 * Runs one flow transform step as a hand-built suspendable state machine: each upstream value goes
 * through the suspending transform, and the output is emitted to the downstream collector. invoke
 * makes a fresh instance holding the collector and value, then starts invokeSuspend with a Unit
 * result. label records progress, so a resumed call continues at the right step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS", "EXPOSED_SUPER_CLASS")

package app.flow.transform

import kotlinx.coroutines.flow.FlowCollector
import app.util.AppUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda

class FlowTransformContinuation(
    transform: Function2<Any?, Continuation<Any?>, Any?>,
    completion: Continuation<Any?>
) : SuspendLambda(3, completion), Function3<FlowCollector<Any?>, Any?, Continuation<Any?>, Any?> {
    @JvmField
    val transform: Function2<Any?, Continuation<Any?>, Any?> = transform
    @JvmField
    var collector: FlowCollector<Any?>? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var label: Int = 0

    /**
     * A new instance is bound to the caller's continuation p3 for each value, so separate values
     * never share collector, value or label.
     */
    override fun invoke(p1: FlowCollector<Any?>, p2: Any?, p3: Continuation<Any?>): Any? {
        val flowTransformContinuation = FlowTransformContinuation(transform, p3)
        flowTransformContinuation.collector = p1
        flowTransformContinuation.value = p2
        return flowTransformContinuation.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                AppUtils.throwOnFailure(result)
                val collector = this.collector
                val it = value
                this.collector = collector
                // label is set before calling transform so that, if transform suspends, the later
                // resume enters branch 1 with the transformed value as result.
                label = 1
                val transformed = transform(it, this)
                if (transformed === coroutine_suspended) return coroutine_suspended
                // collector is dropped from the field before emit, because the local copy is all
                // that emit still needs.
                this.collector = null
                label = 2
                // emit is a suspend function; it is called with this continuation passed explicitly
                if ((FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Any?>, Any?>)
                        .invoke(collector!!, transformed, this) === coroutine_suspended
                ) {
                    return coroutine_suspended
                }
            }
            1 -> {
                AppUtils.throwOnFailure(result)
                val collector = this.collector
                this.collector = null
                label = 2
                if ((FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Any?>, Any?>)
                        .invoke(collector!!, result.getOrThrow(), this) === coroutine_suspended
                ) {
                    return coroutine_suspended
                }
            }
            // Reached only when emit suspended and was resumed, so the step is finished and Unit
            // is returned.
            2 -> {
                AppUtils.throwOnFailure(result)
            }
            else -> {
                throw IllegalStateException(
                    "call to 'resume' before 'invoke' with coroutine"
                )
            }
        }
        return Unit
    }
}
