package com.talrilio.c;

/**
 * Work of this edition to run when the device has booted, before the app's own boot steps. This
 * edition has none.
 */
public class BootTasks {
    public static void start() {
    }
}
