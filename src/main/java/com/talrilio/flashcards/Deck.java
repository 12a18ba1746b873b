/*
 * Holds a named, ordered list of flashcards together with a sync state, and sorts decks so the
 * default deck comes first and the rest follow by name. Equality is by name ignoring case, and
 * setName trims and validates every name it accepts, then marks the deck NEW.
 */
package com.talrilio.flashcards;

import com.talrilio.connect.SyncState;

import java.io.Serializable;
import java.net.URI;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class Deck implements Comparable<Deck>, Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public SyncState syncState = SyncState.NEW;
    private String name;
    public final LinkedList<Flashcard> flashcards = new LinkedList<Flashcard>();

    public Deck(String name) throws InvalidParameterException {
        setName(name);
    }

    @Override
    public int compareTo(Deck another) {
        // The default deck always sorts first; any other pair compares by exact, case-sensitive
        // name, so "Verbs" sorts before "verbs".
        if (another.isDefaultDeck()) return 1;
        if (isDefaultDeck()) return -1;
        return name.compareTo(another.name);
    }

    /**
     * When logged in, the deck stays in the manager's list but is flagged DELETED, and DeckManager
     * hides such decks; offline it is removed at once.
     */
    void delete() {
        if (FlashcardManager.current.isLoggedIn()) {
            syncState = SyncState.DELETED;
        } else {
            FlashcardManager.current.decks.remove(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        // For example, "Verbs" equals "verbs", and list lookups such as indexOf and remove depend
        // on this.
        return o instanceof Deck && name.equalsIgnoreCase(((Deck) o).name);
    }

    public Flashcard getFlashcard(URI uri) {
        for (Flashcard fc: flashcards) {
            // Linear scan that returns the first card whose equalsUrl matches, or null if none
            // does.
            if (fc.equalsUrl(uri)) return fc;
        }
        return null;
    }

    public int getLearnedCount() {
        int r = 0;
        for (Flashcard fc: flashcards) if (fc.isLearned) r++;
        return r;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public boolean isDefaultDeck() {
        // Compares by name, so a different Deck object with the default deck's name also counts as
        // default.
        return equals(FlashcardManager.current.defaultDeck);
    }

    public void reshuffle() {
        Collections.shuffle(flashcards);
    }

    public void setName(String name) throws InvalidParameterException {
        if (name == null) throw new InvalidParameterException();
        name = name.trim();

        // For example, " Verbs " is stored as "Verbs", while "A & B" or an all-blank name is
        // rejected.
        if (name.isEmpty() || Pattern.compile("[&'\"<>]").matcher(name).find()) {
            throw new InvalidParameterException();
        }
        this.name = name;
        // Any accepted name change resets the deck to NEW.
        syncState = SyncState.NEW;
    }

    /**
     * Skips trimming and validation and leaves syncState unchanged.
     */
    void setNameInternal(String s) {
        name = s;
    }

    @Override
    public String toString() {
        if (flashcards.isEmpty()) return name;
        else return name + " (" + flashcards.size() + ")";
    }
}
