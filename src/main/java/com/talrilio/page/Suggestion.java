package com.talrilio.page;

import java.util.ArrayList;

/** A word offered while typing, with the languages it exists in. */
public class Suggestion {
    public String word;
    public ArrayList<String> lang;

    public Suggestion(String word, ArrayList<String> langs) {
        this.word = word;
        this.lang = langs;
    }

    public Suggestion(String word, String lang) {
        this.word = word;
        this.lang = new ArrayList<>();
        this.lang.add(lang);
    }

    @Override
    public String toString() {
        return word;
    }
}
