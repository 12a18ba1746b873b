/*
 * Holds a fixed table of string constants in a Kotlin singleton. @JvmField exposes each value as a
 * static field, so Java and Kotlin callers read it directly with no getter. Every field is a var,
 * so any caller can reassign a value at runtime and all later readers see the new text.
 */
package org.checkerframework.checker.signature.qual.strings

object SignatureStrings {
    @JvmField var axU = "zze"
    @JvmField var JSGQQqXBPlPP = "sb"
    @JvmField var ESuRrbMudx = "<this>"
    @JvmField var HpVJXZGQ = "<this>"
    @JvmField var JVQevIWsGD = "<this>"
    @JvmField var MGfWMdqKTJm = "<this>"
    @JvmField var zfJpNkxSnFYfr = "visitFileFailed(...)"
    @JvmField var tSHaEsSvL = "zzg"
    @JvmField var bceKXKIvBMFU = "Sc"

    @JvmField var bGzbPofvBwqSxj = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var KYhhd = "toByteArray(...)"

    @JvmField var fXgKOLefOf = "<this>"
    @JvmField var wKGYFrmurPlVMOK = "<this>"
    @JvmField var UPhNyfYBSxCIow = "BOTTOM"
    @JvmField var cRPWGP = "PIXEL"
    @JvmField var CSusaIkoHSGd = "1P_INIT"
    /**
     * Ends with a space so a number appended by concatenation follows it, e.g. appending -2 yields
     * "decimals must be not negative, but was -2".
     */
    @JvmField var yVTOG = "decimals must be not negative, but was "

    /**
     * The trailing space separates the message from the path appended after it.
     */
    @JvmField var LPPUqXDcQjc = "Unable to load image from path: "
    @JvmField var NOi = "Unable to create temporary directory "
    @JvmField var cTeNR = "Transient bottom bar must have non-null parent"
    @JvmField var jGnQPKd = "android.support.customtabs.customaction.ID"
    @JvmField var DfRuzGMXhp = "connect..."
    @JvmField var AYaHqt = "android.hardware.type.embedded"
    /**
     * The backslash stops Kotlin string templating, so the stored text begins with a literal
     * dollar sign instead of interpolating this.
     */
    @JvmField var pjoOfDeg = "\$this\$zip"
    @JvmField var tOXNAurngSCQM = "android.media.metadata.ALBUM"
    @JvmField var AuufhA = "displayVersion"
    @JvmField var TtTokAQtNPzh = "monitoring"
    @JvmField var SoaHrsHhvr = "["
    @JvmField var uKaydRGsq = "OP_SET_MAX_LIFECYCLE"
    @JvmField var ODCPNrKs = "tint_list"
    @JvmField var XSv = "value"
    @JvmField var kTpkdUYEZ = "name"
    @JvmField var zdEWcDeFwYqln = "multiAssertion"
    @JvmField var bwxFs = "event"
    @JvmField var TaDvFBLCbsm = "circle"
    @JvmField var nhCzyicYJwxLJ = "ARABIC_NUMBER"
    @JvmField var TPeojiGSKxSgl = "VELOCITY"
    @JvmField var vwhhVeVB = "OTHER"
    @JvmField var fFqhBIiY = "Not a mailto scheme"
    @JvmField var mWu = "predicate"
    @JvmField var TvSg = "operation"
    @JvmField var xTLMmwzeodcDfjV = "selector"
    @JvmField var fFzrTykjZaLpqn = "Arrays already allocated"
    @JvmField var kekKhcxXpFDifew = "addAccountRequiredFeatures"
    @JvmField var HtmDarkModeAnchor = ".htm&mode=dark#"
    @JvmField var ziZOgyZsBWv = "action"
    @JvmField var LnsssxTkfXH = "closed"
    /**
     * Needs five format arguments: the table name, then four column names. The first column
     * becomes the autoincrement key. With fewer arguments, String.format throws
     * MissingFormatArgumentException.
     */
    @JvmField var GGG = "CREATE TABLE IF NOT EXISTS %s ( '%s' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, '%s' INTEGER NOT NULL, '%s' TEXT NOT NULL,'%s' INTEGER NOT NULL);"
    @JvmField var IBDAdZ = "applicationId"
}
