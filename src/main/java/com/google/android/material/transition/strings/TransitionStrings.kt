/*
 * Holds another group of string values as mutable @JvmField fields of one object. Java code reads
 * them as static fields, and any reassignment is seen by all later readers.
 */
package com.google.android.material.transition.strings

object TransitionStrings {
  @JvmField var BJn = "apps"
  @JvmField var BPPrq = "valueOf(...)"
  @JvmField var ENkfZQPzdohZl = "Unclassified"
  @JvmField var EYtmgsJlHSNyLt = "/"
  @JvmField var FCcfSQYr = "task"
  @JvmField var FMwuGglnMW = "<this>"
  @JvmField var GwFrS = "FirebaseMessaging"
  @JvmField var ICTtFG = ", firebaseInstallationId="
  @JvmField var JdnCOD = "toString(...)"
  @JvmField var KLtovrRxFIUpYUf = "measurement.rb.attribution.followup1.service"
  @JvmField var NBhRvrvx = "com.android.vending.billing.IInAppBillingService"
  @JvmField var OzlJrk = "jsonObject.keys()"
  @JvmField var PsCnnwccYMIjjLM = " got "
  @JvmField var Pyt = "source"
  @JvmField var QApnjBEZ = "translationY"
  @JvmField var TPi = "selector"
  @JvmField var TUtlRFqjeXHyY = "null cannot be cast to non-null type java.lang.String"
  @JvmField var VETGahIp = " "
  @JvmField var WQChUQrMGJtI = "ON_ANY"
  @JvmField var Wkc = "LOWER_HYPHEN"
  @JvmField var YAkkkuKzmxxOG = "ResourcesCompat"
  @JvmField var ZFSKyFTY = ", hasLinkUri("
  @JvmField var bNMj = "Key does not satisfy predicate: "
  @JvmField var efYhFWQDiKYNB = "SET"
  @JvmField var efyOcPraDB = "androidx.core.app.EXTRA_CALLING_PACKAGE"
  @JvmField var erlk = "timeout"
  /**
   * fojjBZHbahZ and ycJNXe hold the same value as separate fields, so changing one does not change
   * the other.
   */
  @JvmField var fojjBZHbahZ = ""
  @JvmField var hVfzZhxhJ = "message_type"
  @JvmField var lll = "Chip does not support multi-line text"
  @JvmField var mYzydYaNv = "keys"
  @JvmField var nVKBBEatb = "array"
  @JvmField var oTKPP = "Error deleting conditional property"
  @JvmField var pct = "operation"
  /**
   * A format pattern with one %s slot. String.format with "a.b" yields "Domain has too many parts:
   * 'a.b'".
   */
  @JvmField var qAXQgkWfwu = "Domain has too many parts: '%s'"
  @JvmField var tZOuuGWct = "openReadOnly"
  @JvmField var ufQFPvwI = "event_action"
  /**
   * A JVM method descriptor for processResultSelectReceiveOrNull that takes two Object parameters
   * and returns Object.
   */
  @JvmField var xWrzUaeTbJw = "processResultSelectReceiveOrNull(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"
  @JvmField var ycJNXe = ""
  @JvmField var zgjnbx = "CodelessEvents"
}
