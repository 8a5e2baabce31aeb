package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that restarts paging: pageNumber goes back to 1, then the next page is loaded.
 */
public final class ResetCounterAndRefresh extends SuspendLambda implements Function2 {
    public final ListState state;

    public ResetCounterAndRefresh(ListState listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResetCounterAndRefresh(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetCounterAndRefresh) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Set first, so a read of pageNumber inside loadNextPage starts from 1 rather than the old
        // page.
        this.state.pageNumber.setValue(new Integer(1));
        this.state.loadNextPage();
        return Unit.INSTANCE;
    }
}
