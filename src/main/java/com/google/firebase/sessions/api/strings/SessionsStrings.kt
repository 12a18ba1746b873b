/*
 * Keeps text values as public static fields of one object, each set when the class is first loaded
 * and each open to reassignment through its var. Several values repeat across fields, such as four
 * holding <this> and two holding predicate. These are distinct fields, so a change to one does not
 * reach the others.
 */
package com.google.firebase.sessions.api.strings

object SessionsStrings {
    @JvmField var UWm = "<this>"
    /**
     * A java.util.Formatter pattern that prints an integer as at least eight uppercase hex digits,
     * zero padded, followed by a colon, so 255 gives 000000FF:.
     */
    @JvmField var BfC = "%08X:"
    @JvmField var SgfRlDrxTJZW = "GoogleTagManager"
    @JvmField var WBS = "measurement.sgtm.upload.retry_max_wait"
    @JvmField var jvWGWAWVGkZhP = "Remote account accessor probably died"
    @JvmField var RVvAewixxhdZ = "copyOf(...)"
    @JvmField var cssDOU = "<this>"
    @JvmField var cgiJRRLUD = "Operation is not supported for read-only collection"
    @JvmField var InWy = "Failed to unregister the network broadcast receiver"
    @JvmField var PUe = "null cannot be cast to non-null type kotlin.Throwable"
    @JvmField var lajOndOsDFrg = "Failed to refresh access token"
    @JvmField var mTcHmtewRS = "com.facebook.platform.extra.APPLICATION_ID"
    @JvmField var xdkHhTv = "Dead object in getFlags."
    @JvmField var UJSLZararDFWrZ = "zzi"
    @JvmField var ocO = "_sc"
    @JvmField var IVbirkcGd = "predicate"
    @JvmField var GyrIkXRQXVwyLru = "DAILY_GRAMMAR_LESSON"
    @JvmField var BoRcSl = "https"
    @JvmField var CSjoCKDExX = "value"
    @JvmField var SJaoHIEJEUDs = "com.google.android.gms.auth.service.START"
    @JvmField var fuXyXkDjH = "Missing unit for value "
    @JvmField var YZbeMuyfayKAqI = "Timed out waiting for get conditional user properties"
    @JvmField var nyCxtDQFxHjdcZ = "<this>"
    @JvmField var BTMXg = "denied"
    @JvmField var pLIn = "fragment"
    @JvmField var EikQhzk = "GPLUS_INTERSTITIAL"
    /**
     * The escaped dollar signs keep this literal text from being read as a string template.
     */
    @JvmField var qOQhzVrlwsXoLa = "\$this\$runningReduceIndexed"
    /**
     * In SQLite this statement fails if the apps table already has a sgtm_upload_enabled column,
     * so it succeeds only once per database.
     */
    @JvmField var UjyQGfJ = "ALTER TABLE apps ADD COLUMN sgtm_upload_enabled INTEGER;"
    @JvmField var kMwaXmcH = "_sno"
    /**
     * Holds forty-three characters in order: ten digits, 26 uppercase letters, then seven symbols
     * including a space. So indexOf('A') is 10 and indexOf('%') is 42.
     */
    @JvmField var JgoAIUlbBttXj = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. \$/+%"
    @JvmField var sHHGLsDoWXlpS = "DIFFERENCE"
    @JvmField var IUIjXVa = "operation"
    @JvmField var BRxAs = "PURCHASE"
    @JvmField var CjkqRPTtUsoj = "%background-color%"
    @JvmField var OplEwegy = "]"
    @JvmField var QgpxfjqKuYC = "charset"
    @JvmField var RZVxxGJorWfTM = "key"
    @JvmField var SShbwOlJNnfRTXE = " does not implement interface method onNestedScrollAccepted"
    @JvmField var SmJIQUF = "smartLoginOptions"
    @JvmField var TaeQgZIiwBrdcq = "selector"
    @JvmField var XuGTrQuR = ":"
    @JvmField var ZllL = "predicate"
    @JvmField var cnClFVKiCgon = "androidx.view.accessibility.AccessibilityNodeInfoCompat.MIN_DURATION_BETWEEN_CONTENT_CHANGES_KEY"
    @JvmField var ctLOxuY = "other"
    @JvmField var dBalPovopPeY = "LayoutInflaterCompatHC"
    @JvmField var isXoh = "UTC"
    @JvmField var jQzqjueYybCQb = "gclid"
    @JvmField var kJDnF = "suggest_text_2"
    @JvmField var myPANhoEXyhj = "smartLoginMenuIconURL"
    @JvmField var pkKPaJl = "status: "
    @JvmField var tqvqCZfB = "message"
    @JvmField var wArkWxBGqShCW = "sink"
    /**
     * Message text naming the broken rule for a range whose end index is below its start index.
     */
    @JvmField var wHUlLXCTqRiedOa = "toIndex < fromIndex"
    @JvmField var wNLODPKUIQXy = "START"
    @JvmField var xQUAKj = "<this>"
    @JvmField var xSuXTPEYdmf = "Lt"
    @JvmField var xnxcvIDzrhJJBZk = "redirect_uri"
}
