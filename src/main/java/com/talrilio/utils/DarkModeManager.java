package com.talrilio.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.talrilio.Settings;
import com.talrilio.TFDApplication;

/**
 * Dark mode setting: 0 = dark, 1 = follow the system, 2 = light. Pages get their colours from
 * here through the %…-color% placeholders of the raw templates.
 */
public class DarkModeManager {
    public static final int MODE_DARK = 0;
    public static final int MODE_SYSTEM = 1;
    public static final int MODE_LIGHT = 2;

    private static int mode = MODE_SYSTEM;

    /** Reads the setting; called at start and whenever the setting changes. */
    public static void init() {
        mode = Settings.getInstance().getDarkMode();
    }

    public static boolean isDarkMode() {
        if (mode == MODE_SYSTEM) {
            int night = TFDApplication.app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES;
        }
        return mode == MODE_DARK;
    }

    public static String getPrimaryBackgroundColorHex(Context context) {
        return isDarkMode() ? "#121212" : "#FFFFFF";
    }

    public static String getPrimaryTextColorHex() {
        return isDarkMode() ? "#E0E0E0" : "#000000";
    }

    public static String getHomepageBoxBackgroundColor() {
        return isDarkMode() ? "#2A2A2A" : "#E4EAED";
    }

    public static void setColors(Context context, StringBuilder html) {
        Utils.SBReplaceAll(html, "%background-color%", getPrimaryBackgroundColorHex(context));
        Utils.SBReplaceAll(html, "%text-color%", getPrimaryTextColorHex());
        Utils.SBReplaceAll(html, "%link-color%", isDarkMode() ? "#8AB4F8" : "#1A0DAB");
    }

    public static String darkModeQueryParameter() {
        return isDarkMode() ? "mode=dark" : "mode=light";
    }

    public static String darkModeQueryParameter(Context context) {
        return darkModeQueryParameter();
    }

    /** Light icons on a dark bar: icons are tinted to the text colour. */
    public static void adjustDrawable(Drawable drawable) {
        if (drawable == null) return;
        if (isDarkMode()) drawable.setColorFilter(0xFFE0E0E0, PorterDuff.Mode.SRC_IN);
        else drawable.clearColorFilter();
    }

    public static void adjustMenuIcon(MenuItem item) {
        if (item != null) adjustDrawable(item.getIcon());
    }
}
