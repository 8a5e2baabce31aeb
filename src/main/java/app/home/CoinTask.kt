/*
 * The rewards poll that the bus observers launch on IO, plus a wrapper that Home calls with the
 * same fixed argument.
 */
package app.home

import app.rewards.AuthManager

/**
 * The coin-task rewards poll (AuthManager.pollRewards, as the StartupCoroutine body runs it; one
 * request at a time), run when a tab is shown with its data loaded. noticeType is always 2 here.
 */
suspend fun coinTask(noticeType: Int) {
    // The argument is not passed on; every call runs the same poll.
    AuthManager.pollRewards()
}

/** The Home tab's rewards poll, run when Home is shown with everything loaded. */
class RewardsPollTask {
    suspend fun run() = coinTask(2)
}
