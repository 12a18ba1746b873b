/*
 * Stores one language's word hub game as the string the page produced, paired with the language in
 * a JSON object with the keys "lang" and "state".
 */
package com.talrilio.homepage;

import org.json.JSONException;
import org.json.JSONObject;

/** The saved word hub game of one language, as the page serialized it. */
public class WordHubData {
    public String lang;
    public String serializedGameState;

    public WordHubData(String lang, String serializedGameState) {
        this.lang = lang;
        this.serializedGameState = serializedGameState;
    }

    public static WordHubData fromSettingsString(String s) {
        try {
            JSONObject j = new JSONObject(s);
            // Missing keys give empty strings. Only text that is not JSON returns null.
            return new WordHubData(j.optString("lang"), j.optString("state"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toSettingsString() {
        try {
            return new JSONObject().put("lang", lang).put("state", serializedGameState).toString();
        } catch (JSONException e) {
            // An empty result reads back as null through fromSettingsString.
            return "";
        }
    }
}
