/*
 * Connects DetailActivity's view fields and click handler to its layout. The constructor finds
 * each view by id under a root view and stores it in the activity's field. Clicks on the add and
 * select-all views go through a debouncing listener to onViewClicked. unbind later nulls those
 * fields and detaches the listeners.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import mehdi.sakout.fancybuttons.FancyButton;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View btnAdd2FolderView;

  private View vgSelectAllView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Uses the window's decor view as root, so the content view must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The required lookup fails when the id is missing from the layout; the message names the
    // field and the method bound to it.
    view = Utils.findRequiredView(source, R.id.btn_add_2_folder, "field 'btnAdd2Folder' and method 'onViewClicked'");
    target.btnAdd2Folder = Utils.castView(view, R.id.btn_add_2_folder, "field 'btnAdd2Folder'", FancyButton.class);
    btnAdd2FolderView = view;
    // Debouncing drops repeat clicks that arrive in quick succession, so one tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.vg_select_all, "field 'vgSelectAll' and method 'onViewClicked'");
    target.vgSelectAll = Utils.castView(view, R.id.vg_select_all, "field 'vgSelectAll'", LinearLayout.class);
    vgSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vgBottom = Utils.findRequiredViewAsType(source, R.id.vg_bottom, "field 'vgBottom'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.btnAdd2Folder = null;
    target.tvSelectAll = null;
    target.cbSelectAll = null;
    target.vgSelectAll = null;
    target.vgBottom = null;
    target.titleBar = null;
    target.tvNumber = null;

    btnAdd2FolderView.setOnClickListener(null);
    btnAdd2FolderView = null;
    vgSelectAllView.setOnClickListener(null);
    vgSelectAllView = null;
  }
}
