/*
 * Runs the app's online dictionary mode. It turns PageInfo requests into WebView loads, builds the
 * homepage and daily archive off the UI thread, and maps loaded URLs back to PageInfo objects.
 * openPage and pageInfoFromUrl are the two directions of that mapping. Network URLs loaded by
 * openPage or intercepted in shouldOverrideUrlLoading pass through processDarkModeUrl and
 * addCustomHeaderParameter first. Sound links go to playSnd, which shares one MediaPlayer created
 * in Init and released in close, so Init must run before any sound plays.
 */
package com.talrilio.modes;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;

import androidx.constraintlayout.core.motion.key.constants.ConstraintStrings;

import com.PinkiePie;
import com.talrilio.Language;
import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.connect.EventType;
import com.talrilio.connect.RequestResult;
import com.talrilio.homepage.Widget;
import com.talrilio.homepage.WordOfTheDayManager;
import com.talrilio.page.HistoryManager;
import com.talrilio.page.PageInfo;
import com.talrilio.page.PageManager;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.util.ArrayList;

import kotlinx.coroutines.debug.internal.messages.MessageConstants;

import org.checkerframework.checker.signature.qual.strings.SignatureStrings;

public class TfdModeOnline extends TfdMode {
    /**
     * playSnd reuses this single player and resets it for each new URL.
     */
    private MediaPlayer mediaPlayer;
    /**
     * URL of the sound currently prepared in mediaPlayer; null makes the next playSnd call reset
     * and prepare again.
     */
    private String prevPlayedSound = null;
    private final WordOfTheDayManager wodManager;

    /**
     * Private, so a mode is created only through setThisMode, which hands it to base.setMode.
     */
    private TfdModeOnline(MainActivityBase base)
    {
        super(base);
        recentManager = createRecentManager(base);
        historyManager = createHistoryManager(base);
        wodManager = new WordOfTheDayManager(base);
    }

    /** A page built off the UI thread is shown only if no other page or mode was chosen meanwhile. */
    private boolean isStillChosen(PageInfo page) {
        return base.getCurrentPage() == page && base.getMode() == this;
    }

    /**
     * Shows base.getTitlePage() at once, then builds the archive HTML on a new thread and swaps it
     * in on the UI thread. The current page is captured before the thread starts, so isStillChosen
     * can drop the result if the user navigated away. Both loads use the base URL that
     * pageInfoFromUrl maps back to type 14.
     */
    private void LoadDailyArchive(WebView webView){
        String fileUrl = "file:///android_asset/?dailyArchive";
        webView.loadDataWithBaseURL(fileUrl, base.getTitlePage(), "text/html", "utf-8", null);
        PageInfo page = base.getCurrentPage();
        new Thread(() -> {
            String html = wodManager.getDailyArchive();
            base.runOnUiThread(() -> {
                if (isStillChosen(page)) webView.loadDataWithBaseURL(fileUrl, html, "text/html", "utf-8", null);
            });
        }).start();
    }

    private void LoadHomePage(WebView webView, final Widget widget)
    {
        String fileUrl = widget == null ? "file:///android_asset/?homepage" : "file:///android_asset/?homepage&widget=" + widget.toString();
        webView.loadDataWithBaseURL(fileUrl, base.getTitlePage(), "text/html", "utf-8", null);
        PageInfo page = base.getCurrentPage();
        new Thread(() -> {
            // Waits 300 ms before building; an interrupt only cuts the wait short.
            try { Thread.sleep(300); } catch (InterruptedException e) {}
            base.updateCurrentUserProfile();
            String html = wodManager.getHomepage(widget);
            // These flags are set on the background thread before the UI post, even when the
            // result is later dropped because another page was chosen.
            base.homepageLoadingStarted = true;
            base.homepageLoadingFinished = false;
            base.runOnUiThread(() -> {
                if (!isStillChosen(page)) return;
                webView.loadDataWithBaseURL(fileUrl, html, "text/html", "utf-8", null);
                PinkiePie.DianePie();
            });
        }).start();
    }

