/*
 * Runs a Spinner that lists the current decks plus a trailing "create new" entry, and offers
 * dialogs to create, rename and remove decks. initSpinner must run before the other public
 * methods, because it sets the spinner, the listener and the adapter. Picking a deck saves its
 * name to Settings and notifies the listener, while picking the create entry opens a name dialog.
 * Each accepted change goes through applyChanges, which saves the manager, rebuilds displayDecks,
 * stores the selection and fires onDecksChanged. A cancelled or refused dialog reselects the deck
 * whose name was last saved.
 */
package com.talrilio.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.connect.SyncState;
import com.talrilio.utils.Utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

public class DeckManager {
    public interface OnDeckSelectedListener {
        void onDeckSelected(Deck deck);
        void onDecksChanged();
    }

    /**
     * Applies a name that has already passed the empty and duplicate checks; returning null means
     * the change was refused, and the dialog then restores the previous selection.
     */
    interface DoChangesAction {
        Deck doChanges(String newName);
    }

    private final Activity activity;
    private ArrayAdapter<Deck> decksAdapter;
    /**
     * Placeholder shown as the last spinner item; it is never added to the manager's deck list and
     * is recognised only by identity.
     */
    private final Deck createNewDeckItem;
    private final FlashcardManager flashcardManager = FlashcardManager.current;
    /**
     * Backing list of the adapter; refreshData clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private final ArrayList<Deck> displayDecks = new ArrayList<Deck>();
    private Deck initialDeck;
    private OnDeckSelectedListener listener;
    private Spinner spinner;

    public DeckManager(Activity activity) {
        this.activity = activity;
        this.createNewDeckItem = new Deck(activity.getString(R.string.createNewSet));
    }

    /**
     * Saving and rebuilding come first, so saveCurrentSelection records whatever item now sits at
     * the spinner's position in the rebuilt list.
     */
    private void applyChanges() {
        FlashcardManager.current.save();
        refreshData();
        saveCurrentSelection();
        if (listener != null) listener.onDecksChanged();
    }

    private void createDeck() {
        createOrRenameDeck(activity, null, new DoChangesAction() {
            @Override
            public Deck doChanges(String newName) {
                Deck newDeck;
                try {
                    newDeck = new Deck(newName);
                } catch (InvalidParameterException e) {
                    Utils.showMessageDialog(activity, R.string.invalidName);
                    return null;
                }
                flashcardManager.decks.add(newDeck);
                return newDeck;
            }
        });
    }

    private void createOrRenameDeck(final Activity activity, final Deck deck, final DoChangesAction doChanges) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(R.string.enterName);
        final EditText text = new EditText(activity);
        if (deck != null) {
            text.setText(deck.getName());
            text.selectAll();
        }
        alert.setView(text);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = text.getText().toString().trim();
                // A case-only rename, such as "verbs" to "Verbs", counts as unchanged and is
                // dropped here.
                if (name.isEmpty() || (deck != null && deck.getName().equalsIgnoreCase(name))) {
                    restoreCurrentSelection();
                    return;
                }
                if (flashcardManager.getDeck(name) != null) {
                    Utils.showMessageDialog(activity, R.string.deckAlreadyExists);
                    restoreCurrentSelection();
                    return;
                }

