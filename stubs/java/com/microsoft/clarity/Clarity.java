// Stand-in for the public entry point of Microsoft Clarity's Android SDK (session recording
// analytics; not served here). initialize starts a local session with a fresh id and the
// new-session callback is told of it; nothing is recorded or uploaded.
package com.microsoft.clarity;

import android.content.Context;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Clarity {
    private static String sessionId;
    private static Function1<String, Unit> onNewSession;

    public static synchronized Boolean initialize(Context context, ClarityConfig config) {
        if (context == null || config == null || config.getProjectId() == null) {
            return false;
        }
        sessionId = UUID.randomUUID().toString();
        if (onNewSession != null) {
            onNewSession.invoke(sessionId);
        }
        return true;
    }

    public static synchronized Boolean setOnNewSessionStartedCallback(Function1<String, Unit> callback) {
        onNewSession = callback;
        if (sessionId != null && callback != null) {
            callback.invoke(sessionId);
        }
        return true;
    }

    /** The session's address; null before initialize. */
    public static synchronized String getCurrentSessionUrl() {
        // This is a made-up scheme, where the SDK gives a web link to the recorded session.
        return sessionId == null ? null : "clarity-session:" + sessionId;
    }
}
