/*
 * Binds the views of a ChangeVoiceFragment layout to the fragment's fields and sends their clicks
 * to its handlers, then undoes that binding. The constructor looks up each required view in the
 * given source view and casts it to its declared widget type before storing it on the target. For
 * each clickable view it also keeps a private reference and attaches a debouncing listener. Eight
 * voice-option layouts share onClickPlay(View), which receives the clicked view so it can tell
 * them apart. The play button calls the no-argument onClickPlay, and the save button calls
 * onSaveClicked. unbind may run only once after construction, and it clears both the fragment's
 * fields and the listeners.
 */
package com.valsavia.voicechange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeVoiceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null marks the binding as already
   * cleared.
   */
  private ChangeVoiceFragment target;

  /**
   * Each ...ClickView field is kept only so unbind can detach the listener that the constructor
   * set on that view.
   */
  private View btnPlayClickView;

  private View btnChange2ChildClickView;

  private View btnChange2BoyClickView;

  private View btnChange2FastClickView;

  private View btnChange2OriClickView;

  private View btnChange2GirlClickView;

  private View btnChange2BotClickView;

  private View btnChange2SlowClickView;

  private View btnChange2TomClickView;

  private View btnSaveClickView;

  @UiThread
  public ChangeVoiceFragment_ViewBinding(final ChangeVoiceFragment target, View source) {
    this.target = target;

    View view;
    // One view serves as both a field and a click source. The description string names both uses,
    // so a failure message for a missing id says what needed it.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onClickPlay'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", Button.class);
    btnPlayClickView = view;
    // The anonymous listener captures the final target parameter, not this.target, so it keeps
    // pointing at the fragment until unbind removes it. The debouncing base class suppresses
    // repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay();
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.seekBarPitch = Utils.findRequiredViewAsType(source, R.id.seekBar_pitch, "field 'seekBarPitch'", SeekBar.class);
    target.seekBarRate = Utils.findRequiredViewAsType(source, R.id.seekBar_rate, "field 'seekBarRate'", SeekBar.class);
    target.seekBarTempo = Utils.findRequiredViewAsType(source, R.id.seekBar_tempo, "field 'seekBarTempo'", SeekBar.class);
    target.tvPitch = Utils.findRequiredViewAsType(source, R.id.tv_pitch, "field 'tvPitch'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    target.tvTempo = Utils.findRequiredViewAsType(source, R.id.tv_tempo, "field 'tvTempo'", TextView.class);
    // The voice options are LinearLayouts, not Buttons, and each one passes its own view to the
    // shared handler.
    view = Utils.findRequiredView(source, R.id.btnChange2Child, "field 'btnChange2Child' and method 'onClickPlay'");
    target.btnChange2Child = Utils.castView(view, R.id.btnChange2Child, "field 'btnChange2Child'", LinearLayout.class);
    btnChange2ChildClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked argument is the same view as target.btnChange2Child, so the handler can
        // identify the option by comparing it with the field or by checking its id.
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Boy, "field 'btnChange2Boy' and method 'onClickPlay'");
    target.btnChange2Boy = Utils.castView(view, R.id.btnChange2Boy, "field 'btnChange2Boy'", LinearLayout.class);
    btnChange2BoyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Fast, "field 'btnChange2Fast' and method 'onClickPlay'");
    target.btnChange2Fast = Utils.castView(view, R.id.btnChange2Fast, "field 'btnChange2Fast'", LinearLayout.class);
    btnChange2FastClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Ori, "field 'btnChange2Ori' and method 'onClickPlay'");
    target.btnChange2Ori = Utils.castView(view, R.id.btnChange2Ori, "field 'btnChange2Ori'", LinearLayout.class);
    btnChange2OriClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Girl, "field 'btnChange2Girl' and method 'onClickPlay'");
    target.btnChange2Girl = Utils.castView(view, R.id.btnChange2Girl, "field 'btnChange2Girl'", LinearLayout.class);
    btnChange2GirlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Bot, "field 'btnChange2Bot' and method 'onClickPlay'");
    target.btnChange2Bot = Utils.castView(view, R.id.btnChange2Bot, "field 'btnChange2Bot'", LinearLayout.class);
    btnChange2BotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange2Slow, "field 'btnChange2Slow' and method 'onClickPlay'");
    target.btnChange2Slow = Utils.castView(view, R.id.btnChange2Slow, "field 'btnChange2Slow'", LinearLayout.class);
    btnChange2SlowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    // btnRecord is cast to RelativeLayout and gets no listener here, so any click handling for it
    // must be set up elsewhere.
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnChange2Tom, "field 'btnChange2Tom' and method 'onClickPlay'");
    target.btnChange2Tom = Utils.castView(view, R.id.btnChange2Tom, "field 'btnChange2Tom'", LinearLayout.class);
    btnChange2TomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay(clicked);
      }
    });
    // showWhenRecord is stored as a plain View with no cast, so it may be any kind of view in the
    // layout.
    target.showWhenRecord = Utils.findRequiredView(source, R.id.showWhenRecord, "field 'showWhenRecord'");
    target.ivVipLock1 = Utils.findRequiredViewAsType(source, R.id.iv_vip_lock_1, "field 'ivVipLock1'", ImageView.class);
    target.ivVipLock2 = Utils.findRequiredViewAsType(source, R.id.iv_vip_lock_2, "field 'ivVipLock2'", ImageView.class);
    target.ivVipLock3 = Utils.findRequiredViewAsType(source, R.id.iv_vip_lock_3, "field 'ivVipLock3'", ImageView.class);
    // The save button has no field on the fragment. This binding holds the only reference to it,
    // through btnSaveClickView.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    btnSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing, because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null lets the old view hierarchy be garbage-collected
    // while the fragment object lives on. Any access after unbind sees null.
    target.btnPlay = null;
    target.tvDuration = null;
    target.seekBarPitch = null;
    target.seekBarRate = null;
    target.seekBarTempo = null;
    target.tvPitch = null;
    target.tvRate = null;
    target.tvTempo = null;
    target.btnChange2Child = null;
    target.btnChange2Boy = null;
    target.btnChange2Fast = null;
    target.btnChange2Ori = null;
    target.btnChange2Girl = null;
    target.btnChange2Bot = null;
    target.btnChange2Slow = null;
    target.ivRecord = null;
    target.btnRecord = null;
    target.btnChange2Tom = null;
    target.showWhenRecord = null;
    target.ivVipLock1 = null;
    target.ivVipLock2 = null;
    target.ivVipLock3 = null;

    // Each listener holds a reference to the fragment through its captured target. Removing the
    // listeners stops the views from keeping the fragment reachable. These fields are dereferenced
    // without null checks, which is fine because the constructor assigns all ten before it can
    // return.
    btnPlayClickView.setOnClickListener(null);
    btnPlayClickView = null;
    btnChange2ChildClickView.setOnClickListener(null);
    btnChange2ChildClickView = null;
    btnChange2BoyClickView.setOnClickListener(null);
    btnChange2BoyClickView = null;
    btnChange2FastClickView.setOnClickListener(null);
    btnChange2FastClickView = null;
    btnChange2OriClickView.setOnClickListener(null);
    btnChange2OriClickView = null;
    btnChange2GirlClickView.setOnClickListener(null);
    btnChange2GirlClickView = null;
    btnChange2BotClickView.setOnClickListener(null);
    btnChange2BotClickView = null;
    btnChange2SlowClickView.setOnClickListener(null);
    btnChange2SlowClickView = null;
    btnChange2TomClickView.setOnClickListener(null);
    btnChange2TomClickView = null;
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
  }
}
