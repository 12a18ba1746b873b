/*
 * Builds a sync request from local decks and flashcards that are not yet SYNCED, sends it on a
 * background AsyncTask, and rebuilds the whole deck set from the server reply. deckToJson and
 * flashcardToJson serialize pending items, and getRequestParams chooses between a full sync and a
 * reshuffle of one deck. sync then sends the request and parses the reply with getDeckFromJson and
 * getFlashcardFromJson. On success FlashcardManager.current receives the rebuilt decks and the
 * stored flashcard version is updated. The Callback learns the Result on the UI thread, except
 * NO_SYNC_REQUIRED, which is reported at once on the calling thread.
 */
package com.talrilio.connect;

import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talrilio.activity.MainActivityBase;
import com.talrilio.flashcards.Deck;
import com.talrilio.flashcards.Flashcard;
import com.talrilio.flashcards.FlashcardManager;
import com.talrilio.flashcards.FlashcardType;
import com.talrilio.utils.ParamList;
import com.talrilio.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronize flashcards with server
 */
public class FlashcardSynchronizer {

    public enum Result {
        SUCCESS, FAILED, NO_SYNC_REQUIRED
    }

    public interface Callback {
        void run(Result result);
    }

    /**
     * Supplies the flashcard manager, settings, the network client and runOnUiThread used
     * throughout.
     */
    private final MainActivityBase base;

    public FlashcardSynchronizer(MainActivityBase base) {
        this.base = base;
    }

    /**
     * An id of 0 is left out of the object, and IsDeleted appears only for DELETED decks; a deck
     * with id 5 named Verbs gives {"Id":5,"Name":"Verbs"}.
     */
    private String deckToJson(Deck deck) {
        SimpleJsonObject jsonObject = new SimpleJsonObject();

        if (deck.id != 0) {
            jsonObject.add("Id", deck.id);
        }

        jsonObject.add("Name", deck.getName());

        if (deck.syncState == SyncState.DELETED) {
            jsonObject.add("IsDeleted", true);
        }

        return jsonObject.getJson();
    }

    private String flashcardToJson(Flashcard flashcard) {
        SimpleJsonObject jsonObject = new SimpleJsonObject();

        if(!flashcard.deck.isDefaultDeck()) {
            jsonObject.add("DeckName", flashcard.deck.getName());
        }

        if (flashcard.langTo != null) {
            jsonObject.add("LangTo", flashcard.langTo);
        }

        jsonObject.add("Word", flashcard.word);
        // Text is HTML-escaped here, with line breaks as <br>, and unescaped with Html.fromHtml
        // when read back in getFlashcardFromJson.
        jsonObject.add("Text", Html.escapeHtml(flashcard.text).replace("&#10;", "<br>"));
        jsonObject.add("Url", flashcard.url.toString());
        jsonObject.add("CardType", flashcard.type.getValue());
        // The three-argument add writes these flags only when true, so false values are left out
        // of the JSON entirely.
        jsonObject.add("IsReversed", flashcard.isInverted, false);
        jsonObject.add("IsLearned", flashcard.isLearned, false);
        jsonObject.add("IsDeleted", flashcard.syncState == SyncState.DELETED, false);

        return jsonObject.getJson();
    }

    /**
     * Decks from the server are marked SYNCED so getDecksJson skips them.
     */
    private Deck getDeckFromJson(JSONObject jsonObject) throws JSONException {
        Deck deck = new Deck(jsonObject.getString("Name"));
        deck.syncState = SyncState.SYNCED;
        deck.id = jsonObject.getInt("Id");
        return deck;
    }

    /**
     * Collects every non-default deck whose state is NEW or DELETED into a JSON array; returns
     * null when there are none so the caller can omit the parameter.
     */
    private String getDecksJson() {
        ArrayList<String> list = new ArrayList<>();

        for(Deck deck : base.flashcardManager.decks) {

            if(!deck.isDefaultDeck()) {
                if (deck.syncState != SyncState.SYNCED) {
                    list.add(deckToJson(deck));
                }
            }
        }

        if(list.isEmpty()) {
            return null;
        }

        return "[" + TextUtils.join(",", list) + "]";
    }

    /**
     * Parsed cards get no deck here; processResponse sets it from DeckId. Html.fromHtml undoes the
     * escaping done in flashcardToJson, and Url, CardType and both flags are required, so a
     * missing key throws JSONException.
     */
    private Flashcard getFlashcardFromJson
            (JSONObject jsonObject) throws JSONException, URISyntaxException {
        Flashcard flashcard = new Flashcard(
                getString(jsonObject, "Word"),
                Html.fromHtml(getString(jsonObject, "Text")).toString(),
                getString(jsonObject, "LangTo"),
                new URI(jsonObject.getString("Url")),
                FlashcardType.fromValue(jsonObject.getInt("CardType")),
                jsonObject.getBoolean("IsReversed"),
                jsonObject.getBoolean("IsLearned")
        );

        flashcard.syncState = SyncState.SYNCED;

        return flashcard;
    }

    /**
     * JSONObject.getString would turn a JSON null into the text "null", so isNull is checked first
     * and a real null is returned.
     */
    private String getString(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.isNull(name) ? null : jsonObject.getString(name);
    }

