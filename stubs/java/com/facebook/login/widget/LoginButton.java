// Stand-in for the Facebook SDK's login button (not rebuilt here). A click hands the login to the
// Facebook app as an activity for result; its answer (RESULT_OK with the "access_token" extra, or
// a cancel) comes back through the activity's onActivityResult and the CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 0xfb10;
    public static final String ACTION_LOGIN = "com.facebook.platform.LOGIN";
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            Intent intent = new Intent(ACTION_LOGIN);
            intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
            ((Activity) c).startActivityForResult(intent, REQUEST_CODE);
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null)
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"))));
            else
                callback.onCancel();
        });
    }
}
