// Stand-in for Crashlytics' RemoteConfigDeferredProxy: gets the remote-config interop once available.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class RemoteConfigDeferredProxy {
    public static Object a(CrashlyticsRemoteConfigListener listener, Provider<?> provider) {
        return provider.get();
    }
}
