package com.talrilio.page;

import android.content.Context;

/**
 * Back/forward history: pages in visiting order and the position of the current one. Visiting a
 * new page drops the pages ahead of the current one.
 */
public class HistoryManager extends PageManager {
    private int position = -1;

    public HistoryManager(Context context, String fileName, int maxCount) {
        super(context, fileName, maxCount, false);
        position = pages.size() - 1;
    }

    @Override
    public void add(PageInfo pageInfo) {
        if (position >= 0 && pages.get(position).equals(pageInfo)) return;
        while (pages.size() > position + 1) pages.removeLast();
        super.add(pageInfo);
        position = pages.size() - 1;
    }

    /** The page at the current position, null when the history is empty. */
    public PageInfo current() {
        return position >= 0 ? pages.get(position) : null;
    }

    public boolean canGoBack() {
        return position > 0;
    }

    public boolean canGoForward() {
        return position < pages.size() - 1;
    }

    public PageInfo back() {
        return canGoBack() ? pages.get(--position) : null;
    }

    public PageInfo forward() {
        return canGoForward() ? pages.get(++position) : null;
    }

    @Override
    public void clear() {
        super.clear();
        position = -1;
    }
}
