/*
 * Hands a coin details response, wrapped in ReturnBody, to Main-thread callbacks: the result when
 * the status is 200, and a reset when the body is null or has any other status.
 */
package app.login

import com.zentetec.app.play.main.data.CoinDetailsData
import com.zentetec.app.play.net.ReturnBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun fetchCoinDetails(response: Response<*>) {
    if (response.body() != null && (response.body() as ReturnBody<*>).status == 200L && response.body() != null) {
        val details = (response.body() as ReturnBody<*>).result
        // A status of 200 with a null result triggers neither callback. The cast throws if the
        // result is not CoinDetailsData.
        if (details != null) {
            withContext(Dispatchers.Main) {
                coinDetailsPostCoroutine(details as CoinDetailsData)
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            resetCoinSuccessCoroutine()
        }
    }
}
