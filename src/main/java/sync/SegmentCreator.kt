/*
 * Builds a kotlinx SemaphoreSegment from an id and its previous segment, with zero initial
 * pointers. The suppressions allow access to that internal class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package sync

import kotlinx.coroutines.sync.SemaphoreSegment

object SegmentCreator : (Long, SemaphoreSegment?) -> SemaphoreSegment  {
    override fun invoke(s: Long, segment: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(s, segment, 0)
    }
}
