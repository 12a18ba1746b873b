/*
 * Holds text values as fields of one Kotlin object, created on first access to the class, when
 * every field gets its initial text. With @JvmField each var compiles to a public static field
 * with no getter or setter, so Java reads EmulatorsStrings.Vpy directly and Kotlin reads it as a
 * property. Because each is a var, any code may reassign one, and every later read sees the new
 * text.
 */
package com.google.firebase.emulators.strings

object EmulatorsStrings {
    @JvmField var yBcoAwtsNoby = "operation"
    @JvmField var Vpy = "source"
    /**
     * Same text as WZqVfRNXoO, lJipi and mWuBeaYIBRNkV, yet each is its own field, so reassigning
     * one leaves the other three as they are.
     */
    @JvmField var ObaezImznTsblj = "<this>"
    @JvmField var OVyjWgobfUSK = "dimension"
    @JvmField var cgwFm = "scope"
    @JvmField var WZqVfRNXoO = "<this>"
    @JvmField var lJipi = "<this>"
    @JvmField var ZXIcfuzoq = "Startup"
    @JvmField var WGnhlPUwgQ = "mac"
    @JvmField var mWuBeaYIBRNkV = "<this>"
    @JvmField var ZJAFviHBh = "..."
    @JvmField var zJTz = "msg"
    @JvmField var WbgK = "ST_CUSTOMER_ID"
    @JvmField var Clw = "zze"
    /**
     * The square brackets quote DictList as one identifier in the SQL text.
     */
    @JvmField var FHAqCJtTOyImJWl = "SELECT * FROM [DictList]"
    @JvmField var AZKJcNUNAfeXT = "fragment"
    @JvmField var kxebXUxzq = "{0}"
    @JvmField var hpvGAjVnHC = "AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions."
    @JvmField var SxMDNPjRq = "ANY_PRESENT"
    @JvmField var aMOfa = "common_google_play_services_invalid_account_title"
    @JvmField var NodcBYcZL = "zzd"
    @JvmField var EsParPattern = "%esPar%"
    @JvmField var rRHMwMNXa = "copyOf(...)"
    @JvmField var MQevTDhWkQxaT = "requireActivity().viewModelStore"
    @JvmField var yBsvlEnNJmXCX = ""
    @JvmField var lWOYgxPAGnQlNb = "call to 'resume' before 'invoke' with coroutine"
    /**
     * Spaces at both ends let this sit between two values, so appending 3 after it gives text
     * ending in step 3.
     */
    @JvmField var EylIbm = " but received callback for step "
    @JvmField var hFahEXjdcAOen = "maximumSize"
    @JvmField var uirzcPGozuIkfm = "visible"
    @JvmField var qsOzwofkOOghJOV = "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;"
    @JvmField var qqPxJZug = "firebase_sessions_restart_timeout"
    /**
     * The backslash stops $this from starting a string template, so the stored text is literally
     * $this$last.
     */
    @JvmField var eghSWEFyloJzt = "\$this\$last"
    @JvmField var VuyDrTB = "Cannot coerce value to an empty range: "
    @JvmField var omxUnRLqQRCSYrI = ", topicId="
    @JvmField var RbYroawVCuTqqjf = "Protocol message contained an invalid tag (zero)."
    @JvmField var aNI = ", extras="
    @JvmField var dOgVWI = "\$this\$indexOfFirst"
    @JvmField var qFQnAkyRPtuSQDu = "Null modelClass"
    @JvmField var IUgaTXg = "pr"
    @JvmField var curQBzBIWAASQ = "google_app_measurement.db"
    @JvmField var ySzIFNQP = "Database error querying filters. appId"
    @JvmField var sTcHUbsjpO = "type:'"
    @JvmField var NQRAnlezG = "IGmsServiceBroker@"
    @JvmField var PlUyRSEmXG = "app:layout_constraintCircle"
    @JvmField var JwJGtMlfygiZ = "format(format, *args)"
    @JvmField var SINgryNah = "zzd"
    @JvmField var eUYVVIvIPsZ = "zze"
}
