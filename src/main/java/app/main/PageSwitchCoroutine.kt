/*
 * Shows the ViewPager page for the chosen menu id without animation, records it as 1-based
 * pageState, and emits the zero-based number.
 */
package app.main

import app.storage.EventBus
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity

// 按选中的菜单切换页面, 并发出当前页码.
suspend fun pageSwitchCoroutine(activity: MainActivity, pageId: Int) {
    // Example: main_menu_01 selects item 1, sets pageState 2 and emits 1; an unknown id keeps the
    // old state but still emits.
    when (pageId) {
        R.id.main_menu_00 -> {
            activity.vpMainPage.setCurrentItem(0, false)
            activity.pageState.set(1)
        }
        R.id.main_menu_01 -> {
            activity.vpMainPage.setCurrentItem(1, false)
            activity.pageState.set(2)
        }
        R.id.main_menu_02 -> {
            activity.vpMainPage.setCurrentItem(2, false)
            activity.pageState.set(3)
        }
    }
    // 页面状态通知 flow
    EventBus.getFlowObserver("app_page_number").emitValue(activity.pageState.get() - 1)
}
