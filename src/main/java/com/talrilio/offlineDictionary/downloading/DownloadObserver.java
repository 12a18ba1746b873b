/*
 * Keeps the latest status and progress script from the service's broadcasts and forwards them to
 * the listener of whichever mode is current when each broadcast arrives.
 */
package com.talrilio.offlineDictionary.downloading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrilio.TFDApplication;
import com.talrilio.modes.TfdMode;

/**
 * Receives the download service's progress broadcasts and hands them to the current mode's
 * listener. Status: 0 running, 1 error, 2 idle, 3 problem (retrying), 4 finished or cancelled.
 */
public class DownloadObserver extends BroadcastReceiver {
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_JS = "js";
    /**
     * Starting at 2 (idle) makes the first broadcast with another status count as a change.
     */
    public int cStatus = 2;
    public String lastProgressJs;

    public abstract static class ProgressListener {
        public abstract void OnProgressUpdated(String progressJS);

        public abstract void OnStatusChanged(int oldStatus, int newStatus);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int oldStatus = cStatus;
        // A broadcast without the status extra keeps the previous status.
        cStatus = intent.getIntExtra(EXTRA_STATUS, cStatus);
        lastProgressJs = intent.getStringExtra(EXTRA_JS);
        TfdMode mode = TFDApplication.app.getMode();
        ProgressListener listener = mode == null ? null : mode.getDownloadProgressListener();
        // Both fields are updated even when no mode or listener is present, so later comparisons
        // start from the latest status.
        if (listener == null) return;
        if (lastProgressJs != null) listener.OnProgressUpdated(lastProgressJs);
        // A status change is reported only when the value differs, and after the progress update.
        if (oldStatus != cStatus) listener.OnStatusChanged(oldStatus, cStatus);
    }
}
