/*
 * Keeps the app's preferences in one SharedPreferences file and hands them out through a lazily
 * created shared instance. The private constructor caches some values in fields, including
 * counters, dates, game states, the widget mask, the user profile and the unique ID. It also runs
 * one-time migrations and records the app version; other values are read straight from the file on
 * every getter call. Setters update the cached field, if there is one, and then write through an
 * editor, with commit() for the language and last page and apply() elsewhere. The constructor
 * reads TFDApplication.app, which is assigned only in TFDApplication.onCreate, so getInstance must
 * not run before then.
 */
package com.talrilio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.talrilio.connect.UserProfile;
import com.talrilio.flashcards.FlashcardManager;
import com.talrilio.flashcards.FlashcardType;
import com.talrilio.homepage.HangmanData;
import com.talrilio.homepage.SpellingBeeData;
import com.talrilio.homepage.WidgetList;
import com.talrilio.homepage.WordHubData;
import com.talrilio.homepage.WordMakerData;
import com.talrilio.notification.NotificationFeedType;
import com.talrilio.notification.NotificationSettings;
import com.talrilio.notification.TfdNotifications;
import com.talrilio.offlineDictionary.downloading.DownloadConfiguration;
import com.talrilio.page.bookmarks.MasterBookmarkManager;
import com.talrilio.utils.Config;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Settings - класс для хранения настроечных переменных, сохраняемых/читаемых в SharePeferences
 * В настоящий момент не содержит явного механизма защиты от множественного одновременного
 * доступа через несколько экземпляров класса.
 * Экземпляр класса обычно используется как, наример,  Settings.getInstance().getLanguage()
 * В архитектуре приложения Settings представлен как синглтон.
 */
public class Settings {
    /**
     * The same file name is used by the instance and by the static getLanguage(Context); changing
     * it would leave every stored value behind in the old file.
     */
    private static final String PREFS_NAME = "TFDPreferences";
    /**
     * getFontSize clamps stored values into this range; setFontSize does not, so out-of-range
     * values can still be written.
     */
    public static final int FONT_SIZE_MIN = 12;
    public static final int FONT_SIZE_MAX = 26;
    /**
     * Values stored under "rateUsStatus"; RATE_STATUS_REMIND is what a fresh install reads back.
     */
    public static final int RATE_STATUS_REMIND = 0;
    public static final int RATE_STATUS_RATED = 1;
    public static final int RATE_STATUS_NEVER_REMIND = 2;
    public static final int RATE_STATUS_REMIND_LATER = 3;
    /**
     * Replaced whenever getInstance(true) is called; creation is not locked, so two threads
     * calling getInstance at once can each build an instance.
     */
    private static Settings instance;
    /**
     * Static but assigned in the constructor, so it is null until the first instance is built.
     */
    public static String APP_VERSION;
    private final SharedPreferences settings;
    private int rateUsStatus;
    /**
     * Cached copy of "totalArticleViewed", advanced and persisted together by
     * incArticleViewedCounter.
     */
    private int totalArticleViewed;
    private String location;
    /**
     * Holds the epoch (0 ms) when no birthday was ever saved, because the constructor wraps the
     * default 0.
     */
    private Date birthday;
    /**
     * Also the epoch until setFullScreenAdShown first runs; public, so callers read it directly.
     */
    public Date fullScreenAdShownAt;
    private String currentBookmarksFolder;
    /**
     * Final: built once from the stored bit mask, and saveWidgetList writes its current value back
     * under the same key.
     */
    public final WidgetList widgetList;
    private boolean isWeatherUnitC;
    private int bookmarksSortMode;
    private boolean showBottomBannerOnContentPages;
    /**
     * Each game state stays null until a string for it has been stored; the matching save method
     * returns without writing while it is null.
     */
    public WordMakerData wordMakerGameData;
    public WordHubData wordHubGameData;
    public SpellingBeeData spellingBeeData;
    public HangmanData hangmanGameData;
    /**
     * Kept as the raw stored string; nothing here parses it.
     */
    public String grammarQuizData;
    public UserProfile userProfile;
    /**
     * The daily notification schedule, stored under "notifications".
     */
    public TfdNotifications notifications;
    /**
     * Created on first run from the current time in milliseconds and never replaced afterwards by
     * this class; the ad-free and cross-promotion tokens are checked against it.
     */
    private String uniqueId;

