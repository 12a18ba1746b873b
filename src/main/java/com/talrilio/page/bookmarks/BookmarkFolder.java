/*
 * A bookmark folder record, stored by Java serialization, holding a server id, creation time, name
 * and sync state; a new folder starts as NEW. Two folders are equal when their names match
 * ignoring case, or when both share a nonzero folderId.
 */
package com.talrilio.page.bookmarks;

import com.talrilio.connect.SyncState;
import com.talrilio.page.IBookmarkListItem;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class BookmarkFolder implements IBookmarkListItem, Serializable {

	public int folderId;
	public Date created;
	public String name;
	public SyncState state;

	public BookmarkFolder(String folderName) {
		state = SyncState.NEW;
		created = new Date();
		name = folderName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BookmarkFolder)) {
			return false;
		}

		BookmarkFolder folder = (BookmarkFolder) o;
		return name.equalsIgnoreCase(folder.name) || (folderId != 0 && folderId == folder.folderId);
	}

	@Override
	public SyncState getSyncState() {
		return state;
	}

	@Override
	public int hashCode() {
		// Hashing the root-locale lowercase name puts names that differ only in case in the same
		// bucket.
		return name.toLowerCase(Locale.ROOT).hashCode();
	}
}
