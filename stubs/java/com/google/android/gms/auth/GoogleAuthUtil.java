// Stand-in for Google Play services (not rebuilt here). The token names the account it was
// issued for ("google:<account>"); the account server stand-in reads it back.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("no account");
        return "google:" + accountName;
    }
}
