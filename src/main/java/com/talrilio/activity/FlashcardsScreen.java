package com.talrilio.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrilio.R;
import com.talrilio.connect.FlashcardSynchronizer;
import com.talrilio.connect.SyncState;
import com.talrilio.flashcards.Deck;
import com.talrilio.flashcards.DeckManager;
import com.talrilio.flashcards.Flashcard;
import com.talrilio.page.PageInfo;

import java.net.URI;
import java.util.ArrayList;

/**
 * The flashcards the menu opens: the deck chosen in DeckManager's spinner, its cards, and the
 * current page as a new card. Every change is saved and, for a logged-in user, synced.
 */
class FlashcardsScreen implements DeckManager.OnDeckSelectedListener {
    private final MainActivityBase activity;
    private final FlashcardSynchronizer synchronizer;
    private DeckManager deckManager;
    private ArrayAdapter<String> cards;
    private Deck deck;
    private boolean syncing, syncAgain, addAfterSync;

    FlashcardsScreen(MainActivityBase activity) {
        this.activity = activity;
        this.synchronizer = new FlashcardSynchronizer(activity);
    }

    void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.flashcards_dialog, null);
        cards = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.cardList)).setAdapter(cards);
        deckManager = new DeckManager(activity);
        deckManager.initSpinner((Spinner) view.findViewById(R.id.deckSpinner), this);
        view.findViewById(R.id.addCard).setOnClickListener(v -> addCurrentPage());
        view.findViewById(R.id.renameDeck).setOnClickListener(v -> deckManager.renameDeck());
        view.findViewById(R.id.deleteDeck).setOnClickListener(v -> deckManager.removeDeck());
        new AlertDialog.Builder(activity).setView(view).setNegativeButton(R.string.close, null).show();
        sync();
    }

    /** One sync at a time: the server's answer is merged into the decks on a background thread. */
    private void sync() {
        if (!activity.settings.isUserLoggedIn()) return;
        if (syncing) {
            syncAgain = true;
            return;
        }
        syncing = true;
        synchronizer.sync(result -> {
            syncing = false;
            if (result == FlashcardSynchronizer.Result.SUCCESS) deckManager.refresh();
            boolean again = syncAgain;
            syncAgain = false;
            if (addAfterSync) {
                addAfterSync = false;
                addCurrentPage();
            }
            if (again) sync();
        }, -1, false);
    }

    static URI uriOf(PageInfo page) {
        return URI.create(page.getUrl());
    }

    /** The current page becomes a card of the chosen deck, with the flashcard defaults. */
    private void addCurrentPage() {
        // A sync ends by replacing the decks with the server's: the card is added after it.
        if (syncing) {
            addAfterSync = true;
            return;
        }
        PageInfo page = activity.getCurrentPage();
        if (page == null || page.word == null || deck == null) return;
        Flashcard existing = deck.getFlashcard(uriOf(page));
        if (existing != null && existing.syncState != SyncState.DELETED) return;
        Flashcard card = new Flashcard(page.word, page.word, activity.settings.getFlashcardDefaultLangTo(), uriOf(page),
                activity.settings.getFlashcardDefaultType(), activity.settings.getFlashcardDefaultIsInverted(), false);
        card.deck = deck;
        deck.flashcards.add(card);
        activity.flashcardManager.save();
        showCards();
        deckManager.notifyDataSetChanged();
        activity.mainMenu.updateNavigation();
        sync();
    }

    private void showCards() {
        cards.clear();
        if (deck == null) return;
        for (Flashcard card : deck.flashcards)
            if (card.syncState != SyncState.DELETED) cards.add(card.word);
    }

    @Override
    public void onDeckSelected(Deck deck) {
        this.deck = deck;
        showCards();
    }

    @Override
    public void onDecksChanged() {
        sync();
    }
}
