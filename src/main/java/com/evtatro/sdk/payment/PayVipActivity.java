/*
 * Runs the VIP purchase screen. It loads a plan list from an online switch value or, failing that,
 * from a JSON URL with a built-in fallback, shows the plans in a single-column list, and pays for
 * the chosen plan. A tapped row sets mCurPos and mCurViPItem, which onClick reads when the pay
 * button is pressed. Payment goes either to the static IPayCallback handed to start or straight to
 * Alipay through doPay. The Alipay result is then checked with the server, and the outcome reaches
 * processUIMessage as a message that opens the success, failure or progress dialogs.
 */
package com.evtatro.sdk.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ui.WebHtmlUI;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.MainPay;
import com.alipay.sdk.pay.PayResult;
import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.ui.aid.MyProgressDialog;
import com.normedex.sdk.utils.ACacheUtils;
import com.normedex.sdk.utils.Gid;
import com.normedex.sdk.utils.MobileInfoUtil;
import com.normedex.sdk.utils.Spu;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.utils.XMBEventUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.valsavia.mta.util.ResultBean;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;
import com.evtatro.sdk.payment.utils.UserIDUtils;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.evtatro.sdk.payment.vo.PayDlgVO;
import com.evtatro.sdk.payment.vo.UserLoginVO;
import com.evtatro.sdk.payment.vo.ViPConfigVO;
import com.evtatro.sdk.payment.web.PayWebAPI;
import com.evtatro.sdk.payment.web.PayWebApiCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付方式：支付宝
 */
public class PayVipActivity extends BaseHandlerACActivity implements View.OnClickListener {
    private static final String TAG = PayVipActivity.class.getSimpleName();
    /**
     * Message codes handled by processUIMessage. The pay and progress-tip codes are posted from
     * network and payment callbacks, so dialog work happens in the message handler rather than in
     * the callback.
     */
    private static final int MSG_PAY_SUCCESS = 101;
    private static final int MSG_PAY_FAIL = 102;
    private static final int MSG_TIP_SHOW = 201;
    private static final int MSG_TIP_CLOSE = 202;
    /**
     * Posted by loadData when the config enables notices; it starts the self-repeating startNotice
     * loop.
     */
    private static final int MSG_START_NOTICE = 1024;
    private MyProgressDialog mProgressDialog;
    ViPConfigVO mViPConfigVO;
    LinearLayout pBottom;
    LinearLayout loading;
    LinearLayout llRoot;
    LinearLayout llNotice;
    TextView tvBuyVipPs;
    TextView tvbuyAgreement;
    EditText etContactPhone;
    TextView tvPrice;
    TextView tvbtnPay;
    TextView tvNotice;
    RecyclerView rvVipList;
    ViPAdapter mAdapter;
    /**
     * Plan that the pay button acts on. It stays null until loadData finds at least one plan, and
     * it is replaced whenever a row is tapped.
     */
    ViPConfigVO.ViPItem mCurViPItem;
    /**
     * Index of the highlighted row. The adapter compares each bound row's position with it to
     * choose selected or normal styling.
     */
    int mCurPos = 0;
    /**
     * Seconds between notice refreshes. It is read from a resource in onCreate and forced back to
     * 5 when it falls outside 1 to 36000.
     */
    int mNoticeGapSecond = 5;
    String mUrl;

    /**
     * Both shorter overloads pass null down, so the title falls back to the default string and no
     * callback is installed.
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    public static void start(Activity activity, String title) {
        start(activity, title, null);
    }

    /**
     * The activity argument only supplies the Intent's context. ActivityUtils.startActivity does
     * the launch.
     */
    public static void start(Activity activity, String title, IPayCallback l) {
        Intent intent = new Intent(activity, PayVipActivity.class);
        intent.putExtra("title", title);
        // The callback is kept in a static field because it cannot travel in the Intent. Every
        // call overwrites it, including with null, and onDestroy clears it.
        sPayCallback = l;
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xpay_activity_buy_vip);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setDisplayHomeAsUpEnabled(true);
        tvNotice = findViewById(R.id.tvNotice);
        rvVipList = findViewById(R.id.rvVipList);
        etContactPhone = findViewById(R.id.etContactPhone);
        tvPrice = findViewById(R.id.tvPrice);
        tvbtnPay = findViewById(R.id.tvbtnPay);
        pBottom = findViewById(R.id.pBottom);
        loading = findViewById(R.id.ll_load);
        llRoot = findViewById(R.id.ll_root);
        llNotice = findViewById(R.id.ll_notice);
        tvBuyVipPs = findViewById(R.id.tv_buy_vip_ps);
        tvbuyAgreement = findViewById(R.id.tv_buy_agreement);
        tvbtnPay.setOnClickListener(this);
        tvbuyAgreement.setOnClickListener(this);

