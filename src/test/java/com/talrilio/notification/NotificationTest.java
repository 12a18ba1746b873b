/*
 * Tests the daily notifications from start to end: choosing the time and turning them on in the
 * settings screen, the Android 13+ permission step, the repeating alarm, the foreground service
 * that posts the word, the tap that opens the widget, and rescheduling after a boot. Alarms are
 * read from the AlarmManager shadow; the service is built by hand from the alarm's saved intent,
 * since Robolectric does not fire alarms. Notification settings are reached through singletons, so
 * each test works through the same NotificationSettings and Settings objects that the app code
 * uses.
 */
package com.talrilio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TimePicker;

import androidx.preference.SwitchPreferenceCompat;

import com.talrilio.AppTest;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivity;
import com.talrilio.activity.SettingsActivity;
import com.talrilio.homepage.HomepageData;
import com.talrilio.homepage.Widget;
import com.talrilio.homepage.WordOfTheDayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {
    /**
     * All alarms currently scheduled with the application's AlarmManager, as the shadow records
     * them.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms();
    }

    @Test
    public void turnedOnAfterThePermissionAndPostedAtTheTime() {
        ActivityController<MainActivity> main = startApp();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // the time is chosen first, then notifications are turned on
        fragment.findPreference("notificationTime").performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) shadowOf(picker).getView();
        time.setHour(7);
        time.setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's positive button finish storing 7:30 before the
        // switch is touched.
        shadowOf(Looper.getMainLooper()).idle();
        SwitchPreferenceCompat toggle = fragment.findPreference("notificationsSwitch");
        toggle.performClick();
        // Android 13+: the permission is asked first
        assertFalse(toggle.isChecked());
        assertTrue(alarms().isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission result is handed straight to the activity, with request code 33 and a
        // granted result; that turns the switch on and schedules the alarm.
        settings.onRequestPermissionsResult(33, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(toggle.isChecked());
        assertTrue(Settings.getInstance().getNotificationSettings().isEnabled());
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // The trigger time is read back in the local calendar, giving 7:30 with a repeat interval
        // of one day.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // the alarm fires: the service posts today's word of the day
        Intent fired = new Intent(shadowOf(alarm.operation).getSavedIntent());
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, fired).create().startCommand(0, 1);
        // The expected title comes from the same readDataFromWeb call the service makes; waitFor
        // polls because the notification is posted from work the service runs off the test thread.
        HomepageData today = WordOfTheDayManager.readDataFromWeb(app, "word_of_the_day", null);
        waitFor(() -> {
            Notification n = shadowOf(service.get()).getLastForegroundNotification();
            return n != null && today.wordOfTheDay.title.equals(shadowOf(n).getContentText().toString());
        });
        Notification posted = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Word of the Day", shadowOf(posted).getContentTitle().toString());
        // done for today: the alarm now waits for tomorrow
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Settings.getInstance().notifications.get(Widget.WORD_OF_THE_DAY).lastRunDay);

        // a tap opens the main activity on the widget
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // newIntent delivers the tap to the main activity that is already running, not to a new
        // one.
        main.newIntent(tap);
        waitForHtml(main.get(), "file:///android_asset/?homepage&widget=WORD_OF_THE_DAY");

        // turned off, the alarm is gone; on again, it keeps the chosen time
        toggle.performClick();
        assertTrue(alarms().isEmpty());
        toggle.performClick();
        // Turning the switch back on schedules a new alarm, whose minute is still the 30 chosen
        // earlier.
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void aTapOnAClosedAppShowsTheWidget() {
        Intent tap = new Intent("farlex.tfd.showwidget", Uri.parse("widget://QUOTE_OF_THE_DAY"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        String widget = "file:///android_asset/?homepage&widget=QUOTE_OF_THE_DAY";
        // With the app not yet running, the activity is built from this intent alone and must
        // still load the widget page.
        waitForHtml(activity, widget);
        // the home page is not built over it
        long end = System.currentTimeMillis() + 500;
        // A real 500 ms wait gives any late home-page load time to land, so the next check can
        // show that none replaced the widget page.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(widget, web(activity).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void theSpanishFeedPostsTheSpanishWord() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front lets the setEnabled call take effect without the
        // permission step.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = startApp().get();
        NotificationSettings.getInstance().setFeedType(NotificationFeedType.SpanishWordOfTheDay);
        NotificationSettings.getInstance().setEnabled(true);
        // updateNotificationServer schedules the alarm from the settings just changed; its saved
        // intent then starts the service.
        activity.updateNotificationServer();
        Intent fired = new Intent(shadowOf(alarms().get(0).operation).getSavedIntent());
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, fired).create().startCommand(0, 1);
        String english = WordOfTheDayManager.readDataFromWeb(app, "word_of_the_day", null).wordOfTheDay.title;
        String spanish = WordOfTheDayManager.readDataFromWeb(app, "word_of_the_day&lang=es", null).wordOfTheDay.title;
        // The two feeds must have different titles, otherwise the wait below could not tell the
        // Spanish word from the English one.
        assertFalse(english.equals(spanish));
        waitFor(() -> {
            Notification n = shadowOf(service.get()).getLastForegroundNotification();
            return n != null && spanish.equals(shadowOf(n).getContentText().toString());
        });
    }

    @Test
    public void theAlarmIsBackAfterABoot() {
        MainActivity activity = startApp().get();
        // a fresh install on Android 13+: notifications are off, and a boot schedules nothing
        new com.talrilio.BootCompletedReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With notifications off, the boot receiver leaves the alarm list empty.
        assertTrue(alarms().isEmpty());
        NotificationSettings.getInstance().setEnabled(true);
        activity.updateNotificationServer();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // a reboot clears every alarm
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Cancelling the alarm stands in for a reboot, which loses all alarms.
        am.cancel(alarm.operation);
        assertTrue(alarms().isEmpty());
        Settings.getInstance(true);
        // The receiver schedules one alarm at the same trigger time as before; the old alarm is
        // gone, so that time is rebuilt from the stored settings.
        new com.talrilio.BootCompletedReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms().size());
        assertEquals(alarm.triggerAtTime, alarms().get(0).triggerAtTime);
    }

    @Test
    public void scheduleIsKeptAsAStringAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The schedule starts from the default string, where the word of the day is at hour 12.
        TfdNotifications notifications = new TfdNotifications(context, TfdNotifications.DEFAULT_NOTIFICATION_SETTINGS);
        assertEquals(12, notifications.get(Widget.WORD_OF_THE_DAY).hour);
        notifications.remove(Widget.WORD_OF_THE_DAY);
        notifications.set(Widget.QUOTE_OF_THE_DAY, 21, 5);
        // A second instance is read back from the "notifications" string in SharedPreferences,
        // which shows that set and remove are both written to storage.
        TfdNotifications reread = new TfdNotifications(context, context.getSharedPreferences("TFDPreferences", Context.MODE_PRIVATE).getString("notifications", null));
        assertEquals(5, reread.get(Widget.QUOTE_OF_THE_DAY).minute);
        assertEquals(null, reread.get(Widget.WORD_OF_THE_DAY));
        NotificationSettings ns = new NotificationSettings(NotificationFeedType.WordOfTheDay, 0, true, false);
        ns.setTime(13, 45);
        // The offset counts minutes after midnight: 13 * 60 + 45 = 825.
        assertEquals(13 * 60 + 45, ns.getTimeOffset());
        assertEquals("13:45", ns.getNotificationTime());
    }
}
