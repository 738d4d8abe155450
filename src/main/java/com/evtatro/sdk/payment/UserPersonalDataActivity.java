/*
 * Shows the signed-in user's account screen: the user name, membership status, account actions
 * and, optionally, a pull-to-refresh list of purchase orders. onCreate binds the views and reads
 * the launch extras, then fills the header through refreshMimeInfo. When the order section is
 * enabled, a pull-down triggers loadData, which queries the server. On the UI thread the reply
 * refills sucOrderBeans from OrderBeanV2, and fillData redraws both the list and the header. Each
 * row's label and colour come from getViPType and getPayColor, which measure an order's length in
 * days with getOrderDays.
 */
package com.evtatro.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.OpenMtaSDK.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.ui.aid.MyTipDialog;
import com.normedex.sdk.utils.DateUtils;
import com.normedex.sdk.utils.NetworkUtils;
import com.normedex.sdk.utils.Spu;
import com.normedex.sdk.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valsavia.mta.util.ResultBean;
import com.valsavia.mta.util.XMBApi;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;
import com.evtatro.sdk.payment.view.InputDialogZX;
import com.evtatro.sdk.payment.vo.OrderBeanV2;
import com.evtatro.sdk.payment.web.PayWebAPI;
import com.evtatro.sdk.payment.web.PayWebApiCallback;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人信息界面
 */
