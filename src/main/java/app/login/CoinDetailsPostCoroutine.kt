/*
 * Stores the given coin details in the shared holder, then emits true on coin_successful and the
 * details on coin_information.
 */
package app.login

import app.storage.CoinDetailsHolder
import app.storage.EventBus
import com.zentetec.app.play.main.data.CoinDetailsData

suspend fun coinDetailsPostCoroutine(coinDetailsData: CoinDetailsData) {
    CoinDetailsHolder.details.setValue(coinDetailsData)
    EventBus.channel("coin_successful").emitValue(true)
    EventBus.channel("coin_information").emitValue(coinDetailsData)
}
