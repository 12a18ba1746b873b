package androidx.viewpager2.adapter.constants;

/**
 * Public, static, non-final strings, so each value can be reassigned. Several fields hold
 * identical text, such as "<this>", and changing one does not change the others.
 */
public class AdapterConstants {
    public static String CSxzTZfLprG = ")";
    public static String DSQKTaFuMCvOpO = "view.resources";
    public static String EDokntwTE = "unknown";
    public static String EXVQpgCerUhnm = "zzf";
    public static String GzIhbmICg = "FlatBuffers: endTable called without startTable";
    /**
     * The trailing space separates this prefix from whatever is appended after it.
     */
    public static String HSWbfo = "Fragment ";
    public static String IDpIkj = "<this>";
    public static String IJDvb = "block";
    public static String IQboZVT = "0000";
    public static String LTA = "operation";
    public static String LjYiZomvHCnpTq = "predicate";
    public static String NOsGMNWNU = "LINE_SEPARATOR";
    public static String RZNe = "count";
    public static String UaQeScMtardI = "$this$maxByOrNull";
    public static String WZDMJ = "[]";
    public static String YaCedEuPWhtwL = "impossible";
    public static String ZCoYeqZDMdo = ", dataForwardingNotAllowedResolver=null, multipleProductIdGroupsResolver=null, filePurpose=";
    public static String bQAkjsIjWyveR = "translationX";
    public static String cSIkniLaysQ = "<this>";
    public static String euNuFDJk = "json";
    public static String fMVwsiUuCpZOdu = "<this>";
    public static String ibky = "Unknown";
    public static String kyCSxCMSlvwi = "syncDispatchLocalHits failed";
    public static String lBsEbW = "&gtm_debug=x";
    public static String lPxLQSQn = "<this>";
    public static String laDR = "null";
    /**
     * Format string with one %s placeholder that needs exactly one argument; 7 gives "Invalid
     * padding: 7".
     */
    public static String mdHWgyGulaWRf = "Invalid padding: %s";
    public static String nPaEbPQr = "embedded";
    public static String oJkOjkfmo = "transform";
    public static String odmr = "scopeUri must not be null or empty";
    public static String ofmZgDa = "%s/videos";
    public static String qMfmp = "64";
    public static String rMgzBjwptymfF = "android.view.View$AttachInfo";
    public static String sGnrUkVZvjaGxq = "random";
    public static String sIq = "APP_USERS";
    public static String sZSDroVbpmjAr = "<this>";
    public static String tRvWSyaTIB = "<this>";
    public static String wqwgRbAlalNVT = "onPurchaseHistoryResponse";
    public static String wtmEJPGv = "Index overflow has happened.";
    public static String wvjfOftg = "<this>";
    public static String xKcly = "";
    public static String ytagIeOvl = ", mobileSubtype=";
}
