/*
 * Coroutine body that sets the RecordsViewModel's isLoading and hasError LiveData both to 2.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class RefreshPairJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public RefreshPairJob(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshPairJob(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshPairJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // isLoading is written before hasError. Each setValue notifies observers synchronously, so
        // observers of the first field run while the second still holds its earlier value.
        StringHelper.postIntValue(2, this.state.isLoading);
        StringHelper.postIntValue(2, this.state.hasError);
        return Unit.INSTANCE;
    }
}