    /**
     * Fills the raw error template with dark mode colors first, then the %msg% and
     * %switchToOffline% placeholders, and loads it under LOCAL_URL.
     */
    private void _showErrorPage(WebView webView, String msg){
        StringBuilder strHTML = Utils.ReadSourceHTML(base, R.raw.error_page_online);
        DarkModeManager.setColors(base, strHTML);
        Utils.SBReplaceAll(strHTML, "%msg%", msg);
        Utils.SBReplaceAll(strHTML, "%switchToOffline%", base.getString(R.string.to_offline_mode));
        webView.loadDataWithBaseURL(LOCAL_URL, strHTML.toString(), "text/html", "utf-8", null);
        webView.invalidate();
    }

    private String addCustomHeaderParameter(String url) {
        if (url.contains("apph=")) // Already added
            return url;
        String anchor = "";
        int idx = url.indexOf("#");
        if (idx > 0) {
            anchor = url.substring(idx);
            url = url.substring(0, idx);
        }
        return url + (url.contains("?") ? "&" : "?") + "apph=1" + anchor;
    }

    /**
     * Static, so the stored recent and history lists can be cleared without an active mode; it
     * builds managers the same way the constructor does and clears each.
     */
    public static void clearRecent(MainActivityBase base) {
        PageManager recentManager = createRecentManager(base);
        recentManager.clear();
        HistoryManager historyManager = createHistoryManager(base);
        historyManager.clear();
    }

    private static HistoryManager createHistoryManager(MainActivityBase base) {
        // Each time a history manager is built, including from the constructor, its history is
        // cleared before it is returned.
        HistoryManager historyManager = new HistoryManager(base, "", 500);
        historyManager.clear();
        return historyManager;
    }

    private static PageManager createRecentManager(MainActivityBase base) {
        return new PageManager(base,"recent.online", 500, true);
    }

    /**
     * Picks the numeric page type from the first host label; the checks run in order. A null
     * prefix gives 0, and a host containing wordfinder-site.example gives 12 whatever the prefix.
     * After that come the acronyms key, then the fixed section names, then the grammar URL test,
     * with 0 as the fallback. For example, prefix legal-dictionary gives 6, and prefix www with a
     * URL ending in .htm gives 15.
     */
    private int getPageTypeByPrefix(String langPrefix, String tfdHost, String url)
    {
        if (langPrefix == null)
            return 0;

        if (tfdHost.toLowerCase().contains("wordfinder-site.example"))
            return 12;

        if (langPrefix.equals(MessageConstants.acronymsKey))
            return 1;

        switch (langPrefix) {
            case "idioms":
                return 5;

            case "encyclopedia":
                return 8;

            case "encyclopedia2":
                return 2;

            case "medical-dictionary":
                return 7;

            case "financial-dictionary":
                return 3;

            case "legal-dictionary":
                return 6;

            default:
                break;
        }

        if (isGrammarPage(url))
            return 15;
        else
            return 0;
    }

    /**
     * Parses one suggestion per line as text, a tab, then a numeric language code. An empty
     * response returns null. A malformed line stops parsing, but the suggestions read before it
     * are still returned: a reply of "a", tab, "1", newline, "b" yields only the "a" suggestion.
     */
    private static ArrayList<Suggestion> getSuggestionsStatic(String text){
        String suggestUrl = "http://www.lexicon-site.example/_/search/suggest.ashx?query=" + Utils.urlEncode(text) + "&v=2";
        String strSuggestions = Utils.readStringFromURL(suggestUrl, true);
        if (strSuggestions.isEmpty())
            return null;

        ArrayList<Suggestion> suggestions = new ArrayList<>();

        try {
            String[] arSuggestions = strSuggestions.split("\n");
            for (String str : arSuggestions) {
                String[] data = str.split("\t");
                String suggestion = data[0];
                suggestions.add(new Suggestion(suggestion, Language.getLangsByCode(Integer.parseInt(data[1].trim()))));
            }
        }
        catch (Exception ex){
            Utils.logE("FAILED TO PARSE SUGGESTIONS");
            // ignore
        }

        return suggestions;
    }

