/*
 * Holds a flat set of public static String fields that other code reads by name: SQL text, format
 * patterns, message prefixes, keys and assorted literals. None of the fields is final, so any
 * class can reassign one at run time, and every later read sees the new value. Nothing here orders
 * or checks such writes.
 */
package com.google.firebase.constants;

public class FirebaseConstants {
    /**
     * Parameterized WHERE fragment with a single placeholder, to be bound to a row id.
     */
    public static String EjYPwWiofuSDyv = "rowId=?";
    public static String FbrLmcGkD = "=";
    public static String GMyG = "CODENAME";
    public static String HHEPtpvAdH = "integer overflow";
    public static String HMUDoPPcNhnaPCN = "nodeU";
    public static String JCISgPxAVmWxCd = "Check failed.";
    public static String OONwOzwNd = "transform";
    public static String OVStGmyJ = "List{";
    public static String QAOXHiwt = "file.canonicalFile.absolutePath";
    public static String RQxmVkMUQV = "destination";
    public static String RdUgo = "android";
    public static String SNGixQH = "";
    /**
     * Six fields in this class hold this same text. They are separate mutable fields, so
     * reassigning one leaves the others unchanged.
     */
    public static String TgsoLRExzSN = "<this>";
    public static String Uhgo = "INSTALLER_PACKAGE";
    public static String VEitjeRZt = "msg";
    public static String WwsEsIslWqXB = "error";
    public static String XTppFKpqheg = "operation";
    public static String XaUaQEaQBLUnN = "ST_NOT_REQUIRED";
    public static String XmN = "<this>";
    public static String YHGIjfBGsz = "iss";
    /**
     * Same text as dVfoTXzBys below, but an independent field.
     */
    public static String ZDijdzAflPnJGk = "zzg";
    public static String ZFF = "_sid";
    public static String aAnZfwDEeb = "buttonTintMode";
    public static String bzdu = "&";
    public static String cUkCJYlWrve = "";
    public static String dFAZJIeOd = " (";
    public static String dVfoTXzBys = "zzg";
    public static String ePNEYYSh = "_en";
    public static String eXSSfZaK = "TransportFactory is null. Skip exporting message delivery metrics to Big Query";
    public static String hHOhfNDwWxuYa = "<this>";
    public static String hcgWCpgoFiwB = "Binder already consumed";
    public static String iPyWYznTHgcMZ = "<this>";
    public static String jczbDqUvyg = "FIXED32_LIST";
    public static String kTKsgJVtKO = "<this>";
    public static String lcm = "10";
    public static String mPUqwIA = "::";
    public static String mrderw = "add(...)";
    /**
     * Takes two bound parameters, word text then language. It yields a row only when the
     * GlobalIndex entry's flag shares at least one set bit with the DictFlags flag of that entry's
     * own language. An empty result means no match.
     */
    public static String wordExistsQuery = "select 1 from GlobalIndex g where txt = ? and lang = ? and flag & (SELECT flag FROM DictFlags WHERE lang = g.lang ) <> 0";
    /**
     * Ends with a colon and a space, so whatever is appended follows after a space.
     */
    public static String pubDateErrorPrefix = "PubDate parsing error: ";
    public static String qMqrRIWLtc = "target";
    public static String idTokenKey = "idToken";
    public static String qyVdRjIxQppuS = "closed";
    /**
     * Single integer placeholder for String.format.
     */
    public static String sSPEdsoOFdEzLsO = "%d";
    public static String saI = "<this>";
    public static String sxtevfxei = "app_version";
    public static String vvwo = "e2e";
    /**
     * Format with two %s slots: the first fills the span id and the second its body. The leading
     * space separates it from the preceding text, and display:none keeps the span hidden when
     * rendered.
     */
    public static String hiddenTranslationFormat = " <span id='TrFor_%s_0' class='trans' style='display:none'>%s</span>";
    public static String xENFcfgZHukr = "W";
    public static String xMTrPs = "app:layout_constraintCircleRadius";
    public static String yGIVwNEez = "UNKNOWN";
    public static String zKrSEjFGuLcCe = "session_id";
    public static String zjXjFe = "android.support.v4.media.session.IMediaSession";
}
