package com.talrilio.page;

import com.talrilio.connect.SyncState;

/** A row of the bookmark list: a folder or a bookmarked page. */
public interface IBookmarkListItem {
    SyncState getSyncState();
}
