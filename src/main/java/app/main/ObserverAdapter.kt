/*
 * Wraps a function as a LiveData Observer; two adapters around the same function compare equal and
 * hash alike, so a fresh wrapper matches an earlier one.
 */
package app.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 把 (Any?) -> Unit 包装成 Observer<Any?>.
// equals/hashCode 委托给 fn.
class ObserverAdapter(
    private val kind: Int,
    private val fn: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) = fn(t)
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && fn == other.functionDelegate
    override fun hashCode() = fn.hashCode()
    override fun getFunctionDelegate(): kotlin.Function<*> = fn
}
