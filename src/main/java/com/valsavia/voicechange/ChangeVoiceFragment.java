/*
 * Records the user's voice while a button is held and plays it back through a SoundTouch client,
 * using pitch, rate and tempo set by three seek bars or by preset tiles. Each bar runs 0..100 and
 * shows its centred offset (progress minus 50) in a text view. setVoiceData reads those texts,
 * maps each offset onto its own range and writes the static fields of SoundTouchThread, so the
 * text views link the sliders to the audio engine. Touches on the record button pass through a
 * runtime permission check first. Saving copies SoundTouchThread.cache_file into the app folder
 * and adds an AudioVO to the system folder stored in ObjectBox, while LocalCache's pay switch and
 * VIP flag gate some presets and slider changes.
 */
package com.valsavia.voicechange;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.vy.XSEUtils;
import com.belvovia.soundtouch.SoundTouchThread;
import com.belvovia.soundtouch.Utils;
import com.belvovia.soundtouch.XMBSoundTouchClient;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valsavia.util.DialogUtil;
import com.valsavia.util.PermissionUtil;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.dialog.DialogTextViewBuilder;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import io.objectbox.Box;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Implements three listener roles: touches on the record button, changes on all three seek bars,
 * and playback callbacks from the XMBSoundTouchClient built in onCreateView.
 */
public class ChangeVoiceFragment extends BaseFragmentV4 implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, XMBSoundTouchClient.SoundTouchListener {
    /**
     * Made visible when recording starts on ACTION_DOWN and hidden again when the press ends.
     */
    @BindView(R.id.showWhenRecord)
    View showWhenRecord;
    @BindView(R.id.btnChange2Ori)
    LinearLayout btnChange2Ori;
    @BindView(R.id.btnChange2Bot)
    LinearLayout btnChange2Bot;
    @BindView(R.id.seekBar_rate)
    SeekBar seekBarRate;

