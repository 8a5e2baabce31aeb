package app.home

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadHomeData(private val fragment: HomeFragment) {
    suspend fun load() {
        fragment.lavLoading.visibility = View.GONE
        // The fetch runs only if neither pendingCount nor readyCount is 2. The loading view is
        // hidden either way, and the error layout shows only while one of them is 2.
        if (fragment.pendingCount.get() != 2 && fragment.readyCount.get() != 2) {
            fragment.refreshing.set(true)
            fragment.clErrorLayout.visibility = View.GONE
            withContext(Dispatchers.IO) {
                fragment.loadHomeData(fragment)
            }
        } else {
            fragment.clErrorLayout.visibility = View.VISIBLE
        }
    }
}
