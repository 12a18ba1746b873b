/*
 * Stores and renders a plain synonym list for one language, kept in a single table whose name
 * carries the %lang placeholder. Import runs startDict, then startFill, then fillRow for each row,
 * which binds an id and a UTF-8 text. renderArticle lists the stored texts for an id, linking
 * those that the index knows as words.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.primitives.strings.PrimitivesStrings;
import com.talrilio.R;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;

import java.io.IOException;

public class DictTho
        extends OfflineDict {
    public DictTho(DictionaryInfo di, SQLiteDatabase _db) {
        super(di, _db);
    }

    @Override
    protected void fillRow()
            throws IOException, DictException {
        // The id and then the text are read in the column order of the insert prepared in
        // startFill.
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdUTF8String);
        insertRow();
    }

    @Override
    protected int getDictFlag() {
        return 2;
    }

    @Override
    public void removeDict()
            throws DictException {
        super.removeDict();
        execSQL("DROP TABLE IF EXISTS Thesaurus_%lang");
    }

    /**
     * Returns an empty string when there are no rows, or when dIndex is null as the first row is
     * read; otherwise it returns the synonyms separated by line breaks inside the container div.
     */
    @Override
    public String renderArticle(int id) {
        StringBuilder sb = new StringBuilder(500);

        sb.append("<a name='thesaurus'></a><div id='thesaurus' class='SynonymsCtn'>")
                .append("<div id='ThesaurusHead'>")
                .append("<span id='ThesaurusTitle'>")
                .append(context.getString(R.string.synonyms))
                .append("</span></div>");

        boolean hasData = false;

        // The query goes through rep because the table name holds the %lang placeholder.
        try (Cursor c = this.db.rawQuery(rep("select txt from Thesaurus_%lang t where id = " + id), null)) {
            while (c.moveToNext()) {
                String txt = c.getString(0);
                if (this.dIndex == null) {
                    return PrimitivesStrings.EmptyString;
                }
                // Words the index knows become links in this dictionary's language, and other
                // texts are printed as plain text.
                if (this.dIndex.checkWordExists(txt, this.nfo.lang)) {
                    sb.append(createLink(txt, this.nfo.lang));
                } else {
                    sb.append(txt);
                }
                sb.append("<br>");
                hasData = true;
            }
            sb.append("</div>");
        }
        // The closing div is appended either way, but the markup is returned only when at least
        // one row was written.
        return hasData ? sb.toString() : PrimitivesStrings.EmptyString;
    }

    @Override
    public void startDict()
            throws DictException {
        execSQL("DROP TABLE IF EXISTS Thesaurus_%lang;");
        execSQL("CREATE TABLE Thesaurus_%lang (id INT, txt TEXT)");
    }

    @Override
    protected void startFill()
            throws DictException {
        prepareIns("INSERT INTO Thesaurus_%lang (id, txt) VALUES (?, ?)");
    }
}
