/*
 * Installs or removes a list of offline dictionaries in an Android started service, one step at a
 * time on a background thread, while broadcasting progress and keeping a status notification up to
 * date. The static helpers send intents to the concrete subclass, which is looked up by class
 * name. onStart either handles an action (refresh, cancel) or, when no run is active, builds a
 * configuration from a saved state or the intent's "request" extra and starts a worker thread that
 * runs _download. _download saves its dictionary and file indices after every step so an
 * interrupted run can resume, and it always ends by closing the database, clearing the saved state
 * and stopping the service. The worker and onStart share _cancel and currentProgress through the
 * service's monitor, and cancel wakes the worker if it is waiting to retry.
 */
package com.talrilio.offlineDictionary.downloading;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Locale;

/**
 * Base class for OfflineDictDownloadService
 * Manages a downloading process.
 */
public abstract class OfflineDictDownloadServiceBase extends Service {
    /**
     * Sent as the v parameter of every download URL.
     */
    public static final int LAST_DB_VERSION = 3;

    public static final String BROADCAST_PROGRESS = "farlex.download.progress";
    public static final String ACTION_SHOW_DOWNLOAD = "farlex.download.display";
    private static final String ACTION_CANCEL = "farlex.download.cancel";
    private static final String ACTION_REFRESH = "farlex.download.refresh";

    private static final String NOTIFICATION_CHANNEL_ID = "tfd_download_channel";

    private final int DOWNLOAD_PROGRESS_NOTIFICATION_ID = 1;
    private final int DOWNLOAD_ERROR_NOTIFICATION_ID = 2;
    private final int DOWNLOAD_COMPLETED_NOTIFICATION_ID = 3;

    private boolean _cancel = false;

    private DownloadConfiguration cfg;
    private DownloadProgress currentProgress = null;
    private Settings settings;
    private boolean isNotificationChannel = false;

    /**
     * The file name is URL-encoded and Locale.US keeps the version digits ASCII, so a file name
     * "en/med/007" produces the base address followed by "?d=android&fn=" plus the encoded name
     * and "&v=3".
     */
    public static String getDownloadURL(String fname) {
        return String.format(Locale.US, "%s?d=android&fn=%s&v=%d",
                "https://app.downloads.example/GetDictData.ashx",
                Utils.urlEncode(fname), LAST_DB_VERSION);
    }

