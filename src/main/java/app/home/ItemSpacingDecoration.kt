/*
 * Gives every RecyclerView item the same bottom gap: 10dp scaled by display density and rounded up
 * from .5, or 5 pixels without a context. A density of 2.75 gives 28 pixels.
 */
package app.home

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val fragment: HomeFragment) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    val context: Context? = fragment.context
    // 10dp; without a context, half the raw value
    outRect.bottom = if (context == null) (10f / 2).toInt()
            else (10f * context.resources.displayMetrics.density + 0.5f).toInt()
}
}
