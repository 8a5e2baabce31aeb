// Stand-in for Crashlytics' CrashlyticsNativeComponentDeferredProxy: keeps the native component once available.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public final class CrashlyticsNativeComponentDeferredProxy {
    public volatile Object availableNativeComponent;

    public static void b(CrashlyticsNativeComponentDeferredProxy proxy, Provider<?> provider) {
        proxy.availableNativeComponent = provider.get();
    }
}
