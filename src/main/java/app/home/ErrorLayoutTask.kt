package app.home

import android.view.View

/**
 * to show error Layout when loading the coin or user info failed
 */
suspend fun ErrorLayoutTask ( fragment : InviteFragment ){
    // Either load failing swaps the loading view for the error layout.
    if (fragment.coinInfoState.get() == 2 || fragment.userInfoState.get() == 2) {
        fragment.lavLoading.visibility = View.GONE
        fragment.clErrorLayout.visibility = View.VISIBLE
    }

}
