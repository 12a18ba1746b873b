// Stand-in for the older Facebook SDK's login session (not rebuilt here). Opening the active
// session signs in at once (the stand-in has no Facebook account screen) and tells the callback on
// the main thread.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Session {
    private static Session active;
    private SessionState state = SessionState.CLOSED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        private final String[] permissions;
        private int requestCode;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active = new Session();
        active.state = SessionState.OPENED;
        Session session = active;
        new Handler(Looper.getMainLooper()).post(() -> callback.call(session, session.state, null));
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }
}
