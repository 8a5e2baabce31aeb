package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zentetec.app.play.R

/**
 * kind 0 shows the simple dialog and any other value the thank dialog. Both are non-cancelable, so
 * only their button closes them.
 */
internal class SimpleDialog internal constructor(
    context: Context,
    private val kind: Int
) : Dialog(context) {

    var extra: Any? = null
    /** extra as its callers name it: the thank button's action, the update message, ClickDispatcher's payload. */
    @Suppress("UNCHECKED_CAST")
    var listener: (() -> Unit)?
        get() = extra as (() -> Unit)?
        set(value) { extra = value }
    var message: String
        get() = extra as? String ?: ""
        set(value) { extra = value }
    var payload: Any?
        get() = extra
        set(value) { extra = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        when (kind) {
            0 -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.simple_dialog)
                setCancelable(false)
                val attrs = window?.attributes
                attrs?.width = -1
                // -1 is MATCH_PARENT width, -2 WRAP_CONTENT height, and 17 is Gravity.CENTER.
                attrs?.height = -2
                attrs?.gravity = 17
                window?.attributes = attrs
                window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
                findViewById<TextView>(R.id.message_tv).text = message
                val btn = findViewById<TextView>(R.id.btn)
                btn.setOnClickListener { dismiss() }
            }

            else -> {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.thank_dialog)
                setCancelable(false)
                findViewById<TextView>(R.id.thank_tv).setOnClickListener(ClickDispatcher(this, 3))
            }
        }
    }
}
