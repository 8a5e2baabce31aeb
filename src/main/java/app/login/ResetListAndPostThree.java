/*
 * Clears the RecordsViewModel's item list by installing an empty ArrayList, then stores 3 in
 * isLoading.
 */
package app.login;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ResetListAndPostThree extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public ResetListAndPostThree(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResetListAndPostThree(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetListAndPostThree) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Each run publishes a new list object, so observers always receive an empty list they can
        // modify without affecting an earlier value.
        this.state.items.setValue(new ArrayList());
        // Set after items, so an observer of isLoading already finds the empty list in place.
        StringHelper.postIntValue(3, this.state.isLoading);
        return Unit.INSTANCE;
    }
}
