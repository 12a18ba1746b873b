/*
 * Keeps a flat set of string constants on one singleton object: intent actions, metadata keys, log
 * and error texts, a SQL query and format templates. Each entry is a @JvmField var, so it compiles
 * to a public static field that Java and Kotlin callers read directly without a getter. Any caller
 * may also reassign an entry, which changes it for the whole process. Nothing here orders or
 * checks the values. Several entries hold the same text, and some are fragments meant to be joined
 * with other text.
 */
package androidx.privacysandbox.ads.adservices.common.strings

object AdServicesStrings {
  @JvmField var AfCoQ = "android.intent.action.MEDIA_BUTTON"

  @JvmField var BACt = "<this>"

  @JvmField var BeKzifNAJisBy = "percentX"

  @JvmField var CwSshknOvJMKGu = "Setting DMA consent for package"

  @JvmField var DWGfcWhOjF = "ALL_CHECKS"

  @JvmField var EuDwQzkyyxzLXs = "414"

  @JvmField var FESQKPljmA = "android.media.metadata.TITLE"

  /**
   * Uses numbered {0} and {1} slots rather than %s, so it must be filled by position with two
   * values. A %s-based formatter would leave the braces in the output.
   */
  @JvmField var GZSADtEh = "Started {0} in {1}."

  @JvmField var GfDfGHyBrOo = "GB2312"

  @JvmField var HAptCMXxYcflif = "Wrong object type used with protocol message reflection."

  @JvmField var HXDuwEjWbOm = "Disconnected: "

  @JvmField var Ixxw = "<this>"

  @JvmField var JOPTtuY = "zzl"

  @JvmField var LMSPVE = "Service call returned null."

  @JvmField var MIpJAisVU = "zzb"

  @JvmField var NMCst = "peekInt"

  @JvmField var NRGzilbhP = "GA uses GTM logger. Please use TagManager.setLogLevel(int) instead."

  @JvmField var PtlumCWFLaUg = "InputStream"

  @JvmField var RJKrRYCcOawLyY = "\$this\$transaction"

  @JvmField var RWaUtmngHCuIL = "<this>"

  @JvmField var RhYnKvgBXPZd = "reader"

  /**
   * Binds two ? parameters in order, the app id first and then a minimum timestamp. The escape '!'
   * clause turns !_ into a literal underscore, so a name such as _abc is excluded while abc is
   * counted. count(*) already yields a single row, so limit 1 does not change the result.
   */
  @JvmField var SWnqztldWKpUoE =
      "select count(*) from raw_events where app_id=? and timestamp >= ? and name not like '!_%' escape '!' limit 1;"

  @JvmField var UKneUBHRkc =
      "null cannot be cast to non-null type java.lang.reflect.Constructor<T of" +
          " androidx.lifecycle.SavedStateViewModelFactoryKt.findMatchingConstructor>"

  @JvmField var UQFQrcTosyYZ = "unknown"

  @JvmField var UnhfzMLm = "Stub!"

  @JvmField var UrtLCIURc = ""

  @JvmField var UsfcGNid = "Invalid slide direction"

  @JvmField var WuYaUlUxOL = "mAdded="

  @JvmField var Xzo = "operation"

  @JvmField var aEoOptUp = "META-INF/MANIFEST.MF"

  @JvmField var aSRt = "<this>"

  @JvmField var bzrcYrIuBhQ = "randomAccessFile"

  @JvmField var fLVYyQdHKAAqZWY = ":"

  @JvmField var fXnytZrKqNeOif = "java.vm.specification.version"

  @JvmField var gLgfSwLbxkzXZi = "cubic(0.4, 0.0, 0.2, 1)"

  @JvmField var gYiEKIoK = "zzf"

  @JvmField var ghgvDQUH = "_sno"

  @JvmField var hThuUttdhMtGClu = "fb_intro_price_cycles"

  @JvmField var hZBldbDxKbxAW = " is shutting down."

  @JvmField var hfsDlrJyFdFFz = "ia"

  @JvmField var iYTI = "com.google.android.gms.fido.u2f.thirdparty.START"

  @JvmField var iqttehKjmzVkNPr = "\$this\$minByOrNull"

  @JvmField var jvWLajjNPKGiBm = "Tasks have been queued for a long time"

  @JvmField var kFzpXoWNhN = "<this>"

  /**
   * Ends in a space and holds no index itself, so it works as a prefix: the caller appends the
   * index and any text that follows.
   */
  @JvmField var lCjHK = "Element at index "

  @JvmField var mnPYZxPMvnhOFO = "zzd"

  @JvmField var nGwGDkHcVxM = "elevation"

  @JvmField var nLFiApIrWKPB = "predicate"

  @JvmField var owIEduwjEygE = "LITE_RUNTIME"

  @JvmField var pHrignIhAELUR = "Beginning index larger than ending index: "

  @JvmField var pOPfbOHELoffzJ = "transports"

  @JvmField var pgOErEXvnld = "fb.gg"

  @JvmField var qcrKzno = "android.progressMax"

  @JvmField var sADScjW =
      "https://play.google.com/store/search?q=pub:Example+Publisher"

  /**
   * Starts and ends with a space, so it is a middle fragment that sits between two run-time values
   * when the caller concatenates.
   */
  @JvmField var sfjpOHXzlgef = " found. Local version is "

  @JvmField var vnEhfLwxi = "app_version_int"

  @JvmField var wWJKDllTd = "ORDER_ID"

  @JvmField var yINmUCGjjGk = "invalid null provider"

  @JvmField var yZGwXJPvkoifoX = "UNKNOWN_MATCH_TYPE"
}
