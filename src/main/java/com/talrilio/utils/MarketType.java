package com.talrilio.utils;

import android.content.Context;

/**
 * The store the app is published in. A store is reached through its own URL scheme; none of them
 * grants anything here (the store stand-in answers unpaid).
 */
public enum MarketType {
    GOOGLE("market://search?q=pub:Talrilio", "market://details?id=com.talrilio.wordhub", 0),
    AMAZON("amzn://apps/android?s=Talrilio", "amzn://apps/android?p=com.talrilio.wordhub", 0);

    private final String recommendedAppsUrl;
    private final String wordHubUrl;
    private final int flags;

    MarketType(String recommendedAppsUrl, String wordHubUrl, int flags) {
        this.recommendedAppsUrl = recommendedAppsUrl;
        this.wordHubUrl = wordHubUrl;
        this.flags = flags;
    }

    /** The full Word Hub game in this store. */
    public void openWordHubUrl(Context context) {
        Utils.openInBrowser(wordHubUrl, context);
    }

    /** Flag 1 means the store's build carries no ads. */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isRecommendedAppsFeatureAvailable() {
        return recommendedAppsUrl != null;
    }

    public void showRecommendedAppsInStore(Context context) {
        Utils.openInBrowser(recommendedAppsUrl, context);
    }
}
