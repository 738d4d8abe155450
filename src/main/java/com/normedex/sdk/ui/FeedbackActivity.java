/*
 * Screen that reads the feedback text and refuses to send it when blank. Otherwise it passes the
 * text, the contact field and the logged-in user name to the feedback API, then closes.
 */
package com.normedex.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.OpenMtaSDK.R;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.valsavia.mta.util.XMBApi;

/**
 * Feedback screen: sends the text, with an optional contact, to the feedback API.
 */
public class FeedbackActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmb_feedback);
        setTitle("意见反馈");
        setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed, so input of only spaces counts as empty.
        String text = ((EditText) findViewById(R.id.et_feedback_text)).getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = ((EditText) findViewById(R.id.et_feedback_contact)).getText().toString().trim();
        // Anonymous users send an empty name. The call's outcome is not checked: the thank-you
        // toast and finish follow whenever it returns.
        XMBApi.sendFeedback("feedback", contact, UserLoginDb.isLogin() ? UserLoginDb.getUserName() : "", text);
        Toast.makeText(this, "反馈已发送，感谢您的支持！", Toast.LENGTH_SHORT).show();
        finish();
    }
}
