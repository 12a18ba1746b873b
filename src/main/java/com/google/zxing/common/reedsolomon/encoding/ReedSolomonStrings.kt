/*
 * Holds text values as mutable public static fields of one object, with the initial text set on
 * first access to the class. VPyxShhSxzmKc and uUw share the same text, as do CFRlBJEqRbZpnN and
 * Yaz, but they stay separate fields.
 */
package com.google.zxing.common.reedsolomon.encoding

object ReedSolomonStrings {
    @JvmField var ClTBxM = "copyOf(this, size)"
    @JvmField var WDqMSB = "<this>"
    @JvmField var CFRlBJEqRbZpnN = ","
    @JvmField var KecWLcWIXD = "key"
    @JvmField var VPyxShhSxzmKc = "Empty array can't be reduced."
    @JvmField var WgeKsCfCBZsc = "ar"
    @JvmField var fvBRCnMklZyCvD = "[closed]"
    @JvmField var HNvMReMEyhZjy = "readLine is not supported"
    @JvmField var LRXIJzEW = "selector"
    @JvmField var LRnKVDa = "UNKNOWN"
    /**
     * Holds sixty-four characters: A–Z at 0–25, a–z at 26–51, digits at 52–61, then + at 62 and /
     * at 63. So indexOf('a') is 26.
     */
    @JvmField var TrdZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    @JvmField var DWAimR = "getInstance()"
    @JvmField var iWJqVNuiRJOFgSd = "options"
    @JvmField var pphyDNbbyLEmds = "pairs"
    @JvmField var NgIxaiHQzCGo = "id"
    @JvmField var FontSizeKey = "fontSize"
    @JvmField var YjjHW = ": "
    /**
     * When appended after other key=value text, the leading & separates this pair from the one
     * before it.
     */
    @JvmField var DateParamPrefix = "&date="
    @JvmField var FdP = "... ignoring"
    @JvmField var UqSK = "font_ttc_index"
    @JvmField var HhdZQnAFC = "unknown"
    @JvmField var GrjrhJYMcYNHN = "null cannot be cast to non-null type kotlinx.coroutines.channels.BufferedChannel<E of kotlinx.coroutines.channels.ReceiveChannel>"
    @JvmField var qvY = "dest"
    @JvmField var BYPGVxUiaknbq = "keyHandle"
    @JvmField var UVufiXbKr = "comparator"
    @JvmField var hFjdn = "in"
    @JvmField var vVCaAGQp = "<this>"
    /**
     * Four spaces, not a tab.
     */
    @JvmField var kdDbrkfBCPmU = "    "
    @JvmField var serhlKdKnd = "requests"
    @JvmField var MCvSwalRaUncRnl = "pathRotate"
    @JvmField var uUw = "Empty array can't be reduced."
    @JvmField var srBkyRNOXqVFuyF = "GEO"
    @JvmField var psxOGUlY = "cct_over_app_switch"
    @JvmField var nHwNTcIcemYD = "gtm_hits"
    @JvmField var vtvLapzBym = "al_applink_data"
    @JvmField var QaRAowzjvzhyUE = "appCallId"
    @JvmField var wotWzJPbLzmqW = "request"
    @JvmField var dogY = "view"
    @JvmField var VOwYKJPjdyIqlk = "execution"
    @JvmField var wwCpTRXe = "<this>"
    @JvmField var eLN = "elements"
    @JvmField var Yaz = ","
    @JvmField var UtYuMjcfaqH = "insertInorderBarrier"
}
