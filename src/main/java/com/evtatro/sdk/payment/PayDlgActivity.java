/*
 * Shows a PayDlgVO as a dialog-styled screen whose confirm button closes it and then runs the
 * optional callback. start stores the callback before launching, and the click takes it back out.
 */
package com.evtatro.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.OpenMtaSDK.R;
import com.evtatro.sdk.payment.vo.PayDlgVO;

/**
 * Dialog-styled screen: title, message and one confirm button.
 * The callback cannot travel in the Intent, so it is held statically until confirm.
 */
public class PayDlgActivity extends AppCompatActivity {

    static IPayDlgDefCallback sCallback;
    private PayDlgVO mDlg;

    public static void start(Activity act, PayDlgVO d) {
        // Passes null, so a callback left over from an earlier dialog is cleared rather than fired
        // by this one.
        start(act, d, null);
    }

    public static void start(Activity act, PayDlgVO d, IPayDlgDefCallback cb) {
        sCallback = cb;
        Intent intent = new Intent(act, PayDlgActivity.class);
        intent.putExtra("dlg", d);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xpay_activity_dlg);
        mDlg = (PayDlgVO) getIntent().getSerializableExtra("dlg");
        // When the VO is not cancelable, outside taps are ignored and onBackPressed swallows Back,
        // which leaves confirm as the only way out.
        setFinishOnTouchOutside(mDlg.isCancel());
        ((TextView) findViewById(R.id.tvDlgTitle)).setText(mDlg.getTitle());
        ((TextView) findViewById(R.id.tvDlgMsg)).setText(mDlg.getMsg());
        Button btn = findViewById(R.id.btnDlgConfirm);
        btn.setText(mDlg.getConfirmText());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPayDlgDefCallback cb = sCallback;
                // Cleared before finishing so the same callback cannot fire twice; it runs after
                // finish is requested.
                sCallback = null;
                finish();
                if (cb != null) cb.sure();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mDlg.isCancel()) super.onBackPressed();
    }
}
