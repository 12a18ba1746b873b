/*
 * Builds and renders an English thesaurus stored in four tables: words with sense rows
 * (Thesaurus_w), definition blobs (Thesaurus_d), and two relation tables (Thesaurus_rd,
 * Thesaurus_rw). During import, startDict creates the tables, then for each table startFill
 * prepares the insert and fillRow reads the fields in column order; endDict adds indexes at the
 * end. renderArticle fills a ThesaurusData with synonyms, related definitions and related words,
 * keyed by part of speech and sense number, and then writes one HTML table row per sense of the
 * word.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.SparseArray;

import com.facebook.appevents.eventdeactivation.constants.EventDeactivationConstants;
import com.talrilio.R;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.utils.Utils;

import java.io.IOException;

public class DictThe
        extends OfflineDict {
    public DictThe(DictionaryInfo di, SQLiteDatabase _db) {
        super(di, _db);
    }

    /**
     * Joins entries with ", " only after the first one, so a group of a, b, c becomes the links
     * for a, b and c with no leading separator.
     */
    private void addSynToStringBuilder(String syn, StringBuilder sb) {
        if (sb.length() > 0)
            sb.append(", ");
        sb.append(createLink(syn, "en"));
    }

    @Override
    public void endDict() throws DictException {
        // Indexes are built after all rows are loaded; they cover the columns that the render
        // queries join and filter on.
        execSQL("CREATE  INDEX \"IX_Thesaurus_w_i\" ON \"Thesaurus_w\" (\"i\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_w_d\" ON \"Thesaurus_w\" (\"d\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_w_w\" ON \"Thesaurus_w\" (\"w\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_d_i\" ON \"Thesaurus_d\" (\"i\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_rd_a\" ON \"Thesaurus_rd\" (\"a\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_rw_a\" ON \"Thesaurus_rw\" (\"a\" ASC)");
        execSQL("CREATE  INDEX \"IX_Thesaurus_rw_b\" ON \"Thesaurus_rw\" (\"b\" ASC)");
        super.endDict();
    }

    @Override
    protected void fillRow()
            throws IOException, DictException {
        // The read order must match the column order of the insert prepared in startFill, because
        // each readAndBind binds the next parameter.
        switch (this.currentTable) {
            default:
                break;

            // Thesaurus_w: i, d and w as ints, then the sense number n and part of speech p as
            // bytes.
            case 0:
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdByte);
                readAndBind(TfdDictDataType.tfdByte);
                break;

            case 1:
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdLatin1String, true);
                break;

            // Thesaurus_rd and Thesaurus_rw share the layout a, b, c, so one branch reads both.
            case 2:
            case 3:
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdInt);
                readAndBind(TfdDictDataType.tfdByte);
        }

        insertRow();
    }

    @Override
    protected int getDictFlag() {
        return 2;
    }

    /**
     * Collects every definition related to the word id w, either by definition (Thesaurus_rd) or
     * by word (Thesaurus_rw), and registers it under its sense in to. Rows with relation type 1
     * are marked as antonyms.
     */
    private void getRelatedDef(int w, ThesaurusData to) {
        // The blob for a definition is the Thesaurus_d row whose i is the definition id shifted
        // right by 6; for example, defId 130 reads row 2. extractDataFromBLOB then picks defId's
        // text from that blob.
        Cursor c = this.db.rawQuery(
                "select w.p, w.n,  rd.b defId, rd.c tp, ( SELECT t FROM Thesaurus_d WHERE i = rd.b >> 6 ) from thesaurus_w w join Thesaurus_rd rd on rd.a = w.d where w.i = " + w + " union all select wIn.p, wIn.n, wOut.d, rw.c tp, ( SELECT t FROM Thesaurus_d WHERE i = wOut.d >> 6 ) from thesaurus_w wIn join Thesaurus_rw rw on rw.a = wIn.w join Thesaurus_w wOut on wOut.w = rw.b where wIn.i = " +
                        w + " order by p, n", null);
        try {
            while (c.moveToNext()) {
                int partOfSpeech = c.getInt(0);
                int number = c.getInt(1);
                int defId = c.getInt(2);
                int type = c.getInt(3);
                byte[] blob = c.getBlob(4);

                ThesaurusRelatedData trd = new ThesaurusRelatedData();
                trd.isAnt = type == 1;
                trd.definition = extractDataFromBLOB(blob, defId);

                // Keyed by defId, so a definition reached through both branches of the union is
                // stored once, and the later row replaces the earlier one.
                to.get(partOfSpeech, number).related.put(defId, trd);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Repeats the relation query from getRelatedDef as a subquery and joins it back to every word
     * that shares each related definition, to list those words.
     */
    private void getRelatedWords(int w, ThesaurusData to) {
        // getting related words
        Cursor c = this.db.rawQuery(
                "select x.p, x.n, x.d, g.txt word " +
                        "from thesaurus_w w " +
                        "join globalIndex g on g.id = w.i and g.lang = 'en' and g.alias_type = 0 " +
                        "join ( " +
                        "\tselect w.p p, w.n n,  rd.b d, rd.c tp " +
                        "\tfrom thesaurus_w w " +
                        "\tjoin Thesaurus_rd rd on rd.a = w.d " +
                        "\twhere w.i = " + w + " " +
                        "\t\tunion all " +
                        "\t\tselect wIn.p, wIn.n, wOut.d, rw.c tp " +
                        "\tfrom thesaurus_w wIn " +
                        "\tjoin Thesaurus_rw rw on rw.a = wIn.w " +
                        "\tjoin Thesaurus_w wOut on wOut.w = rw.b " +
                        "\twhere wIn.i = " + w + " ) x on x.d = w.d " + "order by x.p, x.n ", null);
        try {
            while (c.moveToNext()) {
                int pn = c.getInt(0);
                int num = c.getInt(1);
                int w_d = c.getInt(2);
                String syn = c.getString(3);

                // Only definitions already registered by getRelatedDef receive words, so
                // renderArticle must call that method first, or this lookup finds nothing and
                // every word is dropped.
                ThesaurusRelatedData rd = to.get(pn, num).related.get(w_d);
                if (rd != null)
                    addSynToStringBuilder(syn, rd.words);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Lists, for each sense of word w, the other words that share the same definition, as one
     * comma-separated string per sense.
     */
    private void getSynonyms(int w, ThesaurusData to) {
        // The g.id <> w condition keeps the word out of its own synonym list, and ordering by p
        // and n makes each sense's rows consecutive.
        Cursor c = this.db.rawQuery(
                "select w2.p, w2.n, g.txt word from thesaurus_w w join globalIndex g on g.id = w.i and g.lang = 'en' and g.alias_type = 0 join thesaurus_w w2 on w2.d = w.d where w2.i = " +
                        w + " and g.id <> " + w + " order by w2.p, w2.n", null);
        try {
            StringBuilder sb = new StringBuilder();
            int oldPartOfSpeech = -1;
            int oldNumber = -1;
            while (c.moveToNext()) {
                int partOfSpeech = c.getInt(0);
                int number = c.getInt(1);
                String syn = c.getString(2);
                // A change in either p or n closes the current group; for rows (0,1,a), (0,1,b),
                // (0,2,c), the group "a, b" is saved for sense 0/1 when c arrives.
                if (oldPartOfSpeech != -1 && (partOfSpeech != oldPartOfSpeech || number != oldNumber)) {
                    to.get(oldPartOfSpeech, oldNumber).synonyms = sb.toString();
                    sb = new StringBuilder();
                }

                addSynToStringBuilder(syn, sb);
                oldPartOfSpeech = partOfSpeech;
                oldNumber = number;
            }
            // store the last group as well
            if (oldPartOfSpeech != -1)
                to.get(oldPartOfSpeech, oldNumber).synonyms = sb.toString();
        } finally {
            c.close();
        }
    }

    /**
     * Turns part-of-speech codes 0 to 3 into abbreviations, and any other code into "?".
     */
    private String partToString(int pn) {
        switch (pn) {
            case 0:
                return "n.";
            case 1:
                return "v.";
            case 2:
                return "adj.";
            case 3:
                return "adv.";
        }
        return "?";
    }

    @Override
    public void removeDict()
            throws DictException {
        super.removeDict();

        execSQL("DROP TABLE IF EXISTS Thesaurus_w;");
        execSQL("DROP TABLE IF EXISTS Thesaurus_d;");
        execSQL("DROP TABLE IF EXISTS Thesaurus_rd;");
        execSQL("DROP TABLE IF EXISTS Thesaurus_rw;");
    }

    /**
     * Returns null when the word has no Thesaurus_w rows, and otherwise the HTML table with one
     * row per sense, ordered by part of speech and sense number.
     */
    @Override
    public String renderArticle(int id) {
        long start = SystemClock.uptimeMillis();

        StringBuilder sb = new StringBuilder(2000);

        sb.append("<a name='thesaurus'></a><div id='thesaurus'>")
                .append("<div id='ThesaurusHead'>")
                .append("<span id='ThesaurusTitle'>")
                .append(context.getString(R.string.thesaurus))
                .append("</span><br>")
                .append("<span id=ThesaurusLegend><b>Legend:</b> &nbsp;")
                .append("<span class=Syn>Synonyms</span>&nbsp;")
                .append("<span class=Rel>Related Words</span>&nbsp;")
                .append("<span class=Ant>Antonyms</span></span>")
                .append("</div>")
                .append("<table id=wn>");

        int cnt = 0;
        String word = "?";

        // The three lookups fill to before the main query runs; related definitions must come
        // before related words.
        final ThesaurusData to = new ThesaurusData();
        getSynonyms(id, to);
        getRelatedDef(id, to);
        getRelatedWords(id, to);

        // Selects each sense of the word with its headword text, codes, definition id and the blob
        // that holds its definition.
        Cursor c = this.db.rawQuery("SELECT " +
                "(SELECT txt FROM GlobalIndex WHERE id = w.i AND lang = 'en' AND alias_type = 0), " +
                "w.p, w.n, w.d, " +
                "(SELECT t FROM Thesaurus_d WHERE i = w.d >> 6) " +
                "FROM Thesaurus_w w " +
                "WHERE w.i= " + id + " ORDER BY w.p, w.n", null);
        try {
            int pnOld = -1;

            while (c.moveToNext()) {
                ++cnt;
                word = c.getString(0);

                int pn = c.getInt(1);
                int n = c.getInt(2);
                int d = c.getInt(3);

                String def = extractDataFromBLOB(c.getBlob(4), d);

                sb.append("<tr><td valign=top>");
                // The part-of-speech label is printed only on the first row of each run of the
                // same p, because rows are sorted by p.
                if (pn != pnOld)
                    sb.append("<b>").append(partToString(pn)).append("</b>");

                sb.append("</td><td valign=top><b>").append(n).append("</b></td>")
                        .append("<td><b>").append(word).append("</b>")
                        .append(" - ").append(def);

                // get creates an empty entry when none exists, so ad is never null; senses without
                // synonyms just skip that div.
                final ThesaurusArticleData ad = to.get(pn, n);
                if (ad.synonyms != null)
                    sb.append("<div class='Syn'>").append(ad.synonyms).append("</div>");

                // SparseArray keeps its keys sorted, so related entries appear in ascending
                // definition-id order.
                for (int i = 0; i < ad.related.size(); ++i) {
                    ThesaurusRelatedData rd = ad.related.valueAt(i);
                    sb.append("<div class='").append(rd.isAnt ? "Ant" : "Rel").append("'>").append(rd.words)
                            .append(" - ").append(rd.definition).append("</div>");
                }

                pnOld = pn;
            }
        } finally {
            c.close();
        }
        Utils.logI("Thesaurus for word '" + word + "' been rendered in " + (SystemClock.uptimeMillis() - start) + " ms.");

        String str = null;
        // The table tag is closed only when rows were written; otherwise the opened markup is
        // discarded and null is returned.
        if (cnt != 0)
            str = sb.append("</table>").toString();
        return str;
    }

    @Override
    public void startDict()
            throws DictException {
        execSQL("DROP TABLE IF EXISTS Thesaurus_w;");
        // The column order here matches the readAndBind order used for table 0 in fillRow.
        execSQL("CREATE TABLE Thesaurus_w (i INT, d INT, w INT, n BYTE, p BYTE)");

        execSQL("DROP TABLE IF EXISTS Thesaurus_d;");
        execSQL("CREATE TABLE Thesaurus_d (i INT, t TEXT)");

        execSQL("DROP TABLE IF EXISTS Thesaurus_rd;");
        execSQL("CREATE TABLE Thesaurus_rd (a INT, b INT, c BYTE)");

        execSQL("DROP TABLE IF EXISTS Thesaurus_rw;");
        execSQL(EventDeactivationConstants.createThesaurusRwTable);
    }

    @Override
    protected void startFill()
            throws DictException {
        // currentTable selects the insert statement; indexes 0 to 3 map to the tables in the order
        // startDict creates them.
        switch (this.currentTable) {
            case 0:
                prepareIns("INSERT INTO Thesaurus_w (i,d,w,n,p) VALUES (?, ?, ?, ?, ?)");
                break;
            case 1:
                prepareIns("INSERT INTO Thesaurus_d (i,t) VALUES (?, ?)");
                break;
            case 2:
                prepareIns("INSERT INTO Thesaurus_rd (a,b,c) VALUES (?, ?, ?)");
                break;
            case 3:
                prepareIns("INSERT INTO Thesaurus_rw (a,b,c) VALUES (?, ?, ?)");
                break;
        }
    }

    /**
     * Holds the data for one sense: the synonym string and the related definitions keyed by
     * definition id.
     */
    private static class ThesaurusArticleData {
        public String synonyms;
        final SparseArray<DictThe.ThesaurusRelatedData> related = new SparseArray();
    }

    /**
     * Maps a (part of speech, sense number) pair to its sense data, creating entries on demand.
     */
    private static class ThesaurusData {
        private final SparseArray<DictThe.ThesaurusArticleData> data = new SparseArray();

        public DictThe.ThesaurusArticleData get(int p, int n) {
            // The key is p * 100 + n; for example, p 1 and n 3 give 103. Keys stay distinct only
            // while n is below 100.
            DictThe.ThesaurusArticleData result = data.get(p * 100 + n);
            if (result == null) {
                result = new DictThe.ThesaurusArticleData();
                data.put(p * 100 + n, result);
            }

            return result;
        }
    }

    /**
     * Holds one related definition: the words that share it, its text, and whether it is an
     * antonym rather than a related sense.
     */
    private static class ThesaurusRelatedData {
        public final StringBuilder words = new StringBuilder();
        public String definition;
        boolean isAnt;
    }
}
