package sync

import kotlinx.coroutines.sync.SemaphoreSegment

object SegmentCreator : (Long, SemaphoreSegment?) -> SemaphoreSegment  {
    override fun invoke(s: Long, segment: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(s, segment, 0)
    }
}
