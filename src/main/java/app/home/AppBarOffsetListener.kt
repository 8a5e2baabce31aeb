/*
 * Logs every scroll offset of the app bar and shows the back-to-top view only after the bar has
 * moved more than 600 pixels up.
 */
package app.home

import android.view.View
import app.util.ConnectivityUtils
import com.google.android.material.appbar.AppBarLayout

class AppBarOffsetListener(private val fragment: HomeFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        ConnectivityUtils.log(verticalOffset.toString())
        // Offsets are zero or negative, so -601 shows the view and -600 hides it.
        if (verticalOffset < -600) {
            fragment.ivBackTop.visibility = View.VISIBLE
        } else {
            fragment.ivBackTop.visibility = View.GONE
        }
    }
}
