/*
 * One-argument callable whose kind picks the action applied to target: release a Semaphore, render
 * a value as text, slice a CharSequence, or resume a Continuation with Unit.
 */
package sync

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.sync.Semaphore

class MultiFunction(
    private val target: Any,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                (target as Semaphore).release()
            }
            1 -> {
                // This should protect against self-references.
                if (value === target) "(this Collection)" else value.toString()
            }
            2 -> {
                // The range is inclusive at both ends: for "hello" and 1..3 the result is "ell".
                val range = value as IntRange
                (target as CharSequence).substring(range)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Continuation<Unit>).resume(Unit)
            }
        }
    }
}
