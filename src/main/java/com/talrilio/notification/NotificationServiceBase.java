/*
 * A started service that shows one daily-feed notification per start. onStart reads the widget
 * name from the intent's URI host and marks it done for today. On Android O and later it
 * immediately posts a placeholder foreground notification. A worker thread then downloads the feed
 * for the visible widgets, builds the text from that widget's block, and posts it under the same
 * id so it replaces the placeholder. Once the thread runs, it ends with stopSelf(startId), and the
 * channel is created at most once per service instance.
 */
package com.talrilio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.homepage.HomepageData;
import com.talrilio.homepage.Widget;
import com.talrilio.homepage.WidgetList;
import com.talrilio.homepage.WordOfTheDayManager;
import com.talrilio.utils.Utils;

public class NotificationServiceBase extends Service {
    /**
     * Set only once a channel is created, so a missing NotificationManager means another attempt
     * on the next call.
     */
    private boolean isNotificationChannel = false;
    private void createNotificationChannel() {
        if (isNotificationChannel || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;
        String name = getString(R.string.dictionary);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, name, importance);
        notificationManager.createNotificationChannel(mChannel);
        isNotificationChannel = true;
    }
    private static final String NOTIFICATION_CHANNEL_ID = "tfd_wod_notification_channel";

    private void notifyUser(int id, Widget widget, String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.createNotificationChannel();
        }
        Intent resultIntent = new Intent(this, Utils.getMainActivityClass());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.setAction("farlex.tfd.showwidget");
        resultIntent.setData(Uri.parse("widget://" + widget.toString()));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE
        );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        builder
                .setSmallIcon(R.drawable.icon_mono)
                .setColor(0xff2484c6)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // On O and later the service was started as a foreground service, so it must call
        // startForeground with a notification; earlier versions just post it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForeground(id, notification);
        } else {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.notify(id, notification);
        }
    }
    @Override
    public void onStart(Intent intent, int startId) {
        Utils.logD("Notification service started!");
        final Widget widget;
        try {
             // A null intent or data, or a host that is not a Widget name, throws, and the start
             // is abandoned after logging.
             widget = Widget.valueOf(intent.getData().getHost());
        } catch (Exception e) {
            Utils.logE("Wrong action (notification service)");
            return;
        }
        final String title = getString(WidgetList.getDisplayNameId(widget));
        // Ids are offset by 100 from the order value, e.g. WORD_OF_THE_DAY gives 100 and WEATHER
        // 106, so each widget has its own notification and the final text replaces the
        // placeholder.
        final int id = widget.getOrderValue() + 100;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The placeholder has an empty body and meets the foreground-start requirement before
            // the slow network fetch.
            notifyUser(id, widget, title, "");
        }

        // Marked before the fetch, so a failed download still counts as today's run when alarms
        // are next registered.
        Settings.getInstance(this).notifications.doneForToday(widget);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HomepageData data;
                    Utils.logD("Trying getting daily feed....");
                    do {
                        WidgetList widgetList = Settings.getInstance(NotificationServiceBase.this).widgetList;
                        String widgetList_s = widgetList.getWidgetCodes(widgetList.getVisibleWidgets());
                        // The chosen feed: the Spanish word of the day is asked for in Spanish.
                        if (NotificationSettings.getInstance().getFeedType() == NotificationFeedType.SpanishWordOfTheDay)
                            widgetList_s += "&lang=es";
                        data = WordOfTheDayManager.readDataFromWeb(NotificationServiceBase.this, widgetList_s, null);
                        // continue jumps to the loop condition, which is false once data is set,
                        // so this leaves the loop.
                        if (data != null)
                            continue;
                        Utils.logE("Failed to get daily feed (notification service).");
                        // On O and later there is no retry: the placeholder is detached, and the
                        // finally block still stops this start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Utils.logE("Exitting service (Android O or higher)...");
                            NotificationServiceBase.this.stopForeground(STOP_FOREGROUND_DETACH);
                            return;
                        }
                        Utils.logI("Will try get daily feed again in 10 sec...");
                        try {
                            // Waits on the Runnable's own monitor with nothing notifying it, so
                            // this is a 10 second pause; older versions retry until data arrives.
                            synchronized (this) {
                                this.wait(10000);
                            }
                        } catch (InterruptedException ignored) {
                        }
                    } while (data == null);
                    String text;
                    Utils.logI("Notification service got dayly feed!");
                    HomepageData.BlockBase blockBase = data.getData(widget);
                    if (blockBase == null) {
                        Utils.logE("No data found!");
                        return;
                    }
                    text = blockBase.title;
                    // Only bold and italic tags are removed from the title, while the description
                    // loses every tag.
                    text = text.replaceAll("<b>|</b>|<i>|</i>", "");

                    String desc = null;
                    if (blockBase instanceof HomepageData.DataBlock) {
                        desc = ((HomepageData.DataBlock) blockBase).description;
                        desc = desc.replaceAll("<[^>]+>", "");
                    }

                    // The word of the day and grammar lesson show the title alone, the quote shows
                    // its description alone, and the others join both, e.g. Lincoln and born 1809
                    // become Lincoln: born 1809.
                    switch (widget) {
                        case WORD_OF_THE_DAY:
                        case DAILY_GRAMMAR_LESSON:
                            break;
                        case QUOTE_OF_THE_DAY:
                            text = desc;
                            break;
                        default:
                            text += ": " + desc;
                    }

                    NotificationServiceBase.this.notifyUser(id, widget, title, text);
                    // Detaching keeps the notification on screen after leaving the foreground and
                    // after the service stops.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationServiceBase.this.stopForeground(STOP_FOREGROUND_DETACH);
                    }
                } catch (Exception e) {
                    Utils.logE("Something went completely wrong (notification service)");
                } finally {
                    // This start's work is done; the service stops unless a later start is running.
                    NotificationServiceBase.this.stopSelf(startId);
                }
            }
        }).start();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
