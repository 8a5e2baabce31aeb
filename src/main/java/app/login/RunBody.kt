package app.login

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs a coroutine body written as a Java SuspendLambda (`X(args, null).run()`) inside the calling
 * coroutine, as the compiler starts a suspend lambda: invoke(scope, continuation).
 */
@Suppress("UNCHECKED_CAST")
suspend fun Function2<*, *, *>.run(): Any? =
    suspendCoroutineUninterceptedOrReturn { (this as Function2<Any?, Any?, Any?>).invoke(null, it) }
