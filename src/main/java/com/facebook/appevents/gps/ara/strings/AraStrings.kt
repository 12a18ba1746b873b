/*
 * Holds a third flat group of string constants on a singleton object: preference and consent keys,
 * intent actions, layout attribute names, charset names and log or error messages. The @JvmField
 * var entries compile to public static fields that Java and Kotlin callers read directly. Because
 * they are mutable, a write from anywhere is shared process-wide. Some values repeat, and several
 * are fragments joined with other text by the caller.
 */
package com.facebook.appevents.gps.ara.strings

object AraStrings {
  @JvmField var BbAJzLuZRbFlrt = "<this>"

  @JvmField var BjsWnj = "<this>"

  @JvmField var CPqvZzPDLSSAmR = "3208"

  @JvmField var Cqf = "AsyncListUtil"

  /**
   * Has one %s slot, so a formatter must be given exactly one argument: the strength that was
   * already in effect.
   */
  @JvmField var FLhPG = "Key strength was already set to %s"

  @JvmField var GsNgo = "sdk"

  @JvmField var IFpitAhdWA = "Requested element count "

  @JvmField var DailyFeedErrorPrefix = "Error loading daily feed. "

  @JvmField var JHjmmdWkkCpb = "selector"

  @JvmField var JlShmE = "permission"

  @JvmField var JwGvrs = "\$view"

  @JvmField var MFyjzxhnjpjge = "android.intent.action.VIEW"

  @JvmField var MhUYbfxkIUykdZZ = "15"

  @JvmField var OJTggTgtZUdFtGV = "log_in with Facebook - cancelled"

  @JvmField var OQzWnQyel = "SHARE_NOTIFICATION"

  /**
   * The 1000 ms figure lives only in this text. Any threshold check sits in the caller, so
   * changing the limit there does not update the message.
   */
  @JvmField var QKOTrLbG =
      "Not logging ad unit exposure. Less than 1000 ms. exposure"

  @JvmField var RFX = "IAB_TCF_PURPOSE_STORE_AND_ACCESS_INFORMATION_ON_A_DEVICE"

  @JvmField var RZvDxy = "delimiters"

  @JvmField var SBdUPYKwHaVw = "windows-1250"

  @JvmField var SoTeeHEnskvA = "app:layout_constraintStart_toEndOf"

  @JvmField var TEKQnzAx = "indices"

  @JvmField var ThDnauMa = "FIXED_PERIOD"

  @JvmField var XhhZaUFJx = "app_id"

  @JvmField var YKwfihHIOGcOM = "\$this\$copyInto"

  @JvmField var YqEYWlkjIT = "Fragment "

  @JvmField var eiH = "ENUM"

  @JvmField var elvckYqDZwiVxFZ = "toUpperCase(...)"

  @JvmField var gfpaFy = "SERVICE_NOT_AVAILABLE"

  /**
   * The three literals joined with + form a single string. Each piece after the first starts with
   * a space, so words stay separated at the joins.
   */
  @JvmField var iyISrW =
      "You're registering a callback on a Facebook dialog with two different callback managers." +
          " It's almost wrong and may cause unexpected results. Only the first callback manager" +
          " will be used for handling activity result with androidx."

  /**
   * Closes a parenthesis and opens a double quote, so the caller must append text and a closing
   * quote to keep the message balanced.
   */
  @JvmField var kEwvFoCrjpmTg = ") \""

  @JvmField var mhGSnNxM = "java.util.ListIterator"

  @JvmField var nOrMGX = "serializer"

  @JvmField var ohlRDX = ". Using default settings values."

  @JvmField var pDGoUVnfdWV = "FILE"

  @JvmField var pxJ = "Some of the queried APIs are unavailable. "

  @JvmField var qpW = "transform"

  @JvmField var rjU = "array"

  @JvmField var sFMS =
      "null cannot be cast to non-null type kotlin.Function3<@[ParameterName(name =" +
          " 'clauseObject')] kotlin.Any, @[ParameterName(name = 'select')]" +
          " kotlinx.coroutines.selects.SelectInstance<*>, @[ParameterName(name = 'param')]" +
          " kotlin.Any?, kotlin.Unit>{ kotlinx.coroutines.selects.SelectKt.RegistrationFunction }"

  @JvmField var waqJWCDMfEaX = "app:layout_constraintEnd_toStartOf"

  @JvmField var wvYePdsrd = ":"

  @JvmField var xDjtTCG = "android.hiddenConversationTitle"

  @JvmField var xNuPgpacpWLue = "Protocol message had invalid UTF-8."

  @JvmField var xmckPanF = "n"

  @JvmField var yRrFHZVLkX =
      "Event filter had no event name. Audience definition ignored. appId, audienceId, filterId"

  @JvmField var zdMioBnCsreUq = "zzv"
}
