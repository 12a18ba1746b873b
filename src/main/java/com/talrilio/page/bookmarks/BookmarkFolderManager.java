/*
 * Keeps the in-memory list of bookmark folders and mirrors it to a private app file through Java
 * object serialization. The constructor loads the file, and add, clear and createNew write the
 * whole list back. removeFolder changes the list without writing, so it reaches disk only when
 * save is called. While a user is logged in, removal only marks a folder DELETED, and createNew
 * replaces a DELETED folder of the same name with a fresh one.
 */
package com.talrilio.page.bookmarks;

import android.content.Context;

import com.talrilio.Settings;
import com.talrilio.connect.SyncState;
import com.talrilio.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkFolderManager {
	private final String _fileName;
	private final Context _context;
	public final LinkedList<BookmarkFolder> items;

	BookmarkFolderManager(Context context, String fileName) {
		items = new LinkedList<>();
		_fileName = fileName;
		_context = context;

		// Load data
		try (ObjectInputStream s = new ObjectInputStream(new BufferedInputStream(context.openFileInput(fileName)))) {
			// The count is read as one signed byte, the same way save writes it, so it stands for
			// values up to 127.
			byte listCount = s.readByte();
			for (int i = 0; i < listCount; i++) {
				Object o = s.readObject();
				// Objects of any other type are skipped, but they still count toward listCount.
				if (o instanceof BookmarkFolder) {
					items.add((BookmarkFolder) o);
				}
			}
		} catch (Exception exc) {
			// A missing file on first run also lands here and leaves items empty; folders read
			// before a failure stay loaded.
			Utils.logW("No stored data found (or data corrupted) in '" + _fileName + "'.");
		}
	}

	/**
	 * Rejects null, empty, and any name containing &, a single or double quote, < or >; for
	 * example "Tom's" fails.
	 */
	static boolean validateFolderName(String folderName) {
		if (folderName == null || folderName.isEmpty())
			return false;

		// Just some common html/sql characters:
		Pattern regex = Pattern.compile("[&'\"<>]");
		Matcher matches = regex.matcher(folderName);
		return !matches.find();
	}

	public void add(BookmarkFolder folder) {
		items.add(folder);
		save();
	}

	public void clear() {
		items.clear();
		save();
	}

	public int count() {
		return items.size();
	}

	void createNew(String folderName) {
		if (!validateFolderName(folderName)) {
			throw new InvalidParameterException();
		}

		// The lookup ignores case, so "Verbs" finds an existing "verbs".
		BookmarkFolder folder = getByName(folderName);
		if (folder != null) {
			if (folder.state != SyncState.DELETED) {
				// Folder exists, no action needed.
				return;
			}
			// Folder was marked as 'deleted' and now reused.
			items.remove(folder);
		}

		// The new folder starts as NEW with folderId 0.
		add(new BookmarkFolder(folderName));
		save();
	}

	public BookmarkFolder get(BookmarkFolder folder) {
		// indexOf uses BookmarkFolder.equals, so a match can come from a case-insensitive name or
		// a shared nonzero folderId; the stored instance is returned, not the argument.
		int idx = items.indexOf(folder);
		return idx == -1 ? null : items.get(idx);
	}

	public BookmarkFolder getByName(String folderName) {
		if (folderName == null || folderName.isEmpty())
			return null;

		for (BookmarkFolder f : items) {
			if (f.name.equalsIgnoreCase(folderName)) {
				return f;
			}
		}
		return null;
	}

	public BookmarkFolder getCurrent() {
		return getByName(Settings.getInstance().getCurrentBookmarksFolder());
	}

	public boolean isLimitReached() {
		return items.size() >= FOLDER_LIMIT;
	}

	void removeFolder(BookmarkFolder folder) {
		BookmarkFolder bmFolder = get(folder);

		// While logged in, the folder stays in the list marked DELETED; otherwise it is dropped.
		// Neither path saves.
		if (bmFolder == null) {
			return;
		} else if (Settings.getInstance().isUserLoggedIn()) {
			bmFolder.state = SyncState.DELETED;
		} else {
			items.remove(bmFolder);
		}
	}

	public void save() {
		// Save data
		try (ObjectOutputStream objStream = new ObjectOutputStream(new BufferedOutputStream(_context.openFileOutput(_fileName, Context.MODE_PRIVATE)))) {
			// writeByte keeps only the low 8 bits of the size.
			objStream.writeByte(items.size());
			for (BookmarkFolder p : items) {
				objStream.writeObject(p);
			}
		} catch (Exception exc) {
			Utils.logE("Unable to save file '" + _fileName + "'.");
		}
	}

	public void setCurrent(BookmarkFolder folder) {
		Settings.getInstance().setCurrentBookmarksFolder(folder == null ? null : folder.name);
	}

	private final int FOLDER_LIMIT = 100;
}
