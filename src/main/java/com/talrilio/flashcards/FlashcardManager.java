/*
 * Reads the deck list from a private file with Java serialization when it is built, and keeps the
 * first deck as the default. save writes the whole list back to that file. Server sync replaces
 * the list in one step and puts the deck keyed 0 first. Each new manager overwrites the static
 * current reference.
 */
package com.talrilio.flashcards;

import android.content.Context;
import android.util.SparseArray;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.utils.Utils;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The decks and their cards, kept in the app's private file flashcards.dat. The default deck is
 * always there; the last manager built is the current one.
 */
public class FlashcardManager {
    private static final String FILE_NAME = "flashcards.dat";
    public static FlashcardManager current;
    private final Context context;
    public List<Deck> decks = new ArrayList<>();
    public Deck defaultDeck;

    @SuppressWarnings("unchecked")
    public FlashcardManager(Context context) {
        this.context = context;
        // Set before loading, so current points here even when reading fails.
        current = this;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
            // Replaces the initial empty list. An unreadable or corrupt file is only logged, which
            // leaves the empty list, and that list then gets a fresh default deck.
            decks = (List<Deck>) in.readObject();
        } catch (java.io.FileNotFoundException e) {
            // nothing stored yet
        } catch (Exception e) {
            Utils.logE("Cannot read flashcards: " + e);
        }
        // The default is chosen by position: whichever deck was stored first.
        defaultDeck = decks.isEmpty() ? createDefaultDeck() : decks.get(0);
    }

    public Deck createDefaultDeck() {
        Deck deck = new Deck(context.getString(R.string.fc_default_deck));
        // Inserted at index 0 so that a later save and reload picks it as the default again.
        decks.add(0, deck);
        defaultDeck = deck;
        return deck;
    }

    /** Replaces the local decks with the server's; key 0 is the default deck. */
    public void applySyncedDataFromServer(SparseArray<Deck> allDecks) {
        List<Deck> synced = new ArrayList<>();
        for (int i = 0; i < allDecks.size(); i++) {
            // Other keys follow in the SparseArray's ascending key order; keys {0, 3, 7} give the
            // default deck, then 3, then 7.
            if (allDecks.keyAt(i) == 0) synced.add(0, allDecks.valueAt(i));
            else synced.add(allDecks.valueAt(i));
        }
        decks = synced;
        defaultDeck = allDecks.get(0);
        // If the server sent no key 0, a new default deck is created and put first.
        if (defaultDeck == null) createDefaultDeck();
        save();
    }

    public boolean isLoggedIn() {
        return Settings.getInstance().isUserLoggedIn();
    }

    public Deck getDeck(String name) {
        for (Deck deck : decks)
            if (deck.getName().equalsIgnoreCase(name)) return deck;
        return null;
    }

    public void clear() {
        decks.clear();
        // The file is unchanged until save is called.
        createDefaultDeck();
    }

    public void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
            // Errors are only logged.
            out.writeObject(new ArrayList<>(decks));
        } catch (Exception e) {
            Utils.logE("Cannot write flashcards: " + e);
        }
    }
}
