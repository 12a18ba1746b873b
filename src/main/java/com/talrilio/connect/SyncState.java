package com.talrilio.connect;

/**
 * Anything other than SYNCED is sent on the next full sync.
 */
public enum SyncState {
        /// New and Updated cards
        NEW,

        /// Synced cards (not be sent to server)
        SYNCED,

        /// Deleted cards
        DELETED
}
