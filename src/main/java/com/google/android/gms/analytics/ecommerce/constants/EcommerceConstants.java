package com.google.android.gms.analytics.ecommerce.constants;

/**
 * Public static strings that any class may reassign. "selector" appears in two fields here, and
 * each field changes independently.
 */
public class EcommerceConstants {
    public static String AZueRg = "MEDIUM";
    public static String DejYSaK = "step";
    public static String FhWEQwfLKKe = "[ ";
    public static String HdnSpiDMvjLyoWg = "com.google.android.gms.dynamic.IObjectWrapper";
    public static String IBlwEtmaK = "backgroundTint";
    public static String INnzAvX = "errorCode";
    /**
     * The trailing space keeps an appended count apart from the colon, for example "byteCount:
     * 16".
     */
    public static String IpKTY = "byteCount: ";
    public static String JkRMRbIXk = "selector";
    public static String KCTUnXI = "property";
    public static String LZYOERODr = "key";
    public static String MwZwCcAu = "mailto";
    public static String NnroxGQqw = "selector";
    public static String UxwFvq = "<this>";
    public static String VmpfCKF = "NEW";
    public static String WPTGFsjfLTNwHm = "sfmc_id";
    public static String WVkRqqPukSX = "'left'";
    public static String XhykGdomYtsGFiZ = "uriSources";
    public static String aSjp = "Invalid state parameter";
    public static String aoGJcvcazjIYjbM = "sink";
    /**
     * The double spaces between sentences are part of the message text.
     */
    public static String bosoGNUnx = "Protocol message was too large.  May be malicious.  Use CodedInputStream.setSizeLimit() to increase the size limit.";
    public static String cYqKzkGXX = "confirmLabel";
    public static String cyvj = "<anonymous parameter 1>";
    public static String eYA = "resizeBuffer() only permitted for read/write buffers";
    public static String fPmB = "labelOpacity";
    public static String gKDPyxgOU = "<this>";
    public static String gOOcEKhokM = "STRONG_WRITE";
    public static String iFbDFuK = "_si";
    public static String mismatchTitlePattern = "%MismatchTitle%";
    public static String mCu = "expectedKeys";
    public static String mJWFY = "Unknown type: ";
    public static String oKQfwtSovr = "$this$lastIndex";
    /**
     * Ends with a newline and then "ViewHolder 1:", so appended text follows the colon directly,
     * with no space.
     */
    public static String pjj = "Two different ViewHolders have the same stable ID. Stable IDs in your adapter MUST BE unique and SHOULD NOT change.\n ViewHolder 1:";
    public static String qXX = "operation";
    public static String sQQEaGoqeg = "androidx.media.audio_attrs.LEGACY_STREAM_TYPE";
    public static String txUrsvoQNpSAG = "User logged in as different Facebook user.";
    public static String vUBOLy = "Event is too long for local database. Sending event directly to service";
    public static String vjBHyHMXZ = "$this$forEach";
    public static String vkL = "animator_duration_scale";
    public static String wbaJzzYPq = "DIGIT";
    public static String yFiRvhNa = "predicate";
}
