// Stand-in for Firebase Sessions' EventGDTLogger: its event-to-bytes encoder.
package com.google.firebase.sessions;

import java.nio.charset.StandardCharsets;

public final class EventGDTLogger {
    public static byte[] a(EventGDTLogger logger, SessionEvent event) {
        // Uses toString; Firebase encodes JSON.
        return String.valueOf(event).getBytes(StandardCharsets.UTF_8);
    }
}
