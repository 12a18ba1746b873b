// Stand-in for Google Play services' Plus API (not rebuilt here): the signed-in account's name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
    public static final Object API = "plus";
    public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final Object SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";

    public static class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public static void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
