// Stand-in for the shrunk kotlinx.coroutines flow operators (N_2, and the map lambda's type): handed to the library.
package app.flow.transform

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The transform of a map step: a suspend (value) -> result called as a Function2. */
typealias TransformFunction = Function2<Any?, Continuation<Any?>, Any?>

object N_2 {
    /** first(): the flow's first value. */
    suspend fun <T> j(flow: Flow<T>): T = flow.first()
}
