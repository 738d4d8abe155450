package com.normedex.sdk.ui.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the user an ad is about to show; the confirm button calls sure(), Back calls cancel().
 */
public class MyAlertDialog extends AlertDialog {

    public MyAlertDialog(Activity act) {
        super(act);
        setTitle("温馨提示");
        setMessage("即将为您展示一条广告");
    }

    public void show(final MyTipDialog.DialogMethod m) {
        setButton(BUTTON_POSITIVE, "知道了", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m.sure();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m.cancel();
            }
        });
        show();
    }
}
