/*
 * A serializable record of a looked-up page that holds its text, a type code and a URL. Two
 * records are equal when their text and URL match ignoring case and their types are the same.
 * convertToNewFormat turns a record into a com.talrilio.page.PageInfo by remapping the type code
 * and picking a language from the URL's first host label.
 */
package com.talrilio.mobile.TfdSearch;

import com.talrilio.Language;

import java.io.Serializable;

/**
 * Serializable page record; convertToNewFormat maps it onto com.talrilio.page.PageInfo.
 */
public class PageInfo implements Serializable {

    /**
     * Fixed at 0, so streams written by other builds of this class must keep a compatible field
     * layout to deserialize.
     */
    static final long serialVersionUID = 0;

    public static final int PAGE_OFFLINE = 0;
    public static final int PAGE_ACRONYM = 1;
    public static final int PAGE_ENCYCLOPEDIA = 2;
    public static final int PAGE_FINANCIAL = 3;
    public static final int PAGE_HITCHINSON = 4;
    public static final int PAGE_IDIOMS = 5;
    public static final int PAGE_LEGAL = 6;
    public static final int PAGE_MEDICAL = 7;
    public static final int PAGE_WIKIPEDIA = 8;
    public static final int PAGE_ONLINE = 9;

    /**
     * Kept apart from the 0–9 range; convertToNewFormat maps it to type 0 just like PAGE_ONLINE.
     */
    public static final int PAGE_SUGGESTION = 100;

    public String text;
    public int type;
    public String URL;

    public PageInfo(String text, int type, String URL) {
        this.text = text;
        this.type = type;
        this.URL = URL;
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = true;
        if (this == obj) {
            res = true;
        } else {
            if (!(obj instanceof PageInfo)) {
                res = false;
            } else {
                PageInfo pi = (PageInfo) obj;
                // A null text or URL equals only a null on the other side, and case is ignored, so
                // "Word" and "word" with the same type and URL are equal.
                if ((text==null ? pi.text!=null : !text.equalsIgnoreCase(pi.text)) ||
                    (URL==null ? pi.URL!=null : !URL.equalsIgnoreCase(pi.URL)) ||
                    type!=pi.type)
                    res = false;
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // It always throws, so instances cannot be stored in hash-based collections.
        throw new UnsupportedOperationException();
    }

    public com.talrilio.page.PageInfo convertToNewFormat(){
        boolean isOff = false;
        int pageType;

        // PAGE_OFFLINE becomes 0 and sets the offline flag, PAGE_HITCHINSON becomes
        // PAGE_ENCYCLOPEDIA (4 becomes 2), online and suggestion pages become 0, and every other
        // code passes through unchanged.
        switch(type){
            case PAGE_OFFLINE:{
                pageType = 0;
                isOff = true;
                break;
            }
            case PAGE_HITCHINSON:{
                pageType = PageInfo.PAGE_ENCYCLOPEDIA;
                break;
            }
            case PAGE_ONLINE:
            case PAGE_SUGGESTION:{
                pageType = 0;
                break;
            }
            default:{
                pageType = type;
            }
        }

        String lang = "en";

        // the language is taken from a two-letter subdomain of the URL
        String[] urlVal = URL.replace("https://", "").replace("http://", "").split("\\.");
        if (urlVal.length > 1 && urlVal[0].length() == 2 && Language.IsLanguage(urlVal[0]))
            lang = urlVal[0];

        return new com.talrilio.page.PageInfo(text, pageType, lang, 0, isOff, URL);
    }


}
