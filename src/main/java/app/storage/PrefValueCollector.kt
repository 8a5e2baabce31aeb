package app.storage

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each Preferences snapshot into the one stored setting picked by kind and emits it
 * downstream, so a preferences flow becomes a flow of that single value; a missing string becomes
 * empty and a missing number becomes 0.
 */
class PrefValueCollector(
    val downstream: FlowCollector<Any>,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> downstream.emit((value as Preferences)[PrefStore.authTokenKey].orEmpty())
            1 -> downstream.emit((value as Preferences)[PrefStore.expireTimeKey] ?: 0L)
            2 -> downstream.emit((value as Preferences)[PrefStore.firebaseTokenKey].orEmpty())
            3 -> downstream.emit((value as Preferences)[PrefStore.googleGidKey].orEmpty())
            4 -> downstream.emit((value as Preferences)[PrefStore.refreshTokenKey].orEmpty())
            5 -> downstream.emit((value as Preferences)[PrefStore.selectNumberKey] ?: 0)
            // Kind 6 is the user code; every other unmatched kind, negatives included, falls
            // through to the user id below.
            6 -> downstream.emit((value as Preferences)[PrefStore.userCodeKey].orEmpty())
            else -> downstream.emit((value as Preferences)[PrefStore.userIdKey].orEmpty())
        }
    }
}