    /**
     * Ignoring case, a URL is a grammar page when it ends with .htm or has .htm followed directly
     * by a fragment or an & parameter; null never is.
     */
    private boolean isGrammarPage(String url) {
        if (url == null)
            return false;
        url = url.toLowerCase();
        return url.endsWith(".htm") || url.contains(".htm#") || url.contains(".htm&");
    }

    /**
     * Makes the URL match the current dark mode setting. In dark mode without mode=dark, a .htm#
     * marker is replaced by SignatureStrings.HtmDarkModeAnchor; otherwise mode=dark is appended,
     * so a?x=1 becomes a?x=1&mode=dark. Outside dark mode the parameter is removed wherever it
     * sits: a?mode=dark&x=1 becomes a?x=1, and a?mode=dark becomes a.
     */
    private String processDarkModeUrl(String url){
        if (DarkModeManager.isDarkMode()) {
            if (!url.contains("mode=dark")) {
                if (url.contains(".htm#"))
                    url = url.replace(".htm#", SignatureStrings.HtmDarkModeAnchor);
                else
                    url = url.contains("?") ? url + "&mode=dark" : url + "?mode=dark";
            }
        }
        else {
            if (url.contains("mode=dark"))
                url = url.replace("&mode=dark", "").replace("?mode=dark&", "?").replace("?mode=dark", "");
        }
        return url;
    }

    /**
     * Maps a case-insensitive prefix of the search word to a search mode: s/ gives 1, e/ gives 2,
     * d/ gives 3, and anything else, null or empty gives 0. For example, S/cat gives 1.
     */
    private int searchModeFromWord(String word) {
        if (word == null || word.isEmpty())
            return 0;

        word = word.toLowerCase();
        if (word.startsWith("s/"))
            return 1;

        if (word.startsWith("e/"))
            return 2;

        if (word.startsWith("d/"))
            return 3;

        return 0;
    }

    // Static methods
    public static void setThisMode(MainActivityBase base){
        base.setMode(new TfdModeOnline(base));
    }

    // Other methods
    @Override
    public void Init() {
        base.setToolbarMode(0);
        // The player exists only after this runs, so playSnd and close depend on Init having been
        // called.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void close() {
        mediaPlayer.release();
    }

    @Override
    public ArrayList<Suggestion> getSuggestions(String text) {
        return getSuggestionsStatic(text);
    }

    @Override
    public void gotoAnchor(String anchor, PageInfo pageInfo) {
        String address = base.webView.getUrl();
        if (address == null)
            return;
        String separator = ConstraintStrings.HashSign;
        // Drops the current fragment from the separator onward, so the new anchor replaces it
        // instead of stacking on it; with no loaded URL nothing happens.
        if (address.contains(separator))
            address = address.substring(0, address.indexOf(separator));
        Utils.logD("Open anchor: " + address + anchor);
        base.webView.loadUrl(address + anchor);
    }

    @Override
    public boolean isPullDownToRefreshAvailable(String url) {
        PageInfo pageInfo = base.getCurrentPage();
        if (pageInfo == null)
            return false;

        // pageInfoFromUrl gives types 9, 10 and 11 to secure-site pages and the two pronunciation
        // key pages, so those pages never offer pull-to-refresh; with no current page it is off
        // too.
        return pageInfo.type != 9 &&
               pageInfo.type != 11 &&
               pageInfo.type != 10;
    }

