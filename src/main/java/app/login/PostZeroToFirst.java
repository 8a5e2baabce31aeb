/*
 * Coroutine body that stores 0 in the RecordsViewModel's isLoading LiveData after a normal resume.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostZeroToFirst extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel counter;

    public PostZeroToFirst(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.counter = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostZeroToFirst(this.counter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostZeroToFirst) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The write goes through setValue, so it is synchronous and must run on the main thread.
        // Observers of isLoading see 0 before this body returns.
        StringHelper.postIntValue(0, counter.isLoading);
        return Unit.INSTANCE;
    }
}
