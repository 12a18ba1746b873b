/*
 * Posts a status update to Twitter through twitter4j, logging the user in with OAuth first when no
 * access token is saved in Settings. sendTweet(String) stores the text and calls authenticate.
 * With a saved token, authenticate builds the client at once; without one, it fetches a request
 * token in the background and opens the Twitter login page in the browser. The browser redirect is
 * passed to processCallBack, which trades the verifier for an access token, saves it, notifies the
 * activity and posts the stored text. The client, the request token and the text are fields shared
 * between these steps, so the callback must reach the same instance that started the login.
 */
package com.talrilio.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.activity.MainActivityBase;
import com.talrilio.utils.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSupport {

    public static final String consumerKey = "YOUR_CONSUMER_KEY";

    public static final String consumerSecret = "YOUR_CONSUMER_SECRET";

    /**
     * The OAuth callback URL is chosen by Utils.isFree(), so the free and paid builds each get
     * their own scheme.
     */
    public static String getCallBackUrl() {
        return Utils.isFree() ? "tfdcallback://tweet" : "tfdcallback://tweetpro";
    }

    /**
     * Typed as Activity but only ever set from a MainActivityBase; it is used for dialogs, toasts
     * and starting the browser intent.
     */
    private Activity activity;

    /**
     * Written by doOAuth and read by processCallBack, which needs it to exchange the verifier.
     */
    private RequestToken requestToken;
    private Twitter twitter;
    private final Settings settings;
    /**
     * Kept so processCallBack can post the same text once login finishes.
     */
    private String tweet;

    public TwitterSupport(MainActivityBase activity) {
        setActivity(activity);
        settings = Settings.getInstance(activity);
    }

    public void setActivity(MainActivityBase activity) {
        this.activity = activity;
    }

    public void sendTweet(String tweet) {
        // Texts over 140 characters keep only their first 139, so a 150-character text becomes
        // characters 0 to 138.
        this.tweet = tweet.length() > 140 ? tweet.substring(0, 139) : tweet;
        // With a stored token the client exists before the post task starts; otherwise doOAuth
        // only schedules its login task and returns.
        authenticate();
        final ProgressDialog waitDialog = Utils.showPleaseWait(activity);
        // The post runs off the UI thread, and onPostExecute dismisses the wait dialog back on the
        // UI thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                sendTweet();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                waitDialog.dismiss();
            }
        };
        task.execute();
    }

    private boolean isAuthentificated() {
        // Only checks that a token is stored, not that Twitter still accepts it.
        return settings.getTwitterAccessToken() != null;
    }

    public void authenticate() {
        if (isAuthentificated()) {
            reUseAuth();
        } else {
            doOAuth();
        }
    }

    private void reUseAuth() {
        // Combines the app's consumer credentials with the saved user token and secret, without
        // any network call.
        Configuration conf = new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuthAccessToken(settings.getTwitterAccessToken())
                .setOAuthAccessTokenSecret(settings.getTwitterAccessTokenSecret())
                .build();
        twitter = new TwitterFactory(conf).getInstance();
    }

    private void doOAuth() {
        final ProgressDialog waitDialog = Utils.showPleaseWait(activity);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
                configurationBuilder.setOAuthConsumerKey(consumerKey);
                configurationBuilder.setOAuthConsumerSecret(consumerSecret);
                Configuration configuration = configurationBuilder.build();
                twitter = new TwitterFactory(configuration).getInstance();
                try {
                    // The request token is tied to the callback URL and is kept for the exchange
                    // in processCallBack.
                    TwitterSupport.this.requestToken = twitter.getOAuthRequestToken(getCallBackUrl());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = requestToken.getAuthenticationURL();
                    // Open the Twitter login page in the browser, always asking for credentials
                    intent.setData(Uri.parse(url + (url.contains("?") ? "&force_login=true" : "?force_login=true")));
                    activity.startActivity(intent);
                } catch (TwitterException e) {
                    e.printStackTrace();
                    toast(R.string.failed);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                waitDialog.dismiss();
            }
        };
        task.execute();
    }

    private void toast(int resId) {
        Utils.toast(activity, resId);
    }

    // Retries a failed post up to five more times unless the status is a duplicate.
    private void sendTweet() {
        // Counted after each failure, so the sixth failure brings attempts to 6, which ends the
        // loop, with no pause between tries.
        int attempts = 0;
        while (true) {
            try {
                twitter.updateStatus(tweet);
                Utils.logEvent("shareToTwitter. Posted");
                toast(R.string.done);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                Utils.logE("Sending tweet failed!");
                attempts++;
                // A duplicate is recognised only from the exception message, and retrying would
                // fail the same way.
                if (e.getMessage() != null && e.getMessage().contains("Status is a duplicate.")) {
                    toast(R.string.failed_doublicate);
                    break;
                } else if (attempts > 5) {
                    // The failure toast appears only while a token is still stored.
                    if (isAuthentificated()) {
                        Utils.logEvent("shareToTwitter. Failed");
                        toast(R.string.failed);
                    }
                    break;
                }
            }
        }
    }

    public void processCallBack(String url) {
        final Uri uri = Uri.parse(url);
        // Runs on a plain thread because exchanging the token is a network call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A "denied" query parameter means the user refused access, and then nothing is
                // done.
                if (uri.getQueryParameter("denied") == null) {
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    try {
                        // Relies on twitter and requestToken set by doOAuth on this instance; any
                        // failure, including their absence, lands in the catch below.
                        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                        settings.setTwitterAccessCodes(accessToken.getToken(), accessToken.getTokenSecret());
                        settings.setIsTwitterLoggedIn(true);
                        onActivityLoggedInStatusChanged();
                        // Posts the text saved earlier by sendTweet(String).
                        sendTweet();
                    } catch (Exception e) {
                        toast(R.string.failed);
                        Utils.logE("Twitter OAuth failed!");
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void logOut() {
        // backgroundLogOut alone clears state without notifying the activity or showing a toast.
        backgroundLogOut();
        onActivityLoggedInStatusChanged();
        toast(R.string.done);
    }

    public void backgroundLogOut() {
        // A client exists only once authenticate() has run; the stored token is cleared either way.
        if (twitter != null)
            twitter.setOAuthAccessToken(null);
        settings.setTwitterAccessCodes(null, null);
        settings.setIsTwitterLoggedIn(false);
    }

    private void onActivityLoggedInStatusChanged() {
        // The field is typed Activity, so the check guards the cast before the callback.
        if (activity instanceof MainActivityBase) {
            ((MainActivityBase) activity).onLoggedInStatusChanged();
        }
    }

}
