/*
 * Holds a spelling bee game and the player's game and win totals, written to and read from one
 * flat JSON object.
 */
package com.talrilio.homepage;

import org.json.JSONException;
import org.json.JSONObject;

/** A spelling bee game in progress and the player's totals; stored as JSON. */
public class SpellingBeeData {
    public int level;
    public String word;
    public String description;
    public String sound;
    public String currentValue;
    public String finished;
    public int totalGames;
    public int totalWins;

    public SpellingBeeData(int level) {
        this.level = level;
    }

    public static SpellingBeeData fromSettingsString(String s) {
        try {
            JSONObject j = new JSONObject(s);
            SpellingBeeData d = new SpellingBeeData(j.optInt("level"));
            // The null fallback keeps missing text fields null rather than "".
            d.word = j.optString("word", null);
            d.description = j.optString("description", null);
            d.sound = j.optString("sound", null);
            d.currentValue = j.optString("currentValue", null);
            d.finished = j.optString("finished", null);
            // Missing counts read as 0, and so does a missing level.
            d.totalGames = j.optInt("totalGames");
            d.totalWins = j.optInt("totalWins");
            return d;
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJSONString() {
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out and
            // read back as null.
            return new JSONObject().put("level", level).put("word", word).put("description", description)
                    .put("sound", sound).put("currentValue", currentValue).put("finished", finished)
                    .put("totalGames", totalGames).put("totalWins", totalWins).toString();
        } catch (JSONException e) {
            // An empty result makes fromSettingsString return null.
            return "";
        }
    }

    @Override
    public String toString() {
        // Returns the same JSON as toJSONString, so the object can be stored as its string.
        return toJSONString();
    }
}
