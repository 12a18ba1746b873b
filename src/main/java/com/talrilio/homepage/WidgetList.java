package com.talrilio.homepage;

import android.content.Context;

import com.talrilio.TFDApplication;

import java.util.EnumSet;

/**
 * The home page widgets the user selected, kept in Settings as a bit mask with one bit per widget
 * order value.
 */
public class WidgetList {
    /** The widgets whose content comes from the daily feed. */
    public static final EnumSet<Widget> FEED_WIDGETS = EnumSet.of(Widget.WORD_OF_THE_DAY, Widget.DAILY_GRAMMAR_LESSON,
            Widget.IDIOM_OF_THE_DAY, Widget.ARTICLE_OF_THE_DAY, Widget.QUOTE_OF_THE_DAY, Widget.DAY_IN_HISTORY,
            Widget.TODAYS_BIRTHDAY, Widget.TODAYS_HOLIDAY, Widget.HOROSCOPE, Widget.MATCHUP, Widget.MISMATCH);

    private final Context context;
    private int value;

    public WidgetList(Context context, int value) {
        this.context = context;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected(Widget widget) {
        return (value & (1 << widget.getOrderValue())) != 0;
    }

    public void select(Widget widget) {
        value |= 1 << widget.getOrderValue();
    }

    public void unselect(Widget widget) {
        value &= ~(1 << widget.getOrderValue());
    }

    /** The weather block is placed by the page itself and is not offered in the list. */
    public EnumSet<Widget> getAvailableWidgets() {
        EnumSet<Widget> widgets = EnumSet.allOf(Widget.class);
        widgets.remove(Widget.WEATHER);
        return widgets;
    }

    public EnumSet<Widget> getVisibleWidgets() {
        EnumSet<Widget> widgets = EnumSet.noneOf(Widget.class);
        for (Widget widget : Widget.values())
            if (isSelected(widget)) widgets.add(widget);
        return widgets;
    }

    public static Widget getWidgetByOrderValue(int orderValue) {
        for (Widget widget : Widget.values())
            if (widget.getOrderValue() == orderValue) return widget;
        return null;
    }

    public static int getDisplayNameId(Widget widget) {
        return TFDApplication.app.getResources().getIdentifier("widget_" + widget.name().toLowerCase(),
                "string", TFDApplication.app.getPackageName());
    }

    public String getDisplayName(Widget widget) {
        return context.getString(getDisplayNameId(widget));
    }

    /** The feed's code for a widget. */
    public String getCodeForWebRequest(Widget widget) {
        return widget.name().toLowerCase();
    }

    /** Comma-separated feed codes of the given widgets; "" when none comes from the feed. */
    public String getWidgetCodes(EnumSet<Widget> widgets) {
        StringBuilder sb = new StringBuilder();
        for (Widget widget : widgets) {
            if (!FEED_WIDGETS.contains(widget)) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(getCodeForWebRequest(widget));
        }
        return sb.toString();
    }
}
