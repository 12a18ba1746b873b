// The stand-in services, one handler per endpoint the app calls; see StandInServer.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Services {
    static void register(StandInServer s) throws IOException {
        List<String[]> words = new ArrayList<>();
        for (String line : StandInServer.readData("words.tsv").split("\n")) {
            String[] f = line.split("\t");
            if (f.length == 2) words.add(f);
        }
        // Suggestions: up to ten words that start with the query, "word<TAB>language bits" a line.
        s.on("www.lexicon-site.example", "/_/search/suggest.ashx", r -> {
            String q = r.param("query") == null ? "" : r.param("query").toLowerCase(Locale.ROOT);
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (String[] w : words) {
                if (q.isEmpty() || !w[0].toLowerCase(Locale.ROOT).startsWith(q) || n == 10) continue;
                if (sb.length() > 0) sb.append('\n');
                sb.append(w[0]).append('\t').append(w[1]);
                n++;
            }
            return StandInServer.Response.text(sb.toString());
        });
        new Accounts().register(s);
        new Twitter().register(s);
        new Downloads().register(s);
        Feed feed = new Feed();
        String site = "www.wordsite.example";
        s.on(site, "/_/WoD/xml.aspx", r -> StandInServer.Response.xml(feed.feed(r)));
        s.on(site, "/_/WoD/hangmanjs.aspx", r -> StandInServer.Response.json(feed.hangman(r)));
        s.on(site, "/_/WoD/bee-js.aspx", r -> StandInServer.Response.json(feed.spellingBee(r)));
        s.on(site, "/_/wordmaker.ashx", r -> StandInServer.Response.json(feed.wordMaker(r)));
        s.on(site, "/_/game/grammarQuiz.ashx", r -> StandInServer.Response.text(feed.grammarQuiz(r)));
        s.on(site, "/_/hp/Controls/mobileWeather.aspx", r -> StandInServer.Response.text(feed.weather(r)));
    }
}