public class UserPersonalDataActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private final static String TAG = UserPersonalDataActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this screen; each onCreate overwrites it from
     * the "is_show_order" extra.
     */
    private static boolean sIsShowOrder = false;

    public static void start(Activity ac) {
        start(ac, null);
    }

    /**
     * A null title makes onCreate fall back to the default title resource.
     */
    public static void start(Activity ac, String title) {
        start(ac, title, false);
    }

    /**
     * Puts the title and the order flag in the "title" and "is_show_order" extras that onCreate
     * reads back.
     */
    public static void start(Activity ac, String title, boolean isShowOrder) {
        Intent intent = new Intent(ac, UserPersonalDataActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("is_show_order", isShowOrder);
        ActivityUtils.startActivity(intent);
    }


    ImageView ivUserViPIcon;
    TextView tvUserName;
    TextView tvUserTip;

    ImageView ivLogoffIcon;
    TextView tvLogoffTitle;

    RelativeLayout rlLogout;
    TextView tvLogout;
    RelativeLayout rlLogoff;

    ImageView ivModfiyPwdIcon;
    TextView tvModfiyPwdTitle;
    RelativeLayout rlModfiyPwd;

    LinearLayout llUserInfo;
    TextView tvOrderTitle;
    RecyclerView rvOrderInfo;
    LinearLayout llOrderDetails;
    RelativeLayout rlBuyViP;

    SmartRefreshLayout refreshLayout;

    /**
     * Binds every view before anything reads it, because refreshMimeInfo and the order setup both
     * touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuser_activity_personal_data);
        setDisplayHomeAsUpEnabled(true);

        ivUserViPIcon = findViewById(R.id.ivUserViPIcon);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserTip = findViewById(R.id.tvUserTip);
        ivLogoffIcon = findViewById(R.id.ivLogoffIcon);
        tvLogoffTitle = findViewById(R.id.tvLogoffTitle);
        rlLogout = findViewById(R.id.rlLogout);
        tvLogout = findViewById(R.id.tv_logout);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // switched back on after it; swapping the two lines would lose anti-aliasing.
        tvLogout.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvLogout.getPaint().setAntiAlias(true);    //抗锯齿
        rlLogoff = findViewById(R.id.rlLogoff);
        ivModfiyPwdIcon = findViewById(R.id.ivModfiyPwdIcon);
        tvModfiyPwdTitle = findViewById(R.id.tvModfiyPwdTitle);
        rlModfiyPwd = findViewById(R.id.rlModfiyPwd);
        llUserInfo = findViewById(R.id.llUserInfo);
        tvOrderTitle = findViewById(R.id.tvOrderTitle);
        rvOrderInfo = findViewById(R.id.rvOrderInfo);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Only the header is set here; the refresh listener is attached later, by buildRefresh,
        // and only when the order section is shown.
        refreshLayout.setRefreshHeader(new BezierRadarHeader(this));

        llOrderDetails = findViewById(R.id.llOrderDetails);
        rlBuyViP = findViewById(R.id.rlBuyViP);

        rlModfiyPwd.setOnClickListener(this);
        rlLogoff.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rlBuyViP.setOnClickListener(this);

        // A title that StringUtils.noNullStr rejects, including the null passed by the
        // one-argument start, falls back to the default title resource.
        String title = getIntent().getStringExtra("title");
        if (StringUtils.noNullStr(title)) {
            setTitle(title);
        } else {
            setTitle(R.string.xuser_mine_def_title);
        }
        sIsShowOrder = getIntent().getBooleanExtra("is_show_order", false);
        // The order section is shown when the caller asked for it or when BaseUtils reports a
        // debug build. Otherwise it stays hidden, and no adapter or refresh listener is created.
        if (sIsShowOrder || BaseUtils.getIsDebug(this)) {
            llOrderDetails.setVisibility(View.VISIBLE);
            // Orders are read from OrderBeanV2's local store first, so the list has content before
            // any network refresh.
            sucOrderBeans = OrderBeanV2.getOrderBeans();
            ordersAdapter = new OrdersAdapter();
            rvOrderInfo.setAdapter(ordersAdapter);
            rvOrderInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
            buildRefresh();
        } else {
            llOrderDetails.setVisibility(View.GONE);
        }

        // A long press on the status text enables the order section even when it started hidden.
        // It repeats the same adapter and listener setup and then redraws the header so the order
        // title matches.
        tvUserTip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                llOrderDetails.setVisibility(View.VISIBLE);
                sucOrderBeans = OrderBeanV2.getOrderBeans();
                ordersAdapter = new OrdersAdapter();
                rvOrderInfo.setAdapter(ordersAdapter);
                rvOrderInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
                buildRefresh();
                refreshMimeInfo();
                return true;
            }
        });
        // The header is filled from local data at once; the server is only queried on a pull-down.
        refreshMimeInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only one confirmation dialog exists at a time, because any earlier one is dismissed
        // before a new one is built. Confirming calls UserLoginActivity.logoutToLoginUI and then
        // dismisses the dialog.
        if (id == R.id.rlLogoff) {//注销、退出账号
            if (null != mLogoffDlg) mLogoffDlg.dismiss();
            //弹出注销对话框
            mLogoffDlg = new SweetAlertDialog(UserPersonalDataActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.xuser_mine_psk_logoff_title))
                    .setContentText(getString(R.string.xuser_mine_psk_logoff_msg))
                    .setCancelText(getString(R.string.xuser_cancel_btn_text))
                    .setConfirmText(getString(R.string.xuser_ok_btn_text))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            UserLoginActivity.logoutToLoginUI();
                            dialog.dismiss();
                        }
                    });
            mLogoffDlg.show();
        } else if (id == R.id.rlModfiyPwd) {
            ActivityUtils.startActivity(UserUpdatePskActivity.class);
        } else if (id == R.id.rlBuyViP) {
            PayUtils.gotoBuyViPUIV1(UserPersonalDataActivity.this);
        } else if (id == R.id.rlLogout || id == R.id.tv_logout) {
            UserDestroyActivity.start(this);
        }
    }

    private SweetAlertDialog mLogoffDlg;

    /**
     * Asks for the account name in an input dialog. Blank or whitespace-only input only shows a
     * toast and keeps the dialog open. Otherwise it sends a feedback record tagged "zhuxiao" with
     * the current user name and the entered value, shows a long toast, and closes the dialog.
     */
    private void sendZhuxiao() {
        new InputDialogZX(UserPersonalDataActivity.this, ""
                + "账号注销(注销后账号所有信息将删除，请谨慎操作)", "输入要注销的账号", null,
                "确定注销", "下次再说", new InputDialogZX.OnOkListener() {
            @Override
            public void onInputBack(InputDialogZX dialog, String val) {
                if (com.blankj.utilcode.util.StringUtils.isTrimEmpty(val)) {
                    ToastUtils.showShort("要注销的账号不能为空");
                } else {
                    String msg = "【账号注销-处理中】" + val;
                    XMBApi.sendFeedback("zhuxiao", "", UserLoginDb.getUserName(), msg);
                    ToastUtils.showLong("已提交注销信息，系统将于7个工作日内进行数据销毁！");
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Shared by the adapter, the order title in refreshMimeInfo and loadData. It is null until
     * loaded, and it is reset to null whenever a server reply is handled.
     */
    private ArrayList<OrderBeanV2> sucOrderBeans;

    private class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersViewHold> {

        public class OrdersViewHold extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView tv_title;
            public TextView tv_des;
            public TextView tv_time;
            public ImageView iv;

            /**
             * The view with id tv_tel is stored as tv_des and later shows the expiry date.
             */
            public OrdersViewHold(View itemView) {
                super(itemView);
                rootView = itemView;
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_des = itemView.findViewById(R.id.tv_tel);
                tv_time = itemView.findViewById(R.id.tv_time);
                iv = itemView.findViewById(R.id.iv_icon);
            }
        }

        @Override
        public OrdersViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.xuser_person_list_item, parent, false);
            return new OrdersViewHold(view);
        }

        @Override
        public void onBindViewHolder(OrdersViewHold holder, int position) {
            OrderBeanV2 vo = sucOrderBeans.get(position);
            if (vo != null) {
                String vipType = getViPType(vo);
                // The label is wrapped in one space on each side, so both spans run to
                // vipType.length() + 2 to cover the padding too. For a 5-character label, the
                // string is 7 characters long and the spans cover 0 to 7.
                SpannableString spanTitle = new SpannableString(String.format(" %s ", vipType));
                spanTitle.setSpan(new ForegroundColorSpan(  // 设置字体颜色
                        getResources().getColor(R.color.colorWhite)),
                        0, vipType.length() + 2, // 设置开始和结束位置
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitle.setSpan(new BackgroundColorSpan(  // 设置背景颜色
                        getResources().getColor(getPayColor(vo))),
                        0, vipType.length() + 2, // 设置开始和结束位置
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_title.setText(spanTitle);

                String expiryDate = String.format(getString(R.string.xuser_mine_expiry_date),
                        TimeUtils.date2String(vo.getDead_time()));
                holder.tv_des.setText(expiryDate);
                holder.tv_time.setText(DateUtils.getStringByFormat(vo.getOrder_time(), "yyyy/MM/dd HH:mm"));

                // A long press on the icon opens a dialog that shows the order's full toString()
                // text.
                holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.xuser_mine_check_order_info_title_normal))
                                .setContentText(vo.toString())
                                .setConfirmText(getString(R.string.xuser_close_btn_text))
                                .show();
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is null, which happens before the first load and while a
            // reply is being handled.
            return sucOrderBeans == null ? 0 : sucOrderBeans.size();
        }
    }

    /***************************************** 域V2接口查询逻辑 *********************************************/
    OrdersAdapter ordersAdapter;

    /**
     * Ends the refresh animation, redraws the list and then the header. Any exception is caught
     * and printed, so a failure here does not reach the caller.
     */
    private void fillData() {
        try {
            refreshLayout.finishRefresh();
            ordersAdapter.notifyDataSetChanged();
            refreshMimeInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order title shows the order count only when the list is non-empty; otherwise it keeps
     * the default title.
     */
    private void refreshMimeInfo() {
        //填充用户信息
        tvUserName.setText(UserLoginDb.getUserName());
        if (OrderBeanV2.hasViP()) {
            Date deadTime = OrderBeanV2.getTotalDeadtime();
            Date curDate = new Date();
            // Integer division truncates toward zero. A deadline 36 hours away gives 1 day, and
            // anything beyond 2000 days shows the lifetime text instead of a date. For example,
            // 2001 days left shows the lifetime text, while 365 days left shows the formatted
            // deadline.
            long days = (deadTime.getTime() - curDate.getTime()) / (1000 * 60 * 60 * 24);
            String upViPTip = days > 2000 ? "终身会员" : String.format(getString(R.string.xuser_mine_vip_expiry_date),
                    TimeUtils.date2String(deadTime));
            tvUserTip.setText(upViPTip);
            ivUserViPIcon.setVisibility(View.VISIBLE);
            rlBuyViP.setVisibility(View.GONE);
        } else {
            tvUserTip.setText(R.string.xuser_mine_normal_user);
            ivUserViPIcon.setVisibility(View.GONE);
            rlBuyViP.setVisibility(View.VISIBLE);
        }

        //填充订单标题
        String destTitle = getString(R.string.xuser_mine_order_info_title_normal); //默认标题
        if (null != sucOrderBeans && !sucOrderBeans.isEmpty()) {
            destTitle = String.format(getString(R.string.xuser_mine_order_info_title_vip), sucOrderBeans.size());
        }
        tvOrderTitle.setText(destTitle);
    }


    /**
     * Must run before a pull-down can do anything, because it is the only place that connects the
     * pull gesture to loadData.
     */
    private void buildRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Only a transport failure goes to onLoadFailure. Every delivered reply, whatever its
        // code, ends in fillData, so the refresh animation always stops on that path.
        PayWebAPI.queryOrder(new PayWebApiCallback<ResultBean>() {
                                 @Override
                                 public void onFailure(Call call, Exception e) {
                                     onLoadFailure();
                                 }

                                 @Override
                                 public void onResponse(final ResultBean obj, Call call, Response response) {
                                     UserPersonalDataActivity.this.runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (Spu.isSucK(TAG))
                                                 LogUtils.dTag(TAG, "拉取：ResultBean=" + obj);
                                             // Cleared first, so a relogin or error reply leaves
                                             // an empty list and the default order title rather
                                             // than stale rows.
                                             sucOrderBeans = null;

                                             // A code of 200 means the list is reloaded from
                                             // OrderBeanV2's local store, not from fields of obj.
                                             // A code of -1 passes the result data to
                                             // PayUtils.checkLoginState. Any other code, or a null
                                             // reply, shows an error dialog.
                                             if (null != obj && 200 == obj.getResult_code()) {
                                                 sucOrderBeans = OrderBeanV2.getOrderBeans();
                                             } else if (null != obj && -1 == obj.getResult_code()) {
                                                 //弹出重新登录框
                                                 PayUtils.checkLoginState(getActivity(), obj.getResult_data());
                                             } else {
                                                 Activity act = getActivity();
                                                 new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                                                         .setTitleText(act.getString(R.string.xuser_mine_query_vip_fail_title))
                                                         .setContentText(act.getString(R.string.xuser_mine_network_fail_tip))
                                                         .setConfirmText(act.getString(R.string.xuser_know_btn_text))
                                                         .show();
                                             }
                                             //刷新界面
                                             fillData();
                                         }
                                     });
                                 }
                             }
        );
    }

    /**
     * The retry dialog appears only when NetworkUtils reports no network. With a network present,
     * the failure only ends the refresh. Choosing retry runs loadData again, so repeated failures
     * can show the dialog again.
     */
    private void onLoadFailure() {
        refreshLayout.finishRefresh();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //用一个弹窗，确认网络状况、及重新加载
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MyTipDialog.popDialog(getActivity(), getString(R.string.xuser_error_network_title), getString(R.string.xuser_error_network_msg),
                            getString(R.string.xuser_retry_btn_text), getString(R.string.xuser_close_btn_text), new MyTipDialog.DialogMethod() {
                                @Override
                                public void sure() {
                                    loadData(); //重新加载数据
                                }
                            }
                    );
                }
            }
        });
    }

    /**************************************** Item的数据适配 begin *************************************/

    // 获取订单期限天数
    public int getOrderDays(OrderBeanV2 obj) {
        // Returns 0 for a null order. Otherwise it returns whatever DateUtils.getOffectDay gives
        // for the deadline and the order time.
        int days = 0;
        if (null != obj) {
            days = DateUtils.getOffectDay(obj.getDead_time(), obj.getOrder_time());
        }
        return days;
    }

    // 获取订单期限类型：季度会员、年度会员
    public String getViPType(OrderBeanV2 obj) {
        // Known lengths get named labels: 30 or 31 days, 90, 365 or 366, and more than 36500 days
        // as lifetime. Under 1 day, including a null order, gives "普通". Any other count is written
        // out, so 45 days becomes "45天". The VIP suffix is then added to every label.
        String vipLevel;
        int days = getOrderDays(obj);
        if (days == 30 || days == 31) {
            vipLevel = getString(R.string.xuser_mine_month);
        } else if (days == 90) {
            vipLevel = getString(R.string.xuser_mine_quarter);
        } else if (days == 365 || days == 366) {
            vipLevel = getString(R.string.xuser_mine_year);
        } else if (days > 100 * 365) { //时间大于100年，为：终身
            vipLevel = getString(R.string.xuser_mine_lifelong);
        } else if (days < 1) {
            vipLevel = "普通";
        } else {
            vipLevel = days + "天";
        }

        vipLevel += getString(R.string.xuser_vip); //增加VIP字样

        //计算VIP的有效性
        if (null != obj && obj.getDead_time().getTime() < PayUtils.getCurDate().getTime()) {
            vipLevel = String.format(getString(R.string.xuser_mine_expired), vipLevel); //显示[过期]
        }

        return vipLevel;
    }

    // 获取VIP等级关联的标题颜色
    public int getPayColor(OrderBeanV2 obj) {
        // Uses ranges rather than the exact matches in getViPType, so every length gets a colour.
        // Up to 30 days is blue, 31 to 90 purple, 91 to 366 gold, and longer red. For example, 45
        // days is purple even though its label is the plain "45天".
        int days = getOrderDays(obj);
        int retColor = R.color.colorBlue;  //默认颜色
        if (days <= 30) {
            retColor = R.color.colorBlue; //蓝色：月度类会员
        } else if (days <= 90) {
            retColor = R.color.colorPurple; //紫色：季度会员
        } else if (days <= 366) {
            retColor = R.color.colorGold; //金色：年
        } else {
            retColor = R.color.colorRed;  //红色：终身
        }
        //计算VIP的有效性
        if (null != obj && obj.getDead_time().getTime() < PayUtils.getCurDate().getTime()) {
            retColor = R.color.colorGray; //显示[灰色]
        }
        return retColor;
    }
    /**************************************** Item的数据适配 end *************************************/

}
