/*
 * Provides one CountDownTimer for four owners. Each constructor fixes the duration, the tick
 * interval and a kind, and onTick and onFinish cast target back to the owner that kind implies.
 * Because the primary constructor is private, kind and target type always match. Kinds 0 and 3 run
 * for Long.MAX_VALUE, so in practice they only tick: every 10 s for log upload and every second
 * for offer exposure logging. Kind 1 fills a progress bar over 5 s and then opens MainActivity.
 * Kind 2 only dismisses a dialog after 4 s.
 */
package app.main

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.RewardDialog
import app.home.HomeFragment
import app.home.OfferExposureLogger
import com.zentetec.app.play.main.ui.activity.MainActivity
import com.zentetec.app.play.main.ui.activity.ShareActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountdownHelper private constructor(
    private val target: View.OnCreateContextMenuListener,
    millisInFuture: Long,
    interval: Long,
    private val kind: Int
) : CountDownTimer(millisInFuture, interval) {

    /**
     * A 5 ms interval gives a smooth progress bar; in practice the timer delivers fewer ticks than
     * 1000.
     */
    constructor(activity: ShareActivity) : this(activity, 5000L, 5L, 1)

    constructor(dialog: RewardDialog) : this(dialog, 4000L, 1000L, 2)

    /**
     * With Long.MAX_VALUE the timer never reaches onFinish, which is why the kind 3 and kind 0
     * branches there are empty.
     */
    constructor(fragment: HomeFragment) : this(fragment, Long.MAX_VALUE, 1000L, 3)

    constructor(activity: MainActivity) : this(activity, Long.MAX_VALUE, 10000L, 0)

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                val activity = target as com.zentetec.app.play.main.ui.activity.MainActivity
                // Each tick launches a new coroutine in the activity's lifecycleScope. Overlapping
                // uploads are held back by the uploader's uploading flag, not here.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    AppLogUploader(activity).upload()
                }
            }
            1 -> {
                val activity = target as com.zentetec.app.play.main.ui.activity.ShareActivity
                // This maps elapsed time to the range 0–1000. With 2500 ms remaining it gives
                // (5000 − 2500) / 5 = 500.
                activity.progressBar.setProgress((5000 - millisUntilFinished) / 5)
            }
            3 -> {
                val fragment = target as HomeFragment
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    OfferExposureLogger(fragment).run()
                }
            }
        }
        // Case 2 (RewardDialog) has an empty onTick body, so it needs no handling.
    }

    override fun onFinish() {
        when (kind) {
            0 -> {
            }
            1 -> {
                val activity = target as com.zentetec.app.play.main.ui.activity.ShareActivity
                // The last tick may come before full progress, so the bar is set to the maximum
                // explicitly before leaving.
                activity.progressBar.setProgress(1000L)
                activity.startActivity(
                    Intent(activity, com.zentetec.app.play.main.ui.activity.MainActivity::class.java)
                )
                activity.finish()
            }
            2 -> {
                val dialog = target as RewardDialog
                // The dismissed flag stops a second dismiss if the dialog was already closed
                // elsewhere.
                if (!dialog.dismissed.get()) {
                    dialog.dismissed.set(true)
                    dialog.dismiss()
                }
            }
            3 -> {
            }
        }
    }
}
