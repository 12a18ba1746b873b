// Stand-in for the Facebook SDK's app event logger: only the call the app makes. It records
// nothing and sends nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
