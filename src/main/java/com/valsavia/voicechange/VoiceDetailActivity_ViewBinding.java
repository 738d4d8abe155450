/*
 * Binds the views of a VoiceDetailActivity layout into the activity's fields and routes the clicks
 * of six of them to its single onViewClicked handler. The constructor looks up each required id
 * under the source view, casts it to the field's type and, for clickable ids, stores the view in a
 * private field and attaches a debouncing listener. unbind undoes this once: it detaches the
 * target, nulls every bound field and removes each stored listener. It must run at most once per
 * binding, and the target's fields are only valid between construction and unbind.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import mehdi.sakout.fancybuttons.FancyButton;

public class VoiceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private VoiceDetailActivity target;

  /**
   * Private copies of each clickable view are kept so that unbind can remove its listener after
   * the target's fields are cleared.
   */
  private View btnGuideView;

  private View btnRateView;

  private View btnShareView;

  private View btnAdd2FolderView;

  private View btnSelectAllView;

  private View btnBatchStarView;

  @UiThread
  public VoiceDetailActivity_ViewBinding(VoiceDetailActivity target) {
    // The window's decor view is the root of the whole activity hierarchy, so every id below is
    // searched there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceDetailActivity_ViewBinding(final VoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string appears in that
    // error, so a layout missing any of these ids fails at bind time rather than later with a null
    // field.
    view = Utils.findRequiredView(source, R.id.btn_guide, "field 'btnGuide' and method 'onViewClicked'");
    target.btnGuide = Utils.castView(view, R.id.btn_guide, "field 'btnGuide'", FancyButton.class);
    btnGuideView = view;
    // Every listener forwards the clicked view itself, so onViewClicked must tell the buttons
    // apart by the view's id. The debouncing base class drops repeated clicks that arrive while a
    // click is already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivAlbumAuthorImg = Utils.findRequiredViewAsType(source, R.id.iv_album_author_img, "field 'ivAlbumAuthorImg'", ImageView.class);
    target.tvAlbumAuthor = Utils.findRequiredViewAsType(source, R.id.tv_album_author, "field 'tvAlbumAuthor'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.tvLsnCount = Utils.findRequiredViewAsType(source, R.id.tv_lsn_count, "field 'tvLsnCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_rate, "field 'btnRate' and method 'onViewClicked'");
    target.btnRate = Utils.castView(view, R.id.btn_rate, "field 'btnRate'", LinearLayout.class);
    btnRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onViewClicked'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", LinearLayout.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_2_folder, "field 'btnAdd2Folder' and method 'onViewClicked'");
    target.btnAdd2Folder = Utils.castView(view, R.id.btn_add_2_folder, "field 'btnAdd2Folder'", FancyButton.class);
    btnAdd2FolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_select_all, "field 'btnSelectAll' and method 'onViewClicked'");
    // No cast is done here, so the field takes the plain View found for vg_select_all.
    target.btnSelectAll = view;
    btnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vgTopEnd = Utils.findRequiredViewAsType(source, R.id.vg_top_end, "field 'vgTopEnd'", LinearLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    target.vgBottom = Utils.findRequiredViewAsType(source, R.id.vg_bottom, "field 'vgBottom'", LinearLayout.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    target.skLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'skLoading'", SpinKitView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvBatchStar = Utils.findRequiredViewAsType(source, R.id.tvBatchStar, "field 'tvBatchStar'", TextView.class);
    // No field is bound for this id, only a click listener, so btnBatchStarView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.btn_batch_star, "method 'onViewClicked'");
    btnBatchStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceDetailActivity target = this.target;
    // A second unbind call throws rather than silently passing, because the target reference is
    // gone after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used even if a later step throws.
    this.target = null;

    // Nulling the fields drops the activity's references to the view tree, so the fields must not
    // be read after unbind.
    target.btnGuide = null;
    target.ivAlbumAuthorImg = null;
    target.tvAlbumAuthor = null;
    target.rv = null;
    target.refreshLayout = null;
    target.tvAlbumName = null;
    target.tvLsnCount = null;
    target.btnRate = null;
    target.btnShare = null;
    target.btnAdd2Folder = null;
    target.btnSelectAll = null;
    target.vgTopEnd = null;
    target.cbSelectAll = null;
    target.vgBottom = null;
    target.tvSelectAll = null;
    target.skLoading = null;
    target.tvNumber = null;
    target.titleBar = null;
    target.tvBatchStar = null;

    // The anonymous listeners capture the target, so removing them stops the views from keeping
    // the activity reachable.
    btnGuideView.setOnClickListener(null);
    btnGuideView = null;
    btnRateView.setOnClickListener(null);
    btnRateView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnAdd2FolderView.setOnClickListener(null);
    btnAdd2FolderView = null;
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnBatchStarView.setOnClickListener(null);
    btnBatchStarView = null;
  }
}
