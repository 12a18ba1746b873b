/*
 * Offers share targets for a word or link: Facebook, e-mail, SMS, the clipboard and the system
 * share sheet. showDialog builds the item list and hands each click to a ShareListener by item id.
 * SMS is included only when some activity can view the SMS MIME type. Listener subclasses call
 * back into sendEMail, sendSMS and FacebookSupport through their ShareManager. Failures to launch
 * from startActivity show a failure toast instead of propagating.
 */
package com.talrilio.social;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.constraintlayout.core.motion.key.constants.ConstraintStrings;

import com.facebook.appevents.eventdeactivation.constants.EventDeactivationConstants;
import com.talrilio.R;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.utils.DialogWithIcons;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
	private final Context context;

	public final FacebookSupport facebookSupport;
	/**
	 * Cached result of canDeviceSendSMS; null means not yet queried, so the package query runs at
	 * most once per instance.
	 */
	private Boolean _canDevSendSMS = null;

	public ShareManager(MainActivityBase activity) {
		this.context = activity;
		facebookSupport = new FacebookSupport(activity);
	}

	private boolean canDeviceSendSMS() {
		if (_canDevSendSMS == null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
			_canDevSendSMS = isIntentResolveable(intent);
		}

		return _canDevSendSMS;
	}

	private boolean isIntentResolveable(Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the check to activities that accept implicit intents in the
		// DEFAULT category, which are the ones startActivity can launch.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return !activities.isEmpty();
	}

	/**
	 * Unlike copyTextToClipboard, this labels the clip "link" and shows no confirmation toast.
	 */
	public void copyLinkToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return;
		}

		ClipData clip = android.content.ClipData.newPlainText("link", text);
		clipboard.setPrimaryClip(clip);
	}

	public void copyTextToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return;
		}

		ClipData clip = android.content.ClipData.newPlainText("text", text);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show();
	}

	public void sendEMail(String subject, String text, String url, String prompt) {
		try {
			StringBuilder sb = new StringBuilder();
			// After the scheme prefix come the url, when given, then the subject and body
			// parameters, each percent-encoded with Uri.encode; for example, the subject "a b"
			// becomes a%20b.
			sb.append(ConstraintStrings.MailtoScheme);
			if (url != null) sb.append(Uri.encode(url));
			sb.append("?subject=").append(Uri.encode(subject));
			sb.append("&body=").append(Uri.encode(text));
			Uri uri = Uri.parse(sb.toString());

			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(uri);
			// A failure here shows a failure toast.
			context.startActivity(Intent.createChooser(sendIntent, prompt));
		} catch (Exception e) {
			Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	void sendSMS(String text) {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// The prefilled message goes in the sms_body extra.
		smsIntent.putExtra("sms_body", text);
		smsIntent.setType(EventDeactivationConstants.smsMimeType);

		// If no activity handles the intent, startActivity throws and a failure toast is shown.
		try {
			context.startActivity(smsIntent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	public void showDialog(int showMode, final ShareListener listener) {
		final DialogWithIcons.Item[] items;

		List<DialogWithIcons.Item> itemList = new ArrayList<>();
		// Ids 0, 2, 3, 4 and 5 are the values onItemClick switches on, and they equal the
		// constants at the end of the class.
		itemList.add(new DialogWithIcons.Item(0, "Facebook", R.drawable.social_facebook));
		itemList.add(new DialogWithIcons.Item(2, "E-Mail", R.drawable.social_mail));

		// Leaving out SMS does not shift the other choices, because each item carries its own id
		// rather than relying on its position.
		if (canDeviceSendSMS()) {
			itemList.add(new DialogWithIcons.Item(3, "SMS", R.drawable.social_sms));
		}

		itemList.add(new DialogWithIcons.Item(4, context.getString(R.string.copy_link), R.drawable.copy_link));
		itemList.add(new DialogWithIcons.Item(5, context.getString(R.string.more), R.drawable.more));
		items = itemList.toArray(new DialogWithIcons.Item[0]);

		new DialogWithIcons(context) {
			@Override
			public void onItemClick(Item item) {
				// An id outside these cases does nothing.
				switch (item.id) {
					case 0:
						listener.onShareFacebook();
						break;
					case 2:
						listener.onShareEMail();
						break;
					case 3:
						listener.onShareSMS();
						break;
					case 4:
						listener.onCopyLink();
						break;
					case 5:
						listener.onMoreShareOptions();
						break;
				}
			}
		}.show(items, showMode);
	}

	public void showStandardShareDialog(String header, String text) {

		try {
			// A plain-text ACTION_SEND goes through a chooser titled with header; a failure to
			// launch shows a failure toast.
			Intent myIntent = new Intent(Intent.ACTION_SEND);
			myIntent.setType("text/plain");
			myIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(myIntent, header));
		} catch (Exception ignored) {
			Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Subclasses decide what each menu choice shares. The protected helpers route to the owning
	 * ShareManager; shareEMail sends the link as the body, with no url and the m_share string as
	 * the chooser prompt.
	 */
	public abstract static class ShareListener {
		final ShareManager shareManager;

		protected ShareListener(ShareManager shareManager) {
			this.shareManager = shareManager;
		}

		public abstract void onCopyLink();

		public abstract void onMoreShareOptions();

		public abstract void onShareEMail();

		public abstract void onShareFacebook();

		public abstract void onShareSMS();

		protected void shareEMail(String subject, String link) {
			shareManager.sendEMail(subject, link, null, shareManager.context.getString(R.string.m_share));
		}

		/**
		 * link becomes the quote text, so FacebookSupport shares nothing when it is null or empty.
		 */
		protected void shareFacebook(String link, String language, String url) {
			shareManager.facebookSupport.share(link, language, url);
		}

		protected void shareSMS(String text) {
			shareManager.sendSMS(text);
		}
	}

	/**
	 * Named forms of the item ids used in showDialog.
	 */
	private static final int SHARE_FACEBOOK = 0;
	private static final int SHARE_MAIL = 2;
	private static final int SHARE_SMS = 3;
	private static final int COPY_LINK = 4;
	private static final int MORE_SHARE_OPTIONS = 5;
}
