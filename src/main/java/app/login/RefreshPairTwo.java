package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that posts 2 to isLoading and then to hasError of the same ListState.
 */
public final class RefreshPairTwo extends SuspendLambda implements Function2 {
    public final ListState state;

    public RefreshPairTwo(ListState listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshPairTwo(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshPairTwo) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Observers see isLoading change first, with hasError still at its old value until the
        // next line. Both calls need the main thread.
        StringHelper.postIntValue(2, this.state.isLoading);
        StringHelper.postIntValue(2, this.state.hasError);
        return Unit.INSTANCE;
    }
}
