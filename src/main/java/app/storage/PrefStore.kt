/*
 * Keeps the app's persisted settings in one preferences DataStore reached from any Context through
 * a property delegate. The keys are private and exposed through read-only getters, so other code
 * can pull values out of Preferences snapshots. Writes go through setters that each edit a single
 * key.
 */
package app.storage

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** DataStore holding the persisted app preferences. */
object PrefStore {

    /**
     * The delegate creates the store on first access and returns that same instance for every
     * Context afterwards; the name picks the backing file, so changing it starts from empty
     * preferences.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "coinPlay")

    /**
     * These string names are what is stored on disk; renaming one leaves earlier values unreadable
     * under the new key.
     */
    private val AUTH_TOKEN = stringPreferencesKey("auth_token")
    private val REFRESH_TOKEN = stringPreferencesKey("refresh_token")
    private val EXPIRE_TIME = longPreferencesKey("expire_time")
    private val USER_ID = stringPreferencesKey("userId")
    private val USER_CODE = stringPreferencesKey("userCode")
    private val GOOGLE_GID = stringPreferencesKey("google_gid")
    private val SELECT_NUMBER = intPreferencesKey("selectNumber")
    private val FIREBASE_TOKEN = stringPreferencesKey("firebaseToken")

    val authTokenKey: Preferences.Key<String> get() = AUTH_TOKEN
    val refreshTokenKey: Preferences.Key<String> get() = REFRESH_TOKEN
    val expireTimeKey: Preferences.Key<Long> get() = EXPIRE_TIME
    val userIdKey: Preferences.Key<String> get() = USER_ID
    val userCodeKey: Preferences.Key<String> get() = USER_CODE
    val googleGidKey: Preferences.Key<String> get() = GOOGLE_GID
    val selectNumberKey: Preferences.Key<Int> get() = SELECT_NUMBER
    val firebaseTokenKey: Preferences.Key<String> get() = FIREBASE_TOKEN

    /**
     * The one preferences store (the dataStore property, whose JVM getter bears this name);
     * getDataStore2 is the same store under its other name.
     */
    @JvmName("dataStoreOf")
    fun getDataStore(context: Context): DataStore<Preferences> = context.dataStore

    fun getDataStore2(context: Context): DataStore<Preferences> = context.dataStore

    /**
     * A null value is written as an empty string rather than removed, so readers that default a
     * missing key to empty see the same result either way.
     */
    suspend fun setAuthToken(app: Application, value: String?) {
        app.dataStore.edit { it[AUTH_TOKEN] = value.orEmpty() }
    }

    suspend fun setRefreshToken(app: Application, value: String?) {
        app.dataStore.edit { it[REFRESH_TOKEN] = value.orEmpty() }
    }

    suspend fun setUserId(app: Application, value: String?) {
        app.dataStore.edit { it[USER_ID] = value.orEmpty() }
    }

    /**
     * edit applies the change as one atomic read-modify-write and suspends until it is persisted.
     */
    suspend fun setExpireTime(app: Application, value: Long) {
        app.dataStore.edit { it[EXPIRE_TIME] = value }
    }
}
