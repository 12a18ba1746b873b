/*
 * Holds a hangman word and the letters guessed, and converts them to and from a two-key JSON
 * string.
 */
package com.talrilio.homepage;

import org.json.JSONException;
import org.json.JSONObject;

/** A hangman game in progress: the word and the letters guessed; stored as JSON. */
public class HangmanData {
    public String word;
    public String guesses = "";

    public HangmanData(String word) {
        this.word = word;
    }

    public static HangmanData fromSettingsString(String s) {
        try {
            JSONObject j = new JSONObject(s);
            // Missing keys give "" rather than an error. Only text that is not a JSON object
            // returns null.
            HangmanData data = new HangmanData(j.optString("word"));
            data.guesses = j.optString("guesses");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("word", word).put("guesses", guesses).toString();
        } catch (JSONException e) {
            // On a JSON error the result is "", which fromSettingsString turns back into null.
            return "";
        }
    }
}
