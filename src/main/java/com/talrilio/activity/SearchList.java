/*
 * Keeps the adapter rows and the recent list in step, and both are rebuilt on every refresh call.
 * Blank text fills both at once on the calling thread. Other text starts a thread whose result is
 * posted back to the UI thread and dropped unless that text is still the latest. The click handler
 * relies on this: a non-empty recent list means each row position is also an index into it.
 */
package com.talrilio.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrilio.modes.TfdMode;
import com.talrilio.page.PageInfo;
import com.talrilio.page.Suggestion;

import java.util.ArrayList;

/**
 * The suggestion list shown while the user types (display mode 1). The current mode computes the
 * suggestions off the UI thread; a chosen one is searched in its first language. While the text
 * is blank, it lists the mode's recent pages, newest first.
 */
public class SearchList {
    private final MainActivityBase activity;
    private final ArrayAdapter<Suggestion> adapter;
    /**
     * The newest text given to refresh; the posted results are compared with it.
     */
    private String lastText;
    private final ArrayList<PageInfo> recent = new ArrayList<>();

    SearchList(MainActivityBase activity, ListView listView) {
        this.activity = activity;
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows and recent pages share order, so the clicked position picks the matching page.
            if (!recent.isEmpty()) {
                activity.doSearch(recent.get(position));
                return;
            }
            Suggestion s = adapter.getItem(position);
            // A suggestion with no languages is searched as "en".
            String lang = s.lang == null || s.lang.isEmpty() ? "en" : s.lang.get(0);
            activity.doSearch(new PageInfo(s.word, 0, lang, 0, true));
        });
    }

    public void refresh(String text) {
        lastText = text;
        TfdMode mode = activity.getMode();
        // Both lists are cleared before the mode check, so a null mode leaves the list empty.
        adapter.clear();
        recent.clear();
        if (mode == null) return;
        if (text == null || text.trim().isEmpty()) {
            // Adding each page at index 0 reverses the stored order: stored A, B, C show as C, B,
            // A.
            for (PageInfo page : mode.recentManager.pages) recent.add(0, page);
            for (PageInfo page : recent) adapter.add(new Suggestion(page.word, page.lang));
            return;
        }
        new Thread(() -> {
            ArrayList<Suggestion> suggestions = mode.getSuggestions(text);
            activity.runOnUiThread(() -> {
                // A slower result for older text is skipped: if "ca" results arrive after
                // refresh("cat"), they are dropped.
                if (!text.equals(lastText)) return;
                adapter.clear();
                if (suggestions != null) adapter.addAll(suggestions);
            });
        }).start();
    }

    public int getCount() {
        return adapter.getCount();
    }

    public Suggestion getItem(int position) {
        return adapter.getItem(position);
    }
}
