/*
 * Connects SettingFragment's fields to views found in the given root view, and routes clicks on
 * eleven views to the fragment's single onViewClicked handler, which must tell them apart by the
 * clicked view's id. The constructor looks up each view once and stores it in the target's field
 * where one exists. It also keeps its own reference to each clickable view so that unbind can
 * later detach the listeners. Calling unbind clears every target field and listener, and a second
 * call throws.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The target is non-null exactly while bindings are active, and unbind uses that to detect a
 * repeated call.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other view fields below serve
   * the same purpose for their views.
   */
  private View viewItemVip;

  private View viewItemDelayTime;

  private View viewItemFloatToggle;

  private View viewItemFloatRepair;

  private View viewItemGuider;

  private View viewItemKfQq;

  private View viewItemFeedBack;

  private View viewItemUpdate;

  private View viewLlAgreement;

  private View viewLlPrivacyAgreement;

  private View viewItemCode;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_vip, "field 'itemVip' and method 'onViewClicked'");
    // castView checks that the found view is of the stated class, here a LinearLayout, and fails
    // with the field name otherwise.
    target.itemVip = Utils.castView(view, R.id.item_vip, "field 'itemVip'", LinearLayout.class);
    viewItemVip = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_delay_time, "field 'itemDelayTime' and method 'onViewClicked'");
    target.itemDelayTime = Utils.castView(view, R.id.item_delay_time, "field 'itemDelayTime'", RelativeLayout.class);
    viewItemDelayTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view's id is item_float_toggle, while the field it fills is itemGuider; the separate
    // item_guider view further down has a listener but no field.
    view = Utils.findRequiredView(source, R.id.item_float_toggle, "field 'itemGuider' and method 'onViewClicked'");
    target.itemGuider = Utils.castView(view, R.id.item_float_toggle, "field 'itemGuider'", RelativeLayout.class);
    viewItemFloatToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only assigned to fields and get no listener, so unbind only has to null
    // them.
    target.ivIc = Utils.findRequiredViewAsType(source, R.id.iv_ic, "field 'ivIc'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.ivDelay = Utils.findRequiredViewAsType(source, R.id.iv_delay, "field 'ivDelay'", ImageView.class);
    target.tvDelay = Utils.findRequiredViewAsType(source, R.id.tv_delay, "field 'tvDelay'", TextView.class);
    target.tvCurDelay = Utils.findRequiredViewAsType(source, R.id.tv_cur_delay, "field 'tvCurDelay'", TextView.class);
    target.ivFloatArrow = Utils.findRequiredViewAsType(source, R.id.iv_float_arrow, "field 'ivFloatArrow'", ImageView.class);
    target.ivFloatToggle = Utils.findRequiredViewAsType(source, R.id.iv_float_toggle, "field 'ivFloatToggle'", ImageView.class);
    target.tvFloat = Utils.findRequiredViewAsType(source, R.id.tv_float, "field 'tvFloat'", TextView.class);
    target.tvFloatPermissionTips = Utils.findRequiredViewAsType(source, R.id.tv_float_permission_tips, "field 'tvFloatPermissionTips'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.ivAbout = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'ivAbout'", ImageView.class);
    target.ivFeedback = Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'ivFeedback'", ImageView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.tvKfQQ = Utils.findRequiredViewAsType(source, R.id.tv_kf_qq, "field 'tvKfQQ'", TextView.class);
    // From here on, views are bound only for clicks; the fragment has no field for them, so this
    // class holds the only reference needed for unbinding.
    view = Utils.findRequiredView(source, R.id.item_float_Repair, "method 'onViewClicked'");
    viewItemFloatRepair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_guider, "method 'onViewClicked'");
    viewItemGuider = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_kf_qq, "method 'onViewClicked'");
    viewItemKfQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feed_back, "method 'onViewClicked'");
    viewItemFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_update, "method 'onViewClicked'");
    viewItemUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAgreement, "method 'onViewClicked'");
    viewLlAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacyAgreement, "method 'onViewClicked'");
    viewLlPrivacyAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_code, "method 'onViewClicked'");
    viewItemCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local first lets the method null the field early while still clearing the
    // fragment's views through the local.
    SettingFragment target = this.target;
    // After the first unbind, target is null, so calling unbind again fails here instead of
    // clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be freed even while the fragment
    // object lives on.
    target.itemVip = null;
    target.itemDelayTime = null;
    target.itemGuider = null;
    target.ivIc = null;
    target.tvVersion = null;
    target.ivVip = null;
    target.ivDelay = null;
    target.tvDelay = null;
    target.tvCurDelay = null;
    target.ivFloatArrow = null;
    target.ivFloatToggle = null;
    target.tvFloat = null;
    target.tvFloatPermissionTips = null;
    target.ivSwitch = null;
    target.ivAbout = null;
    target.ivFeedback = null;
    target.tvFeedback = null;
    target.ivUpdate = null;
    target.tvUserName = null;
    target.btnLogin = null;
    target.tvKfQQ = null;

    // Each listener captures the fragment, so removing it stops a detached view from calling back
    // into it; the view reference is then dropped as well.
    viewItemVip.setOnClickListener(null);
    viewItemVip = null;
    viewItemDelayTime.setOnClickListener(null);
    viewItemDelayTime = null;
    viewItemFloatToggle.setOnClickListener(null);
    viewItemFloatToggle = null;
    viewItemFloatRepair.setOnClickListener(null);
    viewItemFloatRepair = null;
    viewItemGuider.setOnClickListener(null);
    viewItemGuider = null;
    viewItemKfQq.setOnClickListener(null);
    viewItemKfQq = null;
    viewItemFeedBack.setOnClickListener(null);
    viewItemFeedBack = null;
    viewItemUpdate.setOnClickListener(null);
    viewItemUpdate = null;
    viewLlAgreement.setOnClickListener(null);
    viewLlAgreement = null;
    viewLlPrivacyAgreement.setOnClickListener(null);
    viewLlPrivacyAgreement = null;
    viewItemCode.setOnClickListener(null);
    viewItemCode = null;
  }
}
