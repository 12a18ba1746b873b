/*
 * Holds string constants as @JvmField properties of an object, so Java reads each as a plain
 * static field of CoroutinesStrings with no getter. The values carry no checks or grouping, and a
 * field's meaning comes only from where it is read.
 */
package kotlin.coroutines.jvm.internal.strings

/**
 * Mutable static string fields; a write from any caller changes what all later readers see.
 */
object CoroutinesStrings {
    @JvmField var JdyLmbDdYEN = "<set-?>"
    @JvmField var ApzgUIqeFVdp = "maxUpdates"
    @JvmField var mOleubEHEHa = "sub"
    /**
     * The single %s is replaced by the rejected literal, which appears inside single quotes.
     */
    @JvmField var BRMePrPuUpUF = "Not a valid URI IP literal: '%s'"
    @JvmField var BjNPHEKXZgvwmR = "filterByAuthorizedAccounts and requestVerifiedPhoneNumber must not both be true; the Verified Phone Number feature only works in sign-ups."
    @JvmField var ZaQqOabVV = "PermissionDenied"
    /**
     * Format pattern with one %s, which lands inside Set<...>: format with "Foo" gives "Attempting
     * to request an undeclared dependency Set<Foo>.".
     */
    @JvmField var gKthmKqnmSotheF = "Attempting to request an undeclared dependency Set<%s>."
    @JvmField var hyNHJf = "index"
    @JvmField var uktuy = "measurement.fix_params_logcat_spam"
    @JvmField var vaBaYcCnoRg = "Could not load Finalizer in its own class loader. Loading Finalizer in the current class loader instead. As a result, you will not be able to garbage collect this class loader. To support reclaiming this class loader, either resolve the underlying issue, or move Guava to your system class path."
    @JvmField var lmuS = "tags"
    @JvmField var SawtJAthGOhuc = "button_text"
    @JvmField var oqYxbnrr = "visibility"
    @JvmField var IhjEsPbKOGdJMjo = "GoogleTagManager"
    /**
     * The leading space means the text is meant to follow a name: "x" + this gives "x should not
     * be set externally.".
     */
    @JvmField var oPzwWrtnoF = " should not be set externally."
    /**
     * Also starts with a space, so it reads correctly only when appended to preceding text.
     */
    @JvmField var ZUZTUlHyQgZ = " for AudioAttributesCompat"
    /**
     * Has the same value as hLZZoeRLGrt, but the two are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    @JvmField var GlKUjN = "activity"
    @JvmField var aEptXPzPZwrgxNk = "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"
    @JvmField var Ftnw = "random"
    @JvmField var YnqYqSWEbYQtnhF = "out"
    @JvmField var oEHXmVsaShG = "targetBytes"
    @JvmField var vhuukC = "com.android.vending.referral_url"
    @JvmField var ZLuZhwhUy = "copyOf(this, size)"
    /**
     * Equal to cQXCYpFc, yet independent: a write to either field does not reach the other.
     */
    @JvmField var bIsDOOwXGNrJyni = "<this>"
    @JvmField var VuhyAHGb = "Stub!"
    @JvmField var qftR = "simulator"
    /**
     * Charset name as accepted by Charset.forName.
     */
    @JvmField var VSO = "windows-1252"
    @JvmField var foAtzGhjUD = "selector"
    @JvmField var DKzlaYgvIbb = "other"
    @JvmField var CaKuwgL = "transformPivotX"
    /**
     * Contains no format specifiers, so it is a complete message as it stands.
     */
    @JvmField var YcmPdyPAPIpkaY = "Super calls with default arguments not supported in this target, function: createLogInActivityResultContract"
    @JvmField var DvGCIJgfwX = "Emails and types lengths differ"
    @JvmField var hLZZoeRLGrt = "activity"
    @JvmField var bvtYrmgpfAG = "queryHint"
    @JvmField var qmIlB = "_pn"
    @JvmField var qpWGVyAO = "androidx.core.location.extra.MSL_ALTITUDE_ACCURACY"
    @JvmField var RDe = "vnd.oasis.opendocument.spreadsheet"
    @JvmField var UvzBiVL = "hostView"
    @JvmField var qvP = "minUpdateIntervalMillis"
    /**
     * Charset name as accepted by Charset.forName.
     */
    @JvmField var OJF = "UTF-8"
    @JvmField var oVVRDSGhvkC = "android.graphics.FontFamily"
    /**
     * Needs exactly three integral arguments, filled in order. For example, format(..., 2, 1000,
     * 60) gives "(upload_type != 2 AND ABS(creation_timestamp - 1000) > 60)". A non-integer
     * argument throws IllegalFormatConversionException.
     */
    @JvmField var xEiAwrA = "(upload_type != %d AND ABS(creation_timestamp - %d) > %d)"
    @JvmField var vcgYOpOPsKZCZ = "FragmentManager"
    @JvmField var wfrZq = "firebase_conversion"
    /**
     * Ends in ": " so a position can be appended, for example + 3 gives "...Item position: 3".
     */
    @JvmField var TQakBVivCPi = "Item URI is not allowed. Item position: "
    @JvmField var xDpEnKLQEMI = "closed"
    @JvmField var OLKEHiMz = "context.packageName"
    @JvmField var cQXCYpFc = "<this>"
    /**
     * Empty entry, not null.
     */
    @JvmField var zFUFqRtWktgAZ = ""
    @JvmField var cIrzZdSGWGHsbG = "source"
    @JvmField var gKzmoRDXpyxGz = "operation"
    @JvmField var kaUlZPhVwdH = "array"
    /**
     * A single comma, and not a regex metacharacter, so as a String.split pattern it matches only
     * literal commas.
     */
    @JvmField var wTe = ","
}
