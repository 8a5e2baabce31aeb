/*
 * Publishes a given list as the RecordsViewModel's items, then stores 3 in isLoading. The list
 * reference is kept from construction and handed on unchanged by create.
 */
package app.login;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SetListAndPostThree extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List list;
    public final RecordsViewModel state;

    public SetListAndPostThree(RecordsViewModel listState, List list, Continuation completion) {
        super(2, completion);
        this.state = listState;
        this.list = list;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The same list object is passed to the new instance and later to setValue, so changes the
        // caller makes to it afterward appear in items.
        return new SetListAndPostThree(this.state, this.list, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SetListAndPostThree) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.state.items.setValue(this.list);
        // Set after items, so an isLoading observer already sees the new list.
        StringHelper.postIntValue(3, this.state.isLoading);
        return Unit.INSTANCE;
    }
}
