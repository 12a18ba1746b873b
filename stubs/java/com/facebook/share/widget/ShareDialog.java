// Stand-in for the Facebook SDK's share dialog (not rebuilt here). It hands the link to the
// Facebook app's share screen as an activity for result; the result comes back through the
// activity's onActivityResult and the CallbackManager to the registered callback (OK = shared,
// anything else = cancelled).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_SHARE = "com.facebook.platform.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
            else
                callback.onCancel();
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(Intent.EXTRA_TEXT, content.getQuote());
        intent.putExtra("link", String.valueOf(content.getContentUrl()));
        if (content.getShareHashtag() != null) intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
