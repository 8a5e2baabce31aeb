// Stand-in for the shrunk HttpLoggingInterceptor (T0.b): hands each call to okhttp's logging interceptor.
package T0;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class b implements Interceptor {
    /** The level as the shrunk build stores it: 1 NONE, 2 BASIC, 3 HEADERS, 4 BODY. */
    public int b = 1;
    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        logging.setLevel(HttpLoggingInterceptor.Level.values()[b - 1]);
        return logging.intercept(chain);
    }
}
