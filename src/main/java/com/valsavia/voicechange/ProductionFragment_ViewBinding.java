/*
 * Binds a ProductionFragment's count label, add-folder image button and RecyclerView from an
 * inflated view, and routes clicks on two views to fragment methods through debouncing listeners.
 * The constructor must run before unbind(), which releases the fragment's fields and detaches both
 * listeners, and fails if called twice.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductionFragment_ViewBinding implements Unbinder {
  private ProductionFragment target;

  private View btnAddFolderView;

  private View myVoiceFolderView;

  @UiThread
  public ProductionFragment_ViewBinding(final ProductionFragment target, View source) {
    this.target = target;

    View view;
    target.tvCountDiy = Utils.findRequiredViewAsType(source, R.id.tv_count_diy, "field 'tvCountDiy'", TextView.class);
    // One lookup both fills the field and attaches the click handler, so its error text names the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.btn_add_folder, "field 'btnAddFolder' and method 'onBtnAddFolderClick'");
    target.btnAddFolder = Utils.castView(view, R.id.btn_add_folder, "field 'btnAddFolder'", ImageView.class);
    btnAddFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddFolderClick();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // This view gets a click handler but no fragment field, so only this reference lets unbind()
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_my_voice_folder, "method 'onViewClicked'");
    myVoiceFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductionFragment target = this.target;
    // A null target marks an already unbound binding, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountDiy = null;
    target.btnAddFolder = null;
    target.rv = null;

    // Detaching the listeners stops later clicks from calling into a fragment whose views were
    // cleared.
    btnAddFolderView.setOnClickListener(null);
    btnAddFolderView = null;
    myVoiceFolderView.setOnClickListener(null);
    myVoiceFolderView = null;
  }
}
