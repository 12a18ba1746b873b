/*
 * Handles an incoming broadcast by logging it, calling BootTasks.start(), then handing the same
 * context and intent to the base receiver.
 */
package com.talrilio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrilio.c.BootTasks;

public class BootCompletedReceiver
    extends BootCompletedReceiverBase
{

    private static final String Tag = "TFD";

    @Override
    public void onReceive(final Context context,
                          final Intent intent) {

        Log.d(Tag, "TFD BOOT STARTED!!!");

        BootTasks.start();

        // The base handling runs only after BootTasks.start() returns.
        super.onReceive(context,
                        intent);
    }

}
