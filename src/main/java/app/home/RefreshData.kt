/*
 * Asks again for each Invite-page load whose flag shows failure by emitting its key on the bus,
 * then signals a layout refresh.
 */
package app.home

import app.storage.EventBus

suspend fun app.home.InviteFragment.refreshData() {
  // A refresh is re-requested only for states equal to 2.
  if (loginState.get() == 2) {
    // Flags that are not 2 are left alone and nothing is asked for them.
    EventBus.flowOf("refresh_login").emit(true)
  }
  if (coinInfoState.get() == 2) {
    EventBus.flowOf("refresh_coin").emit(true)
  }
  if (userInfoState.get() == 2) {
    EventBus.flowOf("refresh_info").emit(true)
  }
  // Always emitted; HomeFragment observes this key too.
  EventBus.flowOf("refresh_layout").emit(true)
  // The web view reloads only if the page never became ready.
  if (!pageReady.get()) {
    webView?.reload()
  }
}
