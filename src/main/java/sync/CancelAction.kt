package sync

import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.sync.MutexImpl

class CancelAction (
    private val kind: Int,
    private val target: Any,
    private val payload: Any
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // 0 and 1 unlock the mutex for the waiter's owner, anything else drops a pending handler callback
        when (kind) {
            0 -> (target as MutexImpl).unlock((payload as MutexImpl.CancellableContinuationWithOwner).owner)
            1 -> {
                MutexImpl.ownerUpdater.set(target as MutexImpl, (payload as MutexImpl.CancellableContinuationWithOwner).owner)
                (target as MutexImpl).unlock((payload as MutexImpl.CancellableContinuationWithOwner).owner)
            }
            else -> (target as HandlerContext).handler.removeCallbacks(payload as Runnable)
        }
    }
}
