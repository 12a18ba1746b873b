/*
 * Ties the bookmark list, the folder list and the server synchronizer together, and exposes itself
 * through the static current field. Construction loads both stores and then runs integrityCheck,
 * which clears folder names on bookmarks that point at no known folder. Folder removal and rename
 * update bookmarks first and folders second, matching by case-insensitive name, and neither one
 * saves. While logged in, deletions are marked DELETED; otherwise items are removed outright.
 */
package com.talrilio.page.bookmarks;

import com.talrilio.activity.MainActivityBase;
import com.talrilio.connect.BookmarkSynchronizer;
import com.talrilio.connect.SyncState;
import com.talrilio.page.PageInfo;
import com.talrilio.utils.Utils;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.LinkedList;

public class MasterBookmarkManager {

	public static MasterBookmarkManager current;

	private final MainActivityBase base;
	private final BookmarkSynchronizer bookmarkSynchronizer;

	public final BookmarkManager bookmarks;
	public final BookmarkFolderManager folders;

	public MasterBookmarkManager(MainActivityBase base) {
		this.base = base;
		current = this;

		bookmarkSynchronizer = new BookmarkSynchronizer(base);
		bookmarks = new BookmarkManager(base);
		folders = new BookmarkFolderManager(base, "bookmark_lists.dat");
		// This must run after both lists exist, since it checks each bookmark's folder name
		// against the folder list.
		integrityCheck();
	}

	public void clear() {
		bookmarks.clear();
		folders.clear();
	}

	public LinkedList<PageInfo> getBookmarks() {
		return bookmarks.pages;
	}

	public LinkedList<BookmarkFolder> getFolders() {
		return folders.items;
	}

	public void integrityCheck() {
		boolean success = true;
		for (PageInfo p : bookmarks.pages) {
			if (p.folder != null && folders.getByName(p.folder) == null) {
				Utils.logE("Bookmarks integrity check failed. Folder not found: " + p.folder);
				success = false;
				// The cleared folder name reaches disk only on the next save.
				p.folder = null;
			}
		}

		if (success) {
			Utils.logI("Bookmarks integrity check completed with no errors.");
		}
	}

	public boolean isEmpty() {
		return bookmarks.count() == 0 && folders.count() == 0;
	}

	public void newFolder(String folerName) {
		folders.createNew(folerName);
	}

	public void removeAll() {
		if (!base.settings.isUserLoggedIn()) {
			clear();
		} else {
			for (BookmarkFolder f : folders.items) {
				f.state = SyncState.DELETED;
			}

			for (PageInfo p : bookmarks.pages) {
				p.state = SyncState.DELETED;
			}

			// Items stay in the lists as DELETED, and the save below writes them with that state.
			bookmarkSynchronizer.sync(null, false);
		}
		save();
	}

	public void removeFolder(BookmarkFolder folder) {
		HashSet<PageInfo> bmForRemoval = new HashSet<>();
		for (PageInfo bm : bookmarks.pages) {
			if (folder.name.equalsIgnoreCase(bm.folder)) {
				bmForRemoval.add(bm);
			}
		}
		bookmarks.removeBookmarks(bmForRemoval);
		folders.removeFolder(folder);
	}

	public void renameFolder(BookmarkFolder folder, String newFolderName) {
		if (!BookmarkFolderManager.validateFolderName(newFolderName)) {
			throw new InvalidParameterException();
		}

		// Bookmarks are updated first because they are matched by the folder's old name, which is
		// overwritten after the loop.
		for (PageInfo bookmark : bookmarks.pages) {
			if (folder.name.equalsIgnoreCase(bookmark.folder)) {
				bookmark.folder = newFolderName;
			}
		}

		folder.state = SyncState.NEW;
		folder.name = newFolderName;
	}

	public void resolveFoldersAfterSync() {
		// Each bookmark's folder is rebuilt from serverFolderId; an id of 0, or an id that matches
		// no folder, leaves the bookmark with no folder.
		for (PageInfo bookmark : bookmarks.pages) {
			bookmark.folder = null;
			if (bookmark.serverFolderId != 0) {
				for (BookmarkFolder folder : folders.items) {
					if (folder.folderId == bookmark.serverFolderId) {
						bookmark.folder = folder.name;
						break;
					}
				}
			}
		}
	}

	public void save() {
		bookmarks.save();
		folders.save();
	}

	public void syncBookmarks(final Runnable doWork, boolean isForcedSync) {
		// When no one is logged in, the work runs right away on the calling thread.
		if (!base.settings.isUserLoggedIn()) {
			doWork.run();
		} else {
			bookmarkSynchronizer.sync(doWork, isForcedSync);
		}
	}
}
