/*
 * Coroutine body that sets the DetailViewModel's loadState LiveData to 0, rethrowing any failure
 * value first.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostZeroToSecond extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DetailViewModel store;

    public PostZeroToSecond(DetailViewModel detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostZeroToSecond(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostZeroToSecond) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // postIntValue boxes the 0 and calls setValue, so loadState observers are notified at once
        // and the call must be on the main thread.
        StringHelper.postIntValue(0, this.store.loadState);
        return Unit.INSTANCE;
    }
}
