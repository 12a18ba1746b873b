/*
 * Robolectric tests of MainActivity's navigation and display: the home page and options menu,
 * search suggestions and options, history, recent pages, guest points, the pull-down reload, dark
 * mode and the offline mode. Tests check the shadow WebView's last loaded URL or its last
 * loadDataWithBaseURL call, since nothing is rendered. A restart is simulated by destroying the
 * controller, calling Settings.getInstance(true) and starting the app again, and the tests then
 * check what was kept: the last page and the recent pages, but not the session history.
 */
package com.talrilio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import com.talrilio.AppTest;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.utils.DarkModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import androidx.appcompat.view.menu.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * Fills a fresh MenuBuilder through onCreateOptionsMenu, so tests can find items and run them
     * through performIdentifierAction without a toolbar.
     */
    private static Menu menuOf(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * In online mode the menu must offer switching to offline but not to online, and the search
     * item must hold a SearchView.
     */
    @Test
    public void startShowsHomePageAndMenu() {
        MainActivity activity = startApp().get();
        String html = waitForHtml(activity, "file:///android_asset/?homepage");
        assertTrue(html.contains("data-page-type=\"home\""));
        Menu menu = menuOf(activity);
        assertTrue(menu.findItem(R.id.menu_setOfflineMode).isVisible());
        assertFalse(menu.findItem(R.id.menu_setOnlineMode).isVisible());
        assertTrue(menu.findItem(R.id.menu_rateUs).isVisible());
        assertTrue(menu.findItem(R.id.menu_search).getActionView() instanceof SearchView);
    }

    @Test
    public void typedTextSuggestsAndSubmitOpensArticle() {
        // the search list may open before the menu is built
        Robolectric.buildActivity(MainActivity.class).create().get().setDisplayMode(1);
        MainActivity activity = startApp().get();
        Menu menu = menuOf(activity);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        activity.setDisplayMode(1);
        search.setQuery("app", false);
        // Suggestions arrive asynchronously; "app" must give three entries with "apple" first.
        waitFor(() -> activity.searchList.getCount() == 3);
        assertEquals("apple", activity.searchList.getItem(0).word);
        // Submitting runs the query listener's submit path, which opens the article and sets
        // display mode back to 0.
        search.setQuery("apple", true);
        assertEquals(0, activity.currDispMode);
        assertEquals("http://www.lexicon-site.example/_/api/dict.aspx?word=apple&tfdHost=www.lexicon-site.example&apph=1",
                web(activity).getLastLoadedUrl());
    }

    /**
     * A search started while the home page is being built must not be overwritten when the home
     * page finishes.
     */
    @Test
    public void aPageOpenedWhileTheHomePageIsBuiltStaysShown() throws Exception {
        MainActivity activity = startApp().get();
        activity.doSearch("cat");
        waitFor(() -> activity.homepageLoadingStarted);
        // The sleep gives the home page work time to post its result; idling then runs what it
        // posted, so a late home page would be the last load and fail the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getTitlePage(), web(activity).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void backForwardAndRecentPagesSurviveRestart() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        activity.doSearch("cat");
        activity.doSearch("dog");
        // goBack and goForward reload through the history, so the last loaded URL alternates
        // between cat and dog.
        activity.goBack();
        assertTrue(web(activity).getLastLoadedUrl().contains("word=cat"));
        activity.goForward();
        assertTrue(web(activity).getLastLoadedUrl().contains("word=dog"));
        // After the restart the last page is shown again, both searches are in the recent pages
        // and there is no back entry.
        controller.pause().stop().destroy();
        Settings.getInstance(true);
        MainActivity restarted = startApp().get();
        // the last page is shown again, the recent pages are kept, the session history is new
        assertTrue(web(restarted).getLastLoadedUrl().contains("word=dog"));
        assertEquals(2, restarted.getMode().recentManager.count());
        assertFalse(restarted.getMode().historyManager.canGoBack());
    }

    /**
     * Two views of the same word must add 5 points and 10 brain in total to the guest profile.
     */
    @Test
    public void pageViewsRaiseGuestPointsAndBrain() {
        MainActivity activity = startApp().get();
        int points = activity.settings.userProfile.points;
        int brain = activity.settings.userProfile.brain;
        activity.doSearch("cat");
        activity.doSearch("cat");
        assertEquals(points + 5, activity.settings.userProfile.points);
        assertEquals(brain + 10, activity.settings.userProfile.brain);
    }

    @Test
    public void menuItemsOpenArchiveSettingsAndRecommendedApps() {
        MainActivity activity = startApp().get();
        Menu menu = menuOf(activity);
        menu.performIdentifierAction(R.id.menu_dailyArchive, 0);
        assertEquals("file:///android_asset/?dailyArchive", web(activity).getLastLoadDataWithBaseURL().baseUrl);
        menu.performIdentifierAction(R.id.menu_settings, 0);
        // The settings item starts SettingsActivity from the activity.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        menu.performIdentifierAction(R.id.m_show_recommended_apps, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        // Recommended apps starts a market: URI, a store link handled by the system.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void grammarBookOpensInTheFormTheModeReads() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        menuOf(activity).performIdentifierAction(R.id.menu_grammarBook, 0);
        String url = web(activity).getLastLoadedUrl();
        assertTrue(url.contains("/_/api/dict.aspx?word=grammar"));
        // The loaded URL must parse back to a page of type 15 in the current mode.
        assertEquals(15, activity.getMode().pageInfoFromUrl(url).type);
        // the page's share hook is installed
        WebView webView = activity.webView;
        // onPageFinished is called by hand since the shadow WebView loads nothing; the script it
        // evaluates must reference the share hook.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("tfd.shareText"));
        // and it is shown again after a restart
        controller.pause().stop().destroy();
        Settings.getInstance(true);
        // After a restart the exact same URL must be loaded again.
        assertEquals(url, web(startApp().get()).getLastLoadedUrl());
    }

    @Test
    public void searchOptionsAndRecentPagesInTheSearchList() {
        MainActivity activity = startApp().get();
        Menu menu = menuOf(activity);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        activity.doSearch("cat");
        activity.doSearch("dog");
        // blank text: the recent pages, newest first; one is chosen
        activity.setDisplayMode(1);
        // An empty query in display mode 1 lists recent pages newest first: dog at position 0, cat
        // at 1.
        search.setQuery("", false);
        assertEquals(2, activity.searchList.getCount());
        assertEquals("dog", activity.searchList.getItem(0).word);
        ListView list = activity.findViewById(R.id.searchList);
        // Clicking position 1 must open cat.
        list.performItemClick(null, 1, 1);
        assertTrue(web(activity).getLastLoadedUrl().contains("word=cat"));
        // the two options are enabled only while there is text
        activity.setDisplayMode(1);
        // A lone space counts as no text, so the starts-with option stays disabled.
        search.setQuery(" ", false);
        assertFalse(activity.findViewById(R.id.searchStartsWith).isEnabled());
        search.setQuery("qu", false);
        assertTrue(activity.findViewById(R.id.searchEndsWith).isEnabled());
        activity.findViewById(R.id.searchStartsWith).performClick();
        // Starts-with sends the text prefixed with s/, URL-encoded as s%2Fqu, and records search
        // mode 1 on the current page.
        assertTrue(web(activity).getLastLoadedUrl().contains("/_/api/search.aspx?word=s%2Fqu&"));
        assertEquals(1, activity.getCurrentPage().searchMode);
    }

    @Test
    public void anchorsPullDownAndTheKeysInANewLook() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        WebView webView = activity.webView;
        activity.doSearch("cat");
        String article = web(activity).getLastLoadedUrl();
        // a link to an anchor of the shown page goes through the mode
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, article + "#noun"));
        assertEquals(article + "#noun", web(activity).getLastLoadedUrl());
        // selecting text starts the framework's action mode when the page sets no callback of its own
        webView.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        }, ActionMode.TYPE_FLOATING);
        // pulled down, the article reloads
        webView.loadUrl(article);
        webView.loadUrl("about:blank");
        activity.onPullDown();
        assertEquals(article, web(activity).getLastLoadedUrl());
        // a settings change while a key is shown builds the key again
        activity.getMode().shouldOverrideUrlLoading(webView, "http://www.lexicon-site.example/_/pk.htm");
        String light = web(activity).getLastLoadDataWithBaseURL().data;
        // The dark mode intent is delivered like any other; the key must be rebuilt with different
        // HTML under the same base URL, without any URL load of it.
        controller.newIntent(new Intent("farlex.tfd.setDarkMode").putExtra("mode", DarkModeManager.MODE_DARK));
        assertTrue(DarkModeManager.isDarkMode());
        assertEquals("file:///android_asset/?pk", web(activity).getLastLoadDataWithBaseURL().baseUrl);
        assertFalse(light.equals(web(activity).getLastLoadDataWithBaseURL().data));
        assertFalse(web(activity).getLastLoadedUrl().contains("?pk"));
    }

    @Test
    public void backAfterClearingRecentPagesLeavesTheApp() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        activity.doSearch("cat");
        activity.doSearch("dog");
        // The clearRecent action empties the recent pages, so back has nowhere to go and must
        // finish the activity.
        controller.newIntent(new Intent("farlex.tfd.clearRecent"));
        assertEquals(0, activity.getMode().recentManager.count());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBackOrForwardWhileTheOfflineModeForbidsIt() {
        MainActivity activity = startApp().get();
        // setMode(true) switches to the offline mode, which with nothing installed allows no back
        // navigation.
        activity.setMode(true);
        // nothing is installed: the offline mode allows no navigation
        activity.doSearch("cat");
        activity.doSearch("dog");
        // goBack is ignored, so the current page is still dog.
        activity.goBack();
        assertEquals("dog", activity.getCurrentPage().word);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullingTheOfflineManagerDownReloadsIt() {
        MainActivity activity = startOffline();
        // The managerReq link asks the offline mode for its download manager page, whose base URL
        // ends with &downloadManager.
        activity.getMode().shouldOverrideUrlLoading(activity.webView, "about://managerReq");
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL().baseUrl.endsWith("&downloadManager"));
        // Kept only to compare identity: after the pull-down a new load call must replace it,
        // still ending with the same suffix.
        Object shown = web(activity).getLastLoadDataWithBaseURL();
        activity.onPullDown();
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != shown
                && web(activity).getLastLoadDataWithBaseURL().baseUrl.endsWith("&downloadManager"));
    }
}
