/*
 * Bridges a home-page WebView's JavaScript to the Android app: page scripts call these annotated
 * methods to read or change settings, to fetch remote game and weather content as strings, and to
 * save or restore game state held on the shared Settings singleton. Methods that touch dialogs,
 * navigation or the WebView post their work with runOnUiThread, because bridge calls arrive on a
 * WebView background thread. Weather is cached in a private file for thirty minutes, keyed on
 * location, language and unit. Each game has a request method that fetches new content, a restore
 * method the page calls to resume, and a changed or save method that persists progress after each
 * move.
 */
package com.talrilio.homepage;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AsyncPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.firebase.constants.FirebaseConstants;
import com.talrilio.Language;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.activity.TFDActivity;
import com.talrilio.connect.EventType;
import com.talrilio.notification.NotificationSettings;
import com.talrilio.social.ShareManager;
import com.talrilio.utils.BookmanManager;
import com.talrilio.utils.Config;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WordOfTheDayJS {
    /**
     * Activity that owns the WebView, dialogs, navigation and share manager; every UI action in
     * this bridge goes through it.
     */
    private final MainActivityBase base;
    /**
     * Settings singleton taken once at construction; the game data fields on it are the state
     * shared between the request, restore and changed calls.
     */
    private final Settings settings;
    /**
     * Created on the first play call and reused for later ones.
     */
    private AsyncPlayer player = null;

    //---------------------------------------------------------------------------------------------
    private boolean IsValidGrammarQuizData(String grammarQuizData) {
        return grammarQuizData != null && grammarQuizData.startsWith("grammarQuiz.callback('");
    }

    /**
     * Picks the one-letter prefix of a share code from the widget, so share can prepend it to the
     * day count. Word of the day gets a prefix only for "en" and "es"; any other language, and any
     * widget not listed, such as weather, gets "", leaving the code as just the day count plus
     * user part.
     */
    private String getShareId(Widget w, String lang) {
        switch (w) {
            case WORD_OF_THE_DAY:
                switch (lang) {
                    case "en":
                        return "w";
                    case "es":
                        return "e";
                    default:
                        return "";
                }
            case ARTICLE_OF_THE_DAY:
                return "a";
            case DAY_IN_HISTORY:
                return "h";
            case TODAYS_BIRTHDAY:
                return "b";
            case QUOTE_OF_THE_DAY:
                return "q";
            case TODAYS_HOLIDAY:
                return "c";
            case IDIOM_OF_THE_DAY:
                return "i";
            case DAILY_GRAMMAR_LESSON:
                return "g";
        }
        return "";
    }

    //---------------------------------------------------------------------------------------------
    public WordOfTheDayJS(MainActivityBase base) {
        this.base = base;
        this.settings = Settings.getInstance();
    }

    /**
     * Turns notifications on and returns home. When base.enableNotifications returns true the
     * steps run at once; otherwise the same three steps sit in the callback, for the case where
     * enabling finishes later through the listener.
     */
    @JavascriptInterface
    public void enableNotifications() {
        base.runOnUiThread(() -> {
            NotificationSettings ns = NotificationSettings.getInstance();

            TFDActivity.EnableNotificationListener callback = () -> {
                ns.setEnabled(true);
                base.updateNotificationServer();
                base.gotoHome();
            };

            if (base.enableNotifications(callback)) {
                ns.setEnabled(true);
                base.updateNotificationServer();
                base.gotoHome();
            }
        });
    }

    /**
     * Flips the Celsius/Fahrenheit setting, then asks the page to reload weather. The changed unit
     * no longer matches the cached file, so the next getWeather fetches again.
     */
    @JavascriptInterface
    public void changeCF() {
        base.runOnUiThread(() -> {
            settings.changeWeatherUnits();
            reloadWeather();
        });
    }

    /**
     * Shows a text prompt prefilled with the decoded stored location. OK stores the typed text as
     * entered and triggers a page reload of weather; Cancel changes nothing.
     */
    @JavascriptInterface
    public void changeLocation() {
        base.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(base);
            builder.setMessage(R.string.location_prompt);
            final EditText location = new EditText(base);
            location.setText(Utils.urlDecode(settings.getLocation()));
            location.selectAll();
            builder.setView(location);
            builder.setPositiveButton(R.string.ok, (d, id) -> {
                String newLocation = location.getText().toString();
                settings.setLocation(newLocation);
                reloadWeather();
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
            location.requestFocus();
        });
    }

    /**
     * Unlike changeLocation, the value from the page is URL-decoded before it is stored, and the
     * page is reloaded through gotoHome rather than just refreshing weather.
     */
    @JavascriptInterface
    public void setLocation(String newLocation) {
        base.runOnUiThread(() -> {
            settings.setLocation(Utils.urlDecode(newLocation));
            base.gotoHome();
        });
    }

    /**
     * Shows a date picker for the birthday. A stored time of 0 is treated as no birthday, so the
     * picker stays at today's date.
     */
    @JavascriptInterface
    public void changeBirthday() {
        base.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(base);
            builder.setMessage(R.string.birthday_prompt);
            final DatePicker dp = new DatePicker(base);
            Date savedBirthday = settings.getBirthday();
            if (savedBirthday.getTime() != 0) {
                Calendar c = Calendar.getInstance();
                c.setTime(savedBirthday);
                dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }

            builder.setView(dp);
            builder.setPositiveButton(R.string.ok, (d, id) -> {
                // Calendar.getInstance starts at the current moment and set(y, m, d) changes only
                // the date fields, so the stored birthday carries the current time of day.
                Calendar c = Calendar.getInstance();
                c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                settings.setBirthday(c.getTime());
                base.gotoHome();
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        });
    }

    /**
     * Runs on the bridge thread and does network I/O directly. It returns "" when the weather
     * widget is off, the cached HTML while the cache is valid, and otherwise fetched and patched
     * HTML.
     */
    @JavascriptInterface
    public String getWeather() {
        if (!settings.widgetList.isSelected(Widget.WEATHER))
            return "";

        String weather = loadWeather();
        if (weather != null && !weather.isEmpty()) {
            return weather;
        }

        Utils.logD("Request weather...");
        // The request carries the encoded location, the unit letter C or F, the language and a
        // millisecond timestamp, so no two request URLs are the same.
        String url = "https://www.wordsite.example/_/hp/Controls/mobileWeather.aspx?location=" + Utils.urlEncode(settings.getLocation()) + "&Unit=";
        url += settings.getIsWeatherUnitC() ? "C" : "F";
        url = url + "&NOD=5&Lang=" + settings.getLanguage() + "&date=" + new Date().getTime() + "&v=2";
        weather = Utils.readStringFromURL(url, true);
        // The markup is rewritten only when both markers are present: the title gets an inner text
        // div, and a location button whose onclick calls the page's changeLocation function is
        // inserted before the content div.
        if (weather.contains("<div class='tit'>") && weather.contains("<div id=\"WeatherContent\">")) {
            weather = weather.replace("<div class='tit'>", "<div class=\"tit\"><div class=\"tit-text\">");
            weather = weather.replace("<div id=\"WeatherContent\">", "<div class=\"tit-act\"><a href='' onclick='changeLocation();return false;'><img src='location.png' ></a></div><div style=\"clear:both\"></div></div>");
        }

        // Empty responses are not cached, so a failed fetch is retried on the next call instead of
        // being served for thirty minutes.
        if (!weather.isEmpty())
            saveWeather(weather);

        return weather;
    }

    /**
     * Reads the cache file in the exact field order saveWeather writes: a marker byte, the save
     * time, location, language, the unit flag, then the HTML. Any mismatch returns null, and so
     * does a missing or unreadable file, after a log entry.
     */
    private String loadWeather() {
        String str = null;
        try {
            DataInputStream dis = new DataInputStream(base.openFileInput("weather2"));
            try {
                // The leading byte is read and ignored; saveWeather always writes 0 there.
                dis.readByte();

                long obtainedTime = dis.readLong();
                long timePassed = new Date().getTime() - obtainedTime;

                // Entries expire after 30 * 60 * 1000 = 1,800,000 ms; a file saved 31 minutes ago
                // returns null and forces a fetch.
                if (timePassed > 30 * 60 * 1000)
                    return null;

                String location = dis.readUTF();
                String language = dis.readUTF();
                boolean isWeatherCigrades = dis.readBoolean();

                // Changing the location, language or unit makes the cache miss even when it is
                // fresh.
                if (!settings.getLocation().equals(location) || !settings.getLanguage().equals(language) || settings.getIsWeatherUnitC() != isWeatherCigrades)
                    return null;

                str = dis.readUTF();
            } finally {
                dis.close();
            }
        } catch (FileNotFoundException e) {
            Utils.logW("Weather buffered data not found!");
        } catch (IOException e) {
            Utils.logE("Weather buffered data corrupted!");
        }

        return str;
    }

    /**
     * Overwrites the single cache file in private mode. Any failure is only logged, so getWeather
     * still returns the fetched HTML.
     */
    private void saveWeather(String weather) {
        try {
            DataOutputStream dos = new DataOutputStream((base.openFileOutput("weather2", Context.MODE_PRIVATE)));
            try {
                dos.writeByte(0);
                dos.writeLong(new Date().getTime());
                dos.writeUTF(settings.getLocation());
                dos.writeUTF(settings.getLanguage());
                dos.writeBoolean(settings.getIsWeatherUnitC());
                dos.writeUTF(weather);
            } finally {
                dos.close();
            }
        } catch (Exception e) {
            Utils.logE("Can't save weather data!");
            Utils.logE(e.getMessage());
        }
    }

    /**
     * Calls the page's reloadWeather only if the page defines it, so pages without weather ignore
     * the call. Callers run it on the UI thread, as WebView calls need.
     */
    private void reloadWeather() {
        base.webView.loadUrl("javascript:if(typeof reloadWeather == 'function') reloadWeather()");
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public void playHangmanApp() {
        BookmanManager.playHangman(base);
    }

    @JavascriptInterface
    public void playBookman() {
        BookmanManager.playBookman(base);
    }

    /**
     * Plays the given URI once, not looping, on the one lazily created player shared by all calls.
     */
    @JavascriptInterface
    public void play(String path) {
        if (player == null)
            player = new AsyncPlayer("wod_pronunciation");

        player.play(base.getApplicationContext(), Uri.parse(path), false, 3);
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String requestHangman() {
        settings.hangmanGameData = new HangmanData("");
        String url = "https://www.wordsite.example/_/WoD/hangmanjs.aspx?f=1&lang=" + Language.getCurrentLanguage() + "&r=" + System.currentTimeMillis();
        return Utils.readStringFromURL(url, true);
    }

    @JavascriptInterface
    public String restoreHangman() {
        return settings.hangmanGameData != null ? settings.hangmanGameData.toString() : "";
    }

    /**
     * Updates are dropped when no game was started or loaded; otherwise the word and guesses are
     * replaced and saved at once.
     */
    @JavascriptInterface
    public void hangmanChanged(String word, String guesses) {
        if (settings.hangmanGameData != null) {
            settings.hangmanGameData.word = word;
            settings.hangmanGameData.guesses = guesses;
            settings.saveHangmanGameData();
        }
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String requestSpellingBee(int level, int attempts) {
        settings.spellingBeeData = new SpellingBeeData(level);
        return Utils.readStringFromURL("https://www.wordsite.example/_/WoD/bee-js.aspx?l=" + level + "&n=" + attempts, true);
    }

    @JavascriptInterface
    public String restoreSpellingBee() {
        return settings.spellingBeeData != null ? settings.spellingBeeData.toJSONString() : "";
    }

    @JavascriptInterface
    public void spellingBeeChanged(int level, String word, String description, String sound, String currentValue, String finished, int totalGames, int totalWins) {
        if (settings.spellingBeeData != null) {
            settings.spellingBeeData.level = level;
            settings.spellingBeeData.word = word;
            settings.spellingBeeData.description = description;
            settings.spellingBeeData.sound = sound;
            settings.spellingBeeData.currentValue = currentValue;
            settings.spellingBeeData.finished = finished;
            // A zero count from the page keeps the stored total; for example totalGames 0 leaves a
            // saved 12 as 12, while 13 replaces it.
            if (totalGames != 0)
                settings.spellingBeeData.totalGames = totalGames;
            if (totalWins != 0)
                settings.spellingBeeData.totalWins = totalWins;

            settings.saveSpellingBeeGameData();
        }
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String requestWordMaker(String lang) {
        String url = "https://www.wordsite.example/_/wordmaker.ashx?lang=" + lang;
        String data = Utils.readStringFromURL(url, true);

        settings.wordMakerGameData = new WordMakerData(lang, data);
        settings.saveWordMakerGameData();

        return data;
    }

    @JavascriptInterface
    public void wordMakerChanged(String answers, boolean finished, boolean isChronological) {
        if (settings.wordMakerGameData != null) {
            settings.wordMakerGameData.answers = answers;
            settings.wordMakerGameData.finished = finished;
            settings.wordMakerGameData.isChronological = isChronological;
            settings.saveWordMakerGameData();
        }
    }

    @JavascriptInterface
    public String restoreWordMaker(String lang) {
        // Restores only when the stored puzzle's language equals the requested one; a game saved
        // for "en" returns "" when "es" is asked for.
        if (settings.wordMakerGameData != null && lang != null && lang.equals(settings.wordMakerGameData.lang))
            return settings.wordMakerGameData.toString();
        return "";
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String requestWordHub(String lang) {
        String url = "https://www.wordsite.example/_/wordmaker.ashx?seedSize=7&lang=" + lang;
        return Utils.readStringFromURL(url, true);
    }

    @JavascriptInterface
    public String restoreWordHub(String lang) {
        if (settings.wordHubGameData != null && lang != null && lang.equals(settings.wordHubGameData.lang))
            return settings.wordHubGameData.serializedGameState;
        return "";
    }

    /**
     * Each call replaces the whole saved record with the page's serialized state. When type is
     * "finished" and a user is logged in, the state is split on ';'. Only exactly five fields send
     * an event, carrying fields 1 to 3 as found, total and points; "x;4;20;35;y" reports found 4,
     * total 20, points 35.
     */
    @JavascriptInterface
    public void saveWordHub(String lang, String type, String data) {
        settings.wordHubGameData = new WordHubData(lang, data);
        settings.saveWordHubGameData();

        if (type.equals("finished")) {
            if (settings.isUserLoggedIn()) {
                String[] fields = data.split(";");
                if (fields.length == 5) {
                    ParamList params = new ParamList();
                    params.add("found", fields[1]);
                    params.add("total", fields[2]);
                    params.add("points", fields[3]);
                    base.getMode().registerEvent(EventType.PLAY_IN_WORDHUB, params);
                }
            }
        }
    }

    @JavascriptInterface
    public void downloadWordHub() {
        // Any exception from opening the store page turns into a short "failed" toast, so nothing
        // reaches the page.
        try {
            Config.MARKET.openWordHubUrl(base);
        } catch (Exception e) {
            Utils.toast(base, R.string.failed);
        }
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public String requestGrammarQuiz() {
        String url = "https://www.wordsite.example/_/game/grammarQuiz.ashx?r=" + System.currentTimeMillis();
        String data = Utils.readStringFromURL(url, true);

        if (!IsValidGrammarQuizData(data))
            return "";

        grammarQuizChanged(data);
        return data;
    }

    /**
     * Falls back to a network fetch when nothing valid is stored, so the first restore can block
     * on the network.
     */
    @JavascriptInterface
    public String restoreGrammarQuiz() {
        String data = settings.grammarQuizData;

        if (IsValidGrammarQuizData(data))
            return data;

        return requestGrammarQuiz();
    }

    @JavascriptInterface
    public void grammarQuizChanged(String data) {
        if (!IsValidGrammarQuizData(data))
            return;

        settings.grammarQuizData = data;
        settings.saveGrammarQuizData();
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public void openDailyArchive() {
        base.runOnUiThread(() -> base.openDailyArchive());
    }

    /**
     * Shows a date picker starting at the saved archive date and limited to between 30 days ago
     * and yesterday; OK stores the picked date and opens the archive.
     */
    @JavascriptInterface
    public void setDailyArchiveDate() {
        base.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(base);
            builder.setMessage(R.string.dailyArchiveDialogTitle);
            final DatePicker dp = new DatePicker(base);
            Date savedDate = settings.getArchiveDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(savedDate);
            dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_YEAR, -30);
            dp.setMinDate(calendar.getTime().getTime());

            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            dp.setMaxDate(calendar.getTime().getTime());

            builder.setView(dp);
            builder.setPositiveButton(R.string.ok, (d, id) -> {
                // This reuses the calendar last set to yesterday for the maximum; set(y, m, d)
                // replaces only the date, so the stored date keeps the time of day from when the
                // dialog opened.
                calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                settings.setArchiveDate(calendar.getTime());
                base.openDailyArchive();
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        });
    }

    //---------------------------------------------------------------------------------------------
    @JavascriptInterface
    public void share(int widget, String title, String text, String pubDate) {
        final String userId = settings.isUserLoggedIn() ? "u" + settings.userProfile.encodedId : "";
        final Widget widgetByOrderValue;
        if ((widgetByOrderValue = WidgetList.getWidgetByOrderValue(widget)) == null)
            return;

        Date dateObj = null;
        // On pages whose type is 14 the saved archive date is shared; on other pages the feed's
        // pubDate is used.
        if (base.getCurrentPage().type == 14) {
            dateObj = settings.getArchiveDate();
        } else {
            // Locale.US is needed so the English day and month names parse on any device language;
            // a date that cannot be parsed falls back to now.
            SimpleDateFormat pubDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.US);
            try {
                dateObj = pubDateFormat.parse(pubDate);
                if (dateObj == null)
                    dateObj = new Date();
            } catch (ParseException e) {
                Utils.logE(FirebaseConstants.pubDateErrorPrefix + e.getMessage());
                dateObj = new Date();
            }
        }

        // The day count is truncated milliseconds divided by 86,400,000: a date at 1,000,000,000
        // ms gives 11, so word of the day in "en" with user id "ab" produces the code "w11uab".
        long daysSinceEpoch = TimeUnit.DAYS.convert(dateObj.getTime(), TimeUnit.MILLISECONDS);
        String lang = settings.getLanguage();
        // Spanish gets its own subdomain; every other language uses the default host.
        final String shareUrl = "http://" + (lang.equals("es") ? "es" : "www") + ".thefreedictionary.com/_/archive.htm?shr=" + getShareId(widgetByOrderValue, lang) + daysSinceEpoch + userId;

        // Dialogs must run on the UI thread, so only the dialog is posted; the URL and date were
        // built on the bridge thread.
        base.runOnUiThread(() -> {
            final int widgetNameId = WidgetList.getDisplayNameId(widgetByOrderValue);
            final String widgetName = base.getString(widgetNameId);
            base.shareManager.showDialog(
                    widgetNameId,
                    new ShareManager.ShareListener(base.shareManager) {
                        @Override
                        public void onShareEMail() {
                            switch (widgetByOrderValue) {
                                case WORD_OF_THE_DAY:
                                case IDIOM_OF_THE_DAY:
                                case DAILY_GRAMMAR_LESSON:
                                    shareEMail(widgetName + " from The Free Dictionary", title + ": " + shareUrl);
                                    break;
                                case ARTICLE_OF_THE_DAY:
                                case DAY_IN_HISTORY:
                                case TODAYS_BIRTHDAY:
                                case TODAYS_HOLIDAY:
                                    shareEMail(widgetName + " from The Free Dictionary", title + "\n\n\r" + text + "\n\n\r" + shareUrl);
                                    break;
                                case QUOTE_OF_THE_DAY:
                                    shareEMail(widgetName + " from The Free Dictionary", "\"" + text + "\" - " + title + "\n\n\r" + shareUrl);
                                    break;
                                default:
                                    return;
                            }

                            base.getMode().registerEvent(EventType.SHARE_DAILY_FEED, null);
                        }

                        @Override
                        public void onShareFacebook() {
                            switch (widgetByOrderValue) {
                                case WORD_OF_THE_DAY:
                                case ARTICLE_OF_THE_DAY:
                                case DAY_IN_HISTORY:
                                case TODAYS_BIRTHDAY:
                                case QUOTE_OF_THE_DAY:
                                case TODAYS_HOLIDAY:
                                case IDIOM_OF_THE_DAY:
                                case DAILY_GRAMMAR_LESSON:
                                    shareFacebook(widgetName + ": " + text, title, shareUrl);
                                    base.getMode().registerEvent(EventType.SHARE_DAILY_FEED, null);
                                    break;
                                default:
                                    return;
                            }
                        }

                        @Override
                        public void onShareSMS() {
                            switch (widgetByOrderValue) {
                                case WORD_OF_THE_DAY:
                                case ARTICLE_OF_THE_DAY:
                                case DAY_IN_HISTORY:
                                case TODAYS_BIRTHDAY:
                                case TODAYS_HOLIDAY:
                                case IDIOM_OF_THE_DAY:
                                case DAILY_GRAMMAR_LESSON:
                                    shareSMS(widgetName + ": " + title + " " + shareUrl);
                                    break;
                                case QUOTE_OF_THE_DAY:
                                    shareSMS(widgetName + ": " + text + " " + shareUrl);
                                    break;
                                default:
                                    return;
                            }

                            base.getMode().registerEvent(EventType.SHARE_DAILY_FEED, null);
                        }

                        @Override
                        public void onMoreShareOptions() {
                            String sharedText = widgetName + " from The Free Dictionary.\n\n\r" + title + ": " + shareUrl;
                            base.shareManager.showStandardShareDialog(base.getString(widgetNameId), sharedText);
                        }

                        @Override
                        public void onCopyLink() {
                            base.shareManager.copyLinkToClipboard(shareUrl);
                        }
                    }
            );
        });
    }
}
