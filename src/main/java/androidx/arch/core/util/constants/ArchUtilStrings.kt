/*
 * Holds named string values (keys, labels, messages and format patterns) on one Kotlin object, for
 * other code to read by field name. Each entry is a @JvmField var, so Java sees a public static
 * field with no getter, and any caller can reassign it. A single instance backs the object, so
 * every later read sees the new value. Nothing orders or guards these writes across threads.
 */
package androidx.arch.core.util.constants

object ArchUtilStrings {
    @JvmField var FirebaseInstallationsName = "firebaseInstallations"
    @JvmField var NpaMetadataValue = "npa_metadata_value"
    @JvmField var LayoutManagerErrorPrefix = ": Error creating LayoutManager "
    @JvmField var ListenerReleasedMessage = "Listener has already been released."
    @JvmField var MetadataKey = "metadata"
    /**
     * ThisMarkerA, ThisMarkerB and ThisMarkerC start out equal but are separate fields, so
     * reassigning one leaves the other two unchanged.
     */
    @JvmField var ThisMarkerA = "<this>"
    @JvmField var ThisMarkerB = "<this>"
    @JvmField var NoneValue = "none"
    @JvmField var HasFieldRepeatedMessage = "hasField() can only be called on non-repeated fields."
    @JvmField var ThisMarkerC = "<this>"
    @JvmField var SuccessValue = "SUCCESS"
    @JvmField var ComparatorKey = "comparator"
    @JvmField var SdkValue = "SDK"
    @JvmField var FlowCastErrorMessage = 
        "null cannot be cast to non-null type kotlinx.coroutines.flow.Flow<T of kotlinx.coroutines.flow.LintKt.retry>"
    @JvmField var E2eValue = "e2e"
    @JvmField var FragmentManagerSharedMessage = " must share the same FragmentManager to be set as a target fragment"
    @JvmField var OutValue = "out"
    @JvmField var SessionStitchingTokenKey = "session_stitching_token"
    @JvmField var UrlKey = "url"
    @JvmField var DailyPublicEventsCountKey = "daily_public_events_count"
    @JvmField var RunnableCastErrorMessage = 
        "null cannot be cast to non-null type java.lang.Runnable{ kotlinx.coroutines.RunnableKt.Runnable }"
    @JvmField var ProcessResultCastErrorMessage = 
        "null cannot be cast to non-null type kotlin.Function3<@[ParameterName(name = 'clauseObject')] kotlin.Any, @[ParameterName(name = 'param')] kotlin.Any?, @[ParameterName(name = 'clauseResult')] kotlin.Any?, kotlin.Any?>{ kotlinx.coroutines.selects.SelectKt.ProcessResultFunction }"
    @JvmField var RequestedElementCountPrefix = "Requested element count "
    /**
     * The backslashes stop Kotlin string templating, so the stored text is literally $this$reverse
     * rather than an interpolated value of this.
     */
    @JvmField var ReverseReceiverMarker = "\$this\$reverse"
    @JvmField var NonPersonalizedAdsLabel = "non_personalized_ads(_npa)"
    @JvmField var KeyValue = "key"
    /**
     * Has one %s slot: String.format(InvalidPaddingFormat, 3) gives "Invalid padding: 3".
     */
    @JvmField var InvalidPaddingFormat = "Invalid padding: %s"
    @JvmField var ServiceConnectionTimeoutMessage = "Timed out waiting for the service connection"
    @JvmField var WarnLevel = "WARN"
    @JvmField var RestarterInitMessage = "Restarter must be created only during owner's initialization stage"
    @JvmField var MValue = "m"
    /**
     * Takes three arguments in order. The middle one must be an integer for %d, or String.format
     * throws IllegalFormatConversionException. For example, ("1a2b", 4, "abcd") yields
     * <ByteString@1a2b size=4 contents="abcd">, with the escaped quotes around the contents.
     */
    @JvmField var ByteStringToStringFormat = "<ByteString@%s size=%d contents=\"%s\">"
    @JvmField var MeasurementLocalDatabaseName = "google_app_measurement_local.db"
    @JvmField var OtherValue = "other"
    @JvmField var CloseParen = ")"
    @JvmField var ConnectionKey = "connection"
    @JvmField var ZzfTag = "zzf"
    @JvmField var BadConfigValue = "BAD CONFIG"
    @JvmField var RotationYName = "rotationY"
    @JvmField var ReasonKey = "reason"
    @JvmField var ByteArrayTooLargeMessage = "input is too large to fit in a byte array"
    @JvmField var Sequence1Value = "sequence1"
    @JvmField var BumpNestingPrefix = "Bump nesting of "
    @JvmField var EmptyArrayReduceMessage = "Empty array can't be reduced."
    @JvmField var ImpossibleMessage = "impossible"
    @JvmField var GmpAppIdKey = "gmp_app_id"
    @JvmField var MessageKey = "message"
    @JvmField var DenormalizedSuffix = " ms is denormalized"
    @JvmField var FortyFiveValue = "45"
    @JvmField var AccountSelectionTokenKey = "ACCOUNT_SELECTION_TOKEN"
    /**
     * Starts with a comma and ends with =, so appending 0.5 gives ", batteryVelocity=0.5", ready
     * to follow earlier fields in a description.
     */
    @JvmField var BatteryVelocityLabel = ", batteryVelocity="
}
