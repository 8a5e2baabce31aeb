/*
 * Wraps a Context so every startActivity call adds FLAG_ACTIVITY_NEW_TASK, which lets callers
 * start activities from outside an activity.
 */
package app.usagemonitor

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

class NewTaskContext(base: Context?) : ContextWrapper(base) {

    override fun startActivity(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        super.startActivity(intent)
    }
}
