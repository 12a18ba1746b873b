/*
 * Keeps reassignable string values in a Kotlin object. Each @JvmField var compiles to a public
 * static non-final field, so Java and Kotlin callers read and write it directly, with no getter.
 * Nothing here reads the fields, so no call order applies, and each field holds whatever was last
 * assigned. Equal texts such as "<this>" sit in separate fields that change independently.
 */
package com.google.common.primitives.strings

object PrimitivesStrings {
  @JvmField var AnJVjqqRl = "<this>"
  @JvmField var CtwjX = "Call not expected from worker thread"
  @JvmField var DmpsXLu = "contentIconGravity"
  @JvmField var FXhddLsReFVs = "AUTH_API_SERVER_ERROR"
  /**
   * The trailing space keeps an appended index apart, for example "no string at index 3".
   */
  @JvmField var FYxjBR = "no string at index "
  /**
   * The backslash keeps the dollar sign literal, so the value begins with "$" instead of becoming
   * a string template; depZxlFIxUGs does the same.
   */
  @JvmField var FjKVYUhcL = "\$billingClientWrapper"
  @JvmField var GaVOnXFTEWmPS = "firebase_sessions_sampling_rate"
  @JvmField var HjzMT = "request"
  @JvmField var MRYoxZZjFTY = "AAM"
  @JvmField var MwuYJJifah = "Index overflow has happened."
  @JvmField var NExoIGctWD = "com.google.android.gms.iid.MessengerCompat"
  @JvmField var PFCdYYLSDg = "<this>"
  @JvmField var QpA = "hint"
  /**
   * Exactly seven spaces. Trimming or reindenting would change its length and any alignment built
   * from it.
   */
  @JvmField var SbtwJHJoiG = "       "
  @JvmField var TkUWgJAjqkMSrd = "string"
  @JvmField var ZKSHja = "percentY"
  @JvmField var bjsUTvFOHfAUtp = "Error getting numStoredHits"
  @JvmField var dUMPzHKXXFBQJD = "Name is required and can't be null. Type"
  @JvmField var depZxlFIxUGs = "\$this\$sumOf"
  @JvmField var eYANPNKw = "<this>"
  @JvmField var fnZWtkQcq = "zzd"
  /**
   * Format string with %s between escaped quotes. For example, formatting with "a.txt" gives `;
   * filename="a.txt"`.
   */
  @JvmField var ftvhGaGwqR = "; filename=\"%s\""
  @JvmField var gaBjTyyjopUNjd = "Didn't successfully register with UserMetadata for rollouts listener"
  @JvmField var haRRtA = "predicate"
  @JvmField var jGiMnYxbThR = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var jodo = "WIFI:"
  @JvmField var lgsLXZt = "alpha"
  @JvmField var mBRLSzjQxueapHa = "... ignoring"
  @JvmField var myKXGoTmqa = "generator"
  @JvmField var EmptyString = ""
  @JvmField var npqfJnKZmB = "bool"
  @JvmField var oLWnYYXVLCLnwv = "Activity"
  @JvmField var ocUzqyk = "creation_timestamp"
  @JvmField var pHWikaQh = "coupon"
  @JvmField var pMilzArfdHnXfhL = "google_auth_service_accounts"
  @JvmField var pzdhEjeQbBp = "event"
  @JvmField var qtpbc = "<this>"
  @JvmField var sstfXarNqDnzXnz = "zzf"
  /**
   * A bare comma with no space after it, so items joined with it run together, as in "a,b".
   */
  @JvmField var sxmpH = ","
  @JvmField var tALUpHLKTtRyJAi = "sink"
  @JvmField var tLCrhyzQ = "androidx.lifecycle.internal.SavedStateHandlesProvider"
  @JvmField var uicZdoNG = "<this>"
  @JvmField var vBxatUNcrS = "arg0"
  @JvmField var vRf = "Failed to obtain Package Manager to verify binding conditions for Install Referrer"
  /**
   * A single backspace character (U+0008), not the regex word-boundary token.
   */
  @JvmField var yNhOoIZcOwaApUT = "\b"
  @JvmField var zFBgsCfbxU = "custom"
}
