/*
 * Resets the RecordsViewModel's page number to 1, then asks the view model to load a page.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ResetCounterAndRefresh extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public ResetCounterAndRefresh(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResetCounterAndRefresh(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetCounterAndRefresh) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Stored before loadNextPage is called, so any read of pageNumber inside that call sees 1.
        // A fresh Integer is boxed, so the value never depends on a cached instance.
        this.state.pageNumber.setValue(new Integer(1));
        this.state.loadNextPage();
        return Unit.INSTANCE;
    }
}
