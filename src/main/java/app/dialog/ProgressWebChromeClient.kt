/*
 * Watches page progress for the web mode of PermissionDialog. When loading reaches 100 before
 * onPageLoading has set the shared loaded flag, it swaps the loading animation for the error
 * layout.
 */
package app.dialog

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.airbnb.lottie.LottieAnimationView
import java.util.concurrent.atomic.AtomicBoolean

internal class ProgressWebChromeClient(private val dialog: PermissionDialog) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100) {
            // page finished without the H5 jump callback: show the error layout
            if (!(dialog.cancelOrLoaded as AtomicBoolean).get()) {
                (dialog.thanksView as View).visibility = View.VISIBLE
                (dialog.allowView as LottieAnimationView).visibility = View.GONE
            }
        }
    }
}
