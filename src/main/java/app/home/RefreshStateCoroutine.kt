/*
 * Asks for a retry over EventBus for each load in state 2, always emits refresh_layout, and
 * reloads the web view if the page never signalled that it was ready.
 */
package app.home

import app.storage.EventBus

suspend fun refreshState(fragment: CoinWebFragment) {
    if (fragment.loginState.get() == 2) {
        EventBus.observer("refresh_login").emitValue(true)
    }
    if (fragment.coinInfoState.get() == 2) {
        EventBus.observer("refresh_coin").emitValue(true)
    }
    if (fragment.userInfoState.get() == 2) {
        EventBus.observer("refresh_info").emitValue(true)
    }
    EventBus.observer("refresh_layout").emitValue(true)
    if (!fragment.pageReady.get()) {
        fragment.webView?.reload()
    }
}
