package com.normedex.sdk.ui.aid;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog whose text can be changed while it shows.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context ctx, String text) {
        super(ctx);
        setMessage(text);
    }

    public void changeText(Object text) {
        if (text != null) setMessage(text.toString());
    }
}
