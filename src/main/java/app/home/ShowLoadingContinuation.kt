package app.home

import android.view.View

/**
 * Swaps the loading animation (and an error layout left from a failed load) for the content list.
 */
fun app.home.InviteFragment.showContent() {
  rvLayout.setVisibility(View.VISIBLE)
  lavLoading.setVisibility(View.GONE)
  clErrorLayout.setVisibility(View.GONE)
}
