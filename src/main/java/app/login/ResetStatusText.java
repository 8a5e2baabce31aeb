/*
 * Coroutine body that sets the HomeViewModel's userLiveData to an empty string after rethrowing
 * any failure value.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ResetStatusText extends SuspendLambda implements Function2<Object, Object, Object> {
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
        ResultKt.throwOnFailure(result);
        // setValue delivers the empty string to observers synchronously, so this body has to run
        // on the main thread.
        this.status.userLiveData.setValue("");
        return Unit.INSTANCE;
    }
}
