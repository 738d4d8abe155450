/*
 * Shows a title, a prefilled text field and two buttons, and returns the typed text through a
 * callback interface.
 */
package com.valsavia.voicechange;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog with one text field. OK hands the text (as typed) to the listener and leaves closing to
 * it; cancel closes the dialog.
 */
public class InputHintDialog extends Dialog implements View.OnClickListener {

    private EditText etInput;
    /**
     * Must be non-null before OK is tapped. It receives this dialog so that it can dismiss it.
     */
    private OnOkListener listener;

    public InputHintDialog(Context context, String title, String hint, String okText, String cancelText, OnOkListener listener) {
        // Starts with an empty field.
        this(context, title, hint, "", okText, cancelText, listener);
    }

    public InputHintDialog(Context context, String title, String hint, String text, String okText, String cancelText, OnOkListener listener) {
        super(context);
        this.listener = listener;
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_hint);
        ((TextView) findViewById(R.id.tv_input_title)).setText(title);
        etInput = findViewById(R.id.et_input);
        etInput.setHint(hint);
        etInput.setText(text);
        // Puts the cursor after any prefilled text.
        etInput.setSelection(etInput.length());
        Button btnOk = findViewById(R.id.btn_input_ok);
        btnOk.setText(okText);
        btnOk.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_input_cancel);
        btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener. Any view that isn't OK closes the dialog,
        // so a new button would also close it unless it is handled before this else.
        if (v.getId() == R.id.btn_input_ok) listener.onInputBack(this, etInput.getText().toString());
        else dismiss();
    }

    public interface OnOkListener {
        void onInputBack(InputHintDialog dialog, String input);
    }
}
