// Stand-in for the older Facebook SDK (not rebuilt here): the state of a login session.
package com.facebook;

public enum SessionState {
    OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
