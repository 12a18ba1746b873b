/*
 * Subclasses supply onItemClick; show wraps the given items in an adapter that adds each row's
 * icon, and opens an AlertDialog that calls back with the clicked item.
 */
package com.talrilio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list dialog whose rows show an icon and a text; a click hands the row's item to onItemClick.
 */
public abstract class DialogWithIcons {
    private final Context context;

    public static class Item {
        public final int id;
        public final String text;
        public final int iconResId;

        public Item(int id, String text, int iconResId) {
            this.id = id;
            this.text = text;
            this.iconResId = iconResId;
        }

        @Override
        public String toString() {
            // ArrayAdapter puts each item's toString into text1, so this is the row label.
            return text;
        }
    }

    public DialogWithIcons(Context context) {
        this.context = context;
    }

    public abstract void onItemClick(Item item);

    public void show(Item[] items, int titleResId) {
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because the text1 view of select_dialog_item is the row's root
                // TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The icon is set on every call, so a recycled row never keeps another item's
                // icon; it sits left of the text at its intrinsic size.
                view.setCompoundDrawablesWithIntrinsicBounds(items[position].iconResId, 0, 0, 0);
                // The padding is in pixels, not dp.
                view.setCompoundDrawablePadding(16);
                return view;
            }
        };
        // which is the position in items, the same array the adapter shows, so it indexes it
        // directly.
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setAdapter(adapter, (dialog, which) -> onItemClick(items[which]))
                .show();
    }
}
