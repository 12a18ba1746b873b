/*
 * Holds another set of named strings as reassignable @JvmField vars on a single object. Java code
 * reads each one as a static field, and every change is shared by all later readers.
 */
package androidx.core.math.eq

object MathStrings {
    @JvmField var ThisMapLabel = "(this Map)"
    @JvmField var XuSuffix = "_xu"
    /**
     * The escaped dollar signs keep the stored text as $this$sumBy; without them Kotlin would read
     * the text as string templates.
     */
    @JvmField var SumByReceiverMarker = "\$this\$sumBy"
    @JvmField var TuSuffix = "_tu"
    @JvmField var KeyNullMessage = "key == null"
    @JvmField var ViewPagerName = "ViewPager"
    @JvmField var MasterValue = "master"
    @JvmField var ThisMarkerK = "<this>"
    @JvmField var NotInitializedMessage = "Not initialized yet"
    @JvmField var TopQuoted = "'top'"
    @JvmField var AutoValue = "auto"
    @JvmField var UserIdRetrieveFailure =
        "Failed to retrieve user_id from signed_request"
    @JvmField var ConnectionFailureHandlerMessage =
        "onConnectionFailure must only be called on the Handler thread"
    /**
     * Takes two %s arguments in order. For example, ("valueFrom", 0.5) gives "Floating point value
     * used for valueFrom(0.5).", followed by the fixed advice text.
     */
    @JvmField var FloatingPointWarning =
        "Floating point value used for %s(%s). Using floats can have rounding errors which may result in incorrect values. Instead, consider using integers with a custom LabelFormatter to display the value correctly."
    /**
     * Stores receiver$0; the backslash keeps $0 from being parsed as a template.
     */
    @JvmField var ReceiverZeroKey = "receiver\$0"
    @JvmField var VersionControlInfoKey = "com.crashlytics.version-control-info"
    @JvmField var ThisMarkerL = "<this>"
    @JvmField var SearchIntentAction = "android.intent.action.SEARCH"
    /**
     * A single comma with no trailing space, unlike ColonSeparator, which adds a space after its
     * colon.
     */
    @JvmField var CommaSeparator = ","
    @JvmField var GateKeeperKey = "gateKeeper"
    @JvmField var MediaSessionKey = "media_session"
    @JvmField var InvalidKeyStoredPrefix = "Invalid key stored "
    @JvmField var InsertionValue = "INSERTION"
    @JvmField var ColonSeparator = ": "
    @JvmField var UnableToBindListenerPrefix = "Unable to bind to listener "
    @JvmField var ClaimsJsonObjectKey = "claimsJSONObject"
    @JvmField var ZzdTag = "zzd"
    @JvmField var ValueOfCall = "valueOf(...)"
    @JvmField var ThisMarkerM = "<this>"
    @JvmField var StubExtensionName = "Stub Extension"
    @JvmField var SpreadKey = "spread"
    @JvmField var ThisMarkerN = "<this>"
    @JvmField var StartLineLabel = ", mStartLine="
    @JvmField var OtherKey = "other"
    /**
     * Leaves an angle bracket open, so a closing > has to come from whatever text is appended
     * after it.
     */
    @JvmField var SupplierReturnedPrefix = "<supplier that returned "
    @JvmField var MediaControllerCallbackDescriptor =
        "android.support.v4.media.session.IMediaControllerCallback"
    @JvmField var SSuffix = "_s"
    @JvmField var CurrencyKey = "currency"
    @JvmField var ReduceRightReceiverMarker = "\$this\$reduceRightOrNull"
    @JvmField var SourceInputMethodValue = "SOURCE_INPUT_METHOD"
    @JvmField var CancelHandlerCastMessage =
        "null cannot be cast to non-null type kotlinx.coroutines.CancelHandler"
    @JvmField var FbconnectSuccessUrl = "fbconnect://success"
    @JvmField var CallbackParamMarker = "\$callback"
    @JvmField var SubscriberKey = "subscriber"
    @JvmField var SchlickName = "Schlick"
    @JvmField var EventObjectToStringCall = "eventObject.toString()"
}
