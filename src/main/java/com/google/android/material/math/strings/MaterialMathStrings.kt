/*
 * Holds a fixed set of string values as public fields of one object, for other code to read by
 * field name. Each field is a var marked @JvmField, so Java callers see it as a static field with
 * no getter. Any caller can reassign a field at runtime, and every later reader then gets the new
 * text. No field is computed from another, and nothing needs to run first.
 */
package com.google.android.material.math.strings

object MaterialMathStrings {
  /**
   * AanCjkVkzVMp and ifBxeMy hold the same text, as do BihdqoQQ and pyRtMO. They are separate
   * fields, so reassigning one leaves its twin unchanged.
   */
  @JvmField var AanCjkVkzVMp = "<this>"
  @JvmField var AkWBKXmVEwDqxcF = "\" : "
  @JvmField var AmJY = "<set-?>"
  @JvmField var ArqhfkkJf = "is_implicit_purchase_logging_enabled"
  @JvmField var BNlTxY = ": "
  @JvmField var BihdqoQQ = "action"
  @JvmField var CvkIBnbpSKHOLoX = "missingDelimiterValue"
  @JvmField var EiKlksPlCH = "\ndetermineGroups: "
  @JvmField var EtgDxKy = "Unknown value set for night mode. Please use one of the MODE_NIGHT values from AppCompatDelegate."
  @JvmField var IfIoY = "Session lifecycle service binding failed."
  @JvmField var JOiWNlCrLNm = ","
  @JvmField var KEI = " < "
  @JvmField var Kqux = "GET_INDEX"
  @JvmField var MtWa = "19"
  @JvmField var NXAnnxHt = ""
  @JvmField var OPUVB = "_BOUNDARY"
  @JvmField var OtQ = "Async should not be instantiated"
  @JvmField var OxrgnftBZZUXnk = "_nmid"
  @JvmField var PCYxAemGZgoeYga = "' -- "
  @JvmField var RwORnWXDAWyNv = " did not call through to super.onDestroyView()"
  @JvmField var TViMTuX = ":"
  @JvmField var TpOUU = ", buildVersion="
  @JvmField var TtFyezPaRF = "iss"
  @JvmField var WqzXzAhT = "SERVER_ERROR"
  @JvmField var ZGYmCaG = "last_bundled_day"
  @JvmField var ZuMVLrTvwlnQwPc = "      matchPercent"
  @JvmField var cetHQRwygTc = "data_media_item_id"
  @JvmField var fLyLsnZfRqzOgvH = " is read-only"
  @JvmField var gTRIQfnijQsPI = "Error storing event filter. appId"
  @JvmField var gqBkFUOzXyfpAI = "_sel"
  @JvmField var iYUVpTaDcV = "The completer object was garbage collected - this future would otherwise never complete. The tag was: "
  @JvmField var ifBxeMy = "<this>"
  @JvmField var jBBfEJffuAmRXC = "indices"
  @JvmField var jZpJ = "backEvent"
  /**
   * A javascript: scheme string. When evaluated, it uses setTimeout to wait 100 ms and then calls
   * tfd.registerMatchUpOrMismatch with matchUpAns and false.
   */
  @JvmField var jyPkEjqUBgPd = "javascript:setTimeout(function(){tfd.registerMatchUpOrMismatch(matchUpAns, false);},100);"
  @JvmField var lUgwvlP = "CustomTabMainActivity.extra_url"
  @JvmField var RecentOfflineFileName = "recent.offline"
  @JvmField var nHkiKaBtqGjSjm = "pid"
  @JvmField var oHevQQKUKJkuhy = "Builder can only build once"
  @JvmField var ovVeDxaIceaPAl = "dailyUpdateUri"
  @JvmField var pyRtMO = "action"
  @JvmField var qhgtqzlbF = "inflater"
  @JvmField var rdUsNTIdydnAsvY = "attrs"
  /**
   * A JVM method descriptor for processResultSelectReceive that takes two Object parameters and
   * returns Object.
   */
  @JvmField var sZsSVjHYHxaK = "processResultSelectReceive(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"
  @JvmField var tvFrbwTlC = "aud"
  @JvmField var uSZhq = "'left'"
  @JvmField var ubWerMvvY = "null cannot be cast to non-null type kotlinx.coroutines.flow.Flow<T of kotlinx.coroutines.flow.LintKt.retryWhen>"
  @JvmField var vWcfWa = "toLowerCase(...)"
  @JvmField var wNCWjLouioRA = " does not implement interface method onStartNestedScroll"
  @JvmField var wvePevDIoIONV = "last_exempt_from_sampling"
  @JvmField var xJzaW = "filter"
  @JvmField var yQFOXjhPa = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var zMRQYZxV = "boolean"
  @JvmField var zOvCoqHKiIyL = "null"
}
