/*
 * Coroutine body that publishes a TaskDetailsData object into the DetailViewModel's details
 * LiveData. Both references are fixed at construction, and create passes them unchanged to the
 * instance bound to the new continuation.
 */
package app.login;

import com.zentetec.app.play.main.data.TaskDetailsData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class SetTaskDetails extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TaskDetailsData details;
    public final DetailViewModel store;

    public SetTaskDetails(DetailViewModel detailsHolder, TaskDetailsData taskDetailsData, Continuation completion) {
        super(2, completion);
        this.store = detailsHolder;
        this.details = taskDetailsData;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetTaskDetails(this.store, this.details, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SetTaskDetails) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The object is set by reference, so observers receive the same instance the caller
        // supplied. A null details value is published as null. setValue must run on the main
        // thread.
        this.store.details.setValue(this.details);
        return Unit.INSTANCE;
    }
}
