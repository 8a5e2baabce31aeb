// Stand-in for Firebase Messaging's MessagingClientEventExtension: an empty proto message.
package com.google.firebase.messaging.reporting;

public final class MessagingClientEventExtension {
    /** An empty message encodes to no bytes. */
    public byte[] toByteArray() {
        return new byte[0];
    }
}