    /**
     * -1 is both the default for a fresh install and the value logoutUser resets to.
     */
    private int syncedBookmarkVersion;
    private int syncedFlashcardVersion;


    /**
     * Order matters here. The prefs file must be open before any read, and the notification
     * default calls getNotificationSettings, which reads the file. initUserProfile must set
     * userProfile before anything uses it, and checkVersion runs last so the stored version
     * changes only after everything else loaded.
     */
    private Settings() {
        Context ctx = TFDApplication.app;
        APP_VERSION = Utils.getSimpleAppVersion();

        // Every later read and write in the class goes through this handle.
        settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        totalArticleViewed = settings.getInt("totalArticleViewed", 0);
        rateUsStatus = settings.getInt("rateUsStatus", RATE_STATUS_REMIND);

        location = settings.getString("location", "New York");
        birthday = new Date(settings.getLong("birthday", 0));
        fullScreenAdShownAt = new Date(settings.getLong("fullScreenAdShownAt", 0));

        currentBookmarksFolder = settings.getString("currentBookmarksFolder", null);
        // This default mask is used only when no "WidgetList" value was ever stored.
        int widgetList = settings.getInt("WidgetList", 1048575);
        // The flag key makes the OR below run once per install, so widgets the user later turns
        // off are not turned back on at the next start.
        boolean widgetListWasCorrected = settings.getBoolean("widgetListAutoCorrected14", false);
        if (!widgetListWasCorrected) {
            // one-time enabling of the widgets added later
            widgetList = widgetList | 0x180000;
            // The new mask and the flag are written in the same edit, so the next construction
            // sees both or neither.
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("WidgetList", widgetList);
            editor.putBoolean("widgetListAutoCorrected14", true);
            editor.apply();
        }
        // The WidgetList gets the possibly corrected mask, not the raw stored one.
        this.widgetList = new WidgetList(ctx, widgetList);
        isWeatherUnitC = settings.getBoolean("isWeatherUnitC", false);
        bookmarksSortMode = settings.getInt("bookmarksSortMode", 0);
        showBottomBannerOnContentPages = settings.getBoolean("showBottomBannerOnContentPages", false);

        // Parsed only when a string is stored; otherwise the field keeps its null default.
        String wordMakerGameData = settings.getString("wordMakerGameData", null);
        if (wordMakerGameData != null) {
            this.wordMakerGameData = WordMakerData.fromSettingsString(wordMakerGameData);
        }

        String wordHubGameData = settings.getString("wordHubGameData", null);
        if (wordHubGameData != null) {
            this.wordHubGameData = WordHubData.fromSettingsString(wordHubGameData);
        }

        String spellingBeeData = settings.getString("spellingBeeGameData", null);
        if (spellingBeeData != null) {
            this.spellingBeeData = SpellingBeeData.fromSettingsString(spellingBeeData);
        }
        String hangmanGameData = settings.getString("hangmanGameData", null);
        if (hangmanGameData != null) {
            this.hangmanGameData = HangmanData.fromSettingsString(hangmanGameData);
        }

        // Stored and kept as a plain string; saveGrammarQuizData writes it back unchanged.
        grammarQuizData = settings.getString("grammarQuizData", null);
        // Until the schedule is first saved, it has the default alarm only while the settings show
        // notifications on.
        notifications = new TfdNotifications(ctx, settings.getString("notifications",
                getNotificationSettings().isEnabled() ? TfdNotifications.DEFAULT_NOTIFICATION_SETTINGS : null));

        // Runs after the notification schedule and before the unique ID is loaded; it may write
        // the profile back through updateUserProfile.
        initUserProfile();

        // On first run no ID exists, so the current millisecond count becomes the ID and is saved
        // at once; later runs reuse the stored value.
        uniqueId = settings.getString("uniqueId", null);
        if (uniqueId == null) {
            Utils.logW("Unique ID not found! First run?");
            uniqueId = Long.toString(System.currentTimeMillis());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uniqueId", uniqueId);
            editor.apply();
        }

        // -1 is read back until a sync version has been saved.
        syncedBookmarkVersion = settings.getInt("syncedBookmarkVersion", -1);
        syncedFlashcardVersion = settings.getInt("syncedFlashcardVersion", -1);


        checkVersion();
    }

