// Stand-in for Firebase Messaging's FcmBroadcastProcessor: the result codes its service-start continuations give.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    /** Bound to the messaging service: success (-1). */
    public static Object c(Task<?> task) {
        return -1;
    }

    /** Binding after an illegal-state start: the fallback-to-bind code (402). */
    public static Object d(Task<?> task) {
        return 402;
    }
}
