package app.login;

import core.Unit;
import continuations.Continuation;
import lambdas.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import utils.AppUtils;

/**
 * Coroutine body that clears the status text in userLiveData. It keeps only the view model; create
 * ignores its value argument.
 */
public final class ResetStatusText extends SuspendLambda implements Function2 {
    public final HomeViewModel status;

    public ResetStatusText(HomeViewModel homeViewModel, Continuation completion) {
        super(2, completion);
        this.status = homeViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResetStatusText(this.status, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetStatusText) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.checkResult(result);
        // Posts an empty string rather than null. As with any setValue, it must run on the main
        // thread.
        this.status.userLiveData.setValue("");
        return Unit.INSTANCE;
    }
}
