/*
 * Builds and queries a shared word index, GlobalIndex, holding words of several languages with an
 * article id, a flag and an alias type, plus DictFlags, which holds one flag mask per language.
 * Most queries keep only rows whose flag shares a bit with their language's mask. Lookups run in
 * stages: getIndexForWord tries the exact text, then a lowercased form without diacritics, then
 * English suffix stripping. The exact-text stage also rewrites nfo.lang, so later calls that use
 * nfo.lang see the language of the last match. Suggestions, did-you-mean lists and link conversion
 * all build on these queries.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.constants.FirebaseConstants;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.page.Suggestion;
import com.talrilio.utils.Utils;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictIdx extends OfflineDict {

    /**
     * Group 1 captures the text after the last tag inside a div whose class starts with "ds-", up
     * to its closing tag.
     */
    Pattern regExConvToLnk = Pattern.compile("<div class=\"ds-\\w*\">.*?([^<>]*)</div>", Pattern.CASE_INSENSITIVE);

    public DictIdx(DictionaryInfo nfo, SQLiteDatabase db) {
        super(nfo, db);
    }

    @Override
    protected void startFill() throws DictException {
        prepareIns("INSERT INTO GlobalIndex (id, lang, txt, flag, alias_type) VALUES (?, '%lang', ?, ?, ?)");
    }

    @Override
    protected void fillRow() throws IOException, DictException {
        // The read order (int id, UTF-8 text, byte flag, byte alias type) must match the
        // placeholder order in the statement prepared by startFill.
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdUTF8String);
        readAndBind(TfdDictDataType.tfdByte);
        readAndBind(TfdDictDataType.tfdByte);
        insertRow();
    }

    @Override
    public void startDict() throws DictException {
        execSQL("CREATE TABLE IF NOT EXISTS GlobalIndex (id INT, lang CHAR(2) NOT NULL, txt TEXT COLLATE NOCASE, flag INT NOT NULL, alias_type INT NOT NULL);");
        execSQL("CREATE TABLE IF NOT EXISTS DictFlags (lang CHAR(2) NOT NULL UNIQUE, flag INT NOT NULL)");
    }

    @Override
    public void endDict() throws DictException {
        // The id and txt indexes are created only after filling, so rows are inserted without
        // index upkeep.
        execSQL("CREATE INDEX IF NOT EXISTS \"IX_GlobalIndex_ID\" ON \"GlobalIndex\" (\"id\" ASC)");
        execSQL("CREATE INDEX IF NOT EXISTS \"IX_GlobalIndex_TXT\" ON \"GlobalIndex\" (\"txt\" ASC)");
        super.endDict();
    }

    @Override
    public void removeDict() throws DictException {
        super.removeDict();
        execSQL("DELETE FROM GlobalIndex WHERE lang = '%lang'");
    }


    ///
    /// Public methods
    ///
    public ArrayList<Suggestion> getSuggestions(String word) {
        StringBuilder s = new StringBuilder();
        s.append(lowcaseAndRemoveDiacritics(word));
        s.append("%");
        String[] wrds = new String[]{s.toString()};
        Cursor c;
        Utils.logD("Getting suggestions...");
        // Rows with alias_type 2 show the text of the alias_type 0 row with the same id and
        // language. Up to 50 rows are fetched, sorted by txt.
        c = db.rawQuery("select lang, case alias_type when 2 then (select txt from GlobalIndex where id = g.id and lang = g.lang and alias_type = 0) else txt end ttt " +
                " from GlobalIndex g where txt like ? AND flag & (SELECT flag FROM DictFlags WHERE lang = g.lang ) <> 0 order by txt limit 50", wrds);
        try {
            ArrayList<Suggestion> res = new ArrayList<>();
            Suggestion lastSuggestion = null;
            String lang;
            String txt;
            int suggestionsCount = 0;
            while(c.moveToNext() && suggestionsCount < 10) {
                lang = c.getString(0);
                txt = c.getString(1);
                // Only consecutive rows are merged: rows ("en", "apple") then ("de", "Apple")
                // become one suggestion whose language list holds en and de. At most 10 distinct
                // suggestions are returned.
                if(lastSuggestion != null && txt.equalsIgnoreCase(lastSuggestion.word)) {
                    if(!lastSuggestion.lang.contains(lang))
                        lastSuggestion.lang.add(lang);
                } else {
                    lastSuggestion = new Suggestion(txt, lang);
                    res.add(lastSuggestion);
                    suggestionsCount++;
                }
            }
            return res;

        } finally {
            c.close();
        }
    }

    public int getIndexForWord(String word) {
        Utils.logD("Staring searching for word...");
        int id = _getIndexForWord(word);
        if(id != -1)
            return id;
        Utils.logD("Try another case...");
        // Folding to lowercase without diacritics turns "Café" into "cafe" for the second
        // exact-match try.
        word = lowcaseAndRemoveDiacritics(word);
        id = _getIndexForWord(word);
        if(id != -1)
            return id;
        Utils.logD("Try another word forms...");
        id = _morph(word);
        if(id != -1)
            return id;
        Utils.logD("Word not found.");
        return -1;
    }

    public String getWordForIndex(int id) {
        Cursor c = db.rawQuery("select txt from GlobalIndex where id = " + id + " and lang = ? and alias_type = 0 limit 1", new String[] {nfo.lang});
        try {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
            return "";
        } finally {
            c.close();
        }
    }

    public StringBuilder advancedSearch(String pattern, boolean regEx) {
        final String LIMIT_COUNT = "500";
        StringBuilder eqs;
        // With regEx true the trimmed pattern is matched as a prefix ("abc%"); otherwise it is
        // matched as a suffix ("%abc"). At most 500 distinct text and language pairs come back.
        if(regEx) {
            eqs = new StringBuilder();
            eqs.append(pattern.trim());
            eqs.append("%");
        } else {
            eqs = new StringBuilder("%");
            eqs.append(pattern.trim());
        }
        Cursor c = db.rawQuery("SELECT DISTINCT txt, lang FROM GlobalIndex g WHERE txt LIKE ? " +
                "AND flag & (SELECT flag FROM DictFlags WHERE lang = g.lang ) <> 0 ORDER BY txt LIMIT " + LIMIT_COUNT, new String[]{eqs.toString()});
        try {
            StringBuilder res = new StringBuilder();
            while(c.moveToNext()) {
                String txt = c.getString(0);
                String lang = c.getString(1);
                res.append(String.format(Locale.US, "<p><img class='advImg' src='flags/%s.png'/>%s</p>",
                        lang, createLink(txt, lang)));
            }
            return res;
        } finally {
            c.close();
        }
    }

    public String tryConvertToLinks(String article, String lang) {
        if(article.length() == 0)
            return "";
        Matcher m = regExConvToLnk.matcher(article);
        StringBuilder b = new StringBuilder(article);
        int shift = 0;
        boolean matched = false;
        while (m.find()) {
            matched = true;
            String s = _tryConvertToLinks(m.group(1), lang);
            // Matcher offsets refer to the original article, so shift holds the total length
            // change from earlier replacements: if a 5-character group is replaced by a
            // 20-character link, later offsets move by 15.
            b.replace(m.start(1) + shift, m.end(1) + shift, s);
            shift += s.length() - (m.end(1) - m.start(1));
        }
        if(!matched) {
            // If no ds- div matches, the whole article is treated as one word list.
            return _tryConvertToLinks(article, lang);
        }
        return b.toString();
    }

    public String getDidYouMean(String word) {
        if(nfo.lang.equalsIgnoreCase("zh"))
            return "";
        word = lowcaseAndRemoveDiacritics(word);
        ArrayList<String> list = new ArrayList<>();
        String test;
        // Each position yields a deletion and, except at the last position, a swap with the next
        // character: "teh" gives "eh", "th", "te", "eth" and "the". Only words found in the index
        // are kept, once each.
        for(int i = 0; i < word.length();) {
            test = word.substring(0, i) + word.substring(i + 1);
            if(checkWordExists(test, nfo.lang) && !list.contains(test))
                list.add(test);
            if (i < word.length() - 1) {
                test = word.substring(0, i) + word.charAt(i + 1) + word.charAt(i) + word.substring(i + 2);
                if (checkWordExists(test, nfo.lang) && !list.contains(test))
                    list.add(test);
            }
            i++;
        }
        // For words longer than 4 characters, outside Arabic and English, the last 2 characters (3
        // if the word is longer than 6) are replaced by a wildcard: "haeuser" searches "haeu%".
        // Results whose length is within one of the word's length are kept, and at most 6 of them
        // are added.
        if(word.length() > 4 && !nfo.lang.equalsIgnoreCase("ar") && !nfo.lang.equalsIgnoreCase("en")) {
            int count = 0;
            int offs = word.length() > 6 ? 3 : 2;
            for (String w : getWordsLike(word.substring(0, word.length() - offs) + "%", nfo.lang)) {
                if (Math.abs(w.length() - word.length()) <= 1) {
                    if(count < 6 && !list.contains(w))
                        list.add(w);
                    count++;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for(String s : list) {
            if(sb.length() > 0)
                sb.append(", ");
            sb.append(createLink(s, nfo.lang));
        }
        return sb.toString();
    }

    /// private methods
    private int _getIndexForWord(String word) {
        // Sorting by lang != nfo.lang puts rows in the current language first, because false sorts
        // before true; rows in other languages are returned only when the current language has
        // none.
        Cursor c = db.rawQuery("select id, lang from GlobalIndex where txt = ? order by lang != ? limit 1", new String[] { word, nfo.lang });
        try {
            if (c.moveToFirst()) {
                // The matched row's language replaces nfo.lang, which later queries such as
                // getWordForIndex and getDidYouMean use.
                nfo.lang = c.getString(1);
                return c.getInt(0);
            }
            return -1;
        } finally {
            c.close();
        }
    }

    private int _getIndexForWord(String word, String lang) {
        Cursor c = db.rawQuery("select id from GlobalIndex where txt = ? and lang = ? limit 1", new String[]{word, lang});
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
            return -1;
        } finally {
            c.close();
        }
    }

    private boolean _isSuff(String word, String suffix) {
        // At least two characters must remain before the suffix: "ies" needs a word of five or
        // more characters, so "flies" passes and "ties" does not.
        return word.endsWith(suffix) && word.length() > suffix.length() + 1;
    }

    /**
     * Tries English base forms in a fixed order and returns the first one found in the English
     * index: "cities" to "city", "boxes" to "boxe" then "box", "making" to "make", "women" to
     * "woman".
     */
    private int _morph(String word) {
        int res;
        if(_isSuff(word, "ies")) {
            res = _tst(word, 3, "y");
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "es")) {
            res = _tst(word, 1);
            if(res != -1)
                return res;
            res = _tst(word, 2);
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "s")) {
            res = _tst(word, 1);
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "ing")) {
            res = _tst(word, 3, "e");
            if(res != -1)
                return res;
            res = _tst(word, 3);
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "ed")) {
            res = _tst(word, 2, "e");
            if(res != -1)
                return res;
            res = _tst(word, 2);
            if(res != -1)
                return res;
            // A doubled consonant before "ed" is dropped too: for "stopped" the characters before
            // "ed" are both 'p', so "stop" is tried after "stoppe" and "stopp".
            if(word.length() > 5 && word.charAt(word.length() - 4) == word.charAt(word.length() - 3)) {
                res = _tst(word, 3);
                if(res != -1)
                    return res;
            }
        }
        if(_isSuff(word, "men")) {
            res = _tst(word, 2, "an");
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "est")) {
            res = _tst(word, 3);
            if(res != -1)
                return res;
            res = _tst(word, 2);
            if(res != -1)
                return res;
        }
        if(_isSuff(word, "er")) {
            res = _tst(word, 2);
            if(res != -1)
                return res;
            res = _tst(word, 1);
            if(res != -1)
                return res;
        }
        return -1;
    }

    private String _tryConvertToLinks(String article, String lang) {
        // The whole text is linked when it is itself an indexed word; otherwise it is split on
        // semicolons and commas, and the parts are rejoined with ", ", each linked only if it
        // exists.
        if(checkWordExists(article, lang)) {
            return createLink(article, lang);
        }
        StringBuilder b = new StringBuilder();
        for(String s : article.split(";|,")) {
            if(b.length() > 0)
                b.append(", ");
            if(checkWordExists(s, lang)) {
                b.append(createLink(s, lang));
            } else {
                b.append(s);
            }
        }
        return b.toString();
    }

    private int _tst(String word, int cnt) {
        return _tst(word, cnt, "");
    }

    private int _tst(String word, int cnt, String sub) {
        // Removes cnt trailing characters and appends sub, so ("cities", 3, "y") looks up "city".
        word = word.substring(0, word.length() - cnt) + sub;
        return _getIndexForWord(word, "en");
    }

    private String[] getWordsLike(String wrd, String lang) {
        Cursor c = db.rawQuery("select txt from GlobalIndex g where txt LIKE ? and lang = ? and flag & (SELECT flag FROM DictFlags WHERE lang = g.lang ) <> 0",
                new String[]{wrd.trim(), lang});
        try {
            // The array is sized from the cursor's row count before reading, so each row fills one
            // slot.
            String[] res = new String[c.getCount()];
            int i = 0;
            while(c.moveToNext()) {
                res[i++] = c.getString(0);
            }
            return res;
        } finally {
            c.close();
        }
    }

    private String lowcaseAndRemoveDiacritics(String s) {
        // NFD decomposition splits an accented letter into a base letter and combining marks;
        // removing those marks leaves the base letter.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
    }

    public boolean checkWordExists(String word, String lang) {
        Cursor c = db.rawQuery(FirebaseConstants.wordExistsQuery,
                new String[]{word.trim(), lang});
        // Returns true when the query returns at least one row for the trimmed word and the
        // language.
        int i = c.getCount();
        c.close();
        return i > 0;
    }

    @Override
    public String renderArticle(int aId) {
        return null;
    }

}
