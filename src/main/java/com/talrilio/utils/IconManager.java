/*
 * Chooses the toolbar icon from the current screen width in density-independent pixels, re-reading
 * the width on each call to refreshOrientation. The width falls into one of four size levels, and
 * only the top level gets the big logo.
 */
package com.talrilio.utils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.talrilio.R;

public class IconManager {

    /**
     * Thresholds are exclusive: exactly 400 dp is not above HIGH_SIZE_DP, so it falls into the
     * medium level.
     */
    private final int HIGHER_SIZE_DP = 550;
    private final int HIGH_SIZE_DP = 400;
    private final int MEDIUM_SIZE_DP = 250;

    private final int RESOLUTION_HIGHER = 3;
    private final int RESOLUTION_HIGH = 2;
    private final int RESOLUTION_MEDIUM = 1;
    private final int RESOLUTION_LOW = 0;

    private AppCompatActivity activity;

    public IconManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void refreshOrientation() {
        int resolution;
        int width = getDisplayWidthInDp();
        if (width > HIGHER_SIZE_DP) {
            resolution = RESOLUTION_HIGHER;
        } else if (width > HIGH_SIZE_DP) {
            resolution = RESOLUTION_HIGH;
        } else if (width > MEDIUM_SIZE_DP) {
            resolution = RESOLUTION_MEDIUM;
        } else {
            resolution = RESOLUTION_LOW;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        // Only the highest level gets the big logo, so 600 dp gets it and 500 dp gets the small
        // one.
        int iconResId = resolution >= RESOLUTION_HIGHER ? R.drawable.toolbar_logo_big : R.drawable.toolbar_logo_small;
        actionBar.setIcon(iconResId);
    }

    private int getDisplayWidthInDp() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = activity.getResources().getDisplayMetrics().density;
        // Pixels divided by density, rounded to the nearest dp: 1080 px at density 3.0 gives 360
        // dp, which is the medium level.
        float dpWidth  = outMetrics.widthPixels / density;
        return Math.round(dpWidth);
    }

}
