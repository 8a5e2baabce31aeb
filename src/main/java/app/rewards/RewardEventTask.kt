package app.rewards

import app.storage.EventBus

internal class RewardEventTask(private val rewardId: Long) {

    @Throws(Exception::class)
    suspend fun run() {
        EventBus.getFlow("show_reward_dialog").emitValue(rewardId)
        // The empty string carries nothing; only the emission on data_change matters.
        EventBus.getFlow("data_change").emitValue("")
    }
}
