/*
 * Builds the profile popup from the activity's settings and shows or hides it on each call to
 * toggle. Opening inflates a new view, fills in name, points and brain level from the stored
 * profile, and sets up the login button. The last window built is kept in a field so that
 * isShowing and the next toggle can find it.
 */
package com.talrilio.connect;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivityBase;

/**
 * The profile popup of the toolbar's profile item: points and brain level, and the way to log in
 * or out.
 */
public class UserProfilePopupManager {
    private final MainActivityBase activity;
    /**
     * Null until the first toggle. A new window replaces it each time the popup opens.
     */
    private PopupWindow popup;

    public UserProfilePopupManager(MainActivityBase activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void toggle() {
        if (isShowing()) {
            popup.dismiss();
            return;
        }
        Settings settings = activity.settings;
        UserProfile profile = settings.userProfile;
        // A new view is inflated on every opening, so the texts show the profile as it is at that
        // moment. Points and brain level are shown for guests too, from whatever the stored
        // profile holds.
        View view = LayoutInflater.from(activity).inflate(R.layout.profile_popup_window, null);
        ((TextView) view.findViewById(R.id.profileName)).setText(settings.isUserLoggedIn() ? profile.name : activity.getString(R.string.fc_guest));
        ((TextView) view.findViewById(R.id.profilePoints)).setText(profile.points + " " + activity.getString(R.string.fc_profile_points_text));
        ((TextView) view.findViewById(R.id.profileBrain)).setText(profile.brain + "% " + activity.getString(R.string.fc_brain_level_text));
        TextView loginButton = view.findViewById(R.id.loginButton);
        loginButton.setText(settings.isUserLoggedIn() ? R.string.fc_logout : R.string.fc_login_tfd);
        loginButton.setOnClickListener(v -> {
            // The popup closes before either branch runs. The logged-in check is made at click
            // time, so it sees the state then, not the state when the popup opened.
            popup.dismiss();
            if (settings.isUserLoggedIn()) {
                settings.logoutUser();
                activity.onLoggedInStatusChanged();
            } else {
                activity.openLogin();
            }
        });
        // Sized to its content. The final true makes the window focusable.
        popup = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Placed in the web view's window at the top end corner, with no offset.
        popup.showAtLocation(activity.webView, Gravity.TOP | Gravity.END, 0, 0);
    }
}
