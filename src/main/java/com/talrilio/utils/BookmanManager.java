package com.talrilio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The home page's links to the word game apps (Book-Man and Hangman): each opens the app's page in
 * the store.
 */
public class BookmanManager {
    private static final String BOOKMAN_APP = "com.talrilio.bookman";
    private static final String HANGMAN_APP = "com.talrilio.hangman";

    private static void openApp(Context context, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void playBookman(Context context) {
        openApp(context, BOOKMAN_APP);
    }

    public static void playHangman(Context context) {
        openApp(context, HANGMAN_APP);
    }
}
