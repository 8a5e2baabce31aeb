// Stand-in for the maker's NativeLib: the AES key of the offer-task log, read from the system property
// coinplay.native.key that the backend stand-in reads too (same default).
package com.zentetec.app.nativelib;

public class NativeLib {
    public String stringFromJNI() {
        return System.getProperty("coinplay.native.key", "coinplay.key.16b");
    }
}
