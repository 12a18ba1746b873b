package com.talrilio.notification;

import com.talrilio.Settings;

/** What the app offers of daily notifications in its current language. */
public class TfdNotificationManager {
    public static boolean isAvailable() {
        return true;
    }

    /** Only Spanish users choose between the English and the Spanish word of the day. */
    public static boolean canSelectFeedType() {
        return "es".equals(Settings.getInstance().getLanguage());
    }

    public static boolean isEnabled() {
        return NotificationSettings.getInstance().isEnabled();
    }
}
