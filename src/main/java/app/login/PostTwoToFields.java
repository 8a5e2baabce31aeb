/*
 * Coroutine body that stores 2 in both isLoading and hasError of the RecordsViewModel, one after
 * the other.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PostTwoToFields extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel counter;

    public PostTwoToFields(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.counter = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostTwoToFields(this.counter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PostTwoToFields) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // isLoading is set first. Each setValue notifies its observers at once, so an isLoading
        // observer runs while hasError still holds its previous value.
        StringHelper.postIntValue(2, this.counter.isLoading);
        StringHelper.postIntValue(2, this.counter.hasError);
        return Unit.INSTANCE;
    }
}
