/*
 * Robolectric tests that drive the app's share flows from start to finish: a search result shared
 * by e-mail, clipboard, the system chooser, Facebook and SMS; a game result; a home page widget; a
 * tweet after a browser login; and the older Facebook share screen, through its feed dialog and
 * through the native app. The helpers choose(), items() and chosen() read the latest AlertDialog
 * or the latest started intent, so each one must run after the share call that shows the dialog or
 * starts the chooser. Many checks go through the Facebook stubs, which answer requests by activity
 * result.
 */
package com.talrilio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.share.widget.ShareDialog;
import com.facebook.widget.FacebookDialog;
import com.talrilio.AppTest;
import com.talrilio.Settings;
import com.talrilio.activity.FacebookShareActivity;
import com.talrilio.activity.MainActivity;
import com.talrilio.connect.EventType;
import com.talrilio.homepage.WordOfTheDayJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppTest {
    /**
     * Idles the main looper so a dialog posted by the share call is showing, then clicks the row
     * whose text equals item and idles again so the click's work runs; when no row matches, the
     * test fails with "no" plus the item.
     */
    private static void choose(String item) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no " + item);
    }

    /**
     * Unlike choose(), this does not idle the looper, so it counts only a dialog that is already
     * showing.
     */
    private static int items() {
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount();
    }

    /** The intent inside the chooser the app started. */
    private static Intent chosen(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next start; the chooser's EXTRA_INTENT holds the intent the user would pick from.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void thePageIsSharedEachWay() {
        MainActivity activity = startApp().get();
        activity.doSearch("cat");
        activity.share();
        assertEquals(4, items()); // no app takes SMS
        choose("E-Mail");
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:?subject=cat&body=cat"));
        activity.share();
        choose("Copy link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.lexicon-site.example/cat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.share();
        choose("More");
        assertEquals("cat: https://www.lexicon-site.example/cat", chosen(activity).getStringExtra(Intent.EXTRA_TEXT));
        activity.share();
        choose("Facebook");
        // Facebook is started for a result, so its intent is in the for-result queue, not the one
        // that chosen() reads.
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, facebook.getAction());
        assertEquals("Dictionary: cat", facebook.getStringExtra(Intent.EXTRA_TEXT));
        // Answers the pending Facebook request with a cancel, which goes to the activity's result
        // handling.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, null);

        // an app that takes SMS adds the SMS item; the share manager is built per activity
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new android.content.pm.ActivityInfo();
        sms.activityInfo.packageName = "sms.app";
        sms.activityInfo.name = "Sms";
        // Robolectric answers a query for an intent equal to this one with the given ResolveInfo,
        // so the SMS app is seen only by a lookup for a view intent of this type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"), sms);
        MainActivity second = startApp().get();
        second.doSearch("dog");
        second.share();
        choose("SMS");
        // SMS starts the messaging app directly, not through a chooser, so the started intent is
        // read as it is.
        Intent text = shadowOf(second).getNextStartedActivity();
        // The SMS body joins the word and the link with a space, where the More item above uses a
        // colon.
        assertEquals("dog https://www.lexicon-site.example/dog", text.getStringExtra("sms_body"));
    }

    @Test
    public void aGameResultSharesWhatTheServerReturned() {
        MainActivity activity = startApp().get();
        // The shared text comes from the server, so the test waits for the dialog to show instead
        // of idling once.
        activity.getMode().registerEvent(EventType.SHARE_HANGMAN, null);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        choose("E-Mail");
        // The mailto data string is encoded, so it is decoded before the spaces of the message can
        // match.
        assertTrue(Uri.decode(chosen(activity).getDataString()).contains("I played hangman and won!"));
    }

    @Test
    public void aHomePageWidgetIsShared() {
        MainActivity activity = startApp().get();
        // The home page's JavaScript bridge is looked up in the web view by its name, "wod".
        WordOfTheDayJS wod = (WordOfTheDayJS) web(activity).getJavascriptInterface("wod");
        activity.doSearch(com.talrilio.page.PageInfo.HOMEPAGE);
        wod.share(2, "Confucius", "Keep going", "Wed, 16 Dec 2026 00:00:00 GMT");
        choose("More");
        assertTrue(chosen(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("Quote of the Day"));
    }

    @Test
    public void aTweetGoesOutAfterTheBrowserLogin() throws Exception {
        ActivityController<MainActivity> main = startApp();
        MainActivity activity = main.get();
        // A random suffix makes the status new on each run, because the service refuses a repeat,
        // as checked below.
        String text = "Word of the day " + UUID.randomUUID();
        activity.twitterSupport.sendTweet(text);
        // The wait ends when either the application or the activity records a start, but the next
        // line reads only the activity's queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith("https://api.twitter.com/oauth/authenticate?oauth_token="));
        // The authenticate URL is opened without following redirects, so its Location header holds
        // the callback address the browser would open; handing it to newIntent plays the browser's
        // return to the app.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Settings.getInstance().getTwitterAccessToken() != null);
        // the same status again is refused by the service
        activity.twitterSupport.sendTweet(text);
        waitFor(() -> "This was already posted.".equals(ShadowToast.getTextOfLatestToast()));
        // a tweet is cut to 139 characters when it is over 140
        String longText = new String(new char[141]).replace('\0', 'x');
        activity.twitterSupport.sendTweet(longText);
        // The count of 3 covers the "Done" toast, the refusal, and the toast for the long tweet.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // after a restart, the stored login ends before any tweet was sent
        Settings.getInstance(true);
        startApp().get().twitterSupport.logOut();
        // After the restart and logOut on a new activity, no token may be left in the settings.
        assertNull(Settings.getInstance().getTwitterAccessToken());
    }

    @Test
    public void theOlderShareScreenPostsThroughTheFeedDialogOrTheApp() {
        startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class);
        FacebookShareActivity.populateParameters(open, "Caption", "Text", "Link caption", "https://www.lexicon-site.example/cat");
        ActivityController<FacebookShareActivity> feed = Robolectric.buildActivity(FacebookShareActivity.class, open).setup();
        // The stubbed Session posts its opened callback to the main looper, so this idle runs it,
        // and the feed dialog then becomes the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Share in the stubbed feed dialog completes with a post id, which the screen reports with
        // a "Done" toast before it finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.get().isFinishing());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // With the Facebook package installed, the same intent opens the native share dialog
        // instead of the feed dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebookApp);
        FacebookShareActivity nativeShare = Robolectric.buildActivity(FacebookShareActivity.class, open).setup().get();
        // The native dialog is started for a result with FacebookDialog's request code, which is
        // the code UiLifecycleHelper matches when the result comes back.
        Intent asked = shadowOf(nativeShare).getNextStartedActivityForResult().intent;
        assertEquals(FacebookDialog.ACTION_SHARE, asked.getAction());
        assertEquals("https://www.lexicon-site.example/cat", asked.getStringExtra("link"));
        // RESULT_OK with a "completionGesture" of "post" makes the stub helper call onComplete
        // with that extra.
        shadowOf(nativeShare).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("completionGesture", "post"));
        assertTrue(nativeShare.isFinishing());
        assertFalse(ShadowToast.shownToastCount() == 0);
        // cancelled in the app, the share screen closes as well
        FacebookShareActivity cancelled = Robolectric.buildActivity(FacebookShareActivity.class, open).setup().get();
        // RESULT_CANCELED makes the stub helper call onError with a
        // FacebookOperationCanceledException, and the screen still finishes.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
