/*
 * Saves the image in a Retrofit response body to the app cache directory as image/image.jpg,
 * skipping the work when that file already exists. The body stream is decoded to a Bitmap and
 * written back out as JPEG. Any exception in the work is caught and printed, so a failed save does
 * not fail the coroutine.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentetec.app.play.CoinPlayApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import retrofit2.Response;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.ResponseBody;
import app.util.AppUtils;
import kotlin.ResultKt;

public final class CacheResponseImage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocialAppViewModel info;
    public final Response response;

    public CacheResponseImage(SocialAppViewModel appInfo, Response response, Continuation completion) {
        super(2, completion);
        this.info = appInfo;
        this.response = response;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CacheResponseImage(this.info, this.response, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CacheResponseImage) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(result);
        try {
            String appTag = CoinPlayApp.appTag;
            // The image subdirectory is created on first use. The cache directory is app-private
            // storage that the system may clear, and after that a later response writes the image
            // again.
            File file = new File(AppUtils.getContext().getCacheDir(), "image");
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(file, "image.jpg");
            // An image already cached is kept
            if (imageFile.exists()) {
                return unit;
            }
            // The body is cast to ResponseBody. A body of another type throws ClassCastException,
            // which the catch below prints.
            ResponseBody responseBody = (ResponseBody) this.response.body();
            InputStream byteStream = responseBody != null ? responseBody.byteStream() : null;
            // A null body, or data that does not decode, leaves bitmap null: then no file is
            // created, so a later response can still be cached.
            Bitmap bitmap = BitmapFactory.decodeStream(byteStream);
            if (bitmap == null) {
                return unit;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // Quality 100 is the top JPEG setting, so the stored file keeps as much detail as the
            // format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            if (byteStream != null) {
                byteStream.close();
            }
            // recycle frees the pixel memory at once, so the bitmap must not be drawn after this
            // line.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }
}
