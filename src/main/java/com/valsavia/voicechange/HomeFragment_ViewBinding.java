/*
 * Connects HomeFragment's annotated view fields and its tvRight click handler to views in the
 * inflated layout, and undoes all of it on unbind.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View tvRightView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "method 'onViewClicked'");
    tvRightView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so rapid taps open the page once.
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
    HomeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.rv = null;
    target.banner = null;

    // Removing the listener drops the anonymous listener's reference to target.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
