/*
 * Keeps a second table of named strings as @JvmField vars on one object. Java reads them as static
 * fields, and a value reassigned by any caller replaces it for all later readers.
 */
package androidx.browser.strings

object BrowserStrings {
    @JvmField var ThisMarkerD = "<this>"
    @JvmField var ProgressionPrefix = "Progression "
    @JvmField var ColumnComparatorKey = "columnComparator"
    @JvmField var AppVersionKey = "app_version"
    /**
     * Leaves a brace open after mFlags=, so appending 2 and then CloseBrace gives
     * "MediaItem{mFlags=2}".
     */
    @JvmField var MediaItemFlagsPrefix = "MediaItem{mFlags="
    @JvmField var DeclaredValue = "DECLARED"
    @JvmField var IndicesKey = "indices"
    @JvmField var MessageDeviceTimeKey = "message_device_time"
    @JvmField var SchemeSeparator = " scheme "
    @JvmField var SuffixKey = "suffix"
    @JvmField var FailingClientIdKey = "failing_client_id"
    @JvmField var ThisMarkerE = "<this>"
    @JvmField var ItValue = "IT"
    /**
     * Ends in a newline, so whatever is appended next starts on its own line.
     */
    @JvmField var TransitionsHeader = "Transitions:{\n"
    @JvmField var TransactionReceiverMarker = "\$this\$transaction"
    @JvmField var IdenValue = "IDEN"
    @JvmField var TypeInArrayKey = "typeInArray"
    @JvmField var RegisterSelectForSendName = "registerSelectForSend"
    @JvmField var ParseMessageFailure = "Failed to parse the message."
    @JvmField var InitName = "init"
    @JvmField var ZzgTag = "zzg"
    @JvmField var HasUnwantedGapAfterLabel = ", mHasUnwantedGapAfter="
    @JvmField var ThisMarkerF = "<this>"
    @JvmField var ArrayKey = "array"
    @JvmField var ActivityKey = "activity"
    @JvmField var HttpsScheme = "https"
    @JvmField var InitializerUpdateMessage =
        "InitializerApi.updateData should not be called after initialization is complete."
    @JvmField var PredicateKey = "predicate"
    @JvmField var OperationKey = "operation"
    @JvmField var RightToLeftArabicValue = "RIGHT_TO_LEFT_ARABIC"
    @JvmField var FirebaseMessagingName = "FirebaseMessaging"
    /**
     * Padded with a space on each side, so "Bad value" + AtIndexSuffix + 3 reads "Bad value at
     * index 3".
     */
    @JvmField var AtIndexSuffix = " at index "
    @JvmField var CloseBrace = "}"
    @JvmField var NameKey = "name"
    @JvmField var ResumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var PercentSign = "%"
    @JvmField var SearchKey = "search"
    @JvmField var ModelsKey = "models"
    /**
     * The %s takes the rejected radix, which Character.MIN_RADIX and MAX_RADIX bound to 2 through
     * 36. A radix of 40 gives "radix (40) must be between Character.MIN_RADIX and
     * Character.MAX_RADIX".
     */
    @JvmField var RadixRangeMessage =
        "radix (%s) must be between Character.MIN_RADIX and Character.MAX_RADIX"
    @JvmField var ThisMarkerG = "<this>"
    @JvmField var OperationLabel = "operation"
    @JvmField var SurfaceDimKey = "surface_dim"
}