                // Create or rename happens only after both checks pass; a null result means the
                // name failed Deck validation.
                Deck modifiedDeck = doChanges.doChanges(name);
                if (modifiedDeck == null) {
                    restoreCurrentSelection();
                    return;
                }
                applyChanges();
                // indexOf matches by name ignoring case. If the position did not move,
                // setSelection would not trigger onItemSelected, so the listener is called
                // directly.
                int idx = displayDecks.indexOf(modifiedDeck);
                if (spinner.getSelectedItemPosition() == idx) onDeckSelected(); // a kicsit más nevet adott, de ugyanazt a paklit választotta ki
                else spinner.setSelection(idx);
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                restoreCurrentSelection();
            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restoreCurrentSelection();
            }
        });

        alert.show();
        text.requestFocus();
        Utils.showSoftKeyboard(text);
    }

    private Deck getSelectedDeck() {
        return (Deck) spinner.getSelectedItem();
    }

    private void onDeckSelected() {
        Deck selectedDeck = (Deck) spinner.getSelectedItem();
        // Falls back to the first item; if that is null too, the listener is not called.
        if (selectedDeck == null) selectedDeck = (Deck) spinner.getItemAtPosition(0);
        if (listener != null && selectedDeck != null) listener.onDeckSelected(selectedDeck);
    }

    private void refreshData() {
        if (flashcardManager == null) return;

        // Sorting puts the default deck at index 0 of displayDecks whenever it is listed.
        Collections.sort(flashcardManager.decks);
        displayDecks.clear();

        for (Deck deck: flashcardManager.decks) {
            if (deck.syncState == SyncState.DELETED) continue;
            // With an initialDeck set, that deck is always listed, and every other deck only when
            // it holds fewer than 100 cards.
            if (initialDeck != null && !initialDeck.equals(deck)) {
                // amikor éppen egy paklit ábrázolja ki, ezek betesznek még +1-et
                if (deck.flashcards.size() < 100) displayDecks.add(deck);
            } else {
                displayDecks.add(deck);
            }
        }
        // The create entry is added only while fewer than 100 decks are listed, and it is always
        // last when present.
        if (displayDecks.size() < 100) displayDecks.add(createNewDeckItem);
        decksAdapter.notifyDataSetChanged();
    }

    private void restoreCurrentSelection() {
        String deckName = Settings.getInstance().getFlashcardDeckName();

        if (deckName != null) {
            Deck deck = FlashcardManager.current.getDeck(deckName);
            if (deck != null) {
                // A saved name takes precedence; otherwise position 0 is chosen, which is the
                // default deck when it is listed.
                spinner.setSelection(displayDecks.indexOf(deck));
                return;
            }
        }

        spinner.setSelection(0);
    }

    private void saveCurrentSelection() {
        Deck selectedDeck = getSelectedDeck();
        // Stores the name rather than the object, so restoreCurrentSelection looks the deck up
        // again by name.
        if (selectedDeck != null) Settings.getInstance().setFlashcardDeckName(selectedDeck.getName());
    }

    public void initSpinner(Spinner spinner, OnDeckSelectedListener listener) {
        initSpinner(spinner, listener, null);
    }

    public void initSpinner(Spinner spinner, OnDeckSelectedListener listener, Deck initialDeck) {
        this.spinner = spinner;
        this.listener = listener;
        this.initialDeck = initialDeck;

        decksAdapter = new ArrayAdapter<Deck>(activity, android.R.layout.simple_spinner_dropdown_item, displayDecks);
        decksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(decksAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Identity check, so a real deck that happens to share the placeholder's name
                // still selects normally.
                if (getSelectedDeck() == createNewDeckItem) {
                    createDeck();
                } else {
                    saveCurrentSelection();
                    onDeckSelected();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        refreshData();
        // An explicit initialDeck overrides the deck name saved in Settings.
        if (initialDeck != null) {
            spinner.setSelection(displayDecks.indexOf(initialDeck));
        } else {
            restoreCurrentSelection();
        }
    }

    public void notifyDataSetChanged() {
        // Only redraws the items; it does not rebuild displayDecks, so added or deleted decks show
        // up only after refresh.
        decksAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list, reselects the saved deck, then notifies the listener directly, because an
     * unchanged position fires no selection event.
     */
    public void refresh() {
        refreshData();
        restoreCurrentSelection();
        onDeckSelected();
    }

    public void removeDeck() {
        final Deck selectedDeck = getSelectedDeck();

        // Reference check, so the default deck can never be removed.
        if (selectedDeck == flashcardManager.defaultDeck) return;
        // This is the index just before the deck in the spinner's list. The deck at index 0 is
        // never removed, and the selection moves to this position after deletion.
        final int position = displayDecks.indexOf(selectedDeck) - 1;
        // For example, a deck at index 3 moves the selection to 2; a deck at index 0 gives -1 and
        // is kept.
        if (position < 0) return;

        // Empty decks are deleted without asking; otherwise a confirmation is shown, and Cancel
        // leaves everything unchanged.
        if (selectedDeck.flashcards.isEmpty()) {
            selectedDeck.delete();
            applyChanges();
            spinner.setSelection(position);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setMessage(R.string.deleteDeckWarning);
            alert.setTitle(R.string.warning);

            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    selectedDeck.delete();
                    applyChanges();
                    spinner.setSelection(position);
                }
            });

            alert.setNegativeButton(R.string.cancel, null);
            alert.create().show();
        }
    }

    public void renameDeck() {
        final Deck selectedDeck = getSelectedDeck();

        // The default deck cannot be renamed either.
        if (selectedDeck == flashcardManager.defaultDeck) return;

        createOrRenameDeck(activity, selectedDeck, new DoChangesAction() {
            @Override
            public Deck doChanges(String newName) {
                try {
                    // A valid name also resets the deck to NEW; an invalid one leaves the old name
                    // in place.
                    selectedDeck.setName(newName);
                } catch (InvalidParameterException e) {
                    Utils.showMessageDialog(activity, R.string.invalidName);
                    return null;
                }
                return selectedDeck;
            }
        });
    }
}
