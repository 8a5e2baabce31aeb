package app.home

import android.view.View

/**
 * Swaps the loading animation for the content list.
 */
fun app.home.InviteFragment.showLoadingContinuation() {
  rvLayout.setVisibility(View.VISIBLE)
  lavLoading.setVisibility(View.GONE)
}
