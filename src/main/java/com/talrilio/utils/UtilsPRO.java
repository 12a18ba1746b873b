package com.talrilio.utils;

/**
 * The edition's set-up hook, run by the notification service before its shared start logic. This
 * edition needs none.
 */
public class UtilsPRO {
    public static void init() {
    }
}
