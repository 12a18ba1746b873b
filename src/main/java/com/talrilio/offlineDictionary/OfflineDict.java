package com.talrilio.offlineDictionary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.talrilio.activity.MainActivityBase;
import com.talrilio.offlineDictionary.dicts.DictIdx;
import com.talrilio.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An offline dictionary in the SQLite database: filled from downloaded data files and rendered
 * into articles. A data file holds table sections until its end: a byte with the table number, a
 * 4-byte row count, then the rows, each value as fillRow reads it (big-endian ints, single bytes,
 * strings and blobs as a 4-byte length and their bytes). After the last file the dictionary is
 * listed in DictList and its flag set in its language's DictFlags.
 */
public abstract class OfflineDict {
    /** A database step of filling or removing a dictionary failed. */
    public static class DictException extends Exception {
        public DictException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public enum TfdDictDataType {
        tfdInt, tfdByte, tfdUTF8String, tfdLatin1String
    }

    public final DictionaryInfo nfo;
    protected final SQLiteDatabase db;
    public MainActivityBase context;
    public DictIdx dIndex;
    public OfflineDict[] dictList;
    public DataInputStream data;
    protected int currentTable;
    private SQLiteStatement insert;
    private int bindIndex = 1;

    protected OfflineDict(DictionaryInfo nfo, SQLiteDatabase db) {
        this.nfo = nfo;
        this.db = db;
    }

    /** The bit this dictionary sets in DictFlags; 0 for none. */
    protected int getDictFlag() {
        return 0;
    }

    protected abstract void startFill() throws DictException;

    protected abstract void fillRow() throws IOException, DictException;

    public abstract void startDict() throws DictException;

    public abstract String renderArticle(int id);

    protected String getMainTableName() {
        return nfo.id;
    }

    /** %% is the main table, %lang the dictionary's language. */
    protected String rep(String sql) {
        return sql.replace("%%", getMainTableName()).replace("%lang", nfo.lang);
    }

    protected void execSQL(String sql) throws DictException {
        try {
            db.execSQL(rep(sql));
        } catch (Exception e) {
            throw new DictException(sql, e);
        }
    }

    protected void prepareIns(String sql) throws DictException {
        try {
            if (insert != null) insert.close();
            insert = db.compileStatement(rep(sql));
            bindIndex = 1;
        } catch (Exception e) {
            throw new DictException(sql, e);
        }
    }

    protected void readAndBind(TfdDictDataType type) throws IOException {
        readAndBind(type, false);
    }

    /** Reads the next value from data and binds it to the next parameter of the insert. */
    protected void readAndBind(TfdDictDataType type, boolean asBlob) throws IOException {
        switch (type) {
            case tfdInt:
                insert.bindLong(bindIndex++, data.readInt());
                break;
            case tfdByte:
                insert.bindLong(bindIndex++, data.readUnsignedByte());
                break;
            default:
                byte[] bytes = new byte[data.readInt()];
                data.readFully(bytes);
                if (asBlob) insert.bindBlob(bindIndex++, bytes);
                else insert.bindString(bindIndex++, new String(bytes,
                        type == TfdDictDataType.tfdUTF8String ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
        }
    }

    protected void insertRow() throws DictException {
        try {
            insert.executeInsert();
            insert.clearBindings();
            bindIndex = 1;
        } catch (Exception e) {
            throw new DictException("insert", e);
        }
    }

    /** Reads every table section of the current data file. */
    public void fillTable() throws IOException, DictException {
        int table;
        while ((table = data.read()) != -1) {
            currentTable = table;
            startFill();
            int rows = data.readInt();
            for (int i = 0; i < rows; i++) fillRow();
        }
        if (insert != null) insert.close();
        insert = null;
    }

    private void createListTables() throws DictException {
        execSQL("CREATE TABLE IF NOT EXISTS DictList (id TEXT PRIMARY KEY, name TEXT)");
        execSQL("CREATE TABLE IF NOT EXISTS DictFlags (lang CHAR(2) NOT NULL UNIQUE, flag INT NOT NULL)");
    }

    public void endDict() throws DictException {
        createListTables();
        try {
            db.execSQL("INSERT OR REPLACE INTO DictList (id, name) VALUES (?, ?)", new Object[]{nfo.id, nfo.getName()});
            if (getDictFlag() != 0) {
                db.execSQL("INSERT OR IGNORE INTO DictFlags (lang, flag) VALUES (?, 0)", new Object[]{nfo.lang});
                db.execSQL("UPDATE DictFlags SET flag = flag | ? WHERE lang = ?", new Object[]{getDictFlag(), nfo.lang});
            }
        } catch (Exception e) {
            throw new DictException("endDict", e);
        }
    }

    public void removeDict() throws DictException {
        createListTables();
        try {
            db.execSQL("DELETE FROM DictList WHERE id = ?", new Object[]{nfo.id});
            if (getDictFlag() != 0)
                db.execSQL("UPDATE DictFlags SET flag = flag & ~? WHERE lang = ?", new Object[]{getDictFlag(), nfo.lang});
        } catch (Exception e) {
            throw new DictException("removeDict", e);
        }
    }

    /** A link that the offline page resolves to file:///android_asset/<lang>/<word>. */
    protected String createLink(String word, String lang) {
        return "<a href='" + lang + "/" + Uri.encode(word) + "'>" + TextUtils.htmlEncode(word) + "</a>";
    }

    /** Articles are stored 64 to a blob: the blob of id >> 6, entry id & 63. */
    protected String extractDataFromBLOB(String sql, int id) {
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id >> 6)})) {
            return c.moveToFirst() ? extractDataFromBLOB(c.getBlob(0), id) : "";
        } catch (Exception e) {
            Utils.logE("extractDataFromBLOB: " + e);
            return "";
        }
    }

    /**
     * A blob is scrambled (Utils.cryptI) and gzipped; inside, 65 big-endian offsets and then the
     * 64 ISO-8859-1 texts.
     */
    protected String extractDataFromBLOB(byte[] blob, int id) {
        if (blob == null) return "";
        byte[] copy = blob.clone();
        Utils.cryptI(copy);
        byte[] plain = Utils.Unzip(copy);
        if (plain == null) return "";
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
            int[] offsets = new int[65];
            for (int i = 0; i < 65; i++) offsets[i] = in.readInt();
            int k = id & 63;
            int start = 65 * 4 + offsets[k];
            return new String(plain, start, offsets[k + 1] - offsets[k], StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return "";
        }
    }
}
