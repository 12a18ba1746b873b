/*
 * Maps the type part of a DictionaryInfo's id to the OfflineDict subclass that fills and renders
 * that kind of table, handing it the info and the database it writes to.
 */
package com.talrilio.offlineDictionary;

import android.database.sqlite.SQLiteDatabase;

import com.talrilio.offlineDictionary.dicts.DictDef;
import com.talrilio.offlineDictionary.dicts.DictIdx;
import com.talrilio.offlineDictionary.dicts.DictThe;
import com.talrilio.offlineDictionary.dicts.DictTho;
import com.talrilio.offlineDictionary.dicts.DictTra;
import com.talrilio.offlineDictionary.dicts.DictTrs;
import com.talrilio.offlineDictionary.dicts.DictTrw;

/** Builds the dictionary class for the type part of a dictionary's id. */
public class DictionaryFactory {
    public OfflineDict createDictionary(DictionaryInfo nfo, SQLiteDatabase db) {
        // getType reads the second underscore-separated part of the id, so "en_trs_es" gives
        // DictTrs; an id without an underscore gives "" and falls to the default branch.
        switch (nfo.getType()) {
            case "idx": return new DictIdx(nfo, db);
            case "def": return new DictDef(nfo, db);
            case "the": return new DictThe(nfo, db);
            case "tho": return new DictTho(nfo, db);
            case "tra": return new DictTra(nfo, db);
            case "trs": return new DictTrs(nfo, db);
            case "trw": return new DictTrw(nfo, db);
            default: throw new IllegalArgumentException("Unknown dictionary type: " + nfo.id);
        }
    }
}
