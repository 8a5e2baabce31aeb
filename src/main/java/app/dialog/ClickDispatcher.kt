/*
 * Routes clicks from several screens through one listener: the constructor's kind picks a branch,
 * and target is cast to the type that branch expects, so a mismatched pair fails with a
 * ClassCastException only when the view is clicked. Branches call back into the target, start
 * coroutine work or navigate.
 */
package app.dialog

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.cache.OfferCache
import app.home.CoinWebFragment
import app.home.refreshState
import app.webview.CoinWebView
import app.login.DetailViewModel
import app.util.ConnectivityUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.datepicker.MaterialDatePicker
import com.zentetec.app.play.CoinPlayApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val dialogRef = target as InfoDialog
                // Reads the cached offer off the main thread, then switches to Main for the dialog
                // calls, since both show or change UI.
                GlobalScope.launch(Dispatchers.IO) {
                    val cachedOffer = OfferCache.read(dialogRef.hostContext)
                    // A null or empty cache entry falls through to loadOffer.
                    if (!cachedOffer.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) { dialogRef.loadOfferWithUrl(cachedOffer) }
                    } else {
                        withContext(Dispatchers.Main) { dialogRef.loadOffer() }
                    }
                }
            }
            1 -> {
                val holder = target as TaskStageDialog
                // Undoes the error state that TaskBinder shows for code 2 before asking the view
                // model to load the details again for holder.offerId.
                holder.loadingAnimation.visibility = View.VISIBLE
                holder.errorLayout.visibility = View.GONE
                (holder.detailsModel() as DetailViewModel).loadTaskDetails(holder.offerId)
            }
            2 -> {
                val launcher = target as SimpleDialog
                // Nothing happens when no current activity is recorded; payload must hold the
                // package name as a String.
                CoinPlayApp.currentActivity?.let {
                    val packageName = launcher.payload as String
                    ConnectivityUtils.openAppPage(it, packageName)
                }
            }
            3 -> {
                val callback = target as SimpleDialog
                (callback.payload as () -> Unit).invoke()
                callback.dismiss()
            }
            4 -> {
                val permissionDialog = target as PermissionDialog
                // A null thanks view or message view skips that step; allowView must be a
                // LottieAnimationView.
                permissionDialog.thanksView?.visibility = View.GONE
                (permissionDialog.allowView as LottieAnimationView).visibility = View.VISIBLE
                (permissionDialog.messageView as CoinWebView?)?.reload()
            }
            5 -> {
                val fragment = target as CoinWebFragment
                // refreshState runs in the fragment's lifecycle scope, so it is cancelled together
                // with that lifecycle.
                fragment.lifecycleScope.launch {
                    refreshState(fragment)
                }
            }
            6 -> {
                val actionData = target as NavDirections
                // v must be non-null here, or the !! throws.
                Navigation.a(actionData, v!!)
            }
            else -> {
                // Every kind other than 0 to 6 lands here and needs a MaterialDatePicker target.
                val picker = target as MaterialDatePicker<*>
                picker.dismiss()
            }
        }
    }
}
