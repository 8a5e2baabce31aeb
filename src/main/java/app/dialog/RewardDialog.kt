/*
 * Shows a full-screen reward amount that closes after a countdown or a button tap. show clears the
 * dismissed flag and starts the countdown, and the first dismiss of each showing cancels the
 * countdown and runs its onFinish. Every dismiss call still reaches the platform dismiss.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.util.concurrent.atomic.AtomicBoolean
import app.main.CountdownHelper
import com.zentetec.app.play.R

class RewardDialog(context: Context) : Dialog(context) {

    var rewardText: TextView? = null
    lateinit var cancelIcon: ImageView
    /**
     * Read only in onCreate, which runs on the first show, so it must be set before then; later
     * changes do not update the text.
     */
    var rewardCoins: Long = 0
    /** Closes the dialog 4 s after show() (CountdownHelper kind 2). */
    var countdownTimer = CountdownHelper(this)
    /** Set by the first dismiss of each showing, so the countdown and a button close it once. */
    var dismissed = AtomicBoolean(false)



    override fun dismiss() {
        dismissed.let { guard ->
            if (!guard.get()) {
                guard.set(true)
                countdownTimer.cancel()
                // onFinish is called directly because cancel stops the timer before it would fire;
                // if onFinish dismisses again, the flag set above skips this block.
                countdownTimer.onFinish()
            }
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reward)

        rewardText = findViewById(R.id.reward)
        cancelIcon = findViewById(R.id.cancel_btn)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params

        rewardText?.text = "+$rewardCoins"
        window?.setBackgroundDrawableResource(R.drawable.shape_loading_progress_bg)


        val confirmButton = findViewById<View>(R.id.btn_got_it)
        confirmButton.setOnClickListener(DismissClickListener(this, 0))

        cancelIcon.setOnClickListener(DismissClickListener(this, 1))
    }

    override fun show() {
        // Cleared before showing so the first dismiss of this showing runs the countdown cleanup
        // again.
        dismissed.set(false)
        super.show()
        countdownTimer.start()
    }
}
