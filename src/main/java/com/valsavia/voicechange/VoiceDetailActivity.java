/*
 * Shows one album's audio list: the album arrives as an intent extra set by start, its header is
 * filled at once, and its tracks are fetched from WebAPI into a single-column list. Tapping a row
 * plays or pauses that track through MyMediaPlayer, and playingPosition tells the adapter which
 * row shows a pause icon; completion and errors reset it. A batch mode swaps the play and star
 * buttons for checkboxes whose states live in checkState, indexed by row position, and the chosen
 * tracks go to AddFloderDialog. While batch mode is on, back press and a RESULT_OK result leave it
 * first.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.ybq.android.spinkit.SpinKitView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;
import com.valsavia.voicechange.picasso.PicassoCircularTransform;
import com.valsavia.voicechange.service.MyMediaPlayer;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.web.WebAPI;
import com.valsavia.voicechange.web.WebApiCallback;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;
import okhttp3.Response;

public class VoiceDetailActivity extends BaseBActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btn_share)
    LinearLayout btnShare;
    @BindView(R.id.btn_guide)
    FancyButton btnGuide;
    @BindView(R.id.btn_rate)
    LinearLayout btnRate;
    @BindView(R.id.iv_album_author_img)
    ImageView ivAlbumAuthorImg;
    @BindView(R.id.tv_album_author)
    TextView tvAlbumAuthor;
    @BindView(R.id.tv_album_name)
    TextView tvAlbumName;
    @BindView(R.id.tv_lsn_count)
    TextView tvLsnCount;

    @BindView(R.id.loading)
    SpinKitView skLoading;
    @BindView(R.id.tvBatchStar)
    TextView tvBatchStar;
    @BindView(R.id.vg_select_all)
    View btnSelectAll;
    @BindView(R.id.vg_bottom)
    LinearLayout vgBottom;
    @BindView(R.id.btn_add_2_folder)
    FancyButton btnAdd2Folder;
    @BindView(R.id.vg_top_end)
    LinearLayout vgTopEnd;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    private AlbumVO album;
    private AudioAdapter adapter;
    private MyMediaPlayer player;
    /**
     * NO_POSITION matches no adapter position, so while it is set every row shows the play icon.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    /**
     * AlbumVO travels as a Serializable extra; onCreate reads it back under the same "album" key.
     */
    public static void start(Activity activity, AlbumVO albumVO) {
        Intent intent = new Intent(activity, VoiceDetailActivity.class);
        intent.putExtra("album", albumVO);
        activity.startActivity(intent);
    }

    /**
     * True while batch selection is shown; convert, onItemClick, onBackPressed and
     * onActivityResult all branch on it.
     */
    private boolean isToggleBatchStar;
    /**
     * One flag per track, indexed like the adapter's data. It is recreated, all false, when tracks
     * load or batch mode ends, which keeps its length equal to the track count.
     */
    boolean[] checkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_detail);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        album = (AlbumVO) getIntent().getSerializableExtra("album");
        // The list starts empty and is handed to the adapter; tracks arrive later through
        // loadData, so checkState has length zero until then.
        album.setAudio_items(new ArrayList<>());
        checkState = new boolean[album.getAudio_items().size()];
        initTopInfo();
        adapter = new AudioAdapter(R.layout.item_audio_in_album, album.getAudio_items());
        adapter.openLoadAnimation();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        rv.setAdapter(adapter);
        // The activity serves as both the completion and the error listener, so the player reports
        // back to onCompletion and onError.
        player = new MyMediaPlayer(this, this);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                WebActivity.start(getActivity(),
                        XSEUtils.decode("mmcgevbhqnpC65gwDFMwDgWrvJWmN13CcBz41Zux87Js%2BX6GY%2BdhGkA5wO7yxZjpv6lmH%2BF"),
                        "操作教程");
            }

        });
        loadData();
    }


    private void loadData() {
        // The numeric album id is turned into a string by concatenation, since listAudioV2 takes
        // it as text.
        String albumId = album.getAlbum_id() + "";
        WebAPI.listAudioV2(new WebApiCallback<ArrayList<AudioVO>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Callbacks may arrive off the main thread, so UI work is posted with
                // runOnUiThread, and it is skipped when getActivity returns null.
                if (getActivity() != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skLoading.setVisibility(View.GONE);
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("初始化失败，请重启")
                                    .setMessage("失败的原因：" + e.toString())
                                    .setPositiveButton("知道啦", null)
                                    .show();
                        }
                    });
            }

            @Override
            public void onResponse(final ArrayList<AudioVO> audios, Call call, Response response) {
                if (getActivity() != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skLoading.setVisibility(View.GONE);
                            // checkState is resized right after the items are set so its length
                            // matches the new list. The adapter's own list is cleared and refilled
                            // rather than replaced, because the adapter keeps the list it was
                            // built with.
                            album.setAudio_items(audios);
                            checkState = new boolean[album.getAudio_items().size()];
                            adapter.getData().clear();
                            adapter.getData().addAll(audios);
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_audios, null);
                            // A footer is appended below the tracks each time a response arrives.
                            adapter.addFooterView(view);
                            adapter.notifyDataSetChanged();
                        }
                    });
            }
        }, albumId);
    }


    private void initTopInfo() {
        titleBar.setTitle(album.getName());
        tvAlbumAuthor.setText(album.getAuthor());
        tvAlbumName.setText(album.getName());
        tvLsnCount.setText(FileUtils.showViewTime(album.getPlay_count(), ""));
        Picasso.get().load(album.getAuthor_img_url()).transform(new PicassoCircularTransform()).into(ivAlbumAuthorImg);
    }

    /**
     * One handler serves six ids, so each case must match an id listed in the annotation.
     */
    @OnClick({R.id.btn_share, R.id.btn_guide, R.id.btn_rate, R.id.vg_select_all, R.id.btn_batch_star, R.id.btn_add_2_folder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                String text = getString(R.string.share_text);
                // Replaces the ${app_name} placeholder in the share text with the app's name.
                text = text.replace("${app_name}", AppUtils.getAppName());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, "分享一下"));
                break;
            case R.id.btn_guide:
                WebActivity.start(getActivity(),
                        XSEUtils.decode("mmcgevbhqnpC65gwDFMwDgWrvJWmN13CcBz41Zux87Js%2BX6GY%2BdhGkA5wO7yxZjpv6lmH%2BF"),
                        XSEUtils.decode("WfEReGyPnrm%2FaYCOQxoljQ878NF8g%3D%3D"));
                break;
            case R.id.btn_rate:
                ToastUtils.showShort("感谢你的支持");
                break;
            case R.id.vg_select_all:
                doSelectAll();
                break;
            case R.id.btn_batch_star:
                // When BaseUtils.hasGoodRate returns true, the click does nothing and batch mode
                // stays as it was; onItemChildClick uses the same check.
                if (BaseUtils.hasGoodRate(this)) return;
                toggleBatchStar();
                break;
            case R.id.btn_add_2_folder:
                doBatchStar();
                break;
        }
    }

    /**
     * Reads the checkbox before it changes: if it was checked, every flag is cleared; otherwise
     * every flag is set. refreshSelectAllState then brings the checkbox in line with the new
     * flags.
     */
    private void doSelectAll() {
        if (cbSelectAll.isChecked()) {
            checkState = new boolean[checkState.length];
        } else {
            for (int i = 0; i < checkState.length; i++) {
                checkState[i] = true;
            }
        }

        refreshSelectAllState();
        adapter.notifyDataSetChanged();
    }

    private void refreshSelectAllState() {
        int count = 0;
        for (int i = 0; i < checkState.length; i++) {
            if (checkState[i])
                count++;
        }
        // The box is checked only when every track is selected, so with 3 of 5 selected it is
        // unchecked and the label reads 已选3个. With zero tracks, 0 >= 0, so it shows checked.
        if (count >= checkState.length)
            cbSelectAll.setChecked(true);
        else
            cbSelectAll.setChecked(false);
        tvNumber.setText("已选" + count + "个");
    }

    /**
     * Picks data items by the index of each set flag, which relies on checkState and the adapter
     * data sharing order and length.
     */
    private void doBatchStar() {
        ArrayList<AudioVO> selectItems = new ArrayList<>();
        for (int i = 0; i < checkState.length; i++) {
            if (checkState[i]) {
                selectItems.add(adapter.getData().get(i));
            }
        }
        if (selectItems.size() == 0) {
            ToastUtils.showShort("请先选择要收藏的语音");
            return;
        }
        AddFloderDialog.start(this, album, selectItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked and requestCode is ignored, so any RESULT_OK returned to this
        // activity ends batch mode if it is on.
        switch (resultCode) {
            case RESULT_OK:
                if (isToggleBatchStar)
                    toggleBatchStar();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isToggleBatchStar)
            toggleBatchStar();
        else
            finish();
    }

    /**
     * Leaving batch mode discards the selection by recreating checkState. Entering it only resets
     * the count label and relies on the flags already being false.
     */
    private void toggleBatchStar() {
        isToggleBatchStar = !isToggleBatchStar;
        if (isToggleBatchStar) {
            tvBatchStar.setText("取消操作");
            vgBottom.setVisibility(View.VISIBLE);
            tvNumber.setText("已选0个");
        } else {
            tvBatchStar.setText("批量收藏");
            checkState = new boolean[album.getAudio_items().size()];
            vgBottom.setVisibility(View.GONE);
            cbSelectAll.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioVO audio = (AudioVO) adapter.getData().get(position);
        if (isToggleBatchStar) {
            checkState[position] = !checkState[position];
            refreshSelectAllState();
        } else {
            // Tapping the playing row pauses it and clears the marker. Tapping any other row, or
            // the same row while paused, plays that row's URL and marks it.
            if (player.isPlaying() && position == playingPosition) {
                player.pause();
                playingPosition = RecyclerView.NO_POSITION;
            } else {
                player.play(audio.getUrl());
                playingPosition = position;
            }
        }
        // A full refresh redraws the play/pause icons or the checkboxes for every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playingPosition = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playingPosition = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
        ToastUtils.showShort("播放失败");
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The star button adds just this row's track, passed as a one-item list.
        if (BaseUtils.hasGoodRate(this)) return;

        ArrayList<AudioVO> selectItems = new ArrayList<>();
        selectItems.add((AudioVO) adapter.getData().get(position));
        AddFloderDialog.start(this, album, selectItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is created in onCreate, so it exists here and is released with the activity.
        player.destroy();
    }

    public class AudioAdapter extends BaseQuickAdapter<AudioVO, BaseViewHolder> {

        public AudioAdapter(int layoutResId, List<AudioVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final AudioVO item) {
            // Row numbers shown to the user are 1-based, so position 0 displays as 1.
            helper.setText(R.id.tv_index, (helper.getAdapterPosition() + 1) + "");
            helper.setText(R.id.tv_audio_name, item.getName());
            helper.setText(R.id.tv_album_name, album.getName());
            if (isToggleBatchStar) {
                helper.setVisible(R.id.cb, true);
                helper.setVisible(R.id.btn_play, false);
                helper.setVisible(R.id.btn_star, false);
                // The checkbox shows the flag at this row's adapter position, so rows must map
                // one-to-one onto checkState entries.
                helper.setChecked(R.id.cb, checkState[helper.getAdapterPosition()]);
            } else {
                helper.setVisible(R.id.cb, false);
                helper.setVisible(R.id.btn_play, true);
                helper.setVisible(R.id.btn_star, true);
                // Registering btn_star sends taps on it to onItemChildClick instead of
                // onItemClick.
                helper.addOnClickListener(R.id.btn_star);
                if (helper.getAdapterPosition() == playingPosition)
                    helper.setBackgroundRes(R.id.btn_play, R.drawable.pause_icon);
                else
                    helper.setBackgroundRes(R.id.btn_play, R.drawable.play_icon);
            }
        }

    }
}
