/*
 * Stores and renders definition text for one dictionary: startDict recreates an empty Definition
 * table, startFill prepares the insert, and each fillRow call reads an integer row id then a
 * Latin-1 string and inserts them, so startDict must run before filling. renderArticle reads a
 * stored row back by id as an HTML fragment.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.sqlite.SQLiteDatabase;

import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;

import java.io.IOException;

public class DictDef extends OfflineDict {
    public DictDef(DictionaryInfo nfo, SQLiteDatabase db) {
        super(nfo, db);
    }

    @Override
    protected int getDictFlag() {
        return 1;
    }

    @Override
    protected void startFill() throws DictException {
        prepareIns("INSERT INTO Definition (rowid, txt) VALUES (?, ?)");
    }

    @Override
    protected void fillRow() throws IOException, DictException {
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdLatin1String, true);
        insertRow();
    }

    @Override
    public void startDict() throws DictException {
        execSQL("DROP TABLE IF EXISTS Definition");
        execSQL("CREATE TABLE Definition (txt TEXT)");
    }

    @Override
    public void removeDict() throws DictException {
        super.removeDict();
        execSQL("DROP TABLE IF EXISTS Definition");
    }

    @Override
    public String renderArticle(int articleId) {
        String res = extractDataFromBLOB("select txt from Definition where rowid = ?", articleId);
        // A fragment made of bare table rows is wrapped in a table element; an empty result yields
        // an empty string rather than an empty anchored div.
        if (res.startsWith("<tr>"))
            res = "<table>" + res + "</table>";
        if (!res.isEmpty()) {
            return "<a name='definition'></a><div id='definition'>" + res + "</div>";
        } else {
            return "";
        }
    }
}
