package com.talrilio;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.appevents.AppEventsLogger;
import com.talrilio.modes.TfdMode;
import com.talrilio.utils.DarkModeManager;

public class TFDApplication extends Application {
    /**
     * Null until onCreate runs. The Settings constructor reads it.
     */
    public static TFDApplication app;
    private TfdMode currentMode = null;

    /**
     * Override this callback to apply any necessary customizations to the just-instantiated
     * {@link Context} before it's made available for use.
     *
     * @param base The new base context for this wrapper.
     */
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so TFDApplication.app is still null here.
        super.attachBaseContext(Language.createLocaleContext(base));
    }

    public TfdMode getMode() {
        return currentMode;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refresh content
        Language.createLocaleContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls so code run by them can reach TFDApplication.app.
        app = this;
        DarkModeManager.init();
        AppEventsLogger.activateApp(this);
    }

    /**
     * Null is ignored, so once set the mode cannot be cleared. getMode returns null until the
     * first set.
     */
    public void setMode(TfdMode mode) {
        if (mode != null) currentMode = mode;
    }
}
