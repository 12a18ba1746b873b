/*
 * Stores one short translation text per global-index id for a language pair, in a table named from
 * the language and subtype. Rows are inserted with the id as rowid. getTranslation returns the
 * text with words turned into links for the target language and records the headword in lastWord.
 * renderArticle relies on that shared field, and DictTra also calls getTranslation to add hidden
 * translation spans.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrilio.R;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;

import java.util.Objects;

import java.io.IOException;
import java.util.Locale;

public class DictTrs
        extends OfflineDict {
    /**
     * Set by getTranslation and read by renderArticle, so it holds the headword from the most
     * recent lookup.
     */
    private String lastWord = null;

    public DictTrs(DictionaryInfo di, SQLiteDatabase _db) {
        super(di, _db);
    }

    @Override
    protected void fillRow()
            throws IOException, DictException {
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdUTF8String);
        insertRow();
    }

    @Override
    protected int getDictFlag() {
        return 8;
    }

    @Override
    protected String getMainTableName() {
        // For example, lang en and subType de give STranslations_en_To_de.
        return String.format(Locale.US, "STranslations_%s_To_%s", this.nfo.lang, this.nfo.subType);
    }

    /**
     * Returns "" when no row has this rowid, null when its text is null, and otherwise the text
     * with known target-language words made into links.
     */
    public String getTranslation(int id) {
        try (Cursor c = this.db.rawQuery(rep("select (SELECT txt FROM GlobalIndex WHERE id = " + id +
                " AND alias_type = 0 AND lang = '%lang'), txt from %% where rowid = " + id), null)) {
            if (!c.moveToFirst()) {
                return "";
            }

            // The headword is taken from the global index entry with the same id and alias_type 0
            // in the source language, and it is null if none matches.
            this.lastWord = c.getString(0);
            String s = c.getString(1);
            if ((s != null) && (s.length() > 0)) {
                return this.dIndex.tryConvertToLinks(s, this.nfo.subType);
            }

            return s;
        }
    }

    @Override
    public void removeDict()
            throws DictException {
        super.removeDict();
        execSQL("DROP TABLE IF EXISTS %%");
    }

    @Override
    public String renderArticle(int id) {
        // renderArticle must call getTranslation before it reads lastWord, because that call sets
        // the headword.
        String s = getTranslation(id);

        // A missing row, or a row without text, shows no translation.
        if (s == null || Objects.equals(s, "")) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<a name='translations'></a>")
                .append("<div id='TranslationsHead'>")
                .append("<span id='TranslationsTitle'>")
                .append(context.getString(R.string.translation))
                .append("</span></div>");
        sb.append("<div style='margin-top:10px'>")
                .append("<span class='hw'>")
                .append(this.lastWord)
                .append("</span>")
                .append(" - ")
                .append("<span class='trans'>")
                .append(s)
                .append("</span></div>");

        return sb.toString();
    }

    @Override
    public void startDict()
            throws DictException {
        execSQL("DROP TABLE IF EXISTS %%;");
        execSQL("CREATE TABLE %% (txt TEXT)");
    }

    @Override
    protected void startFill()
            throws DictException {
        // The rowid is bound from the first int read in fillRow, which lets getTranslation look
        // the row up directly by id.
        prepareIns("INSERT INTO %% (rowid, txt) VALUES (?, ?)");
    }
}
