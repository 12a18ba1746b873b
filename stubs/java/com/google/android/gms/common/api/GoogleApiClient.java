// Stand-in for Google Play services' API client (not rebuilt here). connect() signs in with the
// device's Google account (AccountManager, type com.google): with one the callbacks hear
// onConnected, without one onConnectionFailed (SIGN_IN_REQUIRED, nothing to resolve).
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;
    private String accountName;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
    }

    /**
     * Unlike Play services, where connect() does nothing while connecting or connected, a second
     * call here runs the account lookup and callbacks again.
     */
    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            Account[] accounts = AccountManager.get(context.getApplicationContext()).getAccountsByType("com.google");
            if (accounts.length > 0) {
                accountName = accounts[0].name;
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            } else {
                for (OnConnectionFailedListener l : failedListeners)
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
            }
        });
    }

    public void disconnect() {
        accountName = null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** The signed-in account; null when not connected. */
    public String getAccountName() {
        return accountName;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        /**
         * Ignores the API, unlike Play services, where build() throws unless at least one API was
         * added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * Ignores the scope, which Play services would request when signing in.
         */
        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
