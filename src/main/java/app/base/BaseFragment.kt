/*
 * Gives each fragment subclass a view model of its own class, stored per fragment and kept across
 * configuration changes.
 */
package app.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Fragment base holding its view model of the given class, made on first use. */
open class BaseFragment<VM : ViewModel>(private val viewModelClass: Class<VM>) : Fragment() {
    val viewModel: VM by lazy { ViewModelProvider(this).get(viewModelClass) }
}
