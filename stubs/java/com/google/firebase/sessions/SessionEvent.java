// Stand-in for Firebase Sessions' SessionEvent.
package com.google.firebase.sessions;

public final class SessionEvent {
}
