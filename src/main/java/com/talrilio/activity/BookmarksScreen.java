package com.talrilio.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.R;
import com.talrilio.connect.SyncState;
import com.talrilio.page.PageInfo;
import com.talrilio.page.bookmarks.BookmarkFolder;
import com.talrilio.page.bookmarks.MasterBookmarkManager;
import com.talrilio.utils.Utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The bookmark manager the menu opens: the bookmarks of the current folder (sorted as the settings
 * say), the page's own bookmark, and the folders. Every change is saved and, for a logged-in user,
 * synced.
 */
class BookmarksScreen {
    private final MainActivityBase activity;
    private final MasterBookmarkManager manager;
    private AlertDialog dialog;
    private ArrayAdapter<PageInfo> adapter;
    private TextView title;

    BookmarksScreen(MainActivityBase activity) {
        this.activity = activity;
        this.manager = activity.bookmarkManager;
    }

    void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.bookmarks_dialog, null);
        title = view.findViewById(R.id.folderTitle);
        ListView list = view.findViewById(R.id.bookmarkList);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((p, v, position, id) -> bookmarkActions(adapter.getItem(position)));
        view.findViewById(R.id.bookmarkThisPage).setOnClickListener(v -> toggleCurrentPage());
        view.findViewById(R.id.folders).setOnClickListener(v -> showFolders());
        view.findViewById(R.id.sort).setOnClickListener(v -> {
            activity.settings.setBookmarksSortMode(activity.settings.getBookmarksSortMode() == 0 ? 1 : 0);
            refresh();
        });
        dialog = new AlertDialog.Builder(activity).setView(view).setNegativeButton(R.string.close, null).show();
        changed();
    }

    private String currentFolder() {
        BookmarkFolder folder = manager.folders.getCurrent();
        return folder == null ? null : folder.name;
    }

    /** Bookmarks of the current folder that are not waiting to be deleted: by date or by word. */
    List<PageInfo> visibleBookmarks() {
        String folder = currentFolder();
        List<PageInfo> result = new ArrayList<>();
        for (PageInfo p : manager.getBookmarks())
            if (p.state != SyncState.DELETED && (folder == null ? p.folder == null : folder.equalsIgnoreCase(p.folder)))
                result.add(p);
        if (activity.settings.getBookmarksSortMode() == 1)
            Collections.sort(result, (a, b) -> a.word.compareToIgnoreCase(b.word));
        return result;
    }

    private void refresh() {
        String folder = currentFolder();
        title.setText(folder == null ? activity.getString(R.string.menu_bookmarks) : folder);
        adapter.clear();
        for (PageInfo p : visibleBookmarks()) adapter.add(p);
        activity.mainMenu.updateNavigation();
    }

    /** Saves, syncs a logged-in user's bookmarks and shows the result. */
    private void changed() {
        manager.save();
        manager.syncBookmarks(() -> {
            manager.save();
            refresh();
        }, false);
    }

    private void toggleCurrentPage() {
        PageInfo page = activity.getCurrentPage();
        if (page == null || page.word == null) return;
        PageInfo existing = manager.bookmarks.get(page);
        if (existing != null && existing.state != SyncState.DELETED) {
            HashSet<PageInfo> remove = new HashSet<>();
            remove.add(existing);
            manager.bookmarks.removeBookmarks(remove);
        } else {
            PageInfo bookmark = new PageInfo(page.word, page.type, page.lang, page.searchMode, page.isArticle, page.URL, null);
            bookmark.folder = currentFolder();
            manager.bookmarks.newBookmark(bookmark);
        }
        changed();
    }

    private void bookmarkActions(PageInfo bookmark) {
        String[] actions = {activity.getString(R.string.open), activity.getString(R.string.delete), activity.getString(R.string.move_to_folder)};
        new AlertDialog.Builder(activity).setTitle(bookmark.word).setItems(actions, (d, which) -> {
            HashSet<PageInfo> selected = new HashSet<>();
            selected.add(bookmark);
            if (which == 0) {
                dialog.dismiss();
                activity.doSearch(bookmark);
            } else if (which == 1) {
                manager.bookmarks.removeBookmarks(selected);
                changed();
            } else {
                chooseFolder(folder -> {
                    manager.bookmarks.moveBookmarks(selected, folder);
                    changed();
                });
            }
        }).show();
    }

    private interface FolderChoice {
        void chosen(BookmarkFolder folder);
    }

    /** The folders not waiting to be deleted; the first entry (null) is "no folder". */
    private List<BookmarkFolder> folders() {
        List<BookmarkFolder> folders = new ArrayList<>();
        folders.add(null);
        for (BookmarkFolder f : manager.getFolders()) if (f.state != SyncState.DELETED) folders.add(f);
        return folders;
    }

    private void chooseFolder(FolderChoice choice) {
        List<BookmarkFolder> folders = folders();
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = folders.get(i) == null ? activity.getString(R.string.no_folder) : folders.get(i).name;
        new AlertDialog.Builder(activity).setItems(names, (d, which) -> choice.chosen(folders.get(which))).show();
    }

    private void showFolders() {
        List<BookmarkFolder> folders = folders();
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = folders.get(i) == null ? activity.getString(R.string.no_folder) : folders.get(i).name;
        new AlertDialog.Builder(activity).setTitle(R.string.folders)
                .setItems(names, (d, which) -> folderActions(folders.get(which)))
                .setPositiveButton(R.string.new_folder, (d, w) -> askName(null, name -> manager.newFolder(name)))
                .show();
    }

    private void folderActions(BookmarkFolder folder) {
        if (folder == null) {
            manager.folders.setCurrent(null);
            refresh();
            return;
        }
        String[] actions = {activity.getString(R.string.open), activity.getString(R.string.rename), activity.getString(R.string.delete)};
        new AlertDialog.Builder(activity).setTitle(folder.name).setItems(actions, (d, which) -> {
            if (which == 0) {
                manager.folders.setCurrent(folder);
                refresh();
            } else if (which == 1) {
                askName(folder.name, name -> {
                    boolean current = folder.name.equalsIgnoreCase(currentFolder());
                    manager.renameFolder(folder, name);
                    if (current) manager.folders.setCurrent(folder);
                });
            } else {
                if (folder.name.equalsIgnoreCase(currentFolder())) manager.folders.setCurrent(null);
                manager.removeFolder(folder);
                changed();
            }
        }).show();
    }

    private interface NameAction {
        void apply(String name);
    }

    /** The folder name checks are MasterBookmarkManager's: a name they refuse is reported. */
    private void askName(String current, NameAction action) {
        EditText edit = new EditText(activity);
        edit.setText(current);
        new AlertDialog.Builder(activity).setTitle(R.string.enterName).setView(edit)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    try {
                        action.apply(edit.getText().toString().trim());
                        changed();
                    } catch (InvalidParameterException e) {
                        Utils.showMessageDialog(activity, R.string.invalidName);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
