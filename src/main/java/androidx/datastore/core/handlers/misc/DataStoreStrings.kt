/*
 * Keeps a further table of named strings as @JvmField vars on one object, read from Java as static
 * fields. Any caller can reassign an entry, and every later reader then sees the new value.
 */
package androidx.datastore.core.handlers.misc

object DataStoreStrings {
    /**
     * Begins with a comma and ends with a colon and no space, so appending 12 gives ", offset:12".
     */
    @JvmField var OffsetLabel = ", offset:"
    @JvmField var TransformValue = "transform"
    @JvmField var ThisMarkerO = "<this>"
    @JvmField var CancellableKey = "cancellable"
    @JvmField var RbAttributionQueryParamsKey =
        "measurement.rb.attribution.query_parameters_to_remove"
    @JvmField var NonNullReferenceMessage = "expected a non-null reference"
    @JvmField var InternetPermission = "android.permission.INTERNET"
    @JvmField var AccessTokenMarker = "\$accessToken"
    @JvmField var DeserializeMetadataError = "Error deserializing user metadata."
    @JvmField var IsDeletedKey = "IsDeleted"
    @JvmField var TrustedScoringSignalsUriLabel = ", trustedScoringSignalsUri="
    @JvmField var ExceptionDescriptionKey = "exception_description"
    @JvmField var TimeKey = "time"
    @JvmField var ChannelCancelledMessage = "Channel was cancelled"
    @JvmField var ZzdName = "zzd"
    @JvmField var NullValue = "null"
    @JvmField var LoadBatchSizeLabel = " loadBatchSize"
    @JvmField var ThisMarkerP = "<this>"
    @JvmField var NotReadyValue = "NOT_READY"
    /**
     * Begins with &, so it extends a query string that already has a parameter: "?q=a" + "&word="
     * + "b" gives "?q=a&word=b".
     */
    @JvmField var WordParamPrefix = "&word="
    @JvmField var ThisMarkerQ = "<this>"
    @JvmField var StringCastErrorMessage =
        "null cannot be cast to non-null type kotlin.String"
    @JvmField var DefaultAccountLabel = "<<default account>>"
    @JvmField var Base16Name = "base16"
    @JvmField var PasswordLabel = "; password: "
    @JvmField var DataKey = "data"
    @JvmField var OperationTag = "operation"
    @JvmField var OvershootKey = "overshoot"
    @JvmField var NoRootForClientPrefix = "No root for client "
    @JvmField var UpstreamKey = "upstream"
    @JvmField var CrossValue = "CROSS"
    @JvmField var AppInstallerIdKey = "appInstallerId"
    /**
     * Ends in 0x, so appending Integer.toHexString(255) gives " id=0xff"; a decimal number
     * appended here would still carry the 0x prefix.
     */
    @JvmField var IdHexLabel = " id=0x"
    @JvmField var GaExperimentPrefix = "gaExperiment:"
    @JvmField var ShareButtonTitleMessage =
        "Must specify title for ShareMessengerActionButton"
    @JvmField var ContentDescriptionExtra =
        "android.support.v13.view.inputmethod.InputConnectionCompat.CONTENT_DESCRIPTION"
    /**
     * Holds the same text as ListenerReleasedMessage in ArchUtilStrings but is an independent
     * field, so reassigning either one does not change the other.
     */
    @JvmField var ListenerReleasedAltMessage = "Listener has already been released."
    @JvmField var ParametersKeySetCall = "parameters.keySet()"
    @JvmField var ParameterKey = "parameter"
    @JvmField var InstanceIdKey = "instanceId"
    @JvmField var ChangedViewKey = "changedView"
    @JvmField var TimedOutWaitingPrefix = "Timed out waiting for "
    @JvmField var JavaIoTmpdirName = "JAVA_IO_TMPDIR"
}
