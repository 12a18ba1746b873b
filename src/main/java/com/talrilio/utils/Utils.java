package com.talrilio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import com.talrilio.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers shared by the whole app: logging, HTML templates, network reads, dialogs.
 */
public class Utils {
    private static final String TAG = "TFD";
    private static final String APP_VERSION = "1.0";
    private static final String BUILD_NUMBER = "1";

    public static void logD(String msg) { Log.d(TAG, msg); }
    public static void logI(String msg) { Log.i(TAG, msg); }
    public static void logW(String msg) { Log.w(TAG, msg); }
    public static void logE(String msg) { Log.e(TAG, msg); }
    /** A user action worth counting, logged for the app's own analysis. */
    public static void logEvent(String event) { Log.i(TAG, "Event: " + event); }

    public static String getSimpleAppVersion() { return APP_VERSION; }

    public static String getApplicationVersion(Context context) { return APP_VERSION; }

    public static String getApplicationBuildNumber() { return BUILD_NUMBER; }

    /** The free edition shows ads; this build is the free one. */
    public static boolean isFree() { return true; }

    public static Class<? extends Activity> getMainActivityClass() { return MainActivity.class; }

    public static String getUserAgentAppPart() { return "TFDAndroid/" + APP_VERSION; }

    public static String getCustomUserAgentString() {
        return getUserAgentAppPart() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }

    public static String getTwitterCallbackUrl() { return "tfdcallback://twitter"; }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static android.app.ProgressDialog showPleaseWait(Context context) {
        return android.app.ProgressDialog.show(context, null, context.getString(com.talrilio.R.string.please_wait), true);
    }

    /** The app identifies itself to its own site with the Farlex-UA header. */
    public static Map<String, String> getCustomHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Farlex-UA", getCustomUserAgentString());
        return headers;
    }

    /** Reads a raw HTML template; null when it cannot be read. */
    public static StringBuilder ReadSourceHTML(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new StringBuilder(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            logE("Cannot read raw resource " + resId + ": " + e);
            return null;
        }
    }

    /** Replaces the first occurrence; a null replacement counts as empty. */
    public static void SBReplace(StringBuilder sb, String from, String to) {
        if (sb == null) return;
        int idx = sb.indexOf(from);
        if (idx >= 0) sb.replace(idx, idx + from.length(), to == null ? "" : to);
    }

    public static void SBReplaceAll(StringBuilder sb, String from, String to) {
        if (sb == null) return;
        String value = to == null ? "" : to;
        int idx = sb.indexOf(from);
        while (idx >= 0) {
            sb.replace(idx, idx + from.length(), value);
            idx = sb.indexOf(from, idx + value.length());
        }
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String urlDecode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Returns null on failure. With sendUserAgent the app's own agent header is sent. */
    public static byte[] readBytesFromURL(String url, boolean sendUserAgent) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (sendUserAgent) conn.setRequestProperty("Farlex-UA", getCustomUserAgentString());
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            logE("readBytesFromURL " + url + ": " + e);
            return null;
        }
    }

    /** Never null: a failed read gives "". */
    public static String readStringFromURL(String url, boolean sendUserAgent) {
        byte[] data = readBytesFromURL(url, sendUserAgent);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static void openInBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void onUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** Safe from any thread. */
    public static void showMessageDialog(Context context, String message) {
        onUiThread(() -> new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show());
    }

    public static void showMessageDialog(Context context, int resId) {
        showMessageDialog(context, context.getString(resId));
    }

    /** Safe from any thread. */
    public static void toast(Context context, int resId) {
        onUiThread(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    /** Parses the server's ISO date ("2024-05-01T10:20:30", fraction and zone optional); now when it cannot. */
    public static java.util.Date getDateFromSting(String s) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
            return f.parse(s);
        } catch (Exception e) {
            return new java.util.Date();
        }
    }

    public static void showSoftKeyboard(android.widget.EditText edit) {
        edit.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(edit, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Downloaded dictionary files and the manager page come scrambled: each byte is XORed with a
     * key stream (a linear congruential generator from a fixed seed). Applying it again restores
     * them.
     */
    public static void cryptE(byte[] data) {
        xorStream(data, 0x5EED1234);
    }

    /** The same scrambling with the key of the blobs stored in the dictionary tables. */
    public static void cryptI(byte[] data) {
        xorStream(data, 0x1F0BA5E);
    }

    private static void xorStream(byte[] data, int seed) {
        int x = seed;
        for (int i = 0; i < data.length; i++) {
            x = x * 1103515245 + 12345;
            data[i] ^= (byte) (x >>> 16);
        }
    }

    /** Gzip data unpacked; null when it is not gzip. */
    public static byte[] Unzip(byte[] data) {
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return readAll(in);
        } catch (Exception e) {
            logE("Unzip failed: " + e);
            return null;
        }
    }

    /** Where the offline dictionaries are kept: the app's private files. */
    public static java.io.File getStorage(Context context) {
        return context.getFilesDir();
    }

    /** Opens an existing database for reading and writing; null when there is none. */
    public static android.database.sqlite.SQLiteDatabase tryOpenDB(java.io.File file) {
        if (!file.exists()) return null;
        try {
            return android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            logE("Cannot open " + file + ": " + e);
            return null;
        }
    }

    public static com.talrilio.offlineDictionary.DictionaryFactory getDictionaryFactory() {
        return new com.talrilio.offlineDictionary.DictionaryFactory();
    }

    /** A cached file's bytes while it is younger than maxAge seconds; null otherwise. */
    public static byte[] readCacheFile(Context context, String name, int maxAge) throws java.io.IOException {
        java.io.File file = new java.io.File(context.getCacheDir(), name);
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > maxAge * 1000L) return null;
        try (InputStream in = new java.io.FileInputStream(file)) {
            return readAll(in);
        }
    }

    public static void writeCacheFile(Context context, String name, byte[] data) throws java.io.IOException {
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(context.getCacheDir(), name))) {
            out.write(data);
        }
    }

    public static void deleteCacheFile(Context context, String name) {
        new java.io.File(context.getCacheDir(), name).delete();
    }

    public static long getAvailableMemorySize(java.io.File path) {
        return new android.os.StatFs(path.getPath()).getAvailableBytes();
    }

    public static long getTotalMemorySize(java.io.File path) {
        return new android.os.StatFs(path.getPath()).getTotalBytes();
    }

    // Ads are not rebuilt here: the offline pages' ad blocks and ad script stay empty.
    public static String getHomepageOfflineAd() { return ""; }
    public static String getOfflineTopAd() { return ""; }
    public static String getOfflineBottomAd() { return ""; }
    public static String getOfflineAdsScript(boolean isHomepage, com.talrilio.page.PageInfo page, String userAgent) { return ""; }

    public static Size getDisplayWidthInDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new Size((int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density));
    }
}
