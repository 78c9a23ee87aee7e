/*
 * Stand-in for the Facebook Android SDK (sign-in service), written for this project. No login
 * screen is shown and nothing is contacted: the session opens for the account that the Java
 * system properties facebook.account.* name (facebook.account.id, firstName, lastName, link,
 * email). With no facebook.account.id set, login fails. The callback hears OPENING, then OPENED
 * or CLOSED_LOGIN_FAILED (with an exception), on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String ACCOUNT_PREFIX = "facebook.account.";

    private static Session activeSession;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.OPENING;
    /** The signed-in account's properties (id, firstName, ...), null until the session opens. */
    private Map<String, Object> account;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, final StatusCallback callback) {
        final Session session = new Session();
        activeSession = session;
        final Map<String, Object> account = readAccount();
        session.post(new Runnable() {
            @Override
            public void run() {
                callback.call(session, SessionState.OPENING, null);
                if (account.get("id") != null) {
                    session.account = account;
                    session.state = SessionState.OPENED;
                    callback.call(session, session.state, null);
                } else {
                    session.state = SessionState.CLOSED_LOGIN_FAILED;
                    callback.call(session, session.state,
                            new Exception("no account set (" + ACCOUNT_PREFIX + "id)"));
                }
            }
        });
        return session;
    }

    /** Every facebook.account.* system property, keyed by the part after the prefix. */
    private static Map<String, Object> readAccount() {
        Map<String, Object> account = new HashMap<String, Object>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(ACCOUNT_PREFIX)) {
                account.put(name.substring(ACCOUNT_PREFIX.length()), System.getProperty(name));
            }
        }
        return account;
    }

    /** No login screen is started, so no result belongs to this session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    Map<String, Object> getAccount() {
        return account;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
