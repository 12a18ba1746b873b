/*
 * Wires the Twitter and Yahoo buttons to start LoginWebviewActivity, passing the matching login
 * URL from the context's FarlexConnect as the "loginUrl" extra that the activity reads.
 */
package com.talrilio.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.talrilio.activity.LoginWebviewActivity;

public class ExternalLoginManager {
  private LoginContext context;

  private void startLoginActivity(String url) {
    Intent intent = new Intent(context.activity, LoginWebviewActivity.class);
    intent.putExtra("loginUrl", url);
    context.activity.startActivityForResult(intent, 31);
  }

  public ExternalLoginManager(LoginContext context, ImageButton twitterButton,
                              ImageButton yahooButton) {
    // The URLs are fetched when a button is clicked, not when the listeners are set.
    this.context = context;
    twitterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startLoginActivity(context.farlexConnect.getTwitterLoginUrl());
      }
    });
    yahooButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startLoginActivity(context.farlexConnect.getYahooLoginUrl());
      }
    });
  }

}
