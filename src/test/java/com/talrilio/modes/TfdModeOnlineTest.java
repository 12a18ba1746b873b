/*
 * Checks the online dictionary mode against a Robolectric WebView, driving its link handler,
 * anchor jumps, error page, sound playback and page-URL parsing. Each test starts the app through
 * AppTest and reads the results from the WebView shadow, the activity's started-intent queue and
 * the MediaPlayer and Toast shadows. Loads are checked in the order they happen, so each assertion
 * reads the WebView's most recent load.
 */
package com.talrilio.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talrilio.AppTest;
import com.talrilio.activity.MainActivity;
import com.talrilio.page.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TfdModeOnlineTest extends AppTest {
    @Test
    public void articleLinksKeysAnchorsAndErrors() {
        MainActivity activity = startApp().get();
        TfdMode mode = activity.getMode();
        WebView webView = activity.webView;
        // The "cat" search gives the article page that goBack later returns to, and the URL that
        // gotoAnchor and the error page work from.
        activity.doSearch("cat");
        // a dictionary link stays inside and gets the app flag
        String dict = "http://www.lexicon-site.example/_/api/dict.aspx?word=dog&tfdHost=medical-dictionary.lexicon-site.example";
        // The handler claims the dictionary link (returns true) and reloads it itself with
        // "&apph=1" appended.
        assertTrue(mode.shouldOverrideUrlLoading(webView, dict));
        assertEquals(dict + "&apph=1", web(activity).getLastLoadedUrl());
        // With the flag already present, the handler returns false and lets the WebView load the
        // URL, so its own reload is not caught and reloaded again.
        assertFalse(mode.shouldOverrideUrlLoading(webView, dict + "&apph=1"));
        // with dark mode off, a dark flag that comes first leaves the other parameters in place
        assertTrue(mode.shouldOverrideUrlLoading(webView, "http://www.lexicon-site.example/_/api/dict.aspx?mode=dark&word=dog"));
        // Traced: "mode=dark&" is removed whole, "word=dog" stays as the first parameter, and
        // "&apph=1" is added at the end.
        assertEquals("http://www.lexicon-site.example/_/api/dict.aspx?word=dog&apph=1", web(activity).getLastLoadedUrl());
        // any other link goes to the browser
        assertTrue(mode.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        // The outside link leaves the app as an ACTION_VIEW intent, read from the activity
        // shadow's queue of started activities.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
        // the pronunciation keys are local pages; back returns to the article
        assertTrue(mode.shouldOverrideUrlLoading(webView, "http://www.lexicon-site.example/_/pk_ipa.htm"));
        // The key page is not fetched from the site; its HTML goes to loadDataWithBaseURL under an
        // asset base URL named after the page.
        ShadowWebView.LoadDataWithBaseURL pk = web(activity).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/?pk_ipa", pk.baseUrl);
        assertTrue(pk.data.contains("IPA pronunciation key"));
        // Opening the key page pushes a page of its own (type 11), so goBack pops it and reloads
        // the earlier cat search.
        assertEquals(11, activity.getCurrentPage().type);
        activity.goBack();
        assertTrue(web(activity).getLastLoadedUrl().contains("word=cat"));
        // an anchor replaces the one in the current URL
        webView.loadUrl("http://www.lexicon-site.example/_/api/dict.aspx?word=cat#top");
        mode.gotoAnchor("#noun", activity.getCurrentPage());
        assertEquals("http://www.lexicon-site.example/_/api/dict.aspx?word=cat#noun", web(activity).getLastLoadedUrl());
        // a failed load shows the whole error page, colours included
        mode.onReceivedError(webView, -2, "host lookup", dict);
        String error = web(activity).getLastLoadDataWithBaseURL().data;
        assertTrue(error.contains("check your Internet connection"));
        assertTrue(error.endsWith("</html>\n"));
    }

    @Test
    public void aSoundTappedAgainWhileItPreparesPlays() {
        // A one-element array lets the create listener, a lambda, hand the player's shadow back to
        // the test.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            // a real player goes into its error state on a call it cannot take
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player[0] = shadow;
        });
        MainActivity activity = startApp().get();
        String sound = "https://img.media-site.example/cat.mp3";
        // MediaInfo(1000, 500) gives the sound a 1000 ms duration and a 500 ms preparation delay,
        // so the second tap comes while the first is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 500));
        activity.getMode().shouldOverrideUrlLoading(activity.webView, sound);
        activity.getMode().shouldOverrideUrlLoading(activity.webView, sound);
        // One second of main-looper time passes the 500 ms preparation, so the player can finish
        // preparing and start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Under EMULATE, a call the player cannot take while preparing would leave it in ERROR
        // instead of STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertNull(ShadowToast.getTextOfLatestToast()); // no failure shown
    }

    @Test
    public void pageUrlsMapBackToPages() {
        MainActivity activity = startApp().get();
        TfdMode mode = activity.getMode();
        PageInfo medical = new PageInfo("s/heart", 7, "en", 1, false);
        // A page round-trips through its URL: getUrl builds it, pageInfoFromUrl parses it back
        // into an equal PageInfo with isArticle still false.
        PageInfo parsed = mode.pageInfoFromUrl(medical.getUrl());
        assertEquals(medical, parsed);
        assertFalse(parsed.isArticle);
        PageInfo spanish = mode.pageInfoFromUrl(new PageInfo("casa", 0, "es", 0, true).getUrl());
        assertEquals("es", spanish.lang);
        assertEquals(0, spanish.type);
        assertTrue(mode.pageInfoFromUrl("file:///android_asset/?homepage").isHomepage());
        assertEquals(14, mode.pageInfoFromUrl("file:///android_asset/?dailyArchive").type);
        assertEquals(10, mode.pageInfoFromUrl("file:///android_asset/?pk").type);
    }
}
