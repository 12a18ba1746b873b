/*
 * Turns profile JSON into public fields and back again. fromSettingsString keeps the parsed
 * object, and toSettingsString copies it and overwrites the known keys, so keys outside this class
 * survive a round trip. applyCurrentNotification works on raw JSON text and carries this profile's
 * notification over when the new text has none. The brain methods map the brain value to one of
 * three drawables.
 */
package com.talrilio.connect;

import com.talrilio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account profile as the account server sends it (JSON), also stored in Settings. A guest
 * profile has an empty token and keeps its local points and brain.
 */
public class UserProfile {
    public String token = "";
    public int points;
    public int brain;
    public boolean hideAds;
    public UserNotification currentNotification;
    public int bookmarkVersion;
    public int flashcardVersion;
    public JSONArray bookmarkFolders;
    public JSONArray bookmarks;
    public String name = "";
    public String avatarUrl = "";
    public int avaNum;
    public int level;
    public int meals;
    public int[] badgeCnt = new int[3];
    public String encodedId = "";
    /**
     * Last parsed object; it stays empty for a guest profile or text that fails to parse.
     */
    private JSONObject json = new JSONObject();

    /** Null or "" give a guest profile. */
    public static UserProfile fromSettingsString(String s) {
        UserProfile p = new UserProfile();
        // The profile keeps its defaults: empty strings, zero counts, null bookmark arrays and no
        // notification.
        if (s == null || s.isEmpty()) return p;
        try {
            JSONObject j = new JSONObject(s);
            p.json = j;
            // A JSON null token becomes "" so it still reads as a guest.
            p.token = j.isNull("Token") ? "" : j.optString("Token", "");
            p.points = j.optInt("Points");
            p.brain = j.optInt("Brain");
            p.hideAds = j.optBoolean("HideAds");
            p.bookmarkVersion = j.optInt("BookmarkVersion");
            p.flashcardVersion = j.optInt("FlashcardVersion");
            p.bookmarkFolders = j.optJSONArray("BookmarkFolders");
            p.bookmarks = j.optJSONArray("Bookmarks");
            p.name = j.optString("Name", "");
            p.avatarUrl = j.optString("AvatarUrl", "");
            p.avaNum = j.optInt("AvaNum");
            p.level = j.optInt("Level");
            p.meals = j.optInt("Meals");
            p.encodedId = j.optString("EncodedId", "");
            JSONArray badges = j.optJSONArray("BadgeCnt");
            // Copies at most three counts, and missing entries stay 0: [4, 2] gives 4, 2, 0.
            for (int i = 0; badges != null && i < Math.min(3, badges.length()); i++) p.badgeCnt[i] = badges.optInt(i);
            JSONObject n = j.optJSONObject("Notification");
            // A notification object with an empty or missing message is ignored, and
            // currentNotification stays null.
            if (n != null && !n.optString("Message").isEmpty()) {
                p.currentNotification = new UserNotification();
                p.currentNotification.id = n.optString("Id");
                p.currentNotification.message = n.optString("Message");
                p.currentNotification.shareMessage = n.optString("ShareMessage", null);
                p.currentNotification.shareUrl = n.optString("ShareUrl", null);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed text is logged and a
            // guest profile is returned.
            com.talrilio.utils.Utils.logE("Bad profile: " + e.getMessage());
        }
        return p;
    }

    private static JSONObject notificationJson(UserNotification n) throws JSONException {
        return new JSONObject().put("Id", n.id).put("Message", n.message)
                .put("ShareMessage", n.shareMessage).put("ShareUrl", n.shareUrl);
    }

    /** Every field, in the server's format; keys this class does not know are kept. */
    public String toSettingsString() {
        try {
            // Copying through toString leaves the stored json field unchanged.
            JSONObject j = new JSONObject(json.toString());
            j.put("Token", token).put("Points", points).put("Brain", brain).put("HideAds", hideAds)
                    .put("BookmarkVersion", bookmarkVersion).put("FlashcardVersion", flashcardVersion)
                    .put("BookmarkFolders", bookmarkFolders).put("Bookmarks", bookmarks)
                    .put("Name", name).put("AvatarUrl", avatarUrl).put("AvaNum", avaNum).put("Level", level)
                    .put("Meals", meals).put("EncodedId", encodedId)
                    .put("BadgeCnt", new JSONArray().put(badgeCnt[0]).put(badgeCnt[1]).put(badgeCnt[2]));
            // Clearing the key first means no notification is written when currentNotification is
            // null.
            j.remove("Notification");
            if (currentNotification != null) j.put("Notification", notificationJson(currentNotification));
            return j.toString();
        } catch (JSONException e) {
            // "{}" reads back through fromSettingsString as a guest profile with defaults.
            return "{}";
        }
    }

    /**
     * Called on the stored profile with a new profile JSON: a notification that this profile still
     * shows stays when the new JSON brings none.
     */
    public String applyCurrentNotification(String newProfile) {
        try {
            JSONObject j = new JSONObject(newProfile);
            // A notification in the new JSON replaces the old one. The kept one is added only when
            // the new JSON has no Notification object.
            if (currentNotification != null && j.optJSONObject("Notification") == null) {
                j.put("Notification", notificationJson(currentNotification));
                return j.toString();
            }
        } catch (JSONException e) {
            // not JSON: stored as it is
        }
        // Returned unchanged when nothing is kept, when the new JSON has its own notification, or
        // when it does not parse.
        return newProfile;
    }

    /** 1 to 3 by brain level (0-100). */
    public int getBrainImageIndex() {
        // Examples: 33 gives 1, 34 and 66 give 2, and 67 gives 3. Values below 0 give 1 and values
        // above 100 give 3.
        return brain < 34 ? 1 : brain < 67 ? 2 : 3;
    }

    public int getBrainImageResourceId() {
        switch (getBrainImageIndex()) {
            case 1: return R.drawable.brain_1;
            case 2: return R.drawable.brain_2;
            // Index 3 is the only other value getBrainImageIndex returns.
            default: return R.drawable.brain_3;
        }
    }
}
