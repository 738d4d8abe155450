/*
 * Drives the floating menu window, which has two modes tracked in curMode: the main list of star
 * folders (MODE_EXIT) and one folder's audio list (MODE_STAR). getMenuView either inflates the
 * layout or rebinds the view of the existing window, so updateMainView reuses it to return to the
 * folder list, while updateMenuTitle swaps the header views for the mode. Tapping a folder row
 * calls updateSubView, and tapping an audio row plays its URL through FloatUtils.playAudio. Header
 * taps go through menuClick, which destroys the menu, closes it back to the ball, opens
 * MainActivity, goes back, or opens the system folder. The view-state listener clamps drags and
 * keeps the menu hidden while the ball is visible.
 */
package com.zenrovel.floatwindow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bsqrj.numfirst.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrovel.floatwindow.FloatWindow;
import com.zenrovel.floatwindow.IFloatWindow;
import com.zenrovel.floatwindow.PermissionListener;
import com.zenrovel.floatwindow.ViewStateListener;
import com.valsavia.voicechange.MainActivity;
import com.valsavia.voicechange.vo.AudioVO;
import com.valsavia.voicechange.vo.StarFolderVO;

import java.util.List;
import java.util.Random;

@SuppressLint("DefaultLocale")
public class FloatMenu {

    private final String TAG = FloatUtils.class.getSimpleName();
    private static FloatMenu sFloatMenu = null;
    private final int MODE_EXIT = 0;
    private final int MODE_STAR = 1;
    /**
     * Starts in the folder list; onShow reads this to decide whether the list must be rebuilt.
     */
    private int curMode = MODE_EXIT;
    /**
     * Remembers the folder last opened by updateSubView.
     */
    private StarFolderVO curStarFolder = null;

    private FloatMenu() {
    }

    public static FloatMenu getInstance() {
        if (sFloatMenu == null) {
            sFloatMenu = new FloatMenu();
        }
        return sFloatMenu;
    }

    /**
     * Passed to the window builder in init; it adds no behaviour beyond what IFloat.IPermission
     * supplies.
     */
    private PermissionListener mPermissionListener = new IFloat.IPermission() {
    };

