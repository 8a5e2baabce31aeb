/*
 * On each radio selection change, launches two independent coroutines in the activity's
 * lifecycleScope: the page switch for the checked id on the main thread and an update check on IO.
 * Neither coroutine waits for the other, so their order is not fixed.
 */
package app.main

import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import app.home.AppUpdateCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ModeRadioListener(
    private val activity: com.zentetec.app.play.main.ui.activity.MainActivity
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val initialValue = com.zentetec.app.play.main.ui.activity.MainActivity.INITIAL_VALUE
        activity.lifecycleScope.launch(Dispatchers.Main) {
            pageSwitchCoroutine(activity, checkedId)
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            AppUpdateCheck().check()
        }
    }
}
