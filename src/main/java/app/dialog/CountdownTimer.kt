/*
 * Wraps the platform countdown so a single callback gets both ticks and the end, with 0 meaning
 * finished.
 */
package app.dialog

import android.os.CountDownTimer

/**
 * A CountDownTimer that runs [onTickAction] with the time left on each tick and with 0 when it
 * finishes: the task dialog's ticker and each stage's countdown in TaskStageAdapter.
 */
class CountdownTimer(
    millisInFuture: Long,
    interval: Long,
    private val onTickAction: (Long) -> Unit = {}
) : CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) = onTickAction(millisUntilFinished)

    // Callers tell the end apart by the 0; TaskStageAdapter rebinds the row at that point.
    override fun onFinish() = onTickAction(0L)
}
