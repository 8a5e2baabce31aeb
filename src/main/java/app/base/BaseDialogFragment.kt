/*
 * Lets a dialog subclass name its view model class at run time and get a view model scoped to that
 * dialog, so it outlives configuration changes.
 */
package app.base

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Dialog fragment base: the subclass names its view model class; the view model is made on first use. */
open class BaseDialogFragment : DialogFragment() {
    var viewModelClass: Class<out ViewModel>? = null

    /**
     * viewModelClass must be set before the first read, or the !! throws.
     */
    val viewModel: ViewModel by lazy { ViewModelProvider(this).get(viewModelClass!!) }
}
