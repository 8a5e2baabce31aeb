// Stand-in for Crashlytics' CrashlyticsWorker: its task-chaining continuations.
package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class CrashlyticsWorker {
    /** Runs the runnable after the previous task, whatever its outcome. */
    public static Task<Void> d(Runnable runnable, Task<?> task) {
        runnable.run();
        return Tasks.forResult(null);
    }

    /** Continues a successful task with the continuation; a failed one passes on. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Task<?> e(SuccessContinuation continuation, Task<?> task) {
        if (!task.isSuccessful()) {
            return task;
        }
        try {
            return continuation.then(task.getResult());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
