package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that posts 2 to a DetailsHolder's loadState. It touches nothing else in the
 * holder.
 */
public final class PostTwoToSecondValue extends SuspendLambda implements Function2 {
    public final DetailsHolder store;

    public PostTwoToSecondValue(DetailsHolder detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToSecondValue(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToSecondValue) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Uses setValue, so it must run on the main thread, and observers are notified at once.
        StringHelper.postIntValue(2, this.store.loadState);
        return Unit.INSTANCE;
    }
}
