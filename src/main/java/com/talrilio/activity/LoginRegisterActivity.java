/*
 * Runs the sign-in screen, with a register tab and a login tab for email and password, plus
 * buttons for Facebook, Google, Twitter and Yahoo sign-in. Every route sends credentials or a
 * token to the server connector on an AsyncTask. A wait dialog is shown before each request and
 * hidden in onPostExecute. On success, returnToParentActivity restarts the main activity. Google
 * sign-in is a small state machine over mSignInClicked, mIntentInProgress and mConnectionResult,
 * running through tryToConnect, onConnectionFailed, onActivityResult, googlePlusConnect and
 * finally onConnected. Twitter and Yahoo logins come back through onNewIntent, and the isDestroyed
 * flag stops callbacks and background work once the activity is gone.
 */
package com.talrilio.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.connect.FarlexConnect;
import com.talrilio.connect.RequestResult;
import com.talrilio.utils.Config;
import com.talrilio.utils.DarkModeManager;
import com.talrilio.utils.MarketType;
import com.talrilio.utils.Utils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Registers itself as both Google client callback listeners in initSocialConnectors, so
 * onConnected and onConnectionFailed drive the Google sign-in flow.
 */
public class LoginRegisterActivity extends TFDActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    final static private String GoogleLogTag = "Google Connect";
    /**
     * Self-reference that lets the anonymous listeners and tasks below pass the activity as a
     * Context.
     */
    final LoginRegisterActivity activity = this;
    protected FarlexConnect farlexConnect;
    protected Settings settings;
    private CallbackManager callbackManager;
    /**
     * Set in onDestroy and reset in onCreate; background tasks and callbacks test it so they skip
     * work once the screen is gone.
     */
    private boolean isDestroyed = false;
    private ProgressDialog waitDialog = null;
    /**
     * This flag, not a null test on waitDialog, decides whether hideWaitDialog dismisses anything.
     */
    private boolean isWaitDialogVisible = false;
    private String FBLogTag = "FB Connect";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request codes RC_SIGN_IN, REQ_RECOVER_AUTH and GOOGLE_SERVICES_UPDATE_REQUIRED must stay
     * distinct, because onActivityResult switches on them to pick the Google step to resume.
     */
    private static final int RC_SIGN_IN = 0;
    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    private static final int REQ_RECOVER_AUTH = 30;
    /**
     * Tab tags that the listener in initTabs compares against; initTabs builds the login tab with
     * the literal "TAB 2", which equals TAB_2_TAG.
     */
    private static final String TAB_1_TAG = "TAB 1";
    private static final String TAB_2_TAG = "TAB 2";
    private static final int GOOGLE_SERVICES_UPDATE_REQUIRED = 1025;

    /**
     * Request code matched in onRequestPermissionsResult for the GET_ACCOUNTS prompt raised by
     * googlePlusConnect.
     */
    private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 1026;

    /**
     * After each edit of either login field, re-checks the login inputs and enables or disables
     * the login label; -1 means no name field is required.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isUserCredentialsTyped = areUserCredentialsTyped(R.id.loginEmailEdit, R.id.loginPasswordEdit, -1);
            ((TextView) findViewById(R.id.loginLabel)).setEnabled(isUserCredentialsTyped);
        }
    };

    /**
     * Same as the login watcher, but the register label needs all three fields, the display name
     * included.
     */
    private TextWatcher registerTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isUserCredentialsTyped = areUserCredentialsTyped(R.id.emailEdit, R.id.passwordEdit, R.id.displayNameEdit);
            ((TextView) findViewById(R.id.registerLabel)).setEnabled(isUserCredentialsTyped);
        }

    };


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Every result is handed to the Facebook callback manager so the Facebook login button can
        // complete its flow; the switch below then handles only the Google codes.
        callbackManager.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {
            case RC_SIGN_IN: {
                // A cancelled resolution clears mSignInClicked, so the next failure is only stored
                // and not resolved again at once; mIntentInProgress is cleared so
                // onConnectionFailed records results again.
                if (responseCode != RESULT_OK)
                    mSignInClicked = false;
                mIntentInProgress = false;
                // Reconnects through the permission check unless a connect is already running.
                if (!mGoogleApiClient.isConnecting())
                    googlePlusConnect(false);
                break;
            }
            case REQ_RECOVER_AUTH: {
                // The user accepted the consent screen raised for UserRecoverableAuthException, so
                // the token fetch is simply rerun; onConnected ignores its Bundle argument.
                if (responseCode == RESULT_OK)
                    this.onConnected(null);
                break;
            }
            case GOOGLE_SERVICES_UPDATE_REQUIRED: {
                // After the Play services update dialog returns, the connection is retried unless
                // one is already in progress.
                if (!mGoogleApiClient.isConnecting())
                    tryToConnect();
                break;
            }

        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_GET_ACCOUNTS) {
            // An empty grant array (a cancelled prompt) counts as a denial. A grant connects
            // directly and passes true so the permission is not checked again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googlePlusConnect(true);
            } else {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On denial, explains why the permission is needed; OK calls
                        // googlePlusConnect(false), which checks again and shows the system prompt
                        // again, while Cancel drops the Google sign-in.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginRegisterActivity.this.activity);
                        builder.setMessage(R.string.accounts_permission_required);

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                googlePlusConnect(false);
                            }
                        });

                        AlertDialog alert = builder.create();

                        alert.show();
                    }
                });

            }
        }
    }

    @TargetApi(23)
    private void googlePlusConnect(Boolean permissionGranted) {
        // Runtime permissions exist only from API 23, so older devices, or a caller that has just
        // been granted, connect at once. Otherwise a missing GET_ACCOUNTS is requested, and the
        // answer comes back through onRequestPermissionsResult.
        if (permissionGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mGoogleApiClient.connect();
        } else {
            Context context = activity.getApplicationContext();
            if(context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS } , MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
            } else {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onStop() {
        // Hides the wait dialog so it is not left up when the screen is no longer visible.
        hideWaitDialog();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Must run before isDestroyed is set, because hideWaitDialog returns early once that flag
        // is true.
        hideWaitDialog();
        mGoogleApiClient.disconnect();
        super.onDestroy();
        this.isDestroyed = true;
        Utils.logD("Login Activity - Destroyed");
    }


    @Override
    public void onConnected(Bundle connectionHint) {

        // The click has been satisfied, so later connection failures are only stored and not
        // resolved immediately.
        mSignInClicked = false;
        Utils.logI("Google Connect Requesting token");

        if (this.isDestroyed)
            return;


        Utils.logD("Login Activity - showPleaseWait");
        // The token request blocks, so it runs on a background task while the dialog is shown from
        // the UI thread.
        showWaitDialog();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... param) {

                if (LoginRegisterActivity.this.isDestroyed)
                    return null;

                String token = null;
                try {

                    // The "oauth2:" prefix asks GoogleAuthUtil for an OAuth 2 access token
                    // covering the listed scopes, here plus.login and email.
                    String scopes = "oauth2: https://www.googleapis.com/auth/plus.login" + " email";
                    // Reads the account name from the connected client, so this works only while
                    // mGoogleApiClient is connected, which holds when onConnected fires.
                    token = GoogleAuthUtil.getToken(activity.getApplicationContext(),
                            Plus.AccountApi.getAccountName(mGoogleApiClient), scopes);

                    RequestResult res = farlexConnect.loginGoogle(token);

                    // Once the token has been sent, the default account is cleared and the client
                    // disconnected, so the next sign-in click starts without a remembered account.
                    if (mGoogleApiClient.isConnected()) {
                        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                    }

                    // A dialog is shown only when the result is an error with a non-empty message;
                    // an error with an empty message falls through to returnToParentActivity.
                    if (res.isError && !res.errorMessage.isEmpty()) {
                        Utils.showMessageDialog(activity, res.errorMessage);
                        return null;
                    }

                    Utils.logI("Google Connect Logged in, token obtained");

                    returnToParentActivity();

                } catch (IOException e) {
                    Utils.logE("Google Connect [IOException]: " + e.getMessage());
                } catch (UserRecoverableAuthException e) {
                    // The exception carries the consent screen's intent; its result arrives as
                    // REQ_RECOVER_AUTH and reruns onConnected.
                    startActivityForResult(e.getIntent(), REQ_RECOVER_AUTH);
                } catch (GoogleAuthException e) {
                    Utils.logE("Google Connect [GoogleAuthException]: " + e.getMessage());
                } catch (Exception e) {
                    Utils.logE("Google Connect [Unknown Exception]: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after every outcome, including the early null returns and
                // caught exceptions, so the dialog is always hidden.
                hideWaitDialog();
            }
        }.execute();


    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // While a resolution screen is open, failures are ignored. Otherwise the result is stored
        // for tryToConnect and resolved at once only if the user has pressed the sign-in button.
        if (!mIntentInProgress) {
            mConnectionResult = result;

            if (mSignInClicked)
                tryToConnect();
        }
    }

    /**
     * With no stored failure it just connects; a failure then returns through onConnectionFailed,
     * which calls back here while mSignInClicked is true. A result with a resolution launches that
     * screen, whose outcome arrives as RC_SIGN_IN. If sending the intent fails, the flag is
     * cleared and a plain connect is tried. A missing Play services update shows the services
     * error dialog instead. Any other error code does nothing.
     */
    private void tryToConnect() {
        if (mConnectionResult == null) {
            mGoogleApiClient.connect();
            return;
        }
        if (mConnectionResult.hasResolution()) {
            try {
                // Set before launching so that onConnectionFailed ignores failures reported while
                // the resolution screen is up.
                mIntentInProgress = true;
                PendingIntent pendingIntent = mConnectionResult.getResolution();
                if (pendingIntent != null)
                    startIntentSenderForResult(pendingIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else if (mConnectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            int errorCode = mConnectionResult.getErrorCode();
            GooglePlayServicesUtil.getErrorDialog(errorCode, activity, GOOGLE_SERVICES_UPDATE_REQUIRED).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        if (this.isDestroyed)
            return;

        // Only intents whose data URL starts with the Twitter or Yahoo callback prefix are treated
        // as a login return; all others go straight to super.onNewIntent.
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();
            if (url.startsWith(FarlexConnect.getTwitterAuthCallback())
                    || url.startsWith(FarlexConnect.getYahooAuthCallback())) {
                // Intercept return from authorization activity and update current user profile
                Uri u = Uri.parse(url);
                final String token = u.getQueryParameter("token");
                // A missing or empty token shows the generic error, sends no request, and returns
                // before super.onNewIntent.
                if (token == null || token.equals("")) {
                    Utils.showMessageDialog(activity, getResources().getString(R.string.common_error));
                    return;
                } else {
                    url.startsWith(FarlexConnect.getTwitterAuthCallback());
                    showWaitDialog();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... param) {

                            if (LoginRegisterActivity.this.isDestroyed)
                                return null;

                            // Sends the callback token to the server connector, then applies the
                            // same rule as the other logins: an error with a message shows a
                            // dialog, and anything else returns to the main activity.
                            RequestResult result = farlexConnect.updateCurrentUserProfile(token);

                            if (result.isError && !result.errorMessage.isEmpty()) {
                                Utils.showMessageDialog(activity, result.errorMessage);
                            } else {
                                returnToParentActivity();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            hideWaitDialog();
                        }
                    }.execute();
                }
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods look up its views. initSocialConnectors
        // creates callbackManager and mGoogleApiClient, which onActivityResult and onDestroy later
        // dereference.
        this.setContentView(R.layout.login_register_activity);

        settings = Settings.getInstance(this);
        farlexConnect = new FarlexConnect(settings, this);

        initTabs();
        initControls();
        initSocialConnectors();

        Utils.logD("Login Activity - OnCreate");

        // Cleared so that checks made during this instance's lifetime see it as alive.
        isDestroyed = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no items and only turns the action bar's home icon into an up button titled
        // with the login string; the press is handled in onOptionsItemSelected.
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.fc_login);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up button is handled, by finishing this screen; every other item goes to the
        // base class.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);

        finish();

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void initSocialConnectors() {
        // The SDK is initialised before the callback manager is created and before the LoginButton
        // is used.
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        LoginButton fbLoginButton = (LoginButton) findViewById(R.id.fbAuthButton);
        // Asks Facebook for the email and user_location read permissions when the button logs in.
        fbLoginButton.setReadPermissions(Arrays.asList("email", "user_location"));
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                if (LoginRegisterActivity.this.isDestroyed)
                    return;

                AccessToken accessToken = loginResult.getAccessToken();
                // get the token to pass to the server
                if (accessToken == null || accessToken.getToken() == null) {
                    return;
                }

                final String fbToken = accessToken.getToken();

                showWaitDialog();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... param) {

                        if (LoginRegisterActivity.this.isDestroyed)
                            return null;

                        // Exchanges the Facebook token with the server connector, using the same
                        // error rule as the other login routes.
                        RequestResult result = farlexConnect.loginFacebook(fbToken);

                        if (result.isError && !result.errorMessage.isEmpty()) {
                            Utils.showMessageDialog(activity, result.errorMessage);
                            return null;
                        }

                        returnToParentActivity();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        hideWaitDialog();
                    }
                }.execute();
                // Logged as soon as the task is started, not after the server has accepted the
                // token.
                Utils.logI(FBLogTag + " Logged in...");
            }

            @Override
            public void onCancel() {
                Utils.logI("log_in with Facebook - cancelled");
            }

            @Override
            public void onError(FacebookException exception) {
                // Any Facebook SDK error shows only the generic error string; the details go to
                // the log.
                Utils.showMessageDialog(activity, getResources().getString(R.string.common_error));
                Utils.logE("Error log_in with Facebook - " + exception.getMessage());
            }
        });

        // The client asks for the Plus API with login and profile scopes and reports back to this
        // activity. It stays unconnected until the sign-in button or a retry calls connect.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
        mGoogleApiClient.disconnect();

    }

    protected void initControls() {

        // The login and register labels act as submit buttons; the text watchers below keep them
        // disabled until the inputs are filled.
        TextView loginLabel = (TextView) findViewById(R.id.loginLabel);
        loginLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performLogin();
            }
        });

        TextView registerLabel = (TextView) findViewById(R.id.registerLabel);
        registerLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performRegister();
            }
        });

        EditText editText = (EditText) findViewById(R.id.loginPasswordEdit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password field submits only when the login inputs pass
                // areUserCredentialsTyped; otherwise false is returned so the keyboard's default
                // Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    boolean isUserCredentialsTyped = areUserCredentialsTyped(R.id.loginEmailEdit, R.id.loginPasswordEdit, -1);
                    if (isUserCredentialsTyped) {

                        performLogin();

                        handled = true;
                    }
                }
                return handled;
            }
        });

        editText = (EditText) findViewById(R.id.displayNameEdit);
        // Done on the display-name field submits registration under the same three-field check as
        // the register label.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    boolean isUserCredentialsTyped = areUserCredentialsTyped(R.id.emailEdit, R.id.passwordEdit, R.id.displayNameEdit);
                    if (isUserCredentialsTyped) {
                        performRegister();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        TextView forgotPasswordLabel = (TextView) findViewById(R.id.forgotPasswordLabel);
        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password recovery page in a browser, adding the app's language and the
                // dark-mode query parameter so the page can match the app.
                Utils.openInBrowser(
                        "https://secure.wordbook.example/PasswordRecovery.aspx?lang="
                                + settings.getLanguage()
                                + "&"
                                + DarkModeManager
                                .darkModeQueryParameter(LoginRegisterActivity.this),
                        getApplicationContext());
            }
        });

        SignInButton googleSignInButton = (SignInButton) findViewById(R.id.google_sign_in_button);

        // Google sign-in is hidden on the Amazon market build. Elsewhere a click is ignored while
        // a connect is running. Otherwise it sets mSignInClicked so failures get resolved, drops
        // any existing session so a fresh sign-in happens, and starts tryToConnect.
        if (Config.MARKET != MarketType.AMAZON) {
            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mGoogleApiClient.isConnecting()) {
                        mSignInClicked = true;
                        if (mGoogleApiClient.isConnected()) {
                            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                            mGoogleApiClient.disconnect();
                        }

                        tryToConnect();
                    }
                }
            });
        }
        else{
            googleSignInButton.setVisibility(View.GONE);
        }

        View twButton = findViewById(R.id.loginWithTwitterButton);
        twButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Twitter and Yahoo logins are finished in onNewIntent, which handles an
                // intent whose data URL starts with the matching callback prefix.
                farlexConnect.loginTwitter();
            }
        });

        View yhButton = findViewById(R.id.loginWithYahooButton);
        yhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                farlexConnect.loginYahoo();
            }
        });


        // Both labels start disabled because the fields start empty; the watchers added below
        // enable them.
        findViewById(R.id.registerLabel).setEnabled(false);
        findViewById(R.id.loginLabel).setEnabled(false);

        EditText emailEdit = (EditText) findViewById(R.id.emailEdit);
        // The register watcher listens to all three register fields and the login watcher to both
        // login fields, so any edit re-evaluates the matching label.
        emailEdit.addTextChangedListener(registerTextWatcher);
        EditText passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        passwordEdit.addTextChangedListener(registerTextWatcher);
        EditText displayNameEdit = (EditText) findViewById(R.id.displayNameEdit);
        displayNameEdit.addTextChangedListener(registerTextWatcher);

        EditText loginEmailEdit = (EditText) findViewById(R.id.loginEmailEdit);
        loginEmailEdit.addTextChangedListener(loginTextWatcher);
        EditText loginPasswordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
        loginPasswordEdit.addTextChangedListener(loginTextWatcher);

    }

    /**
     * Checks only that the fields are filled in: the email must pass Utils.isValidEmail and the
     * password must be non-empty. When the third id is not -1, that field must be non-empty too.
     * For example, a register form with a valid email, any password and an empty name returns
     * false. Lengths are left to areUserCredentialsCorrect.
     */
    public boolean areUserCredentialsTyped(int emailResId, int passwordResId, int firstNameResId) {
        EditText emailET = (EditText) findViewById(emailResId);
        EditText passwordET = (EditText) findViewById(passwordResId);

        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        if (!Utils.isValidEmail(email)) {
            return false;
        }

        if (password.equals("")) {
            return false;
        }

        if (firstNameResId != -1) {
            EditText firstNameET = (EditText) findViewById(firstNameResId);
            String firstName = firstNameET.getText().toString();
            return !firstName.equals("");
        }

        return true;
    }

    /**
     * Checks lengths after the fields are known to be filled; the email is not checked here,
     * because both submit paths are gated by areUserCredentialsTyped.
     */
    protected boolean areUserCredentialsCorrect(int passwordResId, int firstNameResId) {

        EditText passwordET = (EditText) findViewById(passwordResId);
        String password = passwordET.getText().toString();

        // The password must be 5 to 32 characters inclusive: "abcd" fails and 32 characters pass.
        // The login form (-1) gets the generic wrong email or password message, while registration
        // is told the allowed range.
        if (password.length() < 5 || password.length() > 32) {
            if (firstNameResId == -1) {
                Utils.showMessageDialog(this, getString(R.string.fc_wrong_email_or_password));
            } else {
                Utils.showMessageDialog(this, getString(R.string.fc_password_is_out_of_range));
            }
            return false;
        }

        if (firstNameResId != -1) {
            EditText firstNameET = (EditText) findViewById(firstNameResId);
            String firstName = firstNameET.getText().toString();
            // An empty name returns false with no dialog. Otherwise 2 to 32 characters are needed,
            // so "A" fails with the range message and "Al" passes.
            if (firstName.equals(""))
                return false;

            if (firstName.length() < 2 || firstName.length() > 32) {
                Utils.showMessageDialog(this, getString(R.string.fc_name_is_out_of_range));
                return false;
            }
        }

        return true;
    }

    protected void performLogin() {

        // Stops before showing the dialog when the length rules fail; areUserCredentialsCorrect
        // has already shown the message.
        if (!areUserCredentialsCorrect(R.id.loginPasswordEdit, -1))
            return;

        showWaitDialog();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... param) {

                if (LoginRegisterActivity.this.isDestroyed)
                    return null;

                // The field values are read inside the background task, just before the request is
                // made.
                EditText emailET = (EditText) findViewById(R.id.loginEmailEdit);
                EditText passwordET = (EditText) findViewById(R.id.loginPasswordEdit);

                String email = emailET.getText().toString();
                String password = passwordET.getText().toString();

                // Sends the email and password to the server connector; success continues to
                // returnToParentActivity.
                RequestResult result = farlexConnect.loginDirect(email, password);

                if (result.isError && !result.errorMessage.isEmpty()) {
                    Utils.showMessageDialog(activity, result.errorMessage);
                    return null;
                }

                returnToParentActivity();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                hideWaitDialog();
            }
        }.execute();


    }

    protected void performRegister() {

        // Uses the register fields, so the display name is passed in and the range messages apply.
        if (!areUserCredentialsCorrect(R.id.passwordEdit, R.id.displayNameEdit))
            return;

        showWaitDialog();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... param) {

                if (LoginRegisterActivity.this.isDestroyed)
                    return null;

                EditText emailET = (EditText) findViewById(R.id.emailEdit);
                EditText passwordET = (EditText) findViewById(R.id.passwordEdit);
                EditText nameET = (EditText) findViewById(R.id.displayNameEdit);

                String email = emailET.getText().toString();
                String password = passwordET.getText().toString();
                String name = nameET.getText().toString();

                // Creates the account through the server connector; on success the user goes
                // straight to the main activity, as with a login.
                RequestResult result = farlexConnect.register(email, password, name);

                if (result.isError && !result.errorMessage.isEmpty()) {
                    Utils.showMessageDialog(activity, result.errorMessage);
                    return null;
                }

                returnToParentActivity();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                hideWaitDialog();
            }
        }.execute();


    }

    protected void initTabs() {
        TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must be called before tabs are added to a TabHost taken from a layout. The
        // register tab is added first, so it is the one selected at start.
        tabHost.setup();

        TabHost.TabSpec spec = tabHost.newTabSpec(TAB_1_TAG);
        spec.setContent(R.id.registerTab);
        spec.setIndicator(this.getString(R.string.fc_register));

        TabHost.TabSpec spec2 = tabHost.newTabSpec("TAB 2");
        spec2.setIndicator(this.getString(R.string.fc_login));
        spec2.setContent(R.id.loginTab);

        tabHost.addTab(spec);
        tabHost.addTab(spec2);

        final EditText emailEdit = (EditText) findViewById(R.id.emailEdit);
        final EditText loginEmailEdit = (EditText) findViewById(R.id.loginEmailEdit);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                if (TAB_1_TAG.equals(tabId)) {
                    emailEdit.setText(loginEmailEdit.getText());
                    emailEdit.setSelection(emailEdit.getText().length());
                }
                if (TAB_2_TAG.equals(tabId)) {
                    loginEmailEdit.setText(emailEdit.getText());
                    loginEmailEdit.setSelection(loginEmailEdit.getText().length());
                }
            }
        });
    }

    /**
     * Called from background tasks, so it posts to the UI thread. The main activity is started
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes the
     * activities above an existing main activity, including this one, and the RESULT_OK extra
     * under LOGIN_REGISTER_ACTIVITY reports the successful sign-in.
     */
    protected void returnToParentActivity() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Context context = activity.getApplicationContext();

                Intent myIntent = new Intent(activity, Utils.getMainActivityClass());
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra(MainActivityBase.LOGIN_REGISTER_ACTIVITY, RESULT_OK);
                context.startActivity(myIntent);

            }
        });
    }

    /**
     * A dialog still shown is dismissed before the new one replaces it, so hideWaitDialog leaves
     * none behind.
     */
    protected void showWaitDialog() {
        hideWaitDialog();
        waitDialog = Utils.showPleaseWait(this);
        // Marks the new dialog as showing so that hideWaitDialog will dismiss it.
        isWaitDialogVisible = true;
    }

    /**
     * Safe to call repeatedly from onStop, onDestroy and each onPostExecute: it does nothing after
     * destruction or when no dialog is marked visible.
     */
    protected void hideWaitDialog() {
        if (isDestroyed)
            return;
        if (isWaitDialogVisible) {
            waitDialog.dismiss();
            isWaitDialogVisible = false;
        }
    }


}
