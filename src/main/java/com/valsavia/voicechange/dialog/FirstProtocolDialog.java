/*
 * Presents an agreement dialog with two links and two buttons. The links open ProtocolActivity
 * while the dialog stays open. The agree and reject buttons close the dialog and report the choice
 * to a listener.
 */
package com.valsavia.voicechange.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.valsavia.voicechange.ProtocolActivity;
import com.valsavia.voicechange.R;

/**
 * First-launch agreement dialog. It can't be dismissed except by agreeing or rejecting.
 */
public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ProtocolClickListener listener;

    public FirstProtocolDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_protocol);
        setCancelable(false);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
    }

    /**
     * Returns this for chaining, as in new FirstProtocolDialog(ctx).setListener(l).show(). It must
     * be set before either button is tapped.
     */
    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_agreement:
                // The agreement link passes 0 and the privacy link passes 1 to ProtocolActivity.
                // The dialog is not dismissed, so it is still showing when the user returns.
                ProtocolActivity.startActivity(context, 0);
                break;
            case R.id.tv_privacy_policy:
                ProtocolActivity.startActivity(context, 1);
                break;
            case R.id.btn_agree:
                // Dismissed before the callback, so the dialog is already closing when the
                // listener runs.
                dismiss();
                listener.onConsent();
                break;
            case R.id.btn_reject:
                dismiss();
                listener.onReject();
                break;
        }
    }

    public interface ProtocolClickListener {
        void onConsent();

        void onReject();
    }
}
