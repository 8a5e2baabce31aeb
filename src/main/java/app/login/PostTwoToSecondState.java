package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that posts 2 to a DetailsHolder's loadState and leaves the details alone.
 */
public final class PostTwoToSecondState extends SuspendLambda implements Function2 {
    public final DetailsHolder store;

    public PostTwoToSecondState(DetailsHolder detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToSecondState(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToSecondState) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Goes through setValue, so the coroutine must resume on the main thread.
        StringHelper.postIntValue(2, this.store.loadState);
        return Unit.INSTANCE;
    }
}
