package com.talrilio.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.talrilio.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The daily feed as TfdXMLParser reads it: one block per feed widget, the match-up and mismatch
 * pairs, the horoscope, ads and custom blocks. Cached on disk for the day it was fetched.
 */
public class HomepageData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Image implements Serializable {
        public String src;
        public String alt;

        public String toHTML() {
            return "<img src='" + src + "' alt='" + (alt == null ? "" : TextUtils.htmlEncode(alt)) + "'>";
        }
    }

    public static class BlockBase implements Serializable {
        public Widget widget;
        public String title;
        public String pubDate;
        public String link;
    }

    public static class DataBlock extends BlockBase {
        public Image img;
        public String description;
    }

    public static class IdiomBlock extends BlockBase {
        public String description;
    }

    public static class WordOfTheDayBlock extends BlockBase {
        public String pronunciation;
        public String part;
        public String definition;
        public String synonyms;
        public String usage;
    }

    /** The reading for the sign of the user's birthday. */
    public static class Horoscope implements Serializable {
        public String sign;
        public String text;

        public String renderHTML(Context context) {
            if (text == null) return "";
            return "<div class='cont' data-order='%data-order%'><h3>" + TextUtils.htmlEncode(sign) + "</h3><p>"
                    + TextUtils.htmlEncode(text) + "</p></div>";
        }
    }

    public Date fetched = new Date();
    /** The birthday the horoscope was chosen for. */
    public Date birthday;
    public WordOfTheDayBlock wordOfTheDay;
    public DataBlock dailyGrammar;
    public IdiomBlock idiomOfTheDay;
    public DataBlock articleOfTheDay;
    public DataBlock quoteOfTheDay;
    public DataBlock dayInHistory;
    public DataBlock todaysBirthday;
    public DataBlock todaysHoliday;
    public String[][] matchUp;
    public String[][] mismatch;
    public Horoscope horoscope = new Horoscope();
    public String topAd;
    public String bottomAd;
    public ArrayList<WidgetItem> customTopBlocks = new ArrayList<>();
    public ArrayList<WidgetItem> customBottomBlocks = new ArrayList<>();
    public ArrayList<WidgetItem> customContentBlocks = new ArrayList<>();

    /** The block of a feed widget; null for other widgets or when the feed had none. */
    public BlockBase getData(Widget widget) {
        switch (widget) {
            case WORD_OF_THE_DAY: return wordOfTheDay;
            case DAILY_GRAMMAR_LESSON: return dailyGrammar;
            case IDIOM_OF_THE_DAY: return idiomOfTheDay;
            case ARTICLE_OF_THE_DAY: return articleOfTheDay;
            case QUOTE_OF_THE_DAY: return quoteOfTheDay;
            case DAY_IN_HISTORY: return dayInHistory;
            case TODAYS_BIRTHDAY: return todaysBirthday;
            case TODAYS_HOLIDAY: return todaysHoliday;
            default: return null;
        }
    }

    /** Out of date from the next calendar day on, or once the birthday has changed. */
    public boolean isOutOfDate() {
        if (!Settings.getInstance().getBirthday().equals(birthday)) return true;
        Calendar then = Calendar.getInstance();
        then.setTime(fetched);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR) || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
