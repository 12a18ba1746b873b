// The start command (see README): starts the app in Robolectric with the stand-ins and prints what
// the screen shows: the page handed to the WebView and the visible menu items. With -Dword=WORD it
// then types the word into the search field, prints the suggestions and submits it.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.SearchView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.talrilio.R;
import com.talrilio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printPage(MainActivity activity) {
        ShadowWebView web = shadowOf((WebView) activity.webView);
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        String url = web.getLastLoadedUrl();
        if (url != null && (data == null || activity.getCurrentPage() != null && !activity.getCurrentPage().isHomepage()
                && activity.getCurrentPage().word != null))
            System.out.println("WebView URL: " + url);
        else if (data != null)
            System.out.println("WebView page (" + data.baseUrl + "):\n" + data.data.replaceAll("(?s)<style.*?</style>|<script.*?</script>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        printPage(activity);
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) items.append(items.length() > 0 ? ", " : "").append(item.getTitle());
        }
        System.out.println("Menu: " + items);
        String word = System.getProperty("word");
        if (word == null || word.isEmpty()) return;
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        activity.setDisplayMode(1);
        search.setQuery(word, false);
        settle(1500);
        StringBuilder suggestions = new StringBuilder();
        for (int i = 0; i < activity.searchList.getCount(); i++)
            suggestions.append(i > 0 ? ", " : "").append(activity.searchList.getItem(i).word);
        System.out.println("Suggestions for '" + word + "': " + suggestions);
        search.setQuery(word, true);
        settle(500);
        printPage(activity);
    }
}
