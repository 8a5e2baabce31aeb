/*
 * Emits the given hidden flag to the event bus channel keyed "app_hide".
 */
package app.home

import app.storage.EventBus

suspend fun AppHideCollector ( isAppHide : Boolean) {
    EventBus.get<Boolean> ("app_hide").emitValue( isAppHide )
}
