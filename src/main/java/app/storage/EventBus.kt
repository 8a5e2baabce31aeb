/*
 * Hands out one shared observer per event name, so every emitter and collector using a key meets
 * the same object.
 */
package app.storage

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide event bus: one [LifecycleFlowObserver] per key, kept while it has collectors. All the
 * accessors below are the same lookup under the names the callers use.
 */
object EventBus {
    /**
     * A concurrent map, so lookups from several threads can run together.
     */
    val flows: MutableMap<String, LifecycleFlowObserver> = ConcurrentHashMap()

    val instance: EventBus get() = this

    /**
     * Synchronized because getOrPut reads and then writes; without the lock, two first callers
     * could get different observers for one key.
     */
    @Synchronized
    fun get(key: String): LifecycleFlowObserver = flows.getOrPut(key) { LifecycleFlowObserver(key) }

    /**
     * JvmName keeps this from clashing with the untyped get on the JVM; T is ignored and the
     * result is the same observer.
     */
    @JvmName("getTyped")
    fun <T> get(key: String): LifecycleFlowObserver = get(key)

    /** The shared flow behind a key's observer: no replay, one buffered event, the oldest dropped. */
    fun <T> get(key: String, overflow: BufferOverflow): MutableSharedFlow<Any> =
        MutableSharedFlow(0, 1, overflow)

    fun channel(key: String): LifecycleFlowObserver = get(key)

    @JvmName("channelTyped")
    fun <T> channel(key: String): LifecycleFlowObserver = get(key)

    fun observer(key: String): LifecycleFlowObserver = get(key)
    fun flowOf(key: String): LifecycleFlowObserver = get(key)
    fun with(key: String): LifecycleFlowObserver = get(key)
    fun getFlow(key: String): LifecycleFlowObserver = get(key)
    fun getStream(key: String): LifecycleFlowObserver = get(key)
    fun getObserver(key: String): LifecycleFlowObserver = get(key)
    fun getFlowObserver(key: String): LifecycleFlowObserver = get(key)
    fun flowObserver(key: String): LifecycleFlowObserver = get(key)
}
