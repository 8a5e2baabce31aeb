package app.rewards

import app.login.run

/** The rewards poll's step for a non-empty list: NotifyRewardsCoroutine acknowledges its first reward. */
suspend fun notifyRewards(rewards: List<*>) = NotifyRewardsCoroutine(rewards, null).run()
