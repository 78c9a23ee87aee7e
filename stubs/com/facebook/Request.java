/*
 * Stand-in for the Facebook Android SDK (sign-in service), written for this project: the "me"
 * request answers with the signed-in account of an open Session (see Session), or with no user
 * when the session is not open. The answer comes on the main thread.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        session.post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session.isOpened() ? new GraphUser(session.getAccount()) : null;
                callback.onCompleted(user, new Response());
            }
        });
    }
}
