/*
 * Emits coinNum on show_reward_dialog and then an empty string on data_change, in that order.
 */
package app.rewards

import app.storage.EventBus

internal class RewardEventTask(private val coinNum: Long) {

    @Throws(Exception::class)
    suspend fun run() {
        EventBus.getFlow("show_reward_dialog").emitValue(coinNum)
        EventBus.getFlow("data_change").emitValue("")
    }
}
