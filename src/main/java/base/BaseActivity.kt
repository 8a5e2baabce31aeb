/*
 * A subclass must set viewModelClass before viewModel is first read. The lazy block then asks
 * ViewModelProvider for that class, scoped to this activity, and later changes to viewModelClass
 * are ignored. Reading viewModel while viewModelClass is still null throws.
 */
package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Activity base: the subclass names its view model class; the view model is made on first use. */
open class BaseActivity : AppCompatActivity() {
    var viewModelClass: Class<out ViewModel>? = null

    val viewModel: ViewModel by lazy { ViewModelProvider(this).get(viewModelClass!!) }
}
