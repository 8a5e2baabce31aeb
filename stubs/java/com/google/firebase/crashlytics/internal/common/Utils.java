// Stand-in for Crashlytics' common Utils: releases a waiting latch when a task completes.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.CountDownLatch;

import com.google.android.gms.tasks.Task;

public final class Utils {
    public static Object a(CountDownLatch latch, Task<?> task) {
        latch.countDown();
        return null;
    }
}
