/*
 * Shows each stage's text and coin reward with a live countdown line. Each bind first cancels any
 * timer left for that stage. It then writes a fixed status or starts a one-second CountdownTimer
 * kept in timers. When a timer reaches zero it asks for the row to be rebound, which moves the
 * stage to its next state.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CountdownTimer
import com.zentetec.app.play.R
import com.zentetec.app.play.main.data.TaskStageData

/** An offer's stages in TaskStageDialog, each with the countdown to its window's start or end. */
class TaskStageAdapter(
    private val context: Context,
    val stages: ArrayList<TaskStageData>
) : RecyclerView.Adapter<TaskStageAdapter.StageHolder>() {
    /** Running countdowns keyed by the stage's eventValue; TaskStageDialog cancels them on close. */
    val timers = HashMap<String, CountdownTimer>()

    class StageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.tv_stage_desc)
        val coin: TextView = view.findViewById(R.id.tv_stage_coin)
        val countdown: TextView = view.findViewById(R.id.tv_stage_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StageHolder(LayoutInflater.from(context).inflate(R.layout.item_task_stage, parent, false))

    override fun getItemCount() = stages.size

    override fun onBindViewHolder(holder: StageHolder, position: Int) {
        val stage = stages[position]
        holder.description.text = stage.description
        holder.coin.text = "+${stage.coinNum}"
        // The tag records which stage this row shows, for the timer's check below.
        holder.countdown.tag = stage.eventValue
        // Cancelling first means one stage never has two timers writing to rows.
        timers.remove(stage.eventValue)?.cancel()
        // Step times are in seconds.
        val now = System.currentTimeMillis() / 1000
        // Order matters: a completed status wins over any time, an endTime of 0 or less means no
        // window, and a past end shows Ended.
        when {
            stage.status > 0 -> holder.countdown.text = "Completed"
            stage.endTime <= 0L -> holder.countdown.text = ""
            stage.endTime <= now -> holder.countdown.text = "Ended"
            else -> {
                // Before the window opens it counts to startTime, inside it to endTime; with now
                // 1000, start 1090 and end 2000, it counts 90 s and shows Starts in 00:01:30.
                val starts = stage.startTime > now
                val until = if (starts) stage.startTime else stage.endTime
                val timer = CountdownTimer((until - now) * 1000, 1000L) { left ->
                    // A recycled row now showing another stage is left alone.
                    if (holder.countdown.tag == stage.eventValue) {
                        if (left > 0) {
                            holder.countdown.text = (if (starts) "Starts in " else "Ends in ") + clock(left / 1000)
                        } else if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            // At zero the row is rebound, so a Starts countdown turns into Ends
                            // and an ended one shows Ended.
                            notifyItemChanged(holder.bindingAdapterPosition)
                        }
                    }
                }
                timers[stage.eventValue] = timer
                timer.start()
            }
        }
    }

    /**
     * Hours are not wrapped: 3725 s gives 01:02:05 and 360000 s gives 100:00:00.
     */
    private fun clock(seconds: Long) =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}
