/*
 * Defines exactly three constants for bookmark state: new, synced and deleted.
 */
package com.talrilio.connect;

public enum BookmarkState
{
    NEW,
    SYNCED,
    DELETED;
}
