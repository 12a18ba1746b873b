package com.talrilio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.talrilio.activity.MainActivity;
import com.talrilio.utils.DarkModeManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server and gives each test fresh settings; helpers to drive the app. */
public abstract class AppTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInServer.start();
    }

    @Before
    public void freshSettings() {
        Settings.getInstance(true);
        DarkModeManager.init();
    }

    /** Runs the main looper until the condition holds (the app works on its own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Starts the app and, once its online home page is shown, switches to the offline mode. */
    protected static MainActivity startOffline() {
        MainActivity activity = startApp().get();
        waitForHtml(activity, "file:///android_asset/?homepage");
        activity.setMode(true);
        return activity;
    }

    protected static ShadowWebView web(MainActivity activity) {
        return shadowOf((WebView) activity.webView);
    }

    /** The page last handed to the WebView as HTML, once it is not the title page. */
    protected static String waitForHtml(MainActivity activity, String baseUrl) {
        waitFor(() -> {
            ShadowWebView.LoadDataWithBaseURL d = web(activity).getLastLoadDataWithBaseURL();
            return d != null && d.baseUrl.equals(baseUrl) && !d.data.equals(activity.getTitlePage());
        });
        return web(activity).getLastLoadDataWithBaseURL().data;
    }
}
