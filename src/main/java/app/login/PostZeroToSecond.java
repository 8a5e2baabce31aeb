package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that posts 0 to the loadState of a DetailsHolder. The details value is left as it
 * is.
 */
public final class PostZeroToSecond extends SuspendLambda implements Function2 {
    public final DetailsHolder store;

    public PostZeroToSecond(DetailsHolder detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostZeroToSecond(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostZeroToSecond) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // setValue is used underneath, so a call from a background thread throws.
        StringHelper.postIntValue(0, this.store.loadState);
        return Unit.INSTANCE;
    }
}
