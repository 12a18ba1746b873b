/*
 * Groups a further set of string values as mutable @JvmField fields on one object, which Java
 * reads as static fields. Reassigning any field changes what every later reader sees, and no field
 * is derived from another.
 */
package com.google.android.material.switchmaterial.strings

object SwitchMaterialStrings {
  @JvmField var AArN = "progress"
  @JvmField var AJUVMhNOtcdvs = "unable to interpolate strings "
  @JvmField var AXorZHSQgeCw = "rtsp://"
  @JvmField var BHd = "destination"
  @JvmField var ERHqadqVXn = "com.facebook.internal.iap.IAP_CACHE_GPBLV2V7"
  @JvmField var EwWn = "Network GET connection error"
  @JvmField var FowklcK = "null cannot be cast to non-null type java.lang.Runnable{ kotlinx.coroutines.RunnableKt.Runnable }"
  @JvmField var GDXGVZRuvZFVI = "[text="
  @JvmField var GfZcGvAgrGFyDS = "null cannot be cast to non-null type kotlinx.coroutines.selects.SelectImplementation<*>"
  @JvmField var KAwTUkBLQlu = "No number filter for long property. property"
  @JvmField var MucnHxlUOqpu = "coroutine"
  @JvmField var NPmivdzwxlWA = "..."
  @JvmField var PxljFhv = "compile(...)"
  @JvmField var UyynHwfDO = "maxSize <= 0"
  @JvmField var YwxwMeLEoxYfvE = "android.support.v4.media.session.action.ARGUMENT_CAPTIONING_ENABLED"
  @JvmField var aeDQJ = " hits to make room."
  @JvmField var bXOP = "Expected a hexadecimal digit at index "
  @JvmField var ceQDm = "UNSET"
  @JvmField var dLT = "format(format, *args)"
  @JvmField var hXuW = "Error while delivering the message to the serviceIntent"
  @JvmField var iuMeMOO = "Cannot execute MediaSession.getCallingPackage()"
  @JvmField var jStpwoXKjP = "silent"
  /**
   * kcD and qKXxUfOFCDbyYJ hold the same text but are independent fields, so changing one leaves
   * the other as it was.
   */
  @JvmField var kcD = "<this>"
  @JvmField var mCMZSAw = "buffer"
  @JvmField var oVDXXA = "2_result"
  @JvmField var oouj = "click_timestamp"
  @JvmField var qKXxUfOFCDbyYJ = "<this>"
  @JvmField var sQJxxRT = "Chars.lexicographicalComparator()"
  @JvmField var srsAMR = "SHARE_MISMATCH"
  /**
   * An anchored regular expression that matches the whole input only when it is exactly 0, false,
   * f, off, no or n. With default flags, matching is case-sensitive, so "off" matches but "Off"
   * and " off" do not.
   */
  @JvmField var tPgm = "^(0|false|f|off|no|n)$"
  @JvmField var tPhJvgRYbl = "com.facebook.platform.protocol.METHOD_ARGS"
  @JvmField var tnfFqZf = "ANDROID"
  @JvmField var ugnGQvJD = "Dropping non-safelisted event. event name, origin"
  @JvmField var SwitchToOnlinePattern = "%switchToOnline%"
  @JvmField var vNnUlblwkKXMR = "zzt"
  @JvmField var vRquuu = "marginPrefix must be non-blank string."
  @JvmField var xBgSTFrLKOvSbcY = "minByteCount <= 0: "
  @JvmField var xIJKF = " - attempted index lookup "
  @JvmField var yOsaqs = "CIRCULAR_CONSTRAINT"
  @JvmField var yfKNmPxNFkXV = " maxAllowedDelay"
}
