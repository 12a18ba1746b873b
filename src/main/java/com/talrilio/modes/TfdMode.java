/*
 * Base class for an app display mode that turns user actions into tracked events and shows bundled
 * pronunciation-key pages in a WebView. registerEvent is the entry point: share events go to
 * background threads, while other events go to the subclass's registerLoggedInEvent when the user
 * is logged in, or else to registerPreLoginEvent, which raises local brain and points counters.
 * registerEventCompleted records the last page-view URL and the one-time game-play flags, which
 * registerPageView and registerEvent check so they can skip repeats. Subclasses supply page
 * loading, navigation, suggestions and error handling through the abstract methods.
 */
package com.talrilio.modes;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.connect.EventType;
import com.talrilio.connect.FarlexConnect;
import com.talrilio.connect.RequestResult;
import com.talrilio.connect.UserProfile;
import com.talrilio.offlineDictionary.downloading.DownloadObserver;
import com.talrilio.page.HistoryManager;
import com.talrilio.page.PageInfo;
import com.talrilio.page.PageManager;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.util.ArrayList;

public abstract class TfdMode
{
    /**
     * These special page addresses share the asset root and differ only in their query string.
     */
    final String LOCAL_URL = "file:///android_asset/";
    final String HOMEPAGE_URL = "file:///android_asset/?homepage";
    final String PRONONCIATION_KEY_URL = "file:///android_asset/?pk";
    final String IPA_PRONONCIATION_KEY_URL = "file:///android_asset/?pk_ipa";
    final String ARCHIVE_URL = "file:///android_asset/?dailyArchive";

    /**
     * The connection client is read from base once here, so base must have it set before any mode
     * is built.
     */
    TfdMode(MainActivityBase base)
    {
        this.base = base;
        farlexConnect = base.farlexConnect;
    }

    protected final MainActivityBase base;
    final FarlexConnect farlexConnect;

    public abstract void Init();
    public abstract boolean isPullDownToRefreshAvailable(String url);
    public abstract void gotoAnchor(String anchor, PageInfo pageInfo);
    public abstract PageInfo pageInfoFromUrl(String url);
    public abstract void openPage(PageInfo pageInfo, WebView webView);
    public abstract boolean shouldOverrideUrlLoading(WebView view, String url);
    public abstract ArrayList<Suggestion> getSuggestions(String text);
    public abstract void close();
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    public HistoryManager historyManager;
    public PageManager recentManager;

    public TfdMode getMode(){ return base.getMode(); }

    /**
     * Holds the protocol-stripped URL of the last registered page view. It starts empty, and
     * registerPageView rejects empty URLs, so the first real page always registers.
     */
    private String prevRegisteredUrl = "";

    public void reloadNonArticlePage(){}

    public boolean onLoadResource(WebView webView, String url){ return false; }

    public boolean onPageStarted(WebView webView, String url, Bitmap favicon) { return false; }

    public void onPageFinished(WebView view, String url){}

    private void registerPreLoginEvent(EventType eventType, ParamList params)
    {
        UserProfile userProfile = base.settings.userProfile;
        // Rewards shrink as values grow: brain gains 10 below 60, 1 from 60 to 89, and nothing
        // from 90 up, so 55 becomes 65 and then 66. Points gain 5 below 200, 1 below 500, and
        // nothing after that.
        if (userProfile.brain < 60) userProfile.brain += 10;
        else if (userProfile.brain < 90) userProfile.brain += 1;

        if (userProfile.points < 200) userProfile.points += 5;
        else if (userProfile.points < 500) userProfile.points += 1;

        // The changed profile is saved before the shared completion bookkeeping runs.
        base.settings.updateUserProfile();
        registerEventCompleted(eventType, params);
    }

    protected abstract void registerLoggedInEvent(EventType eventType, ParamList params);

    public boolean isBackForwardNavigationEnabled() {return true;}

    /**
     * Each flag is set once its play event completes, and after that registerEvent drops that
     * event type, so each game play counts once for this mode instance.
     */
    public boolean playInMatchUpWasRegistered = false;
    public boolean playInMismatchWasRegistered = false;

    public void registerEvent(EventType eventType, ParamList params)
    {
        if ((eventType == EventType.PLAY_IN_MATCH_UP && playInMatchUpWasRegistered) ||
                (eventType == EventType.PLAY_IN_MISMATCH && playInMismatchWasRegistered)) return;

        switch (eventType)
        {
            case SHARE_APP:
            case SHARE_PAGE:
            case SHARE_PROFILE:
            case SHARE_DAILY_FEED:
            case SHARE_NOTIFICATION:
            case SHARE_SPELLING_BEE:
            case SHARE_HANGMAN:
            case SHARE_MATCH_UP:
            case SHARE_MISMATCH:
                registerShareEvent(eventType, params);
                break;
            default:
                // Non-share events split on login state, and only the logged-out branch changes
                // the local profile here.
                if (base.settings.isUserLoggedIn())
                    registerLoggedInEvent(eventType, params);
                else
                    registerPreLoginEvent(eventType, params);
        }
    }

