/*
 * Shows the audios of one stored favourites folder and lets the user play them, reorder them by
 * dragging and delete them in bulk, and also rename or delete the folder. The folder passed by
 * start is reloaded from the ObjectBox store by refresh, which sorts its audios by sort index and
 * fills the adapter. checkState holds one flag per adapter row and is re-created whenever the list
 * size changes. Selection mode decides whether rows show checkboxes or play buttons; the edit
 * menu, a long press or back toggles it. playingPosition ties the media player callbacks to the
 * row that shows the pause icon, and the drag callbacks keep both checkState and playingPosition
 * aligned with moved rows.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.valsavia.voicechange.dialog.DialogTextViewBuilder;
import com.valsavia.voicechange.service.MyMediaPlayer;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class DetailActivity extends BaseBActivity implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, OnItemDragListener {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btn_add_2_folder)
    FancyButton btnAdd2Folder;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.cb_select_all)
    CheckBox cbSelectAll;
    @BindView(R.id.vg_select_all)
    LinearLayout vgSelectAll;
    @BindView(R.id.vg_bottom)
    LinearLayout vgBottom;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Folder being shown; replaced by the stored copy on every refresh, so its name and audio list
     * come from the store rather than from the intent.
     */
    StarFolderVO starFolderVO;
    AudioAdapter adapter;
    Box<AudioVO> boxAudio;
    Box<StarFolderVO> boxFolder;
    @BindView(R.id.tvNumber)
    TextView tvNumber;

    /**
     * True while rows show checkboxes for bulk deletion instead of play buttons.
     */
    private boolean isSelectionMode;
    /**
     * One flag per row, indexed by adapter position; its length equals the folder's audio count
     * after refresh or after leaving selection mode.
     */
    boolean[] checkState;

    /**
     * NO_POSITION means nothing is playing. Otherwise it holds the adapter position that shows
     * the pause icon.
     */
    int playingPosition = RecyclerView.NO_POSITION;
    /**
     * Created in onCreate with this activity as completion and error listener, and released in
     * onDestroy.
     */
    private MyMediaPlayer player;

    /**
     * Passes the folder as a Serializable extra; onCreate reads it back under the same key, so
     * both keys must stay identical.
     */
    public static void start(Activity mContext, StarFolderVO starFolderVO) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra(XSEUtils.decode("rhHxPCKq%2B0aUIus1oAQ6apcq3btIQ%3D%3D"), starFolderVO);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().hide();
        // Binding must come before any use of rv, titleBar or the other bound views below.
        ButterKnife.bind(this);
        boxAudio = BaseApplication.getBoxStore(this).boxFor(AudioVO.class);
        boxFolder = BaseApplication.getBoxStore(this).boxFor(StarFolderVO.class);

        starFolderVO = (StarFolderVO) getIntent().getSerializableExtra(XSEUtils.decode("rhHxPCKq%2B0aUIus1oAQ6apcq3btIQ%3D%3D"));
        // Starts with no data; refresh fills the adapter's own list afterwards.
        adapter = new AudioAdapter(R.layout.item_audio_in_starfolder, null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_audios, null);
        adapter.addFooterView(footerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_folder, null);
        adapter.setEmptyView(emptyView);
        player = new MyMediaPlayer(this, this);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);
        // Rows are dragged by their iv_sort view, and moves are reported to the OnItemDragListener
        // methods of this activity.
        adapter.enableDragItem(itemTouchHelper, R.id.iv_sort, true);
        adapter.setOnItemDragListener(this);
        // Runs after the boxes are opened because it reloads the folder by id, and before the
        // title is set so the title shows the stored name.
        refresh();
        titleBar.setTitle(starFolderVO.getName());
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The folder with this fixed name offers only audio deletion; every other folder
                // also offers rename and folder deletion.
                if (starFolderVO.getName() != null && starFolderVO.getName().equals("我的作品")) {
                    productionEdit();
                } else {
                    elseEdit();
                }
            }
        });
    }

    //收藏夹为作品时
    private void productionEdit() {
        String[] mStringItems = new String[]{"删除语音作品"};
        DialogTextViewBuilder.setChoiceDialog(context, "请选择编辑功能", mStringItems, new DialogTextViewBuilder.DialogChoiceListener() {
            @Override
            public void onChoice(DialogInterface dialog, int which, String choice) {
                switch (which) {
                    case 0:
                        // Selection mode is refused for an empty folder, so bulk deletion never
                        // starts with nothing to select.
                        if (starFolderVO.getAudios().size() == 0) {
                            ToastUtils.showShort("收藏夹还是空的呢~");
                            return;
                        }
                        toggleSelectionMode();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //其他收藏夹时点击编辑
    private void elseEdit() {
        String[] mStringItems = new String[]{"重命名收藏夹", "删除语音作品", "删除本收藏分组"};
        DialogTextViewBuilder.setChoiceDialog(context, "请选择编辑功能", mStringItems, new DialogTextViewBuilder.DialogChoiceListener() {
            @Override
            public void onChoice(DialogInterface dialog, int which, String choice) {
                // Choice indices follow the order of mStringItems above: 0 renames, 1 deletes
                // audios, 2 deletes the folder.
                switch (which) {
                    case 0:
                        rename();
                        break;
                    case 1:
                        if (starFolderVO.getAudios().size() == 0) {
                            ToastUtils.showShort("收藏夹还是空的呢~");
                            return;
                        }
                        toggleSelectionMode();
                        break;
                    case 2:
                        deleteFolder();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Reloads by id so that deletions and sort index changes saved elsewhere in this class are
        // picked up.
        starFolderVO = boxFolder.get(starFolderVO.getId());
        // Orders by ascending sort index, the values written by onItemDragEnd; for example,
        // indices 2, 0, 1 display as 0, 1, 2.
        Collections.sort(starFolderVO.getAudios(), new Comparator<AudioVO>() {
            @Override
            public int compare(AudioVO o1, AudioVO o2) {
                return o1.getSortIndex() - o2.getSortIndex();
            }
        });
        // A fresh array clears every selection and matches the new list length.
        checkState = new boolean[starFolderVO.getAudios().size()];
        // The adapter's list is cleared and refilled in place rather than replaced.
        adapter.getData().clear();
        adapter.getData().addAll(starFolderVO.getAudios());
        adapter.notifyDataSetChanged();
    }

    private void toggleSelectionMode() {
        isSelectionMode = !isSelectionMode;
        // Entering keeps existing flags, so a row pre-checked by a long press stays checked;
        // leaving clears them all.
        if (isSelectionMode) {
            vgBottom.setVisibility(View.VISIBLE);
            refreshSelectAllState();
        } else {
            checkState = new boolean[starFolderVO.getAudios().size()];
            vgBottom.setVisibility(View.GONE);
            cbSelectAll.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity is destroyed.
        player.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a second back closes the screen.
        if (isSelectionMode) toggleSelectionMode();
        else finish();
    }

    @OnClick({R.id.btn_add_2_folder, R.id.vg_select_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_2_folder:
                doBatchDelete();
                break;
            case R.id.vg_select_all:
                doSelectAll();
                break;
        }
    }

    /**
     * 删除语音作品
     */
    private void doBatchDelete() {
        // Collects the audios whose rows are flagged, matching checkState indices to adapter
        // positions.
        final ArrayList<AudioVO> audioList = new ArrayList<>();
        for (int i = 0; i < checkState.length; i++) {
            if (checkState[i]) audioList.add(adapter.getData().get(i));
        }
        if (audioList.size() == 0) {
            ToastUtils.showShort("请先选择要删除的语音");
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认删除")
                .setContentText(XSEUtils.decode("HuS0hoIjLmFFQ%2BfAjr2AevHNXOuvDg%2FM96ZclepgUzQ01UVnyQ%3D") + audioList.size() + "条语音？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        boxAudio = BaseApplication.getBoxStore(DetailActivity.this).boxFor(AudioVO.class);
                        // Removes the selected audios from the store; refresh must run before
                        // toggleSelectionMode so the new checkState is sized from the reloaded,
                        // shorter list.
                        boxAudio.remove(audioList);
                        ToastUtils.showShort("删除成功");
                        sweetAlertDialog.cancel();
                        refresh();
                        toggleSelectionMode();
                    }
                })
                .show();
    }

    private void doSelectAll() {
        // The checkbox still shows its state from before this click: if all rows were checked, all
        // are cleared, otherwise all are set; refreshSelectAllState then updates the checkbox to
        // match.
        if (cbSelectAll.isChecked()) checkState = new boolean[checkState.length];
        else {
            for (int i = 0; i < checkState.length; i++) {
                checkState[i] = true;
            }
        }
        refreshSelectAllState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished, so no row should keep the pause icon.
        playingPosition = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playingPosition = RecyclerView.NO_POSITION;
        // The adapter refresh and the toast are posted to the main thread because they touch
        // views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                ToastUtils.showShort("播放失败");
            }
        });

        // Returning true marks the error handled; under the MediaPlayer contract, false would also
        // trigger onCompletion.
        return true;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Pre-selects the pressed item and switches selection mode on; in selection mode it only
        // selects the item.
        checkState[position] = true;
        if (!isSelectionMode) toggleSelectionMode();
        else {
            refreshSelectAllState();
            adapter.notifyDataSetChanged();
        }
        // Consumes the long press so it does not also count as a click.
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioVO audioVO = (AudioVO) adapter.getData().get(position);
        if (isSelectionMode) {
            checkState[position] = !checkState[position];
            refreshSelectAllState();
        } else {
            // Clicking the row that is playing pauses it; clicking any other row starts that row's
            // audio and moves the pause icon there.
            if (player.isPlaying() && position == playingPosition) {
                player.pause();
                playingPosition = RecyclerView.NO_POSITION;
            } else {
                player.play(audioVO.getUrl());
                playingPosition = position;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新全选的状态
     */
    private void refreshSelectAllState() {
        // With 3 of 3 rows flagged the checkbox turns on and the label shows 3; with 2 of 3 it
        // turns off. An empty list counts 0 of 0 and so shows as all selected.
        int checked = 0;
        for (int i = 0; i < checkState.length; i++) {
            if (checkState[i]) checked++;
        }
        if (checked >= checkState.length) cbSelectAll.setChecked(true);
        else cbSelectAll.setChecked(false);

        tvNumber.setText("已选" + checked + "个");
    }

    /**
     * Binds each AudioVO to a row, reading isSelectionMode, checkState and playingPosition from
     * the activity, so every change to them needs a notifyDataSetChanged before it shows.
     */
    public class AudioAdapter extends BaseItemDraggableAdapter<AudioVO, BaseViewHolder> {

        public AudioAdapter(int layoutResId, List<AudioVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AudioVO item) {
            helper.setText(R.id.tv_audio_name, item.getName());
            helper.setText(R.id.tv_album_name, item.getAlbum_name());
            // setGone with true shows the view: selection mode shows the checkbox and hides play,
            // and normal mode does the reverse.
            if (isSelectionMode) {
                helper.setGone(R.id.cb, true);
                helper.setGone(R.id.btn_play, false);
                // The adapter position serves as the checkState index, the same position the click
                // handlers use.
                helper.setChecked(R.id.cb, checkState[helper.getAdapterPosition()]);
            } else {
                helper.setGone(R.id.cb, false);
                helper.setGone(R.id.btn_play, true);
                helper.addOnClickListener(R.id.btn_star);
                if (helper.getAdapterPosition() == playingPosition) {
                    helper.setBackgroundRes(R.id.btn_play, R.drawable.pause_icon);
                } else helper.setBackgroundRes(R.id.btn_play, R.drawable.play_icon);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        // The adapter moved the item from "from" to "to"; the check flags and the playing row
        // move with it, so they keep pointing at the same audios.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            boolean flag = checkState[i];
            checkState[i] = checkState[i + step];
            checkState[i + step] = flag;
        }
        // A row playing between from and to, or at to, gives a product of zero or less and moves
        // one step back; for example, from 1 to 3 with row 3 playing gives 2. NO_POSITION and rows
        // outside the range give a positive product and stay put.
        if (playingPosition == from) playingPosition = to;
        else if ((playingPosition - from) * (playingPosition - to) <= 0) playingPosition -= step;
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // Writes each row's current position as its sort index and saves every audio, so the next
        // refresh sorts them back into the dragged order.
        List<AudioVO> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSortIndex(i);
        }
        boxAudio.put(data);
    }

    /**
     * 重命名收藏夹
     */
    private void rename() {
        new InputHintDialog(this, XSEUtils.decode("e7yh17lfKmhgbvSWQphG4r6H%2BqpdDXXQMGQkkI53OrGhwnpEdY%3D"),
                "请输入收藏夹新名称", "确定", "取消", new InputHintDialog.OnOkListener() {
            @Override
            public void onInputBack(InputHintDialog dialog, String value) {
                // An empty name is rejected with a toast, and the dialog stays open for another
                // try.
                if (value.length() == 0) {
                    ToastUtils.showShort("请输入收藏夹新名称");
                    return;
                }
                // Updates the in-memory folder first, then stores it, then updates the title bar.
                starFolderVO.setName(value);
                BaseApplication.getBoxStore(DetailActivity.this).boxFor(StarFolderVO.class).put(starFolderVO);
                dialog.dismiss();
                ToastUtils.showShort("修改成功");
                titleBar.setTitle(value);
            }
        }).show();
    }

    /**
     * 删除收藏夹
     */
    private void deleteFolder() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("删除本收藏夹")
                .setContentText(XSEUtils.decode("ztFIHprPyazSopvqVp37KblEQLRZ8oZ3RP8q2D%2B%2FOL6M4yfYFYcC0S54ivFpitU4hVZtY20%2FO6fp3H6AUwyaSczt25llg%3D%3D"))
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Deletes every audio listed in this folder from the store before the
                        // folder itself, then closes the screen since nothing is left to show.
                        BaseApplication.getBoxStore(DetailActivity.this).boxFor(AudioVO.class).remove(adapter.getData());
                        BaseApplication.getBoxStore(DetailActivity.this).boxFor(StarFolderVO.class).remove(starFolderVO);
                        ToastUtils.showShort("删除成功");
                        sweetAlertDialog.cancel();
                        finish();
                    }
                })
                .show();
    }
}
