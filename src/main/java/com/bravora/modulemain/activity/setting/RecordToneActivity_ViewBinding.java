/*
 * Looks up the record tone screen's views in the given root and stores them in its fields. Taps on
 * the reset, play, save and import views go to the screen's single onClick, and touches on the
 * record view go to its onTouch. Each view that gets a listener is also kept in this binding's own
 * fields, so unbind can still reach it after the screen's fields are cleared. Build the binding
 * only after the layout is set. unbind may run once; a second call throws.
 */
package com.bravora.modulemain.activity.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.modulemain.R;

/**
 * Binds RecordToneActivity's views, its click handler (reset, play, save, import) and its
 * record button's touch handler from the given root view, as ButterKnife's compiler writes it
 * from the screen's annotations. unbind() undoes this once.
 */
public class RecordToneActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  private RecordToneActivity target;

  private View resetView;
  private View playView;
  private View saveView;
  private View importMusicView;
  private View recordView;

  @UiThread
  public RecordToneActivity_ViewBinding(RecordToneActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; otherwise
    // every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordToneActivity_ViewBinding(RecordToneActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener. The view is found untyped first
    // and then cast, so the same reference can be kept for unbind.
    View view;
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.csv_default, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mDescriptionTv'", TextView.class);
    target.mProcessCpv = Utils.findRequiredViewAsType(source, R.id.civ_process, "field 'mProcessCpv'", CirclePercentView.class);
    // findRequiredView throws IllegalStateException, with the quoted field and method in its
    // message, when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.iv_reset, "field 'mResetIv' and method 'onClick'");
    target.mResetIv = Utils.castView(view, R.id.iv_reset, "field 'mResetIv'", ImageView.class);
    resetView = view;
    // After a debounced tap, further taps are ignored on every debounced view until the main
    // thread runs the re-enable that the first tap posted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.tv_play, "field 'mPlayTv'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveTv' and method 'onClick'");
    target.mSaveTv = Utils.castView(view, R.id.tv_save, "field 'mSaveTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_import_music, "field 'mSelectTv' and method 'onClick'");
    target.mSelectTv = Utils.castView(view, R.id.tv_import_music, "field 'mSelectTv'", TextView.class);
    importMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The record view has no field in the screen; only a touch listener is bound to it. That
    // listener is not debounced, so every touch event, down and up alike, reaches onTouch.
    view = Utils.findRequiredView(source, R.id.tv_record, "method 'onTouch'");
    recordView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The screen's return value decides whether the record view consumes the event.
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordToneActivity target = this.target;
    // Throws on a second unbind, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.mDescriptionTv = null;
    target.mProcessCpv = null;
    target.mResetIv = null;
    target.mPlayTv = null;
    target.mSaveTv = null;
    target.mSelectTv = null;

    // Listeners are detached after the fields are cleared, so the views no longer reach the screen
    // through them.
    resetView.setOnClickListener(null);
    resetView = null;
    playView.setOnClickListener(null);
    playView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    importMusicView.setOnClickListener(null);
    importMusicView = null;
    recordView.setOnTouchListener(null);
    recordView = null;
  }
}
