/*
 * Robolectric tests that drive login and registration end to end, with the app's own activities
 * talking to the live service through the URLs it builds. Each test starts the app through the
 * shared base class, builds a LoginRegisterActivity or LoginWebviewActivity, fills fields with
 * type, clicks a view and then waits for the logged-in state. waitForReturn is the common end of
 * every successful login: Settings must report a logged-in user and the main activity must be
 * started with a RESULT_OK extra. Tests that log in twice call Settings.logoutUser in between, so
 * the second wait sees a fresh login rather than the first one.
 */
package com.talrilio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.talrilio.AppTest;
import com.talrilio.R;
import com.talrilio.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /**
     * Builds an address from "u" and the first eight characters of a random UUID, which are the
     * hex digits before its first hyphen, so one test's registration does not reuse another's
     * address; a UUID starting 3f2a9c1e gives u3f2a9c1e followed by the fixed mail domain.
     */
    private static String uniqueEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /**
     * Sets the text directly; setText notifies any TextWatcher on the field, so listeners see the
     * same change as from typing.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the login to finish: the main activity is started with the login result. */
    private static Intent waitForReturn(Activity login) {
        // Login counts as done only once Settings reports a logged-in user, so the intent checked
        // below follows the profile being stored.
        waitFor(() -> Settings.getInstance().isUserLoggedIn());
        // The main activity may be started from the login activity or from the application
        // context, so both shadows are watched.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The extra defaults to 0 when absent and RESULT_OK is -1, so an intent without the extra
        // fails here instead of passing.
        assertEquals(Activity.RESULT_OK, back.getIntExtra(MainActivityBase.LOGIN_REGISTER_ACTIVITY, 0));
        return back;
    }

    /**
     * Opening the user profile shows a popup whose login button starts LoginRegisterActivity; the
     * test replays that intent and submits the filled form through the register label.
     */
    @Test
    public void registerByEmailFromTheProfilePopupThenLogInAgain() {
        ActivityController<MainActivity> main = startApp();
        main.get().openUserProfile();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.loginButton).performClick();
        // The intent the popup started is passed to buildActivity, so the login activity gets the
        // same extras the app gave it.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, open).setup().get();
        String email = uniqueEmail();
        type(login, R.id.emailEdit, email);
        type(login, R.id.passwordEdit, "secret1");
        type(login, R.id.displayNameEdit, "Ann");
        login.findViewById(R.id.registerLabel).performClick();
        // Delivering the returned intent through newIntent lets the main activity show the new
        // profile; the page must then render the display name in bold.
        main.newIntent(waitForReturn(login));
        assertEquals("Ann", Settings.getInstance().userProfile.name);
        waitFor(() -> web(main.get()).getLastLoadDataWithBaseURL().data.contains("<b>Ann</b>"));

        // The second half logs out and signs in again with the same address and password through
        // the separate login fields, so the registered credentials must be accepted on a fresh
        // login.
        Settings.getInstance().logoutUser();
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        type(again, R.id.loginEmailEdit, email);
        type(again, R.id.loginPasswordEdit, "secret1");
        again.findViewById(R.id.loginLabel).performClick();
        waitForReturn(again);
    }

    /**
     * Local checks run before anything is sent: an invalid address keeps the register label
     * disabled and a short password gives a dialog, while a wrong login shows the server's own
     * message.
     */
    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        startApp();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        type(login, R.id.emailEdit, "not-an-email");
        type(login, R.id.passwordEdit, "secret1");
        type(login, R.id.displayNameEdit, "Ann");
        // With "not-an-email" the label must stay disabled, so no click is tried.
        assertFalse(login.findViewById(R.id.registerLabel).isEnabled());
        type(login, R.id.emailEdit, uniqueEmail());
        // Three characters is below the five-character minimum the dialog names.
        type(login, R.id.passwordEdit, "abc");
        login.findViewById(R.id.registerLabel).performClick();
        // The dialog is shown through the main looper, so it must be idled before getLatestDialog
        // sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The password must have 5 to 32 characters.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // a wrong password is the server's "user" error, shown as it says
        type(login, R.id.loginEmailEdit, "nobody@mail.example");
        type(login, R.id.loginPasswordEdit, "secret1");
        login.findViewById(R.id.loginLabel).performClick();
        // The password dialog is still the latest until the reply arrives, so the wait checks the
        // message text, not just that a dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && "Wrong e-mail or password.".equals(
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        // A failed login must leave the user logged out.
        assertFalse(Settings.getInstance().isUserLoggedIn());
        // forgot password opens the browser
        login.findViewById(R.id.forgotPasswordLabel).performClick();
        // Forgot password starts a browser intent from the application; its data must begin with
        // the recovery page address carrying lang=en, followed by further parameters.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith("https://secure.wordbook.example/PasswordRecovery.aspx?lang=en&"));
    }

    /**
     * The Facebook request is answered with receiveResult and a token unique per run, and the
     * Google button finds an account added to the shadow AccountManager; both must end in
     * waitForReturn.
     */
    @Test
    public void facebookAndGoogleLogins() {
        startApp();
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        login.findViewById(R.id.fbAuthButton).performClick();
        // The button starts an activity for result whose action must be LoginButton.ACTION_LOGIN;
        // that same intent is answered below.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginButton.ACTION_LOGIN, asked.getAction());
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-" + UUID.randomUUID()));
        waitForReturn(login);

        Settings.getInstance().logoutUser();
        // The account is added before the activity is built, and its name becomes the profile name
        // asserted below.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@google.example", "com.google"));
        LoginRegisterActivity google = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        google.findViewById(R.id.google_sign_in_button).performClick();
        waitForReturn(google);
        assertEquals("ann@google.example", Settings.getInstance().userProfile.name);
    }

    @Test
    public void twitterAndYahooReturnThroughTheCallback() throws Exception {
        startApp();
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        LoginRegisterActivity login = controller.get();
        login.findViewById(R.id.loginWithTwitterButton).performClick();
        // The Twitter button opens the sign-in page in a browser; the test fetches that page
        // itself to read the callback the browser would follow.
        String page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        // the browser signs in on the page, which sends it back to the app's callback
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // With redirects off, the Location header of the first answer is read instead of the
        // followed page.
        c.setInstanceFollowRedirects(false);
        String callback = c.getHeaderField("Location");
        assertTrue(callback.startsWith("tfdcallback://twitter?token="));
        // The callback arrives as an ACTION_VIEW intent on the running activity, the way the
        // system delivers a custom-scheme link.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitForReturn(login);

        Settings.getInstance().logoutUser();
        // The Yahoo address is built by the connect class directly and opened in
        // LoginWebviewActivity through the loginUrl extra.
        String yahooPage = new com.talrilio.connect.FarlexConnect(Settings.getInstance(), login).getYahooLoginUrl();
        Intent open = new Intent(login, LoginWebviewActivity.class).putExtra("loginUrl", yahooPage);
        LoginWebviewActivity web = Robolectric.buildActivity(LoginWebviewActivity.class, open).setup().get();
        HttpURLConnection y = (HttpURLConnection) new URL(yahooPage).openConnection();
        y.setInstanceFollowRedirects(false);
        android.webkit.WebView view = web.findViewById(R.id.loginWebView);
        // The WebViewClient must claim the redirect target by returning true, which means the
        // WebView does not load it itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, y.getHeaderField("Location")));
        waitForReturn(web);
    }

    @Test
    public void loggedInPageViewsEarnServerPointsAndItsNotification() {
        MainActivity activity = startApp().get();
        // Registering through the activity's connect object makes page views count for a logged-in
        // user; points is read after registration as the baseline.
        activity.farlexConnect.register(uniqueEmail(), "secret1", "Bo");
        int points = Settings.getInstance().userProfile.points;
        // pages read one after another, as a user reads them
        for (int i = 1; i <= 50; i++) {
            // The loop index is copied to an effectively final local for the lambda; each search
            // waits for one more point, so the 10th waits for points + 10.
            int viewed = i;
            activity.doSearch("word" + i);
            waitFor(() -> Settings.getInstance().userProfile.points >= points + viewed);
        }
        // Both the popup and its message view must exist, since a popup without a notification
        // message may be the latest one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.notificationMessage) != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) popup.findViewById(R.id.notificationMessage)).getText().toString().startsWith("You reached"));
        popup.findViewById(R.id.closeButton).performClick();
        // Closing the popup clears the profile's current notification.
        assertEquals(null, Settings.getInstance().userProfile.currentNotification);
        // the server hands the notification out once
        activity.doSearch("word51");
        // The 51st view still earns a point but must bring no notification again.
        waitFor(() -> Settings.getInstance().userProfile.points >= points + 51);
        assertEquals(null, Settings.getInstance().userProfile.currentNotification);
    }

    @Test
    public void aProfileTheServerNoLongerKnowsIsLoggedOut() {
        MainActivity activity = startApp().get();
        // A stored profile with a token the server does not know makes the user look logged in
        // locally until updateCurrentUserProfile checks it.
        Settings.getInstance().setUserProfile("{\"Token\":\"unknown\",\"Points\":40,\"Brain\":30}");
        assertTrue(Settings.getInstance().isUserLoggedIn());
        activity.updateCurrentUserProfile();
        assertFalse(Settings.getInstance().isUserLoggedIn());
    }

    /** The form page the WebView shows for a link, posted as its form would be; the redirect it answers. */
    private static String post(String page, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // A GET first confirms the page holds a POST form, so the request below imitates that
        // form.
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("<form method='post'"));
        // A new connection is needed, since doOutput cannot be set on a connection that has
        // already been used.
        c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        // With doOutput set, HttpURLConnection sends a POST with the written form bytes as its
        // body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        // Reading a header sends the request; with redirects off this is the redirect target, or
        // null when the answer has none, as for the wrong password below.
        return c.getHeaderField("Location");
    }

    @Test
    public void theHomePageLoginBlockRegistersAndLogsInOnTheSite() throws Exception {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        String home = waitForHtml(activity, "file:///android_asset/?homepage");
        // The first two secure links on the home page are taken in order: first the login link,
        // then the register link.
        java.util.regex.Matcher links = java.util.regex.Pattern.compile("href=\"(http://secure[^\"]*)\"").matcher(home);
        assertTrue(links.find());
        String login = links.group(1);
        assertTrue(links.find());
        String register = links.group(1);
        // The register link must contain no % character, so nothing in it was percent-escaped.
        assertFalse(register.contains("%"));
        // the site's pages open inside the app
        assertTrue(activity.getMode().shouldOverrideUrlLoading(activity.webView, register));
        // Once the mode claimed the link, the WebView's last loaded URL is the page shown in the
        // app, and it must parse to page type 9.
        String shown = web(activity).getLastLoadedUrl();
        assertEquals(9, activity.getMode().pageInfoFromUrl(shown).type);
        String email = uniqueEmail();
        // Posts name, address and password as the page's form would; the answer is a redirect
        // meant for the app.
        String back = post(shown, "Name=Al&email=" + email + "&psw=secret1");
        // the redirect leaves the page for the app, which logs in with the token
        assertTrue(activity.getMode().shouldOverrideUrlLoading(activity.webView, back));
        // Claiming the redirect started an activity from the application; that intent is handed to
        // the running main activity, which then logs in.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> Settings.getInstance().isUserLoggedIn());
        assertEquals("Al", Settings.getInstance().userProfile.name);

        Settings.getInstance().logoutUser();
        // A wrong password gets no redirect, so post returns null; the correct one gives a URI
        // delivered as an ACTION_VIEW intent.
        assertTrue(post(login, "email=" + email + "&psw=wrong") == null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(post(login, "email=" + email + "&psw=secret1"))));
        waitFor(() -> Settings.getInstance().isUserLoggedIn());
    }
}