    @Override
    public boolean onLoadResource(WebView view, String url) {
        String loweredUrl = url.toLowerCase();
        // Returning true marks the resource as handled as a sound. A /pp/wav.ashx/ path is
        // redirected to the matching /pron/mp3/ file, so .../pp/wav.ashx/abc.wav becomes
        // .../pron/mp3/abc.mp3. The whole URL is lower-cased first, and its last four characters
        // are swapped for .mp3.
        if (loweredUrl.contains("/pp/wav.ashx/"))
        {
            String mp3Url = loweredUrl.replace("/pp/wav.ashx/", "/pron/mp3/");
            mp3Url = mp3Url.substring(0, mp3Url.length() - 4) + ".mp3"; // replace .wav with .mp3
            playSnd(mp3Url);
            return true;
        }
        if (loweredUrl.startsWith("http://img.media-site.example") && loweredUrl.endsWith(".wav")) {
            // Here the file name keeps its original case, since it comes from url, not loweredUrl.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.length() - 4); // cut '.wav'
            playSnd("http://img.media-site.example/hm/mp3/" + fileName + ".mp3");
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (isGrammarPage(url)) {
            // Defines window.sharePage so a share request passes only its message to
            // tfd.shareText, ignoring elemId; this runs before the superclass handling.
            view.evaluateJavascript("window.sharePage = function(elemId, msg){tfd.shareText(msg);};", null);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.logE("Error loading online page. " + description);
        // Any load error replaces the page with the filled-in error template.
        _showErrorPage(view, base.getString(R.string.mon_error));
    }

    /**
     * The checks run in order and the first match wins: widget homepage, daily archive (type 14),
     * plain homepage, reopened pronunciation key, and only then a network load. That load gets the
     * dark mode and apph rewrites, with headers computed from the rewritten URL.
     */
    @Override
    public void openPage(PageInfo ph, WebView wv){
        if (ph == null)
            return;

        if (ph.widgetToShow != null){
            LoadHomePage(wv, ph.widgetToShow);
            return;
        }
        if (ph.type == 14) {
            LoadDailyArchive(wv);
            return;
        }
        if (ph.isHomepage())
        {
            LoadHomePage(wv, null);
            return;
        }
        if (reopenPronunciationKey(ph, wv))
            return;

        String url = ph.getUrl();
        String urlFixed = processDarkModeUrl(url);
        urlFixed = addCustomHeaderParameter(urlFixed);
        wv.loadUrl(urlFixed, Utils.getCustomHeaders(urlFixed));
    }

    @Override
    public PageInfo pageInfoFromUrl(String url) {
        // Reverses openPage for local pages: the bare homepage URL maps to the shared
        // PageInfo.HOMEPAGE, and other homepage URLs map to a new PageInfo whose widgetToShow
        // comes from the widget parameter.
        if (url.startsWith("file:///android_asset/?homepage")) {
            if (url.equals("file:///android_asset/?homepage")) {
                return PageInfo.HOMEPAGE;
            }
            PageInfo pageInfo = new PageInfo();
            pageInfo.widgetToShow = Widget.valueOf(Uri.parse(url).getQueryParameter("widget"));
            return pageInfo;
        }
        if (url.equals("file:///android_asset/?dailyArchive")) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.type = 14;
            return pageInfo;
        }

        // Calculate language for navigation
        Uri uri = Uri.parse(url);
        String tfdHost = uri.getQueryParameter("tfdHost");
        if (tfdHost == null)
            tfdHost = "www.lexicon-site.example";

        String word = uri.getQueryParameter("word");
        // A dictionary URL needs a word parameter and a host containing a dot that is not at
        // position 0. The first host label picks the language and page type:
        // medical-dictionary.lexicon-site.example gives type 7 and language en unless
        // Language.IsLanguage accepts that prefix. The last argument is false only for search.aspx
        // URLs.
        if (word != null && tfdHost.contains(".") && !tfdHost.startsWith(".")) {
            String langPrefix = tfdHost.substring(0, tfdHost.indexOf('.'));
            String langCode = Language.IsLanguage(langPrefix) ? langPrefix : "en";
            return new PageInfo(word, getPageTypeByPrefix(langPrefix, tfdHost, url), langCode, searchModeFromWord(word), !url.contains("search.aspx"));
        }
        else if (url.contains("/_/api/MatchUp.aspx?") || url.contains("viewer.aspx?") || url.contains("viewer-app.aspx?"))
            return PageInfo.createCustomPage(url, 0);
        else if (url.contains("http://secure.lexicon-site.example")) {
            return PageInfo.createCustomPage(url, 9);
        }
        else if (url.equals("file:///android_asset/?pk")){
            return PageInfo.createCustomPage(url, 10);
        }
        else if (url.equals("file:///android_asset/?pk_ipa")){
            return PageInfo.createCustomPage(url, 11);
        }
        // A URL matching none of these patterns yields null.
        return null;
    }

    @Override
    public void playSnd(String url) {
        // Replaying the last prepared URL restarts the existing player without fetching again.
        if (url.equals(prevPlayedSound)) {
            mediaPlayer.start();
        } else {
            mediaPlayer.reset();
            // Set once the player is prepared, so a tap while it prepares or after it failed
            // prepares the sound again.
            prevPlayedSound = null;
            // Progress indicator 4 is switched off on each exit path: the prepared listener, the
            // error listener, or the catch below.
            base.setInProgress(4, true);
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnErrorListener((player, i, i2) -> {
                    Utils.logE("Play error: " + i + " / " + i2);
                    base.setInProgress(4, false);
                    Utils.toast(base, R.string.failed);
                    return false;
                });

                mediaPlayer.setOnPreparedListener(player -> {
                    prevPlayedSound = url;
                    Utils.logI("Play starting...");
                    mediaPlayer.start();
                    Utils.logI("Play started");
                    base.setInProgress(4, false);
                });
                Utils.logI("Play preparing...");
                // Preparation is asynchronous, so playback starts in the prepared listener, not
                // here.
                mediaPlayer.prepareAsync();
            }
            catch (Exception e) {
                base.setInProgress(4, false);
                Utils.logE("Failed to play mp3 sound! URL: " + url );
            }
        }
    }

