/*
 * Publishes the raw pageState value on "app_back", unlike the zero-based page-number flow.
 */
package app.main

import app.storage.EventBus
import com.zentetec.app.play.main.ui.activity.MainActivity

// 发出返回时的当前页码.
suspend fun emitBackPage(activity: MainActivity) {
    EventBus.getFlowObserver("app_back").emitValue(activity.pageState.get())
}
