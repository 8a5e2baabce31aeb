/*
 * Builds the "app_log" Room database and publishes it on the app. It then seeds the in-memory
 * counters: the stored row count, the persisted total from preference selector 5, and a query
 * limit one past that total.
 */
package app.device

import androidx.room.Room
import app.storage.PrefStore
import app.storage.PreferenceMapper
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.db.LogInfoDatabase
import kotlinx.coroutines.flow.first

class LogDatabaseInit(private val app: CoinPlayApp) {
    suspend fun init() {
        val db = Room.databaseBuilder(app, LogInfoDatabase::class.java, "app_log").build()
        app.logDatabase = db
        app.logCount.set(db.roomData.queryAll()?.size ?: 0)
        app.totalLogCount.set(
            (PreferenceMapper(PrefStore.getDataStore(app).data, 5)
                .first() as Number).toInt()
        )
        // Rows below this id have been uploaded (ids start at 1).
        app.logQueryLimit.set(app.totalLogCount.get() + 1)
    }
}