    private ViewStateListener mViewStateMenu = new IFloat.IViewState() {

        @Override
        public void onPositionUpdate(int x, int y, String tag, Object extra) {
            IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
            if (menuWindow != null) {
                FloatPoint validPoint = FloatPoint.getValidPoint(menuWindow, FloatUtils.FLOAT_MENU, x, y);
                menuWindow.updateX(validPoint.x);
                menuWindow.updateY(validPoint.y);
            }
        }

        @Override
        public void onShow(String tag, Object extra) {
            try {
                if (!FloatUtils.isOpenFloat()) {
                    FloatWindow.get(FloatUtils.FLOAT_MENU).hide();
                    return;
                }
                IFloatWindow ballWindow = FloatWindow.get(FloatUtils.FLOAT_BALL);
                if (ballWindow != null) {
                    if (ballWindow.isShowing()) {
                        FloatWindow.get(FloatUtils.FLOAT_MENU).hide();
                    } else {
                        switch (curMode) {
                            case MODE_EXIT:
                                updateMainView(ballWindow.getView().getContext());
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Unlike FloatBall.init this only builds the window and does not show it; callers show it
     * themselves.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
        if (menuWindow == null) {
            View menuView = getMenuView(context);
            FloatPoint floatPoint = FloatPoint.getDefPoint(context, FloatUtils.FLOAT_MENU);
            FloatWindow.with(context).setView(menuView)
                    .setWidth(floatPoint.w)
                    .setHeight(floatPoint.h)
                    .setX(floatPoint.x)
                    .setY(floatPoint.y)
                    .setMoveType(2, 0, 0)
                    .setViewStateListener(mViewStateMenu)
                    .setPermissionListener(mPermissionListener)
                    .setDesktopShow(true)
                    .setTag(FloatUtils.FLOAT_MENU)
                    .build();
        }
    }


    /**
     * Rebinding an existing view matters because updateMainView calls this again on the window's
     * own view instead of inflating a new one.
     */
    public View getMenuView(Context context) {
        View floatMenu = null;
        IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
        if (menuWindow != null) {
            floatMenu = menuWindow.getView();
        } else {
            floatMenu = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.float_menu, null);
        }

        TextView tvExit = floatMenu.findViewById(R.id.tvExit);
        TextView tvClose = floatMenu.findViewById(R.id.tvClose);
        TextView tvSetting = floatMenu.findViewById(R.id.tvSetting);

        ImageView ivBack = floatMenu.findViewById(R.id.ivBack);
        TextView tvBack = floatMenu.findViewById(R.id.tvBack);
        TextView tvMyStar = floatMenu.findViewById(R.id.tvMyStar);
        TextView tvMyStarNums = floatMenu.findViewById(R.id.tvMyStarNums);

        // Every header view shares one listener that branches on the view id.
        tvExit.setOnClickListener(menuClick);
        tvClose.setOnClickListener(menuClick);
        tvSetting.setOnClickListener(menuClick);
        tvBack.setOnClickListener(menuClick);
        ivBack.setOnClickListener(menuClick);
        tvMyStar.setOnClickListener(menuClick);
        tvMyStarNums.setOnClickListener(menuClick);

        tvMyStar.setText(FloatUtils.getSysStarName(context));
        tvMyStarNums.setText(FloatUtils.getStarFormat(FloatUtils.getMyVoiceNum()));

        RecyclerView rvList = floatMenu.findViewById(R.id.rvList);
        // Kept final because the row-click listener indexes this same list by adapter position.
        final List<StarFolderVO> mainDatas = FloatUtils.getStarFolder();
        FloatMainAdapter adapter = new FloatMainAdapter(R.layout.item_float_main, mainDatas);
        adapter.openLoadAnimation();

        // A span count of 1 gives a plain single-column vertical list.
        GridLayoutManager manager = new GridLayoutManager(floatMenu.getContext(), 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StarFolderVO starFolder = mainDatas.get(position);
                updateSubView(starFolder);
            }
        });
        adapter.notifyDataSetChanged();

        return floatMenu;
    }

    /**
     * Rebuilds the folder list in place on the live window view, then shows the main header.
     */
    public void updateMainView(Context context) {
        getMenuView(context);
        updateMenuTitle(MODE_EXIT);
    }

    /**
     * Does nothing if the menu window was never built or was destroyed, or if the folder is null.
     */
    public void updateSubView(StarFolderVO starFolder) {
        IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
        if (menuWindow == null || starFolder == null) {
            return;
        }
        updateMenuTitle(MODE_STAR);
        String name = starFolder.getName();
        View floatMenu = menuWindow.getView();
        TextView tvBack = floatMenu.findViewById(R.id.tvBack);
        // In sub mode the back label carries the folder's name as the title.
        tvBack.setText(name);

        final List<AudioVO> subDatas = FloatUtils.getAudios(starFolder);
        RecyclerView rvList = floatMenu.findViewById(R.id.rvList);
        FloatSubAdapter adapter = new FloatSubAdapter(R.layout.item_float_sub, subDatas);
        adapter.openLoadAnimation();

        GridLayoutManager manager = new GridLayoutManager(floatMenu.getContext(), 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);
        // Positions map into subDatas, the list that the adapter was built from.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AudioVO audio = subDatas.get(position);
                FloatUtils.playAudio(audio.getUrl());
            }
        });
        adapter.notifyDataSetChanged();
        this.curStarFolder = starFolder;
    }

    /**
     * Zero or any negative mode shows the main header, MODE_STAR shows the back header, and any
     * other value changes no visibility but is still stored. If a lookup throws, the exception is
     * printed and curMode keeps its old value because the assignment comes last.
     */
    public void updateMenuTitle(int mode) {
        IFloatWindow menuWindow = FloatWindow.get(FloatUtils.FLOAT_MENU);
        if (menuWindow == null) {
            return;
        }
        try {
            View floatMenu = menuWindow.getView();
            TextView tvExit = floatMenu.findViewById(R.id.tvExit);
            ImageView ivBack = floatMenu.findViewById(R.id.ivBack);
            TextView tvBack = floatMenu.findViewById(R.id.tvBack);
            TextView tvMyStar = floatMenu.findViewById(R.id.tvMyStar);
            TextView tvMyStarNums = floatMenu.findViewById(R.id.tvMyStarNums);
            if (mode <= MODE_EXIT) {
                tvExit.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                tvBack.setVisibility(View.GONE);
                tvMyStar.setVisibility(View.VISIBLE);
                tvMyStarNums.setVisibility(View.VISIBLE);
            } else if (mode == MODE_STAR) {
                tvExit.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.VISIBLE);
                tvMyStar.setVisibility(View.GONE);
                tvMyStarNums.setVisibility(View.GONE);
            }
            curMode = mode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class FloatMainAdapter extends BaseQuickAdapter<StarFolderVO, BaseViewHolder> {

        public FloatMainAdapter(int layoutResId, List<StarFolderVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, StarFolderVO item) {
            holder.setText(R.id.tvName, item.getName());
            // The count is the size of the folder's audio list, formatted by
            // FloatUtils.getStarFormat.
            holder.setText(R.id.tvNums, FloatUtils.getStarFormat(item.getAudios().size()));
            // Registering child clicks is what routes taps on these views to onItemChildClick.
            holder.addOnClickListener(R.id.tvName);
            holder.addOnClickListener(R.id.tvNums);
        }
    }


    public class FloatSubAdapter extends BaseQuickAdapter<AudioVO, BaseViewHolder> {

        public FloatSubAdapter(int layoutResId, List<AudioVO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, AudioVO item) {
            holder.setText(R.id.tvName, item.getName());
            // The duration is a random value from 1 to 50 seconds (nextInt(50) yields 0 to 49),
            // drawn again on each bind, so it can change when a row scrolls back into view.
            holder.setText(R.id.tvTime, "" + (new Random().nextInt(50) + 1) + "s");
            holder.addOnClickListener(R.id.tvName);
        }
    }


    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == R.id.tvExit) {
                // Destroying removes the window entirely, so the next tap on the ball rebuilds it
                // through initFloatMenu.
                FloatWindow.destroy(FloatUtils.FLOAT_MENU);
            } else if (id == R.id.tvClose) {
                FloatWindow.get(FloatUtils.FLOAT_MENU).hide();
                // The ball window may have been destroyed or never built, so it is created before
                // it is shown.
                if (FloatWindow.get(FloatUtils.FLOAT_BALL) == null) {
                    FloatUtils.initFloatBall(view.getContext());
                }
                FloatWindow.get(FloatUtils.FLOAT_BALL).show();
            } else if (id == R.id.tvSetting) {
                ActivityUtils.startActivity(view.getContext().getPackageName(), MainActivity.class.getName());
            } else if (id == R.id.tvBack || id == R.id.ivBack) {
                updateMainView(view.getContext());
            } else if (id == R.id.tvMyStar || id == R.id.tvMyStarNums) {
                StarFolderVO sysFolder = FloatUtils.getSysFolder();
                updateSubView(sysFolder);
            }
        }
    };


}