    //region FC Event Registration
    @Override
    public void registerLoggedInEvent(final EventType eventType, final ParamList params)
    {
        // Sends the request on a new thread; registerEventCompleted runs only after a successful
        // result, and errors are only logged.
        new Thread(() -> {
            RequestResult result = farlexConnect.registerLoggedInEvent(eventType, params);
            if (result.isError)
            {
                Utils.logE("FC Event registration error: " + result.errorMessage);
            }
            else {
                Utils.logI("FC Event registration success: EventType " + eventType);
                registerEventCompleted(eventType, params);
            }
        }).start();
    }
    //endregion

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Check for sound
        if (url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".wav")) {
            // A link ending in .mp3 or .wav, in any case, is played instead of opened.
            playSnd(url);
            return true;
        }
        if (url.contains("/_/pk.htm")) {
            showPronunciationKey(webview);
            return true;
        }
        if (url.contains("/_/pk_ipa.htm")) {
            showIpaPronunciationKey(webview);
            return true;
        }

        // Just open in internal WebView
        if (url.contains("/_/api/dict.aspx")
            || url.contains("/_/api/search.aspx")
            || url.contains("MatchUp.aspx")
            || url.contains("viewer.aspx")
            || url.contains("viewer-app.aspx")
            || url.contains("/secure.lexicon-site.example")
        ) {
            // Internal pages stay in this WebView. If the rewrites change the URL, ignoring case,
            // the rewritten URL is loaded with custom headers and true is returned; otherwise
            // false lets the WebView load the original itself.
            String urlFixed = processDarkModeUrl(url);
            urlFixed = addCustomHeaderParameter(urlFixed);
            if (!urlFixed.equalsIgnoreCase(url)) {
                webview.loadUrl(urlFixed, Utils.getCustomHeaders(urlFixed));
            }
            else
                return false;
        } else {
            // Every other link opens in a browser, and returning true keeps the WebView from
            // loading it.
            Utils.openInBrowser(url, base.getApplicationContext());
        }

        return true;
    }
}
