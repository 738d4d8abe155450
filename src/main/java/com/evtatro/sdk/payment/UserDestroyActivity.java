/*
 * Deletes the user's account. The form starts with the stored user name, and the button sends the
 * name, password, optional reason and the app's package to the server. On success the stored login
 * is cleared and the login screen opens.
 */
package com.evtatro.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.AppUtils;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.valsavia.mta.util.ResultBean;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.web.PayWebAPI;

/**
 * 账号注销界面：账号、密码和注销原因，成功后退出登录。
 */
public class UserDestroyActivity extends BaseAppCompatActivity {

    EditText etDestroyName;
    EditText etDestroyPsk;
    EditText etDestroyReason;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, UserDestroyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuser_activity_destroy);
        setDisplayHomeAsUpEnabled(true);
        setTitle("注销账号");
        etDestroyName = findViewById(R.id.etDestroyName);
        etDestroyPsk = findViewById(R.id.etDestroyPsk);
        etDestroyReason = findViewById(R.id.etDestroyReason);
        etDestroyName.setText(UserLoginDb.getUserName());
        findViewById(R.id.btnDestroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDestroy();
            }
        });
    }

    private void sendDestroy() {
        String name = etDestroyName.getText().toString().trim();
        String psk = etDestroyPsk.getText().toString().trim();
        // Name and password are checked after trimming; the reason may be empty and is sent
        // trimmed.
        if (name.isEmpty() || psk.isEmpty()) {
            UserLoginActivity.tip(this, "账号和密码不能为空");
            return;
        }
        // A network failure only shows a tip from UiCallback; onResult runs on the main thread for
        // any answer the server sends.
        PayWebAPI.userDestroy(new UserLoginActivity.UiCallback(this) {
            @Override
            void onResult(ResultBean r) {
                boolean ok = UserLoginActivity.isOk(r);
                // Shows the server's message when it sends one, and otherwise a fixed text for
                // each outcome.
                UserLoginActivity.tip(act, UserLoginActivity.msgOf(r, ok ? "账号已注销" : "注销失败"));
                if (ok) {
                    // Clears the stored login and orders and opens the login screen in a new task;
                    // this screen then closes.
                    UserLoginActivity.logoutToLoginUI();
                    finish();
                }
            }
        }, AppUtils.getAppPackageName(), name, psk, etDestroyReason.getText().toString().trim());
    }
}
