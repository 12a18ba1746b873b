/*
 * Caches one NotificationSettings read from Settings and writes each change straight back.
 * getInstance reads again whenever Settings.getInstance returns a different object than last time.
 * Each setter updates a field and then saves, and the getters derive hour, minute and a
 * zero-padded time from a single count of minutes.
 */
package com.talrilio.notification;

import com.talrilio.Settings;

import java.util.Locale;

/**
 * The daily notification: feed, time (minutes after midnight) and whether it is on. Every change
 * is saved to Settings at once.
 */
public class NotificationSettings {
    private NotificationFeedType feedType;
    private int timeOffset;
    private boolean enabled;
    private boolean updateRequired;
    private static NotificationSettings instance;
    /**
     * The Settings object the cached instance came from, compared by identity.
     */
    private static Settings readFrom;

    public NotificationSettings(NotificationFeedType feedType, int timeOffset, boolean enabled, boolean updateRequired) {
        this.feedType = feedType;
        this.timeOffset = timeOffset;
        this.enabled = enabled;
        this.updateRequired = updateRequired;
    }

    /** The stored settings, one copy for every holder; every setter saves them back. */
    public static NotificationSettings getInstance() {
        Settings settings = Settings.getInstance();
        // A replaced Settings object causes a new read, and the old cached instance is dropped.
        if (instance == null || readFrom != settings) {
            instance = settings.getNotificationSettings();
            readFrom = settings;
        }
        return instance;
    }

    private void save() {
        Settings.getInstance().saveNotificationSettings(this);
    }

    public NotificationFeedType getFeedType() { return feedType; }

    public void setFeedType(NotificationFeedType feedType) {
        this.feedType = feedType;
        save();
    }

    public int getTimeOffset() { return timeOffset; }

    /**
     * Integer division and remainder split the offset: 545 gives hour 9 and minute 5, shown as
     * "09:05".
     */
    public int getHour() { return timeOffset / 60; }

    public int getMinutes() { return timeOffset % 60; }

    public void setTime(int hour, int minute) {
        // There is no range check; hour 25 stores 1500 minutes, which reads back as hour 25.
        timeOffset = hour * 60 + minute;
        save();
    }

    public String getNotificationTime() {
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinutes());
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        save();
    }

    public boolean isUpdateRequired() { return updateRequired; }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
        save();
    }
}
