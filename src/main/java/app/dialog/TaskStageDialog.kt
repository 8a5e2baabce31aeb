/*
 * Shows a full-screen sheet for one offer. It loads details for the offerId argument through
 * DetailViewModel, binds results and load state through TaskBinder, and lists the stages in a
 * RecyclerView. The task button launches the target app when it is installed and the loaded flag
 * is set; otherwise it opens the current stage's URL in a PermissionDialog. For stage event type
 * 2, overlay and usage-access permissions are required first, and the permission prompt shows if
 * either is missing. After a pending request, onStart rechecks the permissions and continues the
 * task once both hold.
 */
package app.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TaskStageAdapter
import app.base.BaseDialogFragment
import app.login.DetailViewModel
import app.main.ObserverAdapter
import app.storage.EventBus
import app.usagemonitor.UsageMonitor
import app.util.AppUtils
import app.util.ConnectivityUtils
import app.webview.CoinWebView
import com.airbnb.lottie.LottieAnimationView
import com.zentetec.app.play.CoinPlayApp
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.TaskStageData
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskStageDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var ivTaskCancel: ImageView
    lateinit var titleText: TextView
    private lateinit var rvTaskStage: RecyclerView
    private lateinit var tvTaskButton: TextView
    var stageAdapter: TaskStageAdapter? = null
    var offerId: Long = 0
    private lateinit var contentText: TextView
    private lateinit var progressText: TextView
    private lateinit var imageIcon: ImageView
    private var webView: CoinWebView? = null
    lateinit var loadingAnimation: LottieAnimationView
    private lateinit var clErrorLayout: View
    var currentStage: TaskStageData? = null
    internal var permissionDialog: PermissionDialog? = null
    val stages = ArrayList<TaskStageData>()
    var trackingUrl: String = ""
    var targetPackage: String = ""
    /**
     * Starts at 1; only the value 2 makes the task button check permissions first.
     */
    val stageEventType = AtomicInteger(1)
    /**
     * Exposed to TaskBinder as needsRecheck; onStart clears it and rechecks permissions.
     */
    private val permissionRequestPending = AtomicBoolean(false)
    /**
     * Holds whether the target package was found installed. It is refreshed on IO in onViewCreated
     * and on each task button press, and is exposed as ready.
     */
    private val loaded = AtomicBoolean(false)
    /**
     * Started in onStart and cancelled in onStop and onDestroy.
     */
    private val countdownTimer = CountdownTimer(Long.MAX_VALUE, 1000L)

    /** TaskBinder's names for the views, flags and view model above. */
    val subtitleText get() = contentText
    val descriptionText get() = progressText
    val logoIcon get() = imageIcon
    val taskButton get() = tvTaskButton
    val errorLayout get() = clErrorLayout
    val needsRecheck get() = permissionRequestPending
    val ready get() = loaded
    fun detailsModel() = viewModel

    init {
        viewModelClass = DetailViewModel::class.java
    }

    /**
     * loaded is set asynchronously, so installation is checked again here, and a missing launch
     * intent opens nothing. The other branch opens the stage page and needs a current activity.
     */
    fun startTask() {
        if (loaded.get() && !TextUtils.isEmpty(targetPackage) && ConnectivityUtils.isAppInstalled(targetPackage)) {
            lifecycleScope.launch(Dispatchers.Main) {
                val intent = requireContext().packageManager.getLaunchIntentForPackage(targetPackage)
                if (intent != null) {
                    startActivity(intent)
                }
            }
        } else {
            val activity = CoinPlayApp.currentActivity
            if (activity != null) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // currentStage is the stage TaskBinder picked from the latest details; while
                    // none is picked, nothing opens.
                    val url = currentStage?.eventValue ?: return@launch
                    PermissionDialog(activity, url).show()
                }
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.cancel_icon) {
            dismiss()
        } else if (id == R.id.task_button) {
            // The install check runs in the background and is not awaited, so the startTask below
            // still sees the previous value of loaded.
            GlobalScope.launch(Dispatchers.IO) {
                loaded.set(ConnectivityUtils.isAppInstalled(targetPackage))
            }
            if (stageEventType.get() != 2) {
                startTask()
            } else {
                // For type 2 both permissions must hold; if either is missing, the prompt opens
                // instead of the task.
                if (Settings.canDrawOverlays(AppUtils.getAppContext()) && UsageMonitor.hasRecentUsage()) {
                    startTask()
                } else {
                    permissionDialog?.show()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 1 is FEATURE_NO_TITLE and a color of 0 is fully transparent, so only the inflated layout
        // shows.
        dialog?.window?.requestFeature(1)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.task_stage_layout, container, false)
    }

    /**
     * Cancels each stage's timer in the adapter, keyed by its eventValue; stages with no timer are
     * skipped.
     */
    override fun onDestroy() {
        val adapter = stageAdapter
        if (adapter != null) {
            for (data in adapter.stages) {
                if (adapter.timers.containsKey(data.eventValue)) {
                    adapter.timers[data.eventValue]?.cancel()
                }
            }
        }
        webView?.destroy()
        webView = null
        countdownTimer.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        countdownTimer.start()
        // Usage access is checked before overlays. Only when both hold is the prompt closed and
        // the task started; otherwise the prompt's texts are refreshed for what is still missing.
        if (permissionRequestPending.get()) {
            permissionRequestPending.set(false)
            if (!UsageMonitor.hasRecentUsage()) {
                permissionDialog?.refreshPermissionTexts()
            } else if (!Settings.canDrawOverlays(AppUtils.getAppContext())) {
                permissionDialog?.refreshPermissionTexts()
            } else {
                permissionDialog?.dismiss()
                startTask()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        countdownTimer.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialogContext = context
        // Without a context no prompt exists, so the task button's permission branch shows
        // nothing.
        permissionDialog = if (dialogContext != null) {
            PermissionDialog(dialogContext).also {
                // Allow marks a pending request that onStart checks on return; any other choice
                // starts the task and closes the prompt (TaskBinder kind 0).
                it.host = TaskBinder(this, 0)
            }
        } else {
            null
        }
        // A missing argument gives offerId 0, which is still passed to loadTaskDetails.
        offerId = arguments?.getLong("offerId", 0L) ?: 0L
        dialog?.window?.attributes?.width = -1
        dialog?.window?.attributes?.height = -1
        val webContext = context
        if (webContext != null) {
            // This web view gets no bridge listener and is only destroyed in onDestroy.
            webView = CoinWebView(webContext, null)
        }
        super.onViewCreated(view, savedInstanceState)
        tvTaskButton = view.findViewById(R.id.task_button)
        val adapterContext = context
        stageAdapter = if (adapterContext != null) TaskStageAdapter(adapterContext, stages) else null
        ivTaskCancel = view.findViewById(R.id.cancel_icon)
        titleText = view.findViewById(R.id.title_text)
        rvTaskStage = view.findViewById(R.id.stage_list)
        contentText = view.findViewById(R.id.content_text)
        progressText = view.findViewById(R.id.progress_text)
        imageIcon = view.findViewById(R.id.image_icon)
        loadingAnimation = view.findViewById(R.id.loading_animation)
        clErrorLayout = view.findViewById(R.id.error_layout)
        rvTaskStage.adapter = stageAdapter
        rvTaskStage.layoutManager = LinearLayoutManager(context)
        ivTaskCancel.setOnClickListener(this)
        // A reward dialog event closes this sheet.
        EventBus.with("show_reward_dialog").observe(lifecycle) {
            dismiss()
        }
        (viewModel as DetailViewModel).loadState.observe(viewLifecycleOwner, ObserverAdapter(2, TaskBinder(this, 2)))
        clErrorLayout.setOnClickListener(ClickDispatcher(this, 1))
        rvTaskStage.isNestedScrollingEnabled = false
        (viewModel as DetailViewModel).details.observe(viewLifecycleOwner, ObserverAdapter(2, TaskBinder(this, 3)))
        (viewModel as DetailViewModel).loadTaskDetails(offerId)
        tvTaskButton.setOnClickListener(this)
        // While targetPackage is still empty, loaded becomes false without asking the package
        // manager.
        GlobalScope.launch(Dispatchers.IO) {
            loaded.set(!TextUtils.isEmpty(targetPackage) && ConnectivityUtils.isAppInstalled(targetPackage))
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }
}
