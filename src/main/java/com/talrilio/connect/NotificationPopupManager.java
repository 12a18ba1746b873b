/*
 * Shows the logged-in user's current notification as a full-width popup near the top of the
 * activity, with an image, the message and share, close and profile buttons. show posts the work
 * to the main frame layout, so the popup is built when that view's queue runs. The
 * isNotificationInvisible flag is set when the popup appears and cleared by its dismiss listener,
 * which keeps a second popup from opening meanwhile. Dismissing by any route marks the
 * notification processed in Settings. share builds a share dialog from the notification's share
 * message and URL.
 */
package com.talrilio.connect;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.social.ShareManager;
import com.talrilio.utils.Utils;

public class NotificationPopupManager {

    private final MainActivityBase activity;
    private final Settings settings;
    /**
     * True from the moment a popup is shown until it is dismissed.
     */
    private boolean isNotificationInvisible = false;

    public NotificationPopupManager(MainActivityBase activity) {
        this.activity = activity;
        this.settings = activity.settings;
    }

    /**
     * Returns null when there is no notification or its id or message is null or empty, so show
     * displays nothing in that case.
     */
    private PopupWindow createPopupWindow() {

        UserNotification notification = settings.userProfile.currentNotification;

        if(notification == null || notification.id == null || notification.id.isEmpty()
            || notification.message == null || notification.message.isEmpty()) {
            return null;
        }

        // Get the view
        View popupView = LayoutInflater.from(activity).inflate(R.layout.notification_popup_window, null);

        final PopupWindow window = new PopupWindow(popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        ((ImageView)popupView.findViewById(R.id.notificationImage))
            .setImageResource(getNotificationImageResourceId(notification));

        ((TextView)popupView.findViewById(R.id.notificationMessage)).setText(notification.message);

        // Runs for every dismissal, including those from the close and profile buttons, so the
        // processed mark and the flag reset happen on all paths.
        window.setOnDismissListener(() -> {
            settings.onNotificationProcessed();
            isNotificationInvisible = false;
        });

        popupView.findViewById(R.id.shareNotificationButton)
            .setOnClickListener((View v) -> share());

        popupView.findViewById(R.id.closeButton)
            .setOnClickListener((View v) -> {
                window.dismiss();
                settings.onNotificationProcessed();
            });

        popupView.findViewById(R.id.showProfileButton)
            .setOnClickListener((View v) -> {
                window.dismiss();
                activity.openUserProfile();
            });

        return window;
    }

    /**
     * Gives the y offset passed to showAtLocation: the view's top minus the action bar height, or
     * minus 100 when there is no action bar or reading it throws. With a top of 0 and a 56-pixel
     * action bar, the offset is -56.
     */
    private int getApplicationTop(View view) {
        int top;
        try {
            ActionBar actionBar = activity.getSupportActionBar();
            if(actionBar != null) {
                return view.getTop() - actionBar.getHeight();
            }
            top = view.getTop();
        } catch (Exception e) {
            return view.getTop() - 100;
        }

        top -= 100;

        return top;
    }

    /**
     * Looks up a drawable named after the lowercased notification id, so an id of Welcome looks
     * for welcome. getIdentifier returns 0 when no such drawable exists, and that case, a missing
     * id or an exception all fall back to p_1.
     */
    private int getNotificationImageResourceId(UserNotification notification) {
        if(notification == null || notification.id == null || notification.id.isEmpty()) {
            return R.drawable.p_1;
        }

        int result;

        try {
            result = activity
                .getResources()
                .getIdentifier(notification.id.toLowerCase(), "drawable", activity.getPackageName());
        } catch (Exception e) {
            Utils.logE("getNotificationImageResourceId: Error "+ e.getMessage());
            result = R.drawable.p_1;
        }

        if(result <= 0) {
            result = R.drawable.p_1;
        }

        return result;
    }

    /**
     * shareText joins the message and URL as "message: url". Email, Facebook and SMS record a
     * SHARE_NOTIFICATION event, while copying the link and the standard share sheet do not.
     */
    private void share() {
        UserNotification notification = settings.userProfile.currentNotification;
        final String shareText = notification.shareMessage + ": " + notification.shareUrl;
        activity.shareManager.showDialog(R.string.fc_share, new ShareManager.ShareListener(activity.shareManager) {
            @Override
            public void onMoreShareOptions() {
                activity.shareManager.showStandardShareDialog(activity.getString(R.string.fc_share), shareText);
            }

            @Override
            public void onCopyLink() {
                activity.shareManager.copyLinkToClipboard(notification.shareUrl);
            }

            @Override
            public void onShareEMail() {
                shareEMail(notification.shareMessage, shareText);
                activity.getMode().registerEvent(EventType.SHARE_NOTIFICATION, null);
            }

            @Override
            public void onShareFacebook() {
                shareFacebook("The Free Dictionary", notification.shareMessage, notification.shareUrl);
                activity.getMode().registerEvent(EventType.SHARE_NOTIFICATION, null);
            }

            @Override
            public void onShareSMS() {
                shareSMS(shareText);
                activity.getMode().registerEvent(EventType.SHARE_NOTIFICATION, null);
            }
        });
    }

    /**
     * Does nothing for a logged-out user, without a current notification, or while a popup is
     * already up.
     */
    public void show() {
        if(!settings.isUserLoggedIn() || settings.userProfile.currentNotification == null) {
            return;
        }

        if(isNotificationInvisible) {
            return;
        }

        final View rootView = activity.findViewById(R.id.mainFrameLayout);

        // Creation runs later on the UI thread through the layout's message queue rather than
        // inside this call.
        rootView.post(() -> {
            // An earlier call's task may have shown it meanwhile.
            if(isNotificationInvisible) {
                return;
            }
            PopupWindow popupWindow = createPopupWindow();

            if(popupWindow == null) {
                return;
            }

            View applicationView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            popupWindow.showAtLocation(applicationView, Gravity.TOP, 0, getApplicationTop(applicationView));

            isNotificationInvisible = true;
        });
    }
}
