// Stand-in for Google Play services (not rebuilt here): why a connection failed.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        // Unlike Play services, this ignores whether the error code is nonzero.
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
