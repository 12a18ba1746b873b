/*
 * Shows an external sign-in page in a WebView and turns its final redirect into an app login.
 * onCreate builds a LoginContext around a FarlexConnect and loads the "loginUrl" extra. The
 * WebViewClient lets ordinary pages load but hands any URL with the callback scheme to doLogin.
 * doLogin sends the token query parameter to FarlexConnect on a worker thread and passes the
 * result to LoginContext.processAuthResult, whose callback either shows an error dialog or calls
 * returnToMainActivity.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.connect.FarlexConnect;
import com.talrilio.connect.RequestResult;
import com.talrilio.login.LoginContext;
import com.talrilio.utils.Utils;

import java.util.Objects;

public class LoginWebviewActivity extends AppCompatActivity {
  private LoginContext context;

  /**
   * Posted to the UI thread because success may be reported from doLogin's worker thread. Starting
   * from the application context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP drops the activities
   * above an existing main activity.
   */
  protected void returnToMainActivity() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Context app = getApplicationContext();
        Intent intent = new Intent(LoginWebviewActivity.this, Utils.getMainActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivityBase.LOGIN_REGISTER_ACTIVITY, Activity.RESULT_OK);
        app.startActivity(intent);
      }
    });
  }

  private void doLogin(Uri uri) {
    final String token = uri.getQueryParameter("token");
    // A missing or empty token just closes the screen with no message.
    if (token == null || token.equals("")) {
      finish();
      return;
    }
    context.showPleaseWait();
    new Thread(new Runnable() {
      public void run() {
        RequestResult rRes = context.farlexConnect.updateCurrentUserProfile(token);
        context.processAuthResult(rRes);
      }
    }).start();
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_webview);
    Settings settings = Settings.getInstance(this);
    FarlexConnect farlexConnect = new FarlexConnect(settings, this);
    context = new LoginContext(this, farlexConnect, new LoginContext.Callback() {
      @Override
      public void onSuccess() {
        returnToMainActivity();
      }

      @Override
      public void onError(String errorMsg) {
        Utils.showMessageDialog(LoginWebviewActivity.this, errorMsg);
      }

      @Override
      public void onError(int errorId) {
        Utils.showMessageDialog(LoginWebviewActivity.this, errorId);
      }
    });
    String loginUrl = getIntent().getStringExtra("loginUrl");
    WebView view = findViewById(R.id.loginWebView);
    final ProgressBar progressBar = findViewById(R.id.progressBar);
    view.getSettings().setJavaScriptEnabled(true);
    view.setWebViewClient(new WebViewClient() {
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Uri scheme = Uri.parse("tfdcallback://login");
        if (!Objects.equals(uri.getScheme(), scheme.getScheme())) {
          // False lets the WebView load the page itself; true below stops it from trying to open
          // the custom scheme.
          return false;
        }
        doLogin(uri);
        return true;
      }

      // The progress bar shows while a page loads and hides when it finishes or a load error is
      // reported.
      public void onPageStarted(WebView view, String url, Bitmap c) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, c);
      }

      public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest r, WebResourceError e) {
        progressBar.setVisibility(View.GONE);
        super.onReceivedError(view, r, e);
      }
    });
    view.loadUrl(loginUrl);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setHomeButtonEnabled(true);
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setTitle(R.string.fc_login);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up button closes the screen without logging in.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
