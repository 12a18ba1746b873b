/*
 * Groups message templates, keys and text fragments as mutable public static String fields, with
 * no behavior of its own. Some values are String.format templates whose %s placeholders callers
 * fill in order. Others are fragments with leading or trailing separators, built to be
 * concatenated with other values.
 */
package kotlinx.coroutines.debug.internal.messages;

public class MessageConstants {
    /**
     * Holds one %s and then fixed text: String.format(userAgentFormat, "1.0") gives
     * "datatransport/1.0 android/", and anything after the last slash has to be appended.
     */
    public static String userAgentFormat = "datatransport/%s android/";
    /**
     * Ends in "0x", so the caller supplies hex digits: appending Integer.toHexString(31) gives
     * "Unknown attribute 0x1f".
     */
    public static String unknownAttributeMessage = "Unknown attribute 0x";
    public static String expiredEventNameKey = "expired_event_name";
    /**
     * The single %s sits inside quotes. The bounds shown run from 0 to 0xffff, which is 65535,
     * inclusive. String.format(flagsOutOfRangeMessage, 70000) gives "flags '70000' is out of range
     * (0 <= flags <= 0xffff)".
     */
    public static String flagsOutOfRangeMessage = "flags '%s' is out of range (0 <= flags <= 0xffff)";
    public static String firstPageEvent = "GA_FIRST_PAGE";
    public static String todaysBirthdayKey = "todays_birthday";
    /**
     * Starts with a comma and space and ends with "=", so it continues a listing after an earlier
     * field.
     */
    public static String autoMetadataSeparator = ", autoMetadata=";
    /**
     * The standard Android view intent action string.
     */
    public static String viewIntentAction = "android.intent.action.VIEW";
    public static String messengerExtra = "google.messenger";
    public static String genderFailureMessage = "Setting gender failure: the supported value for gender is f or m";
    public static String timingCategoryKey = "timing_category";
    public static String javaLongClassName = "java.lang.Long";
    public static String closedState = "closed";
    public static String screenNameKey = "screen_name";
    /**
     * Adds an integer column. Running it again on a table that already has the column fails in
     * SQL.
     */
    public static String alterMessagesSql = "ALTER TABLE messages ADD COLUMN app_version_int INTEGER;";
    public static String customActionMessage = "You must specify an action to build a CustomAction.";
    public static String thisReceiverOne = "<this>";
    /**
     * Ends with a colon and space so the offending character can be appended.
     */
    public static String unexpectedHexDigitMessage = "Unexpected hex digit: ";
    public static String emptyString = "";
    /**
     * Starts with a space so it can follow an object's name directly.
     */
    public static String alreadyAttachedMessage = " is already attached to a FragmentManager.";
    public static String thisReceiverTwo = "<this>";
    public static String thisReceiverThree = "<this>";
    public static String sourceKey = "source";
    public static String keySelectorName = "keySelector";
    public static String descriptionKey = "DESCRIPTION";
    public static String macroConversionMessage = "Trying to convert a macro reference to object";
    public static String failedBehaviorKey = "FAILED_BEHAVIOR";
    public static String filterIndexedParam = "$this$filterIndexed";
    public static String acronymsKey = "acronyms";
    public static String debugMetadataMismatchMessage = "Debug metadata version mismatch. Expected: ";
    public static String sizeSeparator = ", Size:";
    public static String accountTypeKey = "accountType";
    public static String attributionCacheTtlKey = "measurement.sdk.attribution.cache.ttl";
    public static String rightQuoted = "'right'";
    public static String actualSizeMismatchMessage = ", does not match actual size ";
    public static String builderKey = "builder";
    /**
     * The three %s are filled in order: String.format(sizeLimitMessage, "index", 5, 3) gives
     * "index (5) must be less than size (3)".
     */
    public static String sizeLimitMessage = "%s (%s) must be less than size (%s)";
    public static String sizeKey = "SIZE";
    /**
     * Leading "&" lets it be appended to a query string that already has parameters.
     */
    public static String anidParam = "&anid";
    public static String mmstoScheme = "mmsto:";
    public static String bypassAppSwitchKey = "BypassAppSwitch";
    public static String queryPurchaseHistoryName = "queryPurchaseHistoryAsync";
    public static String simpleMapKey = "SIMPLE_MAP";
    public static String thisReceiverFour = "<this>";
}
