/*
 * Wraps AlertDialog for two uses: a static list chooser, and a fluent Builder whose build creates,
 * shows and returns a holder for the dialog. The Builder only stores text and a callback until
 * build, so its setters may be called in any order before then.
 */
package com.valsavia.voicechange.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Text dialogs: a message with one or two buttons (shown by Builder.build), and a list chooser.
 */
public class DialogTextViewBuilder {

    /**
     * Set only by Builder.build. Callers use it to dismiss or inspect the dialog afterwards.
     */
    private AlertDialog alertDialog;

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    /**
     * A list dialog; tapping an item reports it and closes the dialog. An empty title shows none.
     */
    public static void setChoiceDialog(Context context, String title, final String[] items, final DialogChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty covers both null and "", so neither value sets a title.
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array that was passed to setItems, so items[which] is the
                // tapped text.
                listener.onChoice(dialog, which, items[which]);
            }
        }).show();
    }

    public interface DialogChoiceListener {
        void onChoice(DialogInterface dialog, int which, String choice);
    }

    /**
     * Button one calls oneClick; button two only closes the dialog.
     */
    public interface ListenerRealize {
        void oneClick();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String oneButtonText;
        private String twoButtonText;
        private ListenerRealize listener;

        public Builder(Context context, String title, String content, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.oneButtonText = oneButtonText;
        }

        public Builder twoButton(String twoButtonText) {
            // Without this call the text stays null and AlertDialog shows no second button.
            this.twoButtonText = twoButtonText;
            return this;
        }

        public Builder listener(ListenerRealize listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates and shows the dialog.
         */
        public DialogTextViewBuilder build(boolean cancelable) {
            DialogTextViewBuilder dialog = new DialogTextViewBuilder();
            // show() runs inside build, so build must run on the UI thread with a context that can
            // host a dialog. The negative button has a null listener, so it only dismisses.
            dialog.alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(oneButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // AlertDialog closes itself after this returns. A listener must be set
                            // whenever button one can be tapped.
                            listener.oneClick();
                        }
                    })
                    .setNegativeButton(twoButtonText, null)
                    .show();
            return dialog;
        }
    }
}
