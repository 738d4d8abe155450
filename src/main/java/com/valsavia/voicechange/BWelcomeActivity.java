/*
 * Runs the launch flow: it sets full screen, loads the permission names from resources, then calls
 * protocol to check whether the user has accepted the agreement. After consent, given now or
 * stored earlier, next initializes the analytics, order and online-config components and opens the
 * main UI.
 */
package com.valsavia.voicechange;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.zenrovel.floatwindow.util.FloatUtils;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.Spu;
import com.normedex.vvv.utils.Mtas;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valsavia.mta.util.XmbOnlineConfigAgent;
import com.valsavia.voicechange.dialog.FirstProtocolDialog;
import com.evtatro.sdk.payment.vo.OrderBeanV2;

import io.reactivex.functions.Consumer;

public class BWelcomeActivity extends BaseAppCompatActivity {
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_welcome);
        hideActionBar();

        try {
            // If the array resource is missing, the exception is only printed and permissions
            // stays null.
            permissions = getResources().getStringArray(R.array.xmta_permission_array);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        protocol();
    }

    private void protocol() {
        // Agreement state is a string stored under the agreement key; Spu.isSucV decides whether
        // it counts as accepted.
        boolean suc = Spu.isSucV(Spu.loadV(getActivity(), Spu.VSpu.agreement.name()));
        if (!suc) {
            new FirstProtocolDialog(context).setListener(new FirstProtocolDialog.ProtocolClickListener() {
                @Override
                public void onConsent() {
                    // Records consent under the same key that protocol reads, then continues the
                    // launch.
                    Spu.saveV(getActivity(), Spu.VSpu.agreement.name(), "suc");
                    next();
                }

                @Override
                public void onReject() {
                    // Rejecting stops the floating-window service and closes the activity without
                    // ever reaching next.
                    FloatUtils.unInitService();
                    finish();
                }
            }).show();
        } else next();
    }

    private void requestPermissions() {
        // Runtime permissions exist only from API 23. The subscriber calls next whatever the grant
        // result, and older versions go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(this)
                    .request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            next();
                        }
                    });
        } else next();
    }

    /**
     * Empty hook that next calls just before the main UI opens.
     */
    public void loadData() {
    }

    public void next() {
        Mtas.init(this);
        OrderBeanV2.updateOrderBean();
        XmbOnlineConfigAgent.updateOnlineConfig();
        loadData();
        BaseUtils.gotoMainUI(this);
    }
}
