/*
 * Opens the store details page for the package named in SocialAppViewModel.instagramPackage, using
 * a VIEW intent started from CoinPlayApp.currentActivity.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentetec.app.play.CoinPlayApp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class OpenStoreListing extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocialAppViewModel info;

    public OpenStoreListing(SocialAppViewModel appInfo, Continuation completion) {
        super(2, completion);
        this.info = appInfo;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenStoreListing(this.info, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OpenStoreListing) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The package name is appended as is, so a null field becomes the text "null" in the id
        // query parameter.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.info.instagramPackage));
        String appTag = CoinPlayApp.appTag;
        Context context = CoinPlayApp.currentActivity;
        // With no current activity nothing opens. No try block surrounds startActivity, so an
        // ActivityNotFoundException, raised when nothing can handle the intent, ends the coroutine
        // as a failure.
        if (context != null) {
            context.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
