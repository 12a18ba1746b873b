/*
 * A serializable card record: word, text, target language, source page URL, type and two flags.
 * Its sync state starts as NEW, and its only logic is a URL match.
 */
package com.talrilio.flashcards;

import com.talrilio.connect.SyncState;

import java.io.Serializable;
import java.net.URI;

/** A card: a word with its text, made from a page (url) and kept in a deck. */
public class Flashcard implements Serializable {
    private static final long serialVersionUID = 1L;
    public Deck deck;
    public String word;
    public String text;
    public String langTo;
    public URI url;
    public FlashcardType type;
    public boolean isInverted;
    public boolean isLearned;
    public SyncState syncState = SyncState.NEW;

    public Flashcard(String word, String text, String langTo, URI url, FlashcardType type, boolean isInverted, boolean isLearned) {
        this.word = word;
        this.text = text;
        this.langTo = langTo;
        this.url = url;
        this.type = type;
        this.isInverted = isInverted;
        this.isLearned = isLearned;
    }

    /**
     * Returns false whenever the card has no URL, even when uri is also null. Otherwise it uses
     * URI.equals.
     */
    boolean equalsUrl(URI uri) {
        return url != null && url.equals(uri);
    }
}
