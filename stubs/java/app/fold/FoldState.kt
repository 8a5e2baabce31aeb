// Stand-in for kotlinx.coroutines' internal ThreadState, as FoldOperation folds it.
package app.fold

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class FoldState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any?>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<*>>(n)
    @JvmField var index = 0
}