    private void registerShareEvent(EventType eventType, ParamList params)
    {
        // Shares of the app, a page, the profile, the feed or a notification are fire-and-forget,
        // and their result is only logged.
        if(eventType != EventType.SHARE_SPELLING_BEE &&
                eventType != EventType.SHARE_HANGMAN &&
                eventType != EventType.SHARE_MATCH_UP &&
                eventType != EventType.SHARE_MISMATCH)
        {
            new Thread(() ->
            {
                RequestResult requestResult = farlexConnect.registerShareEvent(eventType, params);
                if (requestResult.isError)
                {
                    Utils.logE("FC Event registration error: " + requestResult.errorMessage);
                } else
                    {
                    Utils.logI("FC Event registration success: EventType " + eventType);
                }
            }).start();

            return;
        }

        // Game shares wait for the server response. On success, the share dialog gets the response
        // JSON and is posted to the UI thread, because this code runs on a worker thread.
        new Thread(() ->
        {
            RequestResult requestResult = farlexConnect.registerShareEvent(eventType, params);
            if (requestResult.isError && !requestResult.errorMessage.isEmpty())
            {
                Utils.showMessageDialog(base, requestResult.errorMessage);
                Utils.logE("FC Event registration error: " + requestResult.errorMessage);
            } else
            {
                Utils.logI("FC Event registration success: EventType " + eventType);
                base.runOnUiThread(() -> base.openShareGameDialog(eventType, requestResult.responseJson));
            }
        }).start();
    }


    void registerEventCompleted(EventType eventType, ParamList params)
    {
        // The first parameter is the protocol-less URL passed in by registerPageView, so reloading
        // the same address is not counted again.
        if (eventType == EventType.PAGE_VIEW && params.getCount() > 0) prevRegisteredUrl = params.getValue(0);
        if (eventType == EventType.PLAY_IN_MATCH_UP) playInMatchUpWasRegistered = true;
        if (eventType == EventType.PLAY_IN_MISMATCH) playInMismatchWasRegistered = true;

        base.updateAfterEventRegistration();
    }

    public void registerPageView(String url)
    {
        if (url == null || url.isEmpty())
            return;
        // Stripping the protocol makes the http and https addresses of the same page compare
        // equal.
        url = url.replaceFirst("^https?://", ""); // remove the protocol
        // if the user reloads the same page no point to register this as new page view
        if (url.equals(prevRegisteredUrl)) return;
        registerEvent(EventType.PAGE_VIEW, ParamList.createSingleItem("url", url));
    }

    void showPronunciationKey(WebView webView)
    {
       showPK(webView, PRONONCIATION_KEY_URL, 10);
    }


    void showIpaPronunciationKey(WebView webView)
    {
        // Type 11 selects the IPA page resource in showPK.
        showPK(webView, IPA_PRONONCIATION_KEY_URL, 11);
    }

    /** Reopens a pronunciation key page (type 10 or 11) in the current look; false for any other page. */
    boolean reopenPronunciationKey(PageInfo pageInfo, WebView webView)
    {
        if (pageInfo.type != 10 && pageInfo.type != 11) return false;
        showPK(webView, pageInfo.type == 10 ? PRONONCIATION_KEY_URL : IPA_PRONONCIATION_KEY_URL, pageInfo.type);
        return true;
    }

    // type 10 is the standard pronunciation key, anything else the IPA one
    private void showPK(WebView webView, String url, int type)
    {
        // Any type other than 10 picks the IPA resource, so both the resource and the address must
        // match the type given.
        int res = type == 10 ? R.raw.pk : R.raw.pk_ipa;
        StringBuilder builder = Utils.ReadSourceHTML(base, res);
        // If the HTML can't be read, the method returns before touching the current page, so the
        // previous page stays current.
        if (builder == null) return;
        DarkModeManager.setColors(base, builder);
        PageInfo pageInfo = PageInfo.createCustomPage(url, type);
        // The current page is set before loading, so it already describes this key page while the
        // WebView loads it.
        base.setCurrentPage(pageInfo);
        // The special asset address is used as the base URL, which gives the loaded page that
        // address.
        webView.loadDataWithBaseURL(url, builder.toString(), "text/html", "utf-8", null);
    }

    public void playSnd(String snd){}

    /**
     * Returns null by default, so a mode that does not track download progress offers no listener.
     */
    public DownloadObserver.ProgressListener getDownloadProgressListener() {return null;}
}
