/*
 * Collects public static String fields used as messages, keys, action names and small literals,
 * read directly by other classes. None is final, so any value can be reassigned at run time, and
 * callers see whatever was last stored.
 */
package com.google.firebase.crashlytics.internal.analytics.constants;

public class AnalyticsConstants {
    public static String AUlWFbMFZLj = "FontRequest cannot be null";
    public static String BanaIJdGdDtY = "Eligible saved sign in result found";
    /**
     * The trailing space lets a name be appended directly after the text.
     */
    public static String CXVYfAgXqIVWgz = "destroyLoader in ";
    public static String CnWZrVobgtqXJ = "EDITION_99999_TEST_ONLY";
    public static String DcbrMdsfG = "(";
    public static String Eeo = "NAMESPACE_VALUE";
    public static String Fdt = "androidx.core.location.extra.MSL_ALTITUDE_ACCURACY";
    /**
     * Keeps its four leading spaces, so any output built from it is indented by that much.
     */
    public static String FnUvygyZuNthSVN = "    values:";
    public static String Frwcc = "android.support.v4.media.session.action.SET_SHUFFLE_MODE";
    /**
     * Full text for input that ends in the middle of a field. It names two causes: truncated
     * input, or an embedded message that reports a wrong length.
     */
    public static String GPlqxATaevhiR = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
    public static String HpcsZFCmQUf = "storage";
    /**
     * This field and nTQIgBkr hold digits as strings rather than ints, so they can be compared
     * with or concatenated into text without conversion.
     */
    public static String JFKFSZVLkaY = "0";
    public static String NGGLaXpdjNAB = "TOP_TO_BASELINE";
    public static String OfLAnhMmRyJNDX = "CUSTOM,";
    public static String OfjQPyhFGIbT = "childviews";
    public static String QYCzdUANnOxVv = "androidx.media.audio_attrs.FRAMEWORKS";
    public static String Sdc = "ByteStreams.nullOutputStream()";
    public static String UAkUpwddTFIK = "copyOf(...)";
    public static String WGYkuZpEaMSpAfk = "request";
    public static String ZiCQgdn = "STARTED";
    public static String bFKrLiFZhsdCFXz = "SIGNED";
    public static String eWVzVBUbyZqJmI = "animatedTransform";
    public static String fMemaBW = "NioSystemFileSystem";
    public static String fTjz = "percent";
    public static String fkad = "Operation is not supported for read-only collection";
    public static String gpCftKIkZxZA = "API_VERSION_UPDATE_REQUIRED";
    public static String jGiXktb = "google.messenger";
    public static String kzRoxKsNxy = "suggest_text_1";
    public static String mNKdl = "ST_COARSE_LOCATION";
    public static String nTQIgBkr = "1";
    public static String oYJfcbstnxzNyIO = "$this$maxOfOrNull";
    /**
     * Starts with a space, so appending it to a value gives, for example, "-3 is less than zero."
     */
    public static String sAfgiHU = " is less than zero.";
    public static String sBjOGRYibpzK = "clazz";
    public static String slRBKWU = "android.os.SystemProperties";
    public static String wSGiVSXT = "first_run";
    public static String wWnqKcmrJhsF = "PreferenceGroup";
    public static String xajGscD = "jti";
    /**
     * Regex anchored at the start that matches any run, possibly empty, of spaces and hyphens.
     * Replacing its match with nothing strips such a prefix, so "- - item" becomes "item".
     */
    public static String xmmhosJdKgeNTIz = "^[ -]*";
    public static String yfLZJWdMyridgP = "Cannot call get on this connection more than once";
    public static String zcZSsq = "<this>";
}
