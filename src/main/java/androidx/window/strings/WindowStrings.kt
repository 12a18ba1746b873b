/*
 * Gathers another flat batch of string constants on one singleton object: key names, argument
 * names, error messages and message fragments. As @JvmField vars they become public static fields
 * that Java reads without accessors. Any code can overwrite an entry, and every later reader then
 * sees the new value. Several entries are partial texts with a leading or trailing space or a
 * trailing separator, meant to be joined with a value at run time.
 */
package androidx.window.strings

object WindowStrings {
  @JvmField var CmzzjxSXgc = "expired_event_params"

  @JvmField var Ecz = "renderUri"

  /**
   * Ends with a colon and a space, so the caller appends the overflowing value straight after it.
   */
  @JvmField var EgnLXsioWtATCu = "overflow: "

  @JvmField var FBobfeeMKFHvJWO = "name"

  @JvmField var GwTxwmdElpZGVec = "destination"

  @JvmField var HEMU = "defaultValue"

  @JvmField var JjewaKAC =
      "getGenericDeclaration() is not yet supported for type variables created from KType: "

  @JvmField var KJGX = "Resolved path jumped beyond configured root"

  @JvmField var KPbeuOHrBZldD = "getSkuDetails"

  @JvmField var LXWPPsfatZI = "transform"

  @JvmField var NzzgDlfoXGm = "BackendRegistry"

  @JvmField var PAkQgsRwyjGv = "task"

  @JvmField var PxWSHifSqYUozOO = "range"

  @JvmField var QgULkdAxQy = "Unknown SafeParcelable id="

  @JvmField var RcB =
      "null cannot be cast to non-null type kotlinx.coroutines.flow.Flow<T of" +
          " kotlinx.coroutines.flow.LintKt.toSet>"

  @JvmField var RmJmVWjL = "auto"

  @JvmField var SYXSRZCUgABk = "cm"

  @JvmField var SphY = "predicate"

  @JvmField var TylPNZBvHEXcP = "<this>"

  @JvmField var UjvNxXELwKgqNDx = "Failed to parse the message."

  @JvmField var UpVUUIJOKiLH = "settingsJSON.optString(SDK_UPDATE_MESSAGE)"

  @JvmField var VcAb = "Bool xml configuration name not recognized"

  @JvmField var VqE = "permutations("

  @JvmField var XVyOwxxn = "com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH"

  @JvmField var cClhPQOCsdaEqfY = "<this>"

  @JvmField var cNNmkTzyjFMRpKo = "closed"

  @JvmField var eBUSs = "Persisting fatal event for session "

  @JvmField var eRzBJnHa = "yStats"

  @JvmField var ephjjDnPlmcW = "DECLARATION"

  @JvmField var fFMDyaJtm = "UTF-8"

  @JvmField var ipCroQ = ""

  @JvmField var lQvh = "Array contains more than one matching element."

  @JvmField var lsDvkkPsEYrJVK = "Cannot find app view"

  @JvmField var mEZUJZwyQkokbmk = "Cannot share ShareVideoContent via web sharing dialogs"

  @JvmField var nYmJINEeHV = ", intentAction="

  @JvmField var oEvexLpKahBMn = "  "

  @JvmField var okzQBcFMHsS = "permissions"

  @JvmField var pGZuCzpJYjdSAo = "executor"

  @JvmField var qALuJJWwNJ = "translationZ"

  @JvmField var qLiFkGFKeDPUCw = "property"

  @JvmField var qQgOUdFMFHIBaTp = "accessToken"

  /**
   * Has two %s slots filled in order, lower bound first and upper bound second. A formatter must
   * receive both arguments in that order, or the message swaps or drops the endpoints.
   */
  @JvmField var qToV = "lowerEndpoint (%s) > upperEndpoint (%s)"

  @JvmField var uAIFAkKYzdKgIYt = "model"

  @JvmField var vhUyG = "FirebaseMessaging"

  /**
   * Ends with a space so the requested count can be appended, followed by whatever condition text
   * the caller adds.
   */
  @JvmField var whDfJtvvunq = "Requested element count "

  @JvmField var yciW = "__HELPER_KEY_"

  @JvmField var zbPtGURx = ""

  @JvmField var zdjxyfgp = "clientMetrics"
}
