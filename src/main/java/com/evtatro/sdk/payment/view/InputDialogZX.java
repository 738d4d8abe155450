/*
 * Builds a dialog without a title bar, holding a title label, one text field and OK and Cancel
 * buttons, with all texts taken from the constructor arguments.
 */
package com.evtatro.sdk.payment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.OpenMtaSDK.R;

/**
 * Input dialog: OK hands the text to the listener and leaves dismissing to it; Cancel only dismisses.
 */
public class InputDialogZX extends Dialog {

    public interface OnOkListener {
        void onInputBack(InputDialogZX dialog, String val);
    }

    public InputDialogZX(Context ctx, String title, String hint, String defaultText, String okText, String cancelText, final OnOkListener l) {
        super(ctx);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xpay_dialog_input_zx);
        ((TextView) findViewById(R.id.tvZxTitle)).setText(title);
        final EditText et = findViewById(R.id.etZxInput);
        et.setHint(hint);
        // defaultText fills the field; the hint shows only when the field is empty.
        et.setText(defaultText);
        Button ok = findViewById(R.id.btnZxOk);
        Button cancel = findViewById(R.id.btnZxCancel);
        ok.setText(okText);
        cancel.setText(cancelText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, untrimmed and possibly empty, together with the
                // dialog so the listener can close it.
                l.onInputBack(InputDialogZX.this, et.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
