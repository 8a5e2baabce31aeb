package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.zentetec.app.play.R

class InfoDialog(context: Context) : Dialog(context) {

    var hostContext: Context? = null

    var signInListener: (() -> Unit)? = null

    /** The button's action (MainActivity: Google sign-in). */
    constructor(context: Context, listener: () -> Unit) : this(context) {
        signInListener = listener
    }

    /** Without a cached offer link the button runs its action. */
    fun loadOffer() {
        signInListener?.invoke()
    }

    /** A cached offer link opens in the web dialog. */
    fun loadOfferWithUrl(url: String) {
        PermissionDialog(context, url).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.totals)

        // 全屏铺满
        val params = window?.attributes
        // The attributes are assigned back to the window, so the size change takes effect.
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params

        // A null background removes the default dialog frame.
        window?.setBackgroundDrawable(null)


        val signInButton = findViewById<TextView>(R.id.btn_watch)
        // The click passes hostContext to the cache read, so it should be set before the button is
        // used.
        signInButton.setOnClickListener(ClickDispatcher(this, 0))
    }

}
