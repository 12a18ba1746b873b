package com.talrilio.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilio.Language;
import com.talrilio.Settings;
import com.talrilio.homepage.Widget;
import com.talrilio.homepage.WidgetList;
import com.talrilio.notification.NotificationSettings;
import com.talrilio.notification.TfdNotificationManager;
import com.talrilio.notification.TfdNotifications;

/**
 * Base of the app's screens: asks for the notification permission where Android needs it.
 */
public class TFDActivity extends AppCompatActivity {
    private static final int REQUEST_NOTIFICATIONS = 33;
    private EnableNotificationListener enableNotificationListener;

    public interface EnableNotificationListener {
        void onNotificationsEnabled();
    }

    /**
     * True when notifications may be posted now. Otherwise (Android 13 and later without the
     * permission) the permission is asked for and the listener runs once it is granted.
     */
    public boolean enableNotifications(EnableNotificationListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            return true;
        enableNotificationListener = listener;
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        return false;
    }

    /**
     * Brings the daily schedule into line with the notification settings: one alarm for the
     * feed's widget at the chosen time while notifications are on, none while they are off.
     */
    public void updateNotificationServer() {
        NotificationSettings notificationSettings = NotificationSettings.getInstance();
        TfdNotifications notifications = Settings.getInstance().notifications;
        for (Widget widget : WidgetList.FEED_WIDGETS)
            if (notifications.get(widget) != null) notifications.remove(widget);
        if (notificationSettings.isEnabled() && TfdNotificationManager.isAvailable())
            notifications.set(notificationSettings.getFeedType().getWidget(), notificationSettings.getHour(), notificationSettings.getMinutes());
        notificationSettings.setUpdateRequired(false);
    }

    /** Every screen shows the app's language. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Language.createLocaleContext(base));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NOTIFICATIONS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && enableNotificationListener != null) {
            enableNotificationListener.onNotificationsEnabled();
            enableNotificationListener = null;
        }
    }
}
