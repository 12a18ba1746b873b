/*
 * Data for one notification shown by NotificationPopupManager, whose id also names its image
 * drawable.
 */
package com.talrilio.connect;

public class UserNotification {
    public String id;
    public String shareMessage;
    public String shareUrl;
    public String message;
}
