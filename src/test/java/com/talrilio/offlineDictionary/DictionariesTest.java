/*
 * Tests the offline dictionary classes without the app: a thesaurus and a word-translation
 * dictionary are loaded from hand-built byte streams into in-memory SQLite databases, and a
 * download request URL is parsed into its configuration. The streams are written with
 * DataOutputStream in the layout the loaders read: tagged sections, each with a count of records,
 * and strings prefixed by their length. The blob helper builds compressed text groups in the form
 * the thesaurus reads them back.
 */
package com.talrilio.offlineDictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrilio.offlineDictionary.dicts.DictThe;
import com.talrilio.offlineDictionary.dicts.DictTrw;
import com.talrilio.offlineDictionary.downloading.DownloadConfiguration;
import com.talrilio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {
    /**
     * Number of rows in a table, read from the single-row result of a count query.
     */
    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A stored blob of 64 texts, as the download host packs it. */
    private static byte[] group(String... texts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        int offset = 0;
        // The header holds 65 ints: the start offset of each of the 64 slots, with unused slots
        // repeating the total, and then the end. For "first" and "second" that is 0, 5, then 11 in
        // every later slot and at the end.
        for (int k = 0; k < 64; k++) {
            d.writeInt(offset);
            if (k < texts.length) offset += texts[k].length();
        }
        d.writeInt(offset);
        for (String t : texts) d.write(t.getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
            z.write(body.toByteArray());
        }
        byte[] blob = zipped.toByteArray();
        // The gzipped body goes through Utils.cryptI in place, as stored blobs do, before it is
        // returned.
        Utils.cryptI(blob);
        return blob;
    }

    /**
     * Writes a length-prefixed byte string: a big-endian int count followed by the raw bytes.
     */
    private static void string(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    @Test
    public void thesaurusFillsItsFourTablesAndReadsGroupedBlobs() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DictThe the = new DictThe(new DictionaryInfo("en_the", "Thesaurus"), db);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Four sections follow, tagged 0 to 3, each a count and then that many records; the counts
        // written (2, 1, 1, 1) are the row counts asserted for the four tables below.
        out.writeByte(0);
        out.writeInt(2);
        for (int i = 0; i < 2; i++) {
            out.writeInt(i); out.writeInt(65 + i); out.writeInt(i); out.writeByte(1); out.writeByte(0);
        }
        out.writeByte(1);
        out.writeInt(1);
        out.writeInt(1);
        // The blob record in section 1 has id 1, the row that the query by 65 >> 6 later finds.
        string(out, group("first", "second"));
        out.writeByte(2);
        out.writeInt(1);
        out.writeInt(65); out.writeInt(64); out.writeByte(0);
        out.writeByte(3);
        out.writeInt(1);
        out.writeInt(0); out.writeInt(1); out.writeByte(1);
        the.data = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // startDict must come before fillTable, which reads the sections from the stream set just
        // above.
        the.startDict();
        the.fillTable();
        assertEquals(2, count(db, "Thesaurus_w"));
        assertEquals(1, count(db, "Thesaurus_d"));
        assertEquals(1, count(db, "Thesaurus_rd"));
        assertEquals(1, count(db, "Thesaurus_rw"));
        // definition 65 is entry 1 of blob 1
        try (Cursor c = db.rawQuery("SELECT t FROM Thesaurus_d WHERE i = 65 >> 6", null)) {
            c.moveToFirst();
            // Entry 1 of that blob runs from offset 5 to 11, which gives "second"; a null blob
            // gives an empty string, not an error.
            assertEquals("second", the.extractDataFromBLOB(c.getBlob(0), 65));
            assertEquals("", the.extractDataFromBLOB((byte[]) null, 65));
        }
        the.endDict();
        try (Cursor c = db.rawQuery("SELECT flag FROM DictFlags WHERE lang = 'en'", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
        // removeDict clears the dictionary's entry, leaving DictList empty.
        the.removeDict();
        assertEquals(0, count(db, "DictList"));
    }

    @Test
    public void wordTranslationsComeBackPerPlace() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DictTrw trw = new DictTrw(new DictionaryInfo("en_trw_de", "German"), db);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(1);
        out.writeInt(7);
        // A single record with id 7 whose text lists two translations separated by a tab.
        string(out, "Katze\tKater".getBytes(StandardCharsets.UTF_8));
        trw.data = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        trw.startDict();
        trw.fillTable();
        // getTranslations splits the stored text at the tab; id 8 was never written, so it gives
        // an empty array, not null.
        assertArrayEquals(new String[]{"Katze", "Kater"}, trw.getTranslations(7));
        assertEquals(0, trw.getTranslations(8).length);
    }

    @Test
    public void aRequestNamesItsModeDictionariesAndSize() {
        DownloadConfiguration.DownloadState state = new DownloadConfiguration.DownloadState(
                "about://startOfflineDictDownload?mode=Install&dicts=en_idx:1:100:Index;en_trs_es:2:50:Spanish%20words");
        DownloadConfiguration cfg = DownloadConfiguration.getDownloadConfiguration(RuntimeEnvironment.getApplication(), state);
        assertEquals(DownloadConfiguration.DownloadMode.Install, cfg.mode);
        // The total size is the sum of the listed sizes: 100 + 50 = 150.
        assertEquals(150, cfg.totalSize);
        assertEquals(2, cfg.dict.length);
        // An id with a third part, "en_trs_es", splits into the base id "en_trs" and the subtype
        // "es".
        assertEquals("es", cfg.dict[1].nfo.subType);
        assertEquals("en_trs", cfg.dict[1].nfo.sId);
        assertEquals("Spanish words", cfg.dict[1].nfo.getName());
        assertEquals(2, cfg.dict[1].nfo.filesCount);
        // Building the configuration opens a database, which the test closes itself.
        cfg.db.close();
    }
}
