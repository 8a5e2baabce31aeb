/*
 * Coroutine body that writes 2 to isLoading and then to hasError of the RecordsViewModel, after
 * rethrowing any failure value.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class RefreshPairTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public RefreshPairTask(RecordsViewModel listState, Continuation completion) {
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
        ResultKt.throwOnFailure(result);
        // The two writes are separate setValue calls on the main thread. Observers of isLoading
        // are notified before hasError changes, so they may see the old hasError.
        StringHelper.postIntValue(2, this.state.isLoading);
        StringHelper.postIntValue(2, this.state.hasError);
        return Unit.INSTANCE;
    }
}
