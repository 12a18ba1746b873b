package com.talrilio.page;

import android.content.Context;

import com.talrilio.utils.Utils;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * A list of pages kept in the app's private file fileName (none when the name is empty). The
 * newest page is last; maxCount -1 means no limit. Lists written by older versions hold legacy
 * page objects, which are converted on load.
 */
public class PageManager {
    private final Context context;
    private final String fileName;
    private final int maxCount;
    private final boolean unique;
    public LinkedList<PageInfo> pages = new LinkedList<>();

    /** With unique, adding a page that is already listed moves it to the end. */
    public PageManager(Context context, String fileName, int maxCount, boolean unique) {
        this.context = context;
        this.fileName = fileName;
        this.maxCount = maxCount;
        this.unique = unique;
        load();
    }

    private void load() {
        if (fileName.isEmpty()) return;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            for (Object o : (Iterable<?>) in.readObject()) {
                if (o instanceof PageInfo) pages.add((PageInfo) o);
                else if (o instanceof com.talrilio.mobile.TfdSearch.PageInfo)
                    pages.add(((com.talrilio.mobile.TfdSearch.PageInfo) o).convertToNewFormat());
            }
        } catch (java.io.FileNotFoundException e) {
            // nothing stored yet
        } catch (Exception e) {
            Utils.logE("Cannot read " + fileName + ": " + e);
        }
    }

    public void save() {
        if (fileName.isEmpty()) return;
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(pages);
        } catch (Exception e) {
            Utils.logE("Cannot write " + fileName + ": " + e);
        }
    }

    public void add(PageInfo pageInfo) {
        if (unique) pages.remove(pageInfo);
        pages.add(pageInfo);
        while (maxCount >= 0 && pages.size() > maxCount) pages.removeFirst();
        save();
    }

    public PageInfo get(PageInfo pageInfo) {
        int idx = pages.indexOf(pageInfo);
        return idx == -1 ? null : pages.get(idx);
    }

    public int count() {
        return pages.size();
    }

    public void clear() {
        pages.clear();
        save();
    }
}
