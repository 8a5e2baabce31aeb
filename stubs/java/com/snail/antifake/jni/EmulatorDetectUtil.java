// Stand-in for the antifake emulator check (com.snail.antifake.jni): the device is not an emulator unless
// the host says it is one (system property coinplay.emulator=true).
package com.snail.antifake.jni;

import android.content.Context;

public final class EmulatorDetectUtil {
    /**
     * Context is ignored and nothing on the device is checked.
     */
    public static boolean isEmulatorFromAll(Context context) {
        return Boolean.getBoolean("coinplay.emulator");
    }
}
