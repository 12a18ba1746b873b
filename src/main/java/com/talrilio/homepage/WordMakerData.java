/*
 * Holds a word maker puzzle's language, server data, answers found and two flags, and turns them
 * into one flat JSON object and back. toString gives the same string.
 */
package com.talrilio.homepage;

import org.json.JSONException;
import org.json.JSONObject;

/** A word maker game: its language, the puzzle the server sent and the answers found so far. */
public class WordMakerData {
    public String lang;
    public String data;
    public String answers = "";
    public boolean finished;
    public boolean isChronological;

    public WordMakerData(String lang, String data) {
        this.lang = lang;
        this.data = data;
    }

    public static WordMakerData fromSettingsString(String s) {
        try {
            JSONObject j = new JSONObject(s);
            WordMakerData d = new WordMakerData(j.optString("lang"), j.optString("data"));
            // Missing text keys read as "" and missing flags as false, so a partial record still
            // loads.
            d.answers = j.optString("answers");
            d.finished = j.optBoolean("finished");
            d.isChronological = j.optBoolean("isChronological");
            return d;
        } catch (JSONException e) {
            return null;
        }
    }

    public String toSettingsString() {
        try {
            // A null lang or data is left out by put, and it reads back as "" rather than null.
            return new JSONObject().put("lang", lang).put("data", data).put("answers", answers)
                    .put("finished", finished).put("isChronological", isChronological).toString();
        } catch (JSONException e) {
            // An empty result makes fromSettingsString return null.
            return "";
        }
    }

    @Override
    public String toString() {
        return toSettingsString();
    }
}
