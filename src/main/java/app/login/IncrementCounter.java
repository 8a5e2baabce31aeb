/*
 * Moves the RecordsViewModel's page number forward by one, then asks the view model to load a
 * page.
 */
package app.login;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class IncrementCounter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordsViewModel state;

    public IncrementCounter(RecordsViewModel listState, Continuation completion) {
        super(2, completion);
        this.state = listState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new IncrementCounter(this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((IncrementCounter) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The page is read and written in one step on the same thread, because setValue requires
        // the main thread.
        MutableLiveData page = this.state.pageNumber;
        Integer current = (Integer) page.getValue();
        // An unset page counts as 1, so the first call stores 2. A stored 3 becomes 4.
        if (current == null) {
            current = new Integer(1);
        }
        page.setValue(new Integer(current.intValue() + 1));
        // Runs after the new page is stored, so any read of pageNumber inside loadNextPage sees
        // the advanced value.
        this.state.loadNextPage();
        return Unit.INSTANCE;
    }
}
