/*
 * Coroutine body that copies the result held by a ReturnBody into the HomeViewModel's
 * userLiveData. Both references are fixed at construction, and create builds a fresh copy bound to
 * the new continuation, so each launch runs its own instance.
 */
package app.login;

import kotlin.Unit;
import com.zentetec.app.play.net.ReturnBody;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ApplyResultText extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ReturnBody result;
    public final HomeViewModel status;

    public ApplyResultText(HomeViewModel homeViewModel, ReturnBody returnBody, Continuation completion) {
        super(2, completion);
        this.status = homeViewModel;
        this.result = returnBody;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ApplyResultText(this.status, this.result, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ApplyResultText) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // A failed resume value is rethrown here, so userLiveData keeps its old text when the
        // coroutine resumes with a failure.
        ResultKt.throwOnFailure(outcome);
        // LiveData.setValue must run on the main thread and notifies observers before returning.
        this.status.userLiveData.setValue(this.result.getResult());
        return Unit.INSTANCE;
    }
}
