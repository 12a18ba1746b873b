package com.facebook.appevents.eventdeactivation.constants;

/**
 * Public, static, non-final strings. Equal values such as "<this>" live in separate fields, and
 * each can be reassigned on its own.
 */
public class EventDeactivationConstants {
    public static String BFvDj = "alg";
    public static String CBWwjqd = "HermeticFileOverrides";
    public static String CHALwHy = "context";
    public static String FNZJeTLlGxUy = "logMissingMethod";
    public static String FXnauvPBx = "bottom";
    public static String FweEPILvaWdSt = "$this$getOrNull";
    public static String createThesaurusRwTable = "CREATE TABLE Thesaurus_rw (a INT, b INT, c BYTE)";
    public static String IOgkRdSc = " content=";
    public static String JVD = "<this>";
    public static String JzwrSKTAPTSj = ":";
    public static String MARYX = "toIndex: ";
    public static String MSGmAjNMQyqJl = "CoordinatorLayout";
    public static String MyPrFMD = "state";
    public static String NapB = "android.wearable.EXTENSIONS";
    public static String SwHwnJBYDEcGb = "Couldn't find encoder for type ";
    public static String UFWK = ", ";
    public static String VBDwAkyQXyfV = "Do not set the background; Chip manages its own background drawable.";
    public static String WoXZAbPcEmw = "[]";
    public static String WrdMDo = "CREATE_ARRAY";
    public static String WyX = "pre_r";
    public static String YOdVDTr = "ST_USER_IMAGE_REF";
    public static String YxRHS = "Invalid use of pathMotion element";
    public static String ZHRlwapAIZTQLfG = "valueType";
    public static String bsEUGgX = "__";
    public static String dtDdY = "tasks";
    /**
     * The leading space and the embedded double quotes are part of the value, so it can follow
     * other text directly.
     */
    public static String eJM = " BGCOLOR=\"green\"";
    public static String eJeHIWOoinrULKy = "ad_campaign_info";
    public static String fJfOGgXhdESsyE = "selector";
    public static String howCaWwpGTQTx = "<this>";
    /**
     * After Java escaping the regex is \d{4}-?\d{2}-?\d{2}: four, two and two digits, each hyphen
     * optional on its own, so "12345678", "1234-56-78" and "1234-5678" all match.
     */
    public static String iqnEzTY = "\\d{4}-?\\d{2}-?\\d{2}";
    public static String smsMimeType = "vnd.android-dir/mms-sms";
    public static String nDzUWXLLegu = "alarm";
    public static String nbPDecoh = "getName(...)";
    public static String oFd = "com.google.android.gms.measurement.AppMeasurementService";
    public static String olOHMSlKfmuJlwV = "Unsupported message, what=";
    public static String rKxwWfYh = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static String sqbNmBobaCp = "intentSender";
    public static String tgfdfOdW = "Unexpected response, no error or registration id ";
    public static String vGoAEVXA = "app_store_subscription_convert";
    public static String xmA = "parcel";
}
