/*
 * Runs the favourites tab: an audio count for the first system folder, followed by a reorderable
 * list of the user's folders, all read from the ObjectBox StarFolderVO box. refresh re-reads both
 * from the store and is called on resume, when the tab is shown again, and after each create or
 * delete. Dragging a folder rewrites every folder's sortIndex and saves them all, and
 * initStarFolder sorts by that index. A long press deletes a folder with its audios after
 * confirmation, and a tap opens DetailActivity.
 */
package com.valsavia.voicechange;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.valsavia.voicechange.db.StarFolderDao;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;
import com.valsavia.voicechange.vo.StarFolderVO_;

import io.objectbox.Box;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductionFragment extends BaseFragmentV4 implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, OnItemDragListener {

    @BindView(R.id.tv_count_diy)
    TextView tvCountDiy;
    Unbinder unbinder;
    @BindView(R.id.btn_add_folder)
    ImageView btnAddFolder;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Created with null data, so it works on its own internal list, which initStarFolder clears
     * and refills.
     */
    FolderAdapter adapter;
    LayoutInflater inflater;
    /**
     * Holds both system and user folders, told apart by isSystemFolder.
     */
    Box<StarFolderVO> folderVOBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production, container, false);
        unbinder = ButterKnife.bind(this, view);
        this.inflater = inflater;
        folderVOBox = BaseApplication.getBoxStore(getActivity()).boxFor(StarFolderVO.class);
        adapter = new FolderAdapter(R.layout.item_star_folder, null);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        // Shown while the adapter holds no folders.
        adapter.setEmptyView(inflater.inflate(R.layout.empty_folder, null));
        rv.setAdapter(adapter);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rv);

        // Dragging starts from a long press on the iv_sort handle in each row, and the library
        // reorders the adapter's list itself as the row moves.
        adapter.enableDragItem(itemTouchHelper, R.id.iv_sort, true);

        adapter.setOnItemDragListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        return view;
    }

    /**
     * Both steps read only from the store, so the screen is rebuilt from saved data each time.
     */
    private void refresh() {
        initMyVoice();
        initStarFolder();
    }

    private void initStarFolder() {
        // Only user folders (isSystemFolder false), sorted ascending by sortIndex; stored indexes
        // 2, 0, 1 come out in the order 0, 1, 2.
        List<StarFolderVO> folderVOList = folderVOBox.query().equal(StarFolderVO_.isSystemFolder, false).build().find();
        Collections.sort(folderVOList, new Comparator<StarFolderVO>() {
            @Override
            public int compare(StarFolderVO vo0, StarFolderVO vo1) {
                return vo0.getSortIndex() - vo1.getSortIndex();
            }
        });
        adapter.getData().clear();
        adapter.getData().addAll(folderVOList);
        adapter.notifyDataSetChanged();
    }

    public class FolderAdapter extends BaseItemDraggableAdapter<StarFolderVO, BaseViewHolder> {

        public FolderAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StarFolderVO item) {
            helper.setText(R.id.tv_folder_name, item.getName());
            // Shows the number of audios in the folder followed by 条.
            helper.setText(R.id.tv_folder_count, item.getAudios().size() + "条");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DetailActivity.start(getActivity(), (StarFolderVO) adapter.getData().get(position));
    }

    /**
     * Returning true consumes the long press so it is not also handled as a click.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final StarFolderVO vo = (StarFolderVO) adapter.getData().get(position);
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("删除收藏夹")
                .setContentText(XSEUtils.decode("xUbExC6LsvsFYU1RJ4DRnxNpOLn4n9oZevNUVHb2Y0PiaNoLmXjW%2BQ75wP2kWmH4AOWoTCO8Wtbuzyc059h68I9c72n6Q%3D%3D"))
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The folder's audios are removed from the AudioVO box before the folder
                        // itself, so deleting a folder deletes its saved audios too. refresh then
                        // reloads the list and the system folder count.
                        BaseApplication.getBoxStore(getActivity()).boxFor(AudioVO.class).remove(vo.getAudios());
                        folderVOBox.remove(vo);
                        ToastUtils.showShort("删除成功");
                        sweetAlertDialog.cancel();
                        refresh();
                    }
                })
                .show();
        return true;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // By now the adapter list is in the dropped order. Each folder gets its position as
        // sortIndex and all of them are saved together, so moving the third of three folders to
        // the top gives it 0 and the former first and second folders 1 and 2.
        List<StarFolderVO> folderVOList = adapter.getData();
        for (int i = 0; i < folderVOList.size(); i++) {
            folderVOList.get(i).setSortIndex(i);
        }
        folderVOBox.put(folderVOList);
    }

    private void initMyVoice() {
        // Assumes at least one system folder is stored; the first one found supplies the count
        // shown in tvCountDiy.
        List<StarFolderVO> folderVOList = folderVOBox.query().equal(StarFolderVO_.isSystemFolder, true).build().find();
        int size = folderVOList.get(0).getAudios().size();
        tvCountDiy.setText(size + "条");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_add_folder)
    public void onBtnAddFolderClick() {
        // An empty name keeps the dialog open and shows a hint. Otherwise the folder is created
        // through StarFolderDao, the list is reloaded, and the dialog closes.
        new InputHintDialog(getContext(), "新建收藏分组", "请输入收藏分组名字", "新建", "取消", new InputHintDialog.OnOkListener() {
            @Override
            public void onInputBack(InputHintDialog dialog, String name) {
                if (name.length() == 0) {
                    ToastUtils.showShort("请输入收藏分组名字");
                    return;
                }
                StarFolderDao.createFolder(getActivity(), name);
                ToastUtils.showShort("创建收藏分组成功");
                refresh();
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide and show, which does not call onResume, so
        // reloading here keeps the list and count current when the tab reappears.
        if (!hidden) {
            refresh();
        }
    }

    @OnClick(R.id.btn_my_voice_folder)
    public void onViewClicked() {
        // Same query as initMyVoice. The first system folder is opened, with its id set to 1 on
        // the object passed to DetailActivity; this object is not saved back to the box.
        List<StarFolderVO> folderVOList = folderVOBox.query().equal(StarFolderVO_.isSystemFolder, true).build().find();
        StarFolderVO vo = folderVOList.get(0);
        vo.setId(1L);
        DetailActivity.start(getActivity(), vo);
    }
}
