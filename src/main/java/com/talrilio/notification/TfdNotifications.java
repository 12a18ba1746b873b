/*
 * Keeps the daily feed notifications keyed by widget, each with a time of day and the day of month
 * it last ran, and saves them in Settings as a string. The constructor parses that string. set and
 * remove edit the list, save it and re-register alarms, while doneForToday only records today's
 * day and saves. registerNotifications cancels every feed widget's alarm and sets one daily
 * repeating alarm per entry, whose PendingIntent starts the notification service for that widget.
 */
package com.talrilio.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.talrilio.Settings;
import com.talrilio.homepage.Widget;
import com.talrilio.homepage.WidgetList;
import com.talrilio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TfdNotifications {

  public static class FeedNotification {
    public Widget widget;
    public int hour;
    public int minute;
    int lastRunDay;
    @Override
    public boolean equals(Object object) {
      return object instanceof FeedNotification && widget.equals(((FeedNotification) object).widget);
    }

    @Override
    public int hashCode() {
      return widget.hashCode();
    }

    FeedNotification() {}

    FeedNotification(Widget widget, int lastRunDay, int hour, int minute) {
      this.widget = widget;
      this.lastRunDay = lastRunDay;
      this.hour = hour;
      this.minute = minute;
    }
  }

  public static final String DEFAULT_NOTIFICATION_SETTINGS = "TFD_DEFAULT";

  private ArrayList<FeedNotification> notifications;
  private Context context;

  public FeedNotification get(Widget widget) {
    for (FeedNotification item : this.notifications) {
      if (item.widget.equals(widget)) return item;
    }
    return null;
  }

  public void remove(Widget widget) {
    FeedNotification t = new FeedNotification(widget, 0, 0, 0);
    while (this.notifications.remove(t));
    this.save();
    this.registerNotifications();
  }

  private int getLastRunDay(int hour, int minute) {
    GregorianCalendar calendar = new GregorianCalendar();
    // Compares minutes since midnight. At 09:30 with a 12:00 slot, 570 < 720 gives 0 (not yet run
    // today); at 13:00 it gives today's day, so the alarm is not fired again today.
    boolean sudday = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) < hour * 60 + minute;
    if (sudday) return 0;
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  public void set(Widget widget, int hour, int minute) {
    FeedNotification item = new FeedNotification(widget, this.getLastRunDay(hour, minute), hour, minute);
    while (this.notifications.remove(item));
    this.notifications.add(item);
    this.save();
    this.registerNotifications();
  }

  void doneForToday(Widget widget) {
    for (FeedNotification item : this.notifications) {
      // Only the first entry for the widget is updated, and alarms are not re-registered here.
      if (item.widget == widget) {
        item.lastRunDay = new GregorianCalendar().get(Calendar.DAY_OF_MONTH);
        this.save();
        break;
      }
    }
  }

  private void save() {
    // Entries are written as order:lastRunDay:hour:minute joined by &, e.g. 0:14:12:0&3:0:8:30,
    // the form the constructor reads back.
    StringBuilder newnotifsb = new StringBuilder();
    for (FeedNotification item : this.notifications) {
      if (newnotifsb.length() > 0) newnotifsb.append("&");
      newnotifsb.append(item.widget.getOrderValue());
      newnotifsb.append(":");
      newnotifsb.append(item.lastRunDay);
      newnotifsb.append(":");
      newnotifsb.append(item.hour);
      newnotifsb.append(":");
      newnotifsb.append(item.minute);
    }
    Settings settings = Settings.getInstance(context);
    settings.setNotifications(newnotifsb.toString());
  }

  public TfdNotifications(Context context, String str) {
    this.context = context;

    this.notifications = new ArrayList<>();
    if (DEFAULT_NOTIFICATION_SETTINGS.equals(str)) {
      // default notification: wod at 12:00PM
      str = "0:" + getLastRunDay(12, 0) + ":12:0";
    }
    // A null string gives an empty list; a malformed entry stops parsing but keeps the entries
    // read before it.
    if (str != null) {
      try {
        String[] items = str.split("&");
        for (String _item : items) {
          String[] item = _item.split(":");
          FeedNotification notif = new FeedNotification();
          notif.widget = WidgetList.getWidgetByOrderValue(Integer.parseInt(item[0]));
          notif.lastRunDay = Integer.parseInt(item[1]);
          notif.hour = Integer.parseInt(item[2]);
          notif.minute = Integer.parseInt(item[3]);
          this.notifications.add(notif);
        }
      } catch (Exception ignored) {
      }
    }
  }

  private PendingIntent getNotifIntent(Widget widget) {
    String action = Utils.isFree() ? "farlex.free.wodNotification" : "farlex.pro.wodNotification";
    Intent intent = new Intent(action);
    // The widget URI makes the intents differ per widget, because request code 0 is shared; cancel
    // in registerNotifications then matches each widget's alarm.
    intent.setData(Uri.parse("widget://" + widget.toString()));
    intent.setPackage(context.getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // On O and later the alarm starts a foreground service, matching the startForeground call in
    // the notification service.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    } else {
      return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
  }

  private String dateFormat(GregorianCalendar d) {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.US);
    sdf.setCalendar(d);
    return sdf.format(d.getTime());
  }

  public void registerNotifications() {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager == null) return;

    // Cancelling every feed widget first also clears alarms of widgets no longer in the list.
    for (Widget widget : WidgetList.FEED_WIDGETS) {
      Utils.logI("Removing notification for: " + widget.toString());
      alarmManager.cancel(getNotifIntent(widget));
    }

    for (FeedNotification item : this.notifications) {
      GregorianCalendar now = new GregorianCalendar();
      GregorianCalendar alarmTime = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), item.hour, item.minute);
      // Tomorrow is used only when today's time has passed and today's run is recorded. If the
      // time has passed without a run, the trigger lies in the past and AlarmManager fires it
      // right away.
      boolean today = now.compareTo(alarmTime) == 1 && item.lastRunDay == now.get(Calendar.DAY_OF_MONTH);
      if (today)
        alarmTime.add(Calendar.DAY_OF_MONTH, 1);
      Utils.logI("Adding notification for: " + item.widget.toString() + ". Fire on: " + dateFormat(alarmTime));
      alarmManager.setRepeating(AlarmManager.RTC, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getNotifIntent(item.widget));
    }
  }
}