    /**
     * The receiver ignores whatever it gets and is registered only around the startService call. A
     * null request is valid: onStart then relies on a saved download state and stops itself if
     * there is none.
     */
    public static void start(Context context, String request) {
        Utils.logI("Testing, if service already started...");

        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // new instance... don't do anything - need only to create onStart() call
            }
        };
        // The constant RECEIVER_EXPORTED exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(br, new IntentFilter(BROADCAST_PROGRESS), Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(br, new IntentFilter(BROADCAST_PROGRESS));

        Intent intent = getServiceIntent(context);
        if (intent != null) {
            intent.putExtra("request", request);
            context.startService(intent);
        }
        // startService only queues the start, so onStart runs later on the main thread, after this
        // method has returned.
        context.unregisterReceiver(br);
    }
    public static void requestBroadcast(Context context) {
        _doAction(context, ACTION_REFRESH);
    }

    public static void cancel(Activity activity) {
        _doAction(activity, ACTION_CANCEL);
    }

    /**
     * Resumes an interrupted run with no request, so onStart takes the saved state from settings.
     */
    public static void continueIfNeeded(Context context) {
        if (Settings.getInstance().isDownloadState()) {
            Utils.logI("RECOVERING DOWNLOADING....");
            start(context, null);
        }
    }

    /**
     * The subclass is loaded by name, so this class has no compile-time reference to it. Null is
     * returned when it is missing, and every caller then does nothing.
     */
    private static Intent getServiceIntent(Context context) {
        Intent intent = null;

        try {
            intent = new Intent(context, Class.forName("com.talrilio.offlineDictionary.downloading.OfflineDictDownloadService"));
        } catch (ClassNotFoundException ex) {
            Utils.logE("OfflineDictDownloadService IS NOT FOUND IN PACKAGE! Failed to create intent.");
        }

        return intent;
    }

    /**
     * Sends an action intent to the running or newly started service. A RuntimeException from
     * startService is only logged.
     */
    private static void _doAction(Context context, String action) {
        Intent intent = getServiceIntent(context);

        if (intent == null)
            return;

        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (RuntimeException r) {
            Utils.logE("Failed to start service! " + r);
        }
    }

    /**
     * Runs on the worker thread and needs cfg and currentProgress set by onStart. Each pass of the
     * loop handles one file of the current dictionary in Install mode, or one whole dictionary in
     * Remove mode.
     */
    protected void _download() {
        Exception e;

        try {
            // create notification channel
            createNotificationChannel();

            // Counts consecutive failed file loads. From the third failure on, the reported status
            // becomes 3, but the loop keeps retrying the same file.
            int errorsCount = 0;


            // scanning thru dict list
            while (cfg.state.DictNum < cfg.dict.length) {
                OfflineDict dict = cfg.getCurrentDictionary();

                // refresh status and broadcast it
                synchronized (this) {
                    currentProgress.currentAction = dict.nfo.getName();
                    // Whole-percent progress, for example 1500 of 6000 bytes gives 25.
                    currentProgress.progress = (int) (cfg.state.downloadedSize * 100 / cfg.totalSize);

                    // status: 4 - cancelled, 0 - in progress, 3 - problem after repeated failures
                    if (_cancel)
                        currentProgress.status = 4;
                    else if (errorsCount < 3)
                        currentProgress.status = 0;
                    else
                        currentProgress.status = 3;
                    currentProgress.downloadedSize = cfg.state.downloadedSize;
                    currentProgress.totalSize = cfg.totalSize;
                    // If remove mode, talk about remove. Talk about Cancel otherwise.
                    currentProgress.canCancel = cfg.mode != DownloadConfiguration.DownloadMode.Remove;

                    // The broadcast and notification are sent only when isChanged reports a
                    // difference, so repeated passes with the same state stay silent.
                    if (currentProgress.isChanged()) {
                        sendBroadcast(currentProgress.getBroadcastIntent());
                        _refreshNotification();
                    }

                    // testing cancel request
                    if (_cancel) {
                        // on cancel clean up incompleted install.
                        if (cfg.mode == DownloadConfiguration.DownloadMode.Install)
                            dict.removeDict();

                        // Returning still runs the finally block, which closes the database,
                        // clears the saved state and stops the service.
                        return;
                    }
                }

                switch (cfg.mode) {
                    case Install -> {
                        // Dictionary id underscores become path separators and the file number is
                        // padded to three digits: id "en_med" with FileNum 7 gives "en/med/007",
                        // or "rev2/en/med/007" when dictRevisionPath is "rev2".
                        String fileName = dict.nfo.id.replace('_', '/') +
                                String.format(Locale.US, "/%03d", cfg.state.FileNum); // file number

                        if (cfg.dictRevisionPath != null && !cfg.dictRevisionPath.isEmpty()) {
                            fileName = cfg.dictRevisionPath + (cfg.dictRevisionPath.endsWith("/") ? "" : "/") + fileName;
                        }

                        Utils.logD("Loading file " + fileName + "...");

                        long tic = SystemClock.uptimeMillis();
                        // loading zip file, decrypting and unzipping it
                        byte[] zipData = Utils.readBytesFromURL(getDownloadURL(fileName), true);
                        // Stays null if the download returned nothing or unzipping failed, and
                        // both cases count as a load error.
                        byte[] data = null;
                        if (zipData != null) {
                            Utils.cryptE(zipData);
                            data = Utils.Unzip(zipData);
                        }

                        // failed to load - retry after a pause, which a cancel cuts short
                        if (data == null) {
                            // The wait lasts up to ten seconds, and the cancel path's notifyAll
                            // ends it early. The continue re-enters the status block, which sees
                            // _cancel and returns.
                            errorsCount++;
                            synchronized (this) {
                                if (!_cancel) wait(10000);
                            }
                            continue;
                        }

                        // fillTable reads the unzipped file from this stream.
                        dict.data = new DataInputStream(new ByteArrayInputStream(data));

                        // begin database transaction
                        cfg.db.beginTransaction();
                        // Each file is applied in its own transaction. If startDict, fillTable or
                        // endDict throws, endTransaction runs without success so the database
                        // changes are rolled back, and the exception reaches the outer catch.
                        try {
                            if (cfg.state.FileNum == 0)
                                dict.startDict();

                            dict.fillTable();
                            cfg.state.FileNum++;

                            // With filesCount 3, FileNum goes 1, 2, 3. At 3 the dictionary is
                            // finished, DictNum moves to the next one and FileNum restarts at 0.
                            if (cfg.state.FileNum >= dict.nfo.filesCount) {
                                dict.endDict();
                                cfg.state.DictNum++;
                                cfg.state.FileNum = 0;
                            }

                            // Progress counts compressed bytes as received, not unzipped bytes.
                            cfg.state.downloadedSize += zipData.length;

                            Utils.logD("Loading file done in " + (SystemClock.uptimeMillis() - tic) + " ms.");
                            cfg.db.setTransactionSuccessful();
                        } finally {
                            cfg.db.endTransaction();
                        }
                        // Only a successful install step resets the failure count.
                        errorsCount = 0;
                    }
                    // Removal does not change downloadedSize, so the reported percentage stays
                    // where it was during a removal run.
                    case Remove -> {
                        cfg.db.beginTransaction();
                        try {
                            dict.removeDict();
                            cfg.state.DictNum++;

                            cfg.db.setTransactionSuccessful();
                        } finally {
                            cfg.db.endTransaction();
                        }
                    }
                }
                // Saved after every step so a restarted service continues from the next file or
                // dictionary instead of from the start.
                settings.saveDownloadState(cfg.state);
            }

            // if whole dict list scanned, we're completed successful
            _downloadCompleted();

        } catch (Exception ex) {
            // Any failure, including a database error or an interrupted wait, ends the run with an
            // error notification.
            e = ex;
            _downloadError(e.toString());
        } finally {
            Utils.logD("STOPPING DOWNLOADING SERVICE...");
            // The finally block runs on completion, error and cancel alike. Clearing cfg lets a
            // later onStart begin a new run, and clearing the saved state stops continueIfNeeded
            // from resuming this one.
            cfg.db.close();
            Utils.logD("DATABASE closed for WRITING!");
            // reset the configuration
            cfg = null;
            // now, when downloading is complete, service doesn't use any state :)
            settings.saveDownloadState(null);

            // we're done
            stopSelf();
            Utils.logD("DOWNLOADING SERVICE STOPPED.");
        }
    }

    /**
     * Replaces the ongoing progress notification with one the user can tap away. The broadcast
     * reports status 4, the same value the loop uses for a cancel.
     */
    private void _downloadCompleted() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return;

        nm.cancel(DOWNLOAD_PROGRESS_NOTIFICATION_ID);

        String title = getString(cfg.mode == DownloadConfiguration.DownloadMode.Install ? R.string.ds_download_done : R.string.ds_removal_done);

        PendingIntent i = PendingIntent.getActivity(this, 0, getOpenProgressIntent(), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        b.setSmallIcon(R.drawable.icon_mono);
        b.setContentTitle(title);
        b.setContentIntent(i);
        b.setAutoCancel(true);

        Notification n = b.build();
        nm.notify(DOWNLOAD_COMPLETED_NOTIFICATION_ID, n);

        currentProgress.status = 4;
        sendBroadcast(currentProgress.getBroadcastIntent());
    }

    /**
     * Reports status 1 with a description that joins the localized title and the exception text.
     * The notification is not auto-cancelled. If the notification manager is unavailable, the
     * method returns before broadcasting.
     */
    private void _downloadError(String errorMessage) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return;

        nm.cancel(DOWNLOAD_PROGRESS_NOTIFICATION_ID);

        String title = getString(cfg.mode == DownloadConfiguration.DownloadMode.Install ? R.string.ds_download_failed : R.string.ds_removal_failed);

        PendingIntent i = PendingIntent.getActivity(this, 0, getOpenProgressIntent(), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        b.setSmallIcon(R.drawable.icon_mono);
        b.setContentTitle(title);
        b.setContentText(errorMessage);
        b.setContentIntent(i);

        Notification n = b.build();
        nm.notify(DOWNLOAD_ERROR_NOTIFICATION_ID, n);

        currentProgress.errorDescription = title + " " + errorMessage;
        currentProgress.status = 1;
        sendBroadcast(currentProgress.getBroadcastIntent());
    }

    /**
     * Only status 0 (in progress) and 3 (repeated failures) post a notification. Any other status
     * returns early, so a cancelled run does not bring back the notification removed by the cancel
     * handler.
     */
    private void _refreshNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) return;

        String main = currentProgress.currentAction;
        String sub = "";

        switch (currentProgress.status) {
            case 0 -> {
                try {
                    // At 0 percent the text stays empty. The format string comes from resources,
                    // so a bad format is caught and logged instead of stopping the download.
                    if (currentProgress.progress != 0)
                        sub = String.format(getString(R.string.ds_inprogress_text), currentProgress.progress);
                } catch (Exception e) {
                    Utils.logE("Wrong progress format!");
                }
            }
            case 3 -> sub = getString(R.string.ds_status_problem);
            default -> {
                return;
            }
        }

        PendingIntent i = PendingIntent.getActivity(this, 0, getOpenProgressIntent(), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        b.setSmallIcon(R.drawable.icon_mono);
        b.setContentTitle(main);
        b.setContentText(sub);
        b.setContentIntent(i);
        b.setOngoing(true);

        Notification n = b.build();
        // Together with setOngoing, this keeps the user from clearing the notification while the
        // run is active.
        n.flags |= Notification.FLAG_NO_CLEAR;
        nm.notify(DOWNLOAD_PROGRESS_NOTIFICATION_ID, n);
    }

    /**
     * Channels exist only from API 26. On older versions the flag stays false, so the version
     * check repeats on each call without effect.
     */
    private void createNotificationChannel() {
        // if already created
        if (isNotificationChannel) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm == null) return;

            NotificationChannel c = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.dictionary), NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(c);
            isNotificationChannel = true;
        }
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The default Service.onStartCommand forwards here, so every startService call arrives in this
     * method on the main thread.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        try {
            settings = Settings.getInstance();
            // Kept across calls so a refresh request can broadcast the last known state even when
            // no run is active.
            if (currentProgress == null) currentProgress = new DownloadProgress();
            String action = intent != null ? intent.getAction() : null;

            // service called to perform an action
            if (action != null) {
                // emulate update request after service start. Needs this to recheck downloadings
                if (action.contentEquals(ACTION_REFRESH)) {
                    Utils.logD("'RequestBroadcast' command recerved.");
                    sendBroadcast(currentProgress.getBroadcastIntent());
                    // A refresh with no active run only answers with the broadcast and then stops
                    // the service.
                    if (cfg == null) // if there is no pending download,
                        stopSelf();  // dont stay - no one wants us here ;o)
                    return;
                }
                // Any other action needs an active run to act on.
                if (cfg == null) { // if there is no pending download, action can`t be handled. Finish the service and return.
                    stopSelf();
                    return;
                }
                if (action.contentEquals(ACTION_CANCEL)) {
                    Utils.logD("'Cancel' command recerved.");
                    // Setting the flag under the monitor that the worker uses for its status check
                    // and retry wait means the worker sees it at its next check, and notifyAll
                    // ends a pending ten-second wait.
                    synchronized (this) {
                        _cancel = true;
                        notifyAll();
                    }
                    // NM shoud close notification on cancel
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The notification is removed at once. The worker cleans up an incomplete
                    // install when it next reaches its status check.
                    if (nm != null)
                        nm.cancel(DOWNLOAD_PROGRESS_NOTIFICATION_ID);
                    return;
                }
                // Unknown actions are ignored.
                return;
            }
            // Only if no command perform inside the service
            else if (cfg == null) {
                // A saved state takes priority over the intent, so the request extra is read only
                // when nothing was saved.
                Utils.logI("Starting new service...");
                // Try to get download state from prefs...
                DownloadConfiguration.DownloadState state = settings.loadDownloadState();
                // If there is no saved state, get it from the Intent
                if (state == null) {
                    Utils.logI("No pending download. Getting request from Intent...");

                    // No state - no download. So, get out and do nothing.
                    if (intent == null || intent.getExtras() == null || intent.getExtras().getString("request") == null) {
                        stopSelf();
                        return;
                    }
                    // ... but if request received, create new state
                    state = new DownloadConfiguration.DownloadState(intent.getExtras().getString("request"));
                } else {
                    Utils.logI("Pending download found!");
                }
                // Get the configuration
                try {
                    // On failure the saved state is cleared so a later continueIfNeeded does not
                    // retry the same configuration.
                    cfg = DownloadConfiguration.getDownloadConfiguration(this, state);
                } catch (Exception ex) {
                    Utils.logE("Failed to start/continue downloading with given configuration. It may caused by bad config or db problem. " + ex);
                    settings.saveDownloadState(null);
                    return;
                }
                // Run downloading in separate thread :)
                new Thread(() -> {
                    // Lowers the worker's priority so long downloads and database writes compete
                    // less with the app's UI.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    _download();
                }).start();
            }
            // Reached only when no action was given.
            super.onStart(intent, startId);
        } catch (Exception ex) { // if exception thrown(service can`t handle some intent and dies) just save a log
            // Catches everything so a bad intent only leaves a log entry.
            Log.e("TFD", "OfflineDictDownloadService FAILED onStart(). Something goes very wrong. " + ex);
        }
    }

    /**
     * Opens the main activity with ACTION_SHOW_DOWNLOAD. FLAG_ACTIVITY_NEW_TASK is needed because
     * the start comes from outside an activity. All three notifications wrap this intent with
     * request code 0.
     */
    private Intent getOpenProgressIntent() {
        Intent i = new Intent(this, Utils.getMainActivityClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(ACTION_SHOW_DOWNLOAD);

        return i;
    }
}
