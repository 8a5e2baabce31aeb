// Stand-in for the shrunk OkHttpClient.Builder (G0.B_2): the settings ApiClient sets, turned into okhttp's own builder.
package G0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class B_2 {
    /** Connect timeout in milliseconds (0 keeps okhttp's default). */
    public int s;
    /** Application interceptors, in call order. */
    public final List<Interceptor> c_2 = new ArrayList<>();

    OkHttpClient.Builder toOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (s != 0) {
            builder.connectTimeout(s, TimeUnit.MILLISECONDS);
        }
        for (Interceptor interceptor : c_2) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }
}
