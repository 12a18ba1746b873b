package com.talrilio.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talrilio.R;
import com.talrilio.connect.FarlexConnect;
import com.talrilio.connect.RequestResult;
import com.talrilio.utils.Utils;

/**
 * What an external login screen needs: its activity, the account connection, a wait dialog and
 * the callback that hears how the login ended.
 */
public class LoginContext {
    public interface Callback {
        void onSuccess();

        void onError(String errorMsg);

        void onError(int errorResId);
    }

    public final Activity activity;
    public final FarlexConnect farlexConnect;
    private final Callback callback;
    private ProgressDialog waitDialog;

    public LoginContext(Activity activity, FarlexConnect farlexConnect, Callback callback) {
        this.activity = activity;
        this.farlexConnect = farlexConnect;
        this.callback = callback;
    }

    public void showPleaseWait() {
        waitDialog = Utils.showPleaseWait(activity);
    }

    /** May be called from a worker thread. */
    public void processAuthResult(RequestResult result) {
        activity.runOnUiThread(() -> {
            if (waitDialog != null) waitDialog.dismiss();
            if (!result.isError) callback.onSuccess();
            else if (result.errorMessage == null || result.errorMessage.isEmpty()) callback.onError(R.string.common_error);
            else callback.onError(result.errorMessage);
        });
    }
}
