/*
 * Shows the app's settings as a preference fragment inside this activity, and turns most
 * preference actions into intents with an action string sent to the main activity, which does the
 * actual work. The activity reads a boolean extra and puts it in a public field of the fragment
 * before adding it, so the value is set before onCreatePreferences runs. Notification preferences
 * write to the shared NotificationSettings instance, and each change is followed by the activity's
 * updateNotificationServer. Bookmarks are cleared in place through MasterBookmarkManager.current
 * after one or two confirmation dialogs.
 */
package com.talrilio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.core.motion.key.constants.ConstraintStrings;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.zxing.common.reedsolomon.encoding.ReedSolomonStrings;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.homepage.Widget;
import com.talrilio.notification.NotificationFeedType;
import com.talrilio.notification.NotificationSettings;
import com.talrilio.notification.TfdNotificationManager;
import com.talrilio.page.bookmarks.MasterBookmarkManager;
import com.talrilio.utils.Config;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.OkCancelDialog;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class SettingsActivity extends TFDActivity
{
	/**
	 * Intent extra read in onCreate; when it is absent, the privacy settings entry stays hidden.
	 */
	public static final String EXTRA_SHOW_PRIVACY_SETTINGS = "farlex.tfd.showPrivacySettings";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsFragment fragment = new SettingsFragment();
		// Set before the transaction commits, so the fragment has the value when it builds its
		// preferences.
		fragment.isPrivacySettingsAvailable = getIntent().getBooleanExtra(EXTRA_SHOW_PRIVACY_SETTINGS, false);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
	
	/**
	 * Only sets up the action bar and inflates no items; returning true still lets the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.settings);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow just finishes this activity.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public static class SettingsFragment extends PreferenceFragmentCompat
	{
		public boolean isPrivacySettingsAvailable;
		
		/**
		 * Cast from getActivity in onCreatePreferences, so this fragment must be hosted by
		 * SettingsActivity.
		 */
		private SettingsActivity activity;
		private Settings settings;
		/**
		 * Kept as fields because the notification type listener and the time dialog update them
		 * after onCreatePreferences returns.
		 */
		private SwitchPreferenceCompat notificationsSwitch;
		private Preference notificationsTime;
		
		/**
		 * Keys with no matching preference are skipped.
		 */
		private void adjustIcons(final String[] resources)
		{
			for (String res : resources)
			{
				Preference pref = findPreference(res);
				if (pref != null)
					DarkModeManager.adjustDrawable(pref.getIcon());
			}
		}
		
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
		{
			// Must run first, because every findPreference below depends on the inflated
			// hierarchy.
			setPreferencesFromResource(R.xml.settings, rootKey);
			activity = (SettingsActivity) getActivity();
			settings = Settings.getInstance();
			
			adjustIcons(new String[] {
				ReedSolomonStrings.FontSizeKey,
				"darkMode",
				"language",
			});
			
			findPreference(ReedSolomonStrings.FontSizeKey).setOnPreferenceClickListener(preference -> {
				startMainActivity("farlex.tfd.showFontSizeDialog");
				return true;
			});
			
			// The ListPreference holds strings, so the integer mode is turned into text for
			// setValue and parsed back with Integer.parseInt in the listener.
			int currentDarkMode = settings.getDarkMode();
			ListPreference darkModePref = findPreference("darkMode");
			darkModePref.setValue(ConstraintStrings.EmptyString + currentDarkMode);
			darkModePref.setOnPreferenceChangeListener((preference, newValue) -> {
				// The target class comes from MainActivityBase.getThis when the change happens, so
				// a main activity instance must exist while settings is open.
				Intent intent = new Intent(getActivity(), MainActivityBase.getThis().getClass());
				intent.setAction("farlex.tfd.setDarkMode");
				intent.putExtra("mode", Integer.parseInt((String) newValue));
				startActivity(intent);
				return true;
			});
			
			String currentLanguage = settings.getLanguage();
			ListPreference languagePref = findPreference("language");
			languagePref.setValue(currentLanguage);
			languagePref.setOnPreferenceChangeListener((preference, newValue) -> {
				// Marks the notification settings as needing an update on every language change,
				// before the main activity gets the new value.
				NotificationSettings.getInstance().setUpdateRequired(true);
				Intent intent = new Intent(getActivity(), MainActivityBase.getThis().getClass());
				intent.setAction("farlex.tfd.setLanguage");
				intent.putExtra("lang", (String) newValue);
				startActivity(intent);
				return true;
			});
			
			final MultiSelectListPreference customizeHomepage = findPreference("customizeHomepage");
			// Entries, values and the initial selection are built in one pass over the same set,
			// so the arrays stay aligned by index. For example, three available widgets with only
			// the second selected give three entries, three values and a one-element selection.
			final EnumSet<Widget> widgets = settings.widgetList.getAvailableWidgets();
			{
				int i = 0;
				String[] entries = new String[widgets.size()];
				String[] values = new String[widgets.size()];
				Set<String> selected = new HashSet<>();
				for (Widget widget : widgets)
				{
					entries[i] = settings.widgetList.getDisplayName(widget);
					// The listener below matches on widget.toString(), so both places must produce
					// the same text for a widget.
					values[i] = ConstraintStrings.EmptyString + widget;
					if (settings.widgetList.isSelected(widget)) selected.add(ConstraintStrings.EmptyString + widget);
					++i;
				}
				customizeHomepage.setEntries(entries);
				customizeHomepage.setEntryValues(values);
				customizeHomepage.setValues(selected);
			}
			customizeHomepage.setOnPreferenceChangeListener((preference, newValue) -> {
				// The new value is the full set of checked values, so every available widget is
				// either selected or unselected. Unchecking everything leaves no widget selected.
				Set<String> selection = (Set<String>) newValue;
				for (Widget widget : widgets)
				{
					if (selection.contains(widget.toString())) settings.widgetList.select(widget);
					else settings.widgetList.unselect(widget);
				}
				startMainActivity("farlex.tfd.updateHome");
				return true;
			});
			
			findPreference("clearRecent").setOnPreferenceClickListener(preference -> {
				// Nothing is cleared unless OK is pressed; the main activity performs the removal.
				new OkCancelDialog(getActivity())
				{
					@Override
					public void onOKClick()
					{
						SettingsFragment.this.startMainActivity("farlex.tfd.clearRecent");
					}
				}.show(R.string.recent_remove_all_prompt);
				return true;
			});
			
			NotificationSettings notificationSettings = NotificationSettings.getInstance();
			PreferenceCategory notificationSection = findPreference("notificationCategory");
			// Hiding the category hides every notification preference in it, but their listeners
			// are still attached below.
			notificationSection.setVisible(TfdNotificationManager.isAvailable());
			
			ListPreference notificationTypePref = findPreference("notificationType");
			notificationTypePref.setVisible(TfdNotificationManager.canSelectFeedType());
			// The feed type is stored as its integer value in string form and turned back with
			// NotificationFeedType.valueOf.
			notificationTypePref.setValue("" + notificationSettings.getFeedType().getValue());
			notificationTypePref.setOnPreferenceChangeListener((preference, newValue) -> {
				notificationSettings.setFeedType(NotificationFeedType.valueOf(Integer.parseInt((String) newValue)));
				// The switch is read again from settings after setFeedType, so it shows whatever
				// enabled state that call leaves.
				notificationsSwitch.setChecked(notificationSettings.isEnabled());
				activity.updateNotificationServer();
				return true;
			});
			
			notificationsTime = findPreference("notificationTime");
			notificationsTime.setSummary(notificationSettings.getNotificationTime());
			notificationsTime.setOnPreferenceClickListener(preference -> {
				selectNotificationTime();
				return true;
			});
			
			notificationsSwitch = findPreference("notificationsSwitch");
			notificationsSwitch.setChecked(notificationSettings.isEnabled());
			// This is a click listener, so the switch already shows its new state and isChecked
			// tells which way it was toggled.
			notificationsSwitch.setOnPreferenceClickListener(preference -> {
				if (notificationsSwitch.isChecked())
				{
					// When this returns false, the switch is reset to off and the click is
					// refused. The callback repeats the enable steps and checks the switch again
					// if the activity invokes it.
					boolean isEnabled = activity.enableNotifications(() -> {
						notificationSettings.setEnabled(true);
						activity.updateNotificationServer();
						notificationsSwitch.setChecked(true);
					});
					if (isEnabled)
					{
						notificationSettings.setEnabled(true);
						activity.updateNotificationServer();
					}
					else
					{
						notificationsSwitch.setChecked(false);
						return false;
					}
				}
				else
				{
					notificationSettings.setEnabled(false);
					activity.updateNotificationServer();
				}
				
				return true;
			});
			
			Preference clearBookmarksPref = findPreference("clearBookmarks");
			// Evaluated only when the screen is built, so it is not updated when bookmarks are
			// cleared while the screen stays open.
			clearBookmarksPref.setEnabled(!MasterBookmarkManager.current.isEmpty());
			clearBookmarksPref.setOnPreferenceClickListener(preference -> {
				removeAllBookmarks();
				return true;
			});
			
			Preference privacySettingsPref = findPreference("privacySettings");
			privacySettingsPref.setVisible(isPrivacySettingsAvailable);
			// Visible only when the extra was set, and enabled only while ads are visible.
			privacySettingsPref.setEnabled(settings.isAdsVisible());
			privacySettingsPref.setOnPreferenceClickListener(preference -> {
				startMainActivity("farlex.tfd.privacySettings");
				return true;
			});
			
			Preference recommendedAppsPref = findPreference("recommendedApps");
			recommendedAppsPref.setVisible(Config.MARKET.isRecommendedAppsFeatureAvailable());
			recommendedAppsPref.setOnPreferenceClickListener(preference -> {
				Config.MARKET.showRecommendedAppsInStore(getActivity());
				return true;
			});
			
			Preference redeemCodePref = findPreference("redeemCode");
			redeemCodePref.setVisible(settings.isAdsVisible());
			redeemCodePref.setOnPreferenceClickListener(preference -> {
				startMainActivity("farlex.tfd.redeemCode");
				return true;
			});
			
			Preference logOutPref = findPreference("logOut");
			logOutPref.setVisible(settings.isUserLoggedIn());
			logOutPref.setOnPreferenceClickListener(preference -> {
				// The language code "en", compared ignoring case, gets the dedicated confirmation
				// title; any other language uses the plain logout string.
				int logoutCaption = (settings.getLanguage().equalsIgnoreCase("en")
					? R.string.fc_logout_confirmation
					: R.string.logout);
				
				new AlertDialog.Builder(activity)
					.setTitle(logoutCaption)
					.setPositiveButton(R.string.yes, (dialog, id) -> {
						startMainActivity("farlex.tfd.logOut");
					})
					.setNegativeButton(R.string.no, null)
					.show();
				
				return true;
			});
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			// Pads the list by the system bar insets so it is not drawn under the status or
			// navigation bars. The insets are returned as received.
			ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener()
			{
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets)
				{
					Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
					view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
					return insets;
				}
			});
		}
		
		/**
		 * First confirmation: OK closes this dialog and continues to promptRemoveAllBookmarks,
		 * while cancel or back does nothing.
		 */
		private void removeAllBookmarks()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.bookmark_remove_all_prompt))
				.setCancelable(true)
				.setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {
					dialog.cancel();
					promptRemoveAllBookmarks();
				})
				.setNegativeButton(activity.getString(R.string.cancel), (dialog, id) -> dialog.cancel());
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		private void promptRemoveAllBookmarks()
		{
			// Logged-in users see a second dialog about synchronized bookmarks; for others,
			// bookmarks are removed right after the first OK.
			if (settings.isUserLoggedIn())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getString(R.string.remove_all_synchronized_bookmarks))
					.setCancelable(true)
					.setPositiveButton(activity.getString(R.string.ok), (di, i) -> {
						di.cancel();
						MasterBookmarkManager.current.removeAll();
					})
					.setNegativeButton(activity.getString(R.string.cancel), (di, i) -> di.cancel());
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				MasterBookmarkManager.current.removeAll();
			}
		}
		
		/**
		 * Used by most preferences; sends only an action, with no extras.
		 */
		private void startMainActivity(String action)
		{
			Intent i = new Intent(getActivity(), MainActivityBase.getThis().getClass());
			i.setAction(action);
			startActivity(i);
		}
		
		private void selectNotificationTime()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getString(R.string.time));
			final TimePicker timePicker = new TimePicker(getContext());
			final NotificationSettings notificationSettings = NotificationSettings.getInstance();
			timePicker.setCurrentHour(notificationSettings.getHour());
			timePicker.setCurrentMinute(notificationSettings.getMinutes());
			builder.setView(timePicker);
			builder.setPositiveButton(R.string.ok, (dialog, which) -> {
				// Saves only on OK. It then updates the server and the summary, and reads the
				// switch again from settings.
				notificationSettings.setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				activity.updateNotificationServer();
				notificationsTime.setSummary(notificationSettings.getNotificationTime());
				notificationsSwitch.setChecked(notificationSettings.isEnabled());
			});
			// A null listener means cancel just closes the dialog and leaves the saved time
			// unchanged.
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}
}
