/*
 * Logs the user in or registers them with the server, both from one form. onClick checks the two
 * fields, then either calls login or first registers and, on success, logs in with the same
 * values. A successful login stores the user, refreshes the orders and restarts the app from its
 * launcher. The static helpers and UiCallback are shared with the other account screens.
 */
package com.evtatro.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.utils.StringUtils;
import com.valsavia.mta.util.ResultBean;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.evtatro.sdk.payment.vo.UserLoginVO;
import com.evtatro.sdk.payment.web.PayWebAPI;
import com.evtatro.sdk.payment.web.PayWebApiCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 账号登录/注册界面。注册成功后用同一账号密码登录；已有会员时注册会绑定会员。
 */
public class UserLoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    EditText etUserName;
    EditText etUserPsk;

    /**
     * Clears the stored login and the orders it brought, then opens the login screen.
     */
    public static void logoutToLoginUI() {
        UserLoginDb.clear();
        OrderBeanV2.removeOrderBean();
        Intent intent = new Intent(Utils.getApp(), UserLoginActivity.class);
        // Started from the application context, which has no task of its own, so NEW_TASK is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuser_activity_login);
        setDisplayHomeAsUpEnabled(true);
        setTitle("账号登录");
        etUserName = findViewById(R.id.etUserName);
        etUserPsk = findViewById(R.id.etUserPsk);
        findViewById(R.id.btnUserLogin).setOnClickListener(this);
        findViewById(R.id.btnUserRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = etUserName.getText().toString().trim();
        final String psk = etUserPsk.getText().toString().trim();
        // Both buttons share this check; an empty name or password after trimming stops either
        // action.
        if (name.isEmpty() || psk.isEmpty()) {
            tip(this, "账号和密码不能为空");
        } else if (v.getId() == R.id.btnUserLogin) {
            login(name, psk);
        } else {
            // Any other clicked view counts as register; on success the same name and password are
            // used to log in.
            PayWebAPI.registerOrBindViP(new UiCallback(this) {
                @Override
                void onResult(ResultBean r) {
                    if (isOk(r)) {
                        login(name, psk);
                    } else {
                        tip(act, msgOf(r, "注册失败"));
                    }
                }
            }, AppUtils.getAppPackageName(), name, psk);
        }
    }

    private void login(String name, String psk) {
        PayWebAPI.userLogin(new UiCallback(this) {
            @Override
            void onResult(ResultBean r) {
                if (isOk(r)) {
                    // result_data carries the user JSON. save also marks the login state as
                    // accepted, which gotoPersonalDataUI checks.
                    UserLoginDb.save(new Gson().fromJson(r.getResult_data(), UserLoginVO.class));
                    OrderBeanV2.updateOrderBean();
                    tip(act, "登录成功");
                    PayUtils.reStartLauncherUI(act); // the settings tab reads the login when it is built
                    finish();
                } else {
                    tip(act, msgOf(r, "登录失败"));
                }
            }
        }, AppUtils.getAppPackageName(), name, psk);
    }

    static void tip(final Activity act, final String msg) {
        // Posts to the UI thread, so callers on any thread can use it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static boolean isOk(ResultBean r) {
        // Only result_code 200 counts as success; a null answer is a failure.
        return r != null && r.getResult_code() == 200;
    }

    /**
     * The server's message (result_data), or def when it sent none.
     */
    static String msgOf(ResultBean r, String def) {
        return r == null ? def : StringUtils.getValue(r.getResult_data(), def);
    }

    /**
     * Hands the server's answer to onResult on the main thread; a failed request only shows a tip.
     */
    abstract static class UiCallback implements PayWebApiCallback<ResultBean> {
        /**
         * The screen that shows the tips and whose UI thread runs onResult.
         */
        final Activity act;

        UiCallback(Activity act) {
            this.act = act;
        }

        abstract void onResult(ResultBean r);

        @Override
        public void onFailure(Call call, Exception e) {
            // onResult is not called here, so subclasses only see answers that the server actually
            // returned.
            tip(act, "网络请求失败，请检查网络后重试");
        }

        @Override
        public void onResponse(final ResultBean obj, Call call, Response response) {
            // onResult runs on the main thread, so it may touch views and finish the activity.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResult(obj);
                }
            });
        }
    }
}
