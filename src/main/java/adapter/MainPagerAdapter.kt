/*
 * Feeds ViewPager2 one page per entry of a fragment list that the owner fills in.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main screen's pages: one per tab, in the order of [fragments]. */
class MainPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Set before the pager shows pages; position i is always fragments[i], so the list order is
     * the tab order.
     */
    var fragments: List<Fragment> = emptyList()

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
