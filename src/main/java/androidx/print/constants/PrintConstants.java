package androidx.print.constants;

/**
 * Shared string values read by other classes. The fields are public static and not final, so any
 * class can reassign them. They are not compile-time constants, so callers see whatever value the
 * field holds when they read it.
 */
public class PrintConstants {
    public static String DCnUilQekJGXCFe = " ";
    public static String EbhFZEGmkWgRd = "Error querying snapshot. appId";
    /**
     * The leading space is part of the value, so this reads correctly when appended after another
     * word. Trimming it would run the words together.
     */
    public static String EwGkZN = " are allowed";
    public static String FGp = "receivers";
    public static String GAkSKWsrY = "fb_iap_actual_dedup_key_used";
    public static String INUzdhsNDAN = "options";
    public static String JIQNDAoTOKuoJ = "zzn";
    public static String KmjtqDVd = "value";
    public static String LEBi = "<this>";
    public static String MekrSWreuNdeVgN = "payload";
    public static String MszNVeXG = "11";
    public static String MvVMW = "Shutting down is not allowed.";
    public static String NUVTms = "invisible";
    public static String NncQCWyORXlmfT = "<";
    public static String NrcJUwv = "path";
    public static String QrU = "Missing gatekeeper runtime cache";
    public static String RAZLNrdFqsf = "<this>";
    public static String RDTXzgk = "zzg";
    /**
     * The escaped quote belongs to the value, so the string ends with a double-quote character.
     */
    public static String RtXBsiSYcKMic = "CharMatcher.anyOf(\"";
    public static String SHd = "valueTransform";
    public static String SXcVgxXEjCrT = "translationX";
    public static String SrZkyrhJfAcm = "getInputStream()";
    public static String TWuCplLMAji = "x";
    public static String UCXtHvrMASmvw = "d";
    public static String UlpQK = "zzl";
    public static String UqjFPDNPSI = "unknown";
    public static String XicrKQYt = "translationX";
    public static String ZiAODHYEpgR = "CSS_VALUE";
    public static String bLtOjjSFwvhLbb = ".";
    public static String bUWoNjHstlPv = "deviceManufacturer";
    public static String bfx = "<this>";
    public static String dZwgEKS = "icon";
    public static String exS = "AZ";
    public static String hTe = "alpha";
    public static String ihVijmz = "$this$sliceArray";
    public static String jHZ = "$this$last";
    public static String managerRequestUrl = "about://managerReq";
    public static String keS = "android.permission.ACCESS_NETWORK_STATE";
    public static String lKQDnsdG = "defaultValue_";
    public static String llXOgF = "Not bundling data. Service unavailable or out of date";
    public static String lnOGYKKMOExbglL = "prev_page_token";
    public static String oaXItJNe = "android.support.customtabs.customaction.ICON";
    public static String pshbNtHnSxjVpnz = "destination";
    public static String qrBlXGSmrgz = "callbackManager";
    public static String sqXDaGP = "<this>";
    public static String toBWeIrD = "%cont%";
    public static String uRzVn = "ConstraintSet";
    public static String wWSuVQZHEcG = "height";
    public static String ypAEcrIBpvraEY = "_i";
}
