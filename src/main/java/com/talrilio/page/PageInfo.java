/*
 * Describes one viewable page and builds its API and desktop URLs from its type, language and
 * word. TYPE_PREFIXES maps type numbers both to site host prefixes and to bookmark tab names.
 * equals and hashCode decide what counts as the same page in history and bookmark lists. toString
 * and the String constructor exchange word pages as "lang:word", and HOMEPAGE is a shared marker
 * instance.
 */
package com.talrilio.page;

import android.net.Uri;

import com.talrilio.connect.SyncState;
import com.talrilio.homepage.Widget;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A page the app can show: an article (word, type, language, search mode), a custom URL, the home
 * page, a single home page widget or the daily archive. Bookmarks add their folder and sync state.
 * Types: 0 dictionary, 1 acronyms, 2 encyclopedia2, 3 financial, 5 idioms, 6 legal, 7 medical,
 * 8 encyclopedia, 9 secure site, 10/11 pronunciation keys, 12 word finder, 13 offline manager,
 * 14 daily archive, 15 grammar.
 */
public class PageInfo implements IBookmarkListItem, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String SITE = "lexicon-site.example";
    /**
     * Indexed by type: the null slots 0 and 4, and types 9 and above, have no host of their own,
     * so the language host is used for them.
     */
    private static final String[] TYPE_PREFIXES = {null, "acronyms", "encyclopedia2", "financial-dictionary", null,
            "idioms", "legal-dictionary", "medical-dictionary", "encyclopedia"};

    /**
     * homepage is private and is set only in the static block below.
     */
    public static final PageInfo HOMEPAGE = new PageInfo();
    static {
        HOMEPAGE.homepage = true;
    }

    private boolean homepage;
    public String word;
    public int type;
    public String lang = "en";
    public int searchMode;
    /** True for an exact article (dict.aspx), false for a search-results page (search.aspx). */
    public boolean isArticle = true;
    public String URL;
    public Widget widgetToShow;
    public String name;
    public String folder;
    public SyncState state = SyncState.NEW;
    public int serverFolderId;
    public Date created = new Date();

    public PageInfo() {
    }

    /** Parses what toString() gives ("lang:word"), URL-decoded. */
    public PageInfo(String s) {
        s = Uri.decode(s);
        // idx > 0 needs a non-empty language; ":cat" keeps the whole string, colon included, as
        // the word, and lang stays "en".
        int idx = s.indexOf(':');
        if (idx > 0) {
            lang = s.substring(0, idx);
            word = s.substring(idx + 1);
        } else {
            word = s;
        }
    }

    public PageInfo(String word, int type, String lang, int searchMode, boolean isArticle) {
        this(word, type, lang, searchMode, isArticle, null);
    }

    public PageInfo(String word, int type, String lang, int searchMode, boolean isArticle, String url) {
        this(word, type, lang, searchMode, isArticle, url, null);
    }

    public PageInfo(String word, int type, String lang, int searchMode, boolean isArticle, String url, String name) {
        this.word = word;
        this.type = type;
        this.lang = lang;
        this.searchMode = searchMode;
        this.isArticle = isArticle;
        this.URL = url;
        this.name = name;
    }

    public static PageInfo createCustomPage(String url, int type) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.URL = url;
        pageInfo.type = type;
        return pageInfo;
    }

    public boolean isHomepage() {
        return homepage;
    }

    private String getHostPrefix() {
        // For example, type 7 gives "medical-dictionary", type 0 with lang "de" gives "de", and
        // lang "en" or null gives "www".
        if (type > 0 && type < TYPE_PREFIXES.length && TYPE_PREFIXES[type] != null) return TYPE_PREFIXES[type];
        return lang == null || lang.equalsIgnoreCase("en") ? "www" : lang;
    }

    public String getUrl() {
        if (URL != null) return URL;
        // For example, word "ice cream" with type 5 and isArticle false gives
        // search.aspx?word=ice%20cream&tfdHost=idioms.<SITE>.
        return "http://www." + SITE + "/_/api/" + (isArticle ? "dict.aspx" : "search.aspx")
                + "?word=" + Uri.encode(word) + "&tfdHost=" + getHostPrefix() + "." + SITE;
    }

    public String getDesktopUrl() {
        return "https://" + getHostPrefix() + "." + SITE + "/" + Uri.encode(word);
    }

    public String getBookmarkTab() {
        // Unlike getHostPrefix this ignores the language, so every type without a prefix goes to
        // the "dictionary" tab.
        String prefix = type > 0 && type < TYPE_PREFIXES.length ? TYPE_PREFIXES[type] : null;
        return prefix == null ? "dictionary" : prefix;
    }

    public static int getTypeByBookmarkTab(String tab) {
        // Starting at 1 means "dictionary" or an unknown tab returns 0.
        for (int i = 1; i < TYPE_PREFIXES.length; i++)
            if (TYPE_PREFIXES[i] != null && TYPE_PREFIXES[i].equalsIgnoreCase(tab)) return i;
        return 0;
    }

    @Override
    public SyncState getSyncState() {
        return state;
    }

    @Override
    public String toString() {
        if (URL != null) return URL;
        return lang + ":" + word;
    }

    /** Same page: word (ignoring case), type, language and custom URL; not folder or state. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageInfo)) return false;
        PageInfo p = (PageInfo) o;
        // widgetToShow is compared by reference, and isArticle, name, created and serverFolderId
        // are also left out.
        return homepage == p.homepage && type == p.type && searchMode == p.searchMode
                && (word == null ? p.word == null : word.equalsIgnoreCase(p.word))
                && Objects.equals(lang, p.lang) && Objects.equals(URL, p.URL) && widgetToShow == p.widgetToShow;
    }

    @Override
    public int hashCode() {
        // Lower-casing the word matches the equalsIgnoreCase in equals, so equal pages hash alike.
        return Objects.hash(homepage, type, searchMode, word == null ? null : word.toLowerCase(), lang, URL, widgetToShow);
    }
}
