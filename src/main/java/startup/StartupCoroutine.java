/*
 * Runs AuthManager.pollRewards once when the coroutine starts and then finishes. With no
 * suspension point, invokeSuspend runs straight through in one call. create always builds a fresh
 * instance with arity 2, whatever arity this one had, and invoke runs that new instance rather
 * than this one.
 */
package startup;

import app.rewards.AuthManager;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class StartupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public StartupCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartupCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure the coroutine was resumed with, before polling.
        ResultKt.throwOnFailure(obj);
        AuthManager authManager = AuthManager.instance;
        AuthManager.pollRewards();
        return Unit.INSTANCE;
    }
}