    /**
     * Walks all decks, the default one included, and collects every card that is not SYNCED; null
     * means nothing to upload.
     */
    private String getFlashcardsJson() {
        ArrayList<String> list = new ArrayList<>();

        for(Deck deck : base.flashcardManager.decks) {
            for(Flashcard flashcard : deck.flashcards) {
                if (flashcard.syncState != SyncState.SYNCED) {
                    list.add(flashcardToJson(flashcard));
                }
            }
        }

        if(list.isEmpty()) {
            return null;
        }

        return "[" + TextUtils.join(",", list) + "]";
    }

    /**
     * A deckId of -1 means a full sync; any other value asks the server to reshuffle that deck and
     * sends only FCDeckId, without pending changes. A full sync returns null only when nothing is
     * pending, no loading dialog was requested and the stored synced version equals the profile's
     * flashcardVersion, so passing showLoadingDialog as true always produces a request.
     */
    private ParamList getRequestParams(int deckId, boolean showLoadingDialog) {
        boolean isReshuffleMode = deckId != -1;

        ParamList requestParams = new ParamList();
        String jsonDecks = null;

        if (isReshuffleMode) {
            requestParams.add("FCDeckId", String.valueOf(deckId));
        } else {

            String jsonFlashcards = getFlashcardsJson();

            if (jsonFlashcards != null) {
                requestParams.add("FCFlashcards", jsonFlashcards);
            }

            jsonDecks = getDecksJson();

            if (jsonDecks != null) {
                requestParams.add("FCFlashcardDecks", jsonDecks);
            }

            if (jsonFlashcards == null && jsonDecks == null && !showLoadingDialog
                    && base.settings.getSyncedFlashcardVersion() ==
                      base.settings.userProfile.flashcardVersion) {
                Utils.logD("Flashcards sync: nothing changed.");
                return null;
            }
        }

        return requestParams;
    }

    public void sync(final Callback callback, final int deckId, boolean showLoadingDialog) {
        final boolean isReshuffleMode = deckId != -1;

        final ParamList requestParams = getRequestParams(deckId, showLoadingDialog);

        if(requestParams == null) {
            if (callback != null)
                callback.run(Result.NO_SYNC_REQUIRED);
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            // doInBackground runs off the UI thread, so results are posted through runOnUiThread
            // before they reach the callback.
            private void callBack(Result result) {
                base.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.run(result);
                    }
                });
            }

            // Builds a fresh set of decks keyed by server id, with the default deck at key 0, and
            // attaches each returned card to the deck named by its DeckId. A DeckId with no
            // matching deck leaves flashcard.deck null, so the add throws and doInBackground
            // reports FAILED.
            private SparseArray<Deck> processResponse(JSONObject json) throws Exception {
                SparseArray<Deck> allDecks = new SparseArray<>();

                // Default deck
                Deck defaultDeck = FlashcardManager.current.createDefaultDeck();
                allDecks.append(0, defaultDeck);

                // Other decks

                JSONArray decksJson = json.getJSONArray("FCDecks");

                for (int i = 0; i < decksJson.length(); i++) {
                    JSONObject jsonObject = decksJson.getJSONObject(i);
                    Deck deck = getDeckFromJson(jsonObject);
                    allDecks.append(deck.id, deck);
                }

                // Flashcards list
                JSONArray flashcardsJson = json.getJSONArray("FCFlashcards");
                for (int i = 0; i < flashcardsJson.length(); i++) {
                    JSONObject jsonObject = flashcardsJson.getJSONObject(i);
                    Flashcard flashcard = getFlashcardFromJson(jsonObject);

                    flashcard.deck = allDecks.get(jsonObject.getInt("DeckId"));
                    flashcard.deck.flashcards.add(flashcard);
                }

                return allDecks;
            }

            // Only an error flagged with a non-empty message stops here; any other response goes
            // on to parsing, where failures are caught and reported as FAILED.
            private RequestResult sendRequest(ParamList requestParams) {
                Utils.logD("There are Flashcard changes. Sync with server in progress...");

                RequestResult response;

                if(isReshuffleMode) {
                    response = base.farlexConnect.reshuffleFlashcardsDeck(requestParams);
                } else {
                    response = base.farlexConnect.updateFlashcards(requestParams);
                }

                if(response.isError && !response.errorMessage.isEmpty()) {
                    Utils.logE("Error sync flashcards: "+ response.errorMessage);
                    return null;
                }

                return response;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                RequestResult response = sendRequest(requestParams);

                if(response == null) {
                    callBack(Result.FAILED);
                    return false;
                }

                try {
                    // The version is read before processResponse but saved only after the decks
                    // are applied, so a failed parse leaves the stored version unchanged and
                    // getRequestParams will not treat the local data as current.
                    int newFlashcardVersion = response.responseJson.getInt("FCFlashcardVersion");
                    SparseArray<Deck> allDecks = processResponse(response.responseJson);

                    // Apply all synced changes to flashcard manager
                    FlashcardManager.current.applySyncedDataFromServer(allDecks);

                    base.settings.setSyncedFlashcardVersion(newFlashcardVersion);
                    if(base.settings.userProfile != null) {
                        base.settings.userProfile.flashcardVersion = newFlashcardVersion;
                    }

                } catch (Exception e) {
                    Utils.logE("Error parse response on sync flashcards: " + e.getMessage());
                    e.printStackTrace();
                    callBack(Result.FAILED);
                    return false;
                }

                callBack(Result.SUCCESS);

                return true;
            }
        }.execute();
    }
}
