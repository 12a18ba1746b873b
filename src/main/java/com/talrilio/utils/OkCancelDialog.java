/*
 * Wraps an AlertDialog builder so a subclass supplies only the OK action. Each show call builds
 * and displays a new dialog whose two buttons call back into this instance.
 */
package com.talrilio.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.talrilio.R;

/**
 * A confirmation dialog: OK runs onOKClick, Cancel runs onCancelClick.
 */
public abstract class OkCancelDialog {
    private final Context context;

    public OkCancelDialog(Context context) {
        this.context = context;
    }

    public abstract void onOKClick();

    /**
     * Does nothing by default, so a subclass overrides it only when Cancel needs work.
     */
    public void onCancelClick() {
    }

    public void show(int messageResId) {
        show(messageResId, R.string.ok, R.string.cancel);
    }

    /**
     * The button lambdas only dispatch to the hooks. The dialog closes on either button through
     * AlertDialog's own handling.
     */
    public void show(int messageResId, int okResId, int cancelResId) {
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(okResId, (d, w) -> onOKClick())
                .setNegativeButton(cancelResId, (d, w) -> onCancelClick())
                .show();
    }
}
