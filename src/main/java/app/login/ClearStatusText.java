/*
 * Coroutine body that sets the HomeViewModel's userLiveData to the empty string, clearing the text
 * observers last received.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ClearStatusText extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeViewModel status;

    public ClearStatusText(HomeViewModel homeViewModel, Continuation completion) {
        super(2, completion);
        this.status = homeViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Returns a new instance that shares the same view model, so each launch runs with its own
        // continuation.
        return new ClearStatusText(this.status, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearStatusText) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure value is rethrown before the LiveData is touched. The setValue that follows
        // must run on the main thread and notifies observers synchronously.
        ResultKt.throwOnFailure(result);
        this.status.userLiveData.setValue("");
        return Unit.INSTANCE;
    }
}
