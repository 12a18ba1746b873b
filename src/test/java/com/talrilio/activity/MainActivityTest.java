package com.talrilio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.SearchView;

import com.talrilio.AppTest;
import com.talrilio.R;
import com.talrilio.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import androidx.appcompat.view.menu.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private static Menu menuOf(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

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
        MainActivity activity = startApp().get();
        Menu menu = menuOf(activity);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        activity.setDisplayMode(1);
        search.setQuery("app", false);
        waitFor(() -> activity.searchList.getCount() == 3);
        assertEquals("apple", activity.searchList.getItem(0).word);
        search.setQuery("apple", true);
        assertEquals(0, activity.currDispMode);
        assertEquals("http://www.lexicon-site.example/_/api/dict.aspx?word=apple&tfdHost=www.lexicon-site.example&apph=1",
                web(activity).getLastLoadedUrl());
    }

    @Test
    public void backForwardAndRecentPagesSurviveRestart() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        activity.doSearch("cat");
        activity.doSearch("dog");
        activity.goBack();
        assertTrue(web(activity).getLastLoadedUrl().contains("word=cat"));
        activity.goForward();
        assertTrue(web(activity).getLastLoadedUrl().contains("word=dog"));
        controller.pause().stop().destroy();
        Settings.getInstance(true);
        MainActivity restarted = startApp().get();
        // the last page is shown again, the recent pages are kept, the session history is new
        assertTrue(web(restarted).getLastLoadedUrl().contains("word=dog"));
        assertEquals(2, restarted.getMode().recentManager.count());
        assertFalse(restarted.getMode().historyManager.canGoBack());
    }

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
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        menu.performIdentifierAction(R.id.m_show_recommended_apps, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market", store.getData().getScheme());
    }
}
