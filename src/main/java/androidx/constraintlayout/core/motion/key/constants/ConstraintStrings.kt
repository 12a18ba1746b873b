/*
 * Groups further named strings on one object: tokens, intent extra names, log messages, format
 * patterns and a column list. They are @JvmField vars, so Java reads them as static fields, and
 * any reassignment replaces the value for every later reader.
 */
package androidx.constraintlayout.core.motion.key.constants

object ConstraintStrings {
    @JvmField var Fnc1Value = "FNC_1"
    @JvmField var CharMatcherIsPrefix = "CharMatcher.is('"
    @JvmField var UserPropertiesFailureMessage =
        "Failed to get user properties; not connected to service"
    @JvmField var QueueKey = "queue"
    @JvmField var GmsPackageName = "com.google.android.gms"
    @JvmField var DefaultValueKey = "defaultValue"
    @JvmField var JsStringValue = "JS_STRING"
    @JvmField var RemoteViewsPendingIntentExtra =
        "android.support.customtabs.extra.EXTRA_REMOTEVIEWS_PENDINGINTENT"
    @JvmField var BroadcastingSessionMessage = "Broadcasting new session"
    /**
     * Includes the colon, so a prefix test against it accepts "mailto:..." but rejects text that
     * merely begins with the letters mailto.
     */
    @JvmField var MailtoScheme = "mailto:"
    @JvmField var NoneUpperValue = "NONE"
    @JvmField var ReferrerClickTimestampKey = "referrer_click_timestamp_server_seconds"
    @JvmField var ReportingDestinationsLabel = ", reportingDestinations="
    @JvmField var AwidSuffix = "_awid"
    @JvmField var ElementLengthsLabel = ", element lengths=["
    @JvmField var HashSign = "#"
    @JvmField var CloseBraceParen = "})"
    @JvmField var RemoteServiceDiedMessage =
        "Remote service probably died when clearAccountFromSessionStore is called"
    @JvmField var EnLocale = "en"
    @JvmField var TransformKey = "transform"
    @JvmField var ElevationKey = "elevation"
    @JvmField var ThisMarkerH = "<this>"
    @JvmField var EmptyString = ""
    @JvmField var ThisMarkerI = "<this>"
    @JvmField var Fixed64ListValue = "FIXED64_LIST"
    @JvmField var RecentlyDeniedPermissionsLabel = ", recentlyDeniedPermissions="
    @JvmField var GetInstanceCall = "getInstance()"
    @JvmField var StringKey = "string"
    @JvmField var MapContainsKeyCastMessage =
        "null cannot be cast to non-null type kotlin.collections.Map<K of kotlin.collections.MapsKt__MapsKt.containsKey, *>"
    @JvmField var SavedDialogStateKey = "android:savedDialogState"
    @JvmField var BeginTransactionCall = "beginTransaction()"
    @JvmField var OSuffix = "_o"
    @JvmField var ThisMarkerJ = "<this>"
    @JvmField var ModelLabel = ", model="
    /**
     * Fills its two %s slots in order: String.format(ColumnNotInFormat, "id", "users") gives
     * "Column id not in users". Passing only one argument makes String.format throw
     * MissingFormatArgumentException.
     */
    @JvmField var ColumnNotInFormat = "Column %s not in %s"
    /**
     * Starts with a period and a space, so it reads as a second sentence after a message that ends
     * without one. The range 2..36 matches the Character.MIN_RADIX and MAX_RADIX bounds.
     */
    @JvmField var RadixValidRangeSuffix =
        ". Valid radix values are in range 2..36"
    @JvmField var TransformLabel = "transform"
    @JvmField var TransactionAlreadyAddedMessage =
        "This transaction is already being added to the back stack"
    @JvmField var LoaderManagerName = "LoaderManager"
    /**
     * Packs the column names into one comma-separated string with no spaces. Splitting it on
     * CommaSeparator from MathStrings yields 11 names, with app_id first and current_session_count
     * last.
     */
    @JvmField var AnalyticsEventColumns =
        "app_id,name,lifetime_count,current_bundle_count,last_fire_timestamp,last_bundled_timestamp,last_bundled_day,last_sampled_complex_event_id,last_sampling_rate,last_exempt_from_sampling,current_session_count"
    @JvmField var PropertyPrefix = "property "
    @JvmField var PriorityKey = "priority"
    @JvmField var SpeedAccuracyKey = "speedAccuracy"
    @JvmField var AuthorizePurpose1Value = "AuthorizePurpose1"
    @JvmField var IntroductoryPriceAmountMicrosKey = "introductoryPriceAmountMicros"
    @JvmField var ApiNotNullMessage = "Api must not be null"
    @JvmField var MutexKey = "mutex"
}
