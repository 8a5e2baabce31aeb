package app.home

import app.rewards.AuthManager

/**
 * The coin-task rewards poll (AuthManager.fetchConfig, as the StartupCoroutine body runs it; one
 * request at a time), run when a tab is shown with its data loaded. noticeType is always 2 here.
 */
suspend fun coinTask(noticeType: Int) {
    AuthManager.fetchConfig()
}

/** The Invite tab's name for coinTask. */
suspend fun loadCoinBlock(noticeType: Int) = coinTask(noticeType)

/** The Home tab's rewards poll, run when Home is shown with everything loaded. */
class LoadOffersTask {
    suspend fun run() = coinTask(2)
}
