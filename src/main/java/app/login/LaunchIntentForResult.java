/*
 * Starts the held Intent for a result from the activity that CoinPlayApp.currentActivity names
 * when the body runs. With no current activity the intent is dropped without notice. Exceptions
 * from the launch are printed rather than thrown, so a failed launch does not fail the coroutine.
 */
package app.login;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.zentetec.app.play.CoinPlayApp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class LaunchIntentForResult extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Intent intent;

    public LaunchIntentForResult(Intent intent, Continuation completion) {
        super(2, completion);
        this.intent = intent;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LaunchIntentForResult(this.intent, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LaunchIntentForResult) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            String appTag = CoinPlayApp.appTag;
            ComponentActivity instance = CoinPlayApp.currentActivity;
            if (instance != null) {
                // The request code 6000 comes back to that activity's onActivityResult, so the
                // handler there must match on the same value.
                instance.startActivityForResult(this.intent, 6000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