        // An empty or missing title extra uses the default VIP title string.
        String title = getIntent().getStringExtra("title");
        if (StringUtils.noNullStr(title)) {
            setTitle(title);
        } else {
            setTitle(getString(R.string.xpay_buy_vip_def_title));
        }

        mUrl = getResources().getString(R.string.vip_config_url);
        try {
            // The notice gap comes from a string resource, with "5" as the fallback value. A
            // missing resource is caught and leaves the field at its initial 5.
            mNoticeGapSecond = Integer.parseInt(StringUtils.getValue(Gid.getS(getActivity(), R.string.notice_gap_second), "5"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Example: a configured 0 or 40000 becomes 5, while 60 stays 60, giving a 60000 ms
        // refresh.
        if(mNoticeGapSecond <= 0 || mNoticeGapSecond > 36000) mNoticeGapSecond = 5;
        // Starts in the loading state. loadData hides the spinner and shows the list once plans
        // arrive, and popErrorTip hides everything.
        loading.setVisibility(View.VISIBLE);
        llRoot.setVisibility(View.VISIBLE);
        llNotice.setVisibility(View.GONE);
        // The adapter starts without data. loadData fills its list in place and then notifies it.
        mAdapter = new ViPAdapter(R.layout.xpay_item_buy_vip, null);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        rvVipList.setLayoutManager(glm);
        rvVipList.setAdapter(mAdapter);

        initData();
    }

    /**
     * Tries the online switch value first, and only fetches from the URL when that gives no parsed
     * config.
     */
    public void initData() {
        ViPConfigVO v = loadVIPConfigFromMTA();
        if(v != null){
            loadData(v);
        } else{
            loadVIPConfigFromJsonURL();
        }
    }

    /**
     * Reads the "vip_config" online value and parses it with Gson into a ViPConfigVO. An empty
     * value or any parse exception returns null, which sends initData to the URL path.
     */
    private ViPConfigVO loadVIPConfigFromMTA() {
        try {
            String value = AdSwitchUtils.getInstance(Utils.getApp()).getOnlineValue("vip_config");
            if (!com.blankj.utilcode.util.StringUtils.isEmpty(value)) {
                Gson gson = new Gson();
                Type type = new TypeToken<ViPConfigVO>() {
                }.getType();
                ViPConfigVO data = gson.fromJson(value, type);
                return data;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void loadVIPConfigFromJsonURL() {
        // Fetches the config from the vip_config_url resource. Both outcomes end in loadData or
        // popErrorTip.
        PayWebAPI.loadViPConfig(mUrl, new PayWebApiCallback<ViPConfigVO>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On network failure it uses the built-in raw config, but only if that has at
                // least one plan. Otherwise the error dialog is shown.
                ViPConfigVO v = ViPConfigVO.getRawViPConfig();
                if(v != null && v.getVips() != null && v.getVips().size() > 0){
                    loadData(v);
                    return;
                }
                PayVipActivity.this.popErrorTip();
            }

            @Override
            public void onResponse(ViPConfigVO v, Call call, Response response) {
                // A null or plan-less response is handled inside loadData, which shows the error
                // dialog.
                loadData(v);
            }
        });
    }

    /**
     * This can be called from a network callback thread, so all view changes are posted to the UI
     * thread. A null config ends in the error dialog; once the activity is gone nothing is shown.
     */
    public void loadData(final ViPConfigVO v) {
        if (getActivity() == null || v == null) {
            mCurPos = 0;
            popErrorTip();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Storing the config here lets onClick open the agreement URL and lets startNotice
                // build the notice text.
                PayVipActivity.this.mViPConfigVO = v;
                List<ViPConfigVO.ViPItem> l = PayVipActivity.this.mViPConfigVO.getVips();
                mCurPos = v.getDef_vip_index();
                String note = v.getAnnouncements();
                if(StringUtils.noNullStr(note)){
                    tvBuyVipPs.setText(note);
                }

                boolean isNotice = mViPConfigVO.isNoticeSwitch();
                // Clears the existing rows so that reloading a config replaces the list instead of
                // appending to it.
                mAdapter.getData().clear();

                if (l != null && !l.isEmpty()) {
                    mAdapter.getData().addAll(l);
                    // Clamps the default index to the list. With 2 plans, a def_vip_index of 3 or
                    // -1 becomes 0, while 1 stays 1.
                    mCurPos = mCurPos >= 0 && mCurPos < l.size() ? mCurPos : 0;
                    mCurViPItem = l.get(mCurPos);
                    mAdapter.notifyDataSetChanged();
                    loading.setVisibility(View.GONE);
                    rvVipList.setVisibility(View.VISIBLE);
                    llRoot.setVisibility(View.VISIBLE);
                    // The notice loop only starts when the config's notice switch is on. Otherwise
                    // the notice bar stays hidden.
                    if(isNotice){
                        postUIMessage(MSG_START_NOTICE);
                        llNotice.setVisibility(View.VISIBLE);
                    } else{
                        llNotice.setVisibility(View.GONE);
                    }
                } else {
                    mCurPos = 0;
                    popErrorTip();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is gone. Otherwise, on the UI thread, it hides the loading,
     * list and notice panels and opens the error dialog.
     */
    public void popErrorTip() {
        if (getActivity() == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                llRoot.setVisibility(View.GONE);
                llNotice.setVisibility(View.GONE);
                errorTipDlg(PayVipActivity.this.getActivity());
            }
        });
    }

    /**
     * 显示VIP会员信息
     */
    public static void popViPInfoDlg(Activity act, OrderBeanV2 vip) {
        // A null activity or order silently skips the dialog.
        if (act == null || vip == null) return;
        vipInfoDlg(act, vip);
    }

    /**
     * Shows the dialog for the order returned by OrderBeanV2.getOrderBean(), which is dropped if
     * it is null.
     */
    public static void popViPInfoDlg(Activity act) {
        OrderBeanV2 v = OrderBeanV2.getOrderBean();
        popViPInfoDlg(act, v);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvbtnPay) {
            // No plan to pay for until a config has loaded.
            if (mCurViPItem == null) return;
            String phone = etContactPhone.getText().toString().trim();
            // The trimmed contact text must be non-empty. Otherwise a toast asks for it and no
            // payment starts.
            if (StringUtils.noNullStr(phone)) {
                mCurViPItem.setUserContact(phone);
                // The payment subject is the plan's zfbRemark, or its name when the remark is
                // empty. The price is the plan's current price turned into text.
                String ord = StringUtils.getValue(mCurViPItem.getZfbRemark(), mCurViPItem.getName());
                String price = mCurViPItem.getCurPirce() + "";
                // The deadline is now plus the plan's vipDays, formatted by buildDeadTime.
                String dead = buildDeadTime(mCurViPItem.getVipDays());
                // A callback from start takes over the whole payment and gets this activity as its
                // extra parameter. Without one, doPay pays directly through Alipay with the stored
                // user ID.
                if(sPayCallback != null){
                    sPayCallback.onPay(ord, price, dead, mCurViPItem, UserLoginDb.get(), PayVipActivity.this);
                } else{
                    doPay(getActivity(), ord, price, dead, getContactInfo(mCurViPItem), UserLoginDb.getUserID());
                }
            } else {
                BaseUtils.popMyToast(getActivity(), "联系方式不能为空");
            }
        } else if (id == R.id.tv_buy_agreement && mViPConfigVO != null) {// 查看协议
            WebHtmlUI.startWithURL(getActivity(), "购买协议", mViPConfigVO.getBuy_agreement_url());
        }
    }

    @Override
    public void processUIMessage(Message msg) {
        super.processUIMessage(msg);
        if (msg.what == MSG_START_NOTICE) {
            startNotice();
        } else if (msg.what == MSG_PAY_SUCCESS) {
            paySuccessDlg(PayVipActivity.this);
            XMBEventUtils.send(XMBEventUtils.EventType.pay_success);
        } else if (msg.what == MSG_PAY_FAIL) {
            String reason = (String) msg.obj;
            checkOrderDlg(PayVipActivity.this, reason);
        } else if (msg.what == MSG_TIP_SHOW) {
            try {
                // The progress dialog is created lazily and reused. Each show message replaces its
                // text with msg.obj, and it is only shown again if it is not already visible.
                if (mProgressDialog == null)
                    mProgressDialog = new MyProgressDialog(PayVipActivity.this, "正在努力加载中...");
                mProgressDialog.changeText(msg.obj);
                if(!mProgressDialog.isShowing())
                    mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == MSG_TIP_CLOSE) {
            if (mProgressDialog != null) mProgressDialog.cancel();
        }
        // Every message is logged, but only when Spu.isSucK(TAG) holds.
        if (Spu.isSucK(TAG))
            LogUtils.dTag(TAG, "processUIMessage-->" + msg);
    }

    /**
     * 定时轮播会员开通公告
     */
    public void startNotice() {
        // Sets the current notice text, then schedules itself again after mNoticeGapSecond * 1000
        // ms. With the default 5 the text is refreshed every 5000 ms for as long as the handler
        // keeps running it.
        String notice = UserIDUtils.getViPNoticeV2(mViPConfigVO);
        if (Spu.isSucK(TAG)) LogUtils.dTag(TAG, "startNotice-->" + notice);
        tvNotice.setText(notice);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNotice();
            }
        }, mNoticeGapSecond * 1000);
    }

    /**
     * A null activity only shows a toast and logs an error. Otherwise a MainPay is built from the
     * app ID and Alipay app ID resources, and newPay starts the payment with the combined ID, the
     * subject used as both title and body, and the amount, deadline, contact and user ID.
     */
    public void doPay(final Activity mAct, String subject, final String total_amount, String deadtime, String userContact, final String userId) {
        if (mAct != null) {
            //支付宝支付
            new MainPay(Gid.getS(mAct, R.string.xmb_app_id), Gid.getS(mAct, R.string.ALIPAY_APP_ID), mAct, new MainPay.PayListener() {
                @Override
                public void onPayResult(int resultCode, PayResult payResult) {
                    // Only result code 11 goes on to server verification. Any other code ends with
                    // the failed-or-cancelled toast and no server call.
                    if (resultCode == 11) {
                        postUIMessage(MSG_TIP_SHOW, "开始检查订单...");
                        // The server check sends the combined ID, the user ID and the raw Alipay
                        // result string, so the server can verify the order itself.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("combined_id", PayVipActivity.getCombinedIDV2());
                        params.put("user_id", userId);
                        params.put("alipay_response", payResult.getResult());// 支付宝返回的支付结果
                        PayWebAPI.queryAlipayOrder(new PayWebApiCallback<ResultBean>() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                // Both branches close the progress tip first, so it never stays up
                                // after the check finishes.
                                postUIMessage(MSG_TIP_CLOSE);
                                ToastUtils.showLong("服务器请求失败，请检查网络后重试");
                                if (Spu.isSucK(TAG)) LogUtils.wTag(TAG, "服务器请求失败，请检查网络后重试");
                            }

                            @Override
                            public void onResponse(ResultBean response, Call call, Response originRsp) {
                                postUIMessage(MSG_TIP_CLOSE);
                                // Only a result code of 200 counts as paid. Any other code passes
                                // the response's text to the failure dialog as the reason.
                                if (response.getResult_code() == 200) {
                                    // 支付成功
                                    postUIMessage(MSG_PAY_SUCCESS);
                                } else {
                                    String reason = response.toString();
                                    postUIMessage(MSG_PAY_FAIL, reason);
                                }
                                if (Spu.isSucK(TAG)) LogUtils.wTag(TAG, response + "/" + originRsp);
                            }
                        }, params);
                    } else {
                        ToastUtils.showLong("支付失败或已取消，请重试");
                        if (Spu.isSucK(TAG)) LogUtils.iTag(TAG, "支付失败或已取消，请重试");
                    }
                }
            })
                    .newPay(PayVipActivity.getCombinedIDV2(), subject, subject, total_amount,
                            deadtime, userContact, userId);
        } else {
            ToastUtils.showLong("系统初始化异常，请检查网络后重启APP再试");
            LogUtils.eTag(TAG, "系统初始化异常，请检查网络后重启APP再试");
        }

    }

    /**
     * '1990-1-1 11:11:11',
     */
    @SuppressLint("SimpleDateFormat")
    public String buildDeadTime(int days) {
        //现在的时间，构造calendar
        Date now = new Date();
        // Calendar.DATE addition rolls months and years over. With days = 30 the result is 30
        // calendar days after now, and a negative value moves back in time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DATE, days);
        Date newD = calendar.getTime();
        // Formats in the device's default time zone with a 24-hour clock, matching the pattern
        // shown above.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(newD);
        return time;
    }

    public static String getCombinedIDV2() {
        // Uses the cached combined ID when present. Otherwise it computes one from the xmb_app_id
        // switch value, falling back to app_id when that is empty.
        return StringUtils.getValue(ACacheUtils.getCacheCombinedID(), ACacheUtils.getCombinedID(StringUtils.getValue(AdSwitchUtils.Vs.xmb_app_id.value, AdSwitchUtils.Vs.app_id.value)));
    }

    /**
     * Set by start and cleared in onDestroy. When it is non-null, onClick hands payment to it
     * instead of calling doPay.
     */
    static IPayCallback sPayCallback;

    /**
     * Returns null for a null activity. The callback it builds turns the user's ID into text,
     * leaving it null when there is no user, and pays through doPay.
     */
    public IPayCallback getDefPayCallback(final Activity act) {
        if (act == null) return null;
        return new IPayCallback() {
            @Override
            public void onPay(String subject, String total_amount, String deadtime, ViPConfigVO.ViPItem mCurItem, UserLoginVO user, Object sdkExtraParam) {
                String userid = null;
                if(user != null){
                    userid = user.getId() + "";
                }
                doPay(act, subject, total_amount, deadtime, getContactInfo(mCurItem), userid);
            }
        };
    }

    /**
     * 查订单传备注：联系方式/设备ID
     */
    public String getContactInfo(ViPConfigVO.ViPItem mCurItem){
        // Builds "contact/deviceCode". With a null item, Java string concatenation turns the
        // missing contact into the text "null". If reading the device code throws, the contact is
        // returned without the suffix.
        String contact = null;
        if (mCurItem != null) {
            contact = mCurItem.getUserContact();
        }
        try {
            contact = contact + "/" + MobileInfoUtil.getInstance(PayVipActivity.this).getDeviceCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static listener set by start so that it is not held after this screen is
        // destroyed.
        sPayCallback = null;
    }

    /**
     * 检查订单失败，警告弹框
     *
     * @param act
     * @param reason
     */
    public void checkOrderDlg(final Activity act, String reason) {
        // Cancel dismisses the dialog and restarts the launcher screen. Confirm dismisses it and
        // opens the feedback screen.
        new SweetAlertDialog(act, 1)
                .setTitleText("检查订单")
                .setContentText("检查订单异常，服务器开小差啦~如果你已经付款成功，重进APP看看VIP是否生效，如果未开通成功，请联系我们的在线客服。失败原因:" + reason)
                .setCancelText("立即重进APP")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        PayUtils.reStartLauncherUI(act);
                    }
                })
                .setConfirmText("联系在线客服")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        BaseUtils.gotoFeedbackUI(act);
                    }
                })
                .show();
    }

    /**
     * 支付成功后，提示重进应用生效
     */
    public void paySuccessDlg(final Activity act) {
        PayDlgVO d = new PayDlgVO(Gid.getS(act, R.string.pay_suc_dlg_title), Gid.getS(act, R.string.pay_suc_dlg_msg), Gid.getS(act, R.string.pay_suc_dlg_confirm));
        // Not cancellable, so the only way out is the confirm button, which restarts the launcher
        // screen.
        d.setCancel(false);
        PayDlgActivity.start(act, d, new IPayDlgDefCallback() {
            @Override
            public void sure() {
                PayUtils.reStartLauncherUI(act);
            }
        });
    }

    /**
     * 显示会员详情弹框
     */
    public static void vipInfoDlg(final Activity act, OrderBeanV2 ubean){
        String vipName = "欢迎您，尊贵的VIP会员";
        String member = "您当前可以尽情享受VIP专属特权，会员有效期至：";

        // The expiry shown is the overall deadline from OrderBeanV2.getTotalDeadtime(), formatted
        // by TimeUtils.date2String.
        PayDlgVO d = new PayDlgVO(vipName, member +
                TimeUtils.date2String(OrderBeanV2.getTotalDeadtime()), "返回上级");
        d.setCancel(false);
        PayDlgActivity.start(act, d);
    }

    /**
     * 数据初始化错误时，提示重试
     */
    public void errorTipDlg(final Activity act) {
        // Only dismisses itself. Retrying needs the screen to be opened again.
        new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("数据初始化失败")
                .setContentText("请确认网络畅通后重启应用再试")
                .setConfirmText("知道啦")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Removes the object cached under the "ViPConfigVO" key. Any exception is printed and
     * swallowed.
     */
    public static void removeViPConfigVOCache(){
        try {
            ACacheUtils.removeObject("ViPConfigVO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one plan per row. The row at mCurPos gets the pressed colors and backgrounds and also
     * updates the bottom price label.
     */
    public class ViPAdapter extends BaseQuickAdapter<ViPConfigVO.ViPItem, BaseViewHolder> {
        ViPAdapter(int layoutResId, List<ViPConfigVO.ViPItem> data) {
            super(layoutResId, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, final ViPConfigVO.ViPItem item) {
            // The bound position is captured so the click listener can make this row the selected
            // one.
            final int pos = helper.getLayoutPosition();
            TextView tvName = (TextView) helper.getView(R.id.tv_vip_type_name);
            TextView tvOldPrice = (TextView) helper.getView(R.id.tv_vip_type_old_price);
            TextView tvCurPrice = (TextView) helper.getView(R.id.tv_vip_type_price);
            TextView tvDesc = (TextView) helper.getView(R.id.tv_vip_group_desc);
            final RadioButton rbNormal = (RadioButton) helper.getView(R.id.rb_vip_type_item);
            final RadioButton rbPress = (RadioButton) helper.getView(R.id.rb_vip_type_item_press);
            final View llItem = helper.getView(R.id.ll_vip_item);
            final View divider = helper.getView(R.id.group_desc_divider);
            // Turns the "&yen" HTML entity into the yen currency sign, with surrounding spaces, as
            // a price prefix.
            final String itemMoney = Html.fromHtml(" &yen ").toString();

            tvName.setText(item.getName());
            // Sets the strike-through flag on the old price's paint.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOldPrice.setText(itemMoney + item.getOldPrice());
            tvCurPrice.setText(itemMoney + item.getCurPirce());
            tvDesc.setText(item.getDescription());
            ColorStateList csl = getResources().getColorStateList(R.color.pay_color_vip_text);
            // The selected row also writes its price to the bottom tvPrice. Binding the selected
            // row is what sets the total after loadData.
            if (pos == mCurPos) {  // 选中态
                csl = getResources().getColorStateList(R.color.pay_color_vip_text_press);
                llItem.setBackgroundResource(R.drawable.xpay_pay_bg_vip_group_press);
                divider.setBackgroundResource(R.drawable.xpay_pay_dash_line_press);
                tvPrice.setText(itemMoney + item.getCurPirce());
                rbNormal.setVisibility(View.GONE);
                rbPress.setVisibility(View.VISIBLE);
            } else {
                llItem.setBackgroundResource(R.drawable.xpay_pay_bg_vip_group);
                divider.setBackgroundResource(R.drawable.xpay_pay_dash_line_normal);
                rbNormal.setVisibility(View.VISIBLE);
                rbPress.setVisibility(View.GONE);
            }
            tvName.setTextColor(csl);
            tvOldPrice.setTextColor(csl);
            tvCurPrice.setTextColor(csl);
            tvDesc.setTextColor(csl);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row updates both the index and the item that onClick pays for.
                    mCurPos = pos;
                    mCurViPItem = item;
                    tvPrice.setText(itemMoney + item.getCurPirce());
                    // Rebinding every row moves the pressed styling, so only the new mCurPos row
                    // appears selected.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
