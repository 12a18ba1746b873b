/*
 * Shares a quote and a link through the Facebook SDK ShareDialog. The quote is built as language,
 * a colon and the text, and a fixed hashtag is attached. Each share call creates a fresh
 * CallbackManager and registers it on the dialog. The host activity must forward onActivityResult
 * here so the SDK can deliver cancel, error or success to that callback. Errors show a failure
 * toast and are logged.
 */
package com.talrilio.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.utils.Utils;

public class FacebookSupport {
	private final MainActivityBase activity;
	private CallbackManager callbackManager;

	FacebookSupport(MainActivityBase activity) {
		this.activity = activity;
	}

	/** Whether the Facebook app is installed, so its own share dialog can be used. */
	public static boolean HasNativeFacebookApplication(Context context) {
		// getPackageInfo throws NameNotFoundException when the package is absent, and that
		// exception is the not-installed signal.
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void toast(int resId) {
		Utils.toast(activity, resId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// callbackManager is null until the first share, so results that arrive before any share
		// are ignored.
		if (callbackManager == null) {
			return;
		}

		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	void share(String text, String language, final String url) {
		// Null or empty text shares nothing and shows no toast.
		if (text == null || "".equalsIgnoreCase(text)) {
			return;
		}

		ShareDialog shareDialog = new ShareDialog(activity);

		FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				// sharing was cancelled
			}

			@Override
			public void onError(FacebookException error) {
				toast(R.string.failed);
				Utils.logE("Facebook sharing error: " + error.getMessage());
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				// shared successfully
			}
		};

		// This replaces any earlier manager, so onActivityResult routes only the latest dialog's
		// results.
		callbackManager = CallbackManager.Factory.create();
		shareDialog.registerCallback(callbackManager, shareCallback);

		// When this check fails, the user gets a failure toast instead of a dialog.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent shareContent = new ShareLinkContent.Builder()
					.setQuote(language + ": " + text)
					.setContentUrl(Uri.parse(url))
					.setShareHashtag(new ShareHashtag.Builder().setHashtag("#TheFreeDictionary").build())
					.build();
			shareDialog.show(shareContent);
			return;
		} else {
			toast(R.string.failed);
			Utils.logE("Can't show Facebook ShareDialog: 'ShareDialog.canShow(ShareLinkContent.class)' returned false");
		}
	}
}
