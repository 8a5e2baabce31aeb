/*
 * Cleanup callable that ignores the failure cause and, depending on kind, releases a Mutex or
 * removes a pending Handler callback.
 */
package sync

import android.os.Handler
import kotlinx.coroutines.sync.Mutex

class CancelAction (
    private val kind: Int,
    private val target: Any,
    private val payload: Any
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // 0 and 1 unlock the mutex for the waiter's owner, anything else drops a pending handler callback
        when (kind) {
            0 -> (target as Mutex).unlock(payload)
            1 -> {
                // A null owner makes unlock skip the owner check. Unlocking a mutex that is not
                // locked throws IllegalStateException.
                val owner: Any? = null
                (target as Mutex).unlock(owner)
            }
            else -> (target as Handler).removeCallbacks(payload as Runnable)
        }
    }
}
