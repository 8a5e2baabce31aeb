/*
 * Coroutine body that stores 2 in the DetailViewModel's loadState LiveData once it resumes
 * normally.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostTwoToSecondField extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DetailViewModel store;

    public PostTwoToSecondField(DetailViewModel detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToSecondField(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToSecondField) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // postIntValue boxes the 2 and calls setValue, so loadState observers are notified on the
        // main thread before this body returns.
        StringHelper.postIntValue(2, this.store.loadState);
        return Unit.INSTANCE;
    }
}
