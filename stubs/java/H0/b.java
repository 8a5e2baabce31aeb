// Stand-in for the shrunk okhttp thread factory (H0.b): named threads from okhttp's Util.threadFactory.
package H0;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class b implements ThreadFactory {
    private final ThreadFactory a;

    public b(String name, boolean daemon) {
        this.a = Util.threadFactory(name, daemon);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return a.newThread(runnable);
    }
}
