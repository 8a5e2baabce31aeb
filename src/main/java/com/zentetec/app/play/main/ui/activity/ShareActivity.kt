/*
 * Shows a fullscreen sharing screen with a progress bar, running shareLinkCoroutine on the main
 * thread and a CountdownHelper from onCreate until onDestroy.
 */
package com.zentetec.app.play.main.ui.activity

import app.main.CountdownHelper
import app.main.shareLinkCoroutine
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zentetec.app.play.R
import com.zentetec.app.play.main.ui.view.progress.ColorfulProgressbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareActivity : AppCompatActivity() {

    lateinit var progressBar: ColorfulProgressbar
    val countdownTimer = CountdownHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_share)
        // Dispatchers.Main posts the coroutine instead of running it inline, so its body starts
        // after onCreate returns, by which time progressBar is already assigned.
        lifecycleScope.launch(context = Dispatchers.Main) { shareLinkCoroutine(this@ShareActivity) }
        progressBar = findViewById<ColorfulProgressbar>(R.id.progressBar)
        countdownTimer.start()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so the timer stops along with the screen.
        countdownTimer.cancel()
        super.onDestroy()
    }
}
