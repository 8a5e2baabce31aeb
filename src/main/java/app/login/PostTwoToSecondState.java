/*
 * Coroutine body that writes 2 into the DetailViewModel's loadState through
 * StringHelper.postIntValue after a normal resume.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostTwoToSecondState extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DetailViewModel store;

    public PostTwoToSecondState(DetailViewModel detailsHolder, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToSecondState(this.store, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToSecondState) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The value is set with setValue, not posted, so this body must be dispatched on the main
        // thread. Observers run before it returns.
        StringHelper.postIntValue(2, this.store.loadState);
        return Unit.INSTANCE;
    }
}
