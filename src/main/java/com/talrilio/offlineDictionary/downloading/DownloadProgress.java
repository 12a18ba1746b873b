package com.talrilio.offlineDictionary.downloading;

import android.content.Intent;

import java.util.Locale;

/**
 * What the download service reports: broadcast with the status (0 running, 1 error, 2 idle,
 * 3 problem, 4 finished or cancelled) and the JavaScript call that shows it on the offline home
 * page.
 */
public class DownloadProgress {
    public String currentAction = "";
    public int progress;
    public int status = 2;
    public long downloadedSize;
    public long totalSize;
    public boolean canCancel;
    public String errorDescription;
    private String lastReported;

    private static String js(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private String getProgressJs() {
        if (status == 1) return "setError('" + js(errorDescription) + "')";
        return String.format(Locale.US, "setProgress(%d, %d, '%s', %b, %d, %d)", status, progress, js(currentAction),
                canCancel, downloadedSize, totalSize);
    }

    /** True when the report differs from the one last asked about. */
    public boolean isChanged() {
        String now = getProgressJs();
        boolean changed = !now.equals(lastReported);
        lastReported = now;
        return changed;
    }

    public Intent getBroadcastIntent() {
        Intent intent = new Intent(OfflineDictDownloadServiceBase.BROADCAST_PROGRESS);
        intent.putExtra(DownloadObserver.EXTRA_STATUS, status);
        intent.putExtra(DownloadObserver.EXTRA_JS, getProgressJs());
        return intent;
    }
}
