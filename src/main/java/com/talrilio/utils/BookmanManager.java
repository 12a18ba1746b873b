package com.talrilio.utils;

import android.content.Context;

/**
 * The home page's links to the word game apps (Book-Man and Hangman): each opens the app's page in
 * the store.
 */
public class BookmanManager {
    private static final String BOOKMAN_APP = "com.talrilio.bookman";
    private static final String HANGMAN_APP = "com.talrilio.hangman";

    private static void openApp(Context context, String appId) {
        Utils.openInBrowser("market://details?id=" + appId, context);
    }

    public static void playBookman(Context context) {
        openApp(context, BOOKMAN_APP);
    }

    public static void playHangman(Context context) {
        openApp(context, HANGMAN_APP);
    }
}
