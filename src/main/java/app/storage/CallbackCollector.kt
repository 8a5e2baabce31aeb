/*
 * Routes each collected flow value by kind: kind 0 passes it to a callback and prints and swallows
 * any Exception the callback throws, so collection continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.storage

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

class CallbackCollector(
    val target: Any,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> try {
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Unit)(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Any other kind stores the value and stops the collection.
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Any?>).element = value
                // The exception carries this collector as its owner, so whoever catches it can
                // tell this abort apart from others.
                throw AbortFlowException(this)
            }
        }
    }
}