    /**
     * A null stored version means first run and any other mismatch means an update; when the
     * versions match, nothing is written.
     */
    private void checkVersion() {
        String oldVer = settings.getString("appVersion", null);
        String newVer = Utils.getSimpleAppVersion();
        if (!newVer.equals(oldVer)) {
            if (oldVer == null) {
                Utils.logW("=== First app run! ===");
            } else {
                Utils.logW("=== Application was updated! ===");
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("appVersion", newVer);
            editor.apply();
        }
    }

    /**
     * Each case swaps a pair of characters both ways and leaves every other character as it is, so
     * applying it twice gives back the input. That is why the token checks work: the setters store
     * encStr(uniqueId), and encStr of that stored string equals uniqueId again.
     */
    private String encStr(String s1) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s1.length(); i++) {
            char c = s1.charAt(i);
            switch (c) {
                case '0':
                    c = 's';
                    break;
                case 's':
                    c = '0';
                    break;

                case '1':
                    c = 'w';
                    break;
                case 'w':
                    c = '1';
                    break;

                case '2':
                    c = 'e';
                    break;
                case 'e':
                    c = '2';
                    break;

                case '3':
                    c = 'u';
                    break;
                case 'u':
                    c = '3';
                    break;

                case '4':
                    c = 'v';
                    break;
                case 'v':
                    c = '4';
                    break;

                case '5':
                    c = 'z';
                    break;
                case 'z':
                    c = '5';
                    break;

                case '6':
                    c = '-';
                    break;
                case '-':
                    c = '6';
                    break;

                case '7':
                    c = 'a';
                    break;
                case 'a':
                    c = '7';
                    break;

                case '8':
                    c = 'd';
                    break;
                case 'd':
                    c = '8';
                    break;

                case '9':
                    c = 'o';
                    break;
                case 'o':
                    c = '9';
                    break;

            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Reads the same file through a caller-supplied Context, so unlike the instance methods it
     * needs neither the singleton nor TFDApplication.app.
     */
    public static String getLanguage(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("language", "en");
    }

    /**
     * The context argument is ignored; this returns the same shared instance as getInstance().
     */
    public static Settings getInstance(Context context) {
        return getInstance(false);
    }

    public static Settings getInstance() {
        return getInstance(false);
    }

    /**
     * Passing true discards the cached instance and builds a new one, which rereads every cached
     * field and reruns the migrations and initUserProfile. References to the old instance keep its
     * stale values.
     */
    public static Settings getInstance(boolean isNew) {
        if (instance == null || isNew) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Only a profile with an empty token is adjusted. Points at 0 become 10; brain at 0 becomes
     * 20, and any other brain is halved. So a logged-out profile with brain 40 is saved as 20 on
     * one construction and 10 on the next.
     */
    private void initUserProfile() {
        userProfile = getUserProfile();
        if (userProfile.token.isEmpty()) {
            if (userProfile.points == 0) {
                userProfile.points = 10;
            }
            userProfile.brain = userProfile.brain == 0 ? 20 : userProfile.brain / 2;
            updateUserProfile();
        }

    }

    /**
     * True only when the stored key swaps back to this install's uniqueId; a missing or empty key
     * gives false without calling encStr.
     */
    private boolean isAdFreeCodeEntered() {
        String profile = settings.getString("addFreeCodeKey", null);
        if (profile == null || profile.isEmpty()) return false;
        return encStr(profile).equals(uniqueId);
    }

    /**
     * Called on activity, it always stores now as the last activity time. If the previous activity
     * is over the gap ago, the previous time is saved as "lastSessionTime". Example: last at 09:00
     * and now 18:00 is 9 h apart, so the 09:00 value is saved.
     */
    public void RefreshPreviousActivityTime() {
        long last = settings.getLong("lastActivityTime", 0);
        long now = System.currentTimeMillis();
        // On the very first call there is no previous time; using now makes the gap 0, so no
        // session time is recorded.
        if (last == 0) {
            last = now;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastActivityTime", now);
        // 8 hours without activity start a new session
        if (now - last > 28800000L) {
            editor.putLong("lastSessionTime", last);
        }
        editor.apply();
    }

    public void changeWeatherUnits() {
        isWeatherUnitC = !isWeatherUnitC;
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isWeatherUnitC", isWeatherUnitC);
        editor.apply();
    }

    /**
     * Accepts the stored date only between 30 days ago and yesterday, inclusive; anything else
     * gives yesterday.
     */
    public Date getArchiveDate() {
        long def = settings.getLong("archiveDate", 0);
        Date d;

        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_YEAR, -30);
        Date minD = maxDate.getTime();

        maxDate.setTime(new Date());
        maxDate.add(Calendar.DAY_OF_YEAR, -1);
        Date maxD = maxDate.getTime();

        // A never-set date is 0 (the epoch), which is below minD, so a fresh install gets
        // yesterday.
        if (def >= minD.getTime() && def <= maxD.getTime())
            d = new Date(def);
        else {
            maxDate.setTime(new Date());
            maxDate.add(Calendar.DAY_OF_YEAR, -1);
            d = maxDate.getTime();
        }
        return d;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getBookmarksSortMode() {
        return bookmarksSortMode;
    }

    public String getCurrentBookmarksFolder() {
        return currentBookmarksFolder;
    }

    public int getDarkMode() {
        return settings.getInt("darkMode", DarkModeManager.MODE_SYSTEM);
    }

    public String getFlashcardDeckName() {
        return settings.getString("flashcardDeckName", null);
    }

    public boolean getFlashcardDefaultIsInverted() {
        return settings.getBoolean("flashcardDefaultIsInverted", false);
    }

    public String getFlashcardDefaultLangTo() {
        return settings.getString("flashcardDefaultLangTo", "en");
    }

    public FlashcardType getFlashcardDefaultType() {
        return FlashcardType.fromValue(settings.getInt("flashcardDefaultType", 0));
    }

    public String getFlashcardScrollState() {
        return settings.getString("flashcardScrollState", null);
    }

    /**
     * A stored 30 returns 26, a stored 8 returns 12, and a fresh install gets 18.
     */
    public int getFontSize() {
        int fontSize = settings.getInt("fontSize", 18);
        if (fontSize > FONT_SIZE_MAX) {
            fontSize = FONT_SIZE_MAX;
        }
        if (fontSize < FONT_SIZE_MIN) {
            fontSize = FONT_SIZE_MIN;
        }

        return fontSize;
    }

    public int getHpBlockWidth() {
        return settings.getInt("hpBlockWidth", 0);
    }

    public boolean getIsWeatherUnitC() {
        return isWeatherUnitC;
    }

    public String getLanguage() {
        return settings.getString("language", "en");
    }

    public String getLastPage() {
        return settings.getString("lastPage", null);
    }

    /**
     * Converts milliseconds to whole seconds by integer division, so 0, and any value under 1000
     * ms, gives the empty string instead of "0".
     */
    public String getLastSessionTime() {
        long timeMS = settings.getLong("lastSessionTime", 0);
        timeMS = timeMS / 1000; // to Seconds
        if (timeMS == 0)
            return "";

        return Long.toString(timeMS);
    }

    public String getLocation() {
        if (location == null || location.isEmpty()) {
            return "New York";
        }
        return location;
    }

    /**
     * Returns the next threshold at or above counterNow from 5, 30, 90, 270 and 810. For example,
     * 31 gives 90 and 810 gives 810; any value above 810 gives -8, and any negative value gives
     * -9.
     */
    public int getNextReminderCounter(int counterNow) {
        // возвращает следующее значение счетчика, когда должно появиться окошко "Please rate us"
        // если -8 то все, больше не пойдет !
        if (counterNow < 0) {
            return -9;
        }
        if (counterNow <= 5) {
            return 5;
        }
        if (counterNow <= 30) {
            return 30;
        }
        if (counterNow <= 90) {
            return 90;
        }

        if (counterNow <= 270) {
            return 270;
        }

        if (counterNow <= 810) {
            return 810;
        }

        return -8;
    }

    /**
     * Builds a new NotificationSettings from four keys on each call, so nothing is cached. The
     * default feed follows the device locale at the time of the call.
     */
    public NotificationSettings getNotificationSettings() {
        // Spanish word of the day is the default feed when the device language is Spanish
        boolean isSpanishApp = "es".equals(Locale.getDefault().getLanguage());
        NotificationFeedType defaultFeed = isSpanishApp
                ? NotificationFeedType.SpanishWordOfTheDay
                : NotificationFeedType.WordOfTheDay;

        // Notifications default to on only below Android 13 (TIRAMISU); on newer devices a fresh
        // install reads them as off.
        return new NotificationSettings(
                NotificationFeedType.valueOf(settings.getInt("notificationFeed", defaultFeed.getValue())),
                settings.getInt("notificationTimeOfs", 0),
                settings.getBoolean("notificationOn", Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU),
                settings.getBoolean("notificationUpdateRequired", false)
        );
    }

    public int getRateUsStatus() {
        return rateUsStatus;
    }

    public int getSyncedBookmarkVersion() {
        return syncedBookmarkVersion;
    }

    public int getSyncedFlashcardVersion() {
        return syncedFlashcardVersion;
    }

    public String getTranslateToLanguage() {
        return settings.getString("translateToLanguage", null);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Parses the stored string on every call; the userProfile field holds the copy parsed most
     * recently.
     */
    public UserProfile getUserProfile() {
        String profile = settings.getString("userProfile", null);
        return UserProfile.fromSettingsString(profile);
    }

    /**
     * The field is incremented before the write. If anything throws, -2 is returned, even though
     * the field may already have advanced.
     */
    public int incArticleViewedCounter() {
        int res;
        try {
            res = ++totalArticleViewed;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("totalArticleViewed", totalArticleViewed);
            editor.apply();
        } catch (Exception e) {
            res = -2;
        }
        return res;
    }

    /**
     * Same check as isAdFreeCodeEntered but on the purchase key, so the purchase and the entered
     * code are recorded separately.
     */
    public boolean isAdFreeUpgradePurchased() {
        String profile = settings.getString("addFreeUpgradeToken", null);
        if (profile == null || profile.isEmpty()) return false;
        return encStr(profile).equals(uniqueId);
    }

    /**
     * Ads show only when every condition holds. Evaluation stops at the first false condition, so
     * the token checks run only for free builds whose market lacks flag 1. userProfile.hideAds is
     * read only for a logged-in user.
     */
    public boolean isAdsVisible() {
        return Utils.isFree()
                && !Config.MARKET.hasFlag(1)
                && !isAdFreeUpgradePurchased()
                && !isAdFreeCodeEntered()
                && (!isUserLoggedIn() || !userProfile.hideAds);
    }

    /**
     * Same token check, on the cross-promotion key.
     */
    public boolean isCrossPromotionRemoved() {
        String profile = settings.getString("crossPromoToken", null);
        if (profile == null || profile.isEmpty()) return false;
        return encStr(profile).equals(uniqueId);
    }

    /**
     * The raw request alone marks a saved download; the numeric keys are not checked.
     */
    public boolean isDownloadState() {
        String rawRequest = settings.getString("DownloadStateRawRequest", null);
        return rawRequest != null;
    }

    public boolean isOfflineMode() {
        return settings.getBoolean("offlineMode", false);
    }

    public boolean isUserLoggedIn() {
        return !userProfile.token.isEmpty();
    }

    /**
     * Restores the counters stored with the request; if they are missing, each restores as 0.
     */
    public DownloadConfiguration.DownloadState loadDownloadState() {
        String rawRequest = settings.getString("DownloadStateRawRequest", null);
        if (rawRequest == null) {
            return null;
        }

        DownloadConfiguration.DownloadState state = new DownloadConfiguration.DownloadState(rawRequest);
        state.DictNum = settings.getInt("DownloadStateDictNum", 0);
        state.FileNum = settings.getInt("DownloadStateFileNum", 0);
        state.downloadedSize = settings.getLong("DownloadStateDownloadedSize", 0);

        return state;
    }

    /**
     * The profile is cleared first and then rebuilt by initUserProfile. Each sync version is reset
     * to -1 before its manager is cleared and saved.
     */
    public void logoutUser() {
        setUserProfile("");
        initUserProfile();
        setSyncedBookmarkVersion(-1);
        MasterBookmarkManager.current.clear();
        MasterBookmarkManager.current.save();
        setSyncedFlashcardVersion(-1);
        FlashcardManager.current.clear();
        FlashcardManager.current.save();
    }

    /**
     * Clears the pending notification in memory and persists the whole profile through
     * updateUserProfile.
     */
    public void onNotificationProcessed() {
        userProfile.currentNotification = null;
        updateUserProfile();
    }

    /**
     * Writing a null string removes the key, so saving null makes isDownloadState false and
     * loadDownloadState return null. The numeric keys are left in place and reused only with a new
     * request.
     */
    public void saveDownloadState(DownloadConfiguration.DownloadState state) {
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("DownloadStateRawRequest", (state == null ? null : state.rawRequest));
        if (state != null) {
            editor.putInt("DownloadStateDictNum", state.DictNum);
            editor.putInt("DownloadStateFileNum", state.FileNum);
            editor.putLong("DownloadStateDownloadedSize", state.downloadedSize);
        }
        editor.apply();
    }

    /**
     * Does nothing while the field is null, so a stored quiz string is never removed here.
     */
    public void saveGrammarQuizData() {
        if (grammarQuizData == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("grammarQuizData", grammarQuizData);
        editor.apply();
    }

    /**
     * Uses toString() for the stored form, which the constructor reads back with
     * HangmanData.fromSettingsString.
     */
    public void saveHangmanGameData() {
        if (hangmanGameData == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("hangmanGameData", hangmanGameData.toString());
        editor.apply();
    }

    /**
     * Writes the same four keys that getNotificationSettings reads; the parameter shadows the
     * prefs field, hence this.settings.
     */
    public void saveNotificationSettings(NotificationSettings settings) {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putInt("notificationFeed", settings.getFeedType().getValue());
        editor.putInt("notificationTimeOfs", settings.getTimeOffset());
        editor.putBoolean("notificationOn", settings.isEnabled());
        editor.putBoolean("notificationUpdateRequired", settings.isUpdateRequired());
        editor.apply();
    }

    /**
     * Like hangman, it is stored through toString() and read back with fromSettingsString.
     */
    public void saveSpellingBeeGameData() {
        if (spellingBeeData == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("spellingBeeGameData", spellingBeeData.toString());
        editor.apply();
    }

    /**
     * Stores the mask under the key the constructor reads, without touching the one-time migration
     * flag.
     */
    public void saveWidgetList() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WidgetList", widgetList.getValue());
        editor.apply();
    }

    /**
     * Stores the game only when it exists, using toSettingsString, which
     * WordHubData.fromSettingsString reads back.
     */
    public void saveWordHubGameData() {
        if (wordHubGameData == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("wordHubGameData", wordHubGameData.toSettingsString());
        editor.apply();
    }

    public void saveWordMakerGameData() {
        if (wordMakerGameData == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("wordMakerGameData", wordMakerGameData.toSettingsString());
        editor.apply();
    }

    /**
     * Stores the swapped unique ID, which isAdFreeCodeEntered swaps back and compares.
     */
    public void setAdFreeCodeEntered() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("addFreeCodeKey", encStr(uniqueId));
        editor.apply();
    }

    public void setAdFreeUpgradePurchased() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("addFreeUpgradeToken", encStr(uniqueId));
        editor.apply();
    }

    /**
     * Removing the key makes isAdFreeUpgradePurchased return false; an entered ad-free code is
     * kept.
     */
    public void setAdFreeUpgradeRevoked() {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("addFreeUpgradeToken");
        editor.apply();
    }

    /**
     * date must not be null, since getTime() is called on it.
     */
    public void setArchiveDate(Date date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("archiveDate", date.getTime());
        editor.apply();
    }

    /**
     * Updates the cached field and the stored value together; a null birthday throws on getTime()
     * after the field has changed.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("birthday", birthday.getTime());
        editor.apply();
    }

    public void setBookmarksSortMode(int bookmarksSortMode) {
        this.bookmarksSortMode = bookmarksSortMode;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("bookmarksSortMode", bookmarksSortMode);
        editor.apply();
    }

    /**
     * Stores the swapped unique ID that isCrossPromotionRemoved checks; setCrossPromotionRestored
     * removes it.
     */
    public void setCrossPromotionRemoved() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("crossPromoToken", encStr(uniqueId));
        editor.apply();
    }

    public void setCrossPromotionRestored() {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("crossPromoToken");
        editor.apply();
    }

    public void setCurrentBookmarksFolder(String currentBookmarksFolder) {
        this.currentBookmarksFolder = currentBookmarksFolder;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentBookmarksFolder", currentBookmarksFolder);
        editor.apply();
    }

    public void setDarkMode(int darkMode) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("darkMode", darkMode);
        editor.apply();
    }

    public void setFlashcardDeckName(String deckName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("flashcardDeckName", deckName);
        editor.apply();
    }

    public void setFlashcardDefaultIsInverted(boolean flashcardDefaultIsInverted) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("flashcardDefaultIsInverted", flashcardDefaultIsInverted);
        editor.apply();
    }

    public void setFlashcardDefaultLangTo(String flashcardDefaultLangTo) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("flashcardDefaultLangTo", flashcardDefaultLangTo);
        editor.apply();
    }

    public void setFlashcardDefaultType(FlashcardType flashcardDefaultType) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("flashcardDefaultType", flashcardDefaultType.getValue());
        editor.apply();
    }

    public void setFlashcardScrollState(String flashcardScrollState) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("flashcardScrollState", flashcardScrollState);
        editor.apply();
    }

    /**
     * No clamping here; getFontSize enforces the range only when the value is read.
     */
    public void setFontSize(int fontSize) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("fontSize", fontSize);
        editor.apply();
    }

