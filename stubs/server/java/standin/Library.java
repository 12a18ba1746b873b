// The stand-in's bookmark and flashcard sync (see StandInServer): each account's folders,
// bookmarks, decks and cards, merged from what the app sends and sent back whole.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class Library {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    private static String now() {
        return ISO.format(Instant.now());
    }

    private static JSONArray array(JSONObject data, String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(key, a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    private static JSONArray without(JSONArray a, int index) {
        JSONArray r = new JSONArray();
        for (int i = 0; i < a.length(); i++) if (i != index) r.put(a.opt(i));
        return r;
    }

    private static int find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++)
            if (String.valueOf(value).equalsIgnoreCase(a.optJSONObject(i).optString(key))) return i;
        return -1;
    }

    /** Folders by id or name, bookmarks by word, tab and language; the version grows on each change. */
    static void updateBookmarks(Accounts.Account a, StandInServer.Request r) throws Exception {
        JSONObject data = a.data;
        JSONArray folders = array(data, "BookmarkFolders");
        JSONArray bookmarks = array(data, "Bookmarks");
        boolean changed = false;
        if (r.param("FCBookmarkFolders") != null) {
            JSONArray sent = new JSONArray(r.param("FCBookmarkFolders"));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject f = sent.getJSONObject(i);
                int at = f.has("Id") ? find(folders, "Id", f.getInt("Id")) : find(folders, "Name", f.getString("Name"));
                if (f.optBoolean("IsDeleted")) {
                    if (at >= 0) folders = without(folders, at);
                } else if (at >= 0) {
                    folders.getJSONObject(at).put("Name", f.getString("Name"));
                } else {
                    int id = 1;
                    for (int j = 0; j < folders.length(); j++) id = Math.max(id, folders.getJSONObject(j).getInt("Id") + 1);
                    folders.put(new JSONObject().put("Id", id).put("Name", f.getString("Name")).put("Created", now()));
                }
                changed = true;
            }
        }
        if (r.param("FCBookmarks") != null) {
            JSONArray sent = new JSONArray(r.param("FCBookmarks"));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject b = sent.getJSONObject(i);
                int at = -1;
                for (int j = 0; j < bookmarks.length() && at < 0; j++) {
                    JSONObject o = bookmarks.getJSONObject(j);
                    if (o.getString("Word").equalsIgnoreCase(b.getString("Word")) && o.getString("Tab").equals(b.getString("Tab"))
                            && o.getString("Lang").equals(b.getString("Lang"))) at = j;
                }
                if (at >= 0) bookmarks = without(bookmarks, at);
                if (!b.optBoolean("IsDeleted")) {
                    int folder = b.has("FolderName") ? find(folders, "Name", b.getString("FolderName")) : -1;
                    JSONObject kept = new JSONObject().put("Word", b.getString("Word")).put("Tab", b.getString("Tab"))
                            .put("Lang", b.getString("Lang")).put("FID", folder < 0 ? 0 : folders.getJSONObject(folder).getInt("Id"))
                            .put("Created", now());
                    if (b.has("Name")) kept.put("Name", b.getString("Name"));
                    bookmarks.put(kept);
                }
                changed = true;
            }
        }
        data.put("BookmarkFolders", folders).put("Bookmarks", bookmarks);
        if (changed) data.put("BookmarkVersion", data.optInt("BookmarkVersion") + 1);
    }

    /** Decks by id or name (the default deck is 0), cards by URL within their deck. */
    static String updateFlashcards(Accounts.Account a, StandInServer.Request r) throws Exception {
        JSONObject data = a.data;
        JSONArray decks = array(data, "FCDecks");
        JSONArray cards = array(data, "FCFlashcards");
        if (r.param("FCFlashcardDecks") != null) {
            JSONArray sent = new JSONArray(r.param("FCFlashcardDecks"));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject d = sent.getJSONObject(i);
                int at = d.has("Id") ? find(decks, "Id", d.getInt("Id")) : find(decks, "Name", d.getString("Name"));
                if (d.optBoolean("IsDeleted")) {
                    if (at >= 0) {
                        int id = decks.getJSONObject(at).getInt("Id");
                        decks = without(decks, at);
                        JSONArray left = new JSONArray();
                        for (int j = 0; j < cards.length(); j++) if (cards.getJSONObject(j).getInt("DeckId") != id) left.put(cards.get(j));
                        cards = left;
                    }
                } else if (at >= 0) {
                    decks.getJSONObject(at).put("Name", d.getString("Name"));
                } else {
                    int id = 1;
                    for (int j = 0; j < decks.length(); j++) id = Math.max(id, decks.getJSONObject(j).getInt("Id") + 1);
                    decks.put(new JSONObject().put("Id", id).put("Name", d.getString("Name")));
                }
            }
        }
        if (r.param("FCFlashcards") != null) {
            JSONArray sent = new JSONArray(r.param("FCFlashcards"));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject c = sent.getJSONObject(i);
                int deckAt = c.has("DeckName") ? find(decks, "Name", c.getString("DeckName")) : -1;
                int deckId = deckAt < 0 ? 0 : decks.getJSONObject(deckAt).getInt("Id");
                JSONArray left = new JSONArray();
                for (int j = 0; j < cards.length(); j++) {
                    JSONObject o = cards.getJSONObject(j);
                    if (!(o.getString("Url").equals(c.getString("Url")) && o.getInt("DeckId") == deckId)) left.put(o);
                }
                cards = left;
                if (!c.optBoolean("IsDeleted"))
                    cards.put(new JSONObject().put("Word", c.getString("Word")).put("Text", c.getString("Text"))
                            .put("LangTo", c.opt("LangTo")).put("Url", c.getString("Url")).put("CardType", c.getInt("CardType"))
                            .put("IsReversed", c.optBoolean("IsReversed")).put("IsLearned", c.optBoolean("IsLearned")).put("DeckId", deckId));
            }
        }
        data.put("FCDecks", decks).put("FCFlashcards", cards).put("FCFlashcardVersion", data.optInt("FCFlashcardVersion") + 1);
        return reply(data);
    }

    /** Shuffles one deck's cards. */
    static String reshuffle(Accounts.Account a, StandInServer.Request r) throws Exception {
        JSONObject data = a.data;
        int deckId = Integer.parseInt(r.param("FCDeckId"));
        JSONArray cards = array(data, "FCFlashcards");
        List<Object> deck = new ArrayList<>();
        JSONArray others = new JSONArray();
        for (int j = 0; j < cards.length(); j++) {
            if (cards.getJSONObject(j).getInt("DeckId") == deckId) deck.add(cards.get(j));
            else others.put(cards.get(j));
        }
        Collections.shuffle(deck, new Random());
        for (Object o : deck) others.put(o);
        data.put("FCFlashcards", others).put("FCFlashcardVersion", data.optInt("FCFlashcardVersion") + 1);
        return reply(data);
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("FCDecks", array(data, "FCDecks")).put("FCFlashcards", array(data, "FCFlashcards"))
                .put("FCFlashcardVersion", data.optInt("FCFlashcardVersion")).toString();
    }
}
