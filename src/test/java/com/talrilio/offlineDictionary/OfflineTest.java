/*
 * Runs the offline mode through the screens a user sees: installing dictionaries from links on the
 * download manager page, looking words up, removing one dictionary or all of them, a download that
 * keeps failing, and a download resumed after a boot. The helpers fetch the manager page, pick
 * install or remove links out of its HTML, and run the download service that the app started until
 * the mode is rebuilt at the end. Lookups and downloads run off the UI thread, so the helpers poll
 * with waitFor for the next page handed to the WebView or for the observer's status to change.
 */
package com.talrilio.offlineDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Html;

import com.talrilio.AppTest;
import com.talrilio.BootCompletedReceiver;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivity;
import com.talrilio.modes.TfdMode;
import com.talrilio.modes.TfdModeOffline;
import com.talrilio.offlineDictionary.downloading.DownloadConfiguration;
import com.talrilio.offlineDictionary.downloading.OfflineDictDownloadService;
import com.talrilio.page.PageInfo;
import com.talrilio.page.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTest {
    /** The manager page as the app shows it, fetched through its link. */
    private static String manager(MainActivity activity) {
        // The manager page is requested through its about: link; the wait ends once the page whose
        // base URL ends in "&downloadManager" has been loaded.
        activity.getMode().shouldOverrideUrlLoading(activity.webView, "about://managerReq");
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != null
                && web(activity).getLastLoadDataWithBaseURL().baseUrl.endsWith("&downloadManager"));
        return web(activity).getLastLoadDataWithBaseURL().data;
    }

    private static String link(String page, String mode, String dictionary) {
        // The href is taken from the page's HTML, so its "&" appears as "&amp;"; Html.fromHtml
        // turns it back into the plain URL that the link handler expects.
        Matcher m = Pattern.compile("href='(about://startOfflineDictDownload\\?mode=" + mode + "&amp;dicts=" + dictionary + "[^']*)'").matcher(page);
        assertTrue(m.find());
        return Html.fromHtml(m.group(1), 0).toString();
    }

    /** Starts the download service with the request the app started it with. */
    private static ServiceController<OfflineDictDownloadService> startService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only a started service with no action is taken as the download request; started services
        // with an action are skipped.
        while (started != null && started.getAction() != null)
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        return Robolectric.buildService(OfflineDictDownloadService.class, started).create().startCommand(0, 1);
    }

    /** Runs the download service the app started, until the mode restarts on its end. */
    private static void runService(MainActivity activity) {
        TfdMode before = activity.getMode();
        startService();
        // The download is done when the app has replaced its mode object and the observer's status
        // has reached 4.
        waitFor(() -> activity.getMode() != before && activity.downloadObserver.cStatus == 4);
    }

    private static void install(MainActivity activity, String page, String dictionary) {
        assertTrue(activity.getMode().shouldOverrideUrlLoading(activity.webView, link(page, "Install", dictionary)));
        runService(activity);
        // the home page heard the end of the download
        assertTrue(web(activity).getLastLoadedUrl().startsWith("javascript:setProgress(4, "));
    }

    /** The page the lookup hands the WebView (the lookup runs off the UI thread). */
    private static String lookUp(MainActivity activity, PageInfo page) {
        // Comparing the object itself spots a new load even when the new page has the same base
        // URL.
        Object before = web(activity).getLastLoadDataWithBaseURL();
        activity.doSearch(page);
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL() != before);
        return web(activity).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void installLookUpAndRemoveDictionaries() {
        MainActivity activity = startOffline();
        String home = waitForHtml(activity, "file:///android_asset/?homepage");
        assertTrue(home.contains("No offline dictionary is installed yet"));
        String page = manager(activity);
        // the data comes over TLS
        assertTrue(OfflineDictDownloadService.getDownloadURL("en/idx/000").startsWith("https://"));
        install(activity, page, "en_idx");
        install(activity, page, "en_tho");
        install(activity, page, "en_tra");

        // With the index, thesaurus and translation dictionaries installed, one article gathers
        // the definition, a synonym and a Spanish translation.
        String cat = lookUp(activity, new PageInfo("Cat", 0, "en", 0, true));
        assertTrue(cat.contains("A small domesticated carnivorous mammal."));
        assertTrue(cat.contains("kitty"));
        assertTrue(cat.contains("gato"));
        // the closing link reads the headword
        assertTrue(cat.contains(">cat</a>"));
        // a link to an anchor of the article scrolls through the page's script
        String article = web(activity).getLastLoadDataWithBaseURL().baseUrl;
        // A link to an anchor of the shown article is caught and handed to the page's own
        // gotoAnchor script, not loaded again.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, article + "#definition"));
        assertEquals("javascript:gotoAnchor('#definition');", web(activity).getLastLoadedUrl());
        ArrayList<Suggestion> suggestions = activity.getMode().getSuggestions("ca");
        assertEquals("cat", suggestions.get(0).word);
        String missing = lookUp(activity, new PageInfo("hapy", 0, "en", 0, true));
        assertTrue(missing.contains("The word was not found"));
        // A page with type 1 lists words beginning with the text, and type 2 lists words ending
        // with it.
        String startsWith = lookUp(activity, new PageInfo("qu", 0, "en", 1, false));
        assertTrue(startsWith.contains("quick") && startsWith.contains("quiet"));
        String endsWith = lookUp(activity, new PageInfo("ord", 0, "en", 2, false));
        assertTrue(endsWith.contains("word"));
        // a plural in -men is looked up as its singular in -man
        assertTrue(lookUp(activity, new PageInfo("firemen", 0, "en", 0, true)).contains("A person who puts out fires."));

        // removing the thesaurus drops its table and listing
        install(activity, manager(activity), "en_tho");
        assertTrue(activity.getMode().shouldOverrideUrlLoading(activity.webView, link(manager(activity), "Remove", "en_tho")));
        runService(activity);
        // The database file is opened directly to check that the removal reached DictList.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(activity.getFilesDir(), TfdModeOffline.DB_NEW_FILE_NAME).getPath(), null, 0);
        assertFalse(db.rawQuery("SELECT 1 FROM DictList WHERE id = 'en_tho'", null).moveToFirst());
        db.close();
        // Lookups after the removal no longer include the synonym that the thesaurus gave.
        assertFalse(lookUp(activity, new PageInfo("dog", 0, "en", 0, true)).contains("hound"));

        // "Remove all" on the manager page wipes the database
        assertTrue(manager(activity).contains("href='about://killOfflineDict'"));
        activity.getMode().shouldOverrideUrlLoading(activity.webView, "about://killOfflineDict");
        // Idling lets the confirmation dialog appear; the second idle runs the work that the
        // positive button starts, which deletes the database file.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.getFilesDir(), TfdModeOffline.DB_NEW_FILE_NAME).exists());
    }

    @Test
    public void aFailingDownloadPausesBeforeItTriesAgain() throws Exception {
        MainActivity activity = startOffline();
        // the host has no files under this revision, so every try fails
        activity.getMode().shouldOverrideUrlLoading(activity.webView, link(manager(activity), "Install", "en_idx") + "&rev=missing");
        ServiceController<OfflineDictDownloadService> service = startService();
        // The service retries on its own thread in real time, so the test sleeps in real time
        // before reading the status.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // still in progress: the repeated failures that turn it into a problem have not come yet
        assertEquals(0, activity.downloadObserver.cStatus);
        // a cancel ends the pause
        OfflineDictDownloadService.cancel(activity);
        // cancel starts the service again with a new intent; delivering it with start id 2 to the
        // same running service is what makes it stop itself.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anInterruptedInstallGoesOnAfterABoot() {
        MainActivity activity = startOffline();
        String request = link(manager(activity), "Install", "en_idx");
        // The state and configuration are built from the same install link the manager page
        // offers, so they cover the same dictionaries.
        DownloadConfiguration.DownloadState state = new DownloadConfiguration.DownloadState(request);
        // the index was in before the device went down; the definitions were not
        DownloadConfiguration cfg = DownloadConfiguration.getDownloadConfiguration(activity, state);
        cfg.db.close();
        // DictNum = 1 marks the first dictionary of the request as done, so the resumed run starts
        // at the second one.
        state.DictNum = 1;
        Settings.getInstance().saveDownloadState(state);
        // The boot receiver finds the saved download state and starts the service again, which
        // runService then drives to the end.
        new BootCompletedReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runService(activity);
        assertFalse(Settings.getInstance().isDownloadState());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(activity.getFilesDir(), TfdModeOffline.DB_NEW_FILE_NAME).getPath(), null, 0);
        assertTrue(db.rawQuery("SELECT 1 FROM DictList WHERE id = 'en_def'", null).moveToFirst());
        // The index is not in DictList, which shows the resumed run began at the definitions and
        // did not install the dictionary marked as done.
        assertFalse(db.rawQuery("SELECT 1 FROM DictList WHERE id = 'en_idx'", null).moveToFirst());
        db.close();
    }
}
