// Stand-in for kotlinx.coroutines' internal ThreadState and its thread-context elements, as FoldOperation folds them.
package app.fold

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

typealias FoldElement = ThreadContextElement<*>

/** updateThreadContext: installs the element's value in the current thread, returns the old one. */
fun FoldElement.combine(context: CoroutineContext): Any? = updateThreadContext(context)

class FoldState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any?>(n)
    @JvmField val elements = arrayOfNulls<FoldElement>(n)
    @JvmField var index = 0
}
