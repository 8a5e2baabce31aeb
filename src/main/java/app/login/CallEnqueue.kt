package app.login

import retrofit2.Call
import retrofit2.Callback

/**
 * The callbacks take Callback<Any> and read the body as ReturnBody<*>, while CoinApi's calls are typed
 * (Retrofit needs the type for Gson). Kotlin picks this when the member enqueue does not fit.
 */
@Suppress("UNCHECKED_CAST")
fun Call<*>.enqueue(callback: Callback<Any>) = (this as Call<Any>).enqueue(callback)
