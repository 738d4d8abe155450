/*
 * Connects AddFloderDialog to its layout. The constructor finds each required view by id, stores
 * it in the activity's fields and routes clicks to the two onViewClicked overloads. The clickable
 * views are also kept here so that unbind can remove their listeners and clear every field.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

public class AddFloderDialog_ViewBinding implements Unbinder {
  private AddFloderDialog target;

  private View btnAddFolderView;

  private View btnOkView;

  private View vgRootView;

  @UiThread
  public AddFloderDialog_ViewBinding(AddFloderDialog target) {
    // With no explicit source view, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFloderDialog_ViewBinding(final AddFloderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_folder, "field 'btnAddFolder' and method 'onViewClicked'");
    target.btnAddFolder = Utils.castView(view, R.id.btn_add_folder, "field 'btnAddFolder'", LinearLayout.class);
    btnAddFolderView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick second tap does not call
    // the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", FancyButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_root, "field 'vgRoot' and method 'onViewClicked'");
    target.vgRoot = Utils.castView(view, R.id.vg_root, "field 'vgRoot'", RelativeLayout.class);
    vgRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The background uses the no-argument overload, which only finishes the activity.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFloderDialog target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rv = null;
    target.btnAddFolder = null;
    target.btnOk = null;
    target.vgRoot = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    btnAddFolderView.setOnClickListener(null);
    btnAddFolderView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    vgRootView.setOnClickListener(null);
    vgRootView = null;
  }
}
