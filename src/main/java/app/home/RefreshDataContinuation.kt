package app.home

import app.storage.EventBus

suspend fun app.home.InviteFragment.refreshDataContinuation() {
  // A refresh is re-requested only for states equal to 2.
  if (initState.get() == 2) {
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
  // The web view reloads only for a user who is not logged in.
  if (!loggedIn.get()) {
    webView?.reload()
  }
}
