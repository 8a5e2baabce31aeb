package app.home

import app.storage.EventBus

// Emits the hide flag on the "app_hide" event channel.
suspend fun emitAppHide(isHidden: Boolean) {
    // The channel is looked up by name on every call, and the flag is emitted unchanged.
    EventBus.get("app_hide").emitValue(isHidden)
}
