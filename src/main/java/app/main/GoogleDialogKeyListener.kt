package app.main

import android.content.DialogInterface
import android.view.KeyEvent
import com.zentetec.app.play.main.ui.activity.MainActivity

// Google 登录对话框的返回键处理.
class GoogleDialogKeyListener(val activity: MainActivity) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back is consumed; other keys and the key-down pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            // signInMandatory is set by MainUiUpdater action 2; if true, closing the dialog also closes
            // the activity.
            if (activity.signInMandatory.get()) {
                activity.googleDialog.dismiss()
                activity.finish()
            } else {
                activity.googleDialog.dismiss()
            }
            return true
        }
        return false
    }
}
