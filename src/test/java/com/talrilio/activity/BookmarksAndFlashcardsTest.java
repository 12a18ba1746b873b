/*
 * Robolectric tests drive MainActivity through its dialogs. The helpers idle the main looper, take
 * the newest AlertDialog, click list entries, or type into a prompt and confirm it. The first two
 * tests put bookmarks into folders and flashcards into decks, then check the data after a new
 * Settings instance and a new activity. The third registers an account against the server and
 * waits for syncs. It logs out and back in, then checks that the library returns.
 */
package com.talrilio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.talrilio.AppTest;
import com.talrilio.R;
import com.talrilio.Settings;
import com.talrilio.connect.FlashcardSynchronizer;
import com.talrilio.connect.SyncState;
import com.talrilio.flashcards.Deck;
import com.talrilio.flashcards.Flashcard;
import com.talrilio.flashcards.FlashcardManager;
import com.talrilio.page.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BookmarksAndFlashcardsTest extends AppTest {
    /**
     * Runs queued main-looper tasks, so posted dialog creation and click handlers have finished
     * before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, because a dialog opened from a posted task would otherwise not yet be the
     * latest one.
     */
    private static AlertDialog latest() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The custom view set on the latest dialog. The manager and flashcard screens look up their
     * buttons by id inside it.
     */
    private static View screen() {
        return shadowOf(latest()).getView();
    }

    /** Picks an entry of the latest list dialog. */
    private static void choose(String entry) {
        // Matches entries by the string form of each list item. If no entry matches, it throws, so
        // a missing menu entry fails the test.
        AlertDialog dialog = latest();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (entry.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        throw new AssertionError("no " + entry);
    }

    private static void answer(String text) {
        AlertDialog dialog = latest();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void newFolder(View manager, String name) {
        manager.findViewById(R.id.folders).performClick();
        // The folders dialog's positive button opens the name prompt, which answer then fills and
        // confirms.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(name);
    }

    @Test
    public void bookmarksGoIntoFoldersAndSurviveARestart() {
        MainActivity activity = startApp().get();
        activity.doSearch("cat");
        activity.showBookmarkManager();
        View manager = screen();
        manager.findViewById(R.id.bookmarkThisPage).performClick();
        assertTrue(activity.isCurrentPageBookmarked());
        newFolder(manager, "Work");
        newFolder(manager, "bad<name");
        // The refusal of a name containing '<' is itself the newest dialog, so its message is read
        // from there.
        assertEquals("This name is not allowed", String.valueOf(shadowOf(latest()).getMessage()));
        manager.findViewById(R.id.folders).performClick();
        // Opening Work makes it the current folder, so the "dog" bookmark made next lands in it.
        choose("Work");
        choose("Open");
        activity.doSearch("dog");
        activity.showBookmarkManager();
        screen().findViewById(R.id.bookmarkThisPage).performClick();
        ListView list = screen().findViewById(R.id.bookmarkList);
        // The list shows only the open folder, so it has 1 entry, while the total checked after
        // the restart is 2.
        assertEquals(1, list.getCount());
        // opening a bookmark shows its page
        shadowOf(list).performItemClick(0);
        choose("Open");
        assertTrue(web(activity).getLastLoadedUrl().contains("word=dog"));

        // A new Settings instance and a new activity mean the two bookmarks counted next must come
        // from storage.
        Settings.getInstance(true);
        MainActivity restarted = startApp().get();
        assertEquals(2, restarted.bookmarkManager.getBookmarks().size());
        // A PageInfo built from the same arguments serves as the lookup key, so the lookup relies
        // on PageInfo equality over those values.
        assertEquals("Work", restarted.bookmarkManager.bookmarks.get(new PageInfo("dog", 0, "en", 0, true)).folder);
        // renaming the folder takes its bookmarks along; deleting it deletes them
        restarted.bookmarkManager.renameFolder(restarted.bookmarkManager.folders.getByName("Work"), "Play");
        assertEquals("Play", restarted.bookmarkManager.bookmarks.get(new PageInfo("dog", 0, "en", 0, true)).folder);
        restarted.bookmarkManager.removeFolder(restarted.bookmarkManager.folders.getByName("Play"));
        // Removing Play drops the "dog" bookmark with it, leaving only "cat": 2 becomes 1.
        assertEquals(1, restarted.bookmarkManager.getBookmarks().size());
    }

    @Test
    public void flashcardsGoIntoDecks() {
        MainActivity activity = startApp().get();
        activity.doSearch("cat");
        activity.showFlashcards();
        View cards = screen();
        cards.findViewById(R.id.addCard).performClick();
        // The second click on the same page adds nothing, which the deck size of 1 below confirms.
        cards.findViewById(R.id.addCard).performClick();
        assertTrue(activity.isCurrentFlashcard());
        // one card a page
        assertEquals(1, FlashcardManager.current.defaultDeck.flashcards.size());
        // the spinner's last entry creates a deck
        Spinner spinner = cards.findViewById(R.id.deckSpinner);
        // Index getCount() - 1 is the last entry, whose selection opens the name prompt.
        spinner.setSelection(spinner.getCount() - 1);
        idle();
        answer("Verbs");
        assertEquals("Verbs", ((Deck) spinner.getSelectedItem()).getName());
        activity.doSearch("run");
        // The card for "run" goes to Verbs because that deck is now the selected one.
        cards.findViewById(R.id.addCard).performClick();
        assertEquals(1, FlashcardManager.current.getDeck("Verbs").flashcards.size());
        cards.findViewById(R.id.renameDeck).performClick();
        answer("Actions");
        // Renaming updates the deck name kept in Settings, not only the spinner entry.
        assertEquals("Actions", Settings.getInstance().getFlashcardDeckName());

        Settings.getInstance(true);
        startApp();
        // After the restart, the renamed deck still holds the single "run" card.
        assertEquals(1, FlashcardManager.current.getDeck("Actions").flashcards.size());
    }

    /** The last bookmark sync is done: the stored version is the server's. */
    private static boolean synced(MainActivity activity) {
        return activity.settings.getSyncedBookmarkVersion() == activity.settings.userProfile.bookmarkVersion;
    }

    @Test
    public void aLoggedInUsersLibraryComesBackFromTheServer() {
        MainActivity activity = startApp().get();
        // A random eight-character suffix gives each run its own address to register.
        String email = "lib" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        activity.farlexConnect.register(email, "secret1", "Lib");
        activity.doSearch("cat");
        activity.showBookmarkManager();
        View manager = screen();
        newFolder(manager, "Home");
        manager.findViewById(R.id.folders).performClick();
        choose("Home");
        choose("Open");
        manager.findViewById(R.id.bookmarkThisPage).performClick();
        // Polls because syncing completes outside the test's flow. Done means the stored version
        // equals the profile's and the single bookmark is SYNCED.
        waitFor(() -> synced(activity) && activity.bookmarkManager.getBookmarks().size() == 1
                && activity.bookmarkManager.getBookmarks().get(0).state == SyncState.SYNCED);
        activity.showFlashcards();
        screen().findViewById(R.id.addCard).performClick();
        waitFor(() -> Settings.getInstance().getSyncedFlashcardVersion() > 0
                && FlashcardManager.current.defaultDeck.flashcards.size() == 1
                && FlashcardManager.current.defaultDeck.flashcards.get(0).syncState == SyncState.SYNCED);
        // nothing left to sync needs no callback; a card's line breaks come back from the server
        FlashcardSynchronizer synchronizer = new FlashcardSynchronizer(activity);
        // With every card already SYNCED, a null callback must not be invoked or throw.
        synchronizer.sync(null, -1, false);
        Flashcard card = FlashcardManager.current.defaultDeck.flashcards.get(0);
        card.text = "cat\na small pet";
        // Marking the card NEW makes the next sync send it again. The equal text afterwards shows
        // the "\n" survives the server round trip.
        card.syncState = SyncState.NEW;
        FlashcardSynchronizer.Result[] result = new FlashcardSynchronizer.Result[1];
        synchronizer.sync(r -> result[0] = r, -1, false);
        waitFor(() -> result[0] != null);
        assertEquals(FlashcardSynchronizer.Result.SUCCESS, result[0]);
        assertEquals("cat\na small pet", FlashcardManager.current.defaultDeck.flashcards.get(0).text);
        // deleted while logged in: kept as DELETED until the server has it
        HashSet<PageInfo> cat = new HashSet<>(activity.bookmarkManager.getBookmarks());

        // a fresh install: nothing local, then the same account logs in
        activity.settings.logoutUser();
        // Logging out clears local bookmarks and the current page's flashcard, as on a fresh
        // install.
        assertTrue(activity.bookmarkManager.isEmpty());
        assertFalse(activity.isCurrentFlashcard());
        activity.farlexConnect.loginDirect(email, "secret1");
        activity.showBookmarkManager();
        waitFor(() -> synced(activity) && activity.bookmarkManager.getBookmarks().size() == 1);
        // Logging in restores the folder assignment as well as the bookmark itself.
        assertEquals("Home", activity.bookmarkManager.getBookmarks().get(0).folder);
        activity.showFlashcards();
        waitFor(() -> FlashcardManager.current.defaultDeck.flashcards.size() == 1);
        assertTrue(activity.isCurrentFlashcard());

        activity.bookmarkManager.bookmarks.removeBookmarks(cat);
        // Still listed at index 0 after removal, now with state DELETED rather than gone.
        assertEquals(SyncState.DELETED, activity.bookmarkManager.getBookmarks().get(0).state);
    }
}
