/*
 * A SAX handler that builds one HomepageData from the daily feed. The constructor works out the
 * zodiac sign of the birthday. startElement opens a block or pair list from the attributes,
 * characters collects text, and endElement uses that text and the last start tag's attributes to
 * fill fields, store finished blocks and keep only the matching horoscope. block, pairs, current
 * and text carry state between callbacks, so events must arrive in document order, and getData is
 * read once parsing ends.
 */
package com.talrilio.homepage;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads the daily feed:
 * &lt;feed&gt; &lt;block widget="WORD_OF_THE_DAY" title link pubDate&gt; with child elements
 * description, pronunciation, part, definition, synonyms, usage, img (src, alt) &lt;/block&gt;,
 * &lt;matchup&gt;/&lt;mismatch&gt; with &lt;pair a b/&gt;, &lt;horoscope sign&gt;text&lt;/horoscope&gt; (one
 * per sign; the one of the user's birthday is kept), &lt;ad position="top|bottom"&gt;,
 * &lt;custom position="top|bottom|N"&gt;html&lt;/custom&gt;. Unknown elements are skipped.
 */
public class TfdXMLParser extends DefaultHandler {
    /**
     * Index m is the sign in force at the start of month m (0 = January). Index 0 is the sign that
     * starts in late December.
     */
    private static final String[] SIGNS = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini",
            "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius"};
    /**
     * For each month, counted from 0, the day of the month on which the next sign in SIGNS begins.
     */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    private final HomepageData data = new HomepageData();
    private final String sign;
    private final StringBuilder text = new StringBuilder();
    private HomepageData.BlockBase block;
    private ArrayList<String[]> pairs;
    private Attributes current;

    public TfdXMLParser(Date birthday) {
        data.birthday = birthday;
        Calendar c = Calendar.getInstance();
        c.setTime(birthday);
        int month = c.get(Calendar.MONTH);
        // A day on or after the start day moves to the next sign, and December wraps to index 0.
        // 25 March: month 2, 25 >= 21, index 3 (aries). 10 January: month 0, 10 < 20, index 0
        // (capricorn). 25 December: month 11, 25 >= 22, (11 + 1) % 12 = 0.
        int index = c.get(Calendar.DAY_OF_MONTH) >= SIGN_START_DAY[month] ? (month + 1) % 12 : month;
        sign = SIGNS[index];
    }

    public HomepageData getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Reset at every start tag, so at an end tag the buffer holds only the text after the
        // latest start. For a leaf element, that is its own text.
        text.setLength(0);
        // A copy, because SAX Attributes are valid only during this callback. The end tags of
        // horoscope, ad and custom read it later. These are the element's own attributes only if
        // no child element started in between.
        current = new org.xml.sax.helpers.AttributesImpl(attributes);
        switch (qName) {
            case "block": {
                // valueOf throws IllegalArgumentException for a name that is not in Widget, and
                // NullPointerException when the attribute is missing.
                Widget widget = Widget.valueOf(attributes.getValue("widget"));
                // Word of the day and idiom get their own classes. Every other widget gets a
                // DataBlock, including widgets that setBlock later drops.
                block = widget == Widget.WORD_OF_THE_DAY ? new HomepageData.WordOfTheDayBlock()
                        : widget == Widget.IDIOM_OF_THE_DAY ? new HomepageData.IdiomBlock() : new HomepageData.DataBlock();
                block.widget = widget;
                block.title = attributes.getValue("title");
                block.link = attributes.getValue("link");
                block.pubDate = attributes.getValue("pubDate");
                break;
            }
            case "matchup":
            case "mismatch":
                // A new list for each section. Each pair element adds to the list opened last.
                pairs = new ArrayList<>();
                break;
            case "pair":
                pairs.add(new String[]{attributes.getValue("a"), attributes.getValue("b")});
                break;
            case "img":
                // Only DataBlock has an image field, so an img inside a word of the day or idiom
                // block is ignored.
                if (block instanceof HomepageData.DataBlock) {
                    HomepageData.Image img = new HomepageData.Image();
                    img.src = attributes.getValue("src");
                    img.alt = attributes.getValue("alt");
                    ((HomepageData.DataBlock) block).img = img;
                }
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver an element's text in several pieces, so the pieces are appended.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        switch (qName) {
            case "block":
                // A block is stored only at its end tag, once its child fields have been set.
                setBlock(block);
                block = null;
                break;
            case "matchup":
                // Becomes a two-column array of a and b values. Missing attributes stay null.
                data.matchUp = pairs.toArray(new String[0][]);
                break;
            case "mismatch":
                data.mismatch = pairs.toArray(new String[0][]);
                break;
            case "horoscope":
                // Every horoscope element is read, but only the one whose sign matches, ignoring
                // case, is kept. If none matches, text stays null and renderHTML returns "".
                if (sign.equalsIgnoreCase(current.getValue("sign"))) {
                    data.horoscope.sign = sign;
                    data.horoscope.text = value;
                }
                break;
            case "ad":
                // Any position other than "top", including none, is stored as the bottom ad.
                if ("top".equals(current.getValue("position"))) data.topAd = value;
                else data.bottomAd = value;
                break;
            case "custom": {
                String position = current.getValue("position");
                // Top and bottom custom blocks are tagged with fixed widgets and keep those
                // widgets' order values as their positions.
                if ("top".equals(position)) data.customTopBlocks.add(new WidgetItem(Widget.WHATS_NEW, value));
                else if ("bottom".equals(position)) data.customBottomBlocks.add(new WidgetItem(Widget.MISMATCH, value));
                else {
                    WidgetItem item = new WidgetItem(Widget.WHATS_NEW, value);
                    // Any other position must be an integer, and it overrides the order value the
                    // WidgetItem constructor set. A non-numeric or missing position throws
                    // NumberFormatException.
                    item.position = Integer.parseInt(position);
                    item.isCustom = true;
                    data.customContentBlocks.add(item);
                }
                break;
            }
            default:
                // All other end tags, such as description and the word fields, go to setField.
                // Outside an open block they change nothing.
                setField(qName, value);
        }
    }

    private void setField(String name, String value) {
        // WordOfTheDayBlock and IdiomBlock do not extend DataBlock, so at most one branch matches.
        // A description inside a word of the day block is dropped.
        if (block instanceof HomepageData.WordOfTheDayBlock) {
            HomepageData.WordOfTheDayBlock wod = (HomepageData.WordOfTheDayBlock) block;
            switch (name) {
                case "pronunciation": wod.pronunciation = value; break;
                case "part": wod.part = value; break;
                case "definition": wod.definition = value; break;
                case "synonyms": wod.synonyms = value; break;
                case "usage": wod.usage = value; break;
            }
        } else if (block instanceof HomepageData.IdiomBlock && name.equals("description")) {
            ((HomepageData.IdiomBlock) block).description = value;
        } else if (block instanceof HomepageData.DataBlock && name.equals("description")) {
            ((HomepageData.DataBlock) block).description = value;
        }
    }

    private void setBlock(HomepageData.BlockBase b) {
        // The casts hold because startElement chose the class from the same widget. Widgets
        // without a field here, such as HOROSCOPE, are discarded.
        switch (b.widget) {
            case WORD_OF_THE_DAY: data.wordOfTheDay = (HomepageData.WordOfTheDayBlock) b; break;
            case IDIOM_OF_THE_DAY: data.idiomOfTheDay = (HomepageData.IdiomBlock) b; break;
            case DAILY_GRAMMAR_LESSON: data.dailyGrammar = (HomepageData.DataBlock) b; break;
            case ARTICLE_OF_THE_DAY: data.articleOfTheDay = (HomepageData.DataBlock) b; break;
            case QUOTE_OF_THE_DAY: data.quoteOfTheDay = (HomepageData.DataBlock) b; break;
            case DAY_IN_HISTORY: data.dayInHistory = (HomepageData.DataBlock) b; break;
            case TODAYS_BIRTHDAY: data.todaysBirthday = (HomepageData.DataBlock) b; break;
            case TODAYS_HOLIDAY: data.todaysHoliday = (HomepageData.DataBlock) b; break;
            default: break;
        }
    }
}
