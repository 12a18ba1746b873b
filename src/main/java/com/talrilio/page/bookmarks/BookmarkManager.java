/*
 * Bookmark list built on PageManager over the "bookmark.online" store. On load it drops entries
 * whose word is null, and it notifies one optional listener after a bookmark is added or bookmarks
 * are removed. Lookups rely on PageInfo equality to find the stored instance. While logged in,
 * removal only marks an entry DELETED. Moving bookmarks sets their folder name and marks them NEW,
 * but sends no notification.
 */
package com.talrilio.page.bookmarks;

import android.content.Context;

import com.talrilio.Settings;
import com.talrilio.connect.SyncState;
import com.talrilio.page.PageInfo;
import com.talrilio.page.PageManager;
import com.talrilio.utils.Utils;

import java.util.HashSet;
import java.util.LinkedList;

public class BookmarkManager extends PageManager {
	private OnBookmarksChangedListener onBookmarksChangedListener;


	BookmarkManager(Context context) {
		super(context, "bookmark.online", -1, true);

		// Broken entries are collected first and removed afterwards, because removing from pages
		// while iterating over it would throw ConcurrentModificationException.
		LinkedList<PageInfo> bodmarksToRemove = new LinkedList<>();
		for (PageInfo bookmark : pages) {
			// workaround for broken bookmarks
			if (bookmark.word == null) {
				bodmarksToRemove.add(bookmark);
			}
		}

		if (!bodmarksToRemove.isEmpty()) {
			Utils.logE("Found " + bodmarksToRemove.size() + " broken bookmark.");
			pages.removeAll(bodmarksToRemove);
		}
	}

	private void onBookmarksChanged() {
		if (onBookmarksChangedListener != null)
			onBookmarksChangedListener.onBookmarksChanged();
	}

	private void removeBookmark(PageInfo pageInfo) {
		PageInfo bookmark = get(pageInfo);

		if (bookmark == null) {
			return;
		} else if (Settings.getInstance().isUserLoggedIn()) {
			bookmark.state = SyncState.DELETED;
		} else {
			pages.remove(bookmark);
		}
	}

	@Override
	public PageInfo get(PageInfo pageInfo) {
		int idx = pages.indexOf(pageInfo);
		return idx == -1 ? null : pages.get(idx);
	}

	public int getNumberOfBookmarksInFolder(BookmarkFolder folder) {
		if (folder == null)
			return 0;

		int count = 0;
		for (PageInfo item : pages) {
			// Calling equalsIgnoreCase on folder.name means a bookmark with a null folder simply
			// does not count.
			if (folder.name.equalsIgnoreCase(item.folder)) {
				count++;
			}
		}
		return count;
	}

	public void moveBookmarks(HashSet<PageInfo> bookmarksToMove, BookmarkFolder targetFolder) {
		for (PageInfo bookmark : bookmarksToMove) {
			PageInfo item = get(bookmark);
			if (item != null)  {
				// A null target takes the bookmarks out of any folder.
				item.folder = targetFolder == null ? null : targetFolder.name;
				item.state = SyncState.NEW;
			}
		}
	}

	public void newBookmark(PageInfo pageInfo) {
		// Removing any equal entry first keeps a single copy and puts the new one at the end of
		// the list.
		pages.remove(pageInfo);
		pages.add(pageInfo);
		onBookmarksChanged();
	}

	public void removeBookmarks(HashSet<PageInfo> bookmarksToRemove) {
		for (PageInfo bookmark : bookmarksToRemove) {
			removeBookmark(bookmark);
		}
		onBookmarksChanged();
	}

	public void setOnBookmarksChangedListener(OnBookmarksChangedListener onBookmarksChangedListener) {
		this.onBookmarksChangedListener = onBookmarksChangedListener;
	}

	public interface OnBookmarksChangedListener {
		void onBookmarksChanged();
	}
}
