/*
 * Adds the given log list's size to the app's running total log count, then persists the new total
 * through a CounterEdit on the preference store.
 */
package app.device

import androidx.datastore.preferences.core.edit
import app.storage.CounterEdit
import app.storage.PrefStore
import com.zentetec.app.play.CoinPlayApp

class CounterUpdater(private val app: CoinPlayApp, private val logList: List<*>) {
    suspend fun update() {
        val cur = app.totalLogCount.get()
        app.totalLogCount.set(cur + logList.size)
        val v = app.totalLogCount.get()
        PrefStore.getDataStore(app).edit(CounterEdit(v))
    }
}