    public void setFullScreenAdShown() {
        fullScreenAdShownAt = Calendar.getInstance().getTime();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("fullScreenAdShownAt", fullScreenAdShownAt.getTime());
        editor.apply();
    }

    public void setHpBlockWidth(int hpBlockWidth) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("hpBlockWidth", hpBlockWidth);
        editor.apply();
    }

    /**
     * Uses commit(), so the value is on disk when this returns, before code that reads the
     * language again.
     */
    public void setLanguage(String language) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", language);
        editor.commit();
    }

    /**
     * Also written with commit(), synchronously.
     */
    public void setLastPage(String pageID) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastPage", pageID);
        editor.commit();
    }

    /**
     * Null or empty input is ignored, leaving both the field and the stored value unchanged.
     */
    public void setLocation(String location) {
        if (location == null || location.isEmpty()) return;
        this.location = location;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("location", location);
        editor.apply();
    }

    public void setMode(boolean offlineMode) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("offlineMode", offlineMode);
        editor.apply();
    }

    /**
     * Only the stored string changes; the notifications field built in the constructor is not
     * rebuilt from it.
     */
    public void setNotifications(String notifications) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("notifications", notifications);
        editor.apply();
    }

    public String getTwitterAccessToken() {
        return settings.getString("twitterAccessToken", null);
    }

    public String getTwitterAccessTokenSecret() {
        return settings.getString("twitterAccessTokenSecret", null);
    }

    /**
     * Null values remove the stored codes.
     */
    public void setTwitterAccessCodes(String token, String secret) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("twitterAccessToken", token);
        editor.putString("twitterAccessTokenSecret", secret);
        editor.apply();
    }

    public void setIsTwitterLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isTwitterLoggedIn", loggedIn);
        editor.apply();
    }

    public void setIsFacebookLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFacebookLoggedIn", loggedIn);
        editor.apply();
    }

    /**
     * Keeps the cached status and the stored value in step.
     */
    public void setRateUsStatus(int rateUsStatus) {
        this.rateUsStatus = rateUsStatus;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("rateUsStatus", rateUsStatus);
        editor.apply();
    }

    /**
     * logoutUser calls this with -1 before clearing the bookmarks.
     */
    public void setSyncedBookmarkVersion(int syncedBookmarkVersion) {
        this.syncedBookmarkVersion = syncedBookmarkVersion;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("syncedBookmarkVersion", syncedBookmarkVersion);
        editor.apply();
    }

    public void setSyncedFlashcardVersion(int syncedFlashcardVersion) {
        this.syncedFlashcardVersion = syncedFlashcardVersion;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("syncedFlashcardVersion", syncedFlashcardVersion);
        editor.apply();
    }

    public void setTranslateToLanguage(String dictID) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("translateToLanguage", dictID);
        editor.apply();
    }

    /**
     * Non-empty strings go through the current profile's applyCurrentNotification before saving.
     * An empty string is saved unchanged, which is how logoutUser clears the profile. The field is
     * then reread, and apply() makes the new value visible to that read at once. Synchronized:
     * event replies arrive on threads of their own, and each must see the notification the last one
     * brought.
     */
    public synchronized void setUserProfile(String userProfile) {
        String profile = !userProfile.isEmpty() ? this.userProfile.applyCurrentNotification(userProfile) : userProfile;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userProfile", profile);
        editor.apply();
        this.userProfile = getUserProfile();
    }

    /**
     * In-memory changes to userProfile, such as those made in initUserProfile and
     * onNotificationProcessed, reach storage only through this method. It serializes the current
     * object and sends it through setUserProfile, which replaces the field with a freshly read
     * copy.
     */
    public void updateUserProfile() {
        setUserProfile(userProfile.toSettingsString());
        userProfile = getUserProfile();
    }
}
