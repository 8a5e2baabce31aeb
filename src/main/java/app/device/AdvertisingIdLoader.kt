/*
 * Fetches the Play Services advertising ID into the shared CoinPlayApp.advertisingId field,
 * storing an empty string when the ID is null or the lookup throws.
 */
package app.device

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.zentetec.app.play.CoinPlayApp

class AdvertisingIdLoader(private val app: CoinPlayApp) {
    suspend fun load() {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(app)
            CoinPlayApp.advertisingId = info.id ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            CoinPlayApp.advertisingId = ""
        }
    }
}
