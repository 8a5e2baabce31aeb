/*
 * Ties one EventBus shared flow, found by cacheKey, to Android lifecycles: the emit aliases push
 * values into it, and observe collects it in the lifecycle's coroutine scope, passing each value
 * to a callback.
 */
package app.storage

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/** Lifecycle-aware observer of a single [EventBus] flow. */
class LifecycleFlowObserver(val cacheKey: String) : DefaultLifecycleObserver {

    val flow by lazy { EventBus.get<Any>(cacheKey, BufferOverflow.DROP_OLDEST) }
    /**
     * Reading flow here forces the lazy lookup during construction.
     */
    val collector = flow.asSharedFlow()

    suspend fun emitValue(value: Any) = flow.emit(value)

    suspend fun emit(value: Any) = emitValue(value)
    suspend fun send(value: Any) = emitValue(value)
    suspend fun produce(value: Any) = emitValue(value)

    fun observe(lifecycle: Lifecycle, block: (Any?) -> Any?) {
        lifecycle.addObserver(this)
        lifecycle.coroutineScope.launch {
            collector.collect(CallbackCollector(block, 0))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The cached flow is removed only when nothing still collects it, so other observers keep
        // using the same instance.
        if (flow.subscriptionCount.value <= 0) {
            EventBus.flows.remove(cacheKey)
        }
    }
}
