package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that writes 2 into isLoading and then into hasError of a shared ListState.
 */
public final class RefreshPairTask extends SuspendLambda implements Function2 {
    public final ListState state;

    public RefreshPairTask(ListState listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshPairTask(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshPairTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Order matters to observers: isLoading changes first, then hasError. Each setValue must
        // be on the main thread.
        StringHelper.postIntValue(2, this.state.isLoading);
        StringHelper.postIntValue(2, this.state.hasError);
        return Unit.INSTANCE;
    }
}
