/*
 * Changes the stored user's password. The form holds the old password and the new one twice, and
 * updatePsk checks them before sending the user ID and both passwords to the server.
 */
package com.evtatro.sdk.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.OpenMtaSDK.R;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.valsavia.mta.util.ResultBean;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.web.PayWebAPI;

/**
 * 修改密码界面。
 */
public class UserUpdatePskActivity extends BaseAppCompatActivity {

    EditText etOldPsk;
    EditText etNewPsk;
    EditText etNewPsk2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuser_activity_update_psk);
        setDisplayHomeAsUpEnabled(true);
        setTitle("修改密码");
        etOldPsk = findViewById(R.id.etOldPsk);
        etNewPsk = findViewById(R.id.etNewPsk);
        etNewPsk2 = findViewById(R.id.etNewPsk2);
        findViewById(R.id.btnUpdatePsk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePsk();
            }
        });
    }

    private void updatePsk() {
        String id = UserLoginDb.getUserID();
        String oldPsk = etOldPsk.getText().toString().trim();
        String newPsk = etNewPsk.getText().toString().trim();
        // Checks run in order: logged in, both passwords filled, then the trimmed confirmation
        // matching; only the first failure is shown.
        if (id == null) {
            UserLoginActivity.tip(this, "请先登录");
        } else if (oldPsk.isEmpty() || newPsk.isEmpty()) {
            UserLoginActivity.tip(this, "密码不能为空");
        } else if (!newPsk.equals(etNewPsk2.getText().toString().trim())) {
            UserLoginActivity.tip(this, "两次输入的新密码不一致");
        } else {
            PayWebAPI.userUpdatePsk(new UserLoginActivity.UiCallback(this) {
                @Override
                void onResult(ResultBean r) {
                    boolean ok = UserLoginActivity.isOk(r);
                    UserLoginActivity.tip(act, UserLoginActivity.msgOf(r, ok ? "密码修改成功" : "密码修改失败"));
                    // On success the screen closes; on failure it stays open and shows the
                    // server's message or the fixed text.
                    if (ok) finish();
                }
            }, id, oldPsk, newPsk);
        }
    }
}
