/*
 * Robolectric tests of the settings screen, where several preferences act by starting MainActivity
 * with an intent that the test forwards to the running main activity. openSettings starts the main
 * activity once per test and builds a fresh SettingsActivity on each call, deliverToMain forwards
 * the started intent through newIntent, and confirm presses a dialog's positive button. Preference
 * changes are fed through callChangeListener, which runs the listener with the new value but does
 * not store it, so each test checks what the listener and the main activity made of it.
 */
package com.talrilio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.Preference;

import com.talrilio.AppTest;
import com.talrilio.Settings;
import com.talrilio.homepage.Widget;
import com.talrilio.page.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {
    /**
     * Kept across openSettings calls within one test, so a second settings screen talks to the
     * same main activity.
     */
    private ActivityController<MainActivity> main;
    private SettingsActivity settingsActivity;

    private SettingsActivity.SettingsFragment openSettings() {
        if (main == null) main = startApp();
        // A new SettingsActivity on each call, so states such as enabled are computed from the
        // current data.
        settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsActivity.SettingsFragment) settingsActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Hands the action the settings screen started to the running main activity. */
    private void deliverToMain() {
        // Fails if the settings screen started anything other than MainActivity.
        Intent intent = shadowOf(settingsActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontSizeIsChosenInTheMainActivityDialog() {
        // Clicking font size only sends an action; the main activity shows the size list, and item
        // 7 must give 26 in both Settings and the WebView.
        openSettings().findPreference("fontSize").performClick();
        deliverToMain();
        ListView sizes = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        shadowOf(sizes).performItemClick(7);
        assertEquals(26, Settings.getInstance().getFontSize());
        assertEquals(26, main.get().webView.getSettings().getDefaultFontSize());
        waitFor(() -> web(main.get()).getLastLoadDataWithBaseURL().data.contains("font-size:26px"));
    }

    @Test
    public void darkModeRecoloursPagesAndFlagsArticles() {
        // The listener gets "0"; dark mode must then read 0, pages must use a dark background and
        // article URLs must carry mode=dark.
        openSettings().findPreference("darkMode").callChangeListener("0");
        deliverToMain();
        assertEquals(0, Settings.getInstance().getDarkMode());
        waitFor(() -> web(main.get()).getLastLoadDataWithBaseURL().data.contains("background:#121212"));
        main.get().doSearch("cat");
        assertTrue(web(main.get()).getLastLoadedUrl().contains("mode=dark"));
    }

    @Test
    public void languageRebuildsTheAppInThatLanguage() {
        // main.get() is read again after delivery, since the activity is expected to be recreated
        // with the Spanish locale.
        openSettings().findPreference("language").callChangeListener("es");
        deliverToMain();
        assertEquals("es", Settings.getInstance().getLanguage());
        MainActivity recreated = main.get();
        assertEquals("es", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(waitForHtml(recreated, "file:///android_asset/?homepage").contains("data-lang=\"es\""));
    }

    @Test
    public void homepageWidgetChoiceIsKeptAndShown() {
        // Only HANGMAN is chosen; the home page must then show the hangman state block and drop
        // Word Maker.
        openSettings().findPreference("customizeHomepage").callChangeListener(new HashSet<>(Collections.singleton("HANGMAN")));
        deliverToMain();
        // The choice is read back through Settings.getInstance(true) to check that it was kept.
        Settings settings = Settings.getInstance(true);
        assertTrue(settings.widgetList.isSelected(Widget.HANGMAN));
        assertFalse(settings.widgetList.isSelected(Widget.WORD_MAKER));
        waitFor(() -> {
            String home = web(main.get()).getLastLoadDataWithBaseURL().data;
            return home.contains("id=\"hm_state\"") && !home.contains("Word Maker");
        });
    }

    @Test
    public void clearRecentAfterConfirmation() {
        openSettings();
        main.get().doSearch("cat");
        assertEquals(1, main.get().getMode().recentManager.count());
        // A second settings screen is opened after the search, and its clear item is confirmed
        // before the action reaches main.
        SettingsActivity.SettingsFragment fragment = openSettings();
        fragment.findPreference("clearRecent").performClick();
        confirm();
        deliverToMain();
        assertEquals(0, main.get().getMode().recentManager.count());
    }

    @Test
    public void clearBookmarksOnlyWhenThereAreSome() {
        // With no bookmarks the item is disabled; once one is added, a new settings screen must
        // enable it.
        assertFalse(openSettings().findPreference("clearBookmarks").isEnabled());
        main.get().bookmarkManager.bookmarks.newBookmark(new PageInfo("cat", 0, "en", 0, true));
        Preference clear = openSettings().findPreference("clearBookmarks");
        assertTrue(clear.isEnabled());
        // Clearing bookmarks happens on confirmation alone, with no intent to deliver.
        clear.performClick();
        confirm();
        assertTrue(main.get().bookmarkManager.isEmpty());
    }

    @Test
    public void redeemCodeIsShownWithAdsAndRefusesCodes() {
        SettingsActivity.SettingsFragment fragment = openSettings();
        // With no logged-in user, redeem is visible and log out hidden; the confirmed code prompt
        // must lead to another dialog while ads stay on.
        assertTrue(fragment.findPreference("redeemCode").isVisible());
        assertFalse(fragment.findPreference("logOut").isVisible());
        fragment.findPreference("redeemCode").performClick();
        deliverToMain();
        confirm();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(Settings.getInstance().isAdsVisible());
    }

    @Test
    public void logOutClearsTheProfile() {
        // A stored profile with a token makes log out visible; after confirming and delivering,
        // the user is a guest again with 10 points.
        Settings.getInstance().setUserProfile("{\"Token\":\"t1\",\"Points\":300,\"Brain\":50,\"Name\":\"Ann\"}");
        SettingsActivity.SettingsFragment fragment = openSettings();
        assertTrue(fragment.findPreference("logOut").isVisible());
        fragment.findPreference("logOut").performClick();
        confirm();
        deliverToMain();
        assertFalse(Settings.getInstance().isUserLoggedIn());
        assertEquals(10, Settings.getInstance().userProfile.points);
    }
}
