/*
 * Supplies string values through public static, non-final fields, with no methods or state beyond
 * those fields. Callers use them as keys, labels, SQL fragments, format templates and separators.
 * Because the fields can be reassigned, readers get the current value at the time of reading, not
 * a fixed constant.
 */
package org.checkerframework.checker.index.qual.labels;

public class LabelConstants {
    public static String mbsCompatApi26Name = "MBSCompatApi26";
    public static String zzhKey = "zzh";
    /**
     * A single line-feed character.
     */
    public static String newlineChar = "\n";
    public static String nullReferenceMessage = "null reference";
    public static String ecommercePurchaseEvent = "ecommerce_purchase";
    /**
     * Starts with a comma and space and ends with "=", so it is meant to follow an earlier field
     * in a text listing.
     */
    public static String gapPerSpanLabel = ", mGapPerSpan=";
    /**
     * Starts with a colon and space, so it can follow a name directly, with the values appended
     * after it.
     */
    public static String valueDifferencesMessage = ": value differences=";
    public static String pivotYKey = "pivotY";
    public static String upperCamelCaseName = "UPPER_CAMEL";
    public static String customAttributeName = "CustomAttribute";
    public static String autoValue = "auto";
    public static String code1001 = "1001";
    public static String customAudienceKey = "customAudience";
    public static String utmSourceKey = "utm_source";
    public static String gmsSigninPackage = "com.google.android.gms.signin";
    public static String pickImagesAction = "androidx.activity.result.contract.action.PICK_IMAGES";
    public static String addToWishlistEvent = "fb_mobile_add_to_wishlist";
    /**
     * thisReceiverZ, Y, X, W, V and U all hold this literal, so they start as one interned String
     * instance.
     */
    public static String thisReceiverZ = "<this>";
    public static String operationKey = "operation";
    public static String eventsKey = "events";
    public static String ampersandSeparator = "&";
    public static String fbStagingName = "fbstaging";
    /**
     * One %s: String.format(outOfRangeMessage, 7) gives "out of range: 7".
     */
    public static String outOfRangeMessage = "out of range: %s";
    public static String shUrlName = "ShURL";
    /**
     * Adds a text column. Executing it a second time on the same table fails because the column
     * already exists.
     */
    public static String alterAppsSql = "ALTER TABLE apps ADD COLUMN health_monitor_sample TEXT;";
    public static String introPriceAmountMicrosKey = "fb_intro_price_amount_micros";
    public static String slashSeparator = "/";
    public static String addParam = "$this$add";
    public static String sortedDescendingParam = "$this$sortedArrayDescending";
    public static String setterParam = "<set-?>";
    public static String thisReceiverY = "<this>";
    public static String zzmKey = "zzm";
    public static String ctSuffix = "_ct";
    public static String pathTypeKey = "path_type";
    public static String thisReceiverX = "<this>";
    public static String healthMonitorName = "health_monitor";
    public static String thisReceiverW = "<this>";
    /**
     * The Android runtime permission name for posting notifications.
     */
    public static String postNotificationsPermission = "android.permission.POST_NOTIFICATIONS";
    public static String nonInteractionKey = "nonInteraction";
    public static String readOnlyHandleMessage = "file handle is read-only";
    /**
     * Ends with a space so a description of the holder can be appended to finish the sentence.
     */
    public static String changedHolderMessage = "Problem while matching changed view holders with the newones. The pre-layout information for the change holder ";
    public static String cmpSuffix = "_cmp";
    public static String oneValue = "1";
    /**
     * Leading "&" lets it join an existing query string.
     */
    public static String trParam = "&tr";
    public static String thisReceiverV = "<this>";
    public static String imageUriLabel = ", imageUri=";
    public static String thisReceiverU = "<this>";
    public static String rolloutAssignmentsMessage = "Null rolloutAssignments";
    /**
     * A charset name accepted by Charset.forName.
     */
    public static String utf8Charset = "UTF-8";
    public static String patternPathMotionMessage = "Invalid use of patternPathMotion element";
    public static String transformName = "transform";
    public static String warnLevel = "WARN";
    public static String appColorKey = "app_color";
    public static String zzeKey = "zze";
    /**
     * Contains one "?" placeholder, so exactly one bound argument must accompany it.
     */
    public static String contextIdWhereClause = "context_id = ?";
    public static String nullIntentMessage = "Receiver called with null intent";
}
