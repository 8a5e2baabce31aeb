package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that blanks the status text in userLiveData. It holds only the view model and
 * reads nothing from its scope argument.
 */
public final class ClearStatusText extends SuspendLambda implements Function2 {
    public final HomeViewModel status;

    public ClearStatusText(HomeViewModel homeViewModel, Continuation completion) {
        super(2, completion);
        this.status = homeViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored. Each run gets a fresh instance that shares the same view
        // model.
        return new ClearStatusText(this.status, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearStatusText) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // MutableLiveData.setValue must run on the main thread. Observers receive an empty string,
        // not null.
        this.status.userLiveData.setValue("");
        return Unit.INSTANCE;
    }
}
