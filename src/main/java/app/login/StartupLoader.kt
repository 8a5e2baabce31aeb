/*
 * Reads the saved login values from the DataStore and stores the token and refresh token in
 * CoinPlayApp. It then runs RefreshLoginCoroutine on the main dispatcher with those values and the
 * current time.
 */
package app.login

import app.storage.PrefStore
import app.storage.PreferenceMapper
import app.util.AppUtils
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class StartupLoader(
    private val viewModel: HomeViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // Each read takes the first emitted value. The casts throw if a stored value has an
        // unexpected type.
        val token = PreferenceMapper(PrefStore.getDataStore2(AppUtils.getApp()).data, 0)
            .first() as String

        val expire = (PreferenceMapper(PrefStore.getDataStore2(AppUtils.getApp()).data, 1)
            .first() as Number).toLong()

        val refresh = PreferenceMapper(PrefStore.getDataStore2(AppUtils.getApp()).data, 4)
            .first() as String

        val type = PreferenceMapper(PrefStore.getDataStore2(AppUtils.getApp()).data, 3)
            .first() as String

        val now = System.currentTimeMillis()

        // Set before the task runs, so requests started from it send these tokens.
        CoinPlayApp.token = token
        CoinPlayApp.refreshToken = refresh

        val task = RefreshLoginCoroutine(
            token,
            type,
            expire,
            now,
            viewModel
        )

        withContext(Dispatchers.Main) {
            task.run()
        }
    }
}
