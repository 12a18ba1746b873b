/*
 * Robolectric tests of the home page, its JavaScript bridge, the feed parser and the widget mask.
 * Page tests compare the HTML with data fetched again through WordOfTheDayManager.readDataFromWeb,
 * so expectations follow whatever the feed holds that day. The bridge object registered as "wod"
 * is called directly, as the page's script would call it; calls that show dialogs or rebuild the
 * page post to the main looper, so tests idle it before checking. Saved game state is checked
 * across a simulated restart made with Settings.getInstance(true) and a new start.
 */
package com.talrilio.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;

import com.talrilio.AppTest;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivity;
import com.talrilio.page.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest extends AppTest {
    /**
     * Fetches the object the page reaches as wod from the shadow WebView.
     */
    private static WordOfTheDayJS bridge(MainActivity activity) {
        return (WordOfTheDayJS) web(activity).getJavascriptInterface("wod");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homePageShowsTodaysFeedInTheChosenWidgets() {
        MainActivity activity = startApp().get();
        String html = waitForHtml(activity, "file:///android_asset/?homepage");
        // Reads the feed for comma-separated widget codes with a null date, unlike the archive
        // test, which passes a day.
        HomepageData today = WordOfTheDayManager.readDataFromWeb(activity, "word_of_the_day,quote_of_the_day", null);
        assertTrue(html.contains(today.wordOfTheDay.definition));
        assertTrue(html.contains(today.quoteOfTheDay.description));
        assertTrue(html.contains("Match Up"));
    }

    @Test
    public void everyGameBlockPlaysThroughTheBridge() {
        // GRAMMAR_QUIZ is selected before starting, so its block is on the page too.
        Settings.getInstance().widgetList.select(Widget.GRAMMAR_QUIZ);
        String html = waitForHtml(startApp().get(), "file:///android_asset/?homepage");
        // every placeholder is filled
        assertFalse(java.util.regex.Pattern.compile("%[A-Za-z_-]+%|@[A-Z][A-Za-z_]+").matcher(html).find());
        // each game restores its state, reports each change, and asks for a new game
        String[] calls = {"wod.restoreHangman()", "wod.hangmanChanged(", "wod.requestHangman()",
                "wod.restoreSpellingBee()", "wod.spellingBeeChanged(", "wod.requestSpellingBee(",
                "wod.restoreWordMaker('en')", "wod.wordMakerChanged(", "wod.requestWordMaker('en')",
                "wod.restoreWordHub('en')", "wod.saveWordHub('en', 'finished'", "wod.requestWordHub('en')",
                "wod.restoreGrammarQuiz()", "wod.grammarQuizChanged(", "var grammarQuiz = {",
                "var matchUpAns = ''", "tfd.registerMatchUpOrMismatch(matchUpAns, false)",
                "tfd.registerMatchUpOrMismatch(mismatchAns, true)"};
        // Each expected call doubles as its assertion's message, so a failure names what is
        // missing.
        for (String call : calls) assertTrue(call, html.contains(call));
    }

    @Test
    public void singleWidgetPageShowsOnlyThatWidget() {
        MainActivity activity = startApp().get();
        // The widget parameter selects a single-widget page, whose page info is opened like a
        // search.
        PageInfo idiom = activity.getMode().pageInfoFromUrl("file:///android_asset/?homepage&widget=IDIOM_OF_THE_DAY");
        activity.doSearch(idiom);
        String html = waitForHtml(activity, "file:///android_asset/?homepage&widget=IDIOM_OF_THE_DAY");
        HomepageData today = WordOfTheDayManager.readDataFromWeb(activity, "idiom_of_the_day", null);
        assertTrue(html.contains(today.idiomOfTheDay.description));
        // Match Up is on the full home page, so it must be missing here.
        assertFalse(html.contains("Match Up"));
    }

    @Test
    public void dailyArchiveShowsTheChosenDay() {
        MainActivity activity = startApp().get();
        bridge(activity).setDailyArchiveDate();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Three days back from now; the same date then fetches the archive feed.
        day.add(Calendar.DAY_OF_YEAR, -3);
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        // The dialog's view is the DatePicker; updateDate takes a zero-based month, which
        // Calendar.MONTH already gives.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String html = waitForHtml(activity, "file:///android_asset/?dailyArchive");
        HomepageData archived = WordOfTheDayManager.readDataFromWeb(activity, "word_of_the_day", day.getTime());
        assertTrue(html.contains(archived.wordOfTheDay.definition));
        assertTrue(html.contains("dailyArchiveHeader"));
    }

    @Test
    public void weatherFollowsLocationAndUnits() {
        MainActivity activity = startApp().get();
        WordOfTheDayJS wod = bridge(activity);
        // Weather changes go through the main looper, so idle comes before reading; here the unit
        // starts as Fahrenheit and flips to Celsius.
        bridge(activity).setLocation("Paris");
        idle();
        String fahrenheit = wod.getWeather();
        assertTrue(fahrenheit.contains("Paris") && fahrenheit.contains("&deg;F"));
        wod.changeCF();
        idle();
        assertTrue(wod.getWeather().contains("&deg;C"));
    }

    @Test
    public void gamesKeepTheirStateAcrossARestart() {
        MainActivity activity = startApp().get();
        WordOfTheDayJS wod = bridge(activity);
        // Each request returns JSON for a new game, and each changed or save call stores progress
        // that the restore calls must return after the restart.
        assertTrue(wod.requestHangman().contains("\"word\""));
        wod.hangmanChanged("lucid", "lu");
        String bee = wod.requestSpellingBee(2, 2);
        assertTrue(bee.contains("\"level\":2"));
        wod.spellingBeeChanged(2, "serendipity", "luck", "s.mp3", "seren", "no", 3, 1);
        String maker = wod.requestWordMaker("en");
        assertTrue(maker.contains("\"letters\""));
        wod.wordMakerChanged("pen,dip", false, true);
        wod.saveWordHub("en", "progress", "state-1");
        Settings.getInstance(true);
        WordOfTheDayJS restarted = bridge(startApp().get());
        assertTrue(restarted.restoreHangman().contains("\"guesses\":\"lu\""));
        assertTrue(restarted.restoreSpellingBee().contains("\"totalWins\":1"));
        assertTrue(restarted.restoreWordMaker("en").contains("pen,dip"));
        // Word maker state is kept per language; nothing was saved for es, so it restores as an
        // empty string.
        assertEquals("", restarted.restoreWordMaker("es"));
        assertEquals("state-1", restarted.restoreWordHub("en"));
        // Grammar quiz restore gives a grammarQuiz.callback script even though no quiz was played.
        assertTrue(restarted.restoreGrammarQuiz().startsWith("grammarQuiz.callback('"));
    }

    @Test
    public void thePagePromoTurnsNotificationsOnAndAFinishedWordHubCounts() {
        MainActivity activity = startApp().get();
        // The permission is granted first, so enableNotifications can turn notifications on.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        bridge(activity).enableNotifications();
        idle();
        assertTrue(com.talrilio.notification.NotificationSettings.getInstance().isEnabled());
        assertNotNull(Settings.getInstance().notifications.get(Widget.WORD_OF_THE_DAY));

        // A nanoTime-based address registers a new user; saving a finished word hub must then add
        // exactly 30 points.
        activity.farlexConnect.register("hub" + System.nanoTime() + "@mail.example", "secret1", "Hub");
        int points = Settings.getInstance().userProfile.points;
        bridge(activity).saveWordHub("en", "finished", "en;12;40;30;x");
        waitFor(() -> Settings.getInstance().userProfile.points == points + 30);
    }

    @Test
    public void birthdayChoosesTheHoroscope() {
        MainActivity activity = startApp().get();
        waitForHtml(activity, "file:///android_asset/?homepage");
        bridge(activity).changeBirthday();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(1990, Calendar.JULY, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the home page comes back with the new sign, although today's feed was kept
        waitFor(() -> web(activity).getLastLoadDataWithBaseURL().data.contains("<h3>leo</h3>"));
    }

    @Test
    public void feedParserKeepsWhatAPartialFeedHas() throws Exception {
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.MARCH, 20);
        Settings.getInstance().setBirthday(birthday.getTime());
        TfdXMLParser parser = new TfdXMLParser(birthday.getTime());
        // The parser is the SAX handler; blocks the feed lacks stay null, and of the two
        // horoscopes only the pisces text P is kept.
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new java.io.ByteArrayInputStream((
                "<feed><block widget=\"QUOTE_OF_THE_DAY\" title=\"T\" pubDate=\"P\"><description>D</description></block>"
                        + "<mismatch><pair a=\"up\" b=\"down\"/></mismatch>"
                        + "<horoscope sign=\"aries\">A</horoscope><horoscope sign=\"pisces\">P</horoscope></feed>").getBytes()), parser);
        HomepageData data = parser.getData();
        assertEquals("D", data.quoteOfTheDay.description);
        assertEquals("T", data.getData(Widget.QUOTE_OF_THE_DAY).title);
        assertNull(data.wordOfTheDay);
        assertNull(data.matchUp);
        assertEquals("down", data.mismatch[0][1]);
        assertEquals("P", data.horoscope.text);
        // The data is current for the birthday it was parsed with; another birthday in Settings
        // makes isOutOfDate true.
        assertFalse(data.isOutOfDate());
        // another birthday needs another sign
        birthday.set(1990, Calendar.JULY, 30);
        Settings.getInstance().setBirthday(birthday.getTime());
        assertTrue(data.isOutOfDate());
    }

    @Test
    public void widgetMaskHasOneBitPerOrderValue() {
        // Starts from an empty mask.
        WidgetList list = new WidgetList(null, 0);
        list.select(Widget.WORD_OF_THE_DAY);
        list.select(Widget.GRAMMAR_QUIZ);
        // The expected mask sets bits 0 and 20: 1 + 1048576 = 1048577.
        assertEquals(1 | 1 << 20, list.getValue());
        list.unselect(Widget.WORD_OF_THE_DAY);
        assertFalse(list.isSelected(Widget.WORD_OF_THE_DAY));
        assertEquals(Widget.HANGMAN, WidgetList.getWidgetByOrderValue(7));
        // Order value 5 matches no widget, so the lookup gives null.
        assertNull(WidgetList.getWidgetByOrderValue(5));
        list.select(Widget.QUOTE_OF_THE_DAY);
        // Of the widgets still selected, only the quote appears in the codes string.
        assertEquals("quote_of_the_day", list.getWidgetCodes(list.getVisibleWidgets()));
    }
}
