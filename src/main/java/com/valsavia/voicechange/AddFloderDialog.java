/*
 * Lets the user pick one or more non-system star folders and store a list of audios in each, in a
 * dialog-styled activity opened for a result. onCreate reads the album and audio list from the
 * intent, opens the ObjectBox folder box and calls refresh. refresh loads the folders into
 * FolderAdapter and resets checkState, a boolean array that runs parallel to the adapter's data.
 * Tapping a row toggles its entry, and FolderAdapter.convert reads the entry back to draw the
 * checkbox. OK saves the audios into every checked folder and finishes with RESULT_OK; the
 * add-folder button creates a folder and calls refresh again.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.db.StarFolderDao;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class AddFloderDialog extends BaseAppCompatActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btn_add_folder)
    LinearLayout btnAddFolder;
    @BindView(R.id.btn_ok)
    FancyButton btnOk;
    @BindView(R.id.vg_root)
    RelativeLayout vgRoot;

    AlbumVO albumVO;
    ArrayList<AudioVO> audioList;
    Box<StarFolderVO> folderVOBox;
    FolderAdapter adapter;
    /**
     * One flag per row, indexed by adapter position; refresh replaces the array, so any selection
     * is lost whenever the list reloads.
     */
    boolean[] checkState;

    /**
     * The caller gets RESULT_OK under request code 1 only after the audios are saved. Tapping the
     * background finishes without setting a result, so Android returns its default,
     * RESULT_CANCELED.
     */
    public static void start(Activity activity, AlbumVO mAlbumVO, ArrayList<AudioVO> audios) {
        Intent intent = new Intent(activity, AddFloderDialog.class);
        intent.putExtra("albumVO", mAlbumVO);
        intent.putExtra("audioList", audios);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_floder);
        ButterKnife.bind(this);
        albumVO = (AlbumVO) getIntent().getSerializableExtra("albumVO");
        // Raw cast: the elements are assumed to be the AudioVO objects that start put into the
        // intent.
        audioList = (ArrayList) getIntent().getSerializableExtra("audioList");
        folderVOBox = BaseApplication.getBoxStore(this).boxFor(StarFolderVO.class);
        adapter = new FolderAdapter(R.layout.item_star_folder_in_dialog, null);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1);
        gridLayout.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(gridLayout);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        refresh();
    }

    private void refresh() {
        // Only user folders (isSystemFolder false) are offered; the system folder seeded at
        // application start is left out.
        List<StarFolderVO> list = folderVOBox.query().equal(StarFolderVO_.isSystemFolder, false).build().find();
        if (null != list) {
            checkState = new boolean[list.size()];
            adapter.getData().clear();
            adapter.getData().addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.btn_add_folder, R.id.btn_ok})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_add_folder:
                showNewFolderDialog();
                break;
            case R.id.btn_ok:
                addAudio2Folder();
                break;
        }
    }

    private void addAudio2Folder() {
        //add list
        ArrayList<StarFolderVO> add2Folders = new ArrayList<>();
        // Maps flags to folders by index: with three folders and checkState {false, true, true},
        // the folders at positions 1 and 2 are collected.
        for (int i = 0; i < checkState.length; i++) {
            if (checkState[i]) add2Folders.add(adapter.getData().get(i));
        }

        // If nothing is checked, a toast asks the user to choose a folder and the dialog stays
        // open.
        if (add2Folders.size() == 0) {
            ToastUtils.showShort("请先选择收藏夹");
            return;
        }
        //add Audios;
        for (StarFolderVO folderVO : add2Folders) {
            for (AudioVO audioVO : audioList) {
                // An id of 0 makes ObjectBox put insert a new record with a fresh id instead of
                // overwriting an existing row.
                audioVO.setId(0L);
                // Without an album the audios keep their own album fields.
                if (albumVO != null) {
                    audioVO.setAlbum_id(albumVO.getAlbum_id());
                    audioVO.setAlbum_name(albumVO.getName());
                }
                audioVO.setSortIndex(LocalCache.getAndPlusSortIndex(this));
                BaseApplication.getBoxStore(this).boxFor(AudioVO.class).put(audioVO);
            }
            // The audios are put before they join the folder's relation, and the folder is put
            // afterwards to store the extended relation.
            folderVO.getAudios().addAll(audioList);
            BaseApplication.getBoxStore(this).boxFor(StarFolderVO.class).put(folderVO);
        }
        ToastUtils.showShort("收藏成功");
        setResult(RESULT_OK);
        finish();
    }

    private void showNewFolderDialog() {
        // The album name is offered as the default folder name; without an album none is offered.
        String hint = albumVO == null ? "" : albumVO.getName();
        InputHintDialog dialog = new InputHintDialog(this,
                "新建收藏夹",
                "请输入收藏夹名称",
                hint, "确定",
                "取消", new InputHintDialog.OnOkListener() {
            @Override
            public void onInputBack(InputHintDialog dialog, String input) {
                // Empty input shows a toast and returns before dismiss, so the input dialog stays
                // open for another try.
                if (input.length() == 0) {
                    ToastUtils.showShort("请输入收藏夹名称");
                    return;
                }
                StarFolderDao.createFolder(AddFloderDialog.this, input);

                ToastUtils.showShort("创建收藏夹成功");
                // Reloads the list so the new folder appears, which also clears every checked row.
                refresh();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the tapped row's flag; the full rebind makes convert redraw every checkbox from
        // checkState.
        checkState[position] = !checkState[position];
        adapter.notifyDataSetChanged();
    }

    public class FolderAdapter extends BaseQuickAdapter<StarFolderVO, BaseViewHolder> {

        public FolderAdapter(int layoutResId, @Nullable List<StarFolderVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StarFolderVO item) {
            helper.setText(R.id.tv_folder_name, item.getName());
            helper.setText(R.id.tv_folder_count, item.getAudios().size() + "条");
            // getAdapterPosition indexes checkState, which matches because refresh sizes the array
            // from the same list.
            helper.setChecked(R.id.cb, checkState[helper.getAdapterPosition()]);
        }
    }

    @OnClick(R.id.vg_root)
    public void onViewClicked() {
        finish();
    }
}
