/*
 * Renders a stored translation article and merges into it translations from other dictionaries of
 * the same language. Each row keeps an encrypted, compressed article under an explicit rowid, plus
 * an id that is passed to DictTrw. renderArticle decrypts and unzips the article, writes script
 * calls that register each DictTrw and DictTrs language, puts DictTrs texts as hidden spans after
 * the first </span>, and replaces each <trans /> marker with that position's DictTrw translations.
 */
package com.talrilio.offlineDictionary.dicts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.constants.FirebaseConstants;
import com.talrilio.R;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class DictTra
        extends OfflineDict {
    public DictTra(DictionaryInfo di, SQLiteDatabase _db) {
        super(di, _db);
    }

    @Override
    protected void fillRow()
            throws IOException, DictException {
        // Reads rowid, id and txt in that order, matching the three parameters of the insert in
        // startFill.
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdInt);
        readAndBind(TfdDictDataType.tfdUTF8String, true);
        insertRow();
    }

    @Override
    protected int getDictFlag() {
        return 4;
    }

    @Override
    public void removeDict()
            throws DictException {
        super.removeDict();
        execSQL("DROP TABLE IF EXISTS Translations_%lang");
    }

    @Override
    public String renderArticle(int id) {
        StringBuilder sb;
        int dicID;

        // The article id is the rowid, while the id column (dicID) is the key used for the DictTrw
        // lookups.
        String sql = rep("SELECT txt, id FROM Translations_%lang WHERE rowid = " + id);

        try (Cursor c = this.db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                Utils.logE("FALED TO FIND ENTIRE DATA BLOCK (tra) FOR ID = " + id);
                return "";
            }

            byte[] data = c.getBlob(0);
            dicID = c.getInt(1);
            // cryptI runs on the blob before Unzip, so it must be undone before the data can be
            // decompressed.
            Utils.cryptI(data);

            final byte[] decompressedData = Utils.Unzip(data);
            if (decompressedData == null)
                return "";

            sb = new StringBuilder(new String(decompressedData));
        }


        StringBuilder SBT = new StringBuilder(2000);

        SBT.append("<div id='translations'>");
        // The translation heading is added only for English articles.
        if (nfo.lang.equalsIgnoreCase("en")) {
            SBT.append("<a name='translations'></a>")
                    .append("<div id='TranslationsHead'>")
                    .append("<span id='TranslationsTitle'>")
                    .append(context.getString(R.string.translation))
                    .append("</span></div>");
        }

        String tl;
        String translateToLanguage = context.settings.getTranslateToLanguage();
        if (translateToLanguage == null)
            tl = "";
        else
            tl = translateToLanguage;

        SBT.append("<script>")
                .append(String.format(Locale.US, "init('%s', '%s');", tl, nfo.lang));

        ArrayList<DictTra.TrwData> trwData = new ArrayList<DictTra.TrwData>();
        StringBuilder sbtrs = new StringBuilder();
        // Only sibling dictionaries with the same language add data. DictTrw is asked by dicID and
        // DictTrs by the article rowid, and each one also gets an addLanguage call; other types
        // are skipped by continue.
        for (OfflineDict d : this.dictList) {
            if (d.nfo.lang.equals(this.nfo.lang)) {
                if (d instanceof DictTrw) {
                    String[] trw = ((DictTrw) d).getTranslations(dicID);
                    trwData.add(new DictTra.TrwData(d.nfo.subType, trw));
                } else if (d instanceof DictTrs) {
                    String s = ((DictTrs) d).getTranslation(id);
                    sbtrs.append(String.format(Locale.US, FirebaseConstants.hiddenTranslationFormat, d.nfo.subType, s));
                } else {
                    continue;
                }

                SBT.append(String.format(Locale.US, "addLanguage('%s', '%s');", d.nfo.subType, d.nfo.getName()));
            }
        }
        SBT.append("</script><div id='TranslationsButtons' style='display:none'></div>");

        // All DictTrs texts go right after the first </span> in the article, and they are dropped
        // when the article has none.
        int pos = sb.indexOf("</span>");
        if (pos != -1)
            sb.insert(pos + "</span>".length(), sbtrs);

        String trsrc = "<trans />";
        int i = 0;
        int p;
        // Each pass replaces the first remaining marker, so the i-th marker gets entry i of every
        // DictTrw. With two markers and a DictTrw holding one entry, the second marker becomes
        // empty for that language.
        while ((p = sb.indexOf(trsrc)) != -1) {
            StringBuilder sbt = new StringBuilder(300);
            for (DictTra.TrwData d : trwData)
                if (i < d.trans.length)
                    sbt.append(String.format(Locale.US, "<span id='TrFor_%s_%d' class='trans' style='display:none'>%s</span>",
                            d.lang, i, d.trans[i]));
            sb.replace(p, p + trsrc.length(), sbt.toString());
            i++;
        }

        SBT.append(sb)
                .append("</div>");

        return SBT.toString();
    }

    @Override
    public void startDict()
            throws DictException {
        execSQL("DROP TABLE IF EXISTS Translations_%lang;");
        execSQL("CREATE TABLE Translations_%lang (id INT, txt TEXT)");
    }

    @Override
    protected void startFill()
            throws DictException {
        // The insert sets the rowid explicitly, though the created table declares only id and txt,
        // which is why renderArticle can look rows up by rowid.
        prepareIns("INSERT INTO Translations_%lang (rowid, id, txt) VALUES (?, ?, ?)");
    }

    /**
     * Pairs a DictTrw subType with its translations, indexed by marker position.
     */
    private static class TrwData {
        public final String lang;
        public final String[] trans;

        public TrwData(String l, String[] t) {
            this.lang = l;
            this.trans = t;
        }
    }
}
