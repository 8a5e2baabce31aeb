@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/**
 * Fold step that counts the context elements matching the [safeCollector]'s collect context and fails when a value
 * is emitted from a coroutine other than the collecting one.
 */
internal class SafeCollectorCounter(
    private val safeCollector: SafeCollector<*>
) : (Int, CoroutineContext.Element) -> Int {
    /**
     * Fold step: returns the count plus one for each matching element, or a large negative value
     * on a mismatch.
     */
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectorElement = safeCollector.collectContext[key]
        if (key === Job) {
            val collectJob = collectorElement as Job?
            val oldJob = element as Job?
            // Walk up through scope coroutines until the collecting job or another kind of job is reached.
            var currentJob = oldJob
            while (true) {
                if (currentJob == null) break
                if (currentJob === collectJob) break
                if (currentJob !is ScopeCoroutine<*>) break
                currentJob = currentJob.parent
            }
            // Throws IllegalStateException when the walk stopped at a job other than the
            // collecting one, including when only one of the two is null.
            check(currentJob === collectJob) {
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $currentJob, expected child of $collectJob.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            }
            // A Job counts as a match only when the collect context also has one; if both are null
            // the count is unchanged.
            return if (collectJob != null) count + 1 else count
        }
        // Int.MIN_VALUE marks a mismatch; later +1 steps keep the total far below any real element
        // count.
        return if (element !== collectorElement) {
            Int.MIN_VALUE
        } else {
            count + 1
        }
    }

}
