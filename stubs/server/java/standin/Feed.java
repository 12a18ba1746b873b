// The stand-in's daily feed and home page games (see StandInServer): each answer is computed from
// the request (date, widget codes, language, level, letters, location) and the data in stubs/data.
package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class Feed {
    private final List<String[]> wod = rows("wod.tsv");
    private final List<String[]> wodSpanish = rows("wod_es.tsv");
    private final List<String[]> daily = rows("daily.tsv");
    private final List<String[]> matchup = rows("matchup.tsv");
    private final List<String[]> mismatch = rows("mismatch.tsv");
    private final List<String[]> horoscope = rows("horoscope.tsv");
    private final List<String[]> words = rows("words.tsv");

    Feed() throws IOException {
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : StandInServer.readData(file).split("\n"))
            if (!line.trim().isEmpty()) rows.add(line.split(line.contains("\t") ? "\t" : "\\|"));
        return rows;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The day asked for: dayfor=yyyyMMdd, else date=year.month(0-based).day. */
    static LocalDate day(StandInServer.Request r) {
        if (r.param("dayfor") != null) return LocalDate.parse(r.param("dayfor"), DateTimeFormatter.BASIC_ISO_DATE);
        String[] d = r.param("date").split("\\.");
        return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]) + 1, Integer.parseInt(d[2]));
    }

    private static <T> T pick(List<T> list, long index) {
        return list.get((int) Math.floorMod(index, (long) list.size()));
    }

    /** One block per requested feed widget, chosen by the day. */
    String feed(StandInServer.Request r) {
        LocalDate day = day(r);
        long n = day.toEpochDay();
        Set<String> codes = new HashSet<>(Arrays.asList(r.param("type").toLowerCase(Locale.ROOT).split(",")));
        String pubDate = day.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.US)) + " 00:00:00 GMT";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed date=\"" + day + "\">\n");
        if (codes.contains("word_of_the_day")) {
            String[] w = pick("es".equals(r.param("lang")) ? wodSpanish : wod, n);
            sb.append("<block widget=\"WORD_OF_THE_DAY\" title=\"").append(esc(w[0])).append("\" link=\"http://www.lexicon-site.example/_/api/dict.aspx?word=")
                    .append(w[0]).append("\" pubDate=\"").append(pubDate).append("\">")
                    .append("<part>").append(esc(w[1])).append("</part><definition>").append(esc(w[2]))
                    .append("</definition><synonyms>").append(esc(w[3])).append("</synonyms><usage>").append(esc(w[4]))
                    .append("</usage></block>\n");
        }
        for (String widget : new String[]{"ARTICLE_OF_THE_DAY", "QUOTE_OF_THE_DAY", "DAY_IN_HISTORY", "TODAYS_BIRTHDAY",
                "TODAYS_HOLIDAY", "IDIOM_OF_THE_DAY", "DAILY_GRAMMAR_LESSON"}) {
            if (!codes.contains(widget.toLowerCase(Locale.ROOT))) continue;
            List<String[]> entries = new ArrayList<>();
            for (String[] e : daily) if (e[0].equals(widget)) entries.add(e);
            String[] e = pick(entries, n);
            sb.append("<block widget=\"").append(widget).append("\" title=\"").append(esc(e[1]))
                    .append("\" link=\"http://www.lexicon-site.example/_/api/dict.aspx?word=").append(esc(e[1].replace(' ', '+')))
                    .append("\" pubDate=\"").append(pubDate).append("\"><description>").append(esc(e[2])).append("</description></block>\n");
        }
        if (codes.contains("matchup")) sb.append(pairs("matchup", matchup, n));
        if (codes.contains("mismatch")) sb.append(pairs("mismatch", mismatch, n));
        if (codes.contains("horoscope"))
            for (String[] h : horoscope) sb.append("<horoscope sign=\"").append(h[0]).append("\">").append(esc(h[1])).append("</horoscope>\n");
        return sb.append("</feed>\n").toString();
    }

    /** The pairs in a day's order: rotated by the day. */
    private static String pairs(String element, List<String[]> pairs, long n) {
        StringBuilder sb = new StringBuilder("<" + element + ">");
        for (int i = 0; i < pairs.size(); i++) {
            String[] p = pick(pairs, n + i);
            sb.append("<pair a=\"").append(esc(p[0])).append("\" b=\"").append(esc(p[1])).append("\"/>");
        }
        return sb.append("</").append(element).append(">\n").toString();
    }

    String hangman(StandInServer.Request r) {
        String[] w = pick(wod, Long.parseLong(r.param("r")));
        return "{\"word\":\"" + w[0] + "\",\"definition\":\"" + w[2].replace("\"", "\\\"") + "\"}";
    }

    /** n words whose length grows with the level. */
    String spellingBee(StandInServer.Request r) {
        int level = Integer.parseInt(r.param("l"));
        int count = Integer.parseInt(r.param("n"));
        StringBuilder sb = new StringBuilder("{\"level\":" + level + ",\"words\":[");
        int found = 0;
        for (String[] w : wod) {
            if (found == count) break;
            if (w[0].length() < 4 + level) continue;
            sb.append(found++ > 0 ? "," : "").append("{\"word\":\"").append(w[0]).append("\",\"description\":\"")
                    .append(w[2].replace("\"", "\\\"")).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** The letters of a seed word and every listed word that can be made from them. */
    String wordMaker(StandInServer.Request r) {
        int size = r.param("seedSize") == null ? 8 : Integer.parseInt(r.param("seedSize"));
        String seed = null;
        for (String[] w : wod) if (w[0].length() >= size) { seed = w[0]; break; }
        if (seed == null) return "";
        StringBuilder sb = new StringBuilder("{\"letters\":\"" + seed + "\",\"words\":[");
        int n = 0;
        List<String> candidates = new ArrayList<>();
        for (String[] w : words) candidates.add(w[0]);
        for (String[] w : wod) candidates.add(w[0]);
        for (String c : candidates) {
            if (c.length() < 3 || !madeFrom(c, seed)) continue;
            sb.append(n++ > 0 ? "," : "").append('"').append(c).append('"');
        }
        return sb.append("]}").toString();
    }

    static boolean madeFrom(String word, String letters) {
        StringBuilder left = new StringBuilder(letters);
        for (char ch : word.toCharArray()) {
            int i = left.indexOf(String.valueOf(ch));
            if (i < 0) return false;
            left.deleteCharAt(i);
        }
        return true;
    }

    String grammarQuiz(StandInServer.Request r) throws IOException {
        List<String[]> questions = rows("grammar_quiz.txt");
        String[] q = pick(questions, Long.parseLong(r.param("r")) / 1000);
        return "grammarQuiz.callback('{\"question\":\"" + q[0].replace("'", "\\'") + "\",\"answers\":[\"" + q[1].replace("'", "\\'")
                + "\",\"" + q[2].replace("'", "\\'") + "\"],\"correct\":" + q[3] + "}')";
    }

    /** NOD days of temperatures for the location, in the unit asked for. */
    String weather(StandInServer.Request r) {
        String location = r.param("location");
        int days = Integer.parseInt(r.param("NOD"));
        boolean celsius = "C".equals(r.param("Unit"));
        StringBuilder sb = new StringBuilder("<div class='tit'>" + esc(location) + "</div><div id=\"WeatherContent\">");
        for (int i = 0; i < days; i++) {
            int c = Math.floorMod(location.toLowerCase(Locale.ROOT).hashCode() + i * 3, 30) - 5;
            sb.append("<span class='day'>").append(celsius ? c : Math.round(c * 9 / 5.0 + 32)).append(celsius ? "&deg;C" : "&deg;F").append("</span>");
        }
        return sb.append("</div>").toString();
    }
}
