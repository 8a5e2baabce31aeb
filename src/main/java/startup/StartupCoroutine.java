package startup;

import app.rewards.AuthManager;

import lang.Unit;

import continuation.Continuation2;

import lambda.SuspendLambda;

import function.Function2;

import scope.CoroutineScope;

import util.AppUtils;

public final class StartupCoroutine extends SuspendLambda implements Function2 {
    public StartupCoroutine(int arity, Continuation2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // The arity argument is ignored here and always set to 2, matching the two-argument
        // invoke.
        return new StartupCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartupCoroutine) create((CoroutineScope) obj, (Continuation2) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is handed over before any work starts.
        AppUtils.throwOnFailure(obj);
        AuthManager authManager = AuthManager.instance;
        // Runs directly inside this coroutine, so its outcome decides when the coroutine
        // completes.
        AuthManager.fetchConfig();
        return Unit.a;
    }
}
