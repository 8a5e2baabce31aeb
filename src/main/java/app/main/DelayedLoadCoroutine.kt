/*
 * After a three-second wait, starts StartupLoader on the IO dispatcher inside the view model's
 * scope, so loading outlives this coroutine but ends with the view model.
 */
package app.main

import androidx.lifecycle.viewModelScope
import app.login.HomeViewModel
import app.login.StartupLoader
import com.zentetec.app.play.main.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 延迟 3 秒后在 viewModelScope 中启动 StartupLoader.
suspend fun delayedLoadCoroutine(activity: MainActivity) {
    delay(3000L)
    val viewModel = activity.viewModel as HomeViewModel
    viewModel.viewModelScope.launch(Dispatchers.IO, block = StartupLoader(viewModel))
}
