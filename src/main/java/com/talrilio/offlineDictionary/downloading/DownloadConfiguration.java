/*
 * Turns the manager page's request into an install or removal job. It parses the mode, the
 * revision path and the dictionary list, opens the new offline database and builds one OfflineDict
 * per entry through the factory. DownloadState holds the raw request and the progress counters,
 * and getCurrentDictionary picks the entry at DictNum.
 */
package com.talrilio.offlineDictionary.downloading;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talrilio.modes.TfdModeOffline;
import com.talrilio.offlineDictionary.DictionaryInfo;
import com.talrilio.offlineDictionary.OfflineDict;
import com.talrilio.utils.Utils;

import java.io.File;

/**
 * An offline dictionary install or removal, read from the manager page's request:
 * about://startOfflineDictDownload?mode=Install|Remove&dicts=id:files:bytes:name;…[&rev=path]
 * (name URL-encoded), with the database it writes to and how far it got.
 */
public class DownloadConfiguration {
    public enum DownloadMode {
        Install, Remove
    }

    public static class DownloadState {
        public final String rawRequest;
        public int DictNum;
        public int FileNum;
        public long downloadedSize;

        public DownloadState(String rawRequest) {
            this.rawRequest = rawRequest;
        }
    }

    public DownloadState state;
    public DownloadMode mode;
    public OfflineDict[] dict;
    public long totalSize;
    public String dictRevisionPath;
    public SQLiteDatabase db;

    /** Opens (or creates) the offline database and builds the requested dictionaries. */
    public static DownloadConfiguration getDownloadConfiguration(Context context, DownloadState state) {
        Uri request = Uri.parse(state.rawRequest.replaceFirst("^about://", "http://"));
        DownloadConfiguration cfg = new DownloadConfiguration();
        cfg.state = state;
        // valueOf throws unless the parameter is exactly Install or Remove.
        cfg.mode = DownloadMode.valueOf(request.getQueryParameter("mode"));
        cfg.dictRevisionPath = request.getQueryParameter("rev");
        String[] entries = request.getQueryParameter("dicts").split(";");
        File file = new File(Utils.getStorage(context), TfdModeOffline.DB_NEW_FILE_NAME);
        cfg.db = SQLiteDatabase.openOrCreateDatabase(file, null);
        cfg.db.execSQL("CREATE TABLE IF NOT EXISTS DictList (id TEXT PRIMARY KEY, name TEXT)");
        cfg.dict = new OfflineDict[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The limit of 4 keeps any colon of the name inside f[3]; for example,
            // "en_def:3:1200:My%20Dict" gives id en_def, 3 files, 1200 bytes and the name "My
            // Dict".
            String[] f = entries[i].split(":", 4);
            DictionaryInfo nfo = new DictionaryInfo(f[0], Uri.decode(f[3]));
            nfo.filesCount = Integer.parseInt(f[1]);
            cfg.dict[i] = Utils.getDictionaryFactory().createDictionary(nfo, cfg.db);
            // An install is measured in bytes, while a removal counts each dictionary as 1, so
            // there totalSize is the number of dictionaries.
            cfg.totalSize += cfg.mode == DownloadMode.Install ? Long.parseLong(f[2]) : 1;
        }
        return cfg;
    }

    public OfflineDict getCurrentDictionary() {
        // DictNum must stay below dict.length.
        return dict[state.DictNum];
    }
}
