/*
 * Shows the album library tab, with a two-image banner above a two-column grid of albums.
 * onCreateView builds the views and an empty adapter, then loadData asks WebAPI for albums. On
 * success, or on failure when a bundled raw resource parses to a list, the albums are sorted by
 * play count, highest first, and copied into the adapter on the UI thread. Tapping an album opens
 * VoiceDetailActivity unless the pay-switch and VIP checks in onItemClick send the user to a VIP
 * dialog instead.
 */
package com.valsavia.voicechange;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.vy.XSEUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.FileUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.squareup.picasso.Picasso;
import com.valsavia.util.DialogUtil;
import com.valsavia.util.PicassoLoader;
import com.valsavia.util.ScreenUtils;
import com.valsavia.util.SimplePaddingDecoration;
import com.valsavia.voicechange.db.LocalCache;
import com.valsavia.voicechange.picasso.PicassoCircularTransform;
import com.valsavia.voicechange.vo.AlbumVO;
import com.valsavia.voicechange.web.WebAPI;
import com.valsavia.voicechange.web.WebApiCallback;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends BaseFragmentV4 implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; after that, loading,
     * rv and banner are null.
     */
    Unbinder unbinder;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Sorted album list from the latest load. The adapter holds its own copy, so changing this
     * reference alone does not change what the grid shows.
     */
    private ArrayList<AlbumVO> list;
    private AlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        banner.setImageLoader(new PicassoLoader());
        //设置图片集合
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        //设置标题集合（当banner样式有显示title时）
        List<String> titles = new ArrayList<>();
        titles.add("精选语音库随时播放");
        titles.add("任意变换声音效果");
        // This MyLoader replaces the PicassoLoader set above, so banner images are loaded through
        // Glide when start runs.
        banner.setImageLoader(new MyLoader());
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.setBannerStyle(5);
        banner.start();
        // list is still null here. loadData sets it and copies it into the adapter's own list.
        adapter = new AlbumAdapter(R.layout.item_voice_group, list);
        adapter.openLoadAnimation();
        // Two columns scrolling vertically; the decoration adds 5 dp of padding, converted to
        // pixels for the device density.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv.addItemDecoration(new SimplePaddingDecoration(ScreenUtils.dp2px(getContext(), 5), ScreenUtils.dp2px(getContext(), 5)));
        rv.setLayoutManager(gridLayoutManager);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        // Runs after the adapter is attached so the callbacks have something to fill; the spinner
        // is hidden only when album data arrives.
        loadData();
        return view;
    }

    /**
     * Fetches albums asynchronously. Every view and adapter change is posted through
     * runOnUiThread, and each one is skipped when getActivity() is null because the fragment is no
     * longer attached.
     */
    private void loadData() {
        WebAPI.listAlbum(new WebApiCallback<ArrayList<AlbumVO>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Fallback: reads the bundled raw album_groups text, passes it through
                // XSEUtils.decode and parses the result as a JSON array of AlbumVO, so the grid
                // can still fill without the network.
                ArrayList<AlbumVO> arrayList = JSON.parseObject(XSEUtils.decode(ResourceUtils.readRaw2String(R.raw.album_groups,
                        XSEUtils.decode("9ZBcY9ao2GcUtn1x3MUnz8isudEsw%3D%3D"))), new TypeToken<ArrayList<AlbumVO>>() {
                }.getType());
                if (arrayList != null) {
                    if (getActivity() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same update as in onResponse: sort, replace the adapter's items,
                                // redraw, and hide the spinner.
                                list = (ArrayList<AlbumVO>) setDataSort(arrayList);
                                adapter.getData().clear();
                                adapter.getData().addAll(list);
                                adapter.notifyDataSetChanged();
                                loading.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Neither network nor bundled data is available. The dialog reports the
                    // network exception, and the spinner stays visible.
                    if (getActivity() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("初始化失败，请重启")
                                        .setMessage("失败的原因：" + e.toString())
                                        .setPositiveButton(XSEUtils.decode("EtqKGRVlpJupcL%2B6KnkAXQWtt6Eaw%3D%3D"), null)
                                        .show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(final ArrayList<AlbumVO> albums, Call call, Response response) {
                if (getActivity() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // albums must be non-null, because setDataSort sorts it in place.
                            list = (ArrayList<AlbumVO>) setDataSort(albums);
                            adapter.getData().clear();
                            adapter.getData().addAll(list);
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sorts the given list in place by play count, highest first, and returns the same list
     * object. For counts 10 and 30, hits = 30 - 10 = 20 > 0, so compare returns 1 and the album
     * with 10 goes after the one with 30. Returning only the sign of the long difference keeps the
     * result a valid int, and null entries compare as equal to anything.
     */
    private List<AlbumVO> setDataSort(List<AlbumVO> list) {
        Collections.sort(list, new Comparator<AlbumVO>() {
            public int compare(AlbumVO arg0, AlbumVO arg1) {

                if (arg0 == null || arg1 == null) {
                    return 0;
                } else {
                    long play0 = arg0.getPlay_count();
                    long play1 = arg1.getPlay_count();
                    long hits = play1 - play0;

                    if (hits > 0) {
                        return 1;
                    }
                    if (hits < 0) {
                        return -1;
                    }
                    return 0;
                }
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's data, which is the sorted copy, so position matches the cell
        // that was tapped.
        AlbumVO albumVO = (AlbumVO) adapter.getData().get(position);
        try {
            // With the pay switch off, every album opens directly and the method returns before
            // the event reporting below. If the switch check throws, the exception is logged and
            // the VIP rules below decide instead.
            if (!LocalCache.isPaySwitch()) {
                VoiceDetailActivity.start(getActivity(), (AlbumVO) adapter.getData().get(position));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Free albums (vip 0) always open. Others need LocalCache.isVIP, and otherwise the VIP
        // jump dialog is shown instead.
        if (albumVO.getVip() == 0) {
            VoiceDetailActivity.start(getActivity(), (AlbumVO) adapter.getData().get(position));
        } else {
            if (LocalCache.isVIP(getActivity())) {
                VoiceDetailActivity.start(getActivity(), (AlbumVO) adapter.getData().get(position));
            } else {
                DialogUtil.showVIPJumpDialog(getActivity());
            }
        }
        // Reporting failures are swallowed so they cannot affect the navigation that has already
        // happened.
        try {
            BaseUtils.reportEvent("打开专辑", albumVO.getName());
            AdSwitchUtils.reportEvent(getActivity(), "打开专辑", albumVO.getName());
        } catch (Exception e) {

        }
    }

    /**
     * Binds one AlbumVO per grid cell: name, author, formatted play count, cover image with a
     * placeholder, author image passed through PicassoCircularTransform, and a VIP badge.
     */
    public class AlbumAdapter extends BaseQuickAdapter<AlbumVO, BaseViewHolder> {

        public AlbumAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumVO item) {
            helper.setText(R.id.tv_album_name, item.getName());
            helper.setText(R.id.tv_album_author, item.getAuthor());
            helper.setText(R.id.tv_lsn_count, FileUtils.showViewTime(item.getPlay_count(), ""));
            Picasso.get().load(item.getImg_url()).placeholder(R.drawable.default_icon).into(((ImageView) helper.getView(R.id.iv_album_img)));
            Picasso.get().load(item.getAuthor_img_url()).transform(new PicassoCircularTransform()).into(((ImageView) helper.getView(R.id.iv_album_author_img)));
            try {
                // The VIP badge is hidden while the pay switch is off. Otherwise, and also when
                // the switch check throws, it shows only for albums whose vip value is non-zero.
                if (!LocalCache.isPaySwitch()) {
                    helper.setVisible(R.id.iv_album_vip_img, false);
                } else {
                    helper.setVisible(R.id.iv_album_vip_img, item.getVip() == 0 ? false : true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.setVisible(R.id.iv_album_vip_img, item.getVip() == 0 ? false : true);
            }
        }
    }

    /**
     * Banner image loader that hands the banner's image entries, here drawable resource ids, to
     * Glide.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @OnClick(R.id.tvRight)
    public void onViewClicked() {
        // Opens WebActivity on the decoded address with the title 操作教程.
        WebActivity.start(getActivity(),XSEUtils.decode("mmcgevbhqnpC65gwDFMwDgWrvJWmN13CcBz41Zux87Js%2BX6GY%2BdhGkA5wO7yxZjpv6lmH%2BF"),"操作教程");
    }
}
