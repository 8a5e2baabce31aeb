/*
 * Routes values delivered to observers into MainActivity's UI, with the fixed actionId picking the
 * branch and deciding the type value must have; a mismatched cast throws. Branches switch the menu
 * tab, show message, sign-in and reward dialogs, refresh view-model data, toggle the menu bar and
 * set the Telegram link. Sign-in state is shared with the key listener through signInMandatory and
 * with invite submission through inviteReady.
 */
package app.main

import android.view.View
import androidx.lifecycle.viewModelScope
import app.dialog.SimpleDialog
import app.login.HomeViewModel
import app.login.StartupLoader
import app.rewards.AuthManager
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// MainActivity 的界面回调, 按 actionId 分发.
class MainUiUpdater(
    private val activity: MainActivity,
    private val actionId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (actionId) {
            // Page numbers outside 0..2 are ignored, leaving the checked tab unchanged.
            0 -> when ((value as Number).toInt()) {
                0 -> activity.rgMainLayout.check(R.id.main_menu_00)
                1 -> activity.rgMainLayout.check(R.id.main_menu_01)
                2 -> activity.rgMainLayout.check(R.id.main_menu_02)
            }
            1 -> {
                val message = value as String
                // An empty message shows no dialog.
                if (message.isNotEmpty()) {
                    val alert = SimpleDialog(activity, 0)
                    alert.message = message
                    alert.show()
                }
            }
            2 -> {
                val signInMandatory = value as Boolean
                // Set before showing so the back-key handler already sees whether closing the
                // dialog must also finish the activity.
                activity.signInMandatory.set(signInMandatory)
                activity.googleDialog.show()
            }
            3 -> {
                // A value of 50 puts "+50" in rewardText.
                val coin = (value as Number).toLong()
                val coinDialog = activity.rewardDialog!!
                coinDialog.rewardText?.text = "+$coin"
                // rewardText may be null, so the amount is also kept on the dialog itself.
                coinDialog.rewardCoins = coin
                coinDialog.show()
                // 刷新消息和用户列表
                (activity.viewModel as HomeViewModel).requestMessages()
                (activity.viewModel as HomeViewModel).requestUserList()
            }
            4 -> {
                value as Boolean
                (activity.viewModel as HomeViewModel).requestMessages()
                (activity.viewModel as HomeViewModel).requestUserList()
                (activity.viewModel as HomeViewModel).requestSettings()
            }
            5 -> {
                val isHidden = value as Boolean
                activity.rgMainLayout.visibility = if (isHidden) View.GONE else View.VISIBLE
            }
            6 -> {
                val synced = value as Boolean
                // False does nothing; true closes any open sign-in dialog, syncs a waiting token
                // and reloads settings.
                if (synced) {
                    if (activity.googleDialog.isShowing) {
                        activity.googleDialog.dismiss()
                    }
                    // 处理待同步的 token
                    val pendingToken = AuthManager.pendingToken
                    if (!pendingToken.isNullOrEmpty()) {
                        AuthManager.instance.syncToken(pendingToken)
                    }
                    (activity.viewModel as HomeViewModel).requestSettings()
                    // getAndSet makes only the first successful sync submit the invite code; later
                    // syncs find inviteReady already true.
                    if (!activity.inviteReady.getAndSet(true)) {
                        activity.submitInviteCode()
                    }
                }
            }
            7 -> {
                value as Boolean
                val viewModel = activity.viewModel as HomeViewModel
                viewModel.viewModelScope.launch(Dispatchers.IO, block = StartupLoader(viewModel))
            }
            8 -> {
                value as Boolean
                (activity.viewModel as HomeViewModel).requestUserList()
            }
            9 -> {
                value as Boolean
                (activity.viewModel as HomeViewModel).requestMessages()
            }
            else -> {
                // A null link becomes empty, which hides the Telegram icon; any other text shows
                // it.
                val link = (value as String?) ?: ""
                val linkStr = link
                activity.telegramLink = linkStr
                activity.ivTelegramGroup.visibility = if (linkStr.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
