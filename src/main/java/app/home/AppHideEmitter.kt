package app.home

import app.storage.EventBus

// Emits the visibility flag on the "app_hide" event channel.
suspend fun emitAppHide(visible: Boolean) {
    // The channel is looked up by name on every call, and the flag is emitted unchanged.
    val appVisibilityFlow = EventBus.get("app_hide")
    appVisibilityFlow.emitValue(visible)
}
