/*
 * Turns a click into one of four home-page actions, chosen by the kind fixed at construction, all
 * working on the owning HomeFragment.
 */
package app.home

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import app.dialog.PermissionDialog
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind picks the action: 0 scrolls to top and expands the app bar, 1 refreshes all data, 2
 * opens the permission dialog, and any other value reports a withdraw click.
 */
class CoinPageClickListener(
    private val owner: HomeFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                owner.rvTaskOffer.scrollToPosition(0)
                try {
                    val layoutParams = owner.ablAppBar.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = layoutParams.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        // An offset of 0 shows the app bar fully expanded; inside the try, a
                        // layout that is not a CoordinatorLayout one fails the cast and is printed
                        // and skipped instead of crashing the click.
                        behavior.topAndBottomOffset = 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                owner.lifecycleScope.launch {
                    // Runs in the fragment's lifecycleScope, so the refresh is cancelled when that
                    // lifecycle is destroyed.
                    RefreshAllData(owner).refreshAll()
                }
            }
            2 -> {
                val context = owner.context
                // No dialog is shown once the fragment has no context.
                if (context != null) {
                    PermissionDialog(
                        context,
                        "https://h5.app.example/#/coins"
                    ).show()
                }
            }
            else -> {
                // The report runs on the IO dispatcher, off the main thread.
                owner.lifecycleScope.launch(Dispatchers.IO) {
                    WithdrawClickReporter(owner).report()
                }
            }
        }
    }
}
