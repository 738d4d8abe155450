package com.normedex.sdk.ui.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Two- and three-button tip dialogs that report the user's choice to a DialogMethod.
 */
public class MyTipDialog {

    /**
     * Override what is needed; both do nothing by default.
     */
    public static class DialogMethod {
        public void sure() {
        }

        public void cancel() {
        }
    }

    /**
     * The sure button calls sure(); the cancel button and Back call cancel().
     */
    public static AlertDialog popDialog(Activity act, String title, String msg, String sureText, String cancelText, final DialogMethod m) {
        return new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m.sure();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        m.cancel();
                    }
                })
                .show();
    }

    /**
     * The sure button calls sure(), the second only closes the dialog, the third calls cancel().
     * msgSizeSp is the message text size in sp.
     */
    public static AlertDialog popDialog(Activity act, String title, String msg, String sureText, String secondText, String thirdText, final DialogMethod m, float msgSizeSp) {
        AlertDialog dlg = new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m.sure();
                    }
                })
                .setNegativeButton(secondText, null)
                .setNeutralButton(thirdText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m.cancel();
                    }
                })
                .show();
        ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSizeSp);
        return dlg;
    }
}
