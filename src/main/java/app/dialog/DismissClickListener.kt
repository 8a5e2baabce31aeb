/*
 * Closes a RewardDialog on click; both kinds run the same dismiss, so kind changes nothing.
 */
package app.dialog

import android.view.View

class DismissClickListener(val dialog: RewardDialog, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val ref = dialog
                ref.dismiss()
            }
            else -> {
                val ref = dialog
                ref.dismiss()
            }
        }
    }
}
