package com.talrilio.modes;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;

import com.talrilio.Language;
import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.offlineDictionary.DictionaryFactory;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.offlineDictionary.dicts.DictIdx;
import com.talrilio.offlineDictionary.downloading.DownloadObserver;
import com.talrilio.offlineDictionary.downloading.OfflineDictDownloadService;
import com.talrilio.page.PageInfo;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.OkCancelDialog;
import com.talrilio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TfdModeOfflineNew extends TfdModeOffline {

    /**
     * Sends download progress to the home page and refreshes the toolbar on every status change;
     * the mode restarts only when the status moves into 4 from another value, not when 4 is
     * reported again.
     */
    private class OfflineProgressListener extends DownloadObserver.ProgressListener {
        @Override
        public void OnProgressUpdated(String progressJs) {
            applyProgress(progressJs);
        }

        @Override
        public void OnStatusChanged(int oldStatus, int newStatus) {
            refreshToolbarMode();
            if (oldStatus != 4 && newStatus == 4) {
                restartMode();
            }
        }
    }

    /**
     * Fetches the manager content off the UI thread, because getDownloadManager may read a file or
     * the network; onPostExecute then touches the WebView on the UI thread, and a null result
     * leads to the bad-connection page.
     */
    private class GetOfflineManagerTask extends AsyncTask<Void, Integer, Long> {
        public String downloadManager = null;
        public WebView webView;

        public GetOfflineManagerTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        protected Long doInBackground(Void... urls) {
            downloadManager = getDownloadManager();
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            showManagerOnGotDownloadManager(webView, downloadManager);
        }
    }

    OfflineProgressListener progressListener = new OfflineProgressListener();
    /**
     * The same file is read and written by getDownloadManager and deleted by
     * clearDownloadManagerCache.
     */
    private final String MANAGER_CACHE_FILE_NAME = "downloadman.dat";
    /**
     * Holds every dictionary built in the constructor, the index included; it stays null when the
     * database was null.
     */
    private OfflineDict[] dictList;
    /**
     * Set only when DictList contains an id with "_idx"; search, suggestions and did-you-mean all
     * do nothing while it is null.
     */
    private DictIdx dIndex;
    /**
     * Filled by the first successful DictList query and returned by later calls without querying
     * again.
     */
    private DictionaryInfo[] installedDicts = null;

    private boolean isDownloadManagerUrl(String url) {
        // A manager page is recognised either by the "&downloadManager" marker that
        // showManagerOnGotDownloadManager appends or by the request link itself.
        return url != null && (url.contains("&downloadManager") || url.equals("about://managerReq"));
    }

    private  boolean isDownloadManagerVisible(){
        return isDownloadManagerUrl(base.getCurrentWebView().getUrl());
    }

    @Override
    public void openPage(PageInfo p, WebView webView) {
        if(isDownloadManagerUrl(p.URL))
            showManager(webView);
        else
            super.openPage(p, webView);
    }

    @Override
    public boolean isBackForwardNavigationEnabled(){
        // && binds tighter than ||, so the result is: manager visible, or (something installed and
        // no download running).
        return isDownloadManagerVisible() || isAnyDictionaryInstalled() && !isDownloading();
    }

    @Override
    public boolean isInPageLookupAvailable(){
        return !base.isHomepage() && !isDownloadManagerVisible();
    }

    @Override
    public boolean isPullDownToRefreshAvailable(String url){
        return isDownloadManagerUrl(url);
    }

    @Override
    public void reloadNonArticlePage(){
        // The cache is cleared first so that showManager fetches fresh content instead of the
        // stored copy.
        if(isDownloadManagerVisible()){  clearDownloadManagerCache(); showManager(base.getCurrentWebView()); }
    }


    public TfdModeOfflineNew(MainActivityBase base, DatabaseInfo dbInfo) {
        super(base, dbInfo);
        // With no database, no dictionaries are built and dictList and dIndex stay null, but the
        // broadcast request below still runs.
        if (dbInfo.db != null) {
            Utils.logD("Loading offline dictionaries...");
            DictionaryInfo[] nfoLst = getInstalledDicts();
            DictionaryFactory factory = Utils.getDictionaryFactory();
            ArrayList<OfflineDict> dicts = new ArrayList<OfflineDict>();
            boolean isIndex = false;
            for (DictionaryInfo nfo : nfoLst) {
                // Ids containing "_idx" are not built one by one; they only set the flag, and one
                // global index with a fixed id is then created and given the app's current
                // language.
                if (!nfo.id.contains("_idx"))
                    dicts.add(factory.createDictionary(nfo, dbInfo.db));
                else
                    isIndex = true;
            }
            if (isIndex) {
                dIndex = (DictIdx) factory.createDictionary(new DictionaryInfo("??_idx", "Really Global Index"), dbInfo.db);
                dIndex.nfo.lang = Language.getCurrentLanguage(base);
                dicts.add(dIndex);
            }
            dictList = dicts.toArray(new OfflineDict[dicts.size()]);
            // Runs after toArray so that every dictionary, the index included, receives the same
            // finished array together with the index.
            for (OfflineDict d : dicts) {
                d.dIndex = dIndex;
                d.dictList = dictList;
                d.context = base;
            }
        }
        OfflineDictDownloadService.requestBroadcast(base);
    }

    private void refreshToolbarMode() {
        // The download check comes first, so mode 2 shows during a download even when dictionaries
        // are installed; mode 1 appears only when nothing is installed and the manager is not on
        // screen.
        if (isDownloading())
            base.setToolbarMode(2);
        else if (isAnyDictionaryInstalled())
            base.setToolbarMode(0);
        else if (!isDownloadManagerVisible())
            base.setToolbarMode(1);
        else
            base.setToolbarMode(2);
    }

    @Override
    public void Init() {
        refreshToolbarMode();
        super.Init();
    }


    @Override
    public DownloadObserver.ProgressListener getDownloadProgressListener() {
        return progressListener;
    }

    @Override
    protected boolean isAnyDictionaryInstalled() {
        // Requires both a storage location other than OFFLINE_STORAGE_NONE and at least one row in
        // DictList.
        return dbInfo.DatabaseLocation != Utils.OFFLINE_STORAGE_NONE && getInstalledDicts().length > 0;
    }

    @Override
    public void onAddRemoveDictionariesClicked() {
        showManager(base.getCurrentWebView());
    }

    @Override
    protected boolean isDataObsolete() {
        return false;
    }

    @Override
    public ArrayList<Suggestion> getSuggestions(String startsWith) {
        // Without an index, no suggestions list is returned at all.
        return dIndex == null ? null : dIndex.getSuggestions(startsWith);
    }

    @Override
    protected void showWordNotFound(WebView webView, PageInfo p) {
        StringBuilder sb = new StringBuilder(base.getString(R.string.mof_not_found));
        String sg;
        if (dIndex != null) {
            Utils.logD("Loading did you mean....");
            // The hint is appended only when the index returns a non-empty string.
            if ((sg = dIndex.getDidYouMean(p.word)) != null && sg.length() > 0) {
                sb.append("<br><p>" + base.getString(R.string.did_you_mean) + " " + sg + "</p>");
            }
            Utils.logD("Done with 'did you mean'");
        }
        showErrorPage(webView, sb.toString(), p);
    }

    @Override
    protected void showErrorPage(WebView webView, String errorMessage, PageInfo p) {
        base.searchInOnlineMode = p;
        String s = Utils.getHTML(base, "<div>" + errorMessage + "</div>" +
                "<div style='padding: 10px;' ><input type='button' onclick='location.href=\"about://managerReq\"' value='"
                + base.getString(R.string.add_remove_dictionaries)
                + "' /></div>" +
                "<div style='padding: 10px;' ><input type='button' onclick='tfd.switchToOnlineMode();' value='"
                + base.getString(R.string.mof_switch_to_online) + "' /></div>");
        webView.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "utf-8", null);
        webView.invalidate();
    }

    @Override
    protected StringBuilder search(PageInfo p) {
        // Returns null when there is no index, when the word has no index entry, or when no
        // section produced any text.
        StringBuilder html = null;
        if (dIndex != null) {
            StringBuilder out;
            // The page language is copied to the index before the lookup because
            // renderArticleFromDict builds dictionary ids from dIndex.nfo.lang.
            dIndex.nfo.lang = p.lang;
            // A searchMode of 1 passes true to advancedSearch, and any other non-zero value passes
            // false.
            if (p.searchMode != 0)
                out = dIndex.advancedSearch(p.word, p.searchMode == 1);
            else {
                int idx = dIndex.getIndexForWord(p.word);
                if (idx == -1)
                    return html;
                // The page takes the index's stored word and language, so the title and the
                // desktop link show the matched entry and not the raw input.
                p.word = dIndex.getWordForIndex(idx);
                p.lang = dIndex.nfo.lang;
                out = new StringBuilder();

                // Sections are added in a fixed order: def, the, then tra, with trs tried only
                // when tra gives nothing, and finally tho; a dictionary that is not installed adds
                // nothing.
                renderArticleFromDict("def", idx, out);
                renderArticleFromDict("the", idx, out);
                if (!renderArticleFromDict("tra", idx, out))
                    renderArticleFromDict("trs", idx, out);
                renderArticleFromDict("tho", idx, out);
            }
            if (out.length() != 0) {
                html = Utils.ReadSourceHTML(base, R.raw.offline_page_new);
                Utils.SBReplace(html, "%title%", p.toString());
                Utils.SBReplace(html, "%body%", out.toString());
                Utils.SBReplace(html, "%fontSize%", Integer.toString(base.settings.getFontSize()));
                Utils.SBReplace(html, "%clink%", p.getDesktopUrl());
            }
        }
        return html;
    }

    /**
     * Finds the first dictionary whose sId is "<lang>_<dId>", so language "en" with "tra" looks
     * for "en_tra". It appends any non-null article and returns true only for a non-empty one, or
     * false when there is no such dictionary.
     */
    private boolean renderArticleFromDict(String dId, int wordId, StringBuilder out) {
        boolean found = false;
        String dictId = dIndex.nfo.lang + "_" + dId;
        for (OfflineDict d : dictList) {
            if (d.nfo.sId.equals(dictId)) {
                String s = d.renderArticle(wordId);
                if (s != null)
                    out.append(s);
                if (s != null && s.length() > 0)
                    found = true;
                break;
            }
        }
        return found;
    }

    private void clearDownloadManagerCache() {
        Utils.deleteCacheFile(base, MANAGER_CACHE_FILE_NAME);
    }

    private String getDownloadManager() {
        String resContent = null;
        try {
            // The cached copy is tried first; any IOException here is ignored, which falls through
            // to the network.
            byte dt[] = Utils.readCacheFile(base, MANAGER_CACHE_FILE_NAME, 300);
            if (dt != null) {
                Utils.logI("Got cached Download Manager!");
                resContent = new String(dt, "UTF-8");
            }
        } catch (IOException ex) {
        }

        if (resContent == null) {
            try {
                // The downloaded bytes go through Utils.cryptE in place and are then unzipped; any
                // exception on this path leaves the result null.
                byte data[] = Utils.readBytesFromURL(
                        OfflineDictDownloadService.getDownloadURL(base.getString(R.string.download_manager_file_name)), true);
                Utils.cryptE(data);
                byte[] dt = Utils.Unzip(data);
                if (dt != null) {
                    try {
                        Utils.writeCacheFile(base, MANAGER_CACHE_FILE_NAME, dt);
                    } catch (IOException ex) {
                        // A failed cache write is only logged, and the freshly unzipped content is
                        // still returned.
                        Utils.logE("Can't save cache for Download Manager! " + ex.toString());
                    }
                    resContent = new String(dt, "UTF-8");
                }
            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
        }

        return resContent;
    }

    private DictionaryInfo[] getInstalledDicts() {
        // There are four outcomes: the cached array, a fresh query result that is then cached, an
        // uncached empty array after a query error, or null when there is no database.
        if (installedDicts != null) {
            Utils.logD("Installed dicts (cached):" + installedDicts);
            return installedDicts;
        } else if (dbInfo != null && dbInfo.db != null) {
            try {
                Cursor c = dbInfo.db.rawQuery("SELECT id, name FROM [DictList]", null);
                try {
                    ArrayList<DictionaryInfo> dicts = new ArrayList<DictionaryInfo>();
                    while (c.moveToNext())
                        dicts.add(new DictionaryInfo(c.getString(0), c.getString(1)));
                    installedDicts = dicts.toArray(new DictionaryInfo[dicts.size()]);
                    Utils.logD("Installed dicts (just refreshed):" + installedDicts);
                    return installedDicts;
                } finally {
                    c.close();
                }
            } catch (Exception ex) {
                Utils.logE("Failed to get intalled dictionaries. " + ex.toString() + " db: " + (dbInfo.db == null ? "null" : dbInfo.db.hashCode()));
                return new DictionaryInfo[0];
            }
        } else {
            Utils.logW("Offline DATABASE not exists!");
        }
        return null;
    }

    @Override
    protected boolean isDownloading() {
        // True only while the observer's cStatus is 0 or 3.
        return base.downloadObserver.cStatus == 0 || base.downloadObserver.cStatus == 3;
    }

    private void showManager(WebView view) {
        view.loadUrl("javascript:setDownloading()");
        // While a download runs, the manager is not loaded and the app returns to the home page
        // instead.
        if (isDownloading()) {
            base.gotoHome();
        } else {
            GetOfflineManagerTask task = new GetOfflineManagerTask(view);
            task.execute();
        }
    }

    private void showManagerOnGotDownloadManager(WebView view, String downloadManager) {
        if (downloadManager == null)
            view.loadUrl("javascript:setBadConnection()");
        else {
            // The external storage figures stay 0 when that storage is not mounted.
            long freeSpaceExt = 0, totSpaceExt = 0;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File root = Environment.getExternalStorageDirectory();
                freeSpaceExt = Utils.getAvailableMemorySize(root);
                totSpaceExt = Utils.getTotalMemorySize(root);
            }
            long freeSpaceInt = Utils.getAvailableMemorySize(Environment.getDataDirectory());
            long totSpaceInt = Utils.getTotalMemorySize(Environment.getDataDirectory());

            DictionaryInfo[] dicts = getInstalledDicts();
            StringBuilder sb = new StringBuilder();
            if (dicts != null)
                for (DictionaryInfo d : dicts) {
                    if (sb.length() != 0)
                        sb.append(';');
                    sb.append(d.id);
                }
            // For example, language "en" with en_def and en_idx installed gives
            // "?en&en_def;en_idx&freeInt;totInt;freeExt;totExt&size&location&downloadManager"; the
            // trailing marker is what isDownloadManagerUrl matches.
            String par = "?" + Language.getCurrentLanguage(base) + "&" + sb.toString() +
                    "&" + freeSpaceInt + ";" + totSpaceInt + ";" + freeSpaceExt + ";" + totSpaceExt +
                    "&" + dbInfo.dbFileSize + "&" + dbInfo.DatabaseLocation + "&downloadManager";
            view.loadDataWithBaseURL("file:///android_asset/" + par, downloadManager, "text/html", "utf-8", "file:///android_asset/" + par);
            view.invalidate();
        }
    }

    @Override
    protected boolean processUrl(final WebView view, String url) {
        boolean handled = true;
        // The parent's handling comes first, and only URLs it leaves alone reach the checks below.
        if (super.processUrl(view, url)) {
            return true;
        }
        if (url.equals("data:text/html,")) {
            // The empty data URL counts as handled but triggers no action.
            Utils.logD("processUrl. Skip. url: " + url);
        } else if (url.equals("about://managerReq")) {
            showManager(view);
        } else if (url.startsWith("tfd://saveLangTo?")) {
            base.settings.setTranslateToLanguage(url.substring(url.indexOf('?') + 1));
        } else if (url.startsWith("about://pk")) {
            showPronunciationKey(view);
        } else if (url.startsWith("about://startOfflineDictDownload")) {
            // Going home first matters because applyProgress injects progress only while the home
            // page is shown.
            base.gotoHome();
            OfflineDictDownloadService.start(base, url);
        } else if (url.startsWith("tfd://sendFeedback?")) {
            base.sendFeedback(URLDecoder.decode(url.substring(url.indexOf('?') + 1)));
        } else if (url.startsWith("about://cancelDownloading")) { // downloading
            (new OkCancelDialog(base) {
                @Override
                public void onOKClick() {
                    OfflineDictDownloadService.cancel(TfdModeOfflineNew.this.base);
                }

                @Override
                public void onCancelClick() {
                    view.loadUrl("javascript:restoreCancelBtn()");
                }
            }).show(R.string.ds_cancel_prompt, R.string.yes, R.string.no);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return processUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        refreshToolbarMode();
        // The last known progress is applied again after each load, since a freshly loaded home
        // page starts without it.
        applyProgress(base.downloadObserver.lastProgressJs);
        super.onPageFinished(view, url);
    }

    private void applyProgress(String progressJs) {
        // Runs only on the home page with a non-null script; if JavaScript was off, it is switched
        // on just for this loadUrl and switched off again afterwards.
        if (base.isHomepage() && progressJs != null) {
            Utils.logD("started applyProgress " + progressJs);
            WebView currentWebView = base.getCurrentWebView();
            boolean prevEnabledStatus = currentWebView.getSettings().getJavaScriptEnabled();
            if (!prevEnabledStatus) {
                Utils.logD("applyProgress. enable JavaScript");
                currentWebView.getSettings().setJavaScriptEnabled(true);
            }
            currentWebView.loadUrl("javascript:" + progressJs);
            if (!prevEnabledStatus) {
                Utils.logD("applyProgress. disable JavaScript");
                currentWebView.getSettings().setJavaScriptEnabled(false);
            }
            Utils.logD("finished applyProgress");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] items;
        String lang;
        String word;
        PageInfo p;
        boolean handled = true;
        if (processUrl(view, url)) {
            return true;
        }
        Utils.logI("URL request (" + url.length() + "): " + url);
        // Any URL containing an http or https scheme opens in the external browser rather than in
        // the WebView.
        if (url != null && (url.contains("http://") || url.contains("https://"))) {
            Utils.openInBrowser(url, base.getApplicationContext());
        } else if ((url != null) && url.startsWith("file:///android_asset/")) {
            items = url.substring("file:///android_asset/".length()).split("/");
            if (items.length == 1) {
                lang = "en";
                word = URLDecoder.decode(items[0]);
            } else if (items.length == 2 && Language.IsLanguage(items[0])) {
                lang = items[0];
                word = URLDecoder.decode(items[1]);
            } else {
                return handled;
            }
            p = new PageInfo(word, 0, lang, 0, true);
            base.doSearch(p);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void close() {
        super.close();
    }

}
