/*
 * Coroutine body that stores 2 in both isLoading and hasError of the RecordsViewModel, in that
 * order.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class RefreshPairTwo extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public RefreshPairTwo(RecordsViewModel listState, Continuation completion) {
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
        ResultKt.throwOnFailure(result);
        // Each postIntValue call notifies observers before the next line runs. Reordering the two
        // lines changes which field observers see updated first.
        StringHelper.postIntValue(2, this.state.isLoading);
        StringHelper.postIntValue(2, this.state.hasError);
        return Unit.INSTANCE;
    }
}
