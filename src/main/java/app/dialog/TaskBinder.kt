/*
 * Applies one result to a TaskStageDialog, chosen by kind: a permission answer, an offer id to
 * load, an error code, or the full task details. The details branch fills the texts, stage list,
 * logo and button, picks the stage to show as current, and rebuilds UsageMonitor's queue of timed
 * stay targets for the offer's package. The dialog is dismissed when no stage has status 0.
 */
package app.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import com.bumptech.glide.Glide
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.TaskDetailsData
import app.login.DetailViewModel
import app.login.StringHelper
import app.usagemonitor.UsageMonitor
import app.usagemonitor.UsageStatsData
import java.util.ArrayList
import kotlin.random.Random

class TaskBinder(val holder: TaskStageDialog, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val granted = value as Boolean
                // true marks the dialog for a later recheck; false starts the task and dismisses
                // the permission dialog if one is held.
                if (granted) {
                    holder.needsRecheck.set(true)
                } else {
                    holder.startTask()
                    holder.permissionDialog?.dismiss()
                }
            }
            1 -> {
                // Any Number is accepted and widened to Long.
                val offerId = (value as Number).toLong()
                (holder.detailsModel() as DetailViewModel).loadTaskDetails(offerId)
            }
            2 -> {
                val code = value as Int?
                if (code == 2) {
                    holder.errorLayout.visibility = View.VISIBLE
                    holder.loadingAnimation.visibility = View.GONE
                }
            }
            else -> {
                val data = value as TaskDetailsData
                holder.subtitleText.setText(data.title)
                holder.descriptionText.setText(data.description)
                // The current stage is cleared and the stage list replaced, so a reload starts
                // fresh; the adapter is notified after the swap.
                holder.currentStage = null
                holder.stages.clear()
                holder.stages.addAll(data.steps)
                holder.stageAdapter?.notifyDataSetChanged()
                holder.trackingUrl = data.trackingUrl
                holder.targetPackage = data.offerBundle
                // The button is tinted and made clickable only once details arrive.
                holder.taskButton.background.setTint(Color.parseColor("#F8A60F"))
                holder.taskButton.isClickable = true
                val icon = holder.resources.getDrawable(R.drawable.coin_rm)
                // 15dp in pixels; without a context half of the raw value is used
                val width = 15.0f.let { base -> holder.context?.let { ctx -> base * ctx.resources.displayMetrics.density + 0.5f } ?: (base / 2) }.toInt()
                val height = 15.0f.let { base -> holder.context?.let { ctx -> base * ctx.resources.displayMetrics.density + 0.5f } ?: (base / 2) }.toInt()
                icon.setBounds(0, 0, width, height)
                val rewardPrefix = holder.resources.getString(R.string.dialog_btn_play)
                val display: StringBuilder = StringHelper.newBuilderTwo(rewardPrefix, " coin  ").append(data.coinNum)
                val spanBuilder = SpannableString(display.toString())
                val imgSpan = ImageSpan(icon, ImageSpan.ALIGN_BASELINE)
                // Covers the four characters after the prefix and a space, so the icon replaces
                // "coin". For example, with a 4-character prefix, characters 5 to 8 are covered.
                spanBuilder.setSpan(imgSpan, rewardPrefix.length + 1, rewardPrefix.length + 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.titleText.setText(spanBuilder)
                Glide.with(holder).load(data.iconUrl).into(holder.logoIcon)
                // -100 means no open stage was found yet; it becomes the coins of the first stage
                // with status 0. Example: statuses 1, 0, 0 with coins 5, 10, 20 give 10.
                var nextStageCoins = -100L
                var stage = 0
                while (stage < data.steps.size) {
                    val step = data.steps[stage]
                    if (step.status == 0 && nextStageCoins == -100L) {
                        nextStageCoins = step.coinNum
                    }
                    // Any stage with a positive status sets ready.
                    if (step.status > 0) {
                        holder.ready.set(true)
                    }
                    // now is in seconds, so startTime and endTime are compared as seconds since
                    // the epoch.
                    val now = System.currentTimeMillis() / 1000
                    if (step.eventType == 2L) {
                        if (step.status == 0) {
                            // The first open event-type-2 stage that has not started, or is
                            // running now, becomes current. Equal times are skipped: with now
                            // 1000, start 900 and end 1100 select it, while end 1000 does not.
                            if (holder.currentStage == null) {
                                when {
                                    step.startTime > now -> holder.currentStage = step
                                    step.startTime < now && step.endTime > now -> holder.currentStage = step
                                }
                            }
                        }
                        // Set for every event-type-2 stage, whatever its status.
                        holder.stageEventType.set(2)
                    }
                    stage++
                }
                // With no stage at status 0 the dialog closes, but the rest of this branch still
                // runs.
                if (nextStageCoins == -100L) {
                    holder.dismiss()
                }
                if (data.steps.isNotEmpty() && !TextUtils.isEmpty(data.offerBundle)) {
                    // The package's old queue is removed first, so a reload never keeps stale
                    // entries, even when no new queue is stored.
                    if (UsageMonitor.usageByPackage.containsKey(data.offerBundle)) {
                        UsageMonitor.usageByPackage.remove(data.offerBundle)
                    }
                    val queue: MutableList<UsageStatsData> = ArrayList()
                    for (item in data.steps) {
                        // Only open event-type-2 stages (status below 1) with a positive start
                        // time get a queue entry.
                        if (item.eventType == 2L && item.startTime > 0L && item.status < 1) {
                            val bundle = data.offerBundle
                            val offerId = data.offerId
                            val eventId = item.id
                            val startTime = item.startTime
                            val endTime = item.endTime
                            val minDurationSec = item.stayStartSecond
                            val maxDurationSec = item.stayEndSecond
                            // The upper bound is excluded: 60 and 120 give 60 to 119 seconds.
                            // Equal bounds give min (60 and 60 give 60).
                            val targetSeconds = Random.nextInt(minDurationSec, maxOf(maxDurationSec, minDurationSec + 1)).toLong()
                            val usageData = UsageStatsData()
                            usageData.bundle = bundle
                            usageData.offerId = offerId
                            usageData.stepId = eventId
                            usageData.startTime = startTime
                            usageData.endTime = endTime
                            usageData.time = targetSeconds.toInt()
                            // Tracking starts at zero against the randomly chosen target in time.
                            usageData.usageTime = 0
                            queue.add(usageData)
                        }
                    }
                    // An empty queue is not stored, so the package has no entry.
                    if (queue.size > 0) {
                        UsageMonitor.usageByPackage[data.offerBundle] = queue
                    }
                }
                // The button text uses the same layout as the title: the icon covers the word
                // "coin" after the label and a space, followed by the next open stage's coins.
                val playLabel = holder.resources.getString(R.string.dialog_btn_join)
                val playRewardStr = "$playLabel coin $nextStageCoins"
                val playRewardSpan = SpannableString(playRewardStr)
                val coinDrawable = holder.resources.getDrawable(R.drawable.coin_rm)
                val coinWidth3 = 15.0f.let { base -> holder.context?.let { ctx -> base * ctx.resources.displayMetrics.density + 0.5f } ?: (base / 2) }.toInt()
                val coinHeight3 = 15.0f.let { base -> holder.context?.let { ctx -> base * ctx.resources.displayMetrics.density + 0.5f } ?: (base / 2) }.toInt()
                coinDrawable.setBounds(0, 0, coinWidth3, coinHeight3)
                playRewardSpan.setSpan(ImageSpan(coinDrawable, ImageSpan.ALIGN_BASELINE), playLabel.length + 1, playLabel.length + 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.taskButton.setText(playRewardSpan)
                // The loading animation is hidden only after all the details are bound.
                holder.loadingAnimation.visibility = View.GONE
            }
        }
    }
}
