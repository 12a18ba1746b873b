/*
 * Maps the integer that Settings stores to a feed type and its widget. Both types draw on the word
 * of the day widget.
 */
package com.talrilio.notification;

import com.talrilio.homepage.Widget;

/** The daily feed a notification is made from; the value is what Settings stores. */
public enum NotificationFeedType {
    WordOfTheDay(0, Widget.WORD_OF_THE_DAY),
    SpanishWordOfTheDay(1, Widget.WORD_OF_THE_DAY);

    private final int value;
    private final Widget widget;

    NotificationFeedType(int value, Widget widget) {
        this.value = value;
        this.widget = widget;
    }

    public int getValue() {
        return value;
    }

    public Widget getWidget() {
        return widget;
    }

    /**
     * An unknown stored value falls back to WordOfTheDay instead of failing; 5 gives WordOfTheDay.
     */
    public static NotificationFeedType valueOf(int value) {
        for (NotificationFeedType type : values())
            if (type.value == value) return type;
        return WordOfTheDay;
    }
}
