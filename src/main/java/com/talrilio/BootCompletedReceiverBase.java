/*
 * On device boot, resumes an offline dictionary download if a saved download state exists, then
 * registers notifications again. Both steps go through the shared Settings instance.
 */
package com.talrilio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrilio.offlineDictionary.downloading.OfflineDictDownloadService;
import com.talrilio.utils.Utils;

public class BootCompletedReceiverBase extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.logI("APP BOOT COMPLETE started!");
		
		Utils.logI("APP BOOT COMPLETE - continue downloading if need...");
		Settings settings = Settings.getInstance(context);
		
		// A null state means no download was in progress, so the service is not started.
		if (settings.loadDownloadState() != null)
			OfflineDictDownloadService.continueIfNeeded(context, true);
			
		Utils.logI("APP BOOT COMPLETE - set notifications...");
		settings.notifications.registerNotifications();
		
		Utils.logI("APP BOOT COMPLETE finished!");
	}

}
