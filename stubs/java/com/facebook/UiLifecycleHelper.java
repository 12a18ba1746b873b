// Stand-in for the older Facebook SDK's activity helper (not rebuilt here): it hands a native
// share dialog's activity result to the callback (RESULT_OK: done, with the "completionGesture"
// extra; anything else: cancelled).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || requestCode != pendingCall.getRequestCode()) return;
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        if (resultCode == Activity.RESULT_OK) callback.onComplete(call, extras);
        else callback.onError(call, new FacebookOperationCanceledException("cancelled"), extras);
    }
}
