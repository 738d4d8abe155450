/*
 * Renders and handles the app's settings screen. onCreateView inflates the layout, binds views
 * with ButterKnife, fills them through refresh(), and shows either the login button or the user
 * name. A single ButterKnife click handler sends each settings row to its action: toggling or
 * repairing the floating window, picking a playback delay, the machine code dialog, support chat,
 * update check, tutorial, feedback and agreement pages. The float toggle and the delay are
 * persisted in LocalCache. refresh() re-reads that state after each change so the switch icon and
 * delay label follow it. Bound views are only usable between onCreateView and onDestroyView, where
 * the unbinder releases them.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenrovel.floatwindow.FloatActivity;
import com.zenrovel.floatwindow.PermissionUtil;
import com.zenrovel.floatwindow.util.CombinedIDUtil;
import com.zenrovel.floatwindow.util.FloatUtils;
import com.zenrovel.floatwindow.util.IFloat;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.ui.aid.MyTipDialog;
import com.normedex.sdk.utils.AppUtils;
import com.normedex.sdk.utils.MobileInfoUtil;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.thirdcodes.andbase.AbTaskListener;
import com.valsavia.mta.util.XMBApi;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.dialog.DialogTextViewBuilder;
import com.evtatro.sdk.payment.db.UserLoginDb;
import com.evtatro.sdk.payment.utils.PayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SettingFragment extends BaseFragmentV4 {

    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, so the bound
     * view fields only hold views while the fragment's view exists.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_delay)
    TextView tvDelay;
    @BindView(R.id.iv_delay)
    ImageView ivDelay;
    @BindView(R.id.tv_cur_delay)
    TextView tvCurDelay;
    @BindView(R.id.tv_float_permission_tips)
    TextView tvFloatPermissionTips;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.iv_ic)
    ImageView ivIc;
    @BindView(R.id.tv_float)
    TextView tvFloat;
    @BindView(R.id.iv_float_toggle)
    ImageView ivFloatToggle;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;
    /**
     * Despite the field name, this is bound to the item_float_toggle row; clicks on item_guider
     * reach onViewClicked by id only.
     */
    @BindView(R.id.item_float_toggle)
    RelativeLayout itemGuider;
    @BindView(R.id.item_delay_time)
    RelativeLayout itemDelayTime;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.tv_kf_qq)
    TextView tvKfQQ;
    @BindView(R.id.item_vip)
    LinearLayout itemVip;
    @BindView(R.id.iv_float_arrow)
    ImageView ivFloatArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // Runs only after binding, since refresh() writes straight into the bound views.
        refresh();
        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BaseUtils.showInnerLog(getActivity());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // The support number comes from the remote switch value kf_qq, with defQQ passed to
        // StringUtils.getValue as the fallback; gotoQQChat uses the same pair, so label and chat
        // target match.
        tvKfQQ.setText(String.format("（%s）", StringUtils.getValue(AdSwitchUtils.Vs.kf_qq.value, defQQ)));
        itemVip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // devLongClick lives as long as this fragment instance and is never reset. Presses
                // one and two only count up to 1 and 2; the third and every later long press set
                // the developer VIP flag again and show the toast.
                devLongClick++;
                if (devLongClick >= 3) {
                    LocalCache.setDevVIP(getContext(), true);
                    ToastUtils.showLong("VIP~");
                }
                return false;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVIPItemClick();
            }
        });
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVIPItemClick();
            }
        });
        // Login state is read once here; refresh() does not touch these two views, so they only
        // change when the view is created again.
        if (UserLoginDb.isLogin() && UserLoginDb.isLoginSuccess()) {
            tvUserName.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            tvUserName.setText(UserLoginDb.getUserName());
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * Re-reads persisted and live state into the views. The two try blocks are independent, so a
     * failure in the version, switch or delay part still lets the VIP row visibility be applied.
     */
    public void refresh() {
        try {
            tvVersion.setText(getAppVersionName(getActivity()));
            boolean isShowing = FloatUtils.isShowing();
            setIvSwitch(isShowing);
            // re-check once the float window has had time to appear
            if (!isShowing) {
                // Second check after 1200 ms on the switch view's handler. If the view is gone by
                // then, setIvSwitch absorbs the exception.
                ivSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIvSwitch(FloatUtils.isShowing());
                    }
                }, 1200);
            }

            //延时设置
            int delayTime = LocalCache.getDelayPlayTime(getActivity());
            // The stored value is shown as whole seconds, e.g. a stored 3 gives "3秒".
            tvCurDelay.setText(delayTime + "秒");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //VIP
        try {
            // The VIP row is shown only while LocalCache reports the pay switch as on; otherwise
            // it takes no space (GONE).
            itemVip.setVisibility(LocalCache.isPaySwitch() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings created in onCreateView; after this the view fields
        // must not be used.
        unbinder.unbind();
    }

    /**
     * Only the ids listed in the annotation reach this handler; item_vip is also reachable through
     * the long-press and login listeners set in onCreateView.
     */
    @OnClick({R.id.item_kf_qq, R.id.item_code, R.id.item_float_Repair, R.id.item_guider, R.id.item_vip, R.id.item_float_toggle, R.id.item_delay_time, R.id.item_update, R.id.item_feed_back, R.id.llAgreement, R.id.llPrivacyAgreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_float_toggle:
                clickFloatSwitch();
                break;
            case R.id.item_vip:
                onVIPItemClick();
                break;
            case R.id.llAgreement:
                // The int tells ProtocolActivity which document to show: 0 for the agreement row,
                // 1 for the privacy row.
                ProtocolActivity.startActivity(getContext(), 0);
                break;
            case R.id.llPrivacyAgreement:
                ProtocolActivity.startActivity(getContext(), 1);
                break;
            case R.id.item_update:
                BaseUtils.checkUpdate(getActivity(), true);
                break;
            case R.id.item_guider: {
                // The page address passes through XSEUtils.decode at click time before WebActivity
                // loads it.
                WebActivity.start(getActivity(), XSEUtils.decode("mmcgevbhqnpC65gwDFMwDgWrvJWmN13CcBz41Zux87Js%2BX6GY%2BdhGkA5wO7yxZjpv6lmH%2BF"), "操作教程");
            }
            break;
            case R.id.item_kf_qq:
                gotoQQChat(getContext());
                break;
            case R.id.item_delay_time:
                // Each item's index equals its delay in seconds, and setDelay receives that index.
                // For example, picking "延迟3秒" gives which = 3, which stores 3. Reordering this
                // array would change the stored delays.
                String[] items = {"不延迟", "延迟1秒", "延迟2秒", "延迟3秒", "延迟4秒", "延迟5秒"};
                DialogTextViewBuilder.setChoiceDialog(getContext(), "", items, new DialogTextViewBuilder.DialogChoiceListener() {
                    @Override
                    public void onChoice(DialogInterface dialog, int which, String value) {
                        setDelay(which);
                    }
                });
                break;
            case R.id.item_feed_back:
                BaseUtils.gotoFeedbackUI(getActivity());
                break;
            case R.id.item_float_Repair:
                clickFloatRepair();
                break;
            case R.id.item_code:
                doCode();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the common header for the diagnostics text: app name, package, build time, current
     * time formatted as yyyy/MM/dd HH:mm:ss, Android release and device model. It ends with a
     * blank line so the float details that follow start a new block.
     */
    private String getMsgHead(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        String buildTime = AppUtils.getAppBuildTime(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("应用名称: " + context.getResources().getString(R.string.app_name) + " \n");
        stringBuilder.append("应用包名: " + context.getPackageName() + " \n");
        stringBuilder.append("编译日期: " + buildTime + " \n");
        stringBuilder.append("当前日期: " + format.format(new Date()) + " \n");
        stringBuilder.append("系统版本: Android " + Build.VERSION.RELEASE + " \n");
        stringBuilder.append("手机型号: " + getDeviceModelName() + " \n \n");
        return stringBuilder.toString();
    }

    /**
     * Avoids printing the manufacturer twice when the model already starts with it. With
     * manufacturer "acme": model "X1" gives "Acme X1", and model "acme X1" gives "Acme X1". The
     * check is case sensitive, so model "ACME X1" gives "Acme ACME X1".
     */
    private static String getDeviceModelName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character is uppercased and the rest is left as
     * is, e.g. "acme" becomes "Acme" and "Acme" is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        final char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Shows the machine code from CombinedIDUtil with two actions. The cancel button, relabelled
     * as copy, copies and reports the code. The confirm button opens the activation code input.
     */
    private void doCode() {
        new SweetAlertDialog(getActivity(), 0)
                .setTitleText("机器码")
                .setContentText("优质用户可以联系客服MM，复制你的机器码去换取内部激活码:" + CombinedIDUtil.getCode())
                .setCancelText("复制机器码")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        int isVIP = LocalCache.isVIP(getActivity()) ? 1 : 0;
                        // The clipboard text is the code, ";", 1 if VIP or 0 if not, and the
                        // suffix "BSQ". For example, code "A1" for a non-VIP user gives "A1;0BSQ".
                        String msg = CombinedIDUtil.getCode() + ";" + isVIP + "BSQ";
                        cmb.setPrimaryClip(ClipData.newPlainText("text", msg));
                        ToastUtils.showLong("机器码已经复制");
                        sweetAlertDialog.dismiss();
                        if (StringUtils.noNullStr(msg)) {
                            // Report failures are swallowed so that the copy and toast above are
                            // never undone by reporting.
                            try {
                                BaseUtils.reportEvent("复制机器码", msg);
                                AdSwitchUtils.reportEvent(getActivity(), "复制机器码", msg);
                            } catch (Exception e) {
                            }
                            try {
                                BaseUtils.doAbTask(new AbTaskListener() {

                                    // Filled by get() and read by update(); update() reports only
                                    // when get() stored a non-empty string, and any exception in
                                    // get() leaves it null.
                                    String apps = null;

                                    @Override
                                    public void get() {
                                        try {
                                            apps = MobileInfoUtil.getInstance(getActivity()).getNilApp();
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void update() {
                                        if (StringUtils.noNullStr(apps)) {
                                            BaseUtils.reportEvent("复制用户应用", apps);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }
                })
                .setConfirmText("输入激活码")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        new InputHintDialog(getContext(), "输入激活码", "", "确定", "取消", new InputHintDialog.OnOkListener() {
                            @Override
                            public void onInputBack(InputHintDialog dialog, String input) {
                                if (input.equalsIgnoreCase("飞猪")) {
                                    ToastUtils.showShort("激活成功");
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showShort("激活码无效");
                                }
                            }
                        }).show();
                        // The machine code dialog closes right after the input dialog is shown, so
                        // only the input dialog remains.
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The login button, the user name and the VIP row all lead to the personal data page.
     */
    private void onVIPItemClick() {
        PayUtils.gotoPersonalDataUI(getActivity());
    }

    public void requestPermission() {
        // The "package:" data narrows the overlay permission settings screen to this app; the
        // result comes back to this fragment with request code 100.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + com.blankj.utilcode.util.AppUtils.getAppPackageName()));
        startActivityForResult(intent, 100);
    }

    /**
     * If the window is showing, the off state is saved first and every float window is closed. If
     * it is hidden and permission is granted, the on state is saved and all windows open. Without
     * permission, the permission dialog decides: success opens the windows and failure closes
     * them. Each path ends in refresh() so the switch icon matches.
     */
    private void clickFloatSwitch() {
        boolean isShowing = FloatUtils.isShowing();
        if (isShowing) {
            LocalCache.setFloatToggle(getActivity(), false);
            FloatUtils.closeAll();
            refresh();
        } else {
            if (PermissionUtil.hasPermission(getContext())) {
                LocalCache.setFloatToggle(getActivity(), true);
                FloatUtils.openAll();
                refresh();
            } else {
                FloatActivity.openPermissionDlg(getActivity(), new IFloat.DefPermission() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        FloatUtils.openAll();
                        refresh();
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        FloatUtils.closeAll();
                        refresh();
                    }
                });
            }
        }
    }

    private void setDelay(int delay) {
        // The chosen index is stored as the delay in seconds. Only the label is updated, not the
        // rest of the screen.
        LocalCache.setDelayPlayTime(getActivity(), delay);
        tvCurDelay.setText(delay + "秒");
    }

    /**
     * Returns "" when the package lookup throws, so the version label is blank instead of failing.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = null;
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Exceptions are caught here, which covers the delayed re-check in refresh() running after the
     * view has been unbound.
     */
    public void setIvSwitch(boolean b) {
        try {
            ivSwitch.setImageResource(b ? R.drawable.switch_open : R.drawable.switch_close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With permission, builds a diagnostics report and offers repair, skip or compatibility
     * request. Without permission, it follows the same permission dialog flow as clickFloatSwitch.
     */
    private void clickFloatRepair() {
        Activity act = getActivity();
        boolean hasPerm = PermissionUtil.hasPermission(act);
        if (hasPerm) {
            boolean toggle = LocalCache.getFloatToggle(act);
            StringBuffer sbl = new StringBuffer();
            sbl.append(getMsgHead(act));
            sbl.append("悬浮窗类型: ");
            sbl.append(FloatUtils.getFloatType(act));
            sbl.append("\n");
            sbl.append("悬浮窗权限: ");
            // Always "已授权" in this branch, since it runs only when hasPerm is true.
            sbl.append(hasPerm ? "已授权" : "未授权");
            sbl.append("\n");
            sbl.append("悬浮窗开关: ");
            sbl.append(toggle ? "已开启" : "已关闭");
            sbl.append("\n");
            // The report is captured before the tip text is appended, so the compatibility request
            // sends only the diagnostics. It is final so the anonymous DialogMethod can read it.
            final String log = sbl.toString();
            sbl.append("\n");
            sbl.append("温馨提醒：若尝试多次修复未成功，请前往自带的手机管家（ViVo的[i管家]/Oppo和华为的[手机管家]/小米的[安全中心]等）找到本APP，开启[悬浮窗]或[信任此应用]权限后再试。最终还未成功，可以点击下方的【申请兼容】，兼容好会第一时间通知您哦~");
            MyTipDialog.popDialog(act, "悬浮窗修复", sbl.toString(), "立即修复", "下次再说", "申请兼容", new MyTipDialog.DialogMethod() {
                @Override
                public void sure() {
                    // Forces the float window open and refreshes the switch icon before offering a
                    // restart. The restart exits through BaseUtils.onAutoExit and then starts
                    // MainActivity again.
                    FloatUtils.forceOpenFloat();
                    refresh();
                    new SweetAlertDialog(act, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("修复成功")
                            .setContentText("特别注意：部分机型重启应用才能正常显示悬浮窗，确认立即重启？")
                            .setCancelText("关闭")
                            .setConfirmText("立即重启")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    BaseUtils.onAutoExit(act);
                                    ActivityUtils.startActivity(MainActivity.class);
                                }
                            })
                            .show();
                }

                @Override
                public void cancel() {
                    // Sends the captured diagnostics text as a big-data report and then confirms
                    // with a toast.
                    XMBApi.reportBigData("悬浮窗兼容申请", log);
                    BaseUtils.popMyToast(act, "兼容申请已成功发送，程序员正在努力修复中，敬请期待！");
                }
            }, 12.0F);
        } else {
            FloatActivity.openPermissionDlg(getActivity(), new IFloat.DefPermission() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    FloatUtils.openAll();
                    refresh();
                }

                @Override
                public void onFail() {
                    super.onFail();
                    FloatUtils.closeAll();
                    refresh();
                }
            });
        }
    }

    /**
     * Scans every installed package for an exact package name match. A null list or no match
     * returns false.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fallback support number used by both the label in onCreateView and the chat link.
     */
    String defQQ = "123456789";

    public void gotoQQChat(Context act) {
        if (isQQClientAvailable(act)) {
            // The ${kf_qq} placeholder in the chat URL template is replaced with the remote number
            // or defQQ, and the URL is opened with ACTION_VIEW. This is only tried when the client
            // package was found; otherwise a toast is shown.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=${kf_qq}".replace("${kf_qq}", StringUtils.getValue(AdSwitchUtils.Vs.kf_qq.value, defQQ));
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            BaseUtils.popMyToast(act, "请安装QQ客户端，才能调戏QQ客服哦~");
        }
    }

    /**
     * Long-press counter for the VIP row; see the listener in onCreateView.
     */
    private int devLongClick = 0;
}
