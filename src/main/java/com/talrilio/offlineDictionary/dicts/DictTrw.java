/*
 * Keeps one language pair's word translations as rows of an id and a tab-joined text, in a table
 * named after the language and subType, and reads them back as arrays. startDict recreates the
 * table, fillTable runs startFill and then fillRow once per row, and removeDict unlists the
 * dictionary before dropping the table.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;

import java.io.IOException;

/**
 * Word translations into one language (subType): for a translations entry (DictTra's id), one
 * translation per &lt;trans /&gt; place of the article, kept tab-separated.
 */
public class DictTrw extends OfflineDict {
    public DictTrw(DictionaryInfo nfo, SQLiteDatabase db) {
        super(nfo, db);
    }

    @Override
    protected String getMainTableName() {
        // For id "en_trw_es" this gives WTranslations_en_To_es.
        return "WTranslations_" + nfo.lang + "_To_" + nfo.subType;
    }

    @Override
    protected int getDictFlag() {
        // This bit is OR-ed into the language's DictFlags row by endDict and masked out by
        // removeDict.
        return 16;
    }

    @Override
    public void startDict() throws DictException {
        // Dropping first makes a reinstall start from an empty table instead of adding to old
        // rows.
        execSQL("DROP TABLE IF EXISTS %%");
        execSQL("CREATE TABLE %% (id INT, txt TEXT)");
    }

    @Override
    protected void startFill() throws DictException {
        prepareIns("INSERT INTO %% (id, txt) VALUES (?, ?)");
    }

    @Override
    protected void fillRow() throws IOException, DictException {
        readAndBind(TfdDictDataType.tfdInt);
        // Read in the order of the insert's parameters: a 4-byte id, then a length-prefixed UTF-8
        // text.
        readAndBind(TfdDictDataType.tfdUTF8String);
        insertRow();
    }

    @Override
    public void removeDict() throws DictException {
        super.removeDict();
        execSQL("DROP TABLE IF EXISTS %%");
    }

    public String[] getTranslations(int id) {
        try (Cursor c = db.rawQuery(rep("SELECT txt FROM %% WHERE id = ?"), new String[]{String.valueOf(id)})) {
            // Only the first matching row is used; with no row the result is an empty array.
            return c.moveToFirst() ? c.getString(0).split("\t") : new String[0];
        }
    }

    /** Its translations are shown within DictTra's article. */
    @Override
    public String renderArticle(int id) {
        return "";
    }
}
