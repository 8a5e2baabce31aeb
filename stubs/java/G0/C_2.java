// Stand-in for the shrunk OkHttpClient (G0.C_2): a real okhttp3.OkHttpClient built from B_2's settings.
package G0;

import okhttp3.OkHttpClient;

public final class C_2 extends OkHttpClient {
    public C_2(B_2 builder) {
        super(builder.toOkHttp());
    }
}
