/*
 * Accepts the result of a script evaluation and ignores it.
 */
package app.webview

import android.webkit.ValueCallback

class EvaluateCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String) {
        // 无返回
    }
}
