package com.sysaren.linkme.lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirmation dialog: a title, a message and two buttons. A pressed button closes the
 * dialog and is passed on to the listener as BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class SpecialDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DialogInterface.OnClickListener listener;
    private boolean positiveButtonEnable = true;

    public SpecialDialog(Context context) {
        super(context);
    }

    public void setPositiveButtonEnable(boolean enable) {
        positiveButtonEnable = enable;
    }

    public void setPositiveButton(String text) {
        setButton(BUTTON_POSITIVE, text, this);
    }

    public void setNegativeButton(String text) {
        setButton(BUTTON_NEGATIVE, text, this);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        getButton(BUTTON_POSITIVE).setEnabled(positiveButtonEnable);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
