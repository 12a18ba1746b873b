/*
 * Holds named string values as public static fields, with no methods and no instance state. Other
 * code reads each value by its field name. No field is final, so each value can be reassigned at
 * runtime. For the same reason none is a compile-time constant, so readers load the current field
 * value instead of having the text inlined. Several fields hold text meant to be joined with other
 * values, such as prefixes, separators and message openings.
 */
package kotlin.random.strings;

public class StringConstants {
    public static String emptyString = "";
    public static String chronologicalPattern = "%chronological%";
    /**
     * Ends with a space so appended text stays separated: logPrefix + "ready" gives "Log: ready".
     */
    public static String logPrefix = "Log: ";
    public static String charsetName = "charset";
    public static String startQuoted = "'start'";
    public static String listPreferenceIndexKey = "ListPreferenceDialogFragment.index";
    public static String blockValue = "block";
    public static String mediaSessionInterfaceName = "android.support.v4.media.session.IMediaSession";
    /**
     * Holds the same literal as thisReceiverAlt, thisReceiverAltTwo and thisReceiverAltThree. Java
     * interns string literals, so all four start out referring to one String instance, and ==
     * between them is true until one is reassigned.
     */
    public static String thisReceiver = "<this>";
    public static String colorType = "COLOR_TYPE";
    public static String measurementJobServiceName = "com.google.android.gms.measurement.AppMeasurementJobService";
    public static String mslAltitudeExtra = "androidx.core.location.extra.MSL_ALTITUDE";
    public static String jClassName = "jClass";
    public static String kotlinName = "kotlin";
    public static String parcelName = "parcel";
    public static String substringEllipsis = "substring(...)";
    public static String fragmentManagerName = "FragmentManager";
    public static String deletionRequest = "deletionRequest";
    /**
     * Ends with a space so a number can follow directly: appending 5 gives "Requested element
     * count 5".
     */
    public static String requestedCountMessage = "Requested element count ";
    public static String closedState = "closed";
    public static String zzdKey = "zzd";
    public static String backEvent = "backEvent";
    public static String adUnitIdMessage = "Ad unit id must be a non-empty string";
    public static String nullDependencyMessage = "Null dependency anInterface.";
    public static String thisReceiverAlt = "<this>";
    public static String zzgKey = "zzg";
    public static String mtsdkDefaultPrefix = "_MTSDK_Default_";
    public static String predicate = "predicate";
    public static String thisReceiverAltTwo = "<this>";
    public static String elements = "elements";
    public static String streamCloseErrorMessage = "Error closing stream for reading resource from disk";
    public static String createWorkChain = "createWorkChain";
    public static String rubyPackagePrefix = "rubyPackage_";
    public static String productIdKey = "product_id";
    public static String atLineText = " at line ";
    /**
     * Begins with four spaces, which indent the label when it is placed on its own line of output.
     */
    public static String actualHeightLabel = "    actualHeight:";
    public static String otherValue = "other";
    public static String attributeNotDefinedMessage = "Attribute not defined in set.";
    public static String errorValue = "error";
    public static String targetValue = "target";
    public static String binarizerNullMessage = "Binarizer must be non-null.";
    public static String noDataModeEventsKey = "no_data_mode_events";
    public static String positiveButtonTextResIdKey = "POSITIVE_BUTTON_TEXT_RES_ID_KEY";
    /**
     * Includes the trailing space: String.join(commaSeparator, "a", "b") gives "a, b".
     */
    public static String commaSeparator = ", ";
    public static String selectorValue = "selector";
    /**
     * A regex character class that matches one character other than an underscore:
     * "a_b".replaceAll(nonUnderscorePattern, "") leaves "_".
     */
    public static String nonUnderscorePattern = "[^_]";
    public static String getLongName = "getLong";
    public static String lastDeepLinkReferrerKey = "last_deep_link_referrer";
    public static String createResultIntentText = "create(resultCode, intent)";
    public static String jtiClaim = "jti";
    public static String thisReceiverAltThree = "<this>";
    /**
     * The HTML numeric character reference for an apostrophe.
     */
    public static String apostropheEntity = "&#39;";
    public static String sessionIdKey = "sessionId";
    public static String serverClientIdKey = "serverClientId";
    /**
     * A digit string: Integer.parseInt(oneString) returns 1.
     */
    public static String oneString = "1";
    public static String tokenSourceKey = "tokenSource";
}
