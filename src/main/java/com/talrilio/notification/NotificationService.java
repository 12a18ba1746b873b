/*
 * Runs UtilsPRO.init before handing each start to the shared notification logic in
 * NotificationServiceBase.
 */
package com.talrilio.notification;

import android.content.Intent;

import com.talrilio.utils.UtilsPRO;

public class NotificationService extends NotificationServiceBase {
    @Override
    public void onStart(Intent intent, int startId) {
        UtilsPRO.init();
        super.onStart(intent, startId);
    }
}
