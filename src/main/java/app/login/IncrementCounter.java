package app.login;

import androidx.lifecycle.MutableLiveData;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that advances pageNumber by one, then asks ListState to load the next page.
 */
public final class IncrementCounter extends SuspendLambda implements Function2 {
    public final ListState state;

    public IncrementCounter(ListState listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new IncrementCounter(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((IncrementCounter) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        MutableLiveData page = this.state.pageNumber;
        Integer current = (Integer) page.getValue();
        // An unset page counts as 1, so the first increment yields 2.
        if (current == null) {
            current = new Integer(1);
        }
        // Written before loadNextPage, so any read of pageNumber there already sees the new
        // number.
        page.setValue(new Integer(current.intValue() + 1));
        this.state.loadNextPage();
        return Unit.INSTANCE;
    }
}
