package com.talrilio.offlineDictionary.downloading;

import android.content.Context;

/** The download service of this edition. */
public class OfflineDictDownloadService extends OfflineDictDownloadServiceBase {
    /** After a boot (or any restart of the app) a saved download goes on. */
    public static void continueIfNeeded(Context context, boolean afterBoot) {
        continueIfNeeded(context);
    }
}
