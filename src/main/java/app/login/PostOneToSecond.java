/*
 * Coroutine body that stores the value 1 in the RecordsViewModel's hasError LiveData through
 * StringHelper.postIntValue.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostOneToSecond extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public PostOneToSecond(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostOneToSecond(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostOneToSecond) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure value is rethrown first, so hasError changes only on a normal resume.
        ResultKt.throwOnFailure(result);
        // postIntValue calls setValue, so this write happens at once and must run on the main
        // thread.
        StringHelper.postIntValue(1, this.state.hasError);
        return Unit.INSTANCE;
    }
}
