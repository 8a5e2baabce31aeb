/*
 * Coroutine body that sets DetailViewModel.loadState to 2, rethrowing any failure value before
 * doing so.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostTwoToSecondValue extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DetailViewModel store;

    public PostTwoToSecondValue(DetailViewModel detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToSecondValue(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToSecondValue) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // postIntValue wraps 2 in a new Integer and calls setValue, so the change reaches
        // observers immediately on the main thread.
        StringHelper.postIntValue(2, this.store.loadState);
        return Unit.INSTANCE;
    }
}
