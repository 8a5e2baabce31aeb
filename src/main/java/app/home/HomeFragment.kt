/*
 * Shows the home screen: a header with user and balance details above a paged, pull-to-refreshable
 * list of offer tasks. onViewCreated binds the views and wires the list adapter over taskOffers.
 * It also subscribes LiveData from CoinDetailsHolder and from the view model, plus several
 * EventBus topics, each to a HomeViewUpdater. Refresh and load-more only ask the view model for
 * data, and the results come back through the items, pageNumber and isLoading observers.
 * checkLoadState reads the shared atomic counters under the fragment's lock and either shows the
 * error layout or starts another load.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TaskOfferAdapter
import app.login.run
import app.main.ObserverAdapter
import app.storage.CoinDetailsHolder
import app.storage.EventBus
import com.zentetec.app.play.main.data.OfferTaskData
import com.zentetec.app.play.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class HomeFragment : app.base.BaseFragment<app.login.RecordsViewModel>(app.login.RecordsViewModel::class.java), OnRefreshLoadMoreListener {
  lateinit var srlRefresh: com.scwang.smart.refresh.layout.SmartRefreshLayout
  lateinit var ablAppBar: com.google.android.material.appbar.AppBarLayout
  lateinit var ivBackTop: android.widget.ImageView
  /**
   * Atomic so it can be read and set from listener callbacks and coroutines without extra locking.
   */
  val refreshing = AtomicBoolean(false)
  /**
   * The list object handed to taskOfferAdapter in onViewCreated; the adapter renders from it.
   */
  val taskOffers = ArrayList<OfferTaskData>()
  lateinit var taskOfferAdapter: TaskOfferAdapter
  var titleText: String = ""
  lateinit var layoutManager: LinearLayoutManager
  /**
   * Counters read together by checkLoadState: loadingCount 2 shows the error layout, while other
   * positive values load again once pendingCount and readyCount are both positive.
   */
  val loadingCount: AtomicInteger = AtomicInteger(0)
  val readyCount: AtomicInteger = AtomicInteger(0)
  val pendingCount: AtomicInteger = AtomicInteger(0)
  /**
   * Pages are counted from 1, matching the refresh-from-page-1 behaviour.
   */
  val pageIndex: AtomicInteger = AtomicInteger(1)
  val retryCount: AtomicInteger = AtomicInteger(0)
  lateinit var lavLoading: com.airbnb.lottie.LottieAnimationView
  lateinit var clErrorLayout: View
  lateinit var tvTaskCount: TextView
  lateinit var tvTaskReward: TextView
  lateinit var tvHomeWithdrawal: TextView
  lateinit var tvRecordValue: TextView
  lateinit var rvTaskOffer: RecyclerView
  /**
   * Started in onStart and cancelled in onStop, so it ticks only while the fragment is started.
   */
  val pollTimer: app.main.CountdownHelper = app.main.CountdownHelper(this@HomeFragment)
  lateinit var tvUserId: TextView
  lateinit var tvBalanceValue: TextView
  /** checkLoadState as a member. */
  fun checkLoadState() = Companion.checkLoadState(this)

  /**
   * Pull-to-refresh reloads from page 1 (ResetCounterAndRefresh); the list is replaced by the
   * items observer.
   */
  override fun onRefresh(refreshLayout: RefreshLayout) {
    // Launched in the view model's scope, so the reload is not cancelled when the view is
    // destroyed.
    val homeViewModel = viewModel
    homeViewModel.viewModelScope.launch(Dispatchers.Main) {
      app.login.ResetCounterAndRefresh(homeViewModel, null).run()
    }
  }

  /**
   * Load more (enabled only after a full page of 30) bumps the page counter and loads that page.
   */
  override fun onLoadMore(refreshLayout: RefreshLayout) {
    val homeViewModel = viewModel
    homeViewModel.viewModelScope.launch(Dispatchers.Main) {
      homeViewModel.incrementCounter()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
      return inflater.inflate(R.layout.home_fragment, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    pollTimer.start()
  }

  override fun onStop() {
    super.onStop()
    pollTimer.cancel()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Example: if R.string.coin is "Gold", the title becomes "Gold\ncoin ".
    titleText = resources.getString(R.string.coin) + "\ncoin "
    lavLoading = view.findViewById(R.id.lavLoading)
    ivBackTop = view.findViewById(R.id.ivBackTop)
    tvRecordValue = view.findViewById(R.id.tvRecordValue)
    tvTaskCount = view.findViewById(R.id.tvTaskCount)
    rvTaskOffer = view.findViewById(R.id.rvTaskOffer)
    tvTaskReward = view.findViewById(R.id.tvTaskReward)
    tvUserId = view.findViewById(R.id.tvUserId)
    tvBalanceValue = view.findViewById(R.id.tvBalanceValue)
    ablAppBar = view.findViewById(R.id.ablAppBar)
    tvHomeWithdrawal = view.findViewById(R.id.tvHomeWithdrawal)
    srlRefresh = view.findViewById(R.id.srlRefresh)
    taskOfferAdapter = TaskOfferAdapter()
    taskOfferAdapter.fragment = this@HomeFragment
    taskOfferAdapter.offers = taskOffers
    clErrorLayout = view.findViewById(R.id.clErrorLayout)
    rvTaskOffer.adapter = taskOfferAdapter
    layoutManager = LinearLayoutManager(context)
    rvTaskOffer.layoutManager = layoutManager
    // This one listener receives both pull-to-refresh and load-more callbacks.
    srlRefresh.setOnRefreshLoadMoreListener(this)
    // EventBus subscriptions and the LiveData observers below are bound to the view's lifecycle,
    // so a recreated view does not add a second set.
    EventBus.flowOf("loginSuccessful").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 6))
    ivBackTop.setOnClickListener(CoinPageClickListener(this@HomeFragment, 0))
    ablAppBar.addOnOffsetChangedListener(AppBarOffsetListener(this@HomeFragment))
    rvTaskOffer.addOnScrollListener(OfferListScrollListener(this@HomeFragment))
    rvTaskOffer.addItemDecoration(ItemSpacingDecoration(this@HomeFragment))
    // The LiveData observers are tied to viewLifecycleOwner, so they stop delivering after
    // onDestroyView.
    CoinDetailsHolder.userInfo.observe(viewLifecycleOwner, ObserverAdapter(2, HomeViewUpdater(this@HomeFragment, 0)))
    CoinDetailsHolder.details.observe(viewLifecycleOwner, ObserverAdapter(2, HomeViewUpdater(this@HomeFragment, 1)))
    val homeViewModel = viewModel
    homeViewModel.pageNumber.observe(viewLifecycleOwner, ObserverAdapter(2, HomeViewUpdater(this@HomeFragment, 2)))
    homeViewModel.isLoading.observe(viewLifecycleOwner, ObserverAdapter(2, HomeViewUpdater(this@HomeFragment, 3)))
    homeViewModel.items.observe(viewLifecycleOwner, ObserverAdapter(2, HomeViewUpdater(this@HomeFragment, 4)))
    tvHomeWithdrawal.setOnClickListener(CoinPageClickListener(this@HomeFragment, 3))
    EventBus.flowOf("app_page_number").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 7))
    EventBus.flowOf("show_reward_dialog").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 8))
    EventBus.flowOf("user_info").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 9))
    EventBus.flowOf("coin_successful").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 10))
    EventBus.flowOf("refresh_layout").observe(viewLifecycleOwner.lifecycle, HomeViewUpdater(this@HomeFragment, 5))
    clErrorLayout.setOnClickListener(CoinPageClickListener(this@HomeFragment, 1))
    tvRecordValue.setOnClickListener(CoinPageClickListener(this@HomeFragment, 2))
  }

  companion object {
    /**
     * Example: loadingCount 2 shows the error layout whatever the other counters hold.
     * loadingCount 1 with pendingCount 1 and readyCount 1 starts a load. loadingCount 0 does
     * nothing.
     */
    fun checkLoadState(fragment: HomeFragment) {
      // Locks on the fragment so the counters are read as one consistent set when several callers
      // check at once.
      synchronized(fragment) {
        if (fragment.loadingCount.get() > 0) {
          if (fragment.loadingCount.get() == 2) {
            // Views may only be touched on the main thread, so the UI change is posted there in
            // the fragment's lifecycle scope.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
              fragment.showErrorLayout(fragment)
            }
          } else if (fragment.pendingCount.get() > 0 && fragment.readyCount.get() > 0) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
              LoadHomeData(fragment).load()
            }
          }
        }
      }
    }
  }

  /**
   * Only flips the visibility and never suspends; callers run it on the main dispatcher.
   */
  private suspend fun showErrorLayout(fragment: HomeFragment) {
    fragment.clErrorLayout.visibility = View.VISIBLE
  }

  suspend fun loadHomeData(fragment: HomeFragment) {
    val homeViewModel = fragment.viewModel
    // A null value also passes this check, because null is not equal to 0.
    if (homeViewModel.isLoading.value != 0) {
      homeViewModel.loadNextPage()
    }
  }
}
