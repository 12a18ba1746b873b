/*
 * Runs the app's offline dictionary mode: it opens a local SQLite database, builds dictionary
 * objects from its DictList table, and answers WebView page requests by filling HTML templates
 * with rendered articles. A shared index dictionary maps a looked-up word to an index. Each
 * per-type dictionary then renders the article for that index on a background task, and the page
 * is loaded when the task completes. Command URLs drive a fetched download-manager page,
 * confirmation dialogs and the download service. Download status changes refresh the toolbar, and
 * a finished download replaces this mode with a fresh instance that reopens the database.
 */
package com.talrilio.modes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.print.constants.PrintConstants;

import com.google.android.material.math.strings.MaterialMathStrings;
import com.google.android.material.switchmaterial.strings.SwitchMaterialStrings;
import com.talrilio.Language;
import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.connect.EventType;
import com.talrilio.offlineDictionary.DictionaryFactory;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.offlineDictionary.dicts.DictIdx;
import com.talrilio.offlineDictionary.downloading.DownloadObserver;
import com.talrilio.offlineDictionary.downloading.OfflineDictDownloadServiceBase;
import com.talrilio.page.HistoryManager;
import com.talrilio.page.PageInfo;
import com.talrilio.page.PageManager;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.OkCancelDialog;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class TfdModeOffline extends TfdMode {
    /**
     * Name of the database file that openDB opens; the old name below is used only for deletion.
     */
    public static final String DB_NEW_FILE_NAME = "offlineDict3.db";
    private static final String DB_OLD_FILE_NAME = "offlineDict.db";
    /**
     * Holds the opened database, which is null when opening failed, and its file size; the
     * database stays open until close().
     */
    private final DatabaseInfo dbInfo;
    /**
     * Cache file for the unzipped download-manager HTML, written by getDownloadManager and deleted
     * by clearDownloadManagerCache.
     */
    private final String MANAGER_CACHE_FILE_NAME = "downloadman.dat";
    private final OfflineProgressListener progressListener = new OfflineProgressListener();
    /**
     * Every dictionary built from the database, with the index dictionary last when present; null
     * when the database did not open.
     */
    private OfflineDict[] dictList;
    /**
     * Shared index used for lookup, suggestions and did-you-mean; null unless some DictList id
     * contains "_idx".
     */
    private DictIdx dIndex;

    /**
     * Stays null until a DictList query succeeds, so a failed query is retried on the next call.
     */
    private DictionaryInfo[] installedDicts = null;

    /**
     * Private; instances come from setThisMode, which opens the database first.
     */
    private TfdModeOffline(MainActivityBase base, DatabaseInfo dbInfo) {
        super(base);
        this.dbInfo = dbInfo;

        // Both managers are created even without a database, and createHistoryManager empties the
        // history every time.
        recentManager = createRecentManager(base);
        historyManager = createHistoryManager(base);

        if (dbInfo.db != null) {
            Utils.logD("Loading offline dictionaries...");

            DictionaryInfo[] ar = getInstalledDicts();
            DictionaryFactory factory = Utils.getDictionaryFactory();

            if (ar != null) {
                boolean hasIdx = false;
                ArrayList<OfflineDict> dt = new ArrayList<>();

                // Entries whose id contains "_idx" are not built one by one; any number of them
                // yields the single combined index created below.
                for (DictionaryInfo nfo : ar)
                    if (!nfo.id.contains("_idx"))
                        dt.add(factory.createDictionary(nfo, dbInfo.db));
                    else
                        hasIdx = true;

                if (hasIdx) {
                    // The index comes from a fixed id, not from a table row, and starts in the
                    // app's current language; search overwrites that language on each request.
                    dIndex = (DictIdx) factory.createDictionary(new DictionaryInfo("??_idx", "Really Global Index"), dbInfo.db);
                    dIndex.nfo.lang = Language.getCurrentLanguage();
                    dt.add(dIndex);
                }

                dictList = dt.toArray(new OfflineDict[0]);

                // Each dictionary gets the shared index, which may be null, the full list
                // including the index itself, and the activity as context.
                for (OfflineDict dict : dt) {
                    dict.dIndex = dIndex;
                    dict.dictList = dictList;
                    dict.context = base;
                }
            }
        }

        // Called whether or not the database opened.
        OfflineDictDownloadServiceBase.requestBroadcast(base);
    }

    private void ClearOfflineDb() {
        Utils.logI("REMOVING offline dictionary...");

        // Both the current and the old file are removed; the only caller, in processUrl, restarts
        // the mode afterwards so that a new database is opened.
        new File(Utils.getStorage(base), DB_NEW_FILE_NAME).delete();
        new File(Utils.getStorage(base), DB_OLD_FILE_NAME).delete();
    }

    private void LoadHomePage(WebView webView) {
        Utils.logD("started LoadHomePage");

        StringBuilder html = Utils.ReadSourceHTML(base, R.raw.home_page_offline);

        // A missing template leaves the WebView untouched.
        if (html == null) {
            return;
        }

        Utils.SBReplace(html, "%LNG_OFFLINE_MODE_CAPTION%", base.getString(R.string.offline_mode_caption));
        Utils.SBReplace(html, "%LNG_INTERNET_NOT_AVALIABLE%", base.getString(R.string.ds_status_problem));
        Utils.SBReplace(html, "%LNG_SEND_FEEDBACK%", base.getString(R.string.send_feedback));
        Utils.SBReplace(html, "%LNG_ADD_REMOVE_DICTIONARIES%", base.getString(R.string.add_remove_dictionaries));
        Utils.SBReplace(html, "%LNG_CANCEL%", base.getString(R.string.cancel));

        Utils.SBReplace(html, "%LNG_NO_OFFLINE_DATA_NOTE%", base.getString(R.string.no_data_note));
        // An empty value leaves the first-time notice visible; "none" hides it once any dictionary
        // is installed.
        Utils.SBReplace(html, "%FIRST_TIME_NOTICE_DISPLAY%", isAnyDictionaryInstalled() ? "none" : "");

        // When ads are hidden, both ad placeholders become empty strings, so no placeholder text
        // is left in the page.
        Utils.SBReplace(html, "%HP_BOTTOM_AD_BLOCK%", base.settings.isAdsVisible() ? Utils.getHomepageOfflineAd() : "");

        Utils.SBReplace(html, "%HP_AD_LOAD_SCRIPT%", base.settings.isAdsVisible() ? Utils.getOfflineAdsScript(true, base.getCurrentPage(), base.CURRENT_USER_AGENT) : "");

        DarkModeManager.setColors(base, html);

        // The "?homepage" base URL is the one pageInfoFromUrl maps back to PageInfo.HOMEPAGE.
        webView.loadDataWithBaseURL("file:///android_asset/?homepage", base.getTitlePage(html.toString()), "text/html", "utf-8", null);

        Utils.logD("finished LoadHomePage");
    }

    /**
     * Runs a progress script only while the home page is shown; a null script does nothing.
     */
    private void applyProgress(String js) {
        if (base.isHomepage()) {
            if (js != null) {
                Utils.logD("started applyProgress " + js);
                WebView wv = base.webView;
                // If JavaScript was off, it is switched on just for this call, and the previous
                // setting is restored afterwards.
                boolean jvs = wv.getSettings().getJavaScriptEnabled();

                if (!jvs) {
                    Utils.logD("applyProgress. enable JavaScript");
                    wv.getSettings().setJavaScriptEnabled(true);
                }

                wv.loadUrl("javascript:" + js);

                if (!jvs) {
                    Utils.logD("applyProgress. disable JavaScript");
                    wv.getSettings().setJavaScriptEnabled(false);
                }

                Utils.logD("finished applyProgress");
            }
        } else
            Utils.logD("CAN'T applyProgress (not a homepage): " + js);
    }

    private void clearDownloadManagerCache() {
        Utils.deleteCacheFile(base, MANAGER_CACHE_FILE_NAME);
    }

    /**
     * Clears stored recent pages and history without an active mode instance, building both
     * managers only in order to clear them.
     */
    public static void clearRecent(MainActivityBase base) {
        createRecentManager(base).clear();
        createHistoryManager(base).clear();
    }

    private static HistoryManager createHistoryManager(MainActivityBase base) {
        HistoryManager manager = new HistoryManager(base, "", 500);
        manager.clear();

        return manager;
    }

    private static PageManager createRecentManager(MainActivityBase base) {
        return new PageManager(base, MaterialMathStrings.RecentOfflineFileName, 500, true);
    }

    private void doShowManager(WebView webView, String managerContentsZip) {
        // A null HTML means fetching failed, so the current page is told through
        // setBadConnection() instead.
        if (managerContentsZip == null) {
            webView.loadUrl("javascript:setBadConnection()");

            return;
        }

        long dataBytesFree = Utils.getAvailableMemorySize(Environment.getDataDirectory());
        long dataBytesTotal = Utils.getTotalMemorySize(Environment.getDataDirectory());

        DictionaryInfo[] dicts = getInstalledDicts();
        StringBuilder installed = new StringBuilder();

        if (dicts != null)
            for (DictionaryInfo nfo : dicts) {
                if (installed.length() != 0)
                    installed.append(';');

                installed.append(nfo.id);
            }

        // The query packs the language, the installed ids joined by ';', free and total bytes of
        // the data partition, and the database size, and ends with the manager marker. Example:
        // language en, installed en_def and en_idx, 100 free and 400 total bytes, and a 50-byte
        // database give "?en&en_def;en_idx&100;400;0;0&50&0&downloadManager".
        String baseUrl = "?" + Language.getCurrentLanguage() + "&" + installed +"&" + dataBytesFree + ";" + dataBytesTotal + ";0;0&" + dbInfo.dbFileSize + "&0&downloadManager";

        if(DarkModeManager.isDarkMode()) {
            String darkModeBackground = DarkModeManager.getPrimaryBackgroundColorHex(base);
            String homepageBoxBackgroundColor = DarkModeManager.getHomepageBoxBackgroundColor();
            String primaryTextColorHex = DarkModeManager.getPrimaryTextColorHex();
            // In dark mode, the case-sensitive BODY rule, with any whitespace before its brace,
            // gets the dark background prepended. Every "color: black;" and every "#E4EAED" is
            // swapped for theme colours.
            managerContentsZip = managerContentsZip.replaceAll("BODY\\s*\\{","body {background-color:"+darkModeBackground+";");
            managerContentsZip = managerContentsZip.replace("color: black;", "color: "+primaryTextColorHex+";");
            managerContentsZip = managerContentsZip.replace("#E4EAED", homepageBoxBackgroundColor);
        }

        // The base URL ends in "&downloadManager", the marker that isDownloadManagerUrl and
        // pageInfoFromUrl test for.
        webView.loadDataWithBaseURL("file:///android_asset/" + baseUrl, managerContentsZip, "text/html", "utf-8", "file:///android_asset/" + baseUrl);

        webView.invalidate();
    }

    /**
     * Returns the manager HTML, preferring the cache file and otherwise downloading it, or null on
     * failure. It runs on GetOfflineManagerTask's background thread.
     */
    private String getDownloadManager() {
        try {
            // An IOException from the cache read is swallowed, and the method falls through to the
            // network fetch.
            byte[] cache = Utils.readCacheFile(base, MANAGER_CACHE_FILE_NAME, 300);

            if (cache != null) {
                Utils.logI("Got cached Download Manager!");
                return new String(cache, StandardCharsets.UTF_8);
            }

        } catch (IOException e) {}

        String managerContentsZip;

        try {
            byte[] downloadManagerFileBytes;

            downloadManagerFileBytes = Utils.readBytesFromURL(OfflineDictDownloadServiceBase.getDownloadURL(base.getString(R.string.download_manager_file_name)), true);
            // The downloaded bytes are transformed in place by cryptE before unzipping; a null
            // unzip result returns null and writes no cache.
            Utils.cryptE(downloadManagerFileBytes);
            byte[] uz = Utils.Unzip(downloadManagerFileBytes);

            if (uz == null)
                return null;

            try {
                // A failed cache write is only logged; the downloaded content is still returned.
                Utils.writeCacheFile(base, MANAGER_CACHE_FILE_NAME, uz);
            } catch (IOException e) {
                Utils.logE("Can't save cache for Download Manager! "  + e);
            }

            managerContentsZip = new String(uz, StandardCharsets.UTF_8);
        } catch (Exception err) {
            Utils.logE(err.toString());
            return null;
        }

        return managerContentsZip;
    }

    /**
     * Returns null without a database, the cached array after the first successful query, or an
     * uncached empty array when the query throws.
     */
    private DictionaryInfo[] getInstalledDicts() {
        if (installedDicts != null) {
            Utils.logD("Installed dicts (cached):" + Arrays.toString(installedDicts));

            return installedDicts;
        }

        if(dbInfo == null || dbInfo.db == null) {
            Utils.logW("Offline DATABASE not exists!");

            return null;
        }

        try {
            Cursor cursor = dbInfo.db.rawQuery("SELECT id, name FROM [DictList]", null);
            ArrayList<DictionaryInfo> ar = new ArrayList<>();

            // The cursor is closed even if reading a row throws; the exception then reaches the
            // outer catch.
            try {
                while (cursor.moveToNext())
                    ar.add(new DictionaryInfo(cursor.getString(0), cursor.getString(1)));
            } finally {
                cursor.close();
            }

            // Any successful result is cached, including an empty one.
            installedDicts = ar.toArray(new DictionaryInfo[0]);

            return installedDicts;
        } catch (Exception e) {
            Utils.logE("Failed to get intalled dictionaries. " + e + " db: " + dbInfo.db.hashCode());
        }

        return new DictionaryInfo[0];
    }

    private boolean isAnyDictionaryInstalled() {
        if(dbInfo.db == null) {
            return false;
        }

        DictionaryInfo dicts[] = getInstalledDicts();

        return dicts != null && dicts.length > 0;
    }

    private boolean isDownloadManagerUrl(String url) {
        return (url != null) && (url.contains("&downloadManager") || url.equals("about://managerReq"));
    }

    private boolean isDownloadManagerVisible() {
        return isDownloadManagerUrl(base.webView.getUrl());
    }

    /**
     * Opens only the current database file; on failure the info has a null db and size 0, which
     * the constructor treats as having no dictionaries.
     */
    private static DatabaseInfo openDB(MainActivityBase base) {
        File dbFile = new File(Utils.getStorage(base), DB_NEW_FILE_NAME);
        SQLiteDatabase db = Utils.tryOpenDB(dbFile);

        if (db != null) {
            return new DatabaseInfo(db, dbFile.length());
        } else {
            return new DatabaseInfo(null, 0);
        }
    }

    /**
     * Returns true when the URL was a command and was consumed, so callers stop normal loading.
     * Checks run in order and the first match wins.
     */
    private boolean processUrl(WebView view, String url) {
        if (url.startsWith("about://killOfflineDict")) {
            // Deletion happens only after confirmation; the mode is then rebuilt so the deleted
            // database is no longer used.
            new OkCancelDialog(base) {
                @Override
                public void onOKClick() {
                    ClearOfflineDb();
                    base.gotoHome();
                    restartMode();
                }
            }.show(R.string.clear_offline_db_prompt);

            return true;
        }

        if ("data:text/html,".equals(url)) { // skip that...
            Utils.logD("processUrl. Skip. url: " + url);

            return true;
        }

        if(url.equals(PrintConstants.managerRequestUrl)) {
            showManager(view);
            return true;
        }

        if (url.startsWith("tfd://saveLangTo?")) {
            base.settings.setTranslateToLanguage(url.substring(url.indexOf('?') + 1));
            return true;
        }

        if (url.startsWith("about://pk")) {
            showPronunciationKey(view);

            return true;
        }

        if (url.startsWith("about://startOfflineDictDownload")) {
            base.gotoHome();
            // The whole command URL is handed to the download service after the app returns to the
            // home page.
            OfflineDictDownloadServiceBase.start(base, url);

            return true;
        }

        if (url.startsWith("tfd://sendFeedback?")) {
            try {
                // The text after '?' is URL-decoded before it is sent; a decoding failure is
                // swallowed, and the URL still counts as handled.
                base.sendFeedback(URLDecoder.decode(url.substring(url.indexOf('?') + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) { }

            return true;
        }

        if (url.startsWith("about://cancelDownloading")) {
            new OkCancelDialog(base) {
                @Override
                public void onCancelClick() {
                    // Cancelling the dialog restores the page's cancel button; only OK stops the
                    // download service.
                    view.loadUrl("javascript:restoreCancelBtn()");
                }

                @Override
                public void onOKClick() {
                    OfflineDictDownloadServiceBase.cancel(base);
                }
            }.show(R.string.ds_cancel_prompt, R.string.yes, R.string.no);

            return true;
        }

        return false;
    }

    /**
     * Precedence decides the mode: 2 while downloading, 0 once any dictionary is installed, 1 with
     * nothing installed and the manager hidden, and 2 for the manager with nothing installed.
     */
    private void refreshToolbarMode() {
        if (isDownloading()) {
            base.setToolbarMode(2);
        } else if(isAnyDictionaryInstalled()) {
            base.setToolbarMode(0);
        } else if(!isDownloadManagerVisible()) {
            base.setToolbarMode(1);
        } else {
            base.setToolbarMode(2);
        }
    }

    /**
     * Appends the article at index from the first dictionary whose sId is the index language, "_"
     * and pfx, e.g. "en_def". It returns true only for a non-empty article, and needs dIndex to be
     * non-null.
     */
    private boolean renderArticleFromDict(String pfx, int index, StringBuilder output) {
        String idToLook = dIndex.nfo.lang + "_" + pfx;

        boolean wordRendered = false;

        for (OfflineDict dict : dictList)
            if (dict.nfo.sId.equals(idToLook)) {
                String article = dict.renderArticle(index);
                if(article != null)
                    output.append(article);

                // An empty article counts as not rendered, which lets the caller fall back from
                // tra to trs.
                if(article != null && !article.isEmpty())
                    wordRendered = true;

                break;
            }

        return wordRendered;
    }

    /**
     * Replaces this mode with a new instance that reopens the database, then reloads the current
     * page.
     */
    private void restartMode() {
        Utils.logW("RESTARTING MODE...");
        setThisMode(base);
        base.reloadPage(false);
    }

    public static void setThisMode(MainActivityBase base) {
        DatabaseInfo dbInfo = openDB(base);
        base.setMode(new TfdModeOffline(base, dbInfo));
    }

    private void showErrorPage(WebView webView, String err, PageInfo pageInfo) {
        // pageInfo is null for load errors, so no page is offered for an online search then.
        base.searchInOnlineMode = pageInfo;

        StringBuilder html_buf = Utils.ReadSourceHTML(base, R.raw.error_page_offline);

        DarkModeManager.setColors(base, html_buf);

        // err goes in as raw HTML, which lets showWordNotFound add markup; every occurrence is
        // replaced.
        Utils.SBReplaceAll(html_buf, "%msg%", err);
        Utils.SBReplaceAll(html_buf, "%addRemoveDict%", base.getString(R.string.add_remove_dictionaries));

        String sw = base.getString(R.string.mof_switch_to_online);

        Utils.SBReplaceAll(html_buf, SwitchMaterialStrings.SwitchToOnlinePattern, sw);

        webView.loadDataWithBaseURL("file:///android_asset/", html_buf.toString(), "text/html", "utf-8", null);
        webView.invalidate();
    }

    private void showManager(WebView webView) {
        // The page is switched to its downloading state first; while a download runs, the app goes
        // home instead of fetching the manager.
        webView.loadUrl("javascript:setDownloading()");

        if(isDownloading()) {
            base.gotoHome();
            return;
        }

        (new GetOfflineManagerTask(webView)).execute();
    }

    private void showWordNotFound(WebView webView, PageInfo pageInfo) {
        StringBuilder sb = new StringBuilder(base.getString(R.string.mof_not_found));

        if (dIndex != null) {
            Utils.logD("Loading did you mean....");
            // The suggestion is inserted unescaped in a paragraph after the not-found message.
            String dym = dIndex.getDidYouMean(pageInfo.word);

            if(dym != null && !dym.isEmpty()) {
                sb.append("<br><p>");
                sb.append(base.getString(R.string.did_you_mean));
                sb.append(" ");
                sb.append(dym);
                sb.append("</p>");
            }

            Utils.logD("Done with 'did you mean'");
        }
        showErrorPage(webView, sb.toString(), pageInfo);
    }

    @Override
    public void Init() {
        refreshToolbarMode();
    }

    @Override
    public void close() {
        if (dbInfo.db != null) {
            Utils.logD("DATABASE CLOSED! " + dbInfo.hashCode());
            dbInfo.db.close();
        }
    }

    @Override
    public DownloadObserver.ProgressListener getDownloadProgressListener() {return progressListener;}

    @Override
    public ArrayList<Suggestion> getSuggestions(String text) {
        if (dIndex == null)
            return null;

        return dIndex.getSuggestions(text);
    }

    @Override
    public void gotoAnchor(String anchorName, PageInfo pageInfo) {
        // escape the anchor so it can't break out of the JS string literal
        String safeAnchor = anchorName == null ? null : anchorName.replace("\\", "\\\\").replace("'", "\\'");
        // A null anchor becomes the literal text, i.e. gotoAnchor('null').
        base.webView.loadUrl("javascript:gotoAnchor('" + safeAnchor + "');");
    }

    @Override
    public boolean isBackForwardNavigationEnabled() {
        // Back and forward are allowed on the manager page, or on article pages once dictionaries
        // exist and no download is running.
        return isDownloadManagerVisible() || (isAnyDictionaryInstalled() && !isDownloading());
    }

    protected boolean isDownloading() {
        // Observer statuses 0 and 3 both count as downloading; no other value does.
        return base.downloadObserver.cStatus == 0 || base.downloadObserver.cStatus == 3;
    }

    @Override
    public boolean isPullDownToRefreshAvailable(String url) {
        return isDownloadManagerUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        refreshToolbarMode();

        // Every page load reapplies the last known progress script, so a reloaded home page shows
        // the current download progress.
        applyProgress(base.downloadObserver.lastProgressJs);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean onPageStarted(WebView view, String urlNewString, Bitmap favicon) {
        return processUrl(view, urlNewString);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.logE("Error loading page. " + description);

        showErrorPage(view, base.getString(R.string.mof_error), null);
    }

    @Override
    public void openPage(final PageInfo page, final WebView webView) {
        // Type 13 is the download-manager page that pageInfoFromUrl creates.
        if (page.type == 13) {
            showManager(webView);

            return;
        }

        if (reopenPronunciationKey(page, webView))
            return;

        // Without dictionaries, or while a download runs, every request shows the home page
        // instead of searching.
        if (page.isHomepage() || !isAnyDictionaryInstalled() || isDownloading()) {
            LoadHomePage(webView);
            return;
        }

        page.word = page.word.trim();
        // Progress flag 8 is cleared in onPostExecute whether or not a result was found.
        base.setInProgress(8, true);

        new AsyncTask<Void, Void, StringBuilder>() {
            @Override
            protected StringBuilder doInBackground(Void... args) {
                // Runs off the UI thread and may replace page.word and page.lang with the index's
                // values.
                return search(page);
            }

            @Override
            protected void onPostExecute(StringBuilder res) {
                super.onPostExecute(res);

                base.setInProgress(8, false);

                if (res == null || res.length() == 0) {
                    showWordNotFound(webView, page);
                    return;
                }


                // %lang% is filled first, then every remaining '%' becomes "%25" (an article's
                // "50%" turns into "50%25"). Ad HTML inserted afterwards through the ##
                // placeholders is not escaped.
                res.append("<br><br><br>");
                Utils.SBReplace(res, "%lang%", page.lang);
                Utils.SBReplaceAll(res, "%", "%25");
                Utils.SBReplace(res, "##TOP_AD_BLOCK##", base.settings.isAdsVisible() ? Utils.getOfflineTopAd() : "");
                Utils.SBReplace(res, "##BOTTOM_AD_BLOCK##", base.settings.isAdsVisible() ? Utils.getOfflineBottomAd() : "");
                Utils.SBReplace(res, "##AD_LOAD_SCRIPT##", base.settings.isAdsVisible() ? Utils.getOfflineAdsScript(false, page, base.CURRENT_USER_AGENT) : "");

                String final_page = res.toString();

                Utils.logD("mmmDebug. openPage. webView.loadDataWithBaseURL p: " + page);

                // The part after "?" is page.toString(), which pageInfoFromUrl turns back into a
                // PageInfo.
                webView.loadDataWithBaseURL("file:///android_asset/?" + page.toString(), final_page, "text/html", "utf-8", null);
                webView.invalidate();
            }
        }.execute();
    }

    @Override
    public PageInfo pageInfoFromUrl(String url) {
        if ("file:///android_asset/?homepage".equals(url)) {
            return PageInfo.HOMEPAGE;
        } else if (url.startsWith("file:///android_asset/?")) {

            if (url.endsWith("&downloadManager")) {
                return PageInfo.createCustomPage("about://managerReq", 13);
            }

            if (url.equals("file:///android_asset/?pk")) {
                return PageInfo.createCustomPage("file:///android_asset/?pk", 10);
            }

            if (url.equals("file:///android_asset/?pk_ipa")) {
                return PageInfo.createCustomPage("file:///android_asset/?pk_ipa", 11);
            }

            return new PageInfo(url.substring(23));
        }

        return null;
    }

    @Override
    public void registerLoggedInEvent( EventType ev, ParamList params) {
        registerEventCompleted(ev, params);
    }

    @Override
    public void reloadNonArticlePage() {
        // Only the manager page reloads here; deleting its cache first makes showManager download
        // a fresh copy.
        if (isDownloadManagerVisible()) {
            clearDownloadManagerCache();
            showManager(base.webView);
        }
    }

    /**
     * Builds the article page, or returns null when there is no index, the word is unknown or
     * nothing rendered; it runs on a background task.
     */
    protected StringBuilder search(PageInfo pageInfo) {
        if (dIndex == null)
            return null;

        // The shared index's language is overwritten per request, and renderArticleFromDict
        // derives dictionary ids from it.
        dIndex.nfo.lang = pageInfo.lang;

        StringBuilder sb;

        if (pageInfo.searchMode != 0) {
            // Non-zero search modes use advanced search, with the flag true only for mode 1.
            sb = dIndex.advancedSearch(pageInfo.word, (pageInfo.searchMode == 1));

        } else {
            int wi = dIndex.getIndexForWord(pageInfo.word);

            if (wi == -1)
                return null;

            // The page takes the index's stored spelling of the word and the index language.
            pageInfo.word = dIndex.getWordForIndex(wi);
            pageInfo.lang = dIndex.nfo.lang;

            sb = new StringBuilder();

            // Articles are appended in a fixed order: def, the, then tra or else trs, then tho. A
            // prefix with no matching dictionary adds nothing.
            renderArticleFromDict("def", wi, sb);
            renderArticleFromDict("the", wi, sb);

            if(!renderArticleFromDict("tra", wi, sb)) // render EITHER tra OR trs
                renderArticleFromDict("trs", wi, sb);

            renderArticleFromDict("tho", wi, sb);
        }

        if (sb.length() == 0)
            return null;

        StringBuilder html_buf = Utils.ReadSourceHTML(base, R.raw.offline_page_new);

        // The word and title are HTML-encoded, while the articles' HTML goes into %body%
        // unchanged.
        Utils.SBReplace(html_buf, "%word%", TextUtils.htmlEncode(pageInfo.word));
        Utils.SBReplace(html_buf, "%title%", TextUtils.htmlEncode(pageInfo.toString()));
        Utils.SBReplace(html_buf, "%body%", sb.toString());
        Utils.SBReplace(html_buf, "%fontSize%", Integer.toString(base.settings.getFontSize()));
        Utils.SBReplace(html_buf, "%clink%", pageInfo.getDesktopUrl());
        Utils.SBReplace(html_buf, "%dark-invert%", (DarkModeManager.isDarkMode()) ?"style='filter:invert(1)'":"");

        DarkModeManager.setColors(base, html_buf);

        return html_buf;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(processUrl(view, url))
            return true;

        Utils.logI("URL request (" + url.length() + "): " + url);

        if (url.contains("http://") || url.contains("https://")) {
            Utils.openInBrowser(url, base.getApplicationContext());

            return true;
        } else if (url.startsWith("file:///android_asset/")) {
            String fName = url.substring(22);

            String[] path = fName.split("/");
            String lang, word;

            if (path.length == 1) {
                lang = "en";

                try {
                    word = URLDecoder.decode(path[0], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return true;
                }

            } else {
                // More than two segments, or an unknown language, are consumed without a search.
                if (path.length != 2 || !Language.IsLanguage(path[0])) {
                    return true;
                }

                lang = path[0];

                try {
                    word = URLDecoder.decode(path[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return true;
                }

            }

            PageInfo pageInfo = new PageInfo(word, 0, lang, 0, true);

            base.doSearch(pageInfo);
            return true;

        } else {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
    }

    /**
     * Fetches the manager HTML in doInBackground and shows it in onPostExecute on the UI thread;
     * the field carries the result between the two.
     */
    private class GetOfflineManagerTask extends AsyncTask<Void, Integer, Long> {
        final WebView webView;
        String downloadManager = null;

        GetOfflineManagerTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        protected Long doInBackground(Void... args) {
            downloadManager = getDownloadManager();

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            doShowManager(webView, downloadManager);
        }
    }

    static class DatabaseInfo {
        final SQLiteDatabase db;
        final long dbFileSize;

        DatabaseInfo(SQLiteDatabase db, long dbSize) {
            this.db = db;
            this.dbFileSize = dbSize;
        }
    }

    /**
     * Forwards download progress to the home page and status changes to the toolbar.
     */
    private class OfflineProgressListener extends DownloadObserver.ProgressListener {
        @Override
        public void OnProgressUpdated(String progressJS) {
            applyProgress(progressJS);
        }

        @Override
        public void OnStatusChanged(int oldStatus, int newStatus) {
            refreshToolbarMode();

            // status 4: download finished
            if (oldStatus != 4 && newStatus == 4) {
                // Restarting only on the change into status 4 keeps repeated status-4
                // notifications from rebuilding the mode again.
                restartMode();
            }
        }
    }
}
