/*
 * Builds one OkHttp client with a 15 second connect timeout and a logging interceptor set to log
 * nothing. It then returns a Retrofit CoinApi built on that client, made on the first call and
 * reused from a cache after that.
 */
package app.rewards

import api.CoinApi
import com.google.gson.Gson
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    val client: OkHttpClient
    /**
     * Keyed by the interface's class name, with the implementation Retrofit made as the value.
     */
    val serviceCache = HashMap<String, Any>()

    private const val BASE_URL = "https://api.service.example/"

    init {
        val builder = OkHttpClient.Builder()
        // 15 second timeout, validated before it is stored as milliseconds
        val timeoutMillis = TimeUnit.SECONDS.toMillis(15L)
        // 15 seconds becomes 15000 ms, which passes both checks.
        require(timeoutMillis <= Int.MAX_VALUE) { "timeout too large." }
        require(timeoutMillis != 0L) { "timeout too small." }
        builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)

        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        builder.addInterceptor(logger)

        client = builder.build()
    }

    @JvmStatic fun createService(): CoinApi {
        val key = CoinApi::class.java.name
        // The cast back to CoinApi holds because only this method stores a value under this key.
        return serviceCache.getOrPut(key) {
            Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
                .create(CoinApi::class.java)
        } as CoinApi
    }
}
