/*
 * Pushes locally changed bookmarks and folders to the server, then rebuilds the local lists from
 * the profile the server sends back. sync starts an AsyncTask whose DoSync gathers every item not
 * marked SYNCED into JSON arrays, skips the request when nothing is pending and the stored synced
 * version matches the profile's bookmarkVersion, and otherwise posts through
 * farlexConnect.updateBookmarks. After a successful post, doInBackground clears and refills
 * base.bookmarkManager from settings.userProfile, marks each item SYNCED, then resolves folders,
 * checks integrity and saves. The optional callback always runs on the UI thread, and a toast
 * appears only for forced syncs.
 */
package com.talrilio.connect;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.provider.strings.ProviderStrings;
import androidx.datastore.core.handlers.misc.DataStoreStrings;

import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.page.PageInfo;
import com.talrilio.page.bookmarks.BookmarkFolder;
import com.talrilio.page.bookmarks.MasterBookmarkManager;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BookmarkSynchronizer {
    /**
     * Supplies bookmarkManager, settings and farlexConnect; every step of a sync reads or writes
     * through it.
     */
    final MainActivityBase base;
    public BookmarkSynchronizer(MainActivityBase thisBase){
        base = thisBase;
    }

    /**
     * Serializes one pending bookmark; Word, Lang and Tab are always present, while the folder and
     * Name keys appear only when those fields are non-null.
     */
    private String bookmarkToJson(PageInfo bookmark){
        SimpleJsonObject json = new SimpleJsonObject();
        json.add("Lang", bookmark.lang);
        json.add("Tab", bookmark.getBookmarkTab());
        if (bookmark.state == SyncState.DELETED) {
            //Add “IsDeleted”: true into JSON
            json.add("IsDeleted", true);
        }
        json.add("Word", bookmark.word);
        if (bookmark.folder != null){
            //Link the bookmark to its parent folder.
            json.add(ProviderStrings.FolderNameKey, bookmark.folder);
        }
        if (bookmark.name != null){
            json.add("Name", bookmark.name);
        }
        return json.getJson();
    }

    /**
     * A folder whose folderId is still 0 is sent without an Id, so the server receives only its
     * name and the deleted flag.
     */
    private String folderToJson(BookmarkFolder folder){
        SimpleJsonObject json = new SimpleJsonObject();
        if (folder.folderId != 0) {json.add("Id", folder.folderId);}
        json.add("Name", folder.name);
        if (folder.state == SyncState.DELETED) {
            json.add(DataStoreStrings.IsDeletedKey, true);
        }
        return json.getJson();
    }

    /**
     * Returns null rather than "[]" when nothing is pending, which lets DoSync omit the parameter
     * and take the nothing-changed branch; two pending bookmarks A and B give "[A,B]".
     */
    private String getBookmarksJson(){
        ArrayList<String> jsonItems = new ArrayList<>();
        for (PageInfo pageInfo : base.bookmarkManager.getBookmarks()){
            if (pageInfo.state != SyncState.SYNCED){
                jsonItems.add(bookmarkToJson(pageInfo));
            }
        }

        if (jsonItems.isEmpty()) {return null;}
        return "[" + TextUtils.join(",", jsonItems) + "]";
    }

    /**
     * Same contract as getBookmarksJson, applied to folders.
     */
    private String getFoldersJson(){
        ArrayList<String> jsonItems = new ArrayList<>();
        for (BookmarkFolder folder : base.bookmarkManager.getFolders()){
            if (folder.state != SyncState.SYNCED){
                jsonItems.add(folderToJson(folder));
            }
        }
        if (jsonItems.isEmpty()) {return null;}
        return "[" + TextUtils.join(",", jsonItems) + "]";
    }

    //callback and forceSync are optional
    public void sync(final Runnable callback, final boolean forceSync){
        // The network call and list rebuild run in doInBackground; only onPostExecute and the
        // callback touch the UI thread.
        new AsyncTask<Void, Void, Boolean>() {

            private boolean DoSync() {
                ParamList params = new ParamList();
                String bookmarksPost = getBookmarksJson();
                if (bookmarksPost != null) {
                    params.add("FCBookmarks", bookmarksPost);
                }
                String foldersPost = getFoldersJson();
                if (foldersPost != null) {
                    params.add("FCBookmarkFolders", foldersPost);
                }
                // With forceSync false, no pending items and synced version 5 equal to profile
                // version 5, no request is sent. If the profile says 6, the request still goes out
                // carrying only the token.
                if (!forceSync && (foldersPost == null) && (bookmarksPost == null)
                        && (base.settings.getSyncedBookmarkVersion() == base.settings.userProfile.bookmarkVersion)){
                    Utils.logD("Bookmarks sync: nothing changed.");
                    return false;
                }
                Utils.logD("There are changes. Sync with server in progress...");
                // The two-argument sendLoggedInRequest path replaces settings.userProfile with the
                // response on success, and the rebuild below reads those new lists.
                RequestResult requestResult = base.farlexConnect.updateBookmarks(params);
                // Failure is counted only when the result is flagged as an error with a non-empty
                // message; any other result records the version.
                if (requestResult.isError && !requestResult.errorMessage.isEmpty()){
                    Utils.logE("Error sync bookmarks: " + requestResult.errorMessage);
                    return false;
                } else{
                    // Read after the profile replacement, so the stored version is the one the
                    // server just returned.
                    base.settings.setSyncedBookmarkVersion(base.settings.userProfile.bookmarkVersion);
                    return true;
                }
            }

            private void callBack(){
                base.runOnUiThread(() -> {
                    if (callback != null) callback.run();
                });
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean synced = DoSync();
                // On a skip or failure the local lists are left untouched, but the callback still
                // runs.
                if (!synced) {
                    callBack();
                    return false;
                }

                MasterBookmarkManager bManager = base.bookmarkManager;
                JSONArray bookmarksJson = base.settings.userProfile.bookmarkFolders;

                //Replace the local folders and bookmarks with the lists from the synced profile
                bManager.folders.items.clear();
                // A malformed entry is logged and skipped, so only that folder is lost while the
                // rest are still added.
                for (int i = 0; i < bookmarksJson.length(); i++) {
                    try {
                        JSONObject innerJson = bookmarksJson.getJSONObject(i);
                        BookmarkFolder bookmarkFolder = new BookmarkFolder(innerJson.getString("Name"));
                        bookmarkFolder.folderId = innerJson.getInt("Id");
                        bookmarkFolder.created = Utils.getDateFromSting(innerJson.getString("Created"));
                        bookmarkFolder.state = SyncState.SYNCED;
                        bManager.folders.add(bookmarkFolder);
                    } catch (JSONException e) {
                        String eMessage = e.getMessage();
                        Utils.logE("Error parse response on sync bookmark folders: " + eMessage);
                    }
                }

                bookmarksJson = base.settings.userProfile.bookmarks;
                bManager.bookmarks.pages.clear();
                for (int i = 0; i < bookmarksJson.length(); i++) {
                    try {
                        JSONObject innerJson = bookmarksJson.getJSONObject(i);
                        // Word uses optString and falls back to an empty string, whereas a missing
                        // Tab, Lang, FID or Created throws and drops the entry.
                        PageInfo bookmark = new PageInfo(innerJson.optString("Word"),
                                PageInfo.getTypeByBookmarkTab(innerJson.getString("Tab")),
                                innerJson.getString("Lang"),
                                0, true, null,
                                innerJson.has("Name") ? innerJson.getString("Name") : null);
                        // Only the server folder id is stored here; the bookmark's folder field is
                        // not set in this loop.
                        bookmark.serverFolderId = innerJson.getInt("FID");
                        bookmark.created = Utils.getDateFromSting(innerJson.getString("Created"));
                        bookmark.state = SyncState.SYNCED;
                        bManager.bookmarks.pages.add(bookmark);
                    } catch (JSONException e) {
                        String eMessage = e.getMessage();
                        Utils.logE("Error parse response on sync bookmarks: " + eMessage);
                    }
                }

                // Runs after both lists are fully rebuilt, so folder resolution sees every new
                // folder and bookmark.
                bManager.resolveFoldersAfterSync();
                bManager.integrityCheck();
                bManager.save();

                callBack();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isSync) {
                // A forced sync never takes the nothing-changed branch, so false here means the
                // request or its result failed.
                if (forceSync) {
                    Utils.toast(base, isSync ? R.string.done : R.string.ds_status_problem);
                }
            }
        }.execute();
    }


}
