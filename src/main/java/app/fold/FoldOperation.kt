package app.fold

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// kind 0 counts the fold elements, kind 1 returns the first one, kind 2 stores each element's updated value in the state
class FoldOperation(val kind: Int) : Function2<Any?, CoroutineContext.Element, Any?> {

    companion object {
        val COUNT = FoldOperation(0)
        val FIRST_ELEMENT = FoldOperation(1)
        val UPDATE_STATE = FoldOperation(2)
    }
    /**
     * The accumulator type depends on kind: an Int or a ThreadContextElement for 0, a ThreadContextElement or null
     * for 1, and a FoldState for every other kind.
     */
    override fun invoke(accumulator: Any?, element: CoroutineContext.Element): Any? {
        when (kind) {
            0 -> {
                return if (element is ThreadContextElement<*>) (accumulator as? Int ?: 1).let  { if (it == 0) element else it + 1 } else accumulator
            }
            1 -> {
                // Keeps the first ThreadContextElement seen, because a non-null accumulator is never
                // replaced.
                return (accumulator as ThreadContextElement<*>?) ?: (element as? ThreadContextElement<*>)
            }
            else -> {
                val state = accumulator as FoldState
                if (element is ThreadContextElement<*>) {
                    val updated = element.updateThreadContext(state.context)
                    // index is advanced during the values write, so elements uses index - 1 to
                    // fill the same slot.
                    state.values[state.index++] = updated
                    state.elements[state.index - 1] = element
                }
                return state
            }
        }
    }
}
