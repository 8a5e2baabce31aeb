package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that posts 1 to hasError. isLoading and the items are left untouched.
 */
public final class PostOneToSecond extends SuspendLambda implements Function2 {
    public final ListState state;

    public PostOneToSecond(ListState listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostOneToSecond(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostOneToSecond) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Goes through setValue, so the coroutine must resume on the main thread.
        StringHelper.postIntValue(1, this.state.hasError);
        return Unit.INSTANCE;
    }
}
