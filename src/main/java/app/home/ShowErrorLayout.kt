/*
 * Switches the home screen to its error layout and hides the loading view.
 */
package app.home

import android.view.View

class ShowErrorLayout(private val fragment: HomeFragment) {
    fun show() {
        fragment.clErrorLayout.visibility = View.VISIBLE
        fragment.lavLoading.visibility = View.GONE
    }
}