    @BindView(R.id.btn_record)
    RelativeLayout btnRecord;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_pitch)
    TextView tvPitch;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.tv_tempo)
    TextView tvTempo;
    @BindView(R.id.btnChange2Tom)
    LinearLayout btnChange2Tom;
    @BindView(R.id.btnChange2Child)
    LinearLayout btnChange2Child;

    @BindView(R.id.btnChange2Girl)
    LinearLayout btnChange2Girl;
    @BindView(R.id.btnChange2Boy)
    LinearLayout btnChange2Boy;
    @BindView(R.id.seekBar_tempo)
    SeekBar seekBarTempo;
    @BindView(R.id.seekBar_pitch)
    SeekBar seekBarPitch;
    @BindView(R.id.btnChange2Slow)
    LinearLayout btnChange2Slow;
    @BindView(R.id.btnChange2Fast)
    LinearLayout btnChange2Fast;

    /**
     * These lock icons are hidden in onCreateView when the pay switch is off or the user is a VIP.
     */
    @BindView(R.id.iv_vip_lock_1)
    ImageView ivVipLock1;
    @BindView(R.id.iv_vip_lock_2)
    ImageView ivVipLock2;
    @BindView(R.id.iv_vip_lock_3)
    ImageView ivVipLock3;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.btnPlay)
    Button btnPlay;

    /**
     * End points of each mapped range: seekbar2Result sends offset +50 to the _E value and -50 to
     * the _B value, so ranges can be lopsided, e.g. rate goes from -40 up to 100.
     */
    private static final int PITCH_B = -15;
    private static final int PITCH_E = 15;
    private static final int RATE_B = -40;
    private static final int RATE_E = 100;
    private static final int TEMPO_B = -30;
    private static final int TEMPO_E = 80;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String tv_sound_time_value = "";
                    // Formats the elapsed seconds: 7 becomes "00:07", 42 becomes "00:42", and 75
                    // or more falls to the last branch and shows "75秒".
                    if (second < 10) {
                        tv_sound_time_value = "00:" + "0" + second;
                    } else if (second < 60) {
                        tv_sound_time_value = "00:" + second;
                    } else {
                        tv_sound_time_value = second + "秒";
                    }
                    tvDuration.setText(tv_sound_time_value);
                    break;
                case 3:
                    break;
                case 8:
                    Toast.makeText(getActivity(), "没有录音文件", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    SweetAlertDialog sweetAlertDialog;
    Unbinder unbinder;
    /**
     * Written by onPlay just before message 1 is sent, and read by the handler when it formats the
     * label.
     */
    int second;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_change_voice, container, false);
        // Binding must come first, because the @BindView fields stay null until ButterKnife fills
        // them and the next lines use them.
        unbinder = ButterKnife.bind(this, rootView);
        // The fragment passes itself as the SoundTouchListener, so onPlay, onCompletion and
        // onError are called back here.
        soundTouchClient = new XMBSoundTouchClient(this);
        btnRecord.setOnTouchListener(this);
        seekBarPitch.setOnSeekBarChangeListener(this);
        seekBarRate.setOnSeekBarChangeListener(this);
        seekBarTempo.setOnSeekBarChangeListener(this);
        if (!LocalCache.isPaySwitch() || LocalCache.isVIP(getActivity())) {
            ivVipLock1.setVisibility(View.GONE);
            ivVipLock2.setVisibility(View.GONE);
            ivVipLock3.setVisibility(View.GONE);
        }
        return rootView;
    }

    float[] pitch = new float[]{0, 10, 7, 7, -11, 0, -8, 7.8f, 0, 5, 12, -10, -5, 0, -15};
    float[] rate = new float[]{0, -0.7f, 20.5f, -12, -2, 50, -1.7f, 1, -50, 12, 5, 5, -30, -50, -10};
    float[] tempo = new float[]{0, 0.5f, -9, -15, 20, 50, -3.6f, 0, 50, 10, 15, 50, 50, 100, 60};

    /**
     * Reads the offsets from the text views rather than the bars, treats empty text as 0, and
     * truncates the parsed float to an int before mapping. Example: tvPitch "25" gives
     * seekbar2Result(25, -15, 15) = round(7.5) = 8. The targets are static, so they belong to the
     * class, not to one thread object.
     */
    private void setVoiceData() {
        String pitchStr = tvPitch.getText().toString();
        SoundTouchThread.newPitch =
                seekbar2Result((int) Float.parseFloat(TextUtils.isEmpty(pitchStr) ? "0" : pitchStr), PITCH_B, PITCH_E);

        String rateStr = tvRate.getText().toString();
        SoundTouchThread.newRate = seekbar2Result((int) Float.parseFloat(TextUtils.isEmpty(rateStr) ? "0" : rateStr),
                RATE_B, RATE_E);

        String tempoStr = tvTempo.getText().toString();
        SoundTouchThread.newTempo = seekbar2Result(
                (int) Float.parseFloat(TextUtils.isEmpty(tempoStr) ? "0" : tempoStr), TEMPO_B, TEMPO_E);

    }

    // 将 -50..50 的滑杆值映射到 [b, e] 区间
    private int seekbar2Result(int offset, int b, int e) {
        // Positive offsets scale toward e; negative offsets are negated and scaled by b, which is
        // negative, so the sign comes back. Example for rate: -25 gives 25/50*-40 = -20, and +25
        // gives 50.
        if (offset >= 0) {
            return (int) Math.round(offset / 50D * e);
        } else {
            offset = -offset;
            return (int) Math.round(offset / 50D * b);
        }
    }

    // 将 [b, e] 区间的值映射回 -50..50 的滑杆值
    private int result2Seekbar(int result, int b, int e) {
        // Inverse of seekbar2Result with the same sign split: rate result -20 gives 20*50/-40 =
        // -25.
        if (result >= 0) {
            return (int) Math.round(result * 50D / e);
        } else {
            result = -result;
            return (int) Math.round(result * 50D / b);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnRecord) {
            // When the permissions are already granted, onConsent runs at once, so nextRecord gets
            // the very event being handled.
            requestFragmentPermission(ChangeVoiceFragment.this, PermissionUtil.writeReadAndRecordAudioPermissionDescribe,
                    PermissionUtil.writeReadAndRecordAudioPermission, new OnGrantedListener() {
                        @Override
                        public void onConsent() {
                            nextRecord(event);
                        }

                        @Override
                        public void onReject() {

                        }
                    });

        }
        return false;
    }

    public interface OnGrantedListener {
        /**
         * 同意
         */
        void onConsent();

        /**
         * 拒绝了
         */
        void onReject();
    }

    /**
     * Three outcomes: below Android 6.0 or with all permissions granted it calls onConsent
     * straight away. Otherwise it shows an explanation dialog whose confirm button starts the
     * system request. After that a grant calls onConsent, a plain denial calls onReject, and a
     * "don't ask again" denial offers the settings page.
     */
    private void requestFragmentPermission(final Fragment fragment, String permissionName, final String[] permission,
                                           final OnGrantedListener onGrantedListener) {
        final Context ac = fragment.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判断是否6.0以上的版本
            if (isAllAccredit(ac, permission)) {
                //如果已授权，直接回调同意
                onGrantedListener.onConsent();
                return;
            }
            // builder is shared, so a dialog already on screen blocks a new one, as repeated touch
            // events would otherwise stack dialogs.
            if (builder != null && builder.getAlertDialog().isShowing()) {
                //若有正在弹出的dialog，禁止弹出新的dialog
                return;
            }
            // 授权必要性说明文本
            builder = new DialogTextViewBuilder.Builder(ac, "权限请求",
                    "当前功能需要用到" + permissionName + "，请打开该权限，否则无法正常使用。", "授权").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    // RxPermissions 申请权限
                    new RxPermissions(fragment).requestEachCombined(permission).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(final Permission permission) throws Exception {
                            if (permission.granted) { // 同意授权
                                onGrantedListener.onConsent();
                            } else if (permission.shouldShowRequestPermissionRationale) { // 普通拒绝，提示授权失败
                                ToastUtils.showShort("授权失败");
                                onGrantedListener.onReject();
                            } else { //点击“下次不再显示”后的拒绝
                                // 弹窗引导跳转设置页面处理授权
                                new DialogTextViewBuilder.Builder(ac, "权限手动设置",
                                        "请在权限设置中授予\"" + permissionName + "\"，否则该功能无法使用", "去设置").twoButton("取消").listener(new DialogTextViewBuilder.ListenerRealize() {
                                    @Override
                                    public void oneClick() {
                                        goFragmentIntentSetting(fragment);
                                    }
                                }).build(false);
                            }
                        }
                    });
                }
            }).build(false);


        } else { //低于Android 6.0(M)无需在运行时申请权限，直接回调同意
            onGrantedListener.onConsent();
        }
    }

    /**
     * Opens this app's system details page through a package URI; if starting the activity throws,
     * the exception is only printed.
     */
    public static void goFragmentIntentSetting(Fragment fragment) { //跳转到系统设置中应用页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已授权
     */
    public static boolean isAccredit(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    public static boolean isAllAccredit(Context context, String[] permissions) {
        for (String p : permissions) {
            if (!isAccredit(context, p)) return false;
        }

        return true;
    }

    /**
     * Requests only RECORD_AUDIO through PermissionUtils and starts nextRecord on grant; a denial
     * does nothing.
     */
    private void getPermission(final MotionEvent event) {
        PermissionUtils permissionUtils =
                PermissionUtils.permission(recordPermission);
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                nextRecord(event);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            }
        });
        permissionUtils.request();
    }

    private String recordPermission = Manifest.permission.RECORD_AUDIO;

    /**
     * passed stops ACTION_DOWN from starting a second recording, and stop is only called if a
     * start happened. setVoiceData runs before start so the current bar values are used.
     */
    private void nextRecord(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!passed) {
                    setVoiceData();
                    soundTouchClient.start();
                    passed = true;
                    mHandler.sendEmptyMessage(3);
                    showWhenRecord.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Cancel, outside and up all end the press in the same way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (passed) {
                    soundTouchClient.stop();
                    showWhenRecord.setVisibility(View.GONE);
                }
                passed = false;
                mHandler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Returns early while its dialog is showing; confirm closes the dialog and then asks for the
     * permission.
     */
    private void showWhyNeedPermission(final MotionEvent event) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            return;
        }
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("录制音频权限提示").setContentText("开启音频权限才能使用变声功能").setCancelText("取消").setConfirmText("授权").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                getPermission(event);
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        sweetAlertDialog.show();
    }


    XMBSoundTouchClient soundTouchClient;

    /**
     * True from a started recording until its press ends.
     */
    boolean passed = false;

    @Override
    public void onError(String s) {

    }

    /**
     * Only stores the value and posts message 1; the label itself is changed inside handleMessage.
     */
    @Override
    public void onPlay(int second) {
        this.second = second;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onCompletion() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Refreshes the static parameters first so playback uses the current bar values.
     */
    @OnClick(R.id.btnPlay)
    public void onClickPlay() {
        setVoiceData();
        soundTouchClient.playOld();
    }

    LayoutInflater inflater;


    /**
     * Shows progress minus 50, e.g. 77 shows "27", then refreshes the statics. Preset calls to
     * setProgress also land here, so texts and statics follow both user drags and code.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar_pitch:
                tvPitch.setText("" + (progress - 50));
                break;
            case R.id.seekBar_rate:
                tvRate.setText("" + (progress - 50));
                break;
            case R.id.seekBar_tempo:
                tvTempo.setText("" + (progress - 50));
                break;

        }
        setVoiceData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For non-VIP users under the pay switch, all bars snap back to 50; this fires
        // onProgressChanged, which resets the texts and statics to 0 before the VIP dialog
        // appears.
        if (LocalCache.isPaySwitch() && !LocalCache.isVIP(getActivity())) {
            seekBarPitch.setProgress(50);
            seekBarRate.setProgress(50);
            seekBarTempo.setProgress(50);
            DialogUtil.showVIPJumpDialog(getActivity());
        } else {
            onClickPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view references after the view is torn down.
        unbinder.unbind();
    }

    private DialogTextViewBuilder builder;

    @OnClick(R.id.btnSave)
    public void onSaveClicked() {
        new InputHintDialog(getActivity(), XSEUtils.decode("kmH1gZM1qvgYsuQihhLWxwV1PoN%2Fg%3D%3D"),
                "给语音取个名称，方便查找哟", "确定", "取消",
                new InputHintDialog.OnOkListener() {
                    @Override
                    public void onInputBack(InputHintDialog dialog, String input) {
                        if (input.length() == 0) {
                            ToastUtils.showShort(XSEUtils.decode("McysfpDXAqbnvTfJ4y2qTOn6onY3jRrz29pKFUDKrDCFOR2oVz6PxNi5J5heJygNhobOuhk"));
                            return;
                        }
                        doSaveAudio(input);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Computed once when the class loads, from the external path and the package name.
     */
    public static String myAudioFold = Utils.localExternalPath + "/" + AppUtils.getAppPackageName();

    private void doSaveAudio(String name) {
        // The file name is the typed name as given plus a fixed decoded suffix.
        String savedFilePath = myAudioFold + "/" + name +
                XSEUtils.decode("UeXJQw11qprM2WWy3KG98R0yMbDCg%3D%3D");
        // onReplace returning true makes the copy overwrite an existing file with the same name.
        if (FileUtils.copy(SoundTouchThread.cache_file, savedFilePath, new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace(File srcFile, File destFile) {
                return true;
            }
        })) {
            Box<StarFolderVO> sfb = BaseApplication.getBoxStore(getActivity()).boxFor(StarFolderVO.class);

            // Takes the first folder whose isSystemFolder is true; if none exists, get(0) throws.
            StarFolderVO sf = sfb.query().equal(StarFolderVO_.isSystemFolder, true).build().find().get(0);
            List<AudioVO> audios = sf.getAudios();
            AudioVO audioVO = new AudioVO();

            //后来添加到系统文件夹的，默认排序号大于先前保存的
            audioVO.setSortIndex(LocalCache.getAndPlusSortIndex(getActivity()));

            audioVO.setName(name);
            audioVO.setAlbum_name(sf.getName());
            audioVO.setAlbum_id(sf.getId());
            audioVO.setUrl(savedFilePath);
            // The audio is put first, then the folder is put, so the added link in its list is
            // also stored.
            audios.add(audioVO);
            BaseApplication.getBoxStore(getActivity()).boxFor(AudioVO.class).put(audioVO);
            sfb.put(sf);
            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("保存成功")
                    .setContentText("已保存在我的作品中").setCancelText("知道啦").setConfirmText("去查看").setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try {
                                Box<StarFolderVO> sfb = BaseApplication.getBoxStore(getActivity()).boxFor(StarFolderVO.class);
                                // Queries the system folder again and sets its id to 1 before
                                // opening the detail screen; any exception is only printed.
                                StarFolderVO sf = sfb.query().equal(StarFolderVO_.isSystemFolder, true).build().find().get(0);
                                sf.setId(1L);
                                DetailActivity.start(getActivity(), sf);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();

        } else {
            // Shown when the copy returns false; nothing is written to the database in that case.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("保存失败")
                    .setContentText("失败的可能原因：1.手机存储空间不足；2.手机系统不兼容\n建议重启软件重试")
                    .setConfirmText("知道啦")
                    .show();
        }
    }

    /**
     * The tile now showing the check icon, cleared when another tile is picked.
     */
    private ViewGroup lastChecked;

    @OnClick({R.id.btnChange2Bot, R.id.btnChange2Boy, R.id.btnChange2Child, R.id.btnChange2Fast, R.id.btnChange2Girl,
            R.id.btnChange2Ori, R.id.btnChange2Slow, R.id.btnChange2Tom})
    public void onClickPlay(View view) {
        switch (view.getId()) {
            case R.id.btnChange2Ori:
                seekBarPitch.setProgress(50);
                seekBarRate.setProgress(50);
                seekBarTempo.setProgress(50);
                break;
            case R.id.btnChange2Tom:
                seekBarPitch.setProgress(55);
                seekBarRate.setProgress(62);
                seekBarTempo.setProgress(60);
                break;
            case R.id.btnChange2Child:
                // Child, Girl and Boy are gated: non-VIP users under the pay switch get the VIP
                // dialog and return before the bars or check marks change.
                if (LocalCache.isPaySwitch() && !LocalCache.isVIP(getActivity())) {
                    DialogUtil.showVIPJumpDialog(getActivity());
                    return;
                }
                seekBarPitch.setProgress(61);
                seekBarRate.setProgress(57);
                seekBarTempo.setProgress(51);
                break;
            case R.id.btnChange2Girl:
                if (LocalCache.isPaySwitch() && !LocalCache.isVIP(getActivity())) {
                    DialogUtil.showVIPJumpDialog(getActivity());
                    return;
                }
                seekBarPitch.setProgress(77);
                seekBarRate.setProgress(57);
                seekBarTempo.setProgress(44);
                break;
            case R.id.btnChange2Boy:
                if (LocalCache.isPaySwitch() && !LocalCache.isVIP(getActivity())) {
                    DialogUtil.showVIPJumpDialog(getActivity());
                    return;
                }
                seekBarPitch.setProgress(28);
                seekBarRate.setProgress(42);
                seekBarTempo.setProgress(57);
                break;
            case R.id.btnChange2Slow:
                seekBarPitch.setProgress(50);
                seekBarRate.setProgress(50);
                seekBarTempo.setProgress(10);
                break;
            case R.id.btnChange2Fast:
                seekBarPitch.setProgress(50);
                seekBarRate.setProgress(50);
                seekBarTempo.setProgress(81);
                break;
            case R.id.btnChange2Bot:
                seekBarPitch.setProgress(14);
                seekBarRate.setProgress(30);
                seekBarTempo.setProgress(47);
                break;
        }
        // The check icon is the tile's first child, or the first child of that child when it is
        // itself a group.
        ViewGroup vg = (ViewGroup) view;
        View v = vg.getChildAt(0);
        ImageView imageView;
        if (v instanceof ViewGroup) {
            imageView = (ImageView) ((ViewGroup) v).getChildAt(0);
        } else {
            imageView = ((ImageView) v);
        }
        imageView.setImageResource(R.drawable.check_icon);
        // The old tile is cleared only when a different tile was clicked, so clicking the same
        // tile keeps its check.
        if (lastChecked != null && lastChecked.getId() != view.getId()) {
            View v2 = lastChecked.getChildAt(0);
            ImageView imageView2;
            if (v2 instanceof ViewGroup) {
                imageView2 = (ImageView) ((ViewGroup) v2).getChildAt(0);
            } else {
                imageView2 = ((ImageView) v2);
            }
            imageView2.setImageResource(R.color.transparent);
        }
        lastChecked = vg;
        // Plays the recording straight away with the preset just applied.
        onClickPlay();
    }

}
