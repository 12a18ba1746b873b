package com.talrilio.homepage;

import java.io.Serializable;

/**
 * One block of the home page: its HTML and where it goes. Custom blocks from the feed are placed
 * after the fixed item with the same position; ad blocks are left out when ads are hidden.
 */
public class WidgetItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public final Widget widget;
    public final String data;
    public int position;
    public boolean isCustom;
    public boolean isAd;

    public WidgetItem(Widget widget, String data) {
        this.widget = widget;
        this.data = data == null ? "" : data;
        this.position = widget.getOrderValue();
    }
}
