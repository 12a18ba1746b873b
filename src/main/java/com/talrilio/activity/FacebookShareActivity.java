/*
 * An activity that shares a link post to Facebook and finishes when the share ends. Callers put
 * the post fields into the intent with populateParameters. On a fresh start, onCreate calls
 * publish. publish uses the native share dialog when the Facebook app is installed; otherwise it
 * uses the web feed dialog, opening a session first if needed. shouldPublishFeedDialog carries the
 * pending feed dialog across the asynchronous session opening to onSessionStateChanged. Every
 * result path toasts where relevant and calls finish, and lifecycle calls are forwarded to
 * UiLifecycleHelper.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.social.FacebookSupport;
import com.talrilio.utils.Utils;

public class FacebookShareActivity extends Activity {
	private static final String PERMISSION = "publish_actions";

	private UiLifecycleHelper facebook_uiHelper;

	/**
	 * All four keys are always written, even with null values, so the later containsKey checks
	 * pass and may pass null strings on.
	 */
	public static void populateParameters(Intent intent, String caption,
			String text, String linkCaption, String link) {

		intent.putExtra("caption", caption);
		intent.putExtra("text", text);
		intent.putExtra("linkCaption", linkCaption);
		intent.putExtra("link", link);
	}

	/**
	 * Set when the feed dialog must wait for a session to open; cleared once the dialog is shown.
	 */
	boolean shouldPublishFeedDialog = false;

	private void publishFeedDialog() {
		Log.d("com.talrilio.activity.FacebookShareActivity", "publishFeedDialog");

		Bundle params = new Bundle();
		Bundle extras = getIntent().getExtras();

		if (extras.containsKey("link"))
			params.putString("link", extras.getString("link"));

		// The intent's linkCaption becomes the feed dialog's "name" parameter.
		if (extras.containsKey("linkCaption"))
			params.putString("name", extras.getString("linkCaption"));

		if (extras.containsKey("caption"))
			params.putString("caption", extras.getString("caption"));

		// The description is set without a check; a missing "text" extra gives null.
		params.putString("description", extras.getString("text"));
		params.putString("picture", "http://img.dictionary.example/AppleTouch129x129.png");

		// This relies on the active session being open, so it is only called once
		// ensureOpenSession returns true or the session callback reports an open state.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						Log.d("com.talrilio.activity.FacebookShareActivity", "publishFeedDialog.onComplete");
						// A post counts as done only when post_id is returned; closing the dialog
						// without posting shows no toast.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								Utils.logEvent("shareToFacebook. Posted");
								toast(R.string.done);
							}
						} else if (!(error instanceof FacebookOperationCanceledException)) {
							Utils.logEvent("shareToFacebook. Failed");
							toast(R.string.failed);
						}
						// Every outcome of the feed dialog ends the activity.
						finish();
					}

				}).build();
		feedDialog.show();
	}

	private void toast(int resourceId) {
		Utils.toast(this, resourceId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No status callback is given here; session changes reach this class through the callback
		// passed to openActiveSession.
		facebook_uiHelper = new UiLifecycleHelper(this, null);
		facebook_uiHelper.onCreate(savedInstanceState);

		// A recreated activity does not start a second share.
		if (savedInstanceState == null)
			publish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebook_uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Returns true only if the session is already open. Otherwise it starts opening one with the
	 * login UI allowed and returns false, and the outcome arrives later in onSessionStateChanged.
	 */
	private boolean ensureOpenSession() {
		Log.d("com.talrilio.activity.FacebookShareActivity", "ensureOpenSession");
		boolean sessionOPENED = true;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Log.d("com.talrilio.activity.FacebookShareActivity",
					"ensureOpenSession session == null || !session.isOpened()");
			Session.openActiveSession(this, true, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					Log.d("com.talrilio.activity.FacebookShareActivity", "openActiveSession.StatusCallback");
					onSessionStateChanged(state, exception);
				}
			});
			sessionOPENED = false;
		}
		return sessionOPENED;
	}

	private void publish() {
		Log.d("com.talrilio.activity.FacebookShareActivity", "publish");
		if (FacebookSupport.HasNativeFacebookApplication(this)) {
			Utils.logEvent("shareToFacebook. Used native app");
			Log.d("com.talrilio.activity.FacebookShareActivity", "publish canPresentShareDialog");
			Bundle extras = getIntent().getExtras();

			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(
					this);

			if (extras.containsKey("link"))
				builder.setLink(extras.getString("link"));

			if (extras.containsKey("linkCaption"))
				builder.setName(extras.getString("linkCaption"));

			if (extras.containsKey("caption"))
				builder.setCaption(extras.getString("caption"));

			builder.setDescription(extras.getString("text"));
			builder.setPicture("http://img.dictionary.example/AppleTouch129x129.png");

			FacebookDialog shareDialog = builder.build();
			// Tracking the pending call lets the helper match the Facebook app's result in
			// onActivityResult.
			facebook_uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			Log.d("com.talrilio.activity.FacebookShareActivity", "publish publishFeedDialog");
			if (ensureOpenSession()) {
				publishFeedDialog();
			} else {
				// The feed dialog is deferred until the session callback reports an open state.
				shouldPublishFeedDialog = true;
			}
		}
	}

	private void onSessionStateChanged(SessionState state, Exception exception) {
		Log.d("com.talrilio.activity.FacebookShareActivity", "onSessionStateChanged");
		if (exception != null) {
			Log.d("com.talrilio.activity.FacebookShareActivity",
					"onSessionStateChanged exception:"
							+ String.valueOf(exception.getClass()));
			finish();
		}

		if (state.isOpened()) {
			// An open session is recorded in Settings whether or not a share is pending.
			Settings.getInstance(this).setIsFacebookLoggedIn(true);
		}

		if (shouldPublishFeedDialog && state.isOpened()) {
			Log.d("com.talrilio.activity.FacebookShareActivity", "onSessionStateChanged. state.isOpened()");
			// The flag is cleared before publishing, so later state changes on the same session do
			// not open a second dialog.
			shouldPublishFeedDialog = false;
			publishFeedDialog();
		}

		else if (shouldPublishFeedDialog) {
			Log.d("com.talrilio.activity.FacebookShareActivity",
					"onSessionStateChanged. !state.isOpened() && shouldPublishFeedDialog");
		}

	}

	/**
	 * Request code that tags the publish-permission request.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;

	@SuppressWarnings("unused")
	private void requestPublishPermissions(Session session) {
		Log.d("com.talrilio.activity.FacebookShareActivity", "requestPublishPermissions");
		if (session != null) {
			Log.d("com.talrilio.activity.FacebookShareActivity", "requestPublishPermissions session != null");
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					this, PERMISSION).setRequestCode(REAUTH_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper matches this result to the tracked native dialog call and reports through the
		// callback below.
		facebook_uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
						String completionGesture = FacebookDialog
								.getNativeDialogCompletionGesture(data);
						Log.d("com.talrilio.activity.FacebookShareActivity",
								"onActivityResult.onComplete completionGesture:"
										+ completionGesture);
						// Only the "post" gesture counts as shared; a cancel gesture ends the
						// activity without a toast.
						if ("post".equalsIgnoreCase(completionGesture)) {
							Utils.logEvent("shareToFacebook. Posted");
							toast(R.string.done);
						}
						finish();
					}

					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.d("com.talrilio.activity.FacebookShareActivity", "onActivityResult.onError");
						if (!(error instanceof FacebookOperationCanceledException)) {
							Utils.logEvent("shareToFacebook. Failed");
							toast(R.string.failed);
						}
						finish();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper gets each lifecycle call after the activity's own handling.
		facebook_uiHelper.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		facebook_uiHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		facebook_uiHelper.onResume();
	}

}
